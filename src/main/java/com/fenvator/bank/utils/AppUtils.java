/*
 * Looks up the installed package's version name through the app context's PackageManager, and
 * returns "0" when that lookup throws any exception.
 */
package com.fenvator.bank.utils;

import android.content.pm.PackageManager;

import com.fenvator.bank.app.App;

/**
 * App相关工具类
 */
public class AppUtils {

    /**
     * 获取应用版本名称
     */
    public static String getVersionName() {
        String versionName = "0";
        try {
            versionName = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

}
