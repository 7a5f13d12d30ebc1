/*
 * Shows the card-binding web flow in a WebView with JavaScript, DOM storage and the bridge named
 * sh, and sends the stored session cookie with the first page and with each link the page follows.
 * MyWebViewClient watches link URLs. A bindCardSuc marker records the card as bound, posts a
 * LoginEvent, opens the screen chosen by the name extra and closes this one; a reLogin marker
 * opens the phone login screen. The extras must be handled before bindViews, since bindViews loads
 * the url read from them.
 */
package com.fenvator.bank.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.fenvator.bank.R;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.event.LoginEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.view.assets.BindPePlannerActivity;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.bank.view.recharge.RechargeActivity;
import com.fenvator.bank.view.recharge.WithDrawWebViewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑卡
 */

public class BindCardWebViewActivity extends BaseAppActivity {
    @BindView(R.id.web_view)
    WebView webView;
    private String url;
    private String title;
    @BindView(R.id.line_web)
    View mLineWeb;
    private double totalAccount;
    private String bizName = "";

    @Override
    protected void handleExtras(Bundle extras) {
        // Keys read are url, title, totalAccount and name; totalAccount is 0.0 when absent, and
        // name replaces the empty default and may become null.
        url = extras.getString("url");
        title = extras.getString("title");
        totalAccount = extras.getDouble("totalAccount");
        bizName = extras.getString("name");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void setupTopBar() {
        hideTopBar();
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
        // The client, chrome client and bridge are installed and the cookie set before loadUrl, so
        // the first request already carries the session and its callbacks reach this activity.
        initWebView();
        syncCookie(url);
        webView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        //设置支持javascript的代码
        settings.setJavaScriptEnabled(true);
        //设置自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //设置自动适应屏幕
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        //判断手机版本
        if (Build.VERSION.SDK_INT >= 21) {
            //5.0以上系统
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //webView设置是否可以横向和纵向滑动
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new MyWebViewClient());
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title replaces the bar title only when the title extra is the marker
                // noShow; any other value leaves the bar as it was set up.
                if ("noShow".equals(BindCardWebViewActivity.this.title)) {
                    mLineWeb.setVisibility(View.VISIBLE);
                    topBar.setTitle(title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.addJavascriptInterface(new JsInterface(), "sh");
    }

    private void syncCookie(String url) {
        /*注意（Cookie）*/
        Log.i(tag, "sessionInCookie :   " + (TextUtils.isEmpty(getSessionCookie()) ? "empty" : "present"));
        // Nothing is written when there is no session cookie.
        if (!TextUtils.isEmpty(getSessionCookie())) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies the WebView already holds are removed before the current value is
            // set.
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(url, getSessionCookie());
            Log.i(tag, "sessionInCookie :   present");
            // Flushes the cookie store so the load that follows sees the new value.
            CookieSyncManager.getInstance().sync();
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
            hideLoading();
        }


        /**
         * 重写 shouldOverrideUrlLoading 方法使得点击链接后不使用其他的浏览器打开。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself, which is the case for
            // both markers.
            boolean isEnd = true;
            // contains matches the marker anywhere in the URL, such as in the query string.
            if (url.contains("type=bindCardSuc")) { //绑卡成功回调
                App.getUserCenterInfo().setBind(true);
                SPUtils.putBoolean("bind", true);

                // Posted after the bind flag is stored in both App's user info and SPUtils, so
                // subscribers reading either one see true.
                EventBus.getDefault().post(new LoginEvent());

                // The name extra picks the next screen: 充值 opens recharge with totalAccount, 取现
                // opens withdrawal and 理财师 opens planner binding. Any other name, including null,
                // only closes this screen.
                if ("充值".equals(bizName)) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("totalAccount", totalAccount);
                    navigateTo(RechargeActivity.class, bundle);
                } else if ("取现".equals(bizName)) {
                    navigateTo(WithDrawWebViewActivity.class);
                } else if ("理财师".equals(bizName)) {
                    navigateTo(BindPePlannerActivity.class);
                }
                BindCardWebViewActivity.this.finish();
            } else if (url.contains("type=reLogin")) {//重新登录的回调
                navigateTo(LoginPhoneActivity.class);
            } else {
                isEnd = false;
                Log.e("devlog", "shouldOverrideUrlLoading: " + url);
                // Each followed link gets the session cookie before it is loaded here.
                syncCookie(url);
                view.loadUrl(url);
            }
            return isEnd;
        }

        /**
         * Any certificate error cancels the load, so pages with invalid certificates are not
         * shown.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            //拒绝无效证书
            sslErrorHandler.cancel();
        }
    }

    private class JsInterface {

        @JavascriptInterface
        public void result() {
            // When page script calls sh.result(), this screen closes without the bind bookkeeping
            // done for the bindCardSuc marker.
            finish();
        }
    }
}
