/*
 * Shows the private financing product list and a bottom bar that asks the user to log in or to
 * confirm investor qualification. initContext installs pull-to-refresh, starts the first load and
 * builds the adapter. loadData fetches products through ApiServer, and fillProductList flattens
 * the response's spreads and plains into productList, the list behind the adapter. The bottom
 * bar's visibility and texts come from the login flag and user info at start, and later from the
 * EventBus handlers, which are registered in onStart and removed in onDestroy. onViewClicked
 * branches on whatever text the button currently holds.
 */
package com.fenvator.bank.view.main.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppFragment;
import com.fenvator.bank.bean.PrivateListBean;
import com.fenvator.bank.bean.PrivateProductListBean;
import com.fenvator.bank.bean.PrivateTypeOneBean;
import com.fenvator.bank.bean.PrivateTypeTwoBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.GetPrivateListApiEvent;
import com.fenvator.bank.event.LoginEvent;
import com.fenvator.bank.event.LogoutEvent;
import com.fenvator.bank.event.WebQualifiedEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.finance.PrivateFinanceDetailActivity;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.bank.view.main.fragment.adapter.PrivateListAdapter;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.base.utils.StatusBarUtil;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateFinancingFragment extends BaseAppFragment {
    @BindView(R.id.private_head_rv)
    RecyclerView privateHeadRv;
    @BindView(R.id.layout_bottom_login)
    RelativeLayout mLayoutBottomLogin;
    @BindView(R.id.tv_check_product)
    TextView mTvCheckProduct;
    @BindView(R.id.btn_finance_button_loginorregister)
    Button mFinanceButtonLoginorregister;
    /**
     * Backing list shared with productAdapter; fillProductList clears and refills it in place, so
     * the adapter keeps pointing at the same list object.
     */
    private List<PrivateListBean> productList = new ArrayList<>();
    private PrivateListAdapter productAdapter;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pull-to-refresh listener installed by initSwipeRefresh; each pull calls refreshProducts.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener3;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pricatefinancing;
    }


    @Override
    protected void initData() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void setupTopBar() {
        topBar.setLeftVisible(false).setTitle("私募理财").setDividerVisible(true);
    }

    @Override
    public void initViews(View view) {
        // statusBar comes from the base fragment; on API 19 and above it is set to the height of
        // the system status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    /**
     * Reload used by pull-to-refresh. isRefresh true keeps loadingDialog out of the request,
     * because the swipe spinner shows progress instead.
     */
    public void refreshProducts() {
        loadData(true);
    }

    @Override
    public void initContext(Context context) {
        // The refresh listener is installed and the first load started before productAdapter is
        // built. The request's callbacks call productAdapter, so it must be assigned before they
        // run.
        initSwipeRefresh();
        loadData(false);
        // Three outcomes. Not logged in keeps the bar visible with the layout's own texts. Logged
        // in and qualified hides it. Logged in with no user info, or unqualified, shows the
        // confirm prompt and switches the button to the confirm text that onViewClicked checks
        // for.
        if (!SPUtils.getBoolean("is_login", false)) {
            mLayoutBottomLogin.setVisibility(View.VISIBLE);
        } else if (App.getUserCenterInfo() != null && App.getUserCenterInfo().isPeIsQualified()) {
            mLayoutBottomLogin.setVisibility(View.GONE);
        } else {
            mLayoutBottomLogin.setVisibility(View.VISIBLE);
            mTvCheckProduct.setText("确认投资人资质查看私募详情");
            mFinanceButtonLoginorregister.setText("确认");
        }
        productAdapter = new PrivateListAdapter(productList);
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Positions match productList because the adapter wraps that same list. Type 1
                // rows carry a PrivateTypeOneBean and type 2 rows a PrivateTypeTwoBean; any other
                // type opens the detail screen with no productId.
                if (productList.get(position).getItemType() == 1) {
                    bundle.putString("productId", productList.get(position).getTypeOneBean().getProductId());
                } else if (productList.get(position).getItemType() == 2) {
                    bundle.putString("productId", productList.get(position).getTypeTwoBean().getProductId());
                }
                navigateTo(PrivateFinanceDetailActivity.class, bundle);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        privateHeadRv.setLayoutManager(manager);
        privateHeadRv.setAdapter(productAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while the fragment lives, and EventBus throws when the same
        // object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this subscriber so the handlers below stop receiving events once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    public void stopRefreshing3() {
        // Both the success and error paths call this, so the spinner stops either way. Posting
        // queues setRefreshing(false) on the view's UI thread, whichever thread the callback runs
        // on.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initSwipeRefresh() {
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.cf66b12, R.color.cf66b12);

        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        refreshListener3 = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 这里是主线程（UI线程）
                refreshProducts();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener3);
    }

    /**
     * isRefresh picks the progress indicator. False, the first load, passes loadingDialog to both
     * the scheduler transformer and the observer; true passes null to both.
     */
    private void loadData(boolean isRefresh) {
        RxHttpUtils.createApi(ApiServer.class)
                .getPrivateProducts()
                .compose(Transformer.switchSchedulers(isRefresh ? null : loadingDialog))
                .subscribe(new CommonObserver<PrivateProductListBean>(isRefresh ? null : loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        // Hands the subscription to the base fragment's addDisposable.
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        // On failure productList is left as it was, so earlier rows stay on
                        // screen; the empty view appears only if the list holds nothing.
                        productAdapter.setEmptyView(R.layout.adapter_empty_view, privateHeadRv);
                        stopRefreshing3();
                    }

                    @Override
                    protected void onSuccess(PrivateProductListBean productListBean) {
                        // The list is rebuilt before the empty view is set, so the empty layout
                        // shows only when the response had no spreads and no plains.
                        stopRefreshing3();
                        fillProductList(productListBean);
                        productAdapter.setEmptyView(R.layout.adapter_empty_view, privateHeadRv);
                    }
                });
    }

    /**
     * Rebuilds productList with all spreads first, then all plains. For example, 2 spreads and 3
     * plains give 5 rows: positions 0 and 1 are type 1, positions 2 to 4 are type 2, and only
     * position 2 is flagged first.
     */
    private void fillProductList(PrivateProductListBean productListBean) {
        productList.clear();
        for (int i = 0; i < productListBean.getSpreads().size(); i++) {
            PrivateProductListBean.SpreadsBean spreadsBean = productListBean.getSpreads().get(i);
            PrivateTypeOneBean typeOneBean = new PrivateTypeOneBean();
            typeOneBean.setProductId(spreadsBean.getProductId());
            typeOneBean.setProductName(spreadsBean.getProductName());
            typeOneBean.setContent(spreadsBean.getContent());
            typeOneBean.setSpreadUrl(spreadsBean.getSpreadUrl());
            typeOneBean.setTerm(spreadsBean.getTerm());
            typeOneBean.setMoneyCode(spreadsBean.getMoneyCode());
            typeOneBean.setStateStr(spreadsBean.getStateStr());
            typeOneBean.setProductSeries(spreadsBean.getProductSeries());
            typeOneBean.setProductDisplayTime(spreadsBean.getProductDisplayTime());
            PrivateListBean listBean = new PrivateListBean(1, typeOneBean);
            productList.add(listBean);
        }
        for (int j = 0; j < productListBean.getPlains().size(); j++) {
            PrivateProductListBean.PlainsBean plainsBean = productListBean.getPlains().get(j);
            PrivateTypeTwoBean typeTwoBean = new PrivateTypeTwoBean();
            // Only the first plain row is flagged, which marks where the type 2 block starts.
            if (j == 0) {
                typeTwoBean.setFirst(true);
            }
            typeTwoBean.setProductId(plainsBean.getProductId());
            typeTwoBean.setProductName(plainsBean.getProductName());
            typeTwoBean.setStateStr(plainsBean.getStateStr());
            typeTwoBean.setTerm(plainsBean.getTerm());
            typeTwoBean.setStartAmount(plainsBean.getStartAmount());
            typeTwoBean.setProductSeries(plainsBean.getProductSeries());
            typeTwoBean.setMoneyCode(plainsBean.getMoneyCode());
            typeTwoBean.setProductDisplayTime(plainsBean.getProductDisplayTime());
            PrivateListBean listBean2 = new PrivateListBean(2, typeTwoBean);
            productList.add(listBean2);
        }
        // A single notify after both loops redraws the whole list at once.
        productAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.layout_bottom_login, R.id.btn_finance_button_loginorregister})
    public void onViewClicked(View view) {
        // Clicks on layout_bottom_login also arrive here but match no case, so only the button
        // acts.
        switch (view.getId()) {
            case R.id.btn_finance_button_loginorregister:
                // The button's text carries the state. The confirm text, set for unqualified
                // logged-in users, opens the investor confirmation page in WebViewActivity. The
                // login-or-register text, set on logout, opens LoginPhoneActivity. Any other text
                // does nothing.
                String financeBtnTxt = mFinanceButtonLoginorregister.getText().toString().trim();
                if (financeBtnTxt.contains("确认")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", UrlConstant.investorConfirmUrl);
                    bundle.putString("title", "noShow");
                    navigateTo(WebViewActivity.class, bundle);
                } else if (financeBtnTxt.contains("登录或注册")) {
                    navigateTo(LoginPhoneActivity.class);
                }
                break;
        }
    }


    /**
     * These handlers run on the main thread, so they may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLoginEvent(LoginEvent loginEvent) {
        // With no user info the bar is left as it was.
        if (App.getUserCenterInfo() != null) {
            if (App.getUserCenterInfo().isPeIsQualified()) {
                mLayoutBottomLogin.setVisibility(View.GONE);
            } else {
                mLayoutBottomLogin.setVisibility(View.VISIBLE);
                mTvCheckProduct.setText("确认投资人资质查看私募详情");
                mFinanceButtonLoginorregister.setText("确认");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutEvent(LogoutEvent logoutEvent) {
        // Resets the bar to the login prompt. The button text set here is what sends the next
        // click to LoginPhoneActivity.
        mLayoutBottomLogin.setVisibility(View.VISIBLE);
        mTvCheckProduct.setText("登录查看私募产品");
        mFinanceButtonLoginorregister.setText("登录或注册");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setIsQualified(WebQualifiedEvent webQualifiedEvent) {
        // Only a qualified user changes anything: the bar is hidden and a GetPrivateListApiEvent
        // is posted. An unqualified result leaves the confirm prompt in place.
        if (App.getUserCenterInfo() != null) {
            if (App.getUserCenterInfo().isPeIsQualified()) {
                mLayoutBottomLogin.setVisibility(View.GONE);
                EventBus.getDefault().post(new GetPrivateListApiEvent());
            }
        }
    }
}
