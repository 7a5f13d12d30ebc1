/*
 * Shows a product page in a WebView and drives a native invest button below it from what the page
 * reports. bindViews sets up the WebView, copies the stored session cookie into the cookie store
 * for the page URL, and then loads it. MyWebViewClient turns links that carry a type= marker into
 * native screens, and re-syncs the cookie before following links on the same host. The page calls
 * productInfo on the bridge registered as "sh", and updateInvestState turns that into button text,
 * an enabled state, or a per-second countdown kept in countdownSeconds and shared with the timer
 * task. A tap on the button checks login, asks the server whether a card is bound, and opens the
 * invest screen or the bind-card screen.
 */
package com.fenvator.bank.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.BindCardBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.view.investment.ImmediatelyInvestMentActivity;
import com.fenvator.bank.view.login.LoginPasswordActivity;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.base.widget.TopBar;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewInvestmentActivity extends BaseAppActivity {

    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.btn_investment_button)
    LoadingButton btnInvestmentButton;
    @BindView(R.id.layout_investsment)
    LinearLayout mLayoutInvestment;


    /**
     * Seconds left until the product opens. updateInvestState writes it, and countdownTask
     * decrements it once per second on the UI thread.
     */
    private long countdownSeconds;
    /**
     * A cancelled Timer accepts no new tasks and a TimerTask can be scheduled only once, so the
     * countdown is started at most once per activity; a later product-info call only sets
     * countdownSeconds, which the running countdown goes on from.
     */
    Timer timer = new Timer();
    /**
     * Guards timer.schedule so countdownTask is scheduled once, because scheduling the same
     * TimerTask a second time throws IllegalStateException.
     */
    private boolean countdownStarted;
    private String url;
    private String productId;
    private String title;

    /**
     * Runs on the Timer's own background thread each second and posts its work to the UI thread,
     * because views may only be changed there.
     */
    TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // 更新倒计时显示
                    countdownSeconds--;
                    // The counter is decremented before it is shown, so a countdown set to 90
                    // first displays 89; the formatDuration text is followed by the "开抢" label.
                    btnInvestmentButton.setText(ToolsUtil.formatDuration(countdownSeconds)+"开抢");
                    // The counter only has to drop below zero: from 1 a tick shows 0, and the next
                    // tick reaches -1, enables the button and cancels the timer so no further
                    // ticks run.
                    if (countdownSeconds < 0) {
                        setButtonState(btnInvestmentButton, true);
                        btnInvestmentButton.setText("立即投资");
                        timer.cancel();

                    }
                }
            });
        }
    };


    @Override
    protected void handleExtras(Bundle extras) {
        // A missing key leaves the field null. url is loaded by bindViews, title is shown by
        // setupTopBar, and productId is appended to sub-page links and passed to the invest
        // screen.
        url = extras.getString("url");
        productId = extras.getString("productId");
        title = extras.getString("title");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_investment_webview;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle(title).setLeftVisible(true);
        topBar.setTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                // The left arrow uses the same history-aware back handling as the system back key.
                onBackPressed();
            }

            @Override
            public void onRightClick() {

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

    @Override
    public void bindViews(Context context) {
        // Records this activity class in App.launchClass; onViewClicked sets it again on each tap.
        App.launchClass = getClass();
        initWebSettings();
        // The cookie is stored before loadUrl so that the first request already carries the
        // session.
        syncSessionCookie(url);
        webView.loadUrl(url);
    }

    /**
     * Swaps the background drawable together with the enabled flag so the look matches whether the
     * button can be clicked; a null view is ignored.
     */
    public void setButtonState(View button, boolean enable) {
        if (button != null) {
            if (enable) {
                button.setBackgroundResource(R.drawable.selector_button_bg_common_enable);
            } else {
                button.setBackgroundResource(R.drawable.shape_button_bg_common_disable);
            }
            button.setEnabled(enable);
        }
    }

    private void initWebSettings() {
        WebSettings webSetting = webView.getSettings();
        // JavaScript must be on for the page to call the "sh" bridge added below.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);

        // setMixedContentMode exists only from API 21. Compatibility mode lets a secure page load
        // some insecure content, as the platform decides.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebViewClient(new MyWebViewClient());
        // Exposes JsInterface to page scripts as the global object sh, so the page can call
        // sh.productInfo.
        webView.addJavascriptInterface(new JsInterface(), "sh");
    }

    /**
     * Does nothing when no session cookie is stored. Otherwise it removes existing session
     * cookies, sets the stored one for the given URL, and flushes through the legacy
     * CookieSyncManager.
     */
    private void syncSessionCookie(String urlStr) {
        Log.i(tag, "sessionInCookie :   " + !TextUtils.isEmpty(getSessionCookie()));

        if (!TextUtils.isEmpty(getSessionCookie())) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(urlStr, getSessionCookie());
            Log.i(tag, "sessionInCookie :   " + !TextUtils.isEmpty(getSessionCookie()));
            CookieSyncManager.getInstance().sync();

        }
    }

    private boolean isSameHost(String target) {
        String baseHost = url == null ? null : Uri.parse(url).getHost();
        String targetHost = target == null ? null : Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    @OnClick({R.id.btn_investment_button})
    public void onViewClicked(View view) {
        App.launchClass = getClass();
        Log.i("ae", String.valueOf(this.getClass()) + "");
        switch (view.getId()) {
            case R.id.btn_investment_button:
                // When the user is not logged in, the button does not enter its loading state and
                // the phone login screen opens instead.
                if (SPUtils.getBoolean("is_login", false)) {
                    // requestInvestment ends the loading state on both success and error.
                    btnInvestmentButton.startLoading();
                    requestInvestment();
                } else {
                    navigateTo(LoginPhoneActivity.class);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView history before closing the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The invest button layout is revealed only after a page has finished loading.
            mLayoutInvestment.setVisibility(View.VISIBLE);
            hideLoading();
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        /**
         * Markers are checked with contains in this order, so a URL that carries several markers
         * takes the first matching branch. Sub-page URLs are rebuilt from fixedProductUrl and
         * productId rather than from the clicked link. Handled markers return true; any other link
         * is loaded here and returns false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Bundle mBundle = new Bundle();
            boolean state = false;
            if (url.contains("type=productInfo")) {
                //产品信息
                mBundle.putString("url", UrlConstant.fixedProductUrl + "productInfo.html?productId=" + productId);
                mBundle.putString("title", "noShow");
                navigateTo(WebViewActivity.class, mBundle);
                state = true;
            } else if (url.contains("type=proOverview")) {
                mBundle.putString("url", UrlConstant.fixedProductUrl + "proOverview.html?productId=" + productId);
                mBundle.putString("title", "noShow");
                navigateTo(WebViewActivity.class, mBundle);
                state = true;
            } else if (url.contains("type=proInvestRecords")) {
                //投资记录
                mBundle.putString("url", UrlConstant.fixedProductUrl + "proInvestRecords.html?productId=" + productId);
                mBundle.putString("title", "noShow");
                navigateTo(WebViewActivity.class, mBundle);
                state = true;
            } else if (url.contains("type=reLogin")) {
                //重新登录
                navigateTo(LoginPasswordActivity.class);
                state = true;
            } else if (url.contains("type=bindCardSuc")) {
                //绑卡成功
                state = true;
            } else {
                // Re-syncs the session cookie only for the host of the starting url, so other
                // hosts are not given it.
                if (isSameHost(url)) {
                    syncSessionCookie(url);
                }
                view.loadUrl(url);
            }
            return state;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so a page with an invalid certificate is not
            // shown.
            handler.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止
        timer.cancel();
        // Cancelling both stops further ticks from updating the button after the activity is
        // destroyed.
        countdownTask.cancel();
    }

    private class JsInterface {
        @JavascriptInterface
        public void productInfo(long time, int soltOut) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    updateInvestState(time,soltOut);
                }
            });
        }
    }

    /**
     * Asks the server whether a card is bound. The subscription is passed to addDisposable, and an
     * error only ends the button's loading state.
     */
    private void requestInvestment() {
        RxHttpUtils
                .createApi(ApiServer.class)
                .checkRechargeBind()
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BindCardBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String message) {
                        btnInvestmentButton.stopLoading();
                    }

                    @Override
                    protected void onSuccess(BindCardBean data) {
                        // A bound card opens the invest screen for productId; an unbound card
                        // opens the bind-card page instead.
                        if (data.isIsBindCard()) {
                            //已绑卡直接跳转N-立即投资页面
                            Bundle mBundle = new Bundle();
                            mBundle.putString("productId", productId);
                            navigateTo(ImmediatelyInvestMentActivity.class, mBundle);
                        } else {
                            //暂未绑卡，跳转绑卡webView页面
                            Bundle bundle = new Bundle();
                            bundle.putString("url", UrlConstant.bindCardUrl);
                            navigateTo(BindCardWebViewActivity.class, bundle);
                        }
                        btnInvestmentButton.stopLoading();
                    }
                });
    }

    /**
     * Only status 300 (on sale) and 500 (sold out) are handled; any other code leaves the button
     * unchanged. For 300 the button starts disabled and is enabled only when the opening time has
     * passed.
     */
    private void updateInvestState(long time, int soltOut) {
        if (soltOut == 300) {
            //正在售卖中
            setButtonState(btnInvestmentButton, false);
            //对比时间
            String productTime = ToolsUtil.formatMonthDay(time);
            Calendar c = Calendar.getInstance();
            long timestamp = c.getTimeInMillis(); // 获取当前时间戳（毫秒）
            String currentTime = ToolsUtil.formatMonthDay(c.getTimeInMillis());
            //判断日期
            if (currentTime.equals(productTime)) {
                //判断一小时内
                String remainingHours = ToolsUtil.getRemainingHours(time, timestamp);

                // The hour count is returned as a string and parsed. A value below 1 switches to a
                // countdown in seconds: an opening 1,800,000 ms away gives countdownSeconds =
                // 1800.
                if (Integer.parseInt(remainingHours) < 1) {
                    //倒计时秒
                    countdownSeconds = (time-timestamp)/1000;

                    // An opening time that has already passed today enables the button at once.
                    if (countdownSeconds > 0) {
                        //开始倒计时
                        if (!countdownStarted) {
                            countdownStarted = true;
                            // The first tick comes after one second, then one per second. Later
                            // calls only refresh countdownSeconds and the text, which the running
                            // task continues from.
                            timer.schedule(countdownTask, 1000, 1000);
                        }
                        btnInvestmentButton.setText(ToolsUtil.formatDuration(countdownSeconds)+"开抢");
                    } else {
                        setButtonState(btnInvestmentButton, true);
                        btnInvestmentButton.setText("立即投资");
                    }
                } else {
                    // 时:分
                    String HoursMinute = ToolsUtil.formatHourMinute(time);
                    btnInvestmentButton.setText(HoursMinute + "开抢");
                }

            } else {
                // On a different day, a future opening shows its month-day label and a past one
                // makes the product available.
                if (timestamp < time) {
                    //月:日
                    btnInvestmentButton.setText(productTime + "开抢");
                } else {
                    setButtonState(btnInvestmentButton, true);
                    btnInvestmentButton.setText("立即投资");
                }
            }

        } else if (soltOut == 500) {
            //已售罄
            btnInvestmentButton.setText("已售罄");
            // A sold-out product stays disabled whatever its time.
            setButtonState(btnInvestmentButton, false);
        }
    }
}
