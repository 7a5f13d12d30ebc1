/*
 * Handles the verification-code step of phone sign-in: it shows the phone number passed in the
 * intent, asks the server to send a code, and accepts a code typed by the user or filled in from
 * an incoming SMS. The code request stores the server's ticket in a field, and the commit step
 * sends that ticket with the code. On an ok reply the commit opens NewSJHLoginActivityB for a
 * result, forwarding ticket, code, phone number and the isRegister flag. A countdown in
 * secondAndRetryTV gates resending, and an SMS receiver is active from initData until onDestroy.
 */
package com.melvolio.duorouandroid.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.TimerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSJHLoginActivityA extends BaseActivity implements
		View.OnClickListener {

	private EditText phoneNumberET, verificationCodeET;

	private TextView secondAndRetryTV, promptTV;

	private Button bNext;

	private TimerUtil timer;

	private String phoneNumber, ticket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate runs, so the view hierarchy already exists
		// while it executes.
		setContentView(R.layout.activity_new_sjh_login1);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		promptTV = (TextView) findViewById(R.id.tv_prompt);
		phoneNumberET = (EditText) findViewById(R.id.et_phone_number);
		verificationCodeET = (EditText) findViewById(R.id.et_verification_code);
		secondAndRetryTV = (TextView) findViewById(R.id.tv_second_and_retry);
		bNext = (Button) findViewById(R.id.b);

		verificationCodeET.requestFocus();
		verificationCodeET.addTextChangedListener(vcWatcher);
		secondAndRetryTV.setOnClickListener(this);
		bNext.setOnClickListener(this);

		// The phone number is only shown here, dimmed; the next button stays disabled until
		// vcWatcher sees a non-empty code.
		phoneNumberET.setAlpha(0.5f);
		setEnabled(bNext, false);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		phoneNumberET.setText(phoneNumber);

		// The timer and the code request start together on entry, and the retry handler repeats
		// the same pair, so each countdown matches one sent code.
		timer = new TimerUtil(this, secondAndRetryTV, false);
		timer.start();
		requestVerificationCode();

		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregisterReceiver throws for a receiver that was never registered.
		registerSMSReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b:
			// The button is disabled before the request and re-enabled in both callbacks, so a
			// second tap cannot send a duplicate commit while one is pending.
			setEnabled(bNext, false);
			promptTV.setVisibility(View.GONE);
			commitVerification();
			break;
		case R.id.tv_second_and_retry:
			timer.start();
			// A new request replaces ticket when its reply arrives, so a later commit uses the
			// newest ticket.
			requestVerificationCode();
			break;

		default:
			break;
		}

	}

	private TextWatcher vcWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The code field's content toggles the next button only while that field is on screen:
			// any character enables it, and clearing the field disables it again.
			if (verificationCodeET.isShown()) {
				if (s.length() > 0) {
					setEnabled(bNext, true);
				} else {
					setEnabled(bNext, false);
				}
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

	private void commitVerification() {
		final String verificationCode = verificationCodeET.getText().toString();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// ticket is whatever the last successful code request stored; it and the typed code are
		// URL-encoded before being appended as query parameters.
		String url = new StringBuilder(Constants.URL_COMMIT_VERIFICATION)
				.append("&ticket=").append(Uri.encode(ticket)).append("&code=")
				.append(Uri.encode(verificationCode)).toString();
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				setEnabled(bNext, true);
				// Success is decided by the reply text containing the R.string.ok string, not by
				// the status code. isRegister defaults to true when the caller did not set it, and
				// it is forwarded unchanged so B knows which server call to make.
				if (content.contains(getString(R.string.ok))) {
					Intent intent = new Intent(NewSJHLoginActivityA.this,
							NewSJHLoginActivityB.class);
					intent.putExtra("ticket", ticket);
					intent.putExtra("code", verificationCode);
					intent.putExtra("phoneNumber", phoneNumber);
					intent.putExtra("isRegister", getIntent().getBooleanExtra(
							"isRegister", true));
					startActivityForResult(intent, 0);
				} else {
					// The prompt appears only when CorrespondingResponseUtil does not claim the
					// reply as one it handles itself.
					if (!CorrespondingResponseUtil.isCorrespondingResponse(
							NewSJHLoginActivityA.this, content)) {
						promptTV.setVisibility(View.VISIBLE);
					}

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				if (!CorrespondingResponseUtil.isCorrespondingResponse(NewSJHLoginActivityA.this, content)) {
					promptTV.setVisibility(View.VISIBLE);
				}
				setEnabled(bNext, true);
			}
		});
	}

	private void requestVerificationCode() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = new StringBuilder(
				Constants.URL_REQUEST_VERIFICATION_CODE).append("&phone=")
				.append(Uri.encode(phoneNumber)).toString();
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				// ticket is read from the JSON only on an ok reply; if parsing throws, the
				// previous ticket value stays.
				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jo = new JSONObject(content);
						ticket = jo.getString("ticket");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// The return value is ignored here, so a failed code request whose reply is
					// not recognised shows no prompt.
					CorrespondingResponseUtil.isCorrespondingResponse(
							NewSJHLoginActivityA.this, content);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				CorrespondingResponseUtil.isCorrespondingResponse(
						NewSJHLoginActivityA.this, content);
			}
		});
	}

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

	// Fills in the verification code from the incoming SMS
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each element of the pdus extra is one raw message part and is converted on its own.
			Object[] objects = (Object[]) intent.getExtras().get("pdus");
			for (Object obj : objects) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) obj);
				String body = sms.getMessageBody();
				if (body.contains(getString(R.string.drlc))) {
					Log.d("onReceive", "verification sms received");
					// Takes the three characters at indices 7, 8 and 9 of a matching body as the
					// code. Setting the text fires vcWatcher, which enables the next button; the
					// countdown then stops and the retry link becomes usable at once.
					String codeStr = body.substring(7, 10);
					verificationCodeET.setText(codeStr);
					timer.cancelTimer();
					secondAndRetryTV.setText(R.string.retry);
					secondAndRetryTV.setTextColor(getResources().getColor(
							R.color.lianjielan));
					secondAndRetryTV.setEnabled(true);

				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Only SUCCESS from B propagates: this screen sets the same result and finishes. Any other
		// result leaves it open for another try.
		case Constants.SUCCESS:
			setResult(resultCode);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard attached to the code field whenever the screen leaves the foreground.
		hideSoftInput(verificationCodeET);
	}
}
