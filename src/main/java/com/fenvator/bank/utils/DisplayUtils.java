/*
 * Converts pixel sizes to sp, using display metrics read once from the app context when the class
 * loads.
 */
package com.fenvator.bank.utils;

import android.util.DisplayMetrics;

import com.fenvator.bank.app.App;

/**
 * 显示相关工具类
 */

public class DisplayUtils {
    private static DisplayMetrics displayMetrics = App.getAppContext().getResources().getDisplayMetrics();

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp(缩放独立像素)
     */
    public static int pxToSp(float pxValue) {
        // Adding 0.5 before the int cast rounds positive results: 40.5 px at scaledDensity 3.0
        // gives 13.5 + 0.5 = 14.0, so 14.
        return (int) (pxValue / displayMetrics.scaledDensity + 0.5f);
    }
}
