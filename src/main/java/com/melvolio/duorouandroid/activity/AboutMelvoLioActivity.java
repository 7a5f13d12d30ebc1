/*
 * About screen that shows the installed version. Its buttons open the app store rating page, the
 * feedback screen, or a web view with the FAQ page.
 */
package com.melvolio.duorouandroid.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;

public class AboutMelvoLioActivity extends BaseActivity implements View.OnClickListener {
	private Button bIssue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_duo_rou);
		super.onCreate(savedInstanceState);
		findViewById(R.id.b_grade).setOnClickListener(this);// 给应用评分
		findViewById(R.id.b_feedback).setOnClickListener(this);// 意见反馈
		bIssue = (Button) findViewById(R.id.b_issue);// 常见问题
		bIssue.setOnClickListener(this);
		findViewById(R.id.b_imprint).setOnClickListener(this);// 版权印记

		// 获取当前应用版本号
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		try {
			// The label reads "版本" plus the versionName; if the package lookup fails, the label
			// keeps its layout text.
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			TextView tv = (TextView) findViewById(R.id.tv_version);
			tv.setText("版本" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Created before the switch so the feedback and FAQ cases can share it; the rating case
		// builds its own intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.b_grade:// 给应用评分
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent0 = new Intent(Intent.ACTION_VIEW, uri);
			intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent0);
			} catch (ActivityNotFoundException e) {
				// no app store on the device
				e.printStackTrace();
			}
			break;
		case R.id.b_feedback:// 意见反馈
			intent.setClass(this, OpinionTicklingActivity.class);
			startActivity(intent);
			break;
		case R.id.b_issue:// 常见问题
			intent.setClass(this, WebViewPublicActivity.class);
			intent.putExtra("url",
					"http://www.app-host.example/faq/index.html");
			intent.putExtra("title", "常见问题");
			// Passes a float text size derived from the button's pixel text size: a 48px button
			// gives 16 - 48/16 = 13.
			intent.putExtra("webTextSize", 16 - bIssue.getTextSize() / 16);
			startActivity(intent);
			break;
		}
	}
}
