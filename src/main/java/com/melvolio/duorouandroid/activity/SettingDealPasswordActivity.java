/*
 * Lets the user set a six-digit numeric trade password typed twice. Two watchers copy the current
 * text of each field into password1 and password2 and enable Commit only while both hold six
 * characters. A click compares the two and either shows the mismatch prompt or posts the password.
 * A "ticket" and "code" from the starting intent are sent along when present, and on an ok reply
 * the user is marked as having a trade password and the activity finishes with
 * SUCCESS_DEAL_PASSWORD.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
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

public class SettingDealPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPassword1;
	private EditText etPassword2;
	private TextView tvPrompt;
	private Button bCommit;
	private Dialog dialogLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting_deal_password);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		etPassword1 = (EditText) findViewById(R.id.et_1);
		etPassword2 = (EditText) findViewById(R.id.et_2);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt3);
		bCommit = (Button) findViewById(R.id.b);
		// Numeric keyboard, with the password transformation masking the typed digits.
		etPassword1.setInputType(InputType.TYPE_CLASS_NUMBER);
		etPassword2.setInputType(InputType.TYPE_CLASS_NUMBER);
		etPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
		etPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		bCommit.setOnClickListener(this);
		
		setEnabled(bCommit, false);
		// The LengthFilter caps each field at 6, so the length == 6 checks in the watchers mean
		// that entry is complete.
		etPassword1.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6) });
		etPassword2.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6) });
		etPassword1.addTextChangedListener(password1Watcher);
		etPassword2.addTextChangedListener(password2Watcher);
		// The mismatch message is set once and stays hidden until onClick finds the two entries
		// differ.
		tvPrompt.setText("两次输入的密码不一致");
	}
	/**
	 * Copies of the field contents kept by the watchers; they start empty, so the other field's
	 * check fails until both are typed.
	 */
	private String password1 = "";
	private String password2 = "";
	private TextWatcher password1Watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			tvPrompt.setVisibility(View.GONE);
			// The other field's length comes from its copy; e.g. typing the sixth digit here while
			// field 2 already holds 6 enables Commit.
			if(s.length() == 6 && password2.length() == 6){
				setEnabled(bCommit, true);
			}else {
				setEnabled(bCommit, false);
			}
			// Stored after the check, which needs only the new text s and the other field's copy.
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
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			tvPrompt.setVisibility(View.GONE);
			if(s.length() == 6 && password1.length() == 6){
				setEnabled(bCommit, true);
			}else {
				setEnabled(bCommit, false);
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
	
	@Override
	public void onClick(View v) {
		// Equality is checked only on click; e.g. 123456 against 123465 shows the prompt and sends
		// nothing.
		if(!password1.equals(password2)){
			tvPrompt.setVisibility(View.VISIBLE);
		}else {
			dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
			// Kept disabled until a response arrives, so the password cannot be posted twice.
			setEnabled(bCommit, false);
			commit();
		}
	}
	
	private void commit() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		// Field 2 is read because onClick has just confirmed it equals field 1.
		String dealPassword = etPassword2.getText().toString();
		Intent intent = getIntent();
		String ticket = intent.getStringExtra("ticket");
		RequestParams params = new RequestParams("userAccessToken", userAccessToken, "tradePwd", dealPassword);
		// Ticket and code are added only when the intent carries a non-empty ticket; otherwise
		// only the token and the password are posted.
		if(!TextUtils.isEmpty(ticket)){
			String code = intent.getStringExtra("code");
			params.put("ticket", ticket);
			params.put("code", code);
		}
		asyncHttpClient.post(Constants.URL_SETTING_DEAL_PASSWORD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bCommit, true);
				// As in the verification screen, success means the body contains the R.string.ok
				// text.
				if(content.contains(getString(R.string.ok))){
					userInfo.setTradePwdSet(true);
					setResult(Constants.SUCCESS_DEAL_PASSWORD);
					finish();
				}else {
					CorrespondingResponseUtil.isCorrespondingResponse(SettingDealPasswordActivity.this, content);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(SettingDealPasswordActivity.this, content);
				// Commit is enabled again after a failure, so the user can retry without retyping.
				setEnabled(bCommit, true);
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Both fields are passed because either one may hold the keyboard focus when the screen
		// pauses.
		hideSoftInput(etPassword1);
		hideSoftInput(etPassword2);
	}
}
