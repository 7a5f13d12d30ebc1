/*
 * First step of password recovery: the user confirms a phone number, and the screen checks whether
 * an account exists for it before moving on to code verification. It reuses the phone-login layout
 * with the third-party login parts hidden and prefills the number from the "phoneNumber" extra. On
 * click the number must be 11 characters starting with the R.string._1 text, and judgeIsExist then
 * posts a login attempt. A SUCCESS result coming back from the next screen is passed up and closes
 * this one.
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

/**
 * 忘记密码
 *
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener
{
	private TextView promptTV;
	private EditText phoneNumberET;// 手机号码
	private Button bNext;
	private Dialog dialogLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_sjh_login);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView()
	{
		findViewById(R.id.tv_thirdparty_login).setVisibility(View.GONE);
		findViewById(R.id.ll_thirdparty_login).setVisibility(View.GONE);
		findViewById(R.id.iv_wx_login).setVisibility(View.GONE);
		promptTV = (TextView) findViewById(R.id.tv_prompt);
		phoneNumberET = (EditText) findViewById(R.id.et_phone_number);
		bNext = (Button) findViewById(R.id.b);
		phoneNumberET.addTextChangedListener(pnWatcher);
		bNext.setOnClickListener(this);
		// The button starts disabled and the watcher toggles it as the text changes. Because the
		// watcher is attached before initData, the setText there already fires it, so a prefilled
		// number enables the button.
		setEnabled(bNext, false);
		initData();
	}

	private void initData()
	{
		Intent intent = getIntent();
		String phoneNumber = intent.getStringExtra("phoneNumber");
		phoneNumberET.setText(phoneNumber);
		// This moves the cursor to the end of the prefilled number.
		phoneNumberET.setSelection(phoneNumberET.getText().length());
	}

	private TextWatcher pnWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Any edit hides the prompt first, so an old error or hint disappears as soon as the
			// user types.
			promptTV.setVisibility(View.GONE);
			if (s.length() > 0)
			{
				setEnabled(bNext, true);
			}
			else
			{
				setEnabled(bNext, false);
			}
			// An entry that is 11 characters long and starts with the R.string._1 text counts as a
			// valid number and shows the grey SMS hint. A 10-character entry, for example, keeps
			// the prompt hidden.
			if (s.length() == 11 && s.toString().substring(0, 1).equals(getString(R.string._1)))
			{
				promptTV.setVisibility(View.VISIBLE);
				promptTV.setText(R.string.on_you_input_phone_send_sms);
				promptTV.setTextColor(getResources().getColor(R.color.hui));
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
			if (promptTV.getText().toString().equals(getString(R.string.not_yet_register)))
			{// 当在提示手机号码不存在时输入了手机号码，隐藏
				promptTV.setVisibility(View.GONE);
			}
			String phoneNumber = phoneNumberET.getText().toString();
			// This applies the same rule as the watcher. Failing it shows the red error and
			// returns before any request is sent.
			if (!(phoneNumber.length() == 11 && phoneNumber.toString().substring(0, 1).equals(getString(R.string._1))))
			{
				promptTV.setText(R.string.please_input_valid_phone);
				promptTV.setTextColor(getResources().getColor(R.color.anhong_b));
				promptTV.setVisibility(View.VISIBLE);
				return;
			}
			// The button is disabled while the request is in flight so repeated taps cannot start
			// a second check; both callbacks enable it again.
			setEnabled(bNext, false);
			judgeIsExist();
			break;
		default:
			break;
		}
	}

	private void judgeIsExist()
	{
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		final String phoneNumber = phoneNumberET.getText().toString();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The existence check is a login attempt with a fixed password, and only the kind of error
		// in the reply is used.
		RequestParams params = new RequestParams("phone", phoneNumber, "loginPwd", "gui");
		asyncHttpClient.post(Constants.URL_LOGIN_BY_PHONE, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, String content)
			{
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bNext, true);
				// A reply containing the R.string.phone_number_or_password_error text means the
				// number is known, so the flow moves to FindPasswordActivityA with request code 0.
				// Any other reply that CorrespondingResponseUtil does not handle is shown as not
				// registered.
				if (content.contains(getString(R.string.phone_number_or_password_error)))
				{
					Intent intent = new Intent(FindPasswordActivity.this, FindPasswordActivityA.class);
					intent.putExtra("phoneNumber", phoneNumber);
					startActivityForResult(intent, 0);
				}
				else if (!CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivity.this, content))
				{
					promptTV.setVisibility(View.VISIBLE);
					promptTV.setText(R.string.not_yet_register);
					promptTV.setTextColor(getResources().getColor(R.color.anhong_b));
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivity.this, content);
				setEnabled(bNext, true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode)
		{
		// Only Constants.SUCCESS is acted on, so any other result leaves the user on this screen
		// to try again.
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
		// Hiding the keyboard on pause keeps it from staying open when this screen is covered or
		// left.
		hideSoftInput(phoneNumberET);
	}
}
