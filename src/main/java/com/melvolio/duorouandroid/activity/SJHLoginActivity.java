/*
 * Phone login entry: the user either types a number or taps the WeChat icon. A number must be 11
 * characters long and start with the _1 string before it is posted to the phone-login endpoint.
 * The reply text picks the next screen, which is started for result with the number and an
 * isRegister flag. When that screen returns Constants.SUCCESS, this screen passes the code to its
 * own caller and finishes. The WeChat path registers the app with the WeChat SDK, sends an auth
 * request and finishes at once, without waiting for any reply here.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SJHLoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneNumberET;
	private Button bNext;
	private TextView promptTV;
	/**
	 * Shared by both click paths and dismissed in onStop as well as in the HTTP callbacks, so it
	 * never outlives the screen.
	 */
	private Dialog dialogLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sjh_login);
		super.onCreate(savedInstanceState);
		
		initView();
	}

	private void initView() {
		promptTV = (TextView) findViewById(R.id.tv_prompt);
		phoneNumberET = (EditText) findViewById(R.id.et_phone_number);
		bNext = (Button) findViewById(R.id.b);
		phoneNumberET.addTextChangedListener(pnWatcher);
		findViewById(R.id.iv_wx_login).setOnClickListener(this);
		bNext.setOnClickListener(this);
		setEnabled(bNext, false);					//初始化按键不可点
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b:
			String phoneNumber = phoneNumberET.getText().toString();
			// An entry of 10 characters fails on length, and an 11-character entry fails unless
			// its first character equals the _1 string. Either failure shows the invalid-phone
			// prompt in red instead of sending a request.
			if (phoneNumber.length() == 11
					&& phoneNumber.toString().substring(0, 1)
							.equals(getString(R.string._1))) {
				dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
				// Stays disabled until a callback re-enables it, which blocks duplicate
				// submissions.
				setEnabled(bNext, false);
				judgeIsNewUser();
			} else {
				promptTV.setText(R.string.please_input_valid_phone);
				promptTV
						.setTextColor(getResources().getColor(R.color.anhong_b));
				promptTV.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_wx_login:
			dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
			// The dialog is left showing because finish() follows right away and onStop then
			// dismisses it.
			regisAPPToWX();
			finish();
			break;
		default:
			break;
		}
	}

	/** 先注册 app 到微信，然后向 微信发送 微信登陆请求 */
	private void regisAPPToWX() {
		IWXAPI api = WXAPIFactory.createWXAPI(this,
				"YOUR_WX_APP_ID", false);
		api.registerApp("YOUR_WX_APP_ID");

		SendAuth.Req req = new SendAuth.Req();
		// Both scopes are requested in one comma-separated string, and state is a fixed value sent
		// with the request.
		req.scope = "snsapi_base,snsapi_userinfo";
		req.state = "melvolio_android";
		api.sendReq(req);
	}

	/**
	 * 向服务器发起请求，是否存在该账号 true 表示 新用户，注册 ----- false 表示 已注册，设置密码，老用户
	 */
	private void judgeIsNewUser() {
		final String phoneNumber = phoneNumberET.getText().toString();
		AsyncHttpClient client = new AsyncHttpClient();
		// Only the phone number varies, since loginPwd is fixed. The reply text, not the status
		// code, tells new accounts, accounts with no password and existing accounts apart.
		RequestParams params = new RequestParams("phone", phoneNumber,
				"loginPwd", "YOUR_DEFAULT_LOGIN_PWD");
		client.post(Constants.URL_LOGIN_BY_PHONE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				Log.d("gui", "onSuccess() :   " + responseString);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bNext, true);				//已返回数据，设置按钮可点
				// Order matters. A not-yet-registered reply opens NewSJHLoginActivityA with
				// isRegister true, and a missing-password reply opens the same screen with false.
				// Any other reply that CorrespondingResponseUtil does not claim opens
				// OldSJHLoginActivity.
				if (responseString.contains(getString(R.string.not_yet_register))) {
					startActivity(NewSJHLoginActivityA.class, true);
				} else if (responseString.contains("未设置登录密码")) {
					startActivity(NewSJHLoginActivityA.class, false);
				} else if (!CorrespondingResponseUtil
						.isCorrespondingResponse(SJHLoginActivity.this, responseString)) {
					startActivity(OldSJHLoginActivity.class, false);
				}

			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				Log.d("gui", "onFailure() :   " + responseString);
				DialogUtil.dismiss(dialogLoad);
				// The return value is ignored. The call is made only so the helper can show its
				// own message for errors it recognises.
				CorrespondingResponseUtil.isCorrespondingResponse(SJHLoginActivity.this,						//当返回错误信息是，也要提示用户
						responseString);
				setEnabled(bNext, true);
			}
			
			// Declared inside the handler, so the calls above resolve to this helper rather than
			// Activity.startActivity. It captures the final phoneNumber and always uses request
			// code 0.
			private void startActivity(Class cls, boolean isRegister) {
				Intent intent = new Intent(SJHLoginActivity.this, cls);
				intent.putExtra("phoneNumber", phoneNumber);
				intent.putExtra("isRegister", isRegister);
				SJHLoginActivity.this.startActivityForResult(intent, 0);
			}
		});
	}

	private TextWatcher pnWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,	//手机号码改变时，设置提示消失
				int count) {
			promptTV.setVisibility(View.GONE);
			// Only non-empty text is needed to enable Next; the 11-character rule is enforced on
			// click.
			if (s.length() > 0) {
				setEnabled(bNext, true);
			} else {
				setEnabled(bNext, false);
			}
			if (s.length() == 11) {	
				s.toString().substring(0, 1)
						.equals(getString(R.string._1));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/** 接收下一个界面的返回结果；从而结束自己 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any child that returns SUCCESS ends this
		// screen and forwards the code upward.
		switch (resultCode) {
		case Constants.SUCCESS:
			setResult(resultCode);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Covers the WeChat path, where the dialog is still showing when finish() runs.
		DialogUtil.dismiss(dialogLoad);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInput(phoneNumberET);
	}
}
