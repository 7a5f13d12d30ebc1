/*
 * Runs a two-step top-up from the user's bound bank card. onCreate either builds the screen at
 * once or first fetches the card and its deposit limits. The amount field enables the button only
 * for amounts from 1 up to the single-deposit limit. Pressing the button opens a six-digit code
 * popup and sends step one, whose reply stores step2Ticket. Filling the sixth digit sends step two
 * with that ticket and the typed code, and its reply chooses the result and detail text handed to
 * TopUpResultActivity before this screen finishes.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.entity.BankInfo;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.util.NumberUtil;
import com.melvolio.duorouandroid.util.TimerUtil;
import com.melvolio.duorouandroid.view.BankTableView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopUpActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Progress dialog shared by the bank card load and the step-two request; the field is passed
	 * back into showProgressDialog, which returns the dialog kept here.
	 */
	private Dialog dialogLoad;
	private Dialog dialogEnchashment;
	/**
	 * Countdown attached to tvSecondOrRetry; it is created together with the popup and restarted
	 * every time the popup is shown.
	 */
	private TimerUtil timer;

	private ImageView ivBankIcon;
	/** 充值金额提示1 */
	private TextView tvBankName, tvBankCardNumber, tvChangeBankCard,
			tvPrompt1;
	private EditText etTopUpMoney;
	private Button bTopUp;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6;
	private PopupWindow pw;
	/**
	 * The six code digit views in entry order: the keypad fills from index 0, backspace clears
	 * from the end, and getSMSCode joins them in this order.
	 */
	private TextView[] tvs;
	private TextView tvSecondOrRetry;

	/** 对应银行单次最大充值金额 */
	private int maxDepositAmountOnce;
	/** 对应银行每天的最大充值总额 */
	private int maxDepositAmountPerDay;
	/**
	 * Amount parsed from the field when step one is sent; step two reuses it for the success
	 * detail text.
	 */
	private int amount;
	/**
	 * Set only by a successful step-one reply; step two sends whatever value is held here.
	 */
	private String step2Ticket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_top_up);
		super.onCreate(savedInstanceState);

		// A zero single-deposit limit is treated as not yet loaded, so the card is fetched and
		// initView runs only from that reply; otherwise the cached card info is used directly.
		if (this.userInfo.getBankInfo() == null || this.userInfo.getBankInfo().getMaxDepositAmountOnce() == 0) {
			dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
			requestBankCardInfo();
		} else {
			this.initView();
		}
	}

	private void initView() {
		tvPrompt1 = (TextView) this.findViewById(R.id.tv_prompt_1);
		ivBankIcon = (ImageView) this.findViewById(R.id.iv_bank_icon);
		tvBankName = (TextView) this.findViewById(R.id.tv_bank_name);
		tvBankCardNumber =

		(TextView) this.findViewById(R.id.tv_bank_card_number);

		tvChangeBankCard = (TextView) this
				.findViewById(R.id.tv_change_bank_card);

		etTopUpMoney = (EditText) this.findViewById(R.id.et_top_up_money);
		bTopUp = (Button) this.findViewById(R.id.b_top_up);

		this.tvChangeBankCard.setOnClickListener(this);
		this.etTopUpMoney.addTextChangedListener(this);
		this.bTopUp.setOnClickListener(this);

		// Starts disabled; after this only onTextChanged and the step-two reply handlers enable
		// it.
		this.setEnabled(bTopUp, false);

		this.fillData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("gui", "onActivityResult :  " + resultCode);
		// Branches on resultCode: after bank card management the card and limits are fetched
		// again, which on success runs initView again.
		switch (resultCode) {
		case Constants.SUCCESS_MANAGE_BANK_CARD:
			this.requestBankCardInfo();
			break;
		case Constants.FINISH:
			// The incoming request code, not a result code, is passed on as this activity's
			// result.
			this.setResult(requestCode);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.hideSoftInput(etTopUpMoney);
	}

	private void fillData() {
		BankInfo bankInfo = userInfo.getBankInfo();

		// Limits are copied to fields because onTextChanged compares against maxDepositAmountOnce
		// on every keystroke.
		maxDepositAmountOnce = bankInfo.getMaxDepositAmountOnce();
		maxDepositAmountPerDay = bankInfo.getMaxDepositAmountPerDay();

		String bankAvatarUrl = bankInfo.getAvatarUrl();
		ivBankIcon.setTag(bankAvatarUrl);
		imgLoadUtil.findImgForBankIcon(bankAvatarUrl, ivBankIcon);

		tvBankName.setText(bankInfo.getName());

		String cardNumber = bankInfo.getCardNumber();
		// Keeps only the last four characters of the card number for display after the prefix.
		cardNumber = cardNumber.substring(cardNumber.length() - 4);
		tvBankCardNumber.setText("尾号 " + cardNumber);

		etTopUpMoney.setHint("充值金额: ≤ "
				+ NumberUtil.format2(maxDepositAmountOnce) + "元");
		tvPrompt1.setText("充值金额不能大于"
				+ NumberUtil.format2(maxDepositAmountOnce) + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry in the popup and the top-up button both show the popup and resend step one with
		// the amount still in the field; only the button path hides the keyboard first.
		case R.id.tv_second_or_retry:
			this.initPopupWindow();
			requestTopUp1();
			break;

		case R.id.b_top_up:
			this.hideSoftInput(etTopUpMoney);
			this.initPopupWindow();
			requestTopUp1();
			break;
		// The close icon and the empty area around the popup both dismiss it, which runs onDismiss
		// to clear the digits and cancel the timer.
		case R.id.iv_close:
			pw.dismiss();
			break;

		case R.id.tv_change_bank_card:
			// The bind screen opens only when wealth parses to zero; any other balance shows a
			// dialog whose right button leads to withdrawal instead. Request code 1 brings the
			// outcome back to onActivityResult.
			if (Double.valueOf(this.userInfo.getWealth()) == 0) {
				Intent intent = new Intent();
				intent.setClass(TopUpActivity.this,
						BindBankCardInfoActivity.class);
				this.startActivityForResult(intent, 1);
			} else {
				dialogEnchashment = DialogUtil
						.showGeneralDialog(
								this,
								dialogEnchashment,
								this,
								0,
								Html.fromHtml(
										getString(R.string.exchange_bind_dialo_text))
										.toString(),
								R.string.withdraw_deposit,
								R.string.close);
			}
			break;
		// tv_left and tv_right are the buttons of the dialog from showGeneralDialog, which was
		// given this activity as its listener.
		case R.id.tv_left:
			DialogUtil.dismiss(dialogEnchashment);
			break;
		case R.id.tv_right:
			Intent intent = new Intent(this, EnchashmentActivity.class);
			startActivity(intent);
			DialogUtil.dismiss(dialogEnchashment);
			break;
		case R.id.v_empty:
			pw.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the bound card, then picks its limits from transactionLimits by matching bankName
	 * against the bound bank's name. Only on a match is the BankInfo stored on userInfo and
	 * initView run; with no matching entry neither happens.
	 */
	private void requestBankCardInfo() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();

		String url = new StringBuilder().append(Constants.URL_BANK_CARD_OF_ALREADY_BIND)
				.append("&userAccessToken=").append(userAccessToken)
				.toString();

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				// Success is detected by the reply text containing the ok string resource, not by
				// the status code; any other reply goes to CorrespondingResponseUtil.
				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jo = new JSONObject(content);
						BankInfo bankInfo = new BankInfo();
						bankInfo.setName(jo.getString("boundBankName"));
						bankInfo.setCardNumber(jo
								.getString("boundBankCardNumber"));
						bankInfo.setAvatarUrl(jo.getString("boundBankAvatarUrl"));
						JSONArray transactionLimits = jo
								.getJSONArray("transactionLimits");

						String bankName = bankInfo.getName();
						for (int i = 0; i < transactionLimits.length(); i++) {
							JSONObject element = transactionLimits
									.getJSONObject(i);
							if (bankName.equals(element.getString("bankName"))) {
								bankInfo.setMaxDepositAmountOnce(element
										.getInt("maxDepositAmountOnce"));
								bankInfo.setMaxDepositAmountPerDay(element
										.getInt("maxDepositAmountPerDay"));
								userInfo.setBankInfo(bankInfo);
								initView();
								// Stops at the first matching entry, so later entries with the
								// same bankName are ignored.
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(TopUpActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(TopUpActivity.this, content);
			}
		});
	}

	/**
	 * Sends step one with the amount from the field and keeps the reply's step2Ticket for step
	 * two; no progress dialog is shown, since the popup is already open while this runs.
	 */
	private void requestTopUp1() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();

		// Parsed as an integer here; onTextChanged checked the same text as a double between 1 and
		// the single-deposit limit.
		amount = Integer.valueOf(etTopUpMoney.getText().toString());

		String url = new StringBuilder().append(Constants.URL_TOP_UP_1)
				.append("&userAccessToken=").append(userAccessToken)
				.append("&amount=").append(amount).toString();

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess():   " + content);
				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jo = new JSONObject(content);
						step2Ticket = jo.getString("step2Ticket");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(TopUpActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure():   " + content);
				CorrespondingResponseUtil.isCorrespondingResponse(TopUpActivity.this, content);
			}
		});
	}

	/**
	 * Sends step two with the step-one ticket and the digits joined by getSMSCode. Both outcomes
	 * restore the button and close the progress dialog. Unless CorrespondingResponseUtil handles
	 * the reply, they then open TopUpResultActivity with result and detail text and finish this
	 * screen.
	 */
	private void requestTopUp2() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();

		String url = new StringBuilder().append(Constants.URL_TOP_UP_2)
				.append("&userAccessToken=").append(userAccessToken)
				.append("&step2Ticket=").append(step2Ticket)
				.append("&smsCode=").append(this.getSMSCode()).toString();

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess():   " + content);
				setEnabled(bTopUp, true);
				bTopUp.setText("确认充值");
				DialogUtil.dismiss(dialogLoad);

				// A true return means the reply was already dealt with there, so no result screen
				// is opened.
				if (!CorrespondingResponseUtil.isCorrespondingResponse(TopUpActivity.this, content)) {
					Intent intent = new Intent(TopUpActivity.this,
							TopUpResultActivity.class);

					String result = null;
					String detail = null;

					if (content.contains(getString(R.string.ok))) {
						result = "恭喜，充值成功";
						detail = "本次充值金额 " + NumberUtil.format2(amount) + " 元";
						// Only a successful reply sets Constants.SUCCESS as this activity's
						// result.
						TopUpActivity.this.setResult(Constants.SUCCESS);
					} else if (content.contains("验证码错误")
							|| content.contains("余额不足")) {
						try {
							result = "抱歉，充值失败";

							JSONObject jo = new JSONObject(content);
							String errMsg = jo.getString("errMsg");

							// Detail shows errMsg starting two characters after the first
							// occurrence of the marker character; if errMsg lacks it, indexOf
							// gives -1 and the text starts at index 1.
							detail = "原因：" + errMsg.substring(errMsg.indexOf("败") + 2);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Any other reply gets a fixed contact-support detail.
						result = "抱歉，充值失败";
						detail = "您可以与我们客服取得联系";
					}
					intent.putExtra("result", result);
					intent.putExtra("detail", detail);
					startActivity(intent);
					TopUpActivity.this.finish();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure():   " + content);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bTopUp, true);
				if (!CorrespondingResponseUtil.isCorrespondingResponse(TopUpActivity.this, content)) {
					bTopUp.setText("确认充值");
					Intent intent = new Intent(TopUpActivity.this,
							TopUpResultActivity.class);
					intent.putExtra("result", "抱歉，充值失败");
					intent.putExtra("detail", "您可以与我们客服取得联系");
					startActivity(intent);
					TopUpActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Recomputes the state on every change: hides the over-limit prompt and disables the button,
	 * then enables it only for 1 ≤ value ≤ maxDepositAmountOnce. For example, with a limit of
	 * 50000, 800 enables the button, 60000 shows the prompt, and 0.5 does neither.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		tvPrompt1.setVisibility(View.GONE);
		this.setEnabled(bTopUp, false);
		if (s.length() > 0) {
			double money = Double.parseDouble(s.toString());
			if (money >= 1) {
				if (money <= maxDepositAmountOnce) {
					setEnabled(bTopUp, true);
				} else {
					tvPrompt1.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Builds the code-entry popup on first use only, wiring the close area, the retry text and the
	 * four keypad views, and creating the timer bound to the retry text. Every call shows the
	 * popup below v_pw_support and starts the timer again.
	 */
	private void initPopupWindow() {
		if (pw == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.view_top_up_verification_code_input, null);
			view.findViewById(R.id.v_empty).setOnClickListener(this);
			view.findViewById(R.id.iv_close).setOnClickListener(this);
			((TextView) view.findViewById(R.id.tv_phone)).setText(userInfo.getPhoneNumber());
			tvSecondOrRetry = (TextView) view.findViewById(R.id.tv_second_or_retry);
			tvSecondOrRetry.setOnClickListener(this);
			tv1 = (TextView) view.findViewById(R.id.tv_1);
			tv2 = (TextView) view.findViewById(R.id.tv_2);
			tv3 = (TextView) view.findViewById(R.id.tv_3);
			tv4 = (TextView) view.findViewById(R.id.tv_4);
			tv5 = (TextView) view.findViewById(R.id.tv_5);
			tv6 = (TextView) view.findViewById(R.id.tv_6);

			tvs = new TextView[] { tv1, tv2, tv3, tv4, tv5, tv6 };

			((BankTableView) view.findViewById(R.id.btv_1))
					.setOnClickListener(listener);
			((BankTableView) view.findViewById(R.id.btv_2))
					.setOnClickListener(listener);
			((BankTableView) view.findViewById(R.id.btv_3))
					.setOnClickListener(listener);
			((BankTableView) view.findViewById(R.id.btv_4))
					.setOnClickListener(listener);

			// Full screen and focusable; its dismissal calls this activity's onDismiss.
			pw = new PopupWindow(view,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
			pw.setOnDismissListener(this);
			pw.setAnimationStyle(R.style.popup_fade_anim);
			pw.setBackgroundDrawable(new BitmapDrawable());
			timer = new TimerUtil(this, tvSecondOrRetry, true);
		}

		pw.showAsDropDown(this.findViewById(R.id.v_pw_support), 0, 0);
		timer.start();
	}

	/**
	 * Keypad handler: the clear key empties all six digits, the backspace key empties the last
	 * filled digit, and any other key text goes into the first empty digit.
	 */
	private BankTableView.OnClickListener listener = new BankTableView.OnClickListener() {
		@Override
		public void onClick(String btvText) {
			if (btvText.equals("清空")) {
				for (int i = tvs.length - 1; i >= 0; i--) {
					tvs[i].setText("");
				}
			} else if (btvText.equals("←")) {
				for (int i = tvs.length - 1; i >= 0; i--) {
					if (tvs[i].getText().length() > 0) {
						tvs[i].setText("");
						break;
					}
				}
			} else {
				for (int i = 0; i < tvs.length; i++) {
					if (tvs[i].getText().length() < 1) {
						tvs[i].setText(btvText);
						// Only filling index 5 submits. requestTopUp2 reads the digits before
						// pw.dismiss, whose onDismiss clears them, so this order must be kept.
						if (i == tvs.length - 1) {
							dialogLoad = DialogUtil.showProgressDialog(
									TopUpActivity.this, dialogLoad);
							setEnabled(bTopUp, false);
							bTopUp.setText("处理中...");
							requestTopUp2();
							pw.dismiss();
						}
						break;
					}
				}
			}
		}
	};

	/**
	 * Concatenates the digit views in order, so a partly filled code gives fewer than six
	 * characters.
	 */
	private String getSMSCode() {
		StringBuffer sb = new StringBuffer();
		for (TextView tv : tvs) {
			sb.append(tv.getText());
		}
		return sb.toString();
	}

	@Override
	public void onDismiss() {
		timer.cancelTimer();
		for (int i = tvs.length - 1; i >= 0; i--) {
			tvs[i].setText("");
		}
	}

}
