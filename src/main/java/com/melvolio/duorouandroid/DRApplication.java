/*
 * Holds app-wide state created once when the process starts: the user record, an image loader, the
 * private preferences with one shared editor, a blur-change listener and two yield values.
 * Activities read these public fields directly.
 */
package com.melvolio.duorouandroid;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvolio.duorouandroid.entity.UserInfo;
import com.melvolio.duorouandroid.interf.OnBlurChangeListener;
import com.melvolio.duorouandroid.util.ImgLoadUtil;

import java.util.ArrayList;

public class DRApplication extends Application {
	/**
	 * Fallback used when the package lookup in onCreate fails; otherwise onCreate replaces it with
	 * the installed versionName. Because it is static, it can be read before any Application
	 * instance exists.
	 */
	public static String appVersion = "1.0.1";
	public ArrayList<Activity> activities;
	public UserInfo userInfo;
	public ImgLoadUtil imageLoadUtil;
	public SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;
	public OnBlurChangeListener onBlurChangeListener;
	
	public double moneyFundYield;
	public double bankCurrentYield;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		activities = new ArrayList<Activity>();
		userInfo = new UserInfo();
		imageLoadUtil = new ImgLoadUtil(this);
		// Private preferences file named "melvolio"; the single editor is shared by every caller.
		sharedPreferences = getSharedPreferences("melvolio", MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	
	/**
	 * Only one listener is kept; each call replaces the previous one.
	 */
	public void setOnBlurChangeListener(OnBlurChangeListener onBlurChangeListener) {
		this.onBlurChangeListener = onBlurChangeListener;
	}
}
