// Stand-in for Umeng's update SDK (com.umeng.update, not served by Maven Central): only the members this
// app calls, written from the app's callers. There is no update service: a check answers "no update"
// unless a test has set one with setTestUpdate.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;
    private static UpdateResponse testUpdate;

    /** The next checks find this update; null: no update. */
    public static void setTestUpdate(UpdateResponse update) {
        testUpdate = update;
    }

    /**
     * Checks for an update and tells the listener on the main looper, so a listener set right after
     * this call gets the answer.
     */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (updateListener != null) updateListener.onUpdateReturned(testUpdate != null ? 0 : 1, testUpdate);
        });
    }

    /** Checks here need no network, so the wifi rule changes nothing. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Nothing is downloaded here, so the listener is never told anything. */
    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        // updateInfo is ignored and OK only closes the dialog; Umeng's own dialog shows the
        // update's notes and offers to download it.
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("有新版本可以更新")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
