/*
 * Collects a real name and an ID card number, enables Next only while both fields hold text, and
 * sends them with the user's access token as a GET to the real-name endpoint. Two text watchers
 * copy each field into realName and idNumber on every change, so the request and the success
 * branch read those cached values rather than the views. A reply containing the ok string stores
 * the verified identity on userInfo, returns SUCCESS_REALNAME_VERIFICATION to the caller and
 * closes the screen. Any other reply shows a prompt, unless CorrespondingResponseUtil handles it.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;

public class RealnameAuthenticationActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etRealname, etIDNumber;
	private TextView tvPrompt;
	private Button bNext;
	/**
	 * Both start null, which TextUtils.isEmpty treats as empty, so Next stays disabled until each
	 * watcher has fired with text.
	 */
	private String realName, idNumber;
	/**
	 * showProgressDialog receives the previous instance, and its result replaces it, so one field
	 * tracks the dialog across repeated submits.
	 */
	private Dialog dialogLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_realname_authentication);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		etRealname = (EditText) findViewById(R.id.et_1);
		etIDNumber = (EditText) findViewById(R.id.et_2);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt3);
		bNext = (Button) findViewById(R.id.b);
		bNext.setOnClickListener(this);
		// Disabled at start because both cached values are still null.
		setEnabled(bNext, false);
		etRealname.addTextChangedListener(realnameWatcher);
		etIDNumber.addTextChangedListener(idNumberWatcher);
	}

	@Override
	public void onClick(View v) {
		// Disabling before the request stops a second tap from sending a duplicate while one is in
		// flight; both callbacks turn the button back on.
		setEnabled(bNext, false);
		tvPrompt.setVisibility(View.GONE);
		requestAuthentication();
	}

	private void requestAuthentication() {
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		AsyncHttpClient client = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		RequestParams params = new RequestParams("userAccessToken",
				userAccessToken, "realName", realName, "idCardNumber", idNumber);
		client.get(Constants.URL_REALNAME_AUTHENTICATION, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				Log.d("gui", "onSuccess() :   " + responseString);
				DialogUtil.dismiss(dialogLoad);
				// Re-enabled before branching so the user can retry after any reply that does not
				// finish the screen.
				setEnabled(bNext, true);
				// Branches are tried in order: success first, then the already-bound message, then
				// the shared helper. When isCorrespondingResponse returns true, the reply counts
				// as handled and the mismatch prompt is skipped.
				if (responseString.contains(getString(R.string.ok))) {
					// These are the cached values, which match the fields because the watchers
					// update them on every change.
					userInfo.setRealNameVerified(true);
					userInfo.setRealName(realName);
					userInfo.setIdCardNumber(idNumber);
					setResult(Constants.SUCCESS_REALNAME_VERIFICATION);
					finish();
				} else if (responseString.contains("已被其他用户绑定")) {
					tvPrompt.setText("认证信息已被其他用户绑定");
					tvPrompt.setVisibility(View.VISIBLE);
				} else if (!CorrespondingResponseUtil
						.isCorrespondingResponse(RealnameAuthenticationActivity.this, responseString)) {
					tvPrompt.setText("身份验证失败，信息不符");
					tvPrompt.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				Log.d("gui", "onFailure() :   " + responseString);
				DialogUtil.dismiss(dialogLoad);
				if (!CorrespondingResponseUtil
						.isCorrespondingResponse(RealnameAuthenticationActivity.this, responseString)) {
					tvPrompt.setText("身份验证失败，信息不符");
					tvPrompt.setVisibility(View.VISIBLE);
				}
				setEnabled(bNext, true);
			}
		});
	}

	// 注册 监听器
	private TextWatcher realnameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			tvPrompt.setVisibility(View.GONE);
			// The new text s is checked together with the other field's cached value. For example,
			// typing a name while idNumber is still null keeps Next disabled.
			if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(idNumber)) {
				setEnabled(bNext, true);
			} else {
				setEnabled(bNext, false);
			}
			// Cached after the check, because the check reads s directly and needs only the other
			// field's value.
			realName = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher idNumberWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			tvPrompt.setVisibility(View.GONE);
			// Mirrors the name watcher: Next needs this text and a non-empty cached realName.
			if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(realName)) {
				setEnabled(bNext, true);
			} else {
				setEnabled(bNext, false);
			}
			idNumber = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Both fields are hidden from the keyboard, because either one may hold focus when the
		// screen pauses.
		hideSoftInput(etRealname);
		hideSoftInput(etIDNumber);
	}
}
