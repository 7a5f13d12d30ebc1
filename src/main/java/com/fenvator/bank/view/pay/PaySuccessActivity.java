/*
 * Result screen shown after a purchase. handleExtras reads the amount, dates and order id from the
 * launching bundle. If there is no order id, bindViews shows those values at once; otherwise it
 * asks the server for the order and shows the server's amount and dates instead. The Done button
 * and the back key both post a refresh event and return to the main screen.
 */
package com.fenvator.bank.view.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.OrderResultBean;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.base.widget.TopBar;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付成功页面
 */
public class PaySuccessActivity extends BaseAppActivity {
    @BindView(R.id.pay_money_tv)
    TextView payMoneyTv;
    @BindView(R.id.begin_date_tv)
    TextView beginDateTv;
    @BindView(R.id.end_date_tv)
    TextView endDateTv;

    /**
     * Filled by handleExtras before bindViews runs. orderId decides whether these values are shown
     * or replaced by a server lookup.
     */
    private String investmentMoney, beginDate, endDate, orderId;

    @Override
    protected void handleExtras(Bundle bundle) {
        // The amount arrives as a double and is turned into a string here. A missing key yields
        // 0.0, so investmentMoney becomes "0.0", never null.
        investmentMoney = String.valueOf(bundle.getDouble("investmentMoey"));
        beginDate = bundle.getString("beginDate");
        endDate = bundle.getString("endDate");
        orderId = bundle.getString("orderId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void setupTopBar() {
        topBar.setLeftVisible(false).setTitle("结果详情").setRightVisible(true)
                .setRightText("完成").setTopBarRightClickListener(new TopBar.OnTopBarRightClickListener() {
            @Override
            public void onRightClick() {
                // Done uses the same exit path as the back key.
                returnToMain();
            }
        });
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    /**
     * Posts a RefreshAssetsEvent so subscribers reload assets, then brings MainActivity forward
     * with extra home_page_open set to 2 and finishes this screen.
     */
    private void returnToMain() {
        EventBus.getDefault().post(new RefreshAssetsEvent());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("home_page_open", 2);
        // CLEAR_TOP removes any activities above an existing MainActivity; SINGLE_TOP lets that
        // instance receive the new intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void bindViews(Context context) {
        // without an order id the values passed in are shown directly
        if (TextUtils.isEmpty(orderId)){
            showResult(investmentMoney,beginDate,endDate);
        }else {
            queryOrderResult();
        }
    }

    /**
     * Fetches the order by orderId. The subscription is registered with the activity through
     * addDisposable, and the views are updated only on success.
     */
    private void queryOrderResult(){
        RxHttpUtils.createApi(ApiServer.class).getTradeOrder(orderId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<OrderResultBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        PaySuccessActivity.this.addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(OrderResultBean bean) {
                        // When the server reports a false result, the views keep their layout
                        // defaults.
                        if (bean.isResult()){
                            showResult(bean.getAmount(),bean.getBeginDate(),bean.getEndDate());
                        }
                    }
                });
    }

    /**
     * A null amount leaves the amount text untouched, while the dates are always written. A
     * non-numeric amount string makes Double.parseDouble throw NumberFormatException, e.g. "abc".
     */
    private void showResult(String money,String beginDate,String endDate){
        if (money!=null){
            payMoneyTv.setText("¥" + VerifyUtils.formatGroupedTwoDecimals(Double.parseDouble(money)));
        }
        beginDateTv.setText("开始计息：" + ToolsUtil.formatDate(beginDate));
        endDateTv.setText("到期日：" + ToolsUtil.formatDate(endDate));
    }

    /**
     * Back does not pop to the previous screen; it behaves like Done.
     */
    @Override
    public void onBackPressed() {
        returnToMain();
    }
}
