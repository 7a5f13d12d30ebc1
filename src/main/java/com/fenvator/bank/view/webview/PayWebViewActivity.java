/*
 * Renders an HTML document passed in the html_data extra and waits for the page script to report
 * the outcome through the bridge sh. The result call opens a success or failure screen. It picks
 * the recharge variants when the label extra is RechargeMethodActivity and the generic pay screens
 * otherwise, and always forwards orderId. Links the page follows stay in this WebView, and
 * certificate errors cancel the load.
 */
package com.fenvator.bank.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.view.pay.PayErrorActivity;
import com.fenvator.bank.view.pay.PaySuccessActivity;
import com.fenvator.bank.view.recharge.RechargeFailActivity;
import com.fenvator.bank.view.recharge.RechargeSuccessActivity;

public class PayWebViewActivity extends BaseAppActivity {
    @BindView(R.id.pay_web_view)
    WebView webView;
    private String htmlData;
    private String sourcePage;
    private String transId;

    @Override
    protected void handleExtras(Bundle extras) {
        // Keys read are html_data, label and transId; html_data must be present because bindViews
        // dereferences it.
        htmlData = extras.getString("html_data");
        sourcePage = extras.getString("label");
        transId = extras.getString("transId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_webview;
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
        // initWebView must run first so the client, settings and sh bridge apply to the injected
        // page.
        initWebView();
        Log.d("devlog", "doBusiness: " + htmlData);
        // A null base URL makes the WebView treat the markup as coming from about:blank; a missing
        // html_data throws NullPointerException at toString.
        webView.loadDataWithBaseURL(null, htmlData.toString(), "text/html", "utf-8", null);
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

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        //判断手机版本
        if (Build.VERSION.SDK_INT >= 21) {
            //5.0以上系统
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //webView设置是否可以横向和纵向滑动
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        // Exposed to page script as sh; the object becomes visible to script only on pages loaded
        // after this call.
        webView.addJavascriptInterface(new JsInterface(), "sh");
    }

    private class JsInterface {

        @JavascriptInterface
        public void result(boolean isSuccess,String orderId) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId",orderId);
            if(isSuccess){
                // Any label other than RechargeMethodActivity, including a missing one, leads to
                // the generic pay screens.
                if(!"RechargeMethodActivity".equals(sourcePage)){
                    navigateTo(PaySuccessActivity.class,bundle);
                }else{
                    // Concatenating with an empty string turns a missing transId into the text
                    // null.
                    bundle.putString("transId",""+transId);
                    navigateTo(RechargeSuccessActivity.class,bundle);
                }
            }else{
                if(!"RechargeMethodActivity".equals(sourcePage)){
                    navigateTo(PayErrorActivity.class,bundle);
                }else{
                    navigateTo(RechargeFailActivity.class,bundle);
                }
            }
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
            // Every followed link is loaded into this same view, with no URL filtering.
            view.loadUrl(url);
            return false;
        }

        /**
         * Certificate errors cancel the load rather than letting it proceed.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            //拒绝无效证书
            sslErrorHandler.cancel();
        }
    }

}
