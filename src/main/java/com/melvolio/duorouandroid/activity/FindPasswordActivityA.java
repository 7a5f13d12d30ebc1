/*
 * Second step of password recovery: sends an SMS code to the phone number passed in and checks the
 * code the user enters. initData starts the countdown, requests a code and registers a receiver
 * for incoming SMS. The code request's reply supplies a ticket, which commitVerification sends
 * along with the typed code. When the code is accepted, the phone number, ticket and code go to
 * FindPasswordActivityB, and a SUCCESS result from there is passed back up and closes this screen.
 * The receiver can fill the code field from a matching SMS and stops the countdown.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第二步 验证验证码
 *
 */
public class FindPasswordActivityA extends BaseActivity implements View.OnClickListener
{
	private TextView promptTV;
	private EditText phoneNumberET;// 手机号码
	private EditText verificationCodeET;// 验证码
	private Button bNext;
	private Dialog dialogLoad;
	private String phoneNumber;
	/**
	 * The ticket is set only by requestVerificationCode's success handler and is overwritten by
	 * each retry, so a submit carries the ticket from the latest code request that replied.
	 */
	private String ticket;
	private TextView secondAndRetryTV;// XX秒 与 重试
	private TimerUtil timer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_new_sjh_login1);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView()
	{
		promptTV = (TextView) findViewById(R.id.tv_prompt);
		phoneNumberET = (EditText) findViewById(R.id.et_phone_number);
		verificationCodeET = (EditText) findViewById(R.id.et_verification_code);
		secondAndRetryTV = (TextView) findViewById(R.id.tv_second_and_retry);
		bNext = (Button) findViewById(R.id.b);
		verificationCodeET.addTextChangedListener(watcher);
		verificationCodeET.requestFocus();// 获取焦点
		secondAndRetryTV.setOnClickListener(this);
		bNext.setOnClickListener(this);
		// The phone field is only shown dimmed. Requests use the phoneNumber field taken from the
		// extra, not this text.
		phoneNumberET.setAlpha(0.5f);
		setEnabled(bNext, false);
		initData();
	}

	private void initData()
	{
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("phoneNumber");
		phoneNumberET.setText(phoneNumber);
		timer = new TimerUtil(this, secondAndRetryTV, false);
		timer.start();// 开始倒计时
		requestVerificationCode();// 请求验证码
		// The receiver is registered on every creation, which pairs with the unconditional
		// unregisterReceiver in onDestroy.
		registerSMSReceiver();// 注册短信监听广播
	}

	private TextWatcher watcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			promptTV.setVisibility(View.GONE);
			// Here the button state is set directly: any text enables it at full opacity, and an
			// empty field disables it at 0.3 alpha.
			if (s.length() > 0)
			{
				bNext.setEnabled(true);
				bNext.setAlpha(1f);
			}
			else
			{
				bNext.setEnabled(false);
				bNext.setAlpha(0.3f);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.b:
			promptTV.setVisibility(View.GONE);
			setEnabled(bNext, false);
			// The dialog opened here is dismissed in either callback of commitVerification, and
			// the button is enabled again there too.
			dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
			commitVerification();// 提交验证码
			break;
		case R.id.tv_second_and_retry:
			timer.start();// 开始倒计时
			requestVerificationCode();// 请求验证码
			break;
		default:
			break;
		}
	}

	private void commitVerification()
	{
		final String verificationCode = verificationCodeET.getText().toString();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The ticket and the typed code are appended to the query string as they are, so this
		// request depends on requestVerificationCode having set ticket first.
		final String url = Constants.URL_COMMIT_VERIFICATION + "&ticket=" + ticket + "&code=" + verificationCode;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, String content)
			{
				setEnabled(bNext, true);
				DialogUtil.dismiss(dialogLoad);
				if (content.contains(getString(R.string.ok)))
				{
					Intent intent = new Intent(FindPasswordActivityA.this, FindPasswordActivityB.class);
					intent.putExtra("phoneNumber", phoneNumber);
					intent.putExtra("ticket", ticket);
					intent.putExtra("code", verificationCode);
					startActivityForResult(intent, 0);
				}
				else if (!CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivityA.this, content))
				{
					// The prompt's text is never set in this class, so the layout's own text is
					// what appears, both here and on a failed request.
					promptTV.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				promptTV.setVisibility(View.VISIBLE);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivityA.this, content);
				setEnabled(bNext, true);
			}
		});
	}

	/** 请求验证码 */
	private void requestVerificationCode()
	{
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = Constants.URL_REQUEST_VERIFICATION_CODE + "&phone=" + phoneNumber;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, String content)
			{
				// 响应中含有 ticket，不写入日志
				Log.d("gui", "onSuccess()");
				// On success only the ticket is kept. A reply without a ticket key throws and is
				// printed, leaving any earlier ticket in place.
				if (content.contains(getString(R.string.ok)))
				{
					JSONObject jo;
					try
					{
						jo = new JSONObject(content);
						ticket = jo.getString("ticket");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivityA.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				Log.d("gui", "onFailure() :   " + content);
				CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivityA.this, content);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}

	private void registerSMSReceiver()
	{
		/** 用来监听短信 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
	}

	private BroadcastReceiver smsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, android.content.Intent intent)
		{
			// Each "pdus" entry is one raw PDU, and a multipart message arrives as several
			// entries, so each part is checked on its own.
			Object[] objects = (Object[]) intent.getExtras().get("pdus");
			for (Object obj : objects)
			{
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);
				String body = sms.getMessageBody();
				// Only messages whose body contains the R.string.drlc text are treated as the code
				// SMS.
				if (body.contains(getString(R.string.drlc)))
				{
					// 短信内容含验证码，不写入日志
					Log.d("onReceive", "verification sms received");
					// This takes the three characters at indices 7, 8 and 9, so the body must hold
					// the code at that fixed position. A body shorter than 10 characters throws
					// here.
					String codeStr = body.substring(7, 10);
					verificationCodeET.setText(codeStr);
					// Once the code is filled in, the countdown stops and the retry text is shown
					// enabled right away.
					timer.cancelTimer();
					secondAndRetryTV.setTextColor(getResources().getColor(R.color.lianjielan));
					secondAndRetryTV.setText(R.string.retry);
					secondAndRetryTV.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode)
		{
		// SUCCESS from FindPasswordActivityB is forwarded the same way as in the first step, so
		// each screen in the chain closes in turn.
		case Constants.SUCCESS:
			setResult(resultCode);// 把结果传给上一页面并关闭本页
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		hideSoftInput(verificationCodeET);
	}
}
