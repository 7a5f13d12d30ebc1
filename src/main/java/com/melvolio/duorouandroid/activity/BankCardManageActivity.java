/*
 * Shows whether the user has a bank card bound and lets them bind or rebind a card, or view the
 * deposit limits for each bank. onCreate sets the layout and then calls requestData, which fetches
 * the bound-card status and the limit table in one GET request. Its success callback fills the
 * screen through initView and builds bankData, which initPopupWindow later hands to the list
 * adapter. The screen's buttons, the popup's close icon and the withdrawal dialog's two buttons
 * are all handled in the one onClick. Both child screens are started with request code 1.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.adapter.BankListAdapter;
import com.melvolio.duorouandroid.entity.Bank;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardManageActivity extends BaseActivity implements OnClickListener {

	private TextView tvBankName;
	private TextView tvBankCardNumber;
	private TextView tvPrompt;
	private Button bBind;
	private Button bExchangeBind;
	private Dialog dialogLoad;
	private Dialog dialogEnchashment;
	/**
	 * Built on the first tap of tv_bank_list and reused on every later tap.
	 */
	private PopupWindow pwBankList;
	private TextView tvBankList;
	/**
	 * Holds one Bank per transactionLimits entry, filled by requestData's success callback; it
	 * stays null until then.
	 */
	private ArrayList<Bank> bankData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because the base onCreate looks up
		// action-bar views by id.
		setContentView(R.layout.activity_bank_card_manage);
		super.onCreate(savedInstanceState);
		requestData();
	}

	/**
	 * Makes one of two containers visible: rl, with the bound card's name and number and a rebind
	 * button, or ll, with a bind button. Only the chosen branch's button is looked up, so the
	 * other button field stays null.
	 */
	private void initView(boolean isAlreadyBind, String boundBankName, String boundBankCardNumber) {
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		tvBankList = (TextView) findViewById(R.id.tv_bank_list);
		tvBankList.setOnClickListener(this);
		if (isAlreadyBind) {
			findViewById(R.id.rl).setVisibility(View.VISIBLE);
			tvBankName = (TextView) findViewById(R.id.tv_bank_name);
			tvBankCardNumber = (TextView) findViewById(R.id.tv_bank_card_number);
			bExchangeBind = (Button) findViewById(R.id.b_exchange_bind);
			bExchangeBind.setOnClickListener(this);

			tvBankName.setText(boundBankName);
			tvBankCardNumber.setText(boundBankCardNumber);
			tvPrompt.setText(R.string.exchange_bind_prompt);
		} else {
			findViewById(R.id.ll).setVisibility(View.VISIBLE);
			bBind = (Button) findViewById(R.id.b_bind);
			bBind.setOnClickListener(this);
			tvPrompt.setText(R.string.not_yet_bind_bank_card);
		}
	}

	private void requestData() {
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String url = Constants.URL_BANK_CARD_OF_ALREADY_BIND + "&userAccessToken=" + userAccessToken;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				// A reply counts as success when its body contains the ok string resource; any
				// other body goes to CorrespondingResponseUtil.
				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jo = new JSONObject(content);
						// If the isBankCardBound key is missing, this throws before initView runs,
						// so neither container is shown. The bound flag is only ever set to true
						// here, never cleared.
						boolean isAlreadyBind = jo.getBoolean("isBankCardBound");
						String boundBankName = null;
						String boundBankCardNumber = null;
						if (isAlreadyBind) {
							userInfo.setBankCardBound(true);
							boundBankName = jo.getString("boundBankName");
							boundBankCardNumber = jo.getString("boundBankCardNumber");
						}
						// The views are set up before the limit list is parsed, so a bad
						// transactionLimits entry leaves the screen shown but bankData only partly
						// filled.
						initView(isAlreadyBind, boundBankName, boundBankCardNumber);

						bankData = new ArrayList<Bank>();
						JSONArray transactionLimits = jo.getJSONArray("transactionLimits");
						for (int i = 0; i < transactionLimits.length(); i++) {
							JSONObject element = transactionLimits.getJSONObject(i);
							String bankName = element.getString("bankName");
							int maxDepositAmountOnce = element.getInt("maxDepositAmountOnce");
							int maxDepositAmountPerDay = element.getInt("maxDepositAmountPerDay");

							Bank bank = new Bank();
							bank.setBankName(bankName);
							bank.setMaxDepositAmountOnce(maxDepositAmountOnce);
							bank.setMaxDepositAmountPerDay(maxDepositAmountPerDay);
							bankData.add(bank);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(BankCardManageActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(BankCardManageActivity.this, content);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_bind:
			skipToBind();
			break;
		case R.id.b_exchange_bind:
			// The bind screen opens directly only when the balance parses to exactly 0; any other
			// balance first shows a dialog that offers a withdrawal.
			if (Double.parseDouble(userInfo.getWealth()) == 0) {
				skipToBind();
			} else {
				dialogEnchashment = DialogUtil.showGeneralDialog(this, dialogEnchashment, this, 0, Html
						.fromHtml(getString(R.string.exchange_bind_dialo_text)).toString(), R.string.withdraw_deposit,
						R.string.close);
			}
			break;
		case R.id.tv_bank_list:
			initPopupWindow();
			break;
		case R.id.iv_close:
			if (pwBankList.isShowing()) {
				pwBankList.dismiss();
			}
			break;
		// tv_left and tv_right are the general dialog's buttons, because this activity is passed
		// as the dialog's click listener.
		case R.id.tv_left:
			DialogUtil.dismiss(dialogEnchashment);
			break;
		case R.id.tv_right:
			DialogUtil.dismiss(dialogEnchashment);
			Intent intent = new Intent();
			intent.setClass(this, EnchashmentActivity.class);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	private void initPopupWindow() {
		// The adapter gets the bankData reference as it stands at the first tap; later taps show
		// the same window again, anchored below v_pw_support.
		if (pwBankList == null) {
			View vBankList = LayoutInflater.from(this).inflate(R.layout.view_bank_list, null);

			vBankList.findViewById(R.id.iv_close).setOnClickListener(this);

			ListView lv = (ListView) vBankList.findViewById(R.id.lv_bank_list);
			View vHead = View.inflate(this, R.layout.view_bank_list_head, null);
			lv.addHeaderView(vHead);
			lv.setAdapter(new BankListAdapter(this, bankData));

			pwBankList = new PopupWindow(vBankList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			pwBankList.setAnimationStyle(R.style.popup_up_down_anim);
			pwBankList.setBackgroundDrawable(new BitmapDrawable());

		}
		pwBankList.showAsDropDown(findViewById(R.id.v_pw_support), 0, 0);
	}

	private void skipToBind() {
		Intent intent = new Intent();
		intent.setClass(this, BindBankCardInfoActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are matched on resultCode, not on requestCode. SUCCESS refreshes the shared user
		// data without a listener, and SUCCESS_MANAGE_BANK_CARD passes the same code on to this
		// screen's caller and then closes this screen.
		switch (resultCode) {
		case Constants.SUCCESS:
			Log.d("gui", "BankCardManageActivity____onActivityResult :  Constants.SUCCESS");
			userInfo.requestOtherData(null);
			break;
		case Constants.SUCCESS_MANAGE_BANK_CARD:
			setResult(resultCode);
			finish();
			break;
		default:
			break;
		}
	}
}
