/*
 * Second login step for an already registered phone number: the user types a password, and it is
 * posted together with the number taken from the launching intent. The login button is enabled
 * only while the password field is non-empty, and it is disabled while each request is in flight.
 * A success stores the returned tokens and asks userInfo to load the rest of the account, after
 * which onDataChangeListener ends the screen with Constants.SUCCESS. A wrong-password reply
 * updates errorCount from the server message; once the count drops below 1, a login tap opens the
 * find-password dialog instead of posting.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class OldSJHLoginActivity extends BaseActivity implements View.OnClickListener, OnDataChangeListener {
	private TextView	tvForgetPassword, prompt1TV, prompt2TV;			// 忘记密码
	private EditText	passwordET;
	private Button		bLogin;									// 登陆
	private String		phoneNumber;
	/**
	 * Remaining attempts shown to the user; only the server's wrong-password reply changes it, and
	 * onClick posts a login only while it is above zero.
	 */
	private int			errorCount		= 4;
	private Dialog		dialogFindPassword;
	private TextWatcher	watcher			= new TextWatcher() {

											public void afterTextChanged(Editable s) {

											}

											public void beforeTextChanged(CharSequence s, int start, int count, int after) {

											}

											// Runs on every edit: a non-empty password enables the
											// button at full opacity and hides the previous error
											// line, while an empty one disables the button and
											// dims it to 30% opacity.
											public void onTextChanged(CharSequence s, int start, int before, int count) {
												if (!TextUtils.isEmpty(s)) {
													bLogin.setEnabled(true);
													bLogin.setAlpha(1f);
													prompt2TV.setVisibility(View.GONE);
												} else {
													bLogin.setEnabled(false);
													bLogin.setAlpha(.3f);
												}
											}
										};

	@SuppressLint("HandlerLeak")
	private Handler		handler			= new Handler() {

												@Override
												public void handleMessage(Message msg) {
													updatePrompt();
												}

											};

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_old_sjh_login);
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		tvForgetPassword = (TextView) findViewById(R.id.forget_password);
		prompt1TV = (TextView) findViewById(R.id.tv_prompt1);
		prompt2TV = (TextView) findViewById(R.id.tv_prompt2);
		passwordET = (EditText) findViewById(R.id.et_password);
		bLogin = (Button) findViewById(R.id.b);

		passwordET.addTextChangedListener(watcher);
		tvForgetPassword.setOnClickListener(this);
		bLogin.setOnClickListener(this);
		// Starts disabled because the password field is empty until the watcher sees text.
		setEnabled(bLogin, false);

		initData();

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		// Keeps the characters from index 7 on; for an 11-digit number such as 12345678901 that is
		// 8901, the last four digits shown in the prompt.
		String mantissa = phoneNumber.substring(7);
		prompt1TV.setText(new StringBuilder().append(getString(R.string.please_input_password)).append(getString(R.string.phone_mantissa)).append(mantissa).append(getString(R.string.bracket)).toString());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_password:
			startFindPassword();
			break;
		case R.id.b:
			// With no attempts left, no request is sent and the find-password dialog is shown
			// instead.
			if (errorCount > 0) {
				prompt2TV.setVisibility(View.GONE);
				setEnabled(bLogin, false);
				login();
			} else {
				dialogFindPassword = DialogUtil.showGeneralDialog(this, dialogFindPassword, this, 8, getString(R.string.retry_find_password), R.string.find_password, R.string.do_without);
			}
			break;
		// tv_left only dismisses the find-password dialog, while tv_right opens password recovery
		// just like the forget-password link.
		case R.id.tv_left:
			DialogUtil.dismiss(dialogFindPassword);
			break;
		case R.id.tv_right:
			startFindPassword();
			break;
		}
	}

	/**
	 * 进入找回密码界面
	 */
	private void startFindPassword() {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		// Started for a result so that onActivityResult can close this screen as well when
		// recovery reports SUCCESS.
		startActivityForResult(intent, 0);
	}

	/**
	 * 更新错误提示语句
	 */
	private void updatePrompt() {
		prompt2TV.setVisibility(View.VISIBLE);
		// Prompt text is the retry prefix, then the current errorCount, then the suffix, all from
		// string resources except the number.
		prompt2TV.setText(new StringBuilder().append(getString(R.string.password_error_please_retry_input)).append(errorCount).append(getString(R.string.chance)).toString());
	}

	/**
	 * 手机号加密码登录
	 */
	private void login() {
		AsyncHttpClient client = new AsyncHttpClient();
		String password = passwordET.getText().toString();
		// The phone and password go in the form body, which the client encodes.
		RequestParams params = new RequestParams("phone", phoneNumber, "loginPwd", password);
		client.post(Constants.URL_LOGIN_BY_PHONE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// 响应中含有令牌，不写入日志
				Log.d("gui", "onSuccess() :   " + statusCode);
				// The button is re-enabled before parsing, so a JSONException still leaves it
				// usable.
				setEnabled(bLogin, true);
				try {
					JSONObject jo = new JSONObject(content);
					// Success is detected by the ok string resource appearing anywhere in the raw
					// body, not by a parsed field.
					if (content.contains(getString(R.string.ok))) {
						String userAccessToken = jo.getString("userAccessToken");
						String userRefreshToken = jo.getString("userRefreshToken");

						// 保存userAccessToken，userRefreshToken
						userInfo.setUserAccessToken(userAccessToken);
						userInfo.setUserRefreshToken(userRefreshToken);

						// Tokens are stored before requestOtherData is called; the activity passed
						// in is the OnDataChangeListener that finishes with SUCCESS.
						userInfo.requestOtherData(OldSJHLoginActivity.this);

					} else if (content.contains(getString(R.string.phone_number_or_password_error))) {
						// Exactly one character after the first marker is parsed: a marker at
						// index 5 gives substring(6, 7). A message without a digit there (or
						// without the marker) is shown as it is, and the count stays.
						String errMsg = jo.getString("errMsg");
						// 剩余次数是错误信息中“试”字后的那一位数字
						try {
							errorCount = Integer.parseInt(errMsg.substring(errMsg.indexOf("\u8bd5") + 1, errMsg.indexOf("\u8bd5") + 2));
						} catch (NumberFormatException | IndexOutOfBoundsException e) {
							prompt2TV.setVisibility(View.VISIBLE);
							prompt2TV.setText(errMsg);
							return;
						}
						// At zero attempts the count is shown at once and recovery is offered;
						// otherwise the prompt update goes through the handler.
						if (errorCount < 1) {
							updatePrompt();
							dialogFindPassword = DialogUtil.showGeneralDialog(OldSJHLoginActivity.this, dialogFindPassword, OldSJHLoginActivity.this, 8, getString(R.string.retry_find_password), R.string.find_password, R.string.do_without);
						} else {
							handler.sendEmptyMessage(0);
						}

					} else {
						CorrespondingResponseUtil.isCorrespondingResponse(OldSJHLoginActivity.this, content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Log.d("gui", "onFailure() :   " + strMsg);
				setEnabled(bLogin, true);
				// A failed request re-enables the button and hands the message to the same
				// response utility as unknown replies; errorCount is left unchanged.
				CorrespondingResponseUtil.isCorrespondingResponse(OldSJHLoginActivity.this, strMsg);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only Constants.SUCCESS is acted on: it is passed up as this screen's result and the
		// screen closes, while other result codes leave the user here.
		switch (resultCode) {
		case Constants.SUCCESS:
			setResult(resultCode);
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard attached to the password field whenever the screen leaves the
		// foreground.
		hideSoftInput(passwordET);
	}

	@Override
	public void onDataChangeListener() {
		setResult(Constants.SUCCESS);
		finish();

	}
}
