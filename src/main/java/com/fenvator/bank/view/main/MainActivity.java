/*
 * Hosts three bottom tabs and remembers which one is selected, so it can show that tab again on
 * resume. getTabs fixes the tab order, and the indices 0 to 2 used in setupTabHost, onNewIntent
 * and onResume follow that order. When the tabs are ready and App holds version info, the activity
 * offers an update. Accepting it downloads the APK behind a progress dialog and starts installing
 * only if the file's package name and signatures match this app. Back must be pressed twice within
 * one second to end the whole process.
 */
package com.fenvator.bank.view.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.fenvator.bank.R;
import com.fenvator.bank.app.App;
import com.fenvator.bank.utils.InstallUtil;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.view.main.fragment.AssetsFragment;
import com.fenvator.bank.view.main.fragment.HomeFragment;
import com.fenvator.bank.view.main.fragment.PrivateFinancingFragment;
import com.fenvator.bank.widget.DownloadDialog;
import com.fenvator.bank.widget.VersionDialog;
import com.fenvator.base.base.BaseBottomTabActivity;
import com.fenvator.base.bean.Tab;
import com.fenvator.base.utils.ActivityCollector;
import com.fenvator.base.utils.StatusBarUtil;
import com.fenvator.base.widget.FragmentTabHost;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.download.DownloadObserver;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主Activity，只作为fragment的容器
 */
public class MainActivity extends BaseBottomTabActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
     * 0, the first press always shows the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Index of the tab that onResume selects. The tab click listeners set it, and so does the
     * "home_page_open" extra of a new intent, which defaults to 0.
     */
    private int currentTabIndex;
    /**
     * Kept from setupTabHost so onResume can switch tabs, which means setupTabHost must have run
     * before onResume.
     */
    private FragmentTabHost tabHost2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs();
        StatusBarUtil.applyStatusBarMode(this, StatusBarUtil.getStatusBarMode(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // App.launchClass is static state shared with other code. It is pointed at this activity
        // again on each new intent, as well as in setupTabHost.
        App.launchClass = this.getClass();
        // Only records the requested tab. The switch happens in onResume, which Android calls
        // after onNewIntent when the activity returns to the front. A missing extra selects tab 0.
        currentTabIndex = intent.getIntExtra("home_page_open", 0);

    }

    @Override
    public List<Tab> getTabs() {
        // The list order fixes the tab indices: 0 home, 1 private financing, 2 assets. These match
        // the getChildAt positions in setupTabHost and the cases in onResume.
        List<Tab> tabs = new ArrayList<>();
        Tab homeTab = new Tab(R.string.home, R.drawable.selector_main_home, HomeFragment.class);//首页标记
        Tab simulicaiTab = new Tab(R.string.simulicai, R.drawable.selector_main_simu, PrivateFinancingFragment.class);//私帐理财首页标记
        Tab zicanTab = new Tab(R.string.zican, R.drawable.selector_main_assets, AssetsFragment.class);
        tabs.add(homeTab);
        tabs.add(simulicaiTab);
        tabs.add(zicanTab);
        return tabs;
    }

    @Override
    public void setupTabHost(final FragmentTabHost tabHost) {
        tabHost2 = tabHost;
        App.launchClass = this.getClass();
        // Each tab gets its own click listener so that a click also records currentTabIndex.
        // Without this, onResume would jump back to the last recorded tab.
        tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(0);
                currentTabIndex = 0;
            }
        });

        tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(1);
                currentTabIndex = 1;
            }
        });
        tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(2);
                currentTabIndex = 2;
            }
        });

    }

    @Override
    public void onTabsReady() {
        /** 弹框 升级版本 */
        if (App.getVersionInfo() != null) {
            // Version info is read from App each time the tabs become ready. When it is null, no
            // dialog appears.
            showVersionDialog(App.getVersionInfo().getIsMust(), App.getVersionInfo().getUpdate(), App.getVersionInfo().getPicUrl(), App.getVersionInfo().getAppUrl());
        }
    }

    /**
     * 显示版本更新弹框
     */
    private void showVersionDialog(int isMust, int update, String picUrl, String appUrl) {
        // An update value of 0 shows nothing, and any other value shows the dialog. isMust is
        // passed to the cancel button and, below, decides whether the download dialog can be
        // closed.
        if (update != 0) {/** 需要更新 */
            final VersionDialog versionDialog = new VersionDialog(this, picUrl, appUrl);
            versionDialog.show();
            versionDialog.setCancelVisibility(isMust);
            versionDialog.setClickListener(new VersionDialog.OnVersionClickListener() {
                @Override
                public void onUpdateClick() {
                    final DownloadDialog downloadDialog = new DownloadDialog(MainActivity.this);
                    // 文件下载
                    if (TextUtils.isNotEmpty(appUrl)) {
                        downloadApk(appUrl, downloadDialog);
                    }
                    versionDialog.dismiss();
                    downloadDialog.show();
                    // For a mandatory update (isMust 1) the download dialog cannot be dismissed,
                    // so the user has to stay with the download unless it fails.
                    if (isMust == 1) {
                        downloadDialog.setDismissible(false);
                    } else {
                        downloadDialog.setDismissible(true);
                    }
                }

                @Override
                public void onCancelClick() {
                    versionDialog.dismiss();
                }
            });
        }
    }

    private void downloadApk(final String appUrl, final DownloadDialog downloadDialog) {
        // Downloads to a file named ym_bank.apk, and the progress callbacks drive the dialog.
        RxHttpUtils.downloadFile(appUrl)
                .subscribe(new DownloadObserver("ym_bank.apk") {
                    @Override
                    protected void onProgress(long bytesRead, long countLength, float percent, boolean done, String filePath) {
                        // The float percent is truncated to an int, so 99.7 shows as 99.
                        downloadDialog.setProgress((int) percent);
                        if (done) {
                            // Installation starts only when the finished file passes the package
                            // name and signature check. The completion tip is set either way.
                            if (isSignedAsThisApp(filePath)) {
                                InstallUtil.installApk(MainActivity.this, filePath);
                            }
                            downloadDialog.setTip("下载完成");
                        }
                    }

                    @Override
                    protected void doOnSubscribe(Disposable d) {

                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        downloadDialog.setTip("下载失败");
                        // After a failure the dialog can be closed again, even for a mandatory
                        // update, so the user is not left on a dead dialog.
                        downloadDialog.setDismissible(true);
                    }
                });

    }

    /**
     * 校验下载的安装包与当前应用包名及签名一致
     */
    private boolean isSignedAsThisApp(String filePath) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the signatures of the downloaded archive and of the installed app. The archive
            // lookup gives null when the file cannot be parsed.
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both lists must hold the same
            // signatures in the same order. A null or empty archive signature list, or a different
            // package name, gives false.
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Raised when this app's own package info cannot be found, and treated as a failed
            // check.
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values other than 0, 1 and 2 leave the current tab as it is.
        switch (currentTabIndex) {
            case 0://首页
                tabHost2.setCurrentTab(0);
                break;
            case 1://私帐理财首页
                tabHost2.setCurrentTab(1);
                break;
            case 2://资产页面
                tabHost2.setCurrentTab(2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 5000 ms following one at 4500 ms is 500 ms apart, so it takes
            // the exit branch. A gap over 1000 ms only shows the hint and restarts the one-second
            // window.
            if (System.currentTimeMillis() - lastBackPressTime > 1000L) {
                Toast.makeText(this, "连按两次退出系统", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Finishes every tracked activity and tells the analytics agent the process is
                // ending, then kills the process.
                ActivityCollector.finishAll();
                MobclickAgent.onKillProcess(this);
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
            }
        }
        return false;
    }

    private void setupTabs() {
        // On API 21 and up, the status bar becomes transparent with the content laid out behind
        // it. Older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

}
