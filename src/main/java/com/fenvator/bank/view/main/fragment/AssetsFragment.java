/*
 * Shows the signed-in user's asset summary and sends taps to the matching detail screens. Data
 * arrives through loadAssets (first load, pull-to-refresh, refresh and order-cancel events) or
 * through a LoginEvent, whose background request posts the result back over EventBus to
 * setAssetsData. Each path stores the result in assetsDetail and calls bindAssetsDetail.
 * assetsDetail and assetsHidden are shared by the binding, the eye toggle and the planner row. A
 * LogoutEvent clears the cache and zeroes the amounts.
 */
package com.fenvator.bank.view.main.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppFragment;
import com.fenvator.bank.bean.AssetsDetailBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.CancleOrderEvent;
import com.fenvator.bank.event.LoginEvent;
import com.fenvator.bank.event.LogoutEvent;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.assets.BindPePlannerActivity;
import com.fenvator.bank.view.assets.MyPePlannerActivity;
import com.fenvator.bank.view.assets.RegularFinancingListActivity;
import com.fenvator.bank.view.finance.HighAccountActivity;
import com.fenvator.bank.view.finance.InsuranceAccountActivity;
import com.fenvator.bank.view.finance.TransactionRecordActivity;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.bank.view.usercenter.UserCenterMainActivity;
import com.fenvator.bank.view.webview.BindCardWebViewActivity;
import com.fenvator.base.utils.StatusBarUtil;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 账户
 */
public class AssetsFragment extends BaseAppFragment {

    @BindView(R.id.pePlanner_header_img)
    ImageView pePlannerHeaderImg;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.is_have_pePlanner_tv)
    TextView isHavePePlannerTv;

    @BindView(R.id.user_icon_iv)
    ImageView userIconIv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.layout_assets_order_pay)
    RelativeLayout mLayoutAssetsOrderPay;
    @BindView(R.id.assets_order_tv)
    TextView mAssetsOrder;
    @BindView(R.id.domestic_assets_tv)
    TextView domesticAssetsTv;
    @BindView(R.id.domestic_assets_money_tv)
    TextView domesticAssetsMoneyTv;
    @BindView(R.id.domestic_assets_income_tv)
    TextView domesticAssetsIncomeTv;
    @BindView(R.id.domestic_assets_income_des_tv)
    TextView domesticAssetsIncomeDesTv;
    @BindView(R.id.regular_assets_account_rl)
    RelativeLayout regularAssetsAccountRl;
    @BindView(R.id.high_financial_account_money_tv)
    TextView highFinancialAccountMoneyTv;
    @BindView(R.id.high_financial_account_des_tv)
    TextView highFinancialAccountDesTv;
    @BindView(R.id.high_financial_account_income_tv)
    TextView highFinancialAccountIncomeTv;
    @BindView(R.id.private_assets_account_rl)
    RelativeLayout privateAssetsAccountRl;
    @BindView(R.id.policy_count_tv)
    TextView policyCountTv;
    @BindView(R.id.policy_count_des_tv)
    TextView policyCountDesTv;
    @BindView(R.id.insurance_account_rl)
    RelativeLayout insuranceAccountRl;
    @BindView(R.id.underwriting_account_des_tv)
    TextView underwritingAccountDesTv;
    @BindView(R.id.btn_check_transaction_record)
    Button mBtnCheckTransactionRecord;
    @BindView(R.id.layout_login)
    RelativeLayout mLayoutLogin;
    @BindView(R.id.check_product)
    TextView mCheckProduct;
    @BindView(R.id.rate_tv)
    TextView mRateTv;
    /**
     * String form of the latest exchange value, passed to HighAccountActivity under "exchange". It
     * is null until the first bind.
     */
    private String exchangeRate;
    @BindView(R.id.user_assets_tv)
    TextView userAssetsTv;
    @BindView(R.id.user_assets_des_tv)
    TextView userAssetsDesTv;
    @BindView(R.id.user_icon_real_name)
    ImageView userIconRealName;
    /**
     * Last loaded assets. It is null until the first load and after logout, and the eye toggle
     * rebinds from it when showing amounts again.
     */
    private AssetsDetailBean assetsDetail;
    @BindView(R.id.user_assets_eye_icon_iv)
    ImageView userAssetsEyeIconIv;
    /**
     * State of the eye toggle. It is kept across reloads because bindAssetsDetail masks the
     * amounts again while it is true.
     */
    private boolean assetsHidden = false;

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_assets;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void setupTopBar() {
        hideTopBar();
    }

    @Override
    public void initViews(View mRootView) {
        // statusBar comes from the base class. It is sized to the real status bar height so the
        // content starts below it.
        if (Build.VERSION.SDK_INT >= 19) {
            //获取状态栏高度
            statusBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());
            statusBar.setBackgroundColor(getResources().getColor(R.color.c152838));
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
     * Reloads without a loading dialog, since the pull-to-refresh spinner already shows activity.
     */
    public void refreshAssets() {
        loadAssets(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible, and EventBus throws when an
        // already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens only here, so events are still delivered while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initContext(Context mContext) {
        mCheckProduct.setText("登录查看您在源泉汇理的所有资产");
        // 初始化下拉列表控件
        initSwipeRefresh();

        // The stored login flag decides between the login prompt and a first load with a dialog. A
        // missing key counts as logged out.
        if (!SPUtils.getBoolean("is_login", false)) {
            mLayoutLogin.setVisibility(View.VISIBLE);
        } else {
            mLayoutLogin.setVisibility(View.GONE);
            // 请求网络数据，加载资产详情
            loadAssets(false);
        }
    }

    /**
     * 加载我的资产详情数据
     */
    private void loadAssets(boolean isRefresh) {
        // When isRefresh is true (pull-to-refresh and event reloads) no loading dialog is used.
        // When false (first load) loadingDialog is shown.
        RxHttpUtils.createApi(ApiServer.class)
                .getAssetDetails()
                .compose(Transformer.switchSchedulers(isRefresh ? null : loadingDialog))
                .subscribe(new CommonObserver<AssetsDetailBean>(isRefresh ? null : loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        // Adding the subscription to the fragment's disposables ties the request
                        // to the fragment's lifetime.
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        // An error only stops the spinner, and the previously bound data stays on
                        // screen.
                        stopRefreshing2();
                    }

                    @Override
                    protected void onSuccess(AssetsDetailBean bean) {
                        // 绑定我的资产数据
                        assetsDetail = bean;
                        // The bean is cached before binding so the eye toggle and planner row can
                        // use it later.
                        bindAssetsDetail(assetsDetail);
                        stopRefreshing2();
                    }
                });
    }

    /**
     * 绑定我的资产数据
     */
    private void bindAssetsDetail(AssetsDetailBean assetsDetail) {

        // A null bean, as after logout, leaves every view unchanged.
        if (assetsDetail != null) {
            // The exchange value becomes a string here for the HighAccountActivity extra.
            exchangeRate = assetsDetail.getExchange() + "";//实时汇率
            // Type 1 shows the real-name icon and the mobile number. Types 2 and 3 show the real
            // name with a larger font and differ in the planner label, and type 3 also loads the
            // planner avatar. Other values leave the name and label as they were.
            switch (assetsDetail.getType()) {
                case 1:
                    userIconRealName.setVisibility(View.VISIBLE);
                    userNameTv.setTextSize(15);
                    userNameTv.setText(assetsDetail.getUserMobile());
                    break;
                case 2:
                    userNameTv.setTextSize(20);
                    userIconRealName.setVisibility(View.GONE);
                    userNameTv.setText(assetsDetail.getRealName());
                    isHavePePlannerTv.setText("绑定理财师");
                    break;
                case 3:
                    userNameTv.setTextSize(20);
                    userIconRealName.setVisibility(View.GONE);
                    userNameTv.setText(assetsDetail.getRealName());
                    isHavePePlannerTv.setText("专属理财师");
                    //显示理财师头像
                    if (App.getUserCenterInfo() != null)
                        if (!TextUtils.isEmpty(App.getUserCenterInfo().getPlannerHeadPic())) {
                            // The avatar loads only when App holds user center info with a
                            // non-empty picture URL. The same icon serves as placeholder and error
                            // image.
                            Picasso.with(getActivity())
                                    .load(App.getUserCenterInfo().getPlannerHeadPic())
                                    .placeholder(R.mipmap.no_pe_planner_header_icon)
                                    .error(R.mipmap.no_pe_planner_header_icon)
                                    .into(pePlannerHeaderImg);
                        }
                    break;
            }

            // 待支付订单
            int notPaymentCount = assetsDetail.getNotPaymentCount();//待支付订单数量
            // A count of 3 shows "3" followed by the grey suffix text, rendered through
            // Html.fromHtml. A count of 0 hides the whole pending-order row.
            if (notPaymentCount != 0) {
                mLayoutAssetsOrderPay.setVisibility(View.VISIBLE);
                String notPaymentCountStr = notPaymentCount + "<font color='#676a6f'>笔待支付</font>";
                mAssetsOrder.setText(Html.fromHtml(notPaymentCountStr));
            } else {
                mLayoutAssetsOrderPay.setVisibility(View.GONE);
            }

            // 设置当天汇率
            mRateTv.setText("(今日美元兑人民币汇率 1美元=" + assetsDetail.getExchange() + "人民币，仅供参考)");

            // 国内账户
            // 用户资产金额(左上)
            userAssetsTv.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(assetsDetail.getTotalAssets()));
            // Each amount is the formatter's output with a ￥ prefix.
            domesticAssetsMoneyTv.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(assetsDetail.getRegularTotalAssets()));//国内账户金额
            domesticAssetsIncomeTv.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(assetsDetail.getRegularTotalProfit()));//国内账户累计收益

            // 高端投资
            highFinancialAccountMoneyTv.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(assetsDetail.getHighEndTotalAssets()));//高投资金额
            highFinancialAccountIncomeTv.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(assetsDetail.getHighEndTotalDividend()));//高投累计分红

            // 保险账户
            policyCountTv.setText(assetsDetail.getPolicyNumber() + "笔");

            // Amounts the eye toggle hid stay hidden when new data arrives.
            if (assetsHidden) {
                // The real amounts are written first and then overwritten, so a reload never
                // reveals hidden values.
                maskAssetsAmounts("1");
            }
        }
    }

    @OnClick({R.id.pePlanner_rl, R.id.regular_assets_account_rl, R.id.layout_assets_order_pay,
            R.id.private_assets_account_rl, R.id.insurance_account_rl,
            R.id.btn_check_transaction_record, R.id.user_icon_iv, R.id.user_icon_real_name, R.id.user_assets_eye_icon_iv, R.id.btn_finance_button_loginorregister})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pePlanner_rl://绑定或查询理财师
                // Before the first load or after logout, assetsDetail is null and tapping the
                // planner row does nothing.
                if (assetsDetail != null) {
                    switch (assetsDetail.getType()) {
                        case 1: {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("url", UrlConstant.bindCardUrl);
                            bundle1.putString("name", "理财师");
                            navigateTo(BindCardWebViewActivity.class, bundle1);
                        }
                        break;
                        case 2:
                            // 查询绑定理财师
                            navigateTo(BindPePlannerActivity.class);
                            break;
                        case 3: {
                            Bundle bundle = new Bundle();
                            bundle.putString("staff_name", assetsDetail.getStaffName());
                            navigateTo(MyPePlannerActivity.class, bundle);
                        }
                        break;
                    }
                }

                break;
            case R.id.regular_assets_account_rl://国内账户（常规理财投资）
                navigateTo(RegularFinancingListActivity.class);
                break;
            case R.id.layout_assets_order_pay://待支付订单
                // Pending orders open the same list screen as the regular account row.
                navigateTo(RegularFinancingListActivity.class);
                break;
            case R.id.private_assets_account_rl://高端投资
                Bundle bundle = new Bundle();
                // exchangeRate is null if this row is tapped before any data has been bound.
                bundle.putString("exchange", exchangeRate);
                navigateTo(HighAccountActivity.class, bundle);
                break;
            case R.id.insurance_account_rl://保险投保
                navigateTo(InsuranceAccountActivity.class);
                break;
            case R.id.btn_check_transaction_record://查看交易记录
                navigateTo(TransactionRecordActivity.class);
                break;
            case R.id.user_icon_iv://用户头像
                navigateTo(UserCenterMainActivity.class);
                break;
            case R.id.user_icon_real_name://实名认证
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", UrlConstant.bindCardUrl);
                navigateTo(BindCardWebViewActivity.class, bundle2);
                break;
            case R.id.user_assets_eye_icon_iv://资产眼睛
                // Hiding masks the amounts at once. Showing rebinds from the cached assetsDetail,
                // so after logout (cache null) the masked text stays until new data arrives.
                if (!assetsHidden) {
                    assetsHidden = true;
                    maskAssetsAmounts("1");//隐藏资产金额
                    userAssetsEyeIconIv.setImageResource(R.mipmap.assets_eye_icon);
                } else {
                    assetsHidden = false;
                    userAssetsEyeIconIv.setImageResource(R.mipmap.img_show);
                    bindAssetsDetail(assetsDetail);//显示资产金额
                }
                break;
            case R.id.btn_finance_button_loginorregister://登录界面
                // 跳转到手机登录页
                navigateTo(LoginPhoneActivity.class);
                break;
        }
    }

    /**
     * 隐藏资产金额
     */
    private void maskAssetsAmounts(String isVisible) {
        // Acts only for "1", which both callers pass. It masks the five amount fields, while the
        // policy count and exchange-rate line remain visible.
        if ("1".equals(isVisible)) {
            userAssetsEyeIconIv.setImageResource(R.mipmap.assets_eye_icon);

            domesticAssetsMoneyTv.setText("***");//国内账户金额
            domesticAssetsIncomeTv.setText("***");//国内账户累计收益

            highFinancialAccountMoneyTv.setText("***");//高投资金额
            highFinancialAccountIncomeTv.setText("***");//高投累计分红

            userAssetsTv.setText("******");

        }
    }

    /**
     * 用户登录，请求资产详情
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getAssetsEvent(LoginEvent loginEvent) {
        // EventBus calls this on a background thread, so here the request is only started, without
        // a loading dialog, and the views are updated in setAssetsData.
        RxHttpUtils.createApi(ApiServer.class)
                .getAssetDetails()
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<AssetsDetailBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        // stopRefreshing2 posts to the view's queue, so it is fine to call from
                        // this callback.
                        stopRefreshing2();
                    }

                    @Override
                    protected void onSuccess(AssetsDetailBean bean) {
                        // 发送资产数据
                        EventBus.getDefault().post(bean);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAssetsData(AssetsDetailBean bean) {
        // Receiving data means the user is logged in, so the login prompt is hidden before
        // binding.
        mLayoutLogin.setVisibility(View.GONE);
        assetsDetail = bean;
        bindAssetsDetail(assetsDetail);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setNoData(LogoutEvent event) {
        // Logout shows the login prompt, zeroes the displayed amounts and drops assetsDetail, so
        // the eye toggle and the planner row no longer use the previous account's data. The
        // planner avatar is left untouched.
        mLayoutLogin.setVisibility(View.VISIBLE);
        assetsDetail = null;
        userNameTv.setText("");
        userAssetsTv.setText("￥0.00");

        domesticAssetsMoneyTv.setText("￥0.00");//国内账户金额
        domesticAssetsIncomeTv.setText("￥0.00");//国内账户累计收益

        highFinancialAccountMoneyTv.setText("￥0.00");//高投资金额
        highFinancialAccountIncomeTv.setText("￥0.00");//高投累计分红

        // The real-name icon, planner label and text size keep their last state; only the texts
        // set here are reset.
        policyCountTv.setText("0笔");

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRefreshData(RefreshAssetsEvent event) {
        // Hides the login prompt before a reload without a dialog, because this event can arrive
        // while the prompt is showing.
        mLayoutLogin.setVisibility(View.GONE);
        loadAssets(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRefreshData(CancleOrderEvent event) {
        // Reloads after an order cancellation so the pending-order count updates. The login prompt
        // is left as it is.
        loadAssets(true);
    }

    /**
     * 下拉刷新控件
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener2;

    /**
     * The listener only calls refreshAssets, and the spinner is stopped in the load's success or
     * error path.
     */
    private void initSwipeRefresh() {
        // 设置下拉颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.cf66b12, R.color.cf66b12);

        // 设置下拉监听事件
        refreshListener2 = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 请求网络，加载数据
                refreshAssets();
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener2);
    }

    public void stopRefreshing2() {
        // Posting to the view's message queue makes the change run on the UI thread whatever
        // thread calls this method.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}
