/*
 * Second step of binding: the user types the SMS code, which is sent together with step2Ticket to
 * URL_BIND_BANK_CARD_2. If userInfo says a card is already bound, an unbind request runs first
 * and, on success, chains into the bind. The retry view restarts the timer and repeats the
 * first-step request using the intent extras and bankInfo, replacing step2Ticket. A successful
 * bind updates userInfo, sets SUCCESS_MANAGE_BANK_CARD and finishes. An SMS receiver registered in
 * onCreate and unregistered in onDestroy only logs messages whose body contains R.string.drlc.
 */
package com.melvolio.duorouandroid.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.entity.BankInfo;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.TimerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindBankCardSMSActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private EditText etCode;
	private TextView tvSecondOrRetry;
	private Button bSure;
	private TextView tvPrompt;

	private TimerUtil timer;
	/**
	 * Comes from the intent, is replaced when requestVerificationCode succeeds, and is sent by
	 * requestBind.
	 */
	private String step2Ticket;
	/**
	 * Carries the card number set by the previous screen; it is stored into userInfo once binding
	 * succeeds.
	 */
	private BankInfo bankInfo;
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			// Each entry in "pdus" is one raw message part, decoded separately below.
			Object[] objects = (Object[]) extras.get("pdus");
			for (Object obj : objects) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sm = SmsMessage.createFromPdu(pdu);
				String body = sm.getMessageBody();
				if (body.contains(getString(R.string.drlc))) {
					Log.d("onReceive", "verification SMS received");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_bank_card_sms);
		super.onCreate(savedInstanceState);
		step2Ticket = getIntent().getStringExtra("step2Ticket");
		bankInfo = getIntent().getParcelableExtra("bankInfo");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerSMSReceiver();
		initView();
		// Built after initView because it needs tvSecondOrRetry; the countdown starts at once
		// because a code was just requested.
		timer = new TimerUtil(this, tvSecondOrRetry, true);
		timer.start();
	}

	private void initView() {
		etCode = (EditText) findViewById(R.id.et_code);
		tvSecondOrRetry = (TextView) findViewById(R.id.tv_second_or_retry);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		bSure = (Button) findViewById(R.id.b);
		tvSecondOrRetry.setOnClickListener(this);
		etCode.addTextChangedListener(this);
		bSure.setOnClickListener(this);
		setEnabled(bSure, false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		tvPrompt.setVisibility(View.GONE);
		// Any non-empty code enables confirm; the length is not checked.
		if (s.length() > 0) {
			setEnabled(bSure, true);
		} else {
			setEnabled(bSure, false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.b:
				// Enabled again by the callbacks of the requests it starts.
				setEnabled(bSure, false);
				tvPrompt.setVisibility(View.GONE);
				// a card already bound is unbound first, then the new one is bound
				if (userInfo.isBankCardBound()) {
					unbindBankCard();
				} else {
					requestBind();
				}
				break;
			case R.id.tv_second_or_retry:
				// Restarts the countdown before the new request is sent.
				timer.start();
				requestVerificationCode();
				break;
			default:
				break;
		}
	}

	/**
	 * Repeats the first binding step with the same parameters as the info screen; on failure the
	 * old ticket is kept.
	 */
	private void requestVerificationCode() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		Intent intent = getIntent();
		String cityName = intent.getStringExtra("cityName");
		String bankCode = bankInfo.getCode();
		String cardNumber = bankInfo.getCardNumber();
		String phone = intent.getStringExtra("phone");
		String url = Constants.URL_BIND_BANK_CARD_1 + "&userAccessToken=" + userAccessToken
				+ "&bankCardNumber=" + cardNumber + "&bankCardReservedPhone=" + phone
				+ "&bankCode=" + bankCode + "&bankCardCity=" + cityName;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess():   " + content);
				if (content.contains(getString(R.string.ok))) {
					JSONObject jo;
					try {
						jo = new JSONObject(content);
						step2Ticket = jo.getString("step2Ticket");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardSMSActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure():   " + content);
				CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardSMSActivity.this, content);
			}
		});
	}

	private void unbindBankCard() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String url = Constants.URL_UNBIND_BANK_CARD + "&userAccessToken=" + userAccessToken;

		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				if (content.contains(getString(R.string.ok))) {
					// The flag is cleared before binding, so local state shows no card even if the
					// following bind fails.
					userInfo.setBankCardBound(false);
					requestBind();
				} else {
					// Re-enabled only on failure; the success path continues into requestBind,
					// whose callbacks re-enable the button.
					setEnabled(bSure, true);
					CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardSMSActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				setEnabled(bSure, true);
				CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardSMSActivity.this, content);
			}
		});
	}

	private void requestBind() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String smsCode = etCode.getText().toString();
		String url = Constants.URL_BIND_BANK_CARD_2 + "&userAccessToken=" + userAccessToken
				+ "&step2Ticket=" + step2Ticket + "&smsCode=" + smsCode;

		Log.d("gui", "url :   " + Constants.URL_BIND_BANK_CARD_2);

		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				setEnabled(bSure, true);
				if (content.contains(getString(R.string.ok))) {
					userInfo.setBankCardBound(true);
					// Saves the bank, including its card number, as the user's bound card.
					userInfo.setBankInfo(bankInfo);
					// BindBankCardInfoActivity receives this code, forwards it and finishes too.
					setResult(Constants.SUCCESS_MANAGE_BANK_CARD);
					finish();
				} else {
					if (!CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardSMSActivity.this,
							content)) {
						tvPrompt.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				if (!CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardSMSActivity.this,
						content)) {
					tvPrompt.setVisibility(View.VISIBLE);
				}
				setEnabled(bSure, true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	private void registerSMSReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInput(etCode);
	}
}
