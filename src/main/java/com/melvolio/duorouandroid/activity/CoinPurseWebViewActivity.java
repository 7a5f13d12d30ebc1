/*
 * Shows the pay-account page in an in-app WebView with JavaScript on, titled 新浪支付, and keeps
 * navigation inside the view.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;

/**
 * 新浪支付账户页: shows the page whose address comes in the "userSinaPayUrl" extra.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CoinPurseWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_view_public);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tv_title)).setText("新浪支付");

		WebView wv = (WebView) findViewById(R.id.wv);
		WebSettings settings = wv.getSettings();
		// JavaScript is switched on before the first load, so scripts on the first page already
		// run.
		settings.setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("userSinaPayUrl"));
	}
}
