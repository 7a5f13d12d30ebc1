/*
 * Lets the user pick how to pay for an investment order, then carries the chosen route through.
 * bindViews loads the payment ways into a short list, and a footer expands it to the full list.
 * Item clicks move the single check mark and set payType. Submit sends payType to the server, and
 * on a true result it branches. Balance (0) checks for a trade password, verifies it in a dialog
 * and buys, then lands on the success or error screen. Bank card (100) recharges and may open a
 * web page, and 200 and 300 open the PC-payment and transfer screens.
 */
package com.fenvator.bank.view.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.BalanceTradeResultBean;
import com.fenvator.bank.bean.BindCardTradeResultBean;
import com.fenvator.bank.bean.PayMethodBean;
import com.fenvator.bank.view.pay.adapter.PayMethodAdapter;
import com.fenvator.bank.view.usercenter.SetTradePsdActivity;
import com.fenvator.bank.view.usercenter.ValidateIdentityActivity;
import com.fenvator.bank.view.webview.PayWebViewActivity;
import com.fenvator.bank.widget.CustomAlertDialog;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.PayPasswordDialog;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayMethodActivity extends BaseAppActivity {

    @BindView(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @BindView(R.id.pay_method_submit)
    LoadingButton payMethodSubmitBtn;

    /**
     * The adapter's backing list. It is changed in place and then followed by
     * notifyDataSetChanged, never replaced, and it holds only the rows currently shown.
     */
    private List<PayMethodBean.ResultsBean> payMethodItems = new ArrayList<>();
    private PayMethodAdapter adapter;
    /**
     * Read by submitPayment both for the request and to choose the next step, so it must stay in
     * step with the checked row.
     */
    private int payType;
    private String title;
    private String investmentMoney;
    private String investmentOrderId;
    /**
     * The full server response. The footer click copies all of its results into the shown list.
     */
    private PayMethodBean payMethodBean;
    /**
     * Created once and reused, so later submits and re-entries through onNewIntent show the same
     * dialog with a freshly set listener.
     */
    private PayPasswordDialog payPasswordDialog;

    @Override
    protected void handleExtras(Bundle extras) {
        // The same "investmentMoey" key is used when this class passes the amount on to
        // PayPCActivity, TransferMoneyTipActivity and PaySuccessActivity.
        investmentMoney = extras.getString("investmentMoey");
        investmentOrderId = extras.getString("investmentOrderId");
        title = extras.getString("title");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_method;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle(title);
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
        App.launchClass = this.getClass();
        // The footer reads payMethodBean, which stays null until showPayMethods stores a response.
        payMethodBean = null;
        // showPayMethods uses adapter, so this relies on the response arriving after the lines
        // below have created and attached it.
        loadPayMethods();
        adapter = new PayMethodAdapter(payMethodItems, this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows with isFlag() false cannot be picked, and a click on them changes nothing.
                // Example: tapping position 1 in [balance, card] checks card, unchecks balance and
                // sets payType to card's type.
                if (payMethodItems.get(position).isFlag()) {
                    // Every row is visited so that exactly one stays checked.
                    for (int i = 0; i < payMethodItems.size(); i++) {
                        if (i == position) {
                            payType = payMethodItems.get(i).getType();
                            payMethodItems.get(i).setChecked(true);
                        } else {
                            payMethodItems.get(i).setChecked(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        payMethodRv.setLayoutManager(layoutManager);
        payMethodRv.setAdapter(adapter);
    }

    private void addFooterLoadMore() {
        adapter.addFooterView(createFooterView(new View.OnClickListener() {
            @Override
            public void onClick(View footerView) {
                // Replaces the short list with all server results in server order. Rows with
                // isFlag() false are included; they show but cannot be picked.
                payMethodItems.clear();
                for (PayMethodBean.ResultsBean item : payMethodBean.getResults()) {
                    payMethodItems.add(item);
                }
                // The footer is removed after one use, so the list can be expanded only once.
                adapter.removeFooterView(footerView);
                adapter.notifyDataSetChanged();
            }
        }));
    }

    private void loadPayMethods() {
        Map<String, String> params = new HashMap<>();
        // The server returns the payment ways offered for this order.
        params.put("investmentOrderId", investmentOrderId);
        RxHttpUtils.createApi(ApiServer.class).queryPaymentWays(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<PayMethodBean>() {

                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // On failure nothing is shown, and no footer is added because only
                    // showPayMethods adds it.
                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(PayMethodBean methodBean) {
                        showPayMethods(methodBean);
                    }
                });
    }

    /**
     * Shows a short list first. If the first result is type 200 or 300, the first two results (or
     * the only one) are checked. Otherwise only the first is checked. Rows with isFlag() true are
     * added. The first result, when added, is pre-checked and sets payType.
     * payType stays at its default 0, the balance case, until some row sets it.
     */
    private void showPayMethods(PayMethodBean methodBean) {
        payMethodBean = methodBean;
        if (payMethodBean.getResults().size() > 0) {
            // Example: with types [200, 300, 0] all flagged, 200 shows checked and 300 unchecked,
            // and payType is 200. With [0, 100], only 0 shows, checked. If the first of [200, 300]
            // has isFlag() false, row 1 is added unchecked and payType stays 0.
            if (methodBean.getResults().get(0).getType() == 200 || methodBean.getResults().get(0).getType() == 300) {
                // Math.min keeps a single result from reading past the end of the list.
                for (int i = 0; i < Math.min(2, methodBean.getResults().size()); i++) {
                    PayMethodBean.ResultsBean resultsBean = methodBean.getResults().get(i);
                    if (resultsBean.isFlag()) {
                        payMethodItems.add(resultsBean);
                        if (i == 0) {
                            payMethodItems.get(i).setChecked(true);
                            payType = payMethodItems.get(i).getType();
                        }
                    }
                }
            } else {
                // Runs once; it only ever looks at index 0.
                for (int i = 0; i < 1; i++) {
                    PayMethodBean.ResultsBean resultsBean = methodBean.getResults().get(i);
                    if (resultsBean.isFlag()) {
                        payMethodItems.add(resultsBean);
                        payMethodItems.get(i).setChecked(true);
                        payType = payMethodItems.get(i).getType();
                    }
                }
            }
        }
        // The footer is added even when no row was shown, so the full list can still be reached.
        // With zero results, tapping it yields an empty list.
        addFooterLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On re-entry, the result of hasTradePassword chooses between the pay-password dialog
        // and the set-password prompt.
        if (hasTradePassword()) {
            showPayPasswordDialog();
        } else {
            showSetPasswordDialog();
        }
    }

    @OnClick(R.id.pay_method_submit)
    public void onViewClicked() {
        submitPayment();
    }

    private void submitPayment() {
        // payType is sent as it stands, which is 0 when no row was ever checked.
        RxHttpUtils.createApi(ApiServer.class).selectPaymentWay(investmentOrderId, payType)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {

                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        // A false result ends here, with no message, and the screen stays as it
                        // is.
                        if (response.isResult()) {
                            Bundle bundle = new Bundle();
                            // Every navigating branch carries the title. PayPCActivity uses it in
                            // setupTopBar.
                            bundle.putString("title", title);
                            switch (payType) {
                                case 0://余额支付
                                    // Only the balance path shows the spinner, and
                                    // checkTradePasswordSet stops it on both success and error.
                                    payMethodSubmitBtn.startLoading();
                                    checkTradePasswordSet();
                                    break;
                                case 100://银行卡充值
                                    bindCardPay();
                                    break;
                                case 200://电脑端支付
                                    // "buy" marks the flow as a purchase. PayPCErrorActivity uses
                                    // it to choose the "支付失败" wording over the recharge wording.
                                    bundle.putString("investmentMoey", investmentMoney);
                                    bundle.putString("investmentOrderId", investmentOrderId);
                                    bundle.putString("chargeOrBuy", "buy");
                                    navigateTo(PayPCActivity.class, bundle);
                                    break;
                                case 300://银行转账
                                    bundle.putString("investmentMoey", investmentMoney);
                                    bundle.putString("investmentOrderId", investmentOrderId);
                                    bundle.putString("chargeOrBuy", "buy");
                                    navigateTo(TransferMoneyTipActivity.class, bundle);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * A true answer means a trade password exists, which leads to the pay-password dialog.
     * Otherwise the user is prompted to set a password first.
     */
    private void checkTradePasswordSet() {
        RxHttpUtils.createApi(ApiServer.class).checkTransPwdExists()
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {

                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        payMethodSubmitBtn.stopLoading();
                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        if (response.isResult()) {
                            showPayPasswordDialog();
                        } else {
                            showSetPasswordDialog();
                        }
                        // Stopped after the dialog opens, so the button does not keep spinning
                        // while the password is typed.
                        payMethodSubmitBtn.stopLoading();
                    }
                });
    }

    private void showSetPasswordDialog() {
        new CustomAlertDialog.Builder(this)
                .setTitle("设置交易密码")
                .setMessage("第一次交易，请先设置交易密码")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("设置密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This activity stays underneath. A later return to it as a new intent runs
                // onNewIntent, which shows one of these two dialogs again.
                navigateTo(SetTradePsdActivity.class);
            }
        }).create().show();
    }

    private void showPayPasswordDialog() {
        if (payPasswordDialog == null) {
            payPasswordDialog = new PayPasswordDialog(this);
        }
        // The listener is set again on every show, so the same dialog instance keeps reporting to
        // this flow.
        payPasswordDialog.setListener(new PayPasswordDialog.PayDialogListener() {
            @Override
            public void onForgetPassword() {
                navigateTo(ValidateIdentityActivity.class);
            }

            @Override
            public void onPasswordComplete(String password) {
                verifyPayPassword(password);
            }
        });
        payPasswordDialog.show();
    }

    private void verifyPayPassword(String password) {
        Map<String, String> params = new HashMap<>();
        // Sent as "transPwd". A failed request leaves the dialog open, because only onSuccess
        // dismisses it.
        params.put("transPwd", password);
        RxHttpUtils.createApi(ApiServer.class).verifyTransPwd(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {

                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        // Dismissed before the result is checked, so after a wrong password the
                        // user starts again from the submit button.
                        payPasswordDialog.dismiss();
                        if (response.isResult()) {
                            // Only a verified password leads to buyTarget for this order.
                            loadTradeResult();
                        } else {
                            showToast("交易密码错误");
                        }
                    }
                });
    }

    private void loadTradeResult() {
        Map<String, String> params = new HashMap<>();
        params.put("investmentOrderId", investmentOrderId);
        // The server pays the order from balance. Its answer chooses between the success screen
        // and the error screen.
        RxHttpUtils.createApi(ApiServer.class).buyTarget(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BalanceTradeResultBean>() {

                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(BalanceTradeResultBean bean) {
                        handleBalanceResult(bean);
                    }
                });
    }

    private void bindCardPay() {
        Map<String, String> params = new HashMap<>();
        params.put("amount", investmentMoney);
        params.put("investmentOrderId", investmentOrderId);
        // Recharges the order amount through the bound card. The response's channel code decides
        // what happens next.
        RxHttpUtils.createApi(ApiServer.class).rechargeForInvestment(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BindCardTradeResultBean>() {

                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(BindCardTradeResultBean bean) {
                        handleBindCardResult(bean);
                    }
                });
    }

    private void handleBindCardResult(BindCardTradeResultBean bean) {
        // Channel codes other than 200 and 300 do nothing.
        switch (bean.getPaymentChannelCode()) {
            case 200:
                showToast("暂无宝付支付页面");
                break;
            case 300:
                Bundle bundle = new Bundle();
                // The server's HTML is handed to PayWebViewActivity together with a
                // "PayMethodActivity" label.
                bundle.putString("html_data", bean.getHtmlText());
                bundle.putString("label", "PayMethodActivity");
                navigateTo(PayWebViewActivity.class, bundle);
                break;
        }
    }

    private void handleBalanceResult(BalanceTradeResultBean bean) {
        Bundle bundle = new Bundle();
        if (bean.isResult()) {
            bundle.putString("beginDate", bean.getBeginDate());
            bundle.putString("endDate", bean.getEndDate());
            // The amount string is parsed here, so a null amount throws NullPointerException and
            // non-numeric text throws NumberFormatException.
            bundle.putDouble("investmentMoey", Double.parseDouble(investmentMoney));
            navigateTo(PaySuccessActivity.class, bundle);
        } else {
            navigateTo(PayErrorActivity.class);
        }
    }

    private View createFooterView(View.OnClickListener listener) {
        // Inflated against the RecyclerView's parent with attachToRoot false, so it gets matching
        // layout params without being added there. The adapter then adds it as a footer.
        View footerView = getLayoutInflater().inflate(R.layout.adapter_item_pay_method_footer_view, (ViewGroup) payMethodRv.getParent(), false);
        footerView.setOnClickListener(listener);
        return footerView;
    }

}
