/*
 * Shows the user's short-term financing holdings. It fetches an asset summary from
 * `ApiServer.getDqAssets`, writes the totals and balance into a list header, and flattens
 * unfinished holdings (type 1) and finished holdings (type 2) into one list for
 * `RegularAssetsListAdapter`. When unfinished holdings exist, a one-second interval lowers each
 * type-1 row's remaining time and asks the adapter to redraw its countdowns. The list reloads on
 * pull-to-refresh and on a `CancleOrderEvent` from EventBus. The `totalAccount` from the latest
 * response is passed on to the detail, recharge and bind-card screens.
 */
package com.fenvator.bank.view.assets;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.DqAssetsListBean;
import com.fenvator.bank.bean.RegularAssetsListBean;
import com.fenvator.bank.bean.RegularTypeListBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.CancleOrderEvent;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.assets.adapter.RegularAssetsListAdapter;
import com.fenvator.bank.view.recharge.RechargeActivity;
import com.fenvator.bank.view.recharge.WithDrawWebViewActivity;
import com.fenvator.bank.view.webview.BindCardWebViewActivity;
import com.fenvator.base.widget.TopBar;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegularFinancingListActivity extends BaseAppActivity {

    @BindView(R.id.recy_regular_finance)
    RecyclerView mRecyRegularFinance;
    private RegularAssetsListAdapter adapter;
    private TextView totalAssetText, totalDividendText, accountBalanceText;

    /**
     * The adapter is built from this list, and `showAssets` clears and refills it in place before
     * calling `notifyDataSetChanged`, so assigning a new list here would leave the adapter showing
     * stale rows.
     */
    private List<RegularAssetsListBean> assetsList;
    private View headerView;//用于增加Header头头
    /**
     * Created once in `bindViews`. Each subscribe starts an independent timer, which is why only
     * one subscription is kept in `tickerDisposable`.
     */
    private Observable ticker;
    /**
     * Holds the current countdown subscription so a reload can dispose it first; two live
     * subscriptions would each subtract 1000 from every countdown per second.
     */
    private Disposable tickerDisposable;
    /**
     * Account balance from the last successful response; stays 0.0 until the first one arrives.
     */
    private double totalAccount;

    @Override
    protected void handleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regular_finance;
    }

    @Override
    public void setupTopBar() {
        topBar.setRightText("投资历史");
        topBar.setTopBarRightClickListener(new TopBar.OnTopBarRightClickListener() {
            @Override
            public void onRightClick() {
                navigateTo(HistoricalAssetsActivity.class);
            }
        });
        topBar.setTitle("短期理财").setLeftVisible(true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void refreshData() {
        requestAssetsList();
    }

    @Override
    public void bindViews(Context context) {

        //每秒触发一次,用于刷新倒计时
        if (ticker == null) {
            // An initial delay of 0 makes the first tick fire at once, so the countdown text is
            // filled without waiting a second; ticks are delivered on the main thread because they
            // touch the adapter.
            ticker = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }


        // The list and adapter must exist before `requestAssetsList` is called below, since
        // `showAssets` writes into both.
        assetsList = new ArrayList<>();
        adapter = new RegularAssetsListAdapter(assetsList);
        adapter.addHeaderView(createHeaderView());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyRegularFinance.setLayoutManager(mLayoutManager);
        mRecyRegularFinance.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Both row types keep their data in `getTypeOneBean`. Type 1 (unfinished) opens
                // the pending-payment screen by investment id; anything else opens the detail
                // screen with the user id, the balance as text and the title "regular".
                if (assetsList.get(position).getItemType() == 1) {
                    bundle.putString("InvestmentId", assetsList.get(position).getTypeOneBean().getInvestmentId());
                    navigateTo(PendingPaymentActivity.class, bundle);

                } else {
                    bundle.putString("dqUserId", assetsList.get(position).getTypeOneBean().getDqUserId() + "");
                    bundle.putString("totalAccount", totalAccount + "");
                    bundle.putString("title", "regular");
                    navigateTo(AssetsDetailActivity.class, bundle);
                }
            }
        });

        // First load; later loads come from `refreshData` and the cancel-order event.
        requestAssetsList();

        // A click on a child view inside a row goes to the pending-payment screen whatever the
        // row's type.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("InvestmentId", assetsList.get(position).getTypeOneBean().getInvestmentId());
                navigateTo(PendingPaymentActivity.class, bundle);
            }
        });

    }

    private View createHeaderView() {
        // Inflated with no parent. The three header text views are cached here because
        // `showAssets` writes to them on every load.
        headerView = LayoutInflater.from(RegularFinancingListActivity.this).inflate(R.layout.headerview_regular_finance, null);
        totalAssetText = headerView.findViewById(R.id.reg_totalAsset_tv);
        totalDividendText = headerView.findViewById(R.id.reg_totalDividend_tv);
        accountBalanceText = headerView.findViewById(R.id.header_account_blance);

        headerView.findViewById(R.id.header_charge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while user center info is null. An unbound card leads to the
                // bind-card web page labelled "充值" with the balance; a bound card opens
                // `RechargeActivity` with the balance.
                if (App.getUserCenterInfo() != null) {
                    if (!App.getUserCenterInfo().isBind()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", UrlConstant.bindCardUrl);
                        bundle.putDouble("totalAccount", totalAccount);
                        bundle.putString("name", "充值");
                        navigateTo(BindCardWebViewActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("totalAccount", totalAccount);
                        navigateTo(RechargeActivity.class, bundle);
                    }
                }
            }
        });

        headerView.findViewById(R.id.header_take_now_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.getUserCenterInfo() != null) {

                    // Same bound-card check as recharge, but neither path passes the balance.
                    if (!App.getUserCenterInfo().isBind()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", UrlConstant.bindCardUrl);
                        bundle.putString("name", "取现");
                        navigateTo(BindCardWebViewActivity.class, bundle);
                    } else {
                        navigateTo(WithDrawWebViewActivity.class);
                    }
                }
            }
        });

        return headerView;
    }


    /**
     * 请求短期理财数据
     */
    private void requestAssetsList() {
        // The disposable goes to `addDisposable`. On error only the refresh spinner is stopped, so
        // the header and list keep their previous contents.
        RxHttpUtils
                .createApi(ApiServer.class)
                .getDqAssets()
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<DqAssetsListBean>(loadingDialog) {

                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        stopRefreshing();
                    }

                    @Override
                    protected void onSuccess(DqAssetsListBean dqAssetsListBean) {
                        showAssets(dqAssetsListBean);
                        stopRefreshing();
                    }
                });

    }

    /**
     * 已购产品列表
     */
    private void showAssets(DqAssetsListBean dqAssetListBean) {
        // Rebuilt from scratch on each response, with unfinished rows added first, so type-1 rows
        // are always above type-2 rows.
        assetsList.clear();
        totalAccount = dqAssetListBean.getTotalAccount();
        totalAssetText.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(dqAssetListBean.getTotalAsset()));
        totalDividendText.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(dqAssetListBean.getTotalProfit()));
        accountBalanceText.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(dqAssetListBean.getTotalAccount()));


        //等待中的产品列表,类型值传1
        List<DqAssetsListBean.DqUserAssetUnfinishedListBean> waitRegularAssetList = dqAssetListBean.getDqUserAssetUnfinishedList();
        for (int j = 0; j < waitRegularAssetList.size(); j++) {
            DqAssetsListBean.DqUserAssetUnfinishedListBean waitbean = waitRegularAssetList.get(j);
            RegularTypeListBean typeListBean = new RegularTypeListBean();
            typeListBean.setBuyAmount(waitbean.getBuyAmount());
            typeListBean.setDqUserId(waitbean.getDqUserId());
            typeListBean.setEndDate(waitbean.getEndDate());
            typeListBean.setExpectedAmount(waitbean.getExpectedAmount());
            typeListBean.setExpiredTime(waitbean.getExpiredTime());
            typeListBean.setProductName(waitbean.getProductName());
            typeListBean.setInvestmentId(waitbean.getInvestmentId());
            // `Long.parseLong` throws `NumberFormatException` if the expiry string is not numeric,
            // which aborts the rebuild after the list was cleared. The result is the starting
            // countdown, later reduced by 1000 per one-second tick, i.e. milliseconds.
            typeListBean.setCountTime(ToolsUtil.getTimeDifference(Long.parseLong(waitbean.getExpiredTime())));
            RegularAssetsListBean regularAssets = new RegularAssetsListBean(1, typeListBean);

            assetsList.add(regularAssets);
        }

        //已购产品列表,类型值传2
        List<DqAssetsListBean.DqUserAssetFinishedListBean> nonRegularAssetList = dqAssetListBean.getDqUserAssetFinishedList();
        for (int i = 0; i < nonRegularAssetList.size(); i++) {
            DqAssetsListBean.DqUserAssetFinishedListBean bean = nonRegularAssetList.get(i);
            RegularTypeListBean typeListBean = new RegularTypeListBean();
            typeListBean.setBuyAmount(bean.getBuyAmount());
            typeListBean.setDqUserId(bean.getDqUserId());
            typeListBean.setEndDate(bean.getEndDate());
            typeListBean.setExpectedAmount(bean.getExpectedAmount());
            typeListBean.setExpiredTime(bean.getExpiredTime());
            typeListBean.setProductName(bean.getProductName());
            typeListBean.setInvestmentId(bean.getInvestmentId());
            // Finished rows get -5. `updateCountdown` only handles type 1, so this value is never
            // changed or formatted by the timer.
            typeListBean.setCountTime(-5);
            RegularAssetsListBean regularAssets = new RegularAssetsListBean(2, typeListBean);
            assetsList.add(regularAssets);
        }
        adapter.notifyDataSetChanged();
        // The timer is started only when at least one unfinished row exists; it is passed the same
        // list the adapter shows.
        if (waitRegularAssetList.size() > 0) {
            startCountdown(assetsList);
        }
    }


    private void startCountdown(final List<RegularAssetsListBean> beans) {
        // Stops the previous timer so each reload leaves a single one running.
        if (tickerDisposable != null) {
            tickerDisposable.dispose();
        }
        ticker.subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                tickerDisposable = d;
            }

            @Override
            public void onNext(Object value) {
                // The raw `Observer` receives `Object`; interval emissions are `Long` tick counts,
                // which `updateCountdown` ignores.
                updateCountdown((Long) value);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            // For each type-1 row, the current remaining time is formatted into `time` first and
            // only then reduced. Example: 2500 shows 2500 and becomes 1500, then shows 1500 and
            // becomes 500, then keeps showing 500, because values below 1000 are left alone and
            // never go negative.
            public void updateCountdown(Long tick) {
                for (int i = 0; i < beans.size(); i++) {
                    RegularAssetsListBean bean = beans.get(i);
                    switch (bean.getItemType()) {
                        case 1:
                            long counttime = bean.getTypeOneBean().getCountTime();
                            String durationStr = ToolsUtil.formatDurationWithUnits(counttime);
                            beans.get(i).getTypeOneBean().setTime(durationStr);
                            if (counttime >= 1000) {
                                beans.get(i).getTypeOneBean().setCountTime(counttime - 1000);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // After every row's text is updated, the adapter is asked to redraw its countdowns
                // once per tick.
                adapter.refreshCountdowns();
            }

        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // `onStart` runs each time the activity becomes visible, and EventBus throws if the same
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here ends the interval so ticks stop reaching a destroyed activity's adapter.
        if (tickerDisposable != null) {
            tickerDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);

    }


    /**
     * Delivered on the main thread because the reload updates views; a cancelled order changes the
     * unfinished list, so everything is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCancleOrderData(CancleOrderEvent cancleOrderEvent) {
        requestAssetsList();
    }


}
