/*
 * Runs a cash-withdrawal screen that moves money from the user's balance to their bound bank card.
 * onCreate starts a chain of calls: account figures (requestData), then the bound card and its
 * bank's limits (requestBankCardInfo), then the global withdrawal limits
 * (requestEnchashmentAstrict), and each step starts the next only when its response contains the
 * ok string. initView and fillData then show the card, the balance hint and the limit text. The
 * amount field's TextWatcher normalises input and enables the button only for 0 < amount ≤
 * balance. The button opens a popup keypad; the sixth digit triggers executeEnchashment, whose
 * response either plays a success animation leading to EnchashmentResultActivity or shows a retry
 * panel, and dismissing the popup resets it.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.entity.BankInfo;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.CommonJSONParser;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.util.NumberUtil;
import com.melvolio.duorouandroid.view.BankTableView;
import com.melvolio.duorouandroid.view.LoadingCircleView;
import com.melvolio.duorouandroid.view.MasterLayout;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnchashmentActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, PopupWindow.OnDismissListener {

	private EditText etEnchashmentMoney, et1, et2, et3, et4, et5, et6;

	private Button bEnchashment, bFindPassword, bReInput;

	/**
	 * Limits from the config response read in requestEnchashmentAstrict, used only to build the
	 * prompt text in fillData.
	 */
	private int maxDepositAmountOnce, maxDepositAmountPerDay;
	/**
	 * money is the last amount parsed by onTextChanged, which is what executeEnchashment sends and
	 * what the success message shows; balance is parsed from userInfo in fillData and caps the
	 * amount.
	 */
	private double money, balance;
	/**
	 * Built lazily on the first button press, so every popup view field below, and ets, is null
	 * until initPopupWindow has run once.
	 */
	private PopupWindow pw;

	private MasterLayout ml;
	private View rlFail, llKeyboard, llAnim;
	private TextView tvFailPrompt2, tvDealStatus, tvPrompt1, tvPrompt2;

	private ImageView ivBankIcon;
	private TextView tvBankName, tvBankCardNumber;

	/**
	 * Holds the six password boxes in digit order; getPassword concatenates them in this order and
	 * the keypad fills them front to back.
	 */
	private EditText[] ets;

	private LoadingCircleView lcv;

	private Dialog dialogLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity's onCreate already sees the
		// content view; the views themselves are only looked up later in initView, after the data
		// requests succeed.
		setContentView(R.layout.activity_enchashment);
		super.onCreate(savedInstanceState);

		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);

		requestData();
	}

	private void initView() {
		tvPrompt1 = (TextView) findViewById(R.id.tv_prompt_1);
		tvPrompt2 = (TextView) findViewById(R.id.tv_prompt_2);

		ivBankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
		tvBankName = (TextView) findViewById(R.id.tv_bank_name);
		tvBankCardNumber = (TextView) findViewById(R.id.tv_bank_card_number);

		etEnchashmentMoney = (EditText) findViewById(R.id.et_enchashment_money);

		bEnchashment = (Button) findViewById(R.id.b_enchashment);

		etEnchashmentMoney.addTextChangedListener(this);
		bEnchashment.setOnClickListener(this);

		// The button stays disabled until onTextChanged accepts a valid amount.
		setEnabled(bEnchashment, false);

		fillData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode; FINISH passes the requestCode on as this
		// activity's own result and closes it.
		switch (resultCode) {
		case Constants.SUCCESS_MANAGE_BANK_CARD:
			fillData();
			break;
		case Constants.FINISH:
			setResult(requestCode);
			finish();
			break;
		}
	}

	/**
	 * Shortens a whole-yuan amount to its leading digit plus a Chinese unit, chosen by digit
	 * count: 500 gives "5百", 3000 gives "3千", 20000 gives "2万", 200000 gives "20万". Lengths
	 * outside 3 to 8, such as 50, come back as the plain number, and only the first digit is kept,
	 * so 2500 also becomes "2千".
	 */
	private String getMaxDepositAmount(int maxDepositAmount) {
		String result = String.valueOf(maxDepositAmount);
		int length = result.length();
		switch (length) {
		case 3:
			result = result.substring(0, 1) + "百";
			break;
		case 4:
			result = result.substring(0, 1) + "千";
			break;
		case 5:
			result = result.substring(0, 1) + "万";
			break;
		case 6:
			result = result.substring(0, 1) + "0万";
			break;
		case 7:
			result = result.substring(0, 1) + "00万";
			break;
		case 8:
			result = result.substring(0, 1) + "000万";
			break;
		}
		return result;
	}

	private void fillData() {
		// fillData reads userInfo as filled by requestData and requestBankCardInfo, and is called
		// again from onActivityResult after the card is managed, so it must not run before
		// initView has looked up the views.
		balance = Double.valueOf(userInfo.getBalance());

		BankInfo bankInfo = userInfo.getBankInfo();

		String bankAvatarUrl = bankInfo.getAvatarUrl();
		ivBankIcon.setTag(bankAvatarUrl);
		imgLoadUtil.findImgForBankIcon(bankAvatarUrl, ivBankIcon);

		tvBankName.setText(bankInfo.getName());

		String cardNumber = bankInfo.getCardNumber();
		// Only the last four characters are shown, so the card number is expected to have at least
		// four.
		cardNumber = cardNumber.substring(cardNumber.length() - 4);
		tvBankCardNumber.setText("尾号 " + cardNumber);

		etEnchashmentMoney.setHint("当前可取现金额为" + NumberUtil.format2(balance)
				+ "元");

		tvPrompt2.setText("单笔取现限额为" + getMaxDepositAmount(maxDepositAmountOnce) + "，单日累计取现限额为"
				+ getMaxDepositAmount(maxDepositAmountPerDay)
				+ "，15:00之前发起的取现，一个工作日内到账，15:00以后发起的取现，两个工作日内到账。");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_enchashment:
			initPopupWindow();
			hideSoftInput(etEnchashmentMoney);
			break;
		case R.id.iv_close:
		case R.id.v_empty_deal_password:
			pw.dismiss();
			break;
		case R.id.b_find_password:
			pw.dismiss();
			Intent intent = new Intent(this, AlterDealPasswordActivityA.class);
			startActivity(intent);
			break;
		case R.id.b_re_input:
			// Clears the boxes and swaps the failure panel back to the keypad so the six digits
			// can be typed again.
			for (int i = ets.length - 1; i >= 0; i--) {
				ets[i].setText("");
			}
			llKeyboard.setVisibility(View.VISIBLE);
			llAnim.setVisibility(View.GONE);
			rlFail.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInput(etEnchashmentMoney);
	}

	private void executeEnchashment() {
		AsyncHttpClient client = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		// The password is read from the six boxes at call time, so this must run before anything
		// clears them.
		RequestParams params = new RequestParams("userAccessToken",
				userAccessToken, "amount", money, "tradePwd",
				getPassword());

		Log.d("gui", "url:   " + Constants.URL_WITHDRAW);

		client.post(Constants.URL_WITHDRAW, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess():   " + content);
				try {

					JSONObject jsonObject = new JSONObject(content);
					Intent intent;
					// Success is recognised by the ok string anywhere in the raw body rather than
					// by a parsed field. On success the popup stays open while the circle
					// animation plays, and circleAnimatorEndListner finishes the flow.
					if (content.contains(getString(R.string.ok))) {
						ml.setVisibility(View.GONE);

						lcv.loadCircle();
						lcv.setVisibility(View.VISIBLE);
						lcv.addCircleAnimatorEndListner(circleAnimatorEndListner);

						tvDealStatus.setText("校检成功");
					} else if (content.contains("密码校验失败")) {
						llAnim.setVisibility(View.GONE);
						rlFail.setVisibility(View.VISIBLE);

						// the remaining retry count is the character right after "试"
						String errMsg = jsonObject.getString("errMsg");
						tvFailPrompt2.setText("您还可以重试"
								+ errMsg.substring(errMsg.indexOf("试") + 1,
										errMsg.indexOf("试") + 2)
								+ "次\n超出次数账户将会被锁定");

					} else {
						// isCorrespondingResponse reports whether it recognised and handled the
						// response; only if it did not is the generic failure screen opened and
						// this activity closed.
						if (!CorrespondingResponseUtil.isCorrespondingResponse(
								EnchashmentActivity.this, content)) {
							pw.dismiss();
							intent = new Intent(EnchashmentActivity.this,
									EnchashmentResultActivity.class);
							intent.putExtra("result", "抱歉，取现失败");
							intent.putExtra("detail", "您可以与我们客服取得联系");
							startActivity(intent);
							finish();
						} else {
							pw.dismiss();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					pw.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure():   " + content);
				// Dismissing triggers onDismiss, which re-enables the button and resets the keypad
				// before any result screen opens.
				pw.dismiss();

				if (!CorrespondingResponseUtil.isCorrespondingResponse(
						EnchashmentActivity.this, content)) {
					Intent intent = new Intent(EnchashmentActivity.this,
							EnchashmentResultActivity.class);
					intent.putExtra("result", "抱歉，取现失败");
					intent.putExtra("detail", "您可以与我们客服取得联系");
					startActivity(intent);
					finish();
				}
			}
		});

	}

	String beforeText;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit first hides the over-balance warning and disables the button; only the checks
		// below turn it back on.
		tvPrompt1.setVisibility(View.GONE);
		setEnabled(bEnchashment, false);
		// keep at most two decimal places
		if (s.toString().contains(".")) {
			// Example: "12.345" has its point at index 2 and three digits after it, so it is cut
			// to "12.34". Calling setText on the field re-enters this watcher, so the nested call
			// validates the shortened text.
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,
						s.toString().indexOf(".") + 3);
				etEnchashmentMoney.setText(s);
				etEnchashmentMoney.setSelection(s.length());
			}
		}

		// A lone "." becomes "0." with the cursor after the point.
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			etEnchashmentMoney.setText(s);
			etEnchashmentMoney.setSelection(2);
		}

		// no leading zero unless followed by a decimal point
		if (s.toString().startsWith("0")
				&& s.toString().trim().length() > 1
				&& !s.toString().substring(1, 2).equals(".")) {
			// For "05" the text is cut back to "0" and the method returns without re-parsing; the
			// nested call from setText sees "0" and leaves the button disabled because the amount
			// is not above zero.
			etEnchashmentMoney.setText(s.subSequence(0, 1));
			etEnchashmentMoney.setSelection(1);
			return;
		} else if (s.length() > 0) {
			// The field's current text is parsed instead of s, so after any setText above the
			// corrected text is what gets validated. Example with balance 100: "100" enables the
			// button, "100.01" shows the warning.
			money = Double.parseDouble(etEnchashmentMoney.getText().toString());
			if (money > 0) {
				if (money <= balance) {
					setEnabled(bEnchashment, true);
				} else {
					tvPrompt1.setText("取现金额不能大于"
							+ NumberUtil.format2(balance) + "元");
					tvPrompt1.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private LoadingCircleView.OnDoneCircleAnimListner circleAnimatorEndListner = new LoadingCircleView.OnDoneCircleAnimListner() {

		@Override
		public void onCircleDone() {
			Log.d("gui", "onCircleDone :  startEnchashmentResultActivity");
			// Runs when the success animation ends; dismissing the popup first resets its state
			// through onDismiss.
			pw.dismiss();
			// before 15:00 the money arrives within one working day, otherwise two
			Calendar calendar = Calendar.getInstance();
			long currentTime = calendar.getTimeInMillis();
			// Only the hour is replaced, so minutes and seconds stay as they are now and the test
			// reduces to whether the current hour is before 15: at 14:59 the target is 15:59 and
			// the result is 1 day, while at 15:30 both times are equal and the result is 2.
			calendar.set(Calendar.HOUR_OF_DAY, 15);
			long modelTime = calendar.getTimeInMillis();
			String detail;
			if (currentTime < modelTime) {
				detail = "1";
			} else {
				detail = "2";
			}

			Intent intent = new Intent(EnchashmentActivity.this,
					EnchashmentResultActivity.class);
			intent.putExtra("result", "恭喜，取现成功");
			intent.putExtra("detail", "本次取现金額 " + NumberUtil.format2(money)
					+ " 元，将于" + detail + "个工作日内到账，请留意您的银行账户");
			// The caller receives SUCCESS as this activity's result before it finishes.
			setResult(Constants.SUCCESS);
			startActivity(intent);
			finish();
			lcv.removeCircleAnimatorEndListner();
		}
	};

	private void initPopupWindow() {
		// The popup and its views are built once and reused; later presses only show it again and
		// restart the MasterLayout animation.
		if (pw == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.view_deal_password_input, null);
			rlFail = view.findViewById(R.id.rl_fail);
			tvFailPrompt2 = (TextView) view.findViewById(R.id.tv_fail_2);
			bFindPassword = (Button) view.findViewById(R.id.b_find_password);
			bReInput = (Button) view.findViewById(R.id.b_re_input);
			bFindPassword.setOnClickListener(this);
			bReInput.setOnClickListener(this);

			llKeyboard = view.findViewById(R.id.ll_keyboard);
			llAnim = view.findViewById(R.id.ll_anim);

			ml = (MasterLayout) view.findViewById(R.id.ml);
			lcv = (LoadingCircleView) view.findViewById(R.id.lcv);
			tvDealStatus = (TextView) view.findViewById(R.id.tv_status);
			view.findViewById(R.id.iv_close).setOnClickListener(this);
			view.findViewById(R.id.v_empty_deal_password).setOnClickListener(
					this);

			et1 = (EditText) view.findViewById(R.id.tv_1);
			et2 = (EditText) view.findViewById(R.id.tv_2);
			et3 = (EditText) view.findViewById(R.id.tv_3);
			et4 = (EditText) view.findViewById(R.id.tv_4);
			et5 = (EditText) view.findViewById(R.id.tv_5);
			et6 = (EditText) view.findViewById(R.id.tv_6);

			ets = new EditText[] { et1, et2, et3, et4, et5, et6 };

			BankTableView btv1 = (BankTableView) view.findViewById(R.id.btv_1);
			BankTableView btv2 = (BankTableView) view.findViewById(R.id.btv_2);
			BankTableView btv3 = (BankTableView) view.findViewById(R.id.btv_3);
			BankTableView btv4 = (BankTableView) view.findViewById(R.id.btv_4);

			btv1.setOnClickListener(listener);
			btv2.setOnClickListener(listener);
			btv3.setOnClickListener(listener);
			btv4.setOnClickListener(listener);

			// The final true makes the full-screen popup focusable, so it takes key input and the
			// back key while shown.
			pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);

			// Every dismissal, whether from close, the find-password button, a failure or success,
			// goes through onDismiss.
			pw.setOnDismissListener(this);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setAnimationStyle(R.style.popup_fade_anim);
		}
		pw.showAsDropDown(findViewById(R.id.v_pw_support), 0, 0);
		ml.animation(EnchashmentActivity.this);
	}

	private BankTableView.OnClickListener listener = new BankTableView.OnClickListener() {

		@Override
		public void onClick(String text) {
			// The keypad reports labels as strings: "清空" clears every box, "←" clears only the
			// last filled box, and any other label goes into the first empty box.
			if (text.equals("清空")) {
				for (int i = ets.length - 1; i >= 0; i--) {
					ets[i].setText("");
				}
			} else if (text.equals("←")) {
				for (int i = ets.length - 1; i >= 0; i--) {
					if (ets[i].getText().length() > 0) {
						ets[i].setText("");
						return;
					}
				}
			} else {
				for (int i = 0; i < ets.length; i++) {
					if (ets[i].getText().length() < 1) {
						ets[i].setText(text);
						// Filling the sixth box submits at once and switches the popup to the
						// checking animation. When all six are full, the loop finds no empty box,
						// so extra presses are ignored.
						if (i == ets.length - 1) {

							setEnabled(bEnchashment, false);
							bEnchashment.setText("处理中...");

							executeEnchashment();

							llKeyboard.setVisibility(View.GONE);
							llAnim.setVisibility(View.VISIBLE);
							ml.setVisibility(View.VISIBLE);
							lcv.setVisibility(View.GONE);
							tvDealStatus.setText("校检中...");
						}
						break;
					}
				}
			}
		}
	};

	private String getPassword() {
		// Returns the six boxes joined in order; an empty box adds nothing, so the result is
		// shorter than six characters if any is blank.
		StringBuffer sb = new StringBuffer();
		for (EditText et : ets) {
			sb.append(et.getText());
		}
		return sb.toString();
	}

	private void requestData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String url = Constants.URL_COIN_PURSE + "&userAccessToken="
				+ userAccessToken;
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				if (content.contains(getString(R.string.ok))) {
					try {

						JSONObject jo = new JSONObject(content);

						// The account figures are stored formatted in userInfo; fillData later
						// parses the balance back from that string.
						userInfo.setFrozen(NumberUtil.format2(jo
								.getDouble("frozen")));
						userInfo.setInTransit(NumberUtil.format2(jo
								.getDouble("inTransit")));
						userInfo.setBalance(NumberUtil.format2(jo
								.getDouble("balance")));
						userInfo.setYesterdayYield(jo
								.getString("yesterdayYield"));
						userInfo.setSina7daysYieldRate(NumberUtil.format4(jo
								.getDouble("sina7daysYieldRate")));
						userInfo.setAccuYield(NumberUtil.format2(jo
								.getDouble("accuYield")));

						// The bank-card request is started only after these fields are stored, so
						// fillData never reads a balance from an earlier response.
						requestBankCardInfo();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Here the loading dialog is dismissed only on failure, because on success it
					// stays up until the bank-card request answers.
					DialogUtil.dismiss(dialogLoad);
					CorrespondingResponseUtil.isCorrespondingResponse(
							EnchashmentActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(
						EnchashmentActivity.this, content);

			}
		});
	}

	private void requestEnchashmentAstrict() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.URL_ENCHASHMENT_ASTRICT;
		Log.d("gui", "url :   " + url);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);

				if (content.contains(getString(R.string.ok))) {
					try {
						Map<String, Object> map = CommonJSONParser
								.parse(content);
						Log.d("gui", "onSuccess() :   " + map.toString());
						// configValue holds a JSON string that is parsed again to get the two
						// limits.
						JSONObject jo = new JSONObject(map.get("configValue")
								.toString());
						maxDepositAmountOnce = jo
								.getInt("maxDepositAmountOnce");
						maxDepositAmountPerDay = jo
								.getInt("maxDepositAmountPerDay");

						// initView is called a second time here so the prompt text picks up the
						// limits just read.
						initView();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(
							EnchashmentActivity.this, content);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(
						EnchashmentActivity.this, content);

			}
		});
	}

	private void requestBankCardInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String url = Constants.URL_BANK_CARD_OF_ALREADY_BIND
				+ "&userAccessToken=" + userAccessToken;
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);

				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jo = new JSONObject(content);

						BankInfo bankInfo = new BankInfo();

						bankInfo.setName(jo.getString("boundBankName"));
						bankInfo.setCardNumber(jo
								.getString("boundBankCardNumber"));
						bankInfo.setAvatarUrl(jo
								.getString("boundBankAvatarUrl"));

						JSONArray ja = jo.getJSONArray("transactionLimits");

						String bankName = bankInfo.getName();

						// The bank's limits are looked up by exact name match. If no entry
						// matches, no BankInfo is stored and the screen is never initialised.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jsonObject = ja.getJSONObject(i);
							if (bankName.equals(jsonObject
									.getString("bankName"))) {
								bankInfo.setMaxDepositAmountOnce(jsonObject
										.getInt("maxDepositAmountOnce"));
								bankInfo.setMaxDepositAmountPerDay(jsonObject
										.getInt("maxDepositAmountPerDay"));
								userInfo.setBankInfo(bankInfo);

								// The limits request is only started here; initView runs right
								// away with whatever the limit fields hold, and its callback calls
								// initView again when the limits arrive.
								requestEnchashmentAstrict();

								initView();
								return;
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(
							EnchashmentActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(
						EnchashmentActivity.this, content);
			}
		});
	}

	@Override
	public void onDismiss() {
		// Resets the screen to its pre-submit state: the button is usable and labelled again, the
		// boxes are cleared and the keypad replaces the animation and failure panels.
		setEnabled(bEnchashment, true);
		bEnchashment.setText("确认取现");

		for (int i = ets.length - 1; i >= 0; i--) {
			ets[i].setText("");
		}
		llKeyboard.setVisibility(View.VISIBLE);
		llAnim.setVisibility(View.GONE);
		rlFail.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// ml exists only after the popup has been built, so the null check on pw also guards ml.
		if (pw != null) {
			ml.cancelAnim();
		}
	}
}
