/*
 * Shows one investment product's detail, fetched by the id from the launching intent, and runs the
 * purchase flow for it. Once the detail JSON arrives, initData fills the upper card. The lower
 * tabbed panels are bound on the first scroll of the ScrollViewContainer, and each loads its web
 * or list content the first time its tab is chosen. Buying goes through prerequisite checks, an
 * amount popup validated as the user types, a balance check, and a six-box trade password popup
 * whose sixth digit posts the order. The parsed product JSON, moneyResult and the lazily built
 * popups are fields shared across these steps, and a successful purchase ends on a success screen
 * and finishes this activity.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.adapter.InvestmentListAdapter;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.interf.OnDataChangeListener;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.util.NumberUtil;
import com.melvolio.duorouandroid.view.BankTableView;
import com.melvolio.duorouandroid.view.LoadingCircleView;
import com.melvolio.duorouandroid.view.MasterLayout;
import com.melvolio.duorouandroid.view.ScrollViewContainer;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener,
															 ScrollViewContainer.OnScrollListener, TextWatcher, PopupWindow.OnDismissListener, OnDataChangeListener {

	private View iActionBar;
	private View rlThreeFlag;
	private TextView tvKeLieBian;
	private TextView tvKeBianXian;
	private TextView tvMaiJiuSong;
	
	private ScrollViewContainer svcParent;
	private View llDragSeeDetail;
	private boolean isFirst = true; // 构建webView或listView必用到的判断参数(保证其值修改一次后就不再进行其他操作)
	private boolean isProjectSummarize = true; // 项目概述中的webView
	private boolean isSecurityAssurance = true; // 安全保障中的webView
	private boolean isInvestmentList = true; // 投资列表中的listView
	
	// 点击显示产品详细信息的图样
	private View iBelowDetail;
	private View iBelowSummarize;
	private View iBelowSafeguard;
	private View iBelowInvestmentList;
	private TextView tvProductDetail;
	private TextView tvProjectSummarize;
	private TextView tvSecurityAssurance;
	private TextView tvInvestmentList;
	
	private ImageView ivIcon;
	private TextView tvProgress;
	private TextView tvName;
	private TextView tvStatus;
	private TextView tvNianHuaShouYi;
	private TextView tvResidueMoney;
	private ProgressBar pbProgress;
	private int maxOrderMoney;
	/**
	 * Besides being the lower bound, minOrderMoney is the step: onTextChanged accepts only whole
	 * multiples of it.
	 */
	private int minOrderMoney;
	/**
	 * Available amount from the detail; together with maxOrderMoney it caps a single purchase.
	 */
	private int residueMoney;
	/**
	 * Set to the smaller of maxOrderMoney and residueMoney when the purchase popup is first built,
	 * and never recomputed; e.g. max 50000 and residue 12000 give 12000.
	 */
	private int finalMaxAstrict;
	/**
	 * Amount last parsed from the purchase input; onTextChanged writes it, and the balance check
	 * and the purchase request read it.
	 */
	private long moneyResult;

	private Button bClick;
	private ImageView ivCalculator;
	
	// 购买界面
	private PopupWindow pwPurchaseMoney;
	private EditText etPurchaseMoney;
	private TextView tvPrompt;
	private TextView tvYieldToMaturity;
	private TextView tvServiceAgreement;
	private TextView tvProductContract;
	private Button bSure;
	private Dialog dialogTopUp;
	
	// 交易密码
	private PopupWindow pwDealPassword;
	private EditText et1, et2, et3, et4, et5, et6;
	/**
	 * The six password boxes in entry order; they are assigned only when the password popup is
	 * built, so code touching them runs after initPopupWindow.
	 */
	private EditText[] ets;
	private View llKeyboard;
	private View llAnim;
	private View rlFail;
	private TextView tvFailPrompt2;
	private Button bFindPassword;
	private Button bReInput;
	private MasterLayout ml;
	private LoadingCircleView lcv;
	private TextView tvDealStatus;
	
	// 详情信息
	private Dialog loadBar;
	private TextView tvProductDeadline;
	private TextView tvPurchaseMoney;
	private TextView tvCooperativeAgency; // 合作机构
	private TextView tvPurchaseNotes;
	/**
	 * Parsed product detail from requestData; it stays null until that request succeeds and is
	 * read later by the tabs, calculator, yield math and success screen.
	 */
	private JSONObject jsonObject;
	/**
	 * Rate held as a fraction from expectYieldRate; it is displayed multiplied by 100 and used
	 * unscaled in getYieldToMaturity.
	 */
	private double nianHuaShouYi;
	
	private ListView lvInvestment;
	private WebView wvSummarize;
	private WebView wvSafeguard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_detail_above);
		super.onCreate(savedInstanceState);
		// Registers this activity for data-change callbacks, whose body here is empty.
		setOnDataChangeListener(this);
		
		initView();
	}
	
	private void initView() {
		findViewById(R.id.ll_top_right_corner_icon).setOnClickListener(this);
		
		iActionBar = findViewById(R.id.i_action_bar);
		rlThreeFlag = findViewById(R.id.rl_three_flag);
		tvKeLieBian = (TextView) findViewById(R.id.tv_ke_lie_bian);
		tvKeBianXian = (TextView) findViewById(R.id.tv_ke_bian_xian);
		tvMaiJiuSong = (TextView) findViewById(R.id.tv_mai_jiu_song);
		svcParent = (ScrollViewContainer) findViewById(R.id.svc_parent);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvNianHuaShouYi = (TextView) findViewById(R.id.tv_nian_hua_shou_yi_value);
		tvResidueMoney = (TextView) findViewById(R.id.tv_money_value);
		tvProductDeadline = (TextView) findViewById(R.id.tv_product_deadline_value);
		tvPurchaseMoney = (TextView) findViewById(R.id.tv_purchase_money_value);
		tvCooperativeAgency = (TextView) findViewById(R.id.tv_cooperative_agency_value);
		tvPurchaseNotes = (TextView) findViewById(R.id.tv_purchase_notes_value);
		pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		llDragSeeDetail = findViewById(R.id.ll_drag_see_detail);
		
		ivCalculator = (ImageView) findViewById(R.id.iv_calculator);
		bClick = (Button) findViewById(R.id.b_click);
		
		ivCalculator.setOnClickListener(this);
		bClick.setOnClickListener(this);
		svcParent.setOnScrollListener(this);
		
		// Waits for layout so the action bar's real height can be handed to svcParent.
		measureView(iActionBar);
		
		requestData();
	}
	
	private void requestData() {
		loadBar = DialogUtil.showProgressDialog(this, loadBar);
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		
		// A missing extra falls back to id 1; executePurchase reads the same extra, so the detail
		// and the order use the same id.
		int productId = getIntent().getIntExtra("id", 1);
		String url = Constants.URL_PDT_DETAIL + "&id=" + productId;
		
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(loadBar);

				// Success is detected by the raw body containing the R.string.ok text, not by
				// parsing a status field.
				if (content.contains(getString(R.string.ok))) {
					try {
						// The container is made visible before parsing, so it shows even if the
						// JSON then fails to parse.
						svcParent.setVisibility(View.VISIBLE);
						
						jsonObject = new JSONObject(content);
						initData();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					// Non-ok bodies go to CorrespondingResponseUtil; its boolean result is not
					// used here.
					CorrespondingResponseUtil.isCorrespondingResponse(ProductDetailActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				
				DialogUtil.dismiss(loadBar);
			}
		});
	}
	
	@SuppressLint("UseValueOf") private void initData() throws JSONException {
		boolean isfissionable = jsonObject.getBoolean("isFissionable");
		boolean isdonable = jsonObject.getBoolean("isDonable");
		// The flag row is hidden only when both flags are false; otherwise each of the two labels
		// follows its own flag, and tvKeBianXian is left as it is.
		if (!isfissionable && !isdonable) {
			rlThreeFlag.setVisibility(View.GONE);
			
		} else {
			rlThreeFlag.setVisibility(View.VISIBLE);
			if (isfissionable) {
				tvKeLieBian.setVisibility(View.VISIBLE);
			} else {
				tvKeLieBian.setVisibility(View.GONE);
			}
			
			if (isdonable) {
				tvMaiJiuSong.setVisibility(View.VISIBLE);
			} else {
				tvMaiJiuSong.setVisibility(View.GONE);
			}
		}
		
		tvName.setText(jsonObject.getString("name"));
		
		tvStatus.setText(jsonObject.getString("status"));
		
		nianHuaShouYi = jsonObject.getDouble("expectYieldRate");
		// expectYieldRate is a fraction, so 0.085 is scaled to 8.5 before formatting.
		tvNianHuaShouYi.setText(NumberUtil.format2(nianHuaShouYi * 100));
		
		residueMoney = jsonObject.getInt("availableMoney");
		tvResidueMoney.setText(residueMoney + "");
		
		// Progress is truncated, not rounded: 66.9 becomes 66 for both the label and the bar.
		int progress = new Double(jsonObject.getDouble("progress")).intValue();
		tvProgress.setText(progress + "%");
		pbProgress.setProgress(progress);
		
		tvProductDeadline.setText(getCycle());
		
		maxOrderMoney = jsonObject.getInt("maxOrderMoney");
		minOrderMoney = jsonObject.getInt("minOrderMoney");
		// initBelowDetail later copies this label text, including the appended unit.
		tvPurchaseMoney.setText(minOrderMoney + "元");
		
		tvPurchaseNotes.setText(jsonObject.getString("yieldInstruction"));
		
		String url = jsonObject.getString("icon");
		// The URL is stored as the view's tag, and imgLoadUtil.findImg is then given the same URL
		// and view.
		ivIcon.setTag(url);
		imgLoadUtil.findImg(url, ivIcon);
	}
	
	/**
	 * One handler serves the activity's views, both popups, the lower tabs and the top-up dialog,
	 * dispatching by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_top_right_corner_icon:
			// With an access token, the corner icon calls makeBlur; without one, the login screen
			// opens.
			String userAccessToken = drApplication.userInfo.getUserAccessToken();
			if (!TextUtils.isEmpty(userAccessToken)) {
				makeBlur();
				
			} else {
				Intent intent = new Intent(ProductDetailActivity.this, SJHLoginActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.iv_close:
			pwDealPassword.dismiss();
			break;
			
		// The four tab cases share one pattern: the chosen tab gets baise text on a zhuse
		// background, the others get the reverse, and only its panel stays visible. These views
		// exist only after OnScroll has bound them.
		case R.id.tv_product_detail:
			tvProductDetail.setTextColor(getResources().getColor(R.color.baise));
			tvProductDetail.setBackgroundResource(R.color.zhuse);
			
			tvProjectSummarize.setTextColor(getResources().getColor(R.color.zhuse));
			tvProjectSummarize.setBackgroundResource(R.color.baise);
			
			tvSecurityAssurance.setTextColor(getResources().getColor(R.color.zhuse));
			tvSecurityAssurance.setBackgroundResource(R.color.baise);
			
			tvInvestmentList.setTextColor(getResources().getColor(R.color.zhuse));
			tvInvestmentList.setBackgroundResource(R.color.baise);
			
			iBelowDetail.setVisibility(View.VISIBLE);
			iBelowSummarize.setVisibility(View.GONE);
			iBelowSafeguard.setVisibility(View.GONE);
			iBelowInvestmentList.setVisibility(View.GONE);
			
			break;
		case R.id.tv_project_summarize:
			tvProductDetail.setTextColor(getResources().getColor(R.color.zhuse));
			tvProductDetail.setBackgroundResource(R.color.baise);
			
			tvProjectSummarize.setTextColor(getResources().getColor(R.color.baise));
			tvProjectSummarize.setBackgroundResource(R.color.zhuse);
			
			tvSecurityAssurance.setTextColor(getResources().getColor(R.color.zhuse));
			tvSecurityAssurance.setBackgroundResource(R.color.baise);
			
			tvInvestmentList.setTextColor(getResources().getColor(R.color.zhuse));
			tvInvestmentList.setBackgroundResource(R.color.baise);
			
			iBelowDetail.setVisibility(View.GONE);
			iBelowSummarize.setVisibility(View.VISIBLE);
			iBelowSafeguard.setVisibility(View.GONE);
			iBelowInvestmentList.setVisibility(View.GONE);
			
			// The instruction HTML is loaded once. The flag is cleared only after getString
			// succeeds, so a missing field is retried on the next tap.
			if (isProjectSummarize) {
				try {
					WebSettings settings = wvSummarize.getSettings();
					wvSummarize.loadDataWithBaseURL(null, jsonObject.getString("instruction"), "text/html", "utf-8", null);
					settings.setJavaScriptEnabled(true);
					// The default font size is 16 minus a sixteenth of tvName's pixel text size,
					// using integer division; a 48 px name gives 16 - 3 = 13.
					settings.setDefaultFontSize(16 - (int) tvName.getTextSize() / 16);
					Log.v("gui", "__________textSize :   " + (16 - (int) tvName.getTextSize() / 16));
					wvSummarize.setWebChromeClient(new WebChromeClient());
					
					isProjectSummarize = false;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_security_assurance:
			tvProductDetail.setTextColor(getResources().getColor(R.color.zhuse));
			tvProductDetail.setBackgroundResource(R.color.baise);
			
			tvProjectSummarize.setTextColor(getResources().getColor(R.color.zhuse));
			tvProjectSummarize.setBackgroundResource(R.color.baise);
			
			tvSecurityAssurance.setTextColor(getResources().getColor(R.color.baise));
			tvSecurityAssurance.setBackgroundResource(R.color.zhuse);
			
			tvInvestmentList.setTextColor(getResources().getColor(R.color.zhuse));
			tvInvestmentList.setBackgroundResource(R.color.baise);
			
			iBelowDetail.setVisibility(View.GONE);
			iBelowSummarize.setVisibility(View.GONE);
			iBelowSafeguard.setVisibility(View.VISIBLE);
			iBelowInvestmentList.setVisibility(View.GONE);
			
			// findAgreement clears isSecurityAssurance only in its success callback, so each tap
			// before the reply arrives starts another request.
			if (isSecurityAssurance) {
				findAgreement();
			}
			
			break;
		case R.id.tv_investment_list:
			tvProductDetail.setTextColor(getResources().getColor(R.color.zhuse));
			tvProductDetail.setBackgroundResource(R.color.baise);
			
			tvProjectSummarize.setTextColor(getResources().getColor(R.color.zhuse));
			tvProjectSummarize.setBackgroundResource(R.color.baise);
			
			tvSecurityAssurance.setTextColor(getResources().getColor(R.color.zhuse));
			tvSecurityAssurance.setBackgroundResource(R.color.baise);
			
			tvInvestmentList.setTextColor(getResources().getColor(R.color.baise));
			tvInvestmentList.setBackgroundResource(R.color.zhuse);
			
			iBelowDetail.setVisibility(View.GONE);
			iBelowSummarize.setVisibility(View.GONE);
			iBelowSafeguard.setVisibility(View.GONE);
			iBelowInvestmentList.setVisibility(View.VISIBLE);
			
			// The adapter is set once from the orders array; later taps only reveal the list.
			if (isInvestmentList) {
				try {
					lvInvestment.setAdapter(new InvestmentListAdapter(ProductDetailActivity.this, jsonObject.getJSONArray("orders")));
					isInvestmentList = false;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			break;
		case R.id.iv_calculator:
			Intent calculatorIntent = new Intent(this, CalculatorActivity.class);
			// The calculator receives the raw fractional rate and the term converted to days by
			// getCycleForDay.
			calculatorIntent.putExtra("expectYieldRate", nianHuaShouYi);
			calculatorIntent.putExtra("cycle", getCycleForDay());
			startActivity(calculatorIntent);
			break;
			
		case R.id.b_click:
			// Prerequisites are checked in this order: access token, phone, real name, trade
			// password, bank card. The first unmet one opens its screen and stops, and only when
			// all pass does the amount popup open.
			if (TextUtils.isEmpty(drApplication.userInfo.getUserAccessToken())) {
				Intent intent = new Intent(ProductDetailActivity.this, SJHLoginActivity.class);
				// isAvailableBlur is passed only on this login route, not on the corner-icon one.
				intent.putExtra("isAvailableBlur", true);
				startActivity(intent);
				return;
			}
			
			if (!userInfo.isPhoneVerified()) {
				Intent intent = new Intent(ProductDetailActivity.this, SJHVerificationActivityA.class);
				startActivity(intent);
				return;
			}
			
			if (!userInfo.isRealNameVerified()) {
				Intent intent = new Intent(ProductDetailActivity.this, RealnameAuthenticationActivity.class);
				startActivity(intent);
				return;
			}
			
			if (!userInfo.isTradePwdSet()) {
				Intent intent = new Intent(ProductDetailActivity.this, SettingDealPasswordActivity.class);
				startActivity(intent);
				return;
			}
			
			if (!userInfo.isBankCardBound()) {
				Intent intent = new Intent(ProductDetailActivity.this, BankCardManageActivity.class);
				startActivity(intent);
				return;
			}
			
			initPWPurchaseMoney();
			break;
		case R.id.v_empty_purchase_money:
			hideSoftInput(etPurchaseMoney);
			pwPurchaseMoney.dismiss();
			break;
		case R.id.tv_service_agreement:
			Intent intent = new Intent(ProductDetailActivity.this, WebViewPublicActivity.class);
			intent.putExtra("title", "平台服务协议");
			// Fixed agreement id 3 with the same font formula as the web tabs, here in float: a 48
			// px name gives 13.0.
			intent.putExtra("id", 3);
			intent.putExtra("webTextSize", 16.0F - tvName.getTextSize() / 16);
			startActivity(intent);
			break;
		case R.id.tv_product_contract:
			Intent contractIntent = new Intent(ProductDetailActivity.this, WebViewPublicActivity.class);
			contractIntent.putExtra("title", "产品合同");
			contractIntent.putExtra("webTextSize", 16.0F - tvName.getTextSize() / 16);
			try {
				// On a JSON error the contract screen still opens, just without content.
				contractIntent.putExtra("content", jsonObject.getString("instruction"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(contractIntent);
			break;
			
		case R.id.b_sure:
			// The amount popup closes before the balance check, whatever the check's result.
			hideSoftInput(etPurchaseMoney);
			pwPurchaseMoney.dismiss();

			Log.w("gui", "可用余额：" + userInfo.getMelvolioAccount());
			// moneyResult is compared with the account balance parsed as a double; e.g. 5000
			// against a balance of 3200.5 shows the top-up dialog instead of the password popup.
			if (moneyResult > Double.valueOf(userInfo.getMelvolioAccount())) {
				// This activity is passed as the dialog's listener, so the dialog's tv_left and
				// tv_right clicks come back to the cases below.
				dialogTopUp = DialogUtil.showGeneralDialog(this, dialogTopUp, this, 
						8, "您的可用余额不足，是否需要充值？", R.string.to_top_up, R.string.close);
				
				return;
			}
			initPopupWindow();
			break;
			
		case R.id.tv_left:
			DialogUtil.dismiss(dialogTopUp);
			break;
		case R.id.tv_right:
			DialogUtil.dismiss(dialogTopUp);
			// Request code 100 is not checked; onActivityResult reacts only to the result code.
			startActivityForResult(new Intent(ProductDetailActivity.this, TopUpActivity.class), 100);
			break;
			
		case R.id.v_empty_deal_password:
			pwDealPassword.dismiss();
			break;
		case R.id.b_find_password:
			pwDealPassword.dismiss();
			startActivity(new Intent(this, AlterDealPasswordActivityA.class));
			break;
		case R.id.b_re_input:
			// Empties all six boxes and swaps the fail panel back to the keypad.
			for (int i = ets.length - 1; i >= 0; i--) {
				ets[i].setText("");
			}
			
			llKeyboard.setVisibility(View.VISIBLE);
			llAnim.setVisibility(View.GONE);
			rlFail.setVisibility(View.GONE);
			
			break;

		default:
			break;
		}
	}
	
	private void findAgreement() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		
		// The agreement id is fixed at 4 for the security tab.
		int id = 4;
		String url = Constants.URL_GET_AGREEMENT + "&id=" + id;
		
		Log.d("gui", "url :   " + url);
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				
				try {
					// The local jsonObject shadows the field, so the product detail stays intact.
					// Parsing happens before the ok check, so a non-JSON body lands in the catch
					// and never reaches CorrespondingResponseUtil.
					JSONObject jsonObject = new JSONObject(content);
					if (content.contains(getString(R.string.ok))) {
						String string = jsonObject.getString("content");
						
						WebSettings settings = wvSafeguard.getSettings();
						settings.setJavaScriptEnabled(true);
						settings.setDefaultFontSize(16 - (int) tvName.getTextSize() / 16);
						Log.v("gui", "__________textSize :   " + (16 - (int) tvName.getTextSize() / 16));
						
						wvSafeguard.loadDataWithBaseURL(null, string, "text/html", "utf-8", null);
						wvSafeguard.setWebChromeClient(new WebChromeClient());
						
						isSecurityAssurance = false;
						
					} else {
						CorrespondingResponseUtil.isCorrespondingResponse(ProductDetailActivity.this, content);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Failures are only logged; the tab stays blank and the flag stays set, so the
				// next tap retries.
				Log.d("gui", "onFailure() :   " + content);
			}
		});
	}
	
	private void initPopupWindow() {
		// Built on first use and reused afterwards; the password views and the ets array are
		// assigned only here.
		if (pwDealPassword == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_deal_password_input, null);
			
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
			view.findViewById(R.id.v_empty_deal_password).setOnClickListener(this);
			
			et1 = (EditText) view.findViewById(R.id.tv_1);
			et2 = (EditText) view.findViewById(R.id.tv_2);
			et3 = (EditText) view.findViewById(R.id.tv_3);
			et4 = (EditText) view.findViewById(R.id.tv_4);
			et5 = (EditText) view.findViewById(R.id.tv_5);
			et6 = (EditText) view.findViewById(R.id.tv_6);
			ets = new EditText[]{et1, et2, et3, et4, et5, et6};
			
			((BankTableView) view.findViewById(R.id.btv_1)).setOnClickListener(listener);
			((BankTableView) view.findViewById(R.id.btv_2)).setOnClickListener(listener);
			((BankTableView) view.findViewById(R.id.btv_3)).setOnClickListener(listener);
			((BankTableView) view.findViewById(R.id.btv_4)).setOnClickListener(listener);
			
			pwDealPassword = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// Dismissal calls this activity's onDismiss, which resets the boxes and re-enables
			// bClick.
			pwDealPassword.setOnDismissListener(this);
			pwDealPassword.setAnimationStyle(R.style.popup_fade_anim);
			pwDealPassword.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// Shown anchored to v_pw_support at zero offset, and ml's animation restarts on every
		// show.
		pwDealPassword.showAsDropDown(findViewById(R.id.v_pw_support), 0, 0);
		ml.animation(this);
	}

	private void initPWPurchaseMoney() {
		// Built once, so initPopupView and its finalMaxAstrict calculation run only on the first
		// open, and the same input view is reused on later opens.
		if (pwPurchaseMoney == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.popup_window_product_purchase, null);
			initPopupView(view);
			
			pwPurchaseMoney = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			pwPurchaseMoney.setAnimationStyle(R.style.popup_fade_anim);
			pwPurchaseMoney.setBackgroundDrawable(new BitmapDrawable());
			pwPurchaseMoney.setOnDismissListener(pwPurchaseMoneyListener);
		}
		
		pwPurchaseMoney.showAsDropDown(findViewById(R.id.v_pw_support), 0, 0);
	}
	
	/**
	 * Empty listener for the amount popup; unlike the password popup, closing it resets nothing.
	 */
	private PopupWindow.OnDismissListener pwPurchaseMoneyListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
		}
	};
	
	private void initPopupView(View view) {
		view.findViewById(R.id.v_empty_purchase_money).setOnClickListener(this);
		
		etPurchaseMoney = (EditText) view.findViewById(R.id.et_purchase_money);
		tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
		tvYieldToMaturity = (TextView) view.findViewById(R.id.tv_yield_to_maturity);
		
		tvServiceAgreement = (TextView) view.findViewById(R.id.tv_service_agreement);
		tvProductContract = (TextView) view.findViewById(R.id.tv_product_contract);
		tvServiceAgreement.setOnClickListener(this);
		tvProductContract.setOnClickListener(this);
		
		// The upper bound is the smaller of the per-order maximum and the remaining amount, and
		// the hint shows it together with the minimum.
		finalMaxAstrict = maxOrderMoney < residueMoney ? maxOrderMoney : residueMoney;
		etPurchaseMoney.setHint("请输入金额: " + minOrderMoney + "~" + finalMaxAstrict + "元");
		etPurchaseMoney.addTextChangedListener(this);
		
		bSure = (Button) view.findViewById(R.id.b_sure);
		bSure.setOnClickListener(this);
		
		// Confirm starts disabled and half transparent until onTextChanged accepts an amount.
		bSure.setEnabled(false);
		bSure.setAlpha(0.5f);
	}
	
	/**
	 * Handles the password keypad: 清空 empties all boxes, ← empties the last filled box, and any
	 * other key text goes into the first empty box.
	 */
	private BankTableView.OnClickListener listener = new BankTableView.OnClickListener() {
		
		@Override
		public void onClick(String text) {
			if (text.equals("清空")) {
				for (int i = ets.length - 1; i >= 0; i--) {
					ets[i].setText("");
				}
				
				return;
			}
			
			if (text.equals("←")) {
				// Searching backwards finds the last filled box; with boxes 1 to 4 filled, box 4
				// is emptied.
				for (int i = ets.length - 1; i >= 0; i--) {
					if (ets[i].getText().length() > 0) {
						ets[i].setText("");
						
						break;
					}
				}
				
				return;
			} 
			
			// Digits fill left to right: with three boxes filled, the next key goes into box 4.
			for (int i = 0; i < ets.length; i++) {
				if (ets[i].getText().length() < 1) {
					ets[i].setText(text);
					
					// Filling the sixth box submits at once: bClick is disabled, the request is
					// sent, and the keypad gives way to the checking animation.
					if (i == ets.length - 1) {
						setEnabled(bClick, false);
						
						executePurchase();
						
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

		// Posts the order with the product id, moneyResult as the amount, the six-box password and
		// the access token, then drives the password popup from the reply.
		private void executePurchase() {
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			
			String userAccessToken = userInfo.getUserAccessToken();
			// Same id extra and fallback as requestData.
			int productId = getIntent().getIntExtra("id", 1);
			
			RequestParams params = new RequestParams("pdtId", productId, "amount", moneyResult, "tradePwd", getPassword(), "userAccessToken", userAccessToken);
			Log.d("gui", "url :   " + Constants.URL_BUY_PDT + "&pdtId=" + productId + "&amount=" + moneyResult);
			
			asyncHttpClient.post(Constants.URL_BUY_PDT, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.d("gui", "onSuccess() :   " + content);
					
					try {
						JSONObject jsonObject = new JSONObject(content);
						// On ok, ml is hidden and the loading circle plays;
						// circleAnimatorEndListner completes the flow when the animation ends.
						if (content.contains(getString(R.string.ok))) {
							ml.setVisibility(View.GONE);
							lcv.loadCircle();
							lcv.setVisibility(View.VISIBLE);
							lcv.addCircleAnimatorEndListner(circleAnimatorEndListner);
							tvDealStatus.setText("校检成功");
							
						} else if (content.contains("密码校验失败")) {
							// A password-check failure keeps the popup open and swaps the
							// animation for the fail panel, with retry and find-password buttons.
							llAnim.setVisibility(View.GONE);
							rlFail.setVisibility(View.VISIBLE);
							
							// 取错误信息中“试”字后的一位数字作为剩余重试次数
							String errMsg = jsonObject.getString("errMsg");
							tvFailPrompt2.setText("您还可以重试" + errMsg.substring(
									errMsg.indexOf("试") + 1, errMsg.indexOf("试") + 2) + "次\n超出次数账户将会被锁定");
							
						} else {
							// Any other reply closes the popup; the buy-fail screen opens with
							// request code 0 only when CorrespondingResponseUtil returns false.
							if (!CorrespondingResponseUtil.isCorrespondingResponse(ProductDetailActivity.this, content)) {
								pwDealPassword.dismiss();
								
								startActivityForResult(new Intent(ProductDetailActivity.this, ProductBuyFailActivity.class), 0);
							} else {
								pwDealPassword.dismiss();
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						// A body that is not JSON also closes the popup, with no fail screen.
						pwDealPassword.dismiss();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Log.d("gui", "onFailure() :   " + content);
					
					// A network failure closes the popup first, then applies the same fail-screen
					// rule as a non-ok reply.
					pwDealPassword.dismiss();
					
					if (!CorrespondingResponseUtil.isCorrespondingResponse(ProductDetailActivity.this, content)) {
						startActivityForResult(new Intent(ProductDetailActivity.this, ProductBuyFailActivity.class), 0);
					}
				}
				
			}
			);
		}
	};
	
	/**
	 * Runs when the success circle ends: it closes the popup, asks userInfo to refresh with no
	 * listener, detaches itself, opens the success screen with the product's yield start and
	 * expiry dates, and finishes this activity.
	 */
	private LoadingCircleView.OnDoneCircleAnimListner circleAnimatorEndListner = new LoadingCircleView.OnDoneCircleAnimListner() {
		@Override
		public void onCircleDone() {
			try {
				pwDealPassword.dismiss();
				
				// 通知UserInfo更新
				userInfo.requestOtherData(null);
				
				lcv.removeCircleAnimatorEndListner();
				
				Intent intent = new Intent(ProductDetailActivity.this, ProductBuySuccessActivity.class);
				intent.putExtra("yieldStartDt", jsonObject.getString("yieldStartDt"));
				intent.putExtra("expireDt", jsonObject.getString("expireDt"));
				startActivity(intent);
				
				// finish runs after startActivity, so the success screen is not stacked on top of
				// this detail screen.
				finish();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds the term label from cycle and cycleUnit: Y, M and D map to 年, 个月 and 天, and any other
	 * unit is appended unchanged, e.g. cycle 3 with unit W gives 3W.
	 */
	private String getCycle() throws JSONException {
		String unit = jsonObject.getString("cycleUnit");
		if (unit.equals("Y")) {
			unit = "年";
			
		} else if (unit.equals("M")) {
			unit = "个月";
			
		} else if (unit.equals("D")) {
			unit = "天";
		}
		
		return jsonObject.getString("cycle") + unit;
	}
	
	/**
	 * Converts the term to days using 365-day years and 30-day months: 2 Y gives 730 and 6 M gives
	 * 180, while D and other units keep the number. On a JSON error it returns 0, or the cycle if
	 * that was already read.
	 */
	private int getCycleForDay() {
		int cycle = 0;
		try {
			cycle = jsonObject.getInt("cycle");
			String unit = jsonObject.getString("cycleUnit");
			if (unit.equals("Y")) {
				cycle *= 365;
				
			} else if (unit.equals("M")) {
				cycle *= 30;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cycle;
	}
	
	@Override
	public void OnScroll() {
		// Lower-panel views are looked up on the first scroll only; until then the tab fields, web
		// views and list stay null.
		if (isFirst) {
			tvProductDetail = (TextView) findViewById(R.id.tv_product_detail);
			tvProjectSummarize = (TextView) findViewById(R.id.tv_project_summarize);
			tvSecurityAssurance = (TextView) findViewById(R.id.tv_security_assurance);
			tvInvestmentList = (TextView) findViewById(R.id.tv_investment_list);
			
			iBelowDetail = findViewById(R.id.i_product_detail_1);
			iBelowSummarize = findViewById(R.id.i_product_detail_2);
			iBelowSafeguard = findViewById(R.id.i_product_detail_3);
			iBelowInvestmentList = findViewById(R.id.i_product_detail_4);
			
			tvProductDetail.setOnClickListener(this);
			tvProjectSummarize.setOnClickListener(this);
			tvSecurityAssurance.setOnClickListener(this);
			tvInvestmentList.setOnClickListener(this);
			
			// initBelowDetail copies the upper card's current labels, so it needs initData to have
			// run; the container is made visible only in the detail request's success path.
			initBelowDetail();
			
			isFirst = false;
			
			// Both panels hold a WebView with the same id R.id.wv, so each one is found inside its
			// own panel rather than from the activity root.
			wvSummarize = (WebView) iBelowSummarize.findViewById(R.id.wv);
			
			wvSafeguard = (WebView) iBelowSafeguard.findViewById(R.id.wv);
			lvInvestment = (ListView) iBelowInvestmentList.findViewById(R.id.lv_investment);
		}
	}
	
	/**
	 * Fills the detail panel: four lines copy the upper card labels, and the rest read type,
	 * totalMoney and the two dates from the product JSON.
	 */
	private void initBelowDetail() {
		((TextView) findViewById(R.id.view1_tv_product_name)).setText("产品名称：" + tvName.getText());
		
		((TextView) findViewById(R.id.view1_tv_product_deadline)).setText("产品期限：" + tvProductDeadline.getText());
		
		((TextView) findViewById(R.id.view1_tv_purchase_money)).setText("起购金额：" + tvPurchaseMoney.getText());
		
		((TextView) findViewById(R.id.view1_tv_annual_yield)).setText("预计年化收益率：" + tvNianHuaShouYi.getText() + "%");
		
		// A missing field stops the remaining lines in this block but keeps the four lines already
		// copied.
		try {
			((TextView) findViewById(R.id.view1_tv_product_type)).setText("产品类型：" + jsonObject.getString("type"));
			((TextView) findViewById(R.id.view1_tv_product_scale)).setText("产品规模：" + jsonObject.getInt("totalMoney") + "元");
			
			((TextView) findViewById(R.id.view1_tv_value_date)).setText("起息日：" + jsonObject.getString("yieldStartDt"));
			((TextView) findViewById(R.id.view1_tv_due_date)).setText("到期日：" + jsonObject.getString("expireDt"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	/**
	 * Validates the amount on every edit. Empty input, an amount below the minimum, above
	 * finalMaxAstrict or not a multiple of minOrderMoney disables confirm and shows 0.00元;
	 * otherwise confirm is enabled and the projected yield is shown.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		tvPrompt.setVisibility(View.GONE);
		if (s.length() > 0) {
			// moneyResult is updated even for invalid amounts, and it keeps its last value when
			// the input is emptied.
			moneyResult = Long.parseLong(s.toString());
			if (moneyResult >= minOrderMoney) {
				
				if (moneyResult > finalMaxAstrict) {
					
					tvPrompt.setVisibility(View.VISIBLE);
					tvPrompt.setText("购买金额不能高于" + finalMaxAstrict + "元");
					
					setEnabled(bSure, false);
					tvYieldToMaturity.setText("0.00元");
					
				} else {
					// With a minimum of 100 and a cap of 5000: 250 fails this multiple check, 300
					// passes, 50 is below the minimum and 6000 is above the cap.
					if (moneyResult % minOrderMoney != 0) {
						tvPrompt.setVisibility(View.VISIBLE);
						tvPrompt.setText("购买金额需为" + minOrderMoney + "的倍数");
						
						setEnabled(bSure, false);
						tvYieldToMaturity.setText("0.00元");
						
					} else {
						setEnabled(bSure, true);
						
						tvYieldToMaturity.setText(getYieldToMaturity(moneyResult) + "元");
					}
				}
				
			} else {
				tvPrompt.setVisibility(View.VISIBLE);
				tvPrompt.setText("起购金额不能低于" + minOrderMoney + "元");
				
				setEnabled(bSure, false);
				tvYieldToMaturity.setText("0.00元");
			}
			
		} else {
			setEnabled(bSure, false);
			tvYieldToMaturity.setText("0.00元");
		}
	}
	
	/**
	 * Joins the six boxes in order into the password string.
	 */
	private String getPassword() {
		StringBuffer sb = new StringBuffer();
		
		for (EditText et : ets) {
			sb.append(et.getText());
		}
		
		return sb.toString();
	}
	
	/**
	 * Called when the password popup closes by any route; it re-enables bClick (disabled on the
	 * sixth digit) and resets the boxes and panels so the next open starts at the keypad.
	 */
	@Override
	public void onDismiss() {
		setEnabled(bClick, true);
		
		for (int i = ets.length - 1; i >= 0; i--) {
			ets[i].setText("");
		}
		
		llKeyboard.setVisibility(View.VISIBLE);
		llAnim.setVisibility(View.GONE);
		rlFail.setVisibility(View.GONE);
	}
	
	/**
	 * Multiplies amount and rate as BigDecimals built from their string forms, then scales that
	 * yearly figure by the term: 10000 at 0.08 for 6 M gives 800 / 12 * 6 = 400. Unknown units
	 * keep the yearly figure.
	 */
	private String getYieldToMaturity(long money) {
		BigDecimal m = new BigDecimal(String.valueOf(money));
		BigDecimal n = new BigDecimal(String.valueOf(nianHuaShouYi));
		BigDecimal r = m.multiply(n);
		
		double nianShouYi = r.doubleValue();
		try {
			int cycle = jsonObject.getInt("cycle");
			String unit = jsonObject.getString("cycleUnit");
			if (unit.equals("Y")) {
				nianShouYi = nianShouYi * cycle;
				
			} else if (unit.equals("M")) {
				nianShouYi = nianShouYi / 12 * cycle;
				
			} else if (unit.equals("D")) {
				nianShouYi = nianShouYi / 365 * cycle;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			
		} catch (Throwable e) {
		}
		
		return NumberUtil.format2(nianShouYi);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Switches on the result code only, so the same handling applies to the top-up (100) and
		// buy-fail (0) requests.
		switch (resultCode) {
		case Constants.SUCCESS:
			Log.d("gui", "ProductDetailActivity____onActivityResult :  " + "Constants.SUCCESS");
			
			// Refreshes user info with this activity as the listener, whose callback body here is
			// empty.
			userInfo.requestOtherData(this);
			break;
			
		case Constants.FINISH:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void measureView(final View view) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself before reporting, so the height is sent once, after
				// the first layout pass.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				svcParent.notifyActionBarHeight(view.getMeasuredHeight());
			}
		});
	}
	
	@Override
	public void onDataChangeListener() {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// ml is assigned only when the password popup is built, so the check on pwDealPassword
		// guards ml.
		if (pwDealPassword != null) {
			ml.cancelAnim();
		}
		
		unregisterReceiver(dataUpdateReceiver);
	}
}
