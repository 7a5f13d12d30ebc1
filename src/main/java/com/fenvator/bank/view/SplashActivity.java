/*
 * Runs the launch sequence. bindViews starts a version check, and any returned version info is
 * stored in App. checkLogin then looks for a saved cookie set: with cookies it loads and stores
 * the user-center data, and without them it goes straight to delayJump. A failed network call does
 * not stop the sequence, because the version error path calls checkLogin and both user-info
 * callbacks call delayJump. delayJump waits one second, opens the guide or the main screen and
 * finishes the splash. Each request's Disposable is handed to addDisposable.
 */
package com.fenvator.bank.view;

import android.content.Context;
import android.os.Bundle;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.UpdateVersionBean;
import com.fenvator.bank.bean.UserCenterInfoBean;
import com.fenvator.bank.utils.AppUtils;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;
import com.fenvator.http.utils.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/**
 * 启动页
 */
public class SplashActivity extends BaseAppActivity {

    @Override
    protected void handleExtras(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void setupTopBar() {
        hideTopBar();
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void bindViews(Context context) {
        checkVersion();
    }

    private void checkVersion() {
        // A new request builder is pointed at the version-check base URL, unlike loadUserInfo,
        // which uses createApi. The app's version name and the fixed platform string "android" are
        // sent.
        RxHttpUtils.newRequest().baseUrl(App.getBaseUrlConfig().getBaseVersionUrl())
                .create(ApiServer.class)
                .checkAppVersion(AppUtils.getVersionName(), "android")
                .compose(Transformer.switchSchedulers())
                .subscribe(new Observer<UpdateVersionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(UpdateVersionBean updateVersionBean) {
                        handleVersion(updateVersionBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed version check does not block launch; it continues exactly as a
                        // check that returned no version info would.
                        checkLogin();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void checkLogin() {
        if (hasCookie()) {
            loadUserInfo();
        } else {
            delayJump();
        }
    }

    private boolean hasCookie() {
        // A logged-in state is judged only by a non-empty set stored under "cookie". The empty
        // HashSet default makes a missing entry count as no cookie.
        HashSet cookies = SPUtils.get("cookie", new HashSet());
        return cookies.size() > 0;
    }

    private void loadUserInfo() {
        RxHttpUtils
                .createApi(ApiServer.class)
                .getUserCenterData()
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<UserCenterInfoBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String msg) {
                        delayJump();
                    }

                    @Override
                    protected void onSuccess(UserCenterInfoBean infoBean) {
                        // The user info is kept both in App memory and through saveUserInfo before
                        // the delayed jump.
                        App.setUserCenterInfo(infoBean);
                        saveUserInfo(infoBean);
                        delayJump();
                    }
                });
    }

    private void handleVersion(UpdateVersionBean bean) {
        // A null body skips App.setVersionInfo, but the login check runs either way.
        if (bean != null) {
            App.setVersionInfo(bean);
        }
        checkLogin();
    }

    private void jumpNext() {
        // Defaults to true, so when the flag was never written (first launch) the guide is shown.
        boolean isFirstRun = SPUtils.get("is_show_guide", true);
        // A true value (stored, or the default on first launch) opens GuideActivity; a stored
        // false opens MainActivity.
        if (isFirstRun) {
            navigateTo(GuideActivity.class);
        } else {
            navigateTo(MainActivity.class);
        }
        // Finishing removes the splash screen from the back stack, so pressing Back on the next
        // screen does not return here.
        finish();
    }

    private void delayJump() {
        // Holds the splash screen for one second, then calls jumpNext once.
        Observable.timer(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        jumpNext();
                    }
                });
    }
}
