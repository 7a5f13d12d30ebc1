/*
 * Shows a titled web page in a WebView, where back navigation walks the page history before
 * closing. The session cookie and the sh bridge's effects apply only to pages on the host of
 * UrlConstant.baseWebUrl. syncCookie checks the target URL, and the bridge methods check url,
 * which onPageStarted keeps pointing at the page now loading. Link handling mirrors the
 * card-binding screen, except that the bindCardSuc marker only closes this screen and
 * investorConfirm records a qualified investor before closing.
 */
package com.fenvator.bank.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.WebQualifiedEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.base.widget.TopBar;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends BaseAppActivity {
    @BindView(R.id.web_view)
    WebView webView;
    /**
     * Written on the main thread by onPageStarted and read by bridge methods, which WebView calls
     * on another thread; volatile makes each write visible to those reads.
     */
    private volatile String url;
    private String title;
    @BindView(R.id.line_web)
    View mLineWeb;

    @Override
    protected void handleExtras(Bundle extras) {
        url = extras.getString("url");
        title = extras.getString("title");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void setupTopBar() {
        // The left button shares onBackPressed, so it also steps back through page history first.
        topBar.setTitle(title).setTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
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
        App.launchClass = this.getClass();
        initWebView();
        // The first load gets the session cookie only when url's host matches the app host, and
        // loadUrl follows initWebView so the client tracks the load from the start.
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
                // Only the marker title noShow lets the page's own title replace the bar title and
                // shows the divider line.
                if ("noShow".equals(WebViewActivity.this.title)) {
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
        // Both a session cookie and an app-host target are required; otherwise the cookie store is
        // left unchanged.
        if (!TextUtils.isEmpty(getSessionCookie()) && isAppPage(url)) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(url, getSessionCookie());
            Log.i(tag, "sessionInCookie :   present");
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * The app's own pages come from the host of its web base URL: only they get the session cookie
     * and the "sh" bridge.
     */
    private boolean isAppPage(String target) {
        // Hosts are compared ignoring case, so a target whose host differs from the base host only
        // in letter case counts as an app page. A null target, or a base or target with no host,
        // gives false.
        String appHost = Uri.parse(UrlConstant.baseWebUrl).getHost();
        return target != null && appHost != null && appHost.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    @Override
    public void onBackPressed() {
        // Back first pops WebView history, and only on the first page does it close the activity.
        if (webView.canGoBack()) {//返回键退回
            webView.goBack();//后退
        } else {
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The page now shown, which the bridge checks.
            WebViewActivity.this.url = url;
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
            boolean isEnd = true;
            // Here the bind marker only closes the screen, without recording the card as bound.
            if (url.contains("type=bindCardSuc")) { //绑卡成功回调
                finish();
            } else if (url.contains("type=reLogin")) {//重新登录的回调
                navigateTo(LoginPhoneActivity.class);
            } else {
                isEnd = false;
                Log.e("devlog", "shouldOverrideUrlLoading: " + url);
                // syncCookie repeats the host check for each followed link, so a link to another
                // host does not get the cookie set.
                syncCookie(url);
                view.loadUrl(url);
            }
            return isEnd;
        }

        /**
         * Certificate errors cancel the load.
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
            // url is the page that most recently started loading, so a call made while a page on
            // another host is loading or shown is ignored.
            if (isAppPage(url)) {
                finish();
            }
        }

        @JavascriptInterface
        public void investorConfirm(boolean isQualified) {
            // A false argument or a page off the app host does nothing. Otherwise the flag is
            // stored in SPUtils and App's user info before WebQualifiedEvent is posted, so
            // listeners read the new value.
            if (isQualified && isAppPage(url)) {
                SPUtils.putBoolean("peIsQualified", true);
                App.getUserCenterInfo().setPeIsQualified(true);
                EventBus.getDefault().post(new WebQualifiedEvent());
                finish();
            }
        }
    }
}
