/*
 * Static status bar helpers. setStatusBar paints the bar white on Lollipop and later, and on
 * Android 6.0 and later it switches to dark icons so they stay readable on white.
 * getStatusBarHeight reads the framework dimension.
 */
package com.fenvator.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * Status bar colour, height and icon mode.
 */
public class StatusBarUtil {

    /**
     * Mode of a system that can draw dark status bar icons (Android 6.0 and later); 0 when it
     * cannot.
     */
    public static final int MODE_LIGHT = 3;

    public static void setStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
        }
        applyStatusBarMode(activity, getStatusBarMode(activity));
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up by name in the "android" package; if it is not found the id is 0
        // and the method returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? MODE_LIGHT : 0;
    }

    public static void applyStatusBarMode(Activity activity, int mode) {
        if (mode == MODE_LIGHT) {
            View decor = activity.getWindow().getDecorView();
            // ORs in the light-status-bar flag so that flags already set on the decor view are
            // kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
