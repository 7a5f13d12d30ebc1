/*
 * Shows the user's wallet balance and earnings and routes to the statement, top-up, withdrawal and
 * Sina payment pages. On creation it shows a loading dialog and requests the balances. A response
 * containing the ok string is parsed into userInfo and copied to the views by initData; any other
 * or failed response goes to CorrespondingResponseUtil. Withdrawal and top-up send a user without
 * a bound card through phone verification, real-name check, trade password and card binding.
 * onActivityResult chains those steps by result code while keeping the request code, so the last
 * step opens the page the user first chose.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的多肉
 */
public class CoinPurseActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvAvailableMoney, tvOnTheWayMoney, tvYesterdayEarnings, tvMeiWanFenShouYi, tvQiRiNianHuaLv,
			tvLeiJiShouYi;
	private ImageView ivQuestionMark, ivXLAccountChecking;
	private LinearLayout llTopRightCornerIcon;
	private Button bEnchashment, bTopUp;

	/**
	 * One dialog is shared by the balance request and the payment URL request, and each response
	 * handler dismisses it.
	 */
	private Dialog dialogLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coin_purse);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		llTopRightCornerIcon = (LinearLayout) findViewById(R.id.ll_top_right_corner_icon);
		ivXLAccountChecking = (ImageView) findViewById(R.id.iv_xl_account_checking);

		tvAvailableMoney = (TextView) findViewById(R.id.tv_available_money);
		tvOnTheWayMoney = (TextView) findViewById(R.id.tv_on_the_way_money);
		ivQuestionMark = (ImageView) findViewById(R.id.iv_question_mark);
		tvYesterdayEarnings = (TextView) findViewById(R.id.tv_yesterday_earnings);
		tvMeiWanFenShouYi = (TextView) findViewById(R.id.tv_mei_wan_fen_shou_yi);
		tvQiRiNianHuaLv = (TextView) findViewById(R.id.tv_qi_ri_nian_hua_lv);
		tvLeiJiShouYi = (TextView) findViewById(R.id.tv_lei_ji_shou_yi);
		bEnchashment = (Button) findViewById(R.id.b_enchashment);
		bTopUp = (Button) findViewById(R.id.b_top_up);

		llTopRightCornerIcon.setOnClickListener(this);
		ivXLAccountChecking.setOnClickListener(this);
		ivQuestionMark.setOnClickListener(this);
		bEnchashment.setOnClickListener(this);
		bTopUp.setOnClickListener(this);

		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);

		requestData();
	}

	private void initData() {
		// These setters read strings already formatted by requestData, so this must run only after
		// userInfo has been filled.
		tvAvailableMoney.setText(userInfo.getBalance());
		tvOnTheWayMoney.setText(userInfo.getInTransit() + getString(R.string.on_the_way));
		tvYesterdayEarnings.setText(userInfo.getMelvolioYesterdayYield());
		tvMeiWanFenShouYi.setText(userInfo.getSinaNetFloat());
		tvQiRiNianHuaLv.setText(userInfo.getSina7daysYieldRate() + "%");
		tvLeiJiShouYi.setText(userInfo.getAccuYield());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_top_right_corner_icon:
			intent.setClass(this, AccountRunningWaterActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_xl_account_checking:
			requestURL();
			break;
		case R.id.b_enchashment:
			// Picks the first unfinished step in the order phone, real name, trade password, card;
			// an unverified phone keeps the default SJHVerificationActivityA. For example, a
			// verified phone without real name opens RealnameAuthenticationActivity. Request code
			// 1 marks withdrawal for onActivityResult.
			if (!userInfo.isBankCardBound()) {
				Class<?> c = SJHVerificationActivityA.class;
				if (userInfo.isPhoneVerified() == true) {
					if (userInfo.isRealNameVerified() == true) {
						if (userInfo.isTradePwdSet() == true) {
							c = BankCardManageActivity.class;
						} else {
							c = SettingDealPasswordActivity.class;
						}
					} else {
						c = RealnameAuthenticationActivity.class;
					}
				}
				intent.setClass(this, c);
				startActivityForResult(intent, 1);
			} else {
				// A user with a bound card goes straight to withdrawal with request code 4.
				intent.setClass(this, EnchashmentActivity.class);
				startActivityForResult(intent, 4);
			}

			break;
		case R.id.b_top_up:

			// This is the same chain as withdrawal but with request code 2; a user with a bound
			// card opens TopUpActivity with code 3.
			if (!userInfo.isBankCardBound()) {
				Class<?> c = SJHVerificationActivityA.class;
				if (userInfo.isPhoneVerified() == true) {
					if (userInfo.isRealNameVerified() == true) {
						if (userInfo.isTradePwdSet() == true) {
							c = BankCardManageActivity.class;
						} else {
							c = SettingDealPasswordActivity.class;
						}
					} else {
						c = RealnameAuthenticationActivity.class;
					}
				}
				intent.setClass(this, c);
				startActivityForResult(intent, 2);
			} else {
				intent.setClass(this, TopUpActivity.class);
				startActivityForResult(intent, 3);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 获取新浪url
	 */
	private void requestURL() {
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		// The token is appended with "&", so the constant must already carry a query string.
		String url = Constants.URL_USER_SINA_PAY + "&userAccessToken=" + userAccessToken;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				// Success is judged by the response text containing the ok string, and the parsed
				// rawUserSinaPayUrl is handed to the web view page. A parse error is only logged,
				// since the dialog is already dismissed.
				if (content.contains(getString(R.string.ok))) {
					JSONObject jo;
					try {
						jo = new JSONObject(content);
						Intent intent = new Intent(CoinPurseActivity.this, CoinPurseWebViewActivity.class);
						intent.putExtra("userSinaPayUrl", jo.getString("rawUserSinaPayUrl"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(CoinPurseActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(CoinPurseActivity.this, content);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent;
		// The switch is on resultCode rather than requestCode; codes not listed, such as a cancel,
		// do nothing.
		switch (resultCode) {
		case Constants.SUCCESS:
			// 刷新数据
			Log.d("gui", "CoinPurseActivity____onActivityResult :  Constants.SUCCESS");
			requestData();
			// Passes SUCCESS on to whoever started this activity, so it can refresh too.
			setResult(resultCode);
			break;
		case Constants.SUCCESS_SJH_VERIFICATION:
			intent = new Intent(this, RealnameAuthenticationActivity.class);
			// Each step reuses the original request code, so the chain remembers whether the user
			// chose withdrawal or top-up.
			startActivityForResult(intent, requestCode);
			break;
		case Constants.SUCCESS_REALNAME_VERIFICATION:
			intent = new Intent(this, SettingDealPasswordActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case Constants.SUCCESS_DEAL_PASSWORD:
			intent = new Intent(this, BankCardManageActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case Constants.SUCCESS_MANAGE_BANK_CARD:
			intent = new Intent();
			// Code 1 (withdrawal) opens EnchashmentActivity; any other code, such as 2, opens
			// TopUpActivity.
			if (requestCode == 1) {
				intent.setClass(this, EnchashmentActivity.class);
			} else {
				intent.setClass(this, TopUpActivity.class);
			}
			startActivityForResult(intent, requestCode);
			break;
		}
	}

	/**
	 * 请求账户余额等数据
	 */
	private void requestData() {
		// Unlike requestURL, this does not show the dialog itself; initView shows it before the
		// first call.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String url = Constants.URL_COIN_PURSE + "&userAccessToken=" + userAccessToken;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				if (content.contains(getString(R.string.ok))) {
					try {
						// 解析JSONObject
						JSONObject jo = new JSONObject(content);
						// Money amounts go through format2, while sinaNetFloat and the 7-day rate
						// go through format4.
						userInfo.setBalance(NumberUtil.format2(jo.getDouble("balance")));
						userInfo.setInTransit(NumberUtil.format2(jo.getDouble("inTransit")));
						userInfo.setMelvolioYesterdayYield(NumberUtil.format2(jo.getDouble("yesterdayYield")));
						userInfo.setSinaNetFloat(NumberUtil.format4(jo.getDouble("sinaNetFloat")));
						userInfo.setSina7daysYieldRate(NumberUtil.format4(jo.getDouble("sina7daysYieldRate")));
						userInfo.setAccuYield(NumberUtil.format2(jo.getDouble("accuYield")));
						userInfo.setFrozen(NumberUtil.format2(jo.getDouble("frozen")));
						// The views refresh only after every field has parsed. A missing key
						// throws JSONException, which skips initData and leaves the earlier values
						// on screen.
						initData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(CoinPurseActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(CoinPurseActivity.this, content);
			}
		});
	}

}
