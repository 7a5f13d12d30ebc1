/*
 * Drives a home screen: a product list whose header holds a banner pager, a scrolling announcement
 * ticker and a tab pager of up to two topic pages. initContext builds the header and adapters once
 * and starts the first load; refreshData cancels the running countdown and loads again without a
 * dialog. Each successful response goes through bindHomeData, which refills the shared products
 * list, rebuilds the banner adapter, updates the ticker, restarts the per-second countdown and
 * finally rebuilds the topic tabs. The countdown is one interval observable created once and
 * subscribed anew for each load; the disposable of the current subscription is kept in a field so
 * the next load or refresh can stop it. onResume separately opens, once, a banner URL left in
 * preferences for a logged-in user.
 */
package com.fenvator.bank.view.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppFragment;
import com.fenvator.bank.bean.HomeBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.TextViewVerticalrun;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.view.main.NoticeDetailActivity;
import com.fenvator.bank.view.main.fragment.adapter.InvestmentAdapter;
import com.fenvator.bank.view.main.fragment.adapter.MyAdapter;
import com.fenvator.bank.view.main.fragment.adapter.ViewPagerAdapter;
import com.fenvator.bank.view.main.fragment.homeprogress.ProgressShowFragment;
import com.fenvator.bank.view.main.fragment.homeprogress.ProgressShowFragment2;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.bank.view.webview.WebViewInvestmentActivity;
import com.fenvator.bank.widget.AnimalPagerTransformer;
import com.fenvator.base.utils.StatusBarUtil;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseAppFragment {
    /**
     * Bound from the layout before initContext runs, which sets its layout manager and adapter.
     */
    @BindView(R.id.rv_home)
    RecyclerView mRvHome;
    /**
     * Inflated once in initContext; it is attached as the adapter header only on the first
     * successful load, guarded by the header count check.
     */
    private View headerView;
    private InvestmentAdapter investmentAdapter;
    private PagerAdapter bannerAdapter = null;
    /**
     * The same list instance is handed to InvestmentAdapter, so loads clear and refill it in place
     * rather than replacing it.
     */
    private List<HomeBean.ProductsBean> products = null;
    private LinearLayout circleIndicatorLayout;
    private ViewPager bannerPager;
    private TextViewVerticalrun newsTextView;
    /**
     * Pages over tabFragments; updateTopics refills that list and passes it back through
     * setNewFragments.
     */
    private ViewPagerAdapter fragmentPagerAdapter = null;
    private List<HomeBean.AnnouncementsBean> announcements = null;

    /**
     * Set by a countdown tick that still had a product with at least 1000 left; while it is false
     * at the end of a tick, that tick disposes the subscription.
     */
    private boolean countingDown = false;
    /**
     * Created once in initContext and kept for the fragment's life; each subscribe starts its own
     * timer from zero.
     */
    private Observable countdownObservable;
    private Observer countdownObserver;
    /**
     * Handle to the countdown subscription that is running now, stored by the observer's
     * onSubscribe and disposed before a new countdown starts or a refresh begins.
     */
    private Disposable countdownDisposable;

    private TabLayout tabLayout;

    private ViewPager mainTabContentPager;

    private List<HomeBean.TopicsBean> topics;

    private ProgressShowFragment firstProgressFragment;
    private ProgressShowFragment2 secondProgressFragment;
    private FragmentManager fragmentManager;

    boolean hasLoaded = false;

    /**
     * One list instance shared with the pager adapter; updateTopics clears and refills it on every
     * load.
     */
    private List<Fragment> tabFragments = new ArrayList<>();

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void setupTopBar() {
        topBar
                .setTitle("首页")
                .setDividerVisible(true)
                .setLeftVisible(false);
    }

    @Override
    public void initViews(View rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Size the status bar placeholder view to the real status bar height
            statusBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    /**
     * The old countdown is stopped first so its ticks do not keep changing products while the list
     * is being refilled; passing true means neither the observer nor the scheduler transformer
     * gets a loading dialog.
     */
    @Override
    public void refreshData() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        countdownObserver = null;
        loadHomeData(true);
    }

    /**
     * A pending banner URL is consumed only for a logged-in user: it opens in the web view with
     * the title "noShow" and is then cleared, so it opens once. While logged out, the URL stays
     * stored for a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        String bannerLoginUrl = SPUtils.getString("banner_login_url", "");
        boolean isLogin = SPUtils.getBoolean("is_login", false);
        if (isLogin && !TextUtils.isEmpty(bannerLoginUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", bannerLoginUrl);
            bundle.putString("title", "noShow");
            navigateTo(WebViewActivity.class, bundle);
            SPUtils.putString("banner_login_url", "");
        }
    }

    @Override
    public void initContext(Context context) {
        // interval emits 0 at once and then one value per second; work is subscribed on the io
        // scheduler, and values are delivered on the main thread so the tick handler can update
        // the adapter.
        if (countdownObservable == null) {

            countdownObservable = Observable
                    .interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }

        headerView = LayoutInflater.from(context).inflate(R.layout.headerview_fragment_home, null);

        circleIndicatorLayout = headerView.findViewById(R.id.header_view_circle);
        bannerPager = headerView.findViewById(R.id.vp_child);
        newsTextView = headerView.findViewById(R.id.tv_news_text);

        tabLayout = headerView.findViewById(R.id.tab_layout);
        mainTabContentPager = headerView.findViewById(R.id.main_tab_content);

        // Products start empty; rows appear only after the first successful load has filled the
        // list.
        products = new ArrayList<>();
        investmentAdapter = new InvestmentAdapter(products, getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRvHome.setLayoutManager(layoutManager);
        mRvHome.setAdapter(investmentAdapter);

        // Tapping a row and tapping a child view inside it both open the same product detail page.
        investmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeBean.ProductsBean productBean = (HomeBean.ProductsBean) adapter.getItem(position);
                openProductDetail(productBean);
            }
        });
        investmentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeBean.ProductsBean productBean = (HomeBean.ProductsBean) adapter.getItem(position);
                openProductDetail(productBean);
            }
        });

        topics = new ArrayList<>();
        // The topic pages are managed by the activity's fragment manager.
        fragmentManager = getActivity().getSupportFragmentManager();
        fragmentPagerAdapter = new ViewPagerAdapter(fragmentManager, tabFragments);
        mainTabContentPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(mainTabContentPager);

        // The first load passes false, so the loading dialog is shown while the request runs.
        loadHomeData(false);
    }

    /**
     * The detail URL is the fixed prefix followed by the product id; for an id of "P1" it is
     * fixedProductDetailUrl + "P1". State and onsale time are turned into strings by concatenation
     * with an empty string.
     */
    private void openProductDetail(HomeBean.ProductsBean product) {
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlConstant.fixedProductDetailUrl + product.getProductId());
        bundle.putString("productId", product.getProductId());
        bundle.putString("title", product.getProductName());
        bundle.putString("state", "" + product.getState());
        bundle.putString("onsaleTime", "" + product.getOnsaleTime());
        navigateTo(WebViewInvestmentActivity.class, bundle);
    }

    /**
     * At most two topics are shown. The first goes to ProgressShowFragment and the second to
     * ProgressShowFragment2; any others are ignored. A null or empty list hides the indicator,
     * tells the pager adapter that its pages are gone and returns.
     */
    private void updateTopics(List<HomeBean.TopicsBean> topicsBeans) {
        tabFragments.clear();
        topics.clear();
        if (topicsBeans == null || topicsBeans.size() == 0) {
            circleIndicatorLayout.setVisibility(View.GONE);
            fragmentPagerAdapter.notifyDataSetChanged();
            return;
        } else {
            circleIndicatorLayout.setVisibility(View.VISIBLE);
        }
        topics.addAll(topicsBeans);
        // For example, five topics give a count of 2 and one topic gives a count of 1; an empty
        // list never reaches this line.
        int count = topics.size() >= 2 ? 2 : topics.size();
        if (count == 2) {
            firstProgressFragment = createFirstProgressFragment(topicsBeans.get(0));
            secondProgressFragment = createSecondProgressFragment(topicsBeans.get(1));
            tabFragments.add(firstProgressFragment);
            tabFragments.add(secondProgressFragment);
        } else if (count == 1) {
            firstProgressFragment = createFirstProgressFragment(topicsBeans.get(0));
            tabFragments.add(firstProgressFragment);
        }

        if (tabFragments != null && tabFragments.size() != 0) {
            // setNewFragments has to run before the tab titles are set, because setupWithViewPager
            // creates one tab per adapter page, and getTabAt(i) needs that tab to exist.
            fragmentPagerAdapter.setNewFragments(tabFragments);
        }

        for (int i = 0; i < count; i++) {
            // Each tab title is the topic's invest days followed by a fixed suffix, so 30 days
            // becomes "30" plus that suffix.
            tabLayout.getTabAt(i).setText(topics.get(i).getInvestDays() + "天");
        }

        tabLayout.getTabAt(0).select();

        // Applied again after each rebuild because the pager adapter's new pages bring new tab
        // views, which do not yet have these margins.
        setTabIndicatorMargins(getContext(), tabLayout, 50, 50);

    }

    /**
     * Reaches TabLayout's private field slidingTabIndicator by reflection; getDeclaredField looks
     * only at the exact runtime class, so the field must be declared on that class itself. Each
     * tab child loses its padding and gets width 0, full height and weight 1, so all tabs share
     * the width equally. The margins are converted from dip to pixels; at density 3.0, 50 dip
     * gives 150 px on each side.
     */
    public static void setTabIndicatorMargins(Context context, TabLayout tab, int leftDip, int rightDip) {
        Class<?> tabLayout = tab.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The cast to int drops any fraction; at density 1.5, a value of 15 dip would give 22 px.
        int left = (int) (getDisplayMetrics(context).density * leftDip);
        int right = (int) (getDisplayMetrics(context).density * rightDip);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the metrics come
     * from the default display of that activity's window.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    /**
     * Both factories wrap the topic under the same "topicsBean" key and differ only in the
     * fragment class they create.
     */
    public ProgressShowFragment createFirstProgressFragment(HomeBean.TopicsBean topicsBean) {
        ProgressShowFragment firstFragment = new ProgressShowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicsBean", topicsBean);
        firstFragment.setArguments(bundle);
        return firstFragment;
    }

    public ProgressShowFragment2 createSecondProgressFragment(HomeBean.TopicsBean topicsBean) {
        ProgressShowFragment2 secondFragment = new ProgressShowFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicsBean", topicsBean);
        secondFragment.setArguments(bundle);
        return secondFragment;
    }

    /**
     * The resource is converted to whole pixels and then used as the gap between banner pages.
     */
    public int getBannerPageMargin() {
        return getResources().getDimensionPixelSize(R.dimen.dp_10);
    }

    /**
     * isRefresh decides whether the loading dialog goes to both the observer and the scheduler
     * transformer; during a pull to refresh it is null. doOnSubscribe registers the request with
     * the base fragment's addDisposable. On error the product list shows a failure view whose
     * retry button calls this method again with false, so the dialog is shown.
     */
    private void loadHomeData(final boolean isRefresh) {
        CommonObserver<HomeBean> observer = new CommonObserver<HomeBean>(isRefresh ? null : loadingDialog) {

            @Override
            protected void doOnSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            protected void doOnError(String errorMsg) {
                stopRefreshing();
                View internetFailView = createInternetFailView(LayoutInflater.from(getActivity()));
                investmentAdapter.setEmptyView(internetFailView);
                internetFailView.findViewById(R.id.btn_internet_contact_fail_retry)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loadHomeData(false);
                            }
                        });
            }

            @Override
            protected void onSuccess(HomeBean homeBean) {
                stopRefreshing();
                bindHomeData(homeBean);
            }
        };
        ApiServer apiServer = RxHttpUtils.createApi(ApiServer.class);
        apiServer.getHomeData()
                .compose(Transformer.switchSchedulers(isRefresh ? null : loadingDialog))
                .subscribe(observer);
    }

    /**
     * The order of steps matters: products are cleared before the header check, the list is
     * refilled and the adapter notified before the countdown starts on that same list, and the
     * topics are rebuilt last.
     */
    private void bindHomeData(HomeBean homeBean) {
        products.clear();
        if (investmentAdapter.getHeaderLayoutCount() == 0) {
            investmentAdapter.addHeaderView(headerView);
        }

        bannerAdapter = new MyAdapter(this.getActivity(), homeBean.getBanners());
        bannerPager.setAdapter(bannerAdapter);
        // The offscreen limit equals the banner count, so all banner pages stay alive; with four
        // banners it is 4. ViewPager raises any value below 1 to 1.
        bannerPager.setOffscreenPageLimit(bannerAdapter.getCount());
        bannerPager.setPageMargin(getBannerPageMargin());
        bannerPager.setPageTransformer(true, new AnimalPagerTransformer());

        // The response list is kept in a field so the ticker's click handler can look up the
        // clicked position in the latest announcements.
        announcements = homeBean.getAnnouncements();
        if (announcements.size() > 0) {
            ArrayList<String> listRoll = new ArrayList<>();
            for (int i = 0; i < announcements.size(); i++) {
                listRoll.add(announcements.get(i).getAnnouncementName());
            }
            newsTextView.updateNotices(listRoll);
            newsTextView.setOnItemClickListener(new TextViewVerticalrun.OnItemClickListener() {

                @Override
                public void onItemClick(int position, TextView textView) {
                    Bundle bundle = new Bundle();
                    // The position the ticker reports indexes straight into announcements, whose
                    // order matches listRoll.
                    bundle.putString("AnnouncementId", announcements.get(position).getAnnouncementId());
                    navigateTo(NoticeDetailActivity.class, bundle);
                }
            });
        } else {
            // The ticker keeps its views when given no notices, so the old items are taken out.
            newsTextView.removeAllViews();
        }

        // The tick code treats countTime as milliseconds, taking 1000 off each second. A negative
        // difference, meaning the onsale time has already passed, is clamped to 0; for example
        // -5000 becomes 0, while 90000 is kept.
        List<HomeBean.ProductsBean> productsBeans = homeBean.getProducts();
        for (int i = 0; i < productsBeans.size(); i++) {
            long countTime = ToolsUtil.getTimeDifference(productsBeans.get(i).getOnsaleTime());
            long countTimeMSec = countTime;
            if (countTimeMSec < 0) {
                productsBeans.get(i).setCountTime(0L);
            } else {
                productsBeans.get(i).setCountTime(countTimeMSec);
            }
        }

        products.addAll(productsBeans);
        investmentAdapter.notifyDataSetChanged();
        startCountdown(products);

        updateTopics(homeBean.getTopics());
    }

    /**
     * The previous subscription is disposed before the new observer subscribes to the shared
     * observable, so only one timer changes the products at a time.
     */
    private void startCountdown(final List<HomeBean.ProductsBean> products) {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        countdownObserver = null;
        countdownObserver = new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored before any tick arrives, so the tick handler can dispose its own
                // subscription.
                countdownDisposable = d;
            }

            @Override
            public void onNext(Object o) {
                onCountdownTick((Long) o);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            // The time string is formatted from the current countTime before the decrement, so a
            // product at 3000 shows the formatted 3000 and keeps 2000 for the next tick. A value
            // below 1000, such as 500, is not decremented. If countingDown is still false after
            // the loop, the subscription is disposed; for example, when every product starts at 0,
            // the first tick writes their times and then stops the timer.
            public void onCountdownTick(Long value) {
                for (int i = 0; i < products.size(); i++) {
                    long countTime = products.get(i).getCountTime();
                    String time = ToolsUtil.formatMinutesSeconds(countTime);
                    products.get(i).setTime(time);
                    if(countTime >= 1000){
                        products.get(i).setCountTime(countTime - 1000);
                        countingDown = true;
                    }
                }
                if(countingDown){
                    // notifyData gets the same list the adapter was built on, so the new time
                    // strings appear without any copying.
                    investmentAdapter.notifyData(products);
                }else{
                    countdownDisposable.dispose();
                }
            }
        };
        // Subscribing starts the timer at once: interval's first value is 0, so the initial times
        // are written right away.
        countdownObservable.subscribe(countdownObserver);
    }
}
