/*
 * Third step of changing the trade password: it verifies an SMS code for the logged-in user. On
 * create it registers an SMS receiver, starts a countdown on the retry view and requests a code
 * with tpl "resetTradePwd". A successful reply stores a ticket. Next sends the token, ticket and
 * typed code. When the reply contains the ok string, it opens SettingDealPasswordActivity with the
 * ticket and code. A SUCCESS_DEAL_PASSWORD result from there is passed back up so the calling
 * screen can finish as well.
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
 * 修改交易密码B
 */
public class AlterDealPasswordActivityB extends BaseActivity implements TextWatcher, View.OnClickListener{

	private TextView tvPrompt1;// 提示1
	private TextView tvPrompt2;// 提示2
	private EditText etCode;// 验证码输入
	private Button bNext;// 下一步
	private TextView tvSecondOrRetry;// 倒计时
	private TimerUtil timer;// 计时器
	private Dialog dialogLoad;// 等待动画
	/**
	 * Set from the last successful requestVerificationCode reply and null before that. It is sent
	 * in commitVerification and forwarded as the "ticket" extra.
	 */
	private String ticket;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alter_deal_password_b);
		
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerSMSReceiver();
		initView();
	}

	private void initView() {
		etCode = (EditText) findViewById(R.id.et_code);// 短信验证码输入
		tvSecondOrRetry = (TextView) findViewById(R.id.tv_second_or_retry);// 倒计时
		tvPrompt1 = (TextView) findViewById(R.id.tv_prompt1);// 提示1
		tvPrompt2 = (TextView) findViewById(R.id.tv_prompt2);// 提示2
		bNext = (Button) findViewById(R.id.b);// 下一步
		
		tvSecondOrRetry.setOnClickListener(this);
		etCode.addTextChangedListener(this);
		bNext.setOnClickListener(this);
		
		setEnabled(bNext,false);
		
		// 提示1
		String phoneNumber = userInfo.getPhoneNumber();
		// The phone number comes from userInfo, provided by BaseActivity, and is shown so the user
		// knows where the SMS went.
		tvPrompt1.setText("系统向您的注册手机号码（" + phoneNumber + "）发送了一条验证短信，效验通过后可设置交易密码");
		
		// 启动计时器
		timer = new TimerUtil(this, tvSecondOrRetry,true);
		timer.start();
		
		// The first SMS is requested as soon as the screen opens, without waiting for a tap.
		requestVerificationCode();
	}	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Editing hides the failure prompt left by a previous commit.
		tvPrompt2.setVisibility(View.GONE);
		if (s.length() > 0) {
			setEnabled(bNext, true);
		} else {
			setEnabled(bNext, false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	// 移除广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerSMSReceiver in onCreate. Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered, so the two calls must stay matched.
		unregisterReceiver(smsReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b:
			// Disabled while the request runs so Next cannot submit twice; both callbacks in
			// commitVerification enable it again.
			setEnabled(bNext, false);
			tvPrompt2.setVisibility(View.GONE);
			
			dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
			// 提交短信效验
			commitVerification();
			break;
			
		case R.id.tv_second_or_retry:
			// 计时器开始启动
			timer.start();
			
			// 请求效验码
			requestVerificationCode();
			break;


		default:
			break;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Constants.SUCCESS_DEAL_PASSWORD:
			// Repeats the same result code so AlterDealPasswordActivityA, which checks for it,
			// finishes too.
			setResult(Constants.SUCCESS_DEAL_PASSWORD);
			finish();
			break;
		}
	};
	
	/**
	 * 提交短信效验
	 */
	private void commitVerification(){
		// Final because the anonymous handler captures it to pass along as the "code" extra.
		final String verificationCode = etCode.getText().toString();
		
		String userAccessToken = userInfo.getUserAccessToken();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = Constants.COMMIT_VERIFICATION_BY_TOKEN
				+ "&userAccessToken=" + userAccessToken
				+ "&ticket=" + ticket
				+ "&code=" + verificationCode;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bNext, true);
				
				// Success is judged by the body containing the ok string resource, not by parsing
				// JSON.
				if(content.contains(getString(R.string.ok))){
					// 效验通过，进入设置交易密码
					Intent intent = new Intent(AlterDealPasswordActivityB.this,SettingDealPasswordActivity.class);
					intent.putExtra("ticket", ticket);
					intent.putExtra("code", verificationCode);
					startActivityForResult(intent, 0);
				}else{
					// A false return means the utility did not recognise the response, so the
					// generic prompt tvPrompt2 is shown instead.
					boolean is = CorrespondingResponseUtil.isCorrespondingResponse(AlterDealPasswordActivityB.this, content);
					if(!is){
						tvPrompt2.setVisibility(View.VISIBLE);
					}
				}
					
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				
				boolean is = CorrespondingResponseUtil.isCorrespondingResponse(AlterDealPasswordActivityB.this, content);
				if(!is){
					tvPrompt2.setVisibility(View.VISIBLE);
				}
				
				// Failure restores the same state as a rejected code: button enabled and dialog
				// dismissed.
				setEnabled(bNext, true);
				DialogUtil.dismiss(dialogLoad);
			}
		});
	}
	
	/**
	 * 请求验证码
	 */
	private void requestVerificationCode(){

		String url;
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		// The tpl parameter names what the requested code will be used for.
		url = Constants.REQUEST_VERIFICATION_BY_TOKEN + "&userAccessToken="
				+ userAccessToken + "&tpl=" + "resetTradePwd";// 效验码用途
		
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				
				if(content.contains(getString(R.string.ok))){
					try {
						JSONObject jo = new JSONObject(content);// 解析json
						// A JSONException is only printed, so ticket keeps its previous value.
						ticket = jo.getString("ticket");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// The return value is ignored here; no prompt is shown for a failed code
					// request.
					CorrespondingResponseUtil.isCorrespondingResponse(AlterDealPasswordActivityB.this, content);
				}				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				
				CorrespondingResponseUtil.isCorrespondingResponse(AlterDealPasswordActivityB.this, content);
			}
		});
	}
	
	// 接受短信验证码的广播
	private BroadcastReceiver smsReceiver= new BroadcastReceiver() {	
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "pdus" extra holds raw PDUs. Each one is decoded separately, because one long
			// SMS can arrive as several parts.
			Object[] objects =  (Object[]) intent.getExtras().get("pdus");
			for (Object object : objects) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
				String content = sms.getMessageBody();
				// 判断是否是自己的应用
				if(content.contains(getString(R.string.drlc))){
					Log.d("onReceive", content);
				}
			}
			
		}
	};
	
	//注册广播
	private void registerSMSReceiver() {
		IntentFilter sMSFilter = new IntentFilter();
		// Action string of the system broadcast for an incoming SMS.
		sMSFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, sMSFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInput(etCode);
	}
}
