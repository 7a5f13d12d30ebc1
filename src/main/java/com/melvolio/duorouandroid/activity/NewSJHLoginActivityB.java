/*
 * Collects a password twice and completes phone sign-in, using the ticket, code, phone number and
 * isRegister flag that NewSJHLoginActivityA put in the intent. Two text watchers keep password1
 * and password2 in step with the fields and enable the button only when both are non-empty. A
 * click with matching passwords opens a progress dialog and runs one of two flows. Either
 * register() runs, or executeReset() runs and on an ok reply chains into login(). Register and
 * login both store the returned tokens in userInfo and pass this activity to requestOtherData;
 * onDataChangeListener then reports Constants.SUCCESS, which A passes on to its own caller.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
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
import com.melvolio.duorouandroid.interf.OnDataChangeListener;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSJHLoginActivityB extends BaseActivity implements
		View.OnClickListener, OnDataChangeListener {

	private EditText password1ET, password2ET;

	private TextView promptTV;

	private Button bLogin;

	/**
	 * A progress dialog is shown from the click until the last request in the chain answers; it is
	 * reassigned by DialogUtil.showProgressDialog.
	 */
	private Dialog dialogLoad;

	/**
	 * These are cached copies of the two fields, written by the watchers; each stays null until
	 * the user types in its field.
	 */
	private String password1, password2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_sjh_login2);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		promptTV = (TextView) findViewById(R.id.tv_prompt);
		password1ET = (EditText) findViewById(R.id.et_password1);
		password2ET = (EditText) findViewById(R.id.et_password2);
		bLogin = (Button) findViewById(R.id.b);

		password1ET.addTextChangedListener(password1Watcher);
		password2ET.addTextChangedListener(password2Watcher);
		bLogin.setOnClickListener(this);

		// The button starts disabled, so password1 and password2 are non-null by the time onClick
		// can read them.
		setEnabled(bLogin, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b:
			// On a mismatch only the prompt appears and the button stays enabled, so the user can
			// correct a field and tap again.
			if (!password1.equals(password2)) {
				promptTV.setVisibility(View.VISIBLE);
				return;
			}
			promptTV.setVisibility(View.GONE);
			// The button is disabled before any request, so repeated taps cannot start a second
			// register or reset. Each final reply path, success or failure, re-enables it.
			setEnabled(bLogin, false);
			dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
			// A missing flag counts as registration, matching the default used in A.
			boolean isRegister = getIntent()
					.getBooleanExtra("isRegister", true);
			if (isRegister) {
				register();
			} else {
				executeReset();
			}
			break;

		default:
			break;
		}
	}

	private TextWatcher password1Watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The current field's state comes from s and the other field's from its cached string,
			// because password1 is assigned only after this check. This watcher sets enabled and
			// alpha directly instead of calling setEnabled.
			if (TextUtils.isEmpty(s) || TextUtils.isEmpty(password2)) {
				bLogin.setEnabled(false);
				bLogin.setAlpha(0.3f);
			} else {
				bLogin.setEnabled(true);
				bLogin.setAlpha(1.0f);
			}
			password1 = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher password2Watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This mirrors password1Watcher: the button is enabled only when both values are
			// non-empty.
			if (TextUtils.isEmpty(s) || TextUtils.isEmpty(password1)) {
				setEnabled(bLogin, false);
			} else {
				setEnabled(bLogin, true);
			}
			password2 = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void executeReset() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		Intent intent = getIntent();
		String ticket = intent.getStringExtra("ticket");
		String code = intent.getStringExtra("code");
		// The reset sends password1; login later sends password2, which onClick has already
		// checked is equal.
		RequestParams params = new RequestParams("ticket", ticket, "code", code, "loginPwd", this.password1);
		asyncHttpClient.post(Constants.URL_RESET_PASSWORD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				if (content.contains(getString(R.string.ok))) {
					// On an ok reply the dialog stays open and the button stays disabled;
					// login()'s callbacks close the dialog and re-enable the button.
					login();
				} else {
					DialogUtil.dismiss(dialogLoad);
					setEnabled(bLogin, true);
					CorrespondingResponseUtil.isCorrespondingResponse(
							NewSJHLoginActivityB.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(
						NewSJHLoginActivityB.this, content);
				setEnabled(bLogin, true);
			}
		});
	}

	private void login() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String phoneNumber = getIntent().getStringExtra("phoneNumber");
		// Signs in with the phone number from the intent rather than the ticket, so after a reset
		// the user ends up logged in with the new password.
		RequestParams params = new RequestParams("phone", phoneNumber, "loginPwd", password2);
		asyncHttpClient.post(Constants.URL_LOGIN_BY_PHONE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + statusCode);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bLogin, true);
				// Tokens are read only from an ok reply. A JSONException leaves userInfo unchanged
				// and the activity open, with the button already re-enabled.
				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jo = new JSONObject(content);
						String userAccessToken = jo
								.getString("userAccessToken");
						String userRefreshToken = jo
								.getString("userRefreshToken");
						userInfo.setUserAccessToken(userAccessToken);
						userInfo.setUserRefreshToken(userRefreshToken);
						// The activity itself is passed to requestOtherData; the screen does not
						// close here but in onDataChangeListener.
						userInfo.requestOtherData(NewSJHLoginActivityB.this);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(
							NewSJHLoginActivityB.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(
						NewSJHLoginActivityB.this, content);
				setEnabled(bLogin, true);
			}
		});

	}

	private void register() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		Intent intent = getIntent();
		String ticket = intent.getStringExtra("ticket");
		String code = intent.getStringExtra("code");
		RequestParams params = new RequestParams("ticket", ticket, "code", code, "loginPwd", this.password1);
		// This sends the same ticket, code and password1 as the reset call, but its ok reply
		// already carries the tokens, so no separate login follows.
		asyncHttpClient.post(Constants.URL_REGISTER_BY_PHONE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess():   " + statusCode);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bLogin, true);
				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jo = new JSONObject(content);
						String userAccessToken = jo
								.getString("userAccessToken");
						String userRefreshToken = jo
								.getString("userRefreshToken");
						userInfo.setUserAccessToken(userAccessToken);
						userInfo.setUserRefreshToken(userRefreshToken);
						// As in login(), closing the screen is left to onDataChangeListener.
						userInfo.requestOtherData(NewSJHLoginActivityB.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(
							NewSJHLoginActivityB.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure():   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(
						NewSJHLoginActivityB.this, content);
				setEnabled(bLogin, true);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInput(password1ET);
		// Hides the keyboard for both password fields when the screen leaves the foreground.
		hideSoftInput(password2ET);
	}

	@Override
	public void onDataChangeListener() {
		// SUCCESS is the result that A's onActivityResult checks in order to close itself as well.
		setResult(Constants.SUCCESS);
		finish();
	}
}
