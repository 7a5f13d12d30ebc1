/*
 * Verifies a phone number by SMS code for a user who already has an access token. On start it
 * shows the stored avatar and nickname, fills in the number passed in the "phone" extra, starts
 * the retry countdown, asks the server to send a code and begins listening for incoming SMS. The
 * reply to that request supplies a ticket, and commitVerification later sends it back together
 * with the typed code, so the ticket field is state written by one request and read by the other.
 * On success the user is marked verified, a masked number is stored and the activity finishes with
 * SUCCESS_SJH_VERIFICATION.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.util.TimerUtil;
import com.melvolio.duorouandroid.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class SJHVerificationActivityB extends BaseActivity implements View.OnClickListener{
	private CircleImageView civWXAvatar;
	private TextView promptTV;
	private TextView tvWXNickname;
	private EditText phoneNumberET;
	private EditText verificationCodeET;
	private TextView secondAndRetryTV;
	private Button bNext;
	private Dialog dialogLoad;
	/**
	 * Set from the reply to requestVerificationCode and read by commitVerification; each retry
	 * overwrites it with the newest ticket.
	 */
	private String ticket;
	/**
	 * Holds the full number from the intent until a successful verification replaces it with the
	 * masked form, just before finishing.
	 */
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so whatever the base class does in
		// onCreate already sees this content view.
		setContentView(R.layout.activity_sjh_verification_b);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private TimerUtil timer;
	private void initView(){
		civWXAvatar = (CircleImageView) findViewById(R.id.civ_wx_avatar);
		tvWXNickname = (TextView) findViewById(R.id.tv_wx_nickname);
		promptTV = (TextView) findViewById(R.id.tv_prompt);
		phoneNumberET = (EditText) findViewById(R.id.et_phone_number);
		verificationCodeET = (EditText) findViewById(R.id.et_verification_code);
		secondAndRetryTV = (TextView) findViewById(R.id.tv_second_and_retry);
		bNext = (Button) findViewById(R.id.b);
		
		verificationCodeET.requestFocus();
		
		verificationCodeET.addTextChangedListener(vcWatcher);
		secondAndRetryTV.setOnClickListener(this);
		phoneNumberET.setAlpha(0.5f);
		bNext.setOnClickListener(this);
		// Next starts disabled and is enabled only by vcWatcher once the code field holds text.
		setEnabled(bNext, false);
		initData();
	}
	private void initData() {
		String wxAvatarUrl = userInfo.getWxAvatarUrl();
		if (!TextUtils.isEmpty(wxAvatarUrl)) {
			civWXAvatar.setTag(wxAvatarUrl);
			imgLoadUtil.findImg(wxAvatarUrl, civWXAvatar);
		}
		String wxNickname = userInfo.getWxNickname();
		tvWXNickname.setText(wxNickname);
		
		phone = getIntent().getStringExtra("phone");
		phoneNumberET.setText(phone);
		// The timer drives secondAndRetryTV; it is created and started with the first request and
		// started again on every retry click.
		timer=new TimerUtil(this, secondAndRetryTV, false);
		timer.start();
		requestVerificationCode();
		// Registered on every creation and unregistered in onDestroy, so the receiver lives
		// exactly as long as the activity.
		registerSMSReceiver();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.b:
				// Next is disabled and the error prompt hidden before sending, so a second tap
				// cannot send another request; both response handlers enable it again.
				setEnabled(bNext, false);
				promptTV.setVisibility(View.GONE);
				commitVerification();
				break;
			case R.id.tv_second_and_retry:
				timer.start();
				requestVerificationCode();
				break;
	
			default:
				break;
		}	
	}
	
	private void commitVerification() {
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		String verificationCode = verificationCodeET.getText().toString();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		// Each parameter is appended with '&', so the base constant is expected to already carry a
		// query part.
		String url = Constants.COMMIT_VERIFICATION_BY_TOKEN + "&userAccessToken=" + userAccessToken + "&ticket=" + ticket + "&code=" + verificationCode;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bNext, true);
				// Success is judged by the body containing the R.string.ok text, not by the status
				// code.
				if(content.contains(getString(R.string.ok))){
					userInfo.setPhoneVerified(true);
					// mask the middle digits of the phone number
					phone = phone.substring(0, 3) + "****" + phone.substring(7);
					// For 13812345678 the stored value is 138****5678: the first three digits,
					// four stars, then everything from index 7.
					userInfo.setPhoneNumber(phone);
					setResult(Constants.SUCCESS_SJH_VERIFICATION);
					finish();
				}else {
					// The prompt under the field is shown only when CorrespondingResponseUtil does
					// not itself recognise the reply.
					if(!CorrespondingResponseUtil.isCorrespondingResponse(SJHVerificationActivityB.this, content)){
						promptTV.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(SJHVerificationActivityB.this, content);
				setEnabled(bNext, true);
			}
		});
		
	}
	
	private void requestVerificationCode() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String url = Constants.REQUEST_VERIFICATION_BY_TOKEN + "&userAccessToken=" + userAccessToken + "&tpl=" + "login" + "&phone=" + phone;
		Log.d("gui", "url :   " + Constants.REQUEST_VERIFICATION_BY_TOKEN);
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				// On an ok reply the ticket is read from the JSON body; a parse failure is only
				// printed, leaving any earlier ticket in place.
				if(content.contains(getString(R.string.ok))){
					try {
						JSONObject jo = new JSONObject(content);
						ticket = jo.getString("ticket");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					CorrespondingResponseUtil.isCorrespondingResponse(SJHVerificationActivityB.this, content);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				CorrespondingResponseUtil.isCorrespondingResponse(SJHVerificationActivityB.this, content);
			}
		});
		
	}
	private TextWatcher vcWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			promptTV.setVisibility(View.GONE);
			// Only while the code field is visible does its content control Next: any non-empty
			// text enables it and clearing the field disables it, while every edit hides the error
			// prompt.
			if(verificationCodeET.isShown()){
				if(s.length() > 0){
					setEnabled(bNext, true);
				}else {
					setEnabled(bNext, false);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}
	private void registerSMSReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
	}
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each entry in the "pdus" extra is one part of the incoming message and is decoded
			// separately.
			Object[] objects = (Object[]) intent.getExtras().get("pdus");
			for (Object object : objects) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
				String body = sms.getMessageBody();
				// Only bodies containing the R.string.drlc text are treated as the code message;
				// others are ignored.
				if(body.contains(getString(R.string.drlc))){
					Log.d("onReceive", body);
					// the code sits at a fixed position in the SMS body
					String codeStr = body.substring(7, 10);
					// Filling the field fires vcWatcher, which enables Next; the countdown is then
					// stopped and the retry label is restored and made clickable at once.
					verificationCodeET.setText(codeStr);
					timer.cancelTimer();
					secondAndRetryTV.setText(R.string.retry);
					secondAndRetryTV.setTextColor(getResources().getColor(R.color.lianjielan));
					secondAndRetryTV.setEnabled(true);
				}
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInput(verificationCodeET);
	}
}
