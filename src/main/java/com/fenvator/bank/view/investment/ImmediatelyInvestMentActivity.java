/*
 * Screen for investing in one product: the user types an amount, sees the expected profit, can
 * redeem an exchange code for an extra rate, and places an order. bindViews registers the
 * listeners and then requests the product terms, which fill the rate, term and limit fields that
 * the listeners, validation and profit math read afterwards. Amount edits recompute expectedProfit
 * and collapse any redeemed coupon panel, and redeeming a code computes couponProfit. While the
 * coupon box is on, the profit shown is the sum of the two. Submitting checks the start amount and
 * increment, posts an order and passes the returned order id to the payment screen.
 */
package com.fenvator.bank.view.investment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.InvestmentBean;
import com.fenvator.bank.bean.VipCouponCodeBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.MathUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.utils.ViewUtils;
import com.fenvator.bank.view.pay.PayMethodActivity;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 投资本金投标
 */
public class ImmediatelyInvestMentActivity extends BaseAppActivity {

    /**
     * Amount in whole units, parsed with Integer.parseInt by the listeners and the submit handler;
     * it is also sent when a code is redeemed and used in the coupon profit.
     */
    @BindView(R.id.et_investment_money)
    EditText mInvestmentMoney;
    /**
     * Enabled or disabled by the amount and agreement listeners; shows its loading state from
     * submit until the order call returns.
     */
    @BindView(R.id.btn_button)
    LoadingButton mBtnButton;
    /**
     * Agreement box whose checked state is one of the conditions for enabling the submit button.
     */
    @BindView(R.id.cb_checkbox_message)
    CheckBox mCbCheckboxMessage;
    @BindView(R.id.tv_product_contract)
    TextView mTvProductContract;
    /**
     * Holds the limit or rule message for the typed amount; cleared when the amount is empty,
     * within limits, or an order succeeds.
     */
    @BindView(R.id.error_msg_tip_tv)
    TextView errorMsgTipTv;
    /**
     * Code field sent as plannerCode on redemption; whether it is empty decides if the redeem
     * button is active and if the coupon box does anything.
     */
    @BindView(R.id.et_exchange)
    EditText etExchange;

    /**
     * Read from the extras; used both to load the terms and as targetId of the order.
     */
    private String productId;
    private String targetName;
    /**
     * Term from the product terms, multiplied into both profit calculations and sent as term when
     * a code is redeemed.
     */
    private int investDays;
    private int minAmount; // 起投金额(元)
    private int unitAmount; //递增金额
    /**
     * Base profit, (dayRate + activityDayRate) × investDays × amount, recomputed on each amount
     * change and kept apart from couponProfit so the coupon box can add or drop the coupon part.
     */
    private double expectedProfit;
    /**
     * Amounts above this or upperAmount disable submit. Both are cast to int in the messages, so a
     * limit of 20000.5 is shown as 20000.
     */
    private double remainAmount;
    private double upperAmount;
    /**
     * Yearly rates are fractions and are multiplied by 100 before formatting for display, so 0.065
     * becomes 6.5 followed by a percent sign.
     */
    private double yearRate;
    private double activityRate;
    /**
     * Daily rates used only in the profit math; their sum is the daily rate applied to the amount.
     */
    private double dayRate;
    private double activityDayRate;
    /**
     * Extra rates returned by a redeemed code: the yearly one is shown as a percent number, the
     * daily one feeds couponProfit.
     */
    private double appendYearRate;
    private double appendDayRate;
    /**
     * Computed from the amount at redemption time and not recomputed afterwards; the amount
     * listener hides the coupon panel whenever the amount changes instead.
     */
    private double couponProfit;
    /**
     * Decides whether investProduct sends exchangeCouponId; starts true and changes only through
     * the coupon box while a code is typed.
     */
    private boolean useExchangeCoupon = true;

    @BindView(R.id.cb_select)
    CheckBox mCbSelect;
    @BindView(R.id.layout_exchange_coupon_info)
    RelativeLayout mLayoutExchangeCouponInfo;
    @BindView(R.id.tv_interest_rate_than)
    TextView mTvInterestRateThan;
    @BindView(R.id.tv_profit)
    TextView tvProfit;
    @BindView(R.id.tv_exchange)
    TextView mTvExchange;
    /**
     * Id of the last redeemed coupon, sent with the order.
     */
    private String actAutoId;
    /**
     * Set from the product terms. When true, loading shows the redeem section and each amount
     * change collapses the coupon info back to it.
     */
    private boolean canJoinAct = false;
    @BindView(R.id.layout_rate_gain)
    LinearLayout mLayoutRateGain;
    @BindView(R.id.layout_exchange_coupon)
    RelativeLayout mLayoutExchangeCoupon;
    @BindView(R.id.tv_interest_term)
    TextView mTvInterestTerm;
    @BindView(R.id.tv_interest_rate_gain)
    TextView mTvInterestRateGain;
    @BindView(R.id.tv_interest_rate_name)
    TextView mTvInterestRateName;

    @Override
    protected void handleExtras(Bundle bundle) {
        productId = bundle.getString("productId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_immediately_investment;
    }


    @Override
    public void setupTopBar() {
        topBar.setLeftVisible(true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }


    @Override
    public void bindViews(Context context) {

        // Listeners go in before the terms arrive, so until then every rate and limit is zero: an
        // amount typed in that window gets zero profit and, being above the zero limits, a
        // disabled submit.
        registerListeners();
        requestInvestmentDetail(productId);

    }

    /**
     * Loads product terms. The loading dialog is tied to the request, and a failure shows its
     * message and closes the screen, which cannot invest without the terms.
     */
    private void requestInvestmentDetail(String productId) {
        RxHttpUtils
                .createApi(ApiServer.class)
                .getInvestInfo(productId)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<InvestmentBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }


                    @Override
                    protected void doOnError(String message) {
                        showToast(message);
                        finish();
                    }

                    @Override
                    protected void onSuccess(InvestmentBean data) {
                        bindInvestmentInfo(data);
                    }
                });
    }

    /**
     * Copies the product terms into the fields that the listeners and validation read and fills
     * the header views.
     */
    private void bindInvestmentInfo(InvestmentBean data) {

        canJoinAct = data.isCanJoinAct();
        targetName = data.getTargetName();
        topBar.setTitle(targetName);
        yearRate = data.getYearRate();
        activityRate = data.getActivityRate();
        dayRate = data.getDayRate();
        activityDayRate = data.getActivityDayRate();
        remainAmount = data.getRemainAmount();
        upperAmount = data.getUpperAmount();

        String commonRate = VerifyUtils.formatTwoDecimals(yearRate * 100) + "%";

        // The activity rate is appended only when it is positive. The text is then the common
        // rate, a plus sign and the activity rate.
        if (MathUtils.subtract2(activityRate, 0) > 0) {
            String rate = commonRate + "+" + VerifyUtils.formatTwoDecimals(activityRate * 100) + "%";
            SpannableStringBuilder spannable = new SpannableStringBuilder(rate);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.c212629));
            ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.cf89e1d));
            // Spans split at commonRate.length(), so the base rate gets one color and everything
            // from the plus sign on gets the other.
            spannable.setSpan(span, 0, commonRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(span2, commonRate.length(), rate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvInterestRateGain.setText(spannable);
        } else {
            mTvInterestRateGain.setText(commonRate);
        }


        investDays = data.getInvestDays();
        minAmount = data.getMinAmount();
        unitAmount = data.getUnitAmount();
        mInvestmentMoney.setHint(minAmount + "元起," + unitAmount + "元的整数倍累加");

        mTvInterestTerm.setText("期限" + investDays + "天");

        // The redeem section is made visible here only when the product allows it; otherwise it
        // keeps its layout visibility.
        if (canJoinAct) {
            mLayoutExchangeCoupon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * One handler for the four views wired in the binding class. A click on the agreement box does
     * nothing here because its state is followed through RxBinding.
     */
    @OnClick({R.id.btn_button, R.id.cb_checkbox_message, R.id.tv_product_contract, R.id.tv_exchange})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_button:
                String investmentMoey = mInvestmentMoney.getText().toString().trim();
                // Submit checks start amount and increment here because the amount listener checks
                // only the upper and remaining limits. With min 100 and unit 50, an entered 230
                // fails, disables the button and shows the rule.
                if (!TextUtils.isEmpty(investmentMoey)) {
                    if (isValidAmount(Integer.parseInt(investmentMoey))) {
                        mBtnButton.startLoading();
                        investProduct(investmentMoey, productId);
                    } else {
                        ViewUtils.setButtonEnabled(mBtnButton, false);
                        errorMsgTipTv.setText("投资金额" + minAmount + "元起,且为" + unitAmount + "的整数倍");
                    }
                } else {
                    Toast.makeText(this, "请输入投资金额！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.cb_checkbox_message:
                break;
            case R.id.tv_product_contract:
                // Opens the contract page in the web view with a fixed url; "noShow" is passed as
                // the title extra.
                Bundle b = new Bundle();
                b.putString("url", UrlConstant.contractTransferUrl);
                b.putString("title", "noShow");
                navigateTo(WebViewActivity.class, b);
                break;
            case R.id.tv_exchange:
                // Sends the code, the term and the current amount; the response supplies the extra
                // rate. A failed redemption leaves the screen unchanged.
                String plannerCode = etExchange.getText().toString().trim();
                String buyAmount = mInvestmentMoney.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                map.put("plannerCode", plannerCode);
                map.put("term", investDays + "");
                map.put("buyAmount", buyAmount);
                RxHttpUtils
                        .createApi(ApiServer.class)
                        .tradeCoupon(map)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new CommonObserver<VipCouponCodeBean>() {
                            @Override
                            protected void doOnSubscribe(Disposable d) {
                                addDisposable(d);
                            }

                            @Override
                            protected void doOnError(String message) {

                            }

                            @Override
                            protected void onSuccess(VipCouponCodeBean data) {
                                bindCouponInfo(data);
                            }
                        });
                break;

        }
    }

    /**
     * Stores the redeemed coupon and computes its profit from the amount typed now, as
     * appendDayRate × investDays × amount in two MathUtils.multiply2 steps.
     */
    private void bindCouponInfo(VipCouponCodeBean data) {
        actAutoId = data.getActAutoId();
        appendYearRate = data.getAppendYearRate();
        appendDayRate = data.getAppendDayRate();
        couponProfit = MathUtils.multiply2(MathUtils.multiply2(appendDayRate, investDays), Double.parseDouble(mInvestmentMoney.getText().toString().trim()));

        mTvInterestRateThan.setText(VerifyUtils.formatTwoDecimals(MathUtils.multiply2(appendYearRate, 100)));
        // If the coupon box was unchecked, checking it here fires its listener, which sets
        // useExchangeCoupon to true while a code is typed.
        showExchangeCouponInfo(true);
    }


    /**
     * True when the amount reaches minAmount and exceeds it by whole increments. With min 100 and
     * unit 50, 250 passes because 150 % 50 = 0, and 230 fails because 130 % 50 = 30.
     */
    private boolean isValidAmount(int curAmount) {

        return curAmount >= minAmount && (curAmount - minAmount) % unitAmount == 0;
    }

    /**
     * Switches between the coupon info panel and the redeem section; showing also sets the profit
     * text to base plus coupon profit.
     */
    private void showExchangeCouponInfo(boolean show) {
        if (show) {
            tvProfit.setText("预期收益   " + VerifyUtils.formatTwoDecimals(expectedProfit + couponProfit) + "元");
            mCbSelect.setChecked(true);
            mLayoutExchangeCouponInfo.setVisibility(View.VISIBLE);
            mLayoutExchangeCoupon.setVisibility(View.GONE);
        } else {
            mLayoutExchangeCouponInfo.setVisibility(View.GONE);
            mLayoutExchangeCoupon.setVisibility(View.VISIBLE);
        }
    }

    private void registerListeners() {

        // RxBinding emits the current text when subscribed, so this also runs once at bind time
        // with the field's initial text.
        RxTextView.textChanges(mInvestmentMoney).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (canJoinAct) {
                    //每次改变投资金额时隐藏兑换券信息
                    showExchangeCouponInfo(false);
                }

                // Submit is first enabled from the agreement box, then the limit checks may
                // disable it again. The remaining check runs last, so with upper 50000, remaining
                // 20000 and 60000 typed, the remaining message is the one shown.
                if (TextUtils.isNotEmpty(charSequence.toString())) {
                    ViewUtils.setButtonEnabled(mBtnButton, mCbCheckboxMessage.isChecked());
                    int investmentMoney = Integer.parseInt(charSequence.toString());
                    expectedProfit = MathUtils.multiply2(MathUtils.multiply2(dayRate+activityDayRate, investDays), investmentMoney);
                    String expectedAmount = VerifyUtils.formatTwoDecimals(expectedProfit);
                    tvProfit.setText("预期收益   " + expectedAmount + "元");

                    if (investmentMoney > upperAmount) {
                        ViewUtils.setButtonEnabled(mBtnButton, false);
                        errorMsgTipTv.setText("单人投资上限为" + (int) upperAmount + "元");
                    } else {
                        errorMsgTipTv.setText("");
                    }
                    if (investmentMoney > remainAmount) {
                        ViewUtils.setButtonEnabled(mBtnButton, false);
                        errorMsgTipTv.setText("剩余可投资金额" + (int) remainAmount + "元");
                    }
                    // Typing an amount activates redeem only when a code is already present; the
                    // code listener covers typing them in the other order.
                    if (TextUtils.isNotEmpty(etExchange.getText().toString().trim())) {
                        mTvExchange.setBackgroundColor(getResources().getColor(R.color.cf89e1d));
                        mTvExchange.setClickable(true);
                    }
                } else {
                    // An empty amount deactivates redeem and submit and resets the message and
                    // profit text.
                    mTvExchange.setBackgroundColor(getResources().getColor(R.color.cb3b7b9));
                    mTvExchange.setClickable(false);
                    errorMsgTipTv.setText("");
                    tvProfit.setText("预期收益  0.00元");

                    ViewUtils.setButtonEnabled(mBtnButton, false);
                }
            }
        });

        RxCompoundButton.checkedChanges(mCbCheckboxMessage).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // The agreement checkbox can enable the button only while an amount within the
                // upper and remaining limits is entered. Unchecking it always disables the button.
                if (TextUtils.isNotEmpty(mInvestmentMoney.getText().toString().trim())) {
                    int investmentMoney = Integer.parseInt(mInvestmentMoney.getText().toString().trim());
                    ViewUtils.setButtonEnabled(mBtnButton, aBoolean && investmentMoney <= upperAmount && investmentMoney <= remainAmount);
                } else {
                    ViewUtils.setButtonEnabled(mBtnButton, false);
                }
            }
        });


        // Acts only while a code is typed: it records whether to use the coupon and switches the
        // profit between base and base plus coupon.
        RxCompoundButton.checkedChanges(mCbSelect).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (TextUtils.isNotEmpty(etExchange.getText().toString().trim())) {
                    useExchangeCoupon = aBoolean;
                    if (aBoolean) {
                        tvProfit.setText("预期收益   " + VerifyUtils.formatTwoDecimals(expectedProfit + couponProfit) + "元");

                    } else {
                        tvProfit.setText("预期收益   " + VerifyUtils.formatTwoDecimals(expectedProfit) + "元");
                    }
                }

            }
        });

        // Redeem is active only while both the code and the amount are non-empty.
        RxTextView.textChanges(etExchange).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (TextUtils.isNotEmpty(charSequence.toString())
                        && TextUtils.isNotEmpty(mInvestmentMoney.getText().toString().trim())) {
                    mTvExchange.setBackgroundColor(getResources().getColor(R.color.cf89e1d));
                    mTvExchange.setClickable(true);
                } else {
                    mTvExchange.setBackgroundColor(getResources().getColor(R.color.cb3b7b9));
                    mTvExchange.setClickable(false);
                }
            }
        });
    }


    /**
     * Builds the order request; the coupon id is added only when useExchangeCoupon is set.
     */
    private void investProduct(String investmentMoey, String productId) {

        Map<String, String> map = new HashMap<>();
        map.put("targetId", productId);

        map.put("investAmount", investmentMoey);
        if (useExchangeCoupon) {
            map.put("exchangeCouponId", actAutoId);
        }
        RxHttpUtils
                .createApi(ApiServer.class)
                .createInvestOrder(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }


                    @Override
                    protected void doOnError(String message) {
                        // Only the loading state is cleared, so the screen stays for another
                        // attempt.
                        mBtnButton.stopLoading();
                    }

                    @Override
                    protected void onSuccess(BaseResponse data) {

                        // The payment screen receives the product name, the amount string and the
                        // order id from the response; the loading state is cleared after
                        // navigation starts.
                        errorMsgTipTv.setText("");
                        Bundle b = new Bundle();
                        b.putString("title", targetName);
                        b.putString("investmentMoey", investmentMoey);
                        b.putString("investmentOrderId", data.getInvestmentOrderId());
                        navigateTo(PayMethodActivity.class, b);
                        mBtnButton.stopLoading();
                    }
                });
    }


}
