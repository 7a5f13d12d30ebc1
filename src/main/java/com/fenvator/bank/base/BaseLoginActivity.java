/*
 * Base for screens in the sign-in flow. Each instance registers itself in a static list from
 * onCreate to onDestroy, so finishAllActivities can close every screen still open. fetchUserInfo
 * loads the user-center profile through RxHttpUtils, using the inherited loading dialog, and
 * stores it in App and in SPUtils. onLoginSuccess then records the Umeng sign-in, posts a
 * LoginEvent, marks the user as logged in and closes all registered screens. When a login button
 * is given, its spinner stops on both success and error.
 */
package com.fenvator.bank.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.bean.UserCenterInfoBean;
import com.fenvator.bank.event.LoginEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录成功基类
 */
public abstract class BaseLoginActivity extends BaseAppActivity{

    //用来存放所有的Activity,可进行关闭
    public static List<Activity> activities = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed here, so the static list holds only activities that have not yet been destroyed.
        activities.remove(this);
    }

    /**
     * 关闭所有页面
     */
    public void finishAllActivities(){
        // finish only asks for the activity to close. Each activity leaves the list later, in its
        // own onDestroy, so this loop does not change the list it walks.
        for(Activity ac : activities){
            if(!ac.isFinishing()){
                ac.finish();
            }
        }
    }

    protected void fetchUserInfo(LoadingButton btnLogin, String mobile) {
         RxHttpUtils.createApi(ApiServer.class)
                .getUserCenterData()
                 .compose(Transformer.switchSchedulers(this.loadingDialog))
                .subscribe(new CommonObserver<UserCenterInfoBean>(this.loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        // Kept so clearDisposables cancels the request if this activity is destroyed
                        // first.
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        if (btnLogin != null) {
                            btnLogin.stopLoading();
                        }
                    }

                    @Override
                    protected void onSuccess(UserCenterInfoBean bean) {
                        // A null body returns before anything is stored, posted or finished.
                        if (bean == null) {
                            return;
                        }

                        App.setUserCenterInfo(bean);
                        saveUserInfo(bean);
                        // onLoginSuccess ends with finishAllActivities, which also finishes this
                        // activity because it is in the static list.
                        onLoginSuccess(mobile, btnLogin);
                        if (btnLogin != null) {
                            btnLogin.stopLoading();
                        }
                    }
                });

    }

    private void onLoginSuccess(String mobile, LoadingButton btnLogin) {

        // A plain sign-in is recorded only when App.openToken is null and a login button was
        // given. Otherwise the sign-in uses the "WX" provider tag.
        if (App.openToken == null && btnLogin!=null) {

            MobclickAgent.onProfileSignIn(mobile);
        } else {

            MobclickAgent.onProfileSignIn("WX", mobile);
        }
        EventBus.getDefault().post(new LoginEvent());

        SPUtils.putBoolean("is_login", true);
        SPUtils.putString("mobile", mobile);
        finishAllActivities();

    }



}
