/*
 * Answers a broadcast by asking the version server about the running app version. If the reply
 * says an update exists, it shows a version dialog over the current activity. Choosing update
 * opens a download dialog and downloads the package, with progress driving the dialog and
 * completion starting the install. The latest reply is stored in App and then read back from
 * there, and request errors are ignored, so they show nothing.
 */
package com.fenvator.bank.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.bean.UpdateVersionBean;
import com.fenvator.bank.utils.AppUtils;
import com.fenvator.bank.utils.InstallUtil;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.widget.DownloadDialog;
import com.fenvator.bank.widget.VersionDialog;
import com.fenvator.base.utils.ActivityCollector;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.download.DownloadObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ShowVersionBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        checkVersion();
    }

    private void checkVersion() {
        // abortBroadcast only has an effect on an ordered broadcast, where it stops receivers
        // below this one from getting it.
        abortBroadcast();
        // Sends the current version name and the platform string "android" to the version base
        // URL.
        RxHttpUtils
                .newRequest()
                .baseUrl(App.getBaseUrlConfig().getBaseVersionUrl())
                .create(ApiServer.class)
                .checkAppVersion(AppUtils.getVersionName(), "android")
                .compose(Transformer.switchSchedulers())
                .subscribe(new Observer<UpdateVersionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateVersionBean updateVersionBean) {
                        handleVersionResult(updateVersionBean);
                    }

                    // A null reply does not clear the info stored in App, so the dialog then uses
                    // the last reply kept there. If no reply was ever stored, nothing is shown.
                    public void handleVersionResult(UpdateVersionBean updateVersionBean) {
                        if (updateVersionBean != null) {
                            App.setVersionInfo(updateVersionBean);
                        }
                        if (App.getVersionInfo() != null) {
                            int isMust = App.getVersionInfo().getIsMust();
                            int update = App.getVersionInfo().getUpdate();
                            String picUrl = App.getVersionInfo().getPicUrl();
                            String appUrl = App.getVersionInfo().getAppUrl();
                            showVersionDialog(isMust, update, picUrl, appUrl);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showVersionDialog(int isMust, int update, String pictureUrl, String appUrl) {
        // Any non-zero update value shows the dialog, and only 0 means no update.
        if (update == 0) {
            return;
        }

        VersionDialog versionDialog = new VersionDialog(ActivityCollector.currentActivity(), pictureUrl, appUrl);
        versionDialog.show();
        // Cancel visibility is set after the dialog is shown, using the raw isMust value.
        versionDialog.setCancelVisibility(isMust);
        versionDialog.setClickListener(new VersionDialog.OnVersionClickListener() {
            @Override
            public void onUpdateClick() {
                DownloadDialog downloadDialog = new DownloadDialog(ActivityCollector.currentActivity());
                // With an empty appUrl no download starts, so the dialog shown below gets no
                // progress.
                if (TextUtils.isNotEmpty(appUrl)) {
                    downloadApk(appUrl, downloadDialog);
                }
                versionDialog.dismiss();
                downloadDialog.show();

                // Only an isMust of exactly 1 locks the download dialog open. 0, 2 or any other
                // value leaves it dismissible.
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

    private void downloadApk(String appUrl, DownloadDialog downloadDialog) {
        RxHttpUtils.downloadFile(appUrl)
                .subscribe(new DownloadObserver("ym_bank.apk") {
                    @Override
                    protected void doOnSubscribe(Disposable d) {

                    }

                    @Override
                    protected void onProgress(long current, long total, float progress, boolean done, String filePath) {
                        // Progress is truncated to an int, so 99.7 shows as 99.
                        downloadDialog.setProgress((int) progress);
                        if (done) {
                            // Installation uses the application context rather than the dialog's
                            // activity and runs from the path the observer reports.
                            InstallUtil.installApk(App.getAppContext(), filePath);
                            downloadDialog.setTip("下载完成");
                        }
                    }

                    @Override
                    protected void doOnError(String error) {
                        downloadDialog.setTip("下载失败");
                        // Failure always makes the dialog dismissible, even for a mandatory
                        // update, so the user is not left with a dialog that cannot be closed.
                        downloadDialog.setDismissible(true);
                    }
                });
    }
}
