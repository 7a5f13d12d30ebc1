/*
 * Configures the process-wide HTTP client and crash reporting at startup and tracks when the app
 * moves between foreground and background. The HTTP client gets common headers, a base URL and SSL
 * flag chosen from the stored service_type setting, a certificate from the assets, and 10-second
 * timeouts. A lifecycle callback counts started activities. When the app returns after more than
 * an hour in the background, it sends an ordered broadcast that requests a version check. Static
 * fields hold version and user-center data for other code to read and write.
 */
package com.fenvator.bank.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;
import com.fenvator.bank.bean.BaseUrlBean;
import com.fenvator.bank.bean.UpdateVersionBean;
import com.fenvator.bank.bean.UserCenterInfoBean;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseRxHttpApplication;
import com.fenvator.bank.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Android creates this once per process before any activity, so the setup done in onCreate is in
 * place when the first screen starts.
 */
public class App extends BaseRxHttpApplication {

    public static boolean hasTradePassword = false;
    public static UpdateVersionBean versionInfo;
    public static UserCenterInfoBean userCenterInfo;
    /**
     * Wall-clock milliseconds of the last moment every activity had stopped. A value of 0 means
     * the app has not yet gone to the background, and onAppForeground then skips the check.
     */
    public static long lastActiveTime = 0;
    /**
     * Number of activities between onStart and onStop. It rises from 0 when the app comes forward
     * and falls back to 0 when the last visible activity stops. It is changed only from lifecycle
     * callbacks, which run on the main thread.
     */
    public int activeActivityCount = 0;
    public static Class launchClass;
    public String buglyAppId = "YOUR_BUGLY_APP_ID";
    public static String openToken;
    /**
     * Handed to the HTTP client as its common headers; it is filled once, in initHttpClient.
     */
    private Map<String, Object> commonHeaders = new HashMap<>();
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the crash reporter and the foreground broadcast both use appContext.
        appContext = getApplicationContext();
        initHttpClient();
        CrashReport.initCrashReport(appContext, buglyAppId, false);
        registerLifecycleCallbacks();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Tested before the increment, so only the 0-to-1 change, when the app returns
                // from the background, triggers the check.
                if (activeActivityCount == 0) {
                    onAppForeground();
                }
                activeActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeActivityCount--;
                // The time is stamped only when the last started activity stops. When one activity
                // opens another, the old one stops after the new one has started, so the count
                // does not reach 0 during that switch.
                if (activeActivityCount == 0) {
                    recordLastActiveTime();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    // After more than an hour in the background, ask for a version check
    private void onAppForeground() {
        long currentTime = System.currentTimeMillis();
        // Example: stopped at T and restarted at T+59 min gives 3,540,000 ms, which is within
        // 3,600,000, so nothing happens. Restarted at T+61 min, the else branch runs. A
        // lastActiveTime of 0, as on first launch, also skips the check.
        if (lastActiveTime == 0 || currentTime - lastActiveTime <= 1000 * 60 * 60) {
        } else {
            recordLastActiveTime();
            Intent intentUpdate = new Intent("com.broadcast.app.version");
            // Sent as an ordered broadcast with no permission, so receivers for this action run
            // one at a time in priority order and any of them can abort it.
            appContext.sendOrderedBroadcast(intentUpdate, null);
        }
    }

    private void recordLastActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }


    private void initHttpClient() {
        commonHeaders.put("From-Client", "android");
        commonHeaders.put("Version", AppUtils.getVersionName());
        InputStream inputStream = null;
        // If the certificate asset cannot be opened, the exception is printed, inputStream stays
        // null, and setSsl receives that null.
        try {
            inputStream = getAssets().open("YMShiHangSSL.cer");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs once per process from onCreate. A later change to service_type does not reach
        // this configuration until the next process start. getBaseUrlConfig is called twice here
        // and reads the preference each time.
        RxHttpUtils
                .getInstance()
                .config()
                .setBaseUrl(getBaseUrlConfig().getBaseUrl())
                .setHeaders(commonHeaders)
                .setCache(true)
                .setSsl(getBaseUrlConfig().isOpenSsl(), inputStream)
                .setConnectTimeout(10L)//全局连接超时时间
                .setReadTimeout(10L)//全局读取超时时间
                .setWriteTimeout(10L)//全局写入超时时间
                .setLog(true);
    }

    public static UpdateVersionBean getVersionInfo() {
        return versionInfo;
    }

    public static void setVersionInfo(UpdateVersionBean versionInfo) {
        App.versionInfo = versionInfo;
    }

    public static UserCenterInfoBean getUserCenterInfo() {
        return userCenterInfo;
    }

    public static void setUserCenterInfo(UserCenterInfoBean userCenterInfo) {
        App.userCenterInfo = userCenterInfo;
    }

    /**
     * Builds a new bean from the service_type preference on every call. Values 1 and 2 select
     * alternate host sets with openSsl false. Value 3, the default 0 and any other value select
     * the same default hosts with openSsl true. The values assigned before the switch are always
     * overwritten.
     */
    public static BaseUrlBean getBaseUrlConfig() {
        BaseUrlBean baseUrlBean = new BaseUrlBean();
        String baseUrl = "https://app-gateway.example/api/";
        String baseWebUrl = "https://app-gateway.example/neo-bank/html/";
        String baseVersionUrl = "https://public-gateway.example/api/";
        boolean openSsl = true;
        switch (SPUtils.getInt("service_type", 0)) {
            case 1:
                baseUrl = "https://master-app-gateway.example/api/";
                baseWebUrl = "https://master-app-gateway.example/neo-bank/html/";
                baseVersionUrl = "https://master-public-gateway.example/api/";
                openSsl = false;
                break;
            case 2:
                baseUrl = "https://release-app-gateway.example/api/";
                baseWebUrl = "https://release-app-gateway.example/neo-bank/html/";
                baseVersionUrl = "https://release-public-gateway.example/api/";
                openSsl = false;
                break;
            case 3:
                baseUrl = "https://app-gateway.example/api/";
                baseWebUrl = "https://app-gateway.example/neo-bank/html/";
                baseVersionUrl = "https://public-gateway.example/api/";
                openSsl = true;
                break;
            default:
                baseUrl = "https://app-gateway.example/api/";
                baseWebUrl = "https://app-gateway.example/neo-bank/html/";
                baseVersionUrl = "https://public-gateway.example/api/";
                openSsl = true;
                break;
        }
        baseUrlBean.setBaseUrl(baseUrl);
        baseUrlBean.setBaseWebUrl(baseWebUrl);
        baseUrlBean.setBaseVersionUrl(baseVersionUrl);
        baseUrlBean.setOpenSsl(openSsl);
        return baseUrlBean;
    }

}
