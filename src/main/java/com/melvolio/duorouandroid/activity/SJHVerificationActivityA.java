/*
 * Shown after a WeChat account is bound: it displays the cached WeChat avatar and nickname and
 * asks for a phone number to bind. A valid number (11 characters, first matching the _1 string) is
 * posted to the same phone-login endpoint, used here only to learn whether the number is free. A
 * not-yet-registered reply opens SJHVerificationActivityB with the number. Any other reply that
 * the shared helper does not claim marks the number as taken. When B returns
 * SUCCESS_SJH_VERIFICATION, the code is passed up and this screen closes.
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
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.view.CircleImageView;

/**
 * 绑定微信账号后，绑定手机号时进入的界面
 */
public class SJHVerificationActivityA extends BaseActivity implements
		View.OnClickListener {
	private CircleImageView civWXAvatar;
	private TextView tvWXNickname;
	private TextView promptTV;
	private EditText phoneNumberET;
	private Button bNext;
	/**
	 * Created and replaced through showProgressDialog, and dismissed only in the two HTTP
	 * callbacks.
	 */
	private Dialog dialogLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sjh_verification_a);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		civWXAvatar = (CircleImageView) findViewById(R.id.civ_wx_avatar);
		tvWXNickname = (TextView) findViewById(R.id.tv_wx_nickname);
		promptTV = (TextView) findViewById(R.id.tv_prompt);
		phoneNumberET = (EditText) findViewById(R.id.et_phone_number);
		bNext = (Button) findViewById(R.id.b);
		phoneNumberET.addTextChangedListener(pnWatcher);
		bNext.setOnClickListener(this);
		setEnabled(bNext, false);

		// Runs after the views are bound, because it writes into civWXAvatar and tvWXNickname.
		initData();
	}

	private void initData() {
		String wxAvatarUrl = userInfo.getWxAvatarUrl();
		// No load is attempted when no URL is cached, so the avatar view is left as the layout set
		// it.
		if (!TextUtils.isEmpty(wxAvatarUrl)) {
			// 加载图片
			civWXAvatar.setTag(wxAvatarUrl);
			imgLoadUtil.findImg(wxAvatarUrl, civWXAvatar);
		}
		String wxNickname = userInfo.getWxNickname();
		// Set even when the nickname is null, which TextView shows as empty text.
		tvWXNickname.setText(wxNickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b:
			String phoneNumber = phoneNumberET.getText().toString();
			if (phoneNumber.length() == 11
					&& phoneNumber.toString().substring(0, 1)
							.equals(getString(R.string._1))) {
				// Unlike SJHLoginActivity, the button is disabled and the dialog shown inside the
				// request method.
				judgeSJHIsAvailable(phoneNumber);
			} else {
				promptTV.setText(R.string.please_input_valid_phone);
				promptTV
						.setTextColor(getResources().getColor(R.color.anhong_b));
				promptTV.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private void judgeSJHIsAvailable(final String phoneNumber) {
		setEnabled(bNext, false);
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad); // 判断是新旧用户
		AsyncHttpClient client = new AsyncHttpClient();
		// Uses the login endpoint as an availability probe. Any existing account gives some reply
		// other than not-yet-registered, and that is read as the number being in use.
		RequestParams params = new RequestParams("phone", phoneNumber,
				"loginPwd", "YOUR_DEFAULT_LOGIN_PWD");
		Log.d("gui", "url :   " + Constants.URL_LOGIN_BY_PHONE);
		client.post(Constants.URL_LOGIN_BY_PHONE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				Log.d("gui", "onSuccess() :   " + responseString);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bNext, true);
				// Only the not-yet-registered reply lets binding continue. The in-use prompt
				// appears just when CorrespondingResponseUtil returns false, that is, when it has
				// not handled the reply itself.
				if (responseString.contains(getString(R.string.not_yet_register))) {
					Intent intent = new Intent();
					intent.setClass(SJHVerificationActivityA.this,
							SJHVerificationActivityB.class);
					intent.putExtra("phone", phoneNumber);
					// Request code 1; onActivityResult checks only the result code.
					startActivityForResult(intent, 1);
				} else if (!CorrespondingResponseUtil
						.isCorrespondingResponse(SJHVerificationActivityA.this, responseString)) {
					promptTV.setText("该手机号已被使用");
					promptTV.setTextColor(getResources().getColor(
							R.color.anhong_b));
					promptTV.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String responseString) {
				super.onFailure(throwable, responseString);
				Log.d("gui", "onFailure() :   " + responseString);
				DialogUtil.dismiss(dialogLoad);
				// The result is ignored; the call lets the helper show any message it recognises.
				CorrespondingResponseUtil.isCorrespondingResponse(SJHVerificationActivityA.this,
						responseString);
				setEnabled(bNext, true);
			}
		});
	}

	private TextWatcher pnWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			promptTV.setVisibility(View.GONE);
			// Only non-empty text is needed to enable Next, and the full check happens on click.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves this screen open so another number can be tried.
		if (resultCode == Constants.SUCCESS_SJH_VERIFICATION) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInput(phoneNumberET);
	}
}
