/*
 * Collects the card number, reserved phone, issuing city and bank needed to bind a bank card, then
 * sends the first binding request and passes the returned step2Ticket to BindBankCardSMSActivity.
 * On creation it fetches the supported banks and preselects the one whose name equals
 * R.string.canvass_business_orders_bank. City and bank are picked in
 * SelectSendCardAreaOrBankActivity and come back through onActivityResult under request codes 1
 * and 2. Two text watchers copy the inputs into cardNumber and phone, and each enables the next
 * button only when both are non-empty. When the SMS screen returns SUCCESS_MANAGE_BANK_CARD, this
 * activity forwards that result to its own caller and finishes.
 */
package com.melvolio.duorouandroid.activity;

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
import android.widget.Toast;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.entity.BankInfo;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.view.AccountSettingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现在是绑定银行卡或变更银行卡
 */
public class BindBankCardInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Error prompt, shown when a bind request fails and CorrespondingResponseUtil does not handle
	 * the response; hidden again on every edit and on every new attempt.
	 */
	private TextView tvPrompt;
	private TextView tvName;
	private AccountSettingView asvSendCardArea;
	private AccountSettingView asvSendCardBank;
	/**
	 * Text of the tv_key child inside the area view; its current text is sent as bankCardCity.
	 */
	private TextView tvCityName;
	private TextView tvBankName;
	private EditText etCardNumber;
	private EditText etPhone;
	private TextView tvPaymentServiceAgreement;
	private Button bNext;

	/**
	 * Copies of the two EditText contents, written in onTextChanged and null until the first edit;
	 * each watcher checks the other field's copy.
	 */
	private String cardNumber;
	private String phone;
	/**
	 * All banks from requestSupportBank, passed to the bank picker; null until that request
	 * succeeds.
	 */
	private ArrayList<BankInfo> bankInfos;
	/**
	 * Bank used for binding, set either by the default-name match or by the picker result; the
	 * card number is written into it just before it is passed on.
	 */
	private BankInfo bankInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_bank_card_info);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		tvName = (TextView) findViewById(R.id.tv_name);

		asvSendCardArea = (AccountSettingView) findViewById(R.id.asv_send_card_area);
		asvSendCardBank = (AccountSettingView) findViewById(R.id.asv_send_card_bank);
		// Both labels use the id tv_key, but each lookup is scoped to a different parent view, so
		// each gets its own child.
		tvCityName = (TextView) asvSendCardArea.findViewById(R.id.tv_key);
		tvBankName = (TextView) asvSendCardBank.findViewById(R.id.tv_key);
		etCardNumber = (EditText) findViewById(R.id.et_card_number);
		etPhone = (EditText) findViewById(R.id.et_phone);
		tvPaymentServiceAgreement = (TextView) findViewById(R.id.tv_payment_service_agreement);
		bNext = (Button) findViewById(R.id.b);

		etCardNumber.addTextChangedListener(cardNumberWatcher);
		etPhone.addTextChangedListener(phoneWatcher);

		bNext.setOnClickListener(this);
		// Starts disabled; the watchers enable it once both card number and phone are non-empty.
		setEnabled(bNext, false);

		asvSendCardArea.setOnClickListener(this);
		asvSendCardBank.setOnClickListener(this);
		tvPaymentServiceAgreement.setOnClickListener(this);
		bNext.setOnClickListener(this);

		// Runs last, so the views that initData fills already exist when the response arrives.
		requestSupportBank();
	}

	private void initData() {
		String realName = userInfo.getRealName();
		if (!TextUtils.isEmpty(realName)) {
			tvName.setText(getString(R.string.name) + realName);
		}
		// bankInfo is only set in requestSupportBank, when a returned bank's name equals
		// R.string.canvass_business_orders_bank. Without that match no bank is shown until one is
		// chosen.
		if (bankInfo != null) {
			tvBankName.setText(bankInfo.getName());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.b:
				// No default bank matched and none chosen yet: the bank must be chosen first.
				if (bankInfo == null) {
					Toast.makeText(this, R.string.select_send_card_bank, Toast.LENGTH_SHORT).show();
					break;
				}
				// Disabled while the request is in flight to block repeat submissions; both
				// callbacks re-enable it.
				setEnabled(bNext, false);
				tvPrompt.setVisibility(View.GONE);
				requestBind();
				break;
			case R.id.asv_send_card_area:
				intent.setClass(this, SelectSendCardAreaOrBankActivity.class);
				// The same picker is opened for area and for bank; only the skip_flag string and
				// the request code differ.
				intent.putExtra("skip_flag", getString(R.string.select_send_card_area));
				startActivityForResult(intent, 1);
				break;
			case R.id.asv_send_card_bank:
				intent.setClass(this, SelectSendCardAreaOrBankActivity.class);
				intent.putExtra("skip_flag", getString(R.string.select_send_card_bank));
				// Null when the bank list request has not succeeded yet.
				intent.putParcelableArrayListExtra("bankInfos", bankInfos);
				startActivityForResult(intent, 2);
				break;
			case R.id.tv_payment_service_agreement:
				intent.setClass(this, WebViewPublicActivity.class);
				intent.putExtra("title", "快捷支付服务协议");
				intent.putExtra("id", 5);
				// Derived from the name label's pixel size; for example, a 32px label gives 16 -
				// 32/16 = 14.0 as a float.
				intent.putExtra("webTextSize", 16 - tvName.getTextSize() / 16);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void requestBind() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		// Read when the request is sent and kept final so the callback can pass the same value on.
		final String cityName = tvCityName.getText().toString();
		// Values are concatenated into the query exactly as they are, and the same parameters are
		// rebuilt by BindBankCardSMSActivity when it asks for a new code.
		String url = Constants.URL_BIND_BANK_CARD_1 + "&userAccessToken=" + userAccessToken
				+ "&bankCardNumber=" + cardNumber + "&bankCardReservedPhone=" + phone
				+ "&bankCode=" + bankInfo.getCode() + "&bankCardCity=" + cityName;

		Log.d("gui", "url:   " + Constants.URL_BIND_BANK_CARD_1);
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess():   " + content);
				setEnabled(bNext, true);
				// Success is detected by the R.string.ok text appearing anywhere in the response,
				// not by parsing a status field.
				if (content.contains(getString(R.string.ok))) {
					String step2Ticket;
					try {
						// If step2Ticket is missing, the JSONException is only printed and no
						// screen opens; the button has already been re-enabled above.
						step2Ticket = new JSONObject(content).getString("step2Ticket");
						Intent intent = new Intent();
						intent.setClass(BindBankCardInfoActivity.this, BindBankCardSMSActivity.class);
						intent.putExtra("step2Ticket", step2Ticket);
						intent.putExtra("cityName", cityName);
						intent.putExtra("phone", phone);
						// Stored on bankInfo so the SMS screen can repeat this first step for a
						// new code.
						bankInfo.setCardNumber(cardNumber);
						intent.putExtra("bankInfo", bankInfo);
						startActivityForResult(intent, 3);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// The generic prompt appears only when isCorrespondingResponse returns false.
					if (!CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardInfoActivity.this,
							content)) {
						tvPrompt.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure():   " + content);
				if (!CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardInfoActivity.this,
						content)) {
					tvPrompt.setVisibility(View.VISIBLE);
				}
				setEnabled(bNext, true);
			}
		});
	}

	private TextWatcher cardNumberWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			tvPrompt.setVisibility(View.GONE);
			// Example: typing "6222" while phone is still null keeps the button disabled.
			if (TextUtils.isEmpty(s) || TextUtils.isEmpty(phone)) {
				setEnabled(bNext, false);
			} else {
				setEnabled(bNext, true);
			}
			// Saved after the check; the check reads the new text directly from s.
			cardNumber = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			tvPrompt.setVisibility(View.GONE);
			// Mirrors cardNumberWatcher, with the roles of the two fields swapped.
			if (TextUtils.isEmpty(s) || TextUtils.isEmpty(cardNumber)) {
				setEnabled(bNext, false);
			} else {
				setEnabled(bNext, true);
			}

			phone = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000000: area or bank selected; 444: bank card bound by BindBankCardSMSActivity
		if (resultCode == Constants.SUCCESS) {
			switch (requestCode) {
				case 1:
					String result = data.getStringExtra("result");
					tvCityName.setText(result);
					break;
				case 2:
					// Replaces any bank preselected by requestSupportBank.
					bankInfo = data.getParcelableExtra("result");
					tvBankName.setText(bankInfo.getName());
					break;
			}
		} else if (resultCode == Constants.SUCCESS_MANAGE_BANK_CARD) {
			// Forwards the SMS screen's success to this activity's caller and closes this step as
			// well.
			setResult(resultCode);
			finish();
		}
	}

	private void requestSupportBank() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String url = Constants.URL_AVAILABLE_BANK + "&userAccessToken=" + userAccessToken;

		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jo = new JSONObject(content);
						JSONArray jsonArrayElements = jo.getJSONArray("elements");
						int length = jsonArrayElements.length();
						// A fresh list is built on each successful response, replacing the
						// previous one.
						bankInfos = new ArrayList<BankInfo>();
						for (int i = 0; i < length; i++) {
							JSONObject jo2 = jsonArrayElements.getJSONObject(i);
							String bankName = jo2.getString("name");
							String code = jo2.getString("code");
							// All four keys are read with getString, so a missing key throws and
							// ends the loop; entries added before that stay in bankInfos and
							// initData is skipped.
							String pyHeaders = jo2.getString("pyHeaders");
							String avatarUrl = jo2.getString("avatarUrl");
							BankInfo bankInfo = new BankInfo();
							bankInfo.setCode(code);
							bankInfo.setName(bankName);
							bankInfo.setPyHeaders(pyHeaders);
							bankInfo.setAvatarUrl(avatarUrl);
							bankInfos.add(bankInfo);
							// If several banks match the name, the last one wins.
							if (bankName.equals(getString(R.string.canvass_business_orders_bank))) {
								BindBankCardInfoActivity.this.bankInfo = bankInfo;
							}
						}

						// Runs after the loop so the default bank, if any, and the real name are
						// shown together.
						initData();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// The return value is ignored here, so an unhandled error shows nothing.
					CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardInfoActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				CorrespondingResponseUtil.isCorrespondingResponse(BindBankCardInfoActivity.this, content);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both inputs are cleared from the soft keyboard because either one may have focus.
		hideSoftInput(etCardNumber);
		hideSoftInput(etPhone);
	}
}
