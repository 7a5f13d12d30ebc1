/*
 * Lets the user pick how to pay a recharge amount. bindViews sets up the list, then requests the
 * payment ways for the amount. The response is kept whole in payMethodBean, while resultList, the
 * adapter's backing list, first holds a short selection, and a footer row expands it to every
 * returned method. Tapping a flagged row checks it and sets payType, which the submit button maps
 * to a direct recharge request, the PC payment page or the offline transfer tips page.
 */
package com.fenvator.bank.view.recharge;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.BindCardTradeResultBean;
import com.fenvator.bank.bean.PayMethodBean;
import com.fenvator.bank.view.pay.PayPCActivity;
import com.fenvator.bank.view.pay.TransferMoneyTipActivity;
import com.fenvator.bank.view.pay.adapter.PayMethodAdapter;
import com.fenvator.bank.view.webview.PayWebViewActivity;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:充值方式页面
 */
public class RechargeMethodActivity extends BaseAppActivity {

    @BindView(R.id.recharge_method_rv)
    RecyclerView rechargeMethodRv;
    @BindView(R.id.recharge_method_submit)
    Button rechargeMethodSubmit;
    /**
     * Text amount from the previous screen's recharge_amount extra, sent unchanged in both
     * requests and forwarded to the next screen.
     */
    private String rechargeAmount;
    /**
     * Shared with the adapter; changes here show only after notifyDataSetChanged.
     */
    private List<PayMethodBean.ResultsBean> resultList = new ArrayList<>();
    private PayMethodAdapter adapter;
    private PayMethodBean payMethodBean;
    /**
     * Selected method type; it stays 0 until a flagged method is checked, and 0 matches no case in
     * onViewClicked, so submit then does nothing.
     */
    private int payType;

    @Override
    protected void handleExtras(Bundle bundle) {
        rechargeAmount = bundle.getString("recharge_amount");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_method;
    }

    @Override
    public void setupTopBar() {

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
        // Records this activity's class in App.launchClass before the list is built and loaded.
        App.launchClass = this.getClass();
        setupRecyclerView();
        loadPayMethods();
    }

    private void setupRecyclerView() {
        // Cleared before the request; the footer that reads it is added only once a response
        // arrives.
        payMethodBean = null;
        adapter = new PayMethodAdapter(resultList, this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without the flag are greyed out by the adapter and ignore taps; a tap on a
                // flagged row checks that row alone and takes its type as payType.
                if (resultList.get(position).isFlag()){
                    for (int i=0;i<resultList.size();i++){
                        if (i == position){
                            payType = resultList.get(i).getType();
                            resultList.get(i).setChecked(true);
                        }else {
                            resultList.get(i).setChecked(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rechargeMethodRv.setLayoutManager(layoutManager);
        rechargeMethodRv.setAdapter(adapter);
    }

    private void addFooterView() {
        adapter.addFooterView(createFooterView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the short list with every returned method in response order, then
                // removes this footer so it can run only once.
                resultList.clear();
                for (PayMethodBean.ResultsBean bean : payMethodBean.getResults()) {
                    resultList.add(bean);
                }
                adapter.removeFooterView(v);
                adapter.notifyDataSetChanged();
            }
        }));
    }

    private void loadPayMethods() {
        Map<String, Object> params = new HashMap<>();
        params.put("amount", "" + rechargeAmount);
        RxHttpUtils.createApi(ApiServer.class)
                .queryPaymentWays(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<PayMethodBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        // The subscription is handed to the base activity's addDisposable.
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String msg) {

                    }

                    @Override
                    protected void onSuccess(PayMethodBean result) {
                        handlePayMethods(result);
                    }
                });
    }

    /**
     * Shows a short list first. If the first method's type is 200 or 300, the first two entries
     * (or the only one) are considered; otherwise only the first. Only flagged entries are added,
     * and the first is pre-checked when flagged. Example: types 200, 100, 300, all flagged, show
     * 200 and 100, with 200 checked and payType 200.
     */
    private void handlePayMethods(PayMethodBean result) {
        // Stored for the footer, which later lists every method from it.
        payMethodBean = result;
        if (result.getResults().size() > 0) {
            if (result.getResults().get(0).getType() == 200 || result.getResults().get(0).getType() == 300) {
                for (int i = 0; i < Math.min(2, result.getResults().size()); i++) {
                    PayMethodBean.ResultsBean resultsBean = result.getResults().get(i);
                    if (resultsBean.isFlag()) {
                        resultList.add(resultsBean);
                        // Only index 0 is pre-checked, and only when it is flagged, so
                        // resultList.get(0) is that same entry; a flagged second entry is added
                        // unchecked.
                        if (i == 0){
                            resultList.get(i).setChecked(true);
                            payType = resultList.get(i).getType();
                        }
                    }
                }
            } else {
                // Single pass over index 0 only; when that entry is not flagged, nothing is added
                // and payType is unchanged.
                for (int i = 0; i < 1; i++) {
                    PayMethodBean.ResultsBean resultsBean = result.getResults().get(i);
                    if (resultsBean.isFlag()) {
                        resultList.add(resultsBean);
                        resultList.get(i).setChecked(true);
                        payType = resultList.get(i).getType();
                    }
                }
            }
        }
        // The footer is added even when the response list is empty.
        addFooterView();
        adapter.notifyDataSetChanged();
    }

    private View createFooterView(View.OnClickListener clickListener) {
        // Inflating against the RecyclerView's parent gives the footer its layout params, and
        // passing false leaves attaching it to the adapter.
        View view = getLayoutInflater().inflate(R.layout.adapter_item_pay_method_footer_view, (ViewGroup) rechargeMethodRv.getParent(), false);
        view.setOnClickListener(clickListener);
        return view;
    }

    @OnClick(R.id.recharge_method_submit)
    public void onViewClicked() {
        // 100 requests a direct recharge, 200 opens the PC web payment page and 300 the offline
        // transfer tips; both pages get chargeOrBuy set to charge and the amount under
        // investmentMoey.
        switch (payType){
            case 100:
                submitRecharge();
                break;
            case 200://pc网页支付
                Bundle bundle = new Bundle();
                bundle.putString("chargeOrBuy", "charge");
                bundle.putString("investmentMoey", rechargeAmount);
                navigateTo(PayPCActivity.class, bundle);
                break;
            case 300://线下打款
                Bundle bundle1 = new Bundle();
                bundle1.putString("chargeOrBuy", "charge");
                bundle1.putString("investmentMoey", rechargeAmount);
                navigateTo(TransferMoneyTipActivity.class, bundle1);
                break;
        }
    }

    private void submitRecharge() {
        Map<String, Object> params = new HashMap<>();
        // Only the amount is sent; the chosen method is implied by reaching this path with payType
        // 100.
        params.put("amount", rechargeAmount);
        RxHttpUtils.createApi(ApiServer.class)
                .rechargeForInvestment(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BindCardTradeResultBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String msg) {

                    }

                    @Override
                    protected void onSuccess(BindCardTradeResultBean result) {
                        handleTradeResult(result);
                    }
                });
    }

    private void handleTradeResult(BindCardTradeResultBean result) {
        // Channel 200 only shows a notice toast; 300 opens the web view with the returned HTML and
        // the transaction id as text; any other code does nothing.
        switch (result.getPaymentChannelCode()) {
            case 200://宝付
                showToast("暂无宝付支付页面");
                break;
            case 300:
                Bundle bundle = new Bundle();
                bundle.putString("html_data", result.getHtmlText());
                // The label names this activity as the caller of the web view.
                bundle.putString("label", "RechargeMethodActivity");
                bundle.putString("transId", result.getTransId() + "");
                navigateTo(PayWebViewActivity.class, bundle);
                break;
        }
    }
}
