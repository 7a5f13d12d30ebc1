/*
 * Shows one unpaid investment order, fetched with the id in the launching bundle, along with a
 * countdown to its expiry and buttons to pay, cancel or open the product page. handleExtras stores
 * investmentId, and bindViews sends getUnfinishedDqDetail. On success the response is kept in
 * payment, and showPaymentDetail fills the labelled rows and starts a one-second Timer. The timer
 * task and the click handler share remainingSeconds: the task lowers it each tick and makes the
 * pay button unclickable once it drops below zero, while the pay click refuses when it is zero or
 * less. Paying opens TransferMoneyTipActivity or PayPCActivity depending on the order's income
 * type; a confirmed cancel posts an event and closes the screen.
 */
package com.fenvator.bank.view.assets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.PendingPayMentBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.CancleOrderEvent;
import com.fenvator.bank.utils.MathUtils;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.pay.PayPCActivity;
import com.fenvator.bank.view.pay.TransferMoneyTipActivity;
import com.fenvator.bank.view.webview.WebViewInvestmentActivity;
import com.fenvator.bank.widget.CancleOrderDialog;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 待支付
 */
public class PendingPaymentActivity extends BaseAppActivity {

    @BindView(R.id.assets_tx_time_count_down)
    TextView mAssetsTxTimeCountDown;
    @BindView(R.id.assets_tx_pending_pay)
    TextView mAssetsTxPendingPay;
    @BindView(R.id.adapter_item_payout_name)
    CommonTextView mAdapterItemPayoutName;
    @BindView(R.id.assets_line)
    View mAssetsLine;
    @BindView(R.id.assets_tx_investment_amount)
    TextView mAssetsTxInvestmentAmount;
    @BindView(R.id.assets_tx_term_of_investment)
    TextView mAssetsTxTermOfInvestment;
    @BindView(R.id.assets_tx_expected_return)
    TextView mAssetsTxExpectedReturn;
    @BindView(R.id.assets_tx_expected_annualized)
    TextView mAssetsTxExpectedAnnualized;
    @BindView(R.id.assets_line2)
    View mAssetsLine2;
    @BindView(R.id.assets_tx_order_number)
    TextView mAssetsTxOrderNumber;
    @BindView(R.id.assets_tx_submission_time)
    TextView mAssetsTxSubmissionTime;
    @BindView(R.id.layout_top_pending_payment)
    RelativeLayout mLayoutTopPendingPayment;
    @BindView(R.id.pending_btn_to_payment)
    Button mPendingBtnToPayment;

    /**
     * One Timer is created per activity; it is cancelled in onDestroy and again when the countdown
     * runs out.
     */
    Timer timer = new Timer();
    TimerTask countDownTask = new TimerTask() {
        @Override
        public void run() {
            // The task runs on the Timer's own thread, so the decrement and every view change are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 更新UI，比如显示新的时间

                    remainingSeconds--;

                    // The value is lowered before this check. Starting from 2, the first tick
                    // shows 1 and the second shows 0; only the third reaches -1, greys the button,
                    // shows 00:00:00 and cancels the timer.
                    if(remainingSeconds < 0) {
                        mPendingBtnToPayment.setClickable(false);
                        mPendingBtnToPayment.setBackgroundColor(getResources().getColor(R.color.ce3e3e3));
                        mAssetsTxTimeCountDown.setText("00:00:00");

                        //销毁定时器
                        timer.cancel();
                    } else {
                        // formatDurationWithUnits is given milliseconds, hence the multiplication
                        // by 1000.
                        String countdownText = ToolsUtil.formatDurationWithUnits(remainingSeconds*1000);
                        mAssetsTxTimeCountDown.setText(""+countdownText);
                    }
                }
            });
        }
    };
    /**
     * Whole seconds left until the order expires; set from the fetched expiry time, then lowered
     * by countDownTask.
     */
    private long remainingSeconds;

    private String investmentId;
    /**
     * Holds the last fetched order; the click handler reads its product, amount and income type
     * from here.
     */
    private PendingPayMentBean payment;

    @Override
    protected void handleExtras(Bundle bundle) {
        investmentId = bundle.getString("InvestmentId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pending_payment;
    }

    @Override
    public void setupTopBar() {
        topBar.setVisibility(View.VISIBLE);
        topBar.setTitle("待支付").setDividerVisible(true);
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
        fetchPaymentDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both stops ticks that would otherwise keep touching the views after the
        // activity is gone.
        timer.cancel();
        countDownTask.cancel();
    }

    @OnClick({R.id.adapter_item_payout_name, R.id.pending_btn_cancel_order, R.id.pending_btn_to_payment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.adapter_item_payout_name:
                openProductWebView(payment);
                break;
            case R.id.pending_btn_cancel_order:
                showCancelOrderDialog();
                break;
            case R.id.pending_btn_to_payment:
                // Zero or fewer seconds means the order has lapsed, so a toast is shown and no
                // payment screen opens.
                if(remainingSeconds <= 0) {
                    Toast.makeText(this,"订单已过期！",Toast.LENGTH_LONG).show();
                } else {
                    // The transfer branch passes the product name as the title and chargeOrBuy
                    // "pending". The other branch sends the amount as plain text with "buy" and no
                    // title.
                    if("转账支付".equals(payment.getIncomeTypes())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", payment.getProductName());
                        bundle.putString("investmentMoey", ""+new BigDecimal(payment.getBuyAmount()));
                        bundle.putString("investmentOrderId", payment.getInvestmentId());
                        bundle.putString("chargeOrBuy", "pending");
                        navigateTo(TransferMoneyTipActivity.class,bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("investmentMoey", ""+payment.getBuyAmount());
                        bundle.putString("investmentOrderId", payment.getInvestmentId());
                        bundle.putString("chargeOrBuy", "buy");
                        navigateTo(PayPCActivity.class, bundle);
                    }
                }
                break;
        }
    }

    /**
     * 打开产品详情界面
     */
    private void openProductWebView(PendingPayMentBean bean) {
        Bundle bundle = new Bundle();
        // The detail URL is the fixed product base URL with the product id appended. The state
        // "-1" and the current time as onsale time are passed along as they stand.
        bundle.putString("url", UrlConstant.fixedProductDetailUrl + bean.getProductId());
        bundle.putString("productId", bean.getProductId());
        bundle.putString("title", bean.getProductName());
        bundle.putString("state", "-1");
        bundle.putString("onsaleTime", "" + System.currentTimeMillis());

        navigateTo(WebViewInvestmentActivity.class, bundle);
    }

    private void showCancelOrderDialog() {
        new CancleOrderDialog.Builder(this)
                .setTitle("确定要取消订单吗？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })

                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only the positive button starts the cancel request; the negative
                                // one just closes the dialog.
                                cancelOrder();
                            }
                        }).create()
                .show();
    }

    /**
     * Cancels by the investmentId from the bundle, not by the id held in payment.
     */
    private void cancelOrder() {
        RxHttpUtils.createApi(ApiServer.class)
                .cancelOrder(investmentId)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<BaseResponse>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        // Posting CancleOrderEvent on the default bus lets any registered
                        // subscriber react before this screen finishes.
                        EventBus.getDefault().post(new CancleOrderEvent());
                        finish();
                    }
                });
    }

    private void fetchPaymentDetail() {
        RxHttpUtils.createApi(ApiServer.class)
                .getUnfinishedDqDetail(investmentId)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<PendingPayMentBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(PendingPayMentBean response) {
                        // Stored before the rows are drawn, so the click handler can use the order
                        // once it has arrived.
                        payment = response;
                        showPaymentDetail(response);
                    }
                });
    }

    private void showPaymentDetail(PendingPayMentBean item) {
        mLayoutTopPendingPayment.setVisibility(View.VISIBLE);

        String expiredTime = item.getExpiredTime();
        // The expiry time arrives as a string and is parsed into a long before the difference is
        // taken.
        long expiredTimeMillis = Long.parseLong(expiredTime);
        // Integer division drops any part of a second; a difference of 125500 gives 125.
        remainingSeconds = ToolsUtil.getTimeDifference(expiredTimeMillis) / 1000;
        // Only a positive remainder starts the timer, with the first tick after one second and
        // then one every second. At exactly zero the text is fixed at 00:00:00; below zero the
        // countdown text is left as it is.
        if(remainingSeconds > 0) {
            String countdownText = ToolsUtil.formatDurationWithUnits(ToolsUtil.getTimeDifference(expiredTimeMillis));
            mAssetsTxTimeCountDown.setText(countdownText);
            timer.schedule(countDownTask, 1000, 1000);
        } else if(remainingSeconds == 0) {
            mAssetsTxTimeCountDown.setText("00:00:00");
        }

        //投资金额
        String buyAmount = VerifyUtils.formatGroupedTwoDecimals(item.getBuyAmount());
        // Each row shows its label in grey through Html.fromHtml and separates it from the value
        // with tabs.
        String buyAmountText = "<font color='#b3b7ba'>投资金额</font>\t\t\t￥" + buyAmount;
        mAssetsTxInvestmentAmount.setText(Html.fromHtml(buyAmountText));

        //投资期限
        String investmentTermText = "<font color='#b3b7ba'>投资期限</font>\t\t\t" + item.getDay() + "天";
        mAssetsTxTermOfInvestment.setText(Html.fromHtml(investmentTermText));

        //预期收益
        String expectedAmount = VerifyUtils.formatGroupedTwoDecimals(item.getExpectedAmount());
        String expectedAmountText = "<font color='#b3b7ba'>预期收益</font>\t\t\t￥" + expectedAmount;
        mAssetsTxExpectedReturn.setText(Html.fromHtml(expectedAmountText));

        //预期年化
        item.getBasicAmount();
        StringBuffer expectedAnnual = new StringBuffer();
        // The rates are multiplied by 100 before a percent sign is added. Act and vip rates add a
        // "+" segment only when non-zero, so scaled values of 6.5 and 1.0 read "6.5%+1.0%".
        double basicRate = MathUtils.multiply2(item.getBasicRate(), 100.0);
        double actRate = item.getActRate();
        double vipRate = item.getVipRate();
        expectedAnnual.append(basicRate + "%");
        if (actRate != 0) {
            actRate = MathUtils.multiply2(actRate, 100.0);
            expectedAnnual.append("+" + actRate  + "%");
        }
        if (vipRate != 0) {
            vipRate = MathUtils.multiply2(vipRate, 100.0);
            expectedAnnual.append("+" + vipRate  + "%");
        }
        String expectedAnnualText = "<font color='#b3b7ba'>预期年化</font>\t\t\t" + expectedAnnual;
        mAssetsTxExpectedAnnualized.setText(Html.fromHtml(expectedAnnualText));

        //订单编号
        String investmentId = item.getInvestmentId();
        String orderCodeText = "<font color='#b3b7ba'>订单编号</font>\t\t\t" + investmentId;
        mAssetsTxOrderNumber.setText(Html.fromHtml(orderCodeText));

        //提交时间
        String buyDate = item.getBuyDate();
        String buyDateText = "<font color='#b3b7ba'>提交时间</font>\t\t\t" + buyDate;
        mAssetsTxSubmissionTime.setText(Html.fromHtml(buyDateText));

        //底部合计
        String incomeTypes = item.getIncomeTypes();
        // The footer puts the income type text directly before the grouped two-decimal amount.
        mAssetsTxPendingPay.setText(incomeTypes + "￥" + VerifyUtils.formatGroupedTwoDecimals(item.getBuyAmount()));

        mAdapterItemPayoutName.setLeftTextString(item.getProductName());
    }

}
