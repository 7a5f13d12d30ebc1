/*
 * Shows web content in a WebView chosen by the title extra. The two agreement titles fetch
 * agreement HTML from the server by the id extra, the contract title renders the content extra
 * directly, and any other title loads the url extra with zoom enabled. JavaScript is always on,
 * and the default font size comes from the webTextSize extra. Link clicks go through wvClient,
 * which closes the screen on the activities page and otherwise loads the link in the same WebView.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewPublicActivity extends BaseActivity {

	private Intent intent;
	private Dialog loadBar;

	private WebView wv;

	/**
	 * Returns false only for the two activities-page URLs, after finishing the activity. Any other
	 * URL is loaded into this view and true is returned, marking the navigation as handled. One
	 * specific page gets an android query parameter appended before loading.
	 */
	private WebViewClient wvClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean canChildIntentStart = true;

			if (url.equals("http://v2-wx.finance-app.example/index.php?s=/Account/activities.html")
					|| url.equals("http://wx.finance-app.example/index.php?s=/Account/activities.html")) {
				canChildIntentStart = false;
				WebViewPublicActivity.this.finish();
			} else {
				if (url
						.equals("http://wx.finance-app.example/index.php/Mobile/Plant/index")) {
					url = new StringBuilder().append(url).append("?_bt_=android").toString();
				}
				Log.d("gui", "shouldOverrideUrlLoading___url :   " + url);
				view.loadUrl(url);
			}
			return canChildIntentStart;
		};
	};

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_web_view_public);

		super.onCreate(savedInstanceState);

		intent = this.getIntent();

		// Appending through StringBuilder turns a missing title extra into the text null rather
		// than a null reference, so the equals checks below never throw.
		String skipFlag = new StringBuilder().append(intent.getStringExtra("title")).toString();
		wv = (WebView) this.findViewById(R.id.wv);

		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);

		// A missing webTextSize defaults to 10, and the float is truncated, for example 14.7
		// becomes 14.
		int textSize = (int) intent.getFloatExtra("webTextSize", 10f);
		settings.setDefaultFontSize(textSize);
		Log.v("gui", "__________textSize :   " + textSize);

		if (skipFlag.equals("平台服务协议")
				|| skipFlag.equals("快捷支付服务协议")) {
			this.findAgreement();
		} else if (skipFlag.equals("产品合同")) {
			wv.loadDataWithBaseURL(null, intent.getStringExtra("content"),
					"text/html", "utf-8", null);
		} else {
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(true);

			wv.loadUrl(intent.getStringExtra("url"));
		}
		wv.setWebChromeClient(new WebChromeClient());
		wv.setWebViewClient(wvClient);
	}

	/**
	 * Shows a progress dialog and requests the agreement by the id extra, which is 0 when absent.
	 * On an ok reply it renders the content field as HTML; other replies and failures go to
	 * CorrespondingResponseUtil after the dialog is dismissed.
	 */
	private void findAgreement() {
		loadBar = DialogUtil.showProgressDialog(this,loadBar);
		AsyncHttpClient httpClient = new AsyncHttpClient();

		String url = new StringBuilder().append(Constants.URL_GET_AGREEMENT)
				.append("&id=").append(intent.getIntExtra("id", 0)).toString();

		Log.d("gui", "url :   " + url);

		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(loadBar);
				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jo = new JSONObject(content);
						if (content.contains(getString(R.string.ok))) {
							String agreement = jo.getString("content");
							wv.loadDataWithBaseURL(null, agreement,
									"text/html", "utf-8", null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(WebViewPublicActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(loadBar);
				CorrespondingResponseUtil.isCorrespondingResponse(WebViewPublicActivity.this, content);
			}
		});
	}
}
