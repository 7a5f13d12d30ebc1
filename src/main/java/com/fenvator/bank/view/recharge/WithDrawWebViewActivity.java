/*
 * Runs the withdrawal web page inside a WebView and bridges it to native trade-password checks.
 * bindViews configures the view, copies the session cookie for the page url and loads the page.
 * Pages can then call the object registered as "sh" to finish the screen, show or hide the record
 * link in the top bar, or ask for the trade password. If a trade password exists, it is entered in
 * PayPasswordDialog and checked by verifyTransPassword, which on success clicks the page's
 * withdraw element through a javascript: url. If none exists, the user is offered a screen to set
 * one, and onNewIntent repeats the same choice.
 */
package com.fenvator.bank.view.recharge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.view.finance.TransactionRecordActivity;
import com.fenvator.bank.view.usercenter.SetTradePsdActivity;
import com.fenvator.bank.view.usercenter.ValidateIdentityActivity;
import com.fenvator.bank.widget.CustomAlertDialog;
import com.fenvator.bank.widget.PayPasswordDialog;
import com.fenvator.base.widget.TopBar;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过WebView 跳转到第三方取现页面
 */

public class WithDrawWebViewActivity extends BaseAppActivity {

    @BindView(R.id.pay_web_view)
    WebView webView;

    /**
     * Page to load; it defaults to UrlConstant.withdrawCashUrl and is replaced by the "url" extra.
     * It also sets the host whose links later receive the session cookie.
     */
    private String url = UrlConstant.withdrawCashUrl;
    /**
     * Created on first use and then reused, so later prompts show the same dialog instance.
     */
    private PayPasswordDialog payPasswordDialog;

    @Override
    protected void handleExtras(Bundle bundle) {
        url = bundle.getString("url");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_webview;
    }

    @Override
    public void setupTopBar() {
        // The left arrow goes through onBackPressed, so web history is stepped back before the
        // activity closes; this listener's onRightClick stays empty because right taps go to the
        // separate listener below.
        topBar.setTitle("取现").setLeftVisible(true).setRightText("取现记录").setTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
        topBar.setTopBarRightClickListener(new TopBar.OnTopBarRightClickListener() {
            @Override
            public void onRightClick() {
                Bundle bundle = new Bundle();
                bundle.putString("type", "取现");
                navigateTo(TransactionRecordActivity.class, bundle);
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
        initWebSettings();
        syncSessionCookie(url);
        webView.loadUrl(url);
    }

    private void initWebSettings() {
        final WebSettings webSettings = webView.getSettings();
        // JavaScript must stay on: both the "sh" bridge and the javascript: url run by
        // verifyTransPassword depend on it.
        webSettings.setJavaScriptEnabled(true);// 允许JS
        webSettings.setLoadsImagesAutomatically(true);// 加载图片
        webSettings.setDomStorageEnabled(true);
        // Single-column layout, overview mode and a wide viewport together scale the page to the
        // screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // setMixedContentMode exists only from API 21; compatibility mode lets the page load some
        // http content inside an https page.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setHorizontalScrollBarEnabled(true);//水平显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        // Page scripts reach JsInterface as window.sh, for example sh.isShow("yes") or
        // sh.tranPassword(true).
        webView.addJavascriptInterface(new JsInterface(), "sh");
    }

    /**
     * 同步cookie
     */
    private void syncSessionCookie(String url) {
        // With no session cookie nothing is changed, and the page loads without one.
        if (TextUtils.isEmpty(getSessionCookie())) {
            return;
        }
        // createInstance must run before the CookieSyncManager.getInstance call below, which
        // throws otherwise; removeSessionCookie drops earlier session cookies before the current
        // one is set for this url.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, getSessionCookie());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Only hosts are compared, case-insensitively, so a different path, scheme or port still
     * matches; a null url, a null target or a url without a host gives false.
     */
    private boolean isSameHostAsPage(String target) {
        if (url == null || target == null) {
            return false;
        }
        String pageHost = Uri.parse(url).getHost();
        String targetHost = Uri.parse(target).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(targetHost);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes the same choice as JsInterface.tranPassword: enter the existing trade password, or
        // offer to set one.
        if (hasTradePassword()) {
            showPayPasswordDialog();
        } else {
            showSetPasswordDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; the right text is restored because the page may have
        // cleared it through isShow.
        if (webView.canGoBack()) {
            webView.goBack();
            topBar.setRightText("取现记录");
        } else {
            finish();
        }
    }

    private void showPayPasswordDialog() {
        if (payPasswordDialog == null) {
            payPasswordDialog = new PayPasswordDialog(this);
        }
        // The listener is set again on every show, replacing the previous one on the reused
        // dialog.
        payPasswordDialog.setListener(new PayPasswordDialog.PayDialogListener() {
            @Override
            public void onForgetPassword() {
                // App.launchClass is set to this class before leaving for the identity check; the
                // set-password path does the same.
                App.launchClass = WithDrawWebViewActivity.this.getClass();
                navigateTo(ValidateIdentityActivity.class);
            }

            @Override
            public void onPasswordComplete(String payPassword) {
                verifyTransPassword(payPassword);
            }
        });
        payPasswordDialog.show();
    }

    private void showSetPasswordDialog() {
        // A new dialog is built on every call; cancelling only dismisses it.
        new CustomAlertDialog.Builder(this).setTitle("设置交易密码")
                .setMessage("第一次交易，请先设置交易密码")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("设置密码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.launchClass = WithDrawWebViewActivity.this.getClass();
                        navigateTo(SetTradePsdActivity.class);
                    }
                }).create().show();
    }

    private class JsInterface {
        @JavascriptInterface
        public void result(boolean paySuccess) {
            finish();
        }

        @JavascriptInterface
        public void isShow(final String isShow) {
            // The page calls in on its own thread: views and dialogs are handled on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string "yes" shows the link; any other value, null included,
                    // blanks the right text.
                    if ("yes".equals(isShow)) {
                        topBar.setRightText("取现记录");
                    } else {
                        topBar.setRightText("");
                    }
                }
            });
        }

        @JavascriptInterface
        public void tranPassword(boolean paySuccess) {
            // The flag from the page is not read; the dialogs must be shown on the UI thread,
            // hence runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 输入交易密码
                    if (hasTradePassword()) {
                        // 已经设置交易密码
                        showPayPasswordDialog();
                    } else {
                        showSetPasswordDialog();
                    }
                }
            });
        }
    }

    /**
     * 验证交易密码
     *
     * @param transPwd 交易密码
     */
    private void verifyTransPassword(String transPwd) {
        // The password is sent as a one-entry map under the key "transPwd".
        Map map = new HashMap();
        map.put("transPwd", transPwd);
        RxHttpUtils.createApi(ApiServer.class).verifyTransPwd(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        // A false result leaves the dialog open and the page untouched; a true one
                        // closes the dialog and clicks the page element with id withdraw, so the
                        // page carries on with its own submission.
                        if (response.isResult()) {
                            payPasswordDialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 执行js代码
                                    webView.loadUrl("javascript:document.getElementById('withdraw').click()");
                                }
                            });
                        }
                    }
                });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling stops the load of any page whose certificate check fails, rather than
            // proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The url parameter hides the field; isSameHostAsPage compares it with the field, so
            // only links on the first page's host get the session cookie.
            if (isSameHostAsPage(url)) {
                syncSessionCookie(url);
            }
            view.loadUrl(url);
            // Returning true after loadUrl keeps every navigation inside this WebView.
            return true;
        }

    }
}
