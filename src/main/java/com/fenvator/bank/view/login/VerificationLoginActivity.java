/*
 * A verification-code login screen for the phone number passed in the "mobile" extra. bindViews
 * requests a code right away, and each successful request stores the returned smsKey and starts a
 * 60-second countdown on the resend button. The text watcher enables login only when the code has
 * six characters. On login, the stored smsKey, the typed code and the mobile are posted; the
 * user-center data is then fetched, cached, and onLoginSuccess broadcasts the login and closes all
 * activities. If App.openToken is set, it is sent along so the account gets linked.
 */
package com.fenvator.bank.view.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseLoginActivity;
import com.fenvator.bank.bean.RegisterSMSCodeBean;
import com.fenvator.bank.bean.UserCenterInfoBean;
import com.fenvator.bank.event.LoginEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VerificationLoginActivity extends BaseLoginActivity {

    @BindView(R.id.send_verification_tip_tv)
    TextView sendVerificationTipTv;
    @BindView(R.id.verification_des_tip_tv)
    TextView verificationDesTipTv;
    @BindView(R.id.verification_et)
    EditText verificationEt;
    @BindView(R.id.send_msg_btn)
    Button sendMsgBtn;
    @BindView(R.id.login_btn)
    LoadingButton loginBtn;
    @BindView(R.id.error_msg_tip_tv)
    TextView errorMsgTipTv;

    /**
     * Phone number taken from the launching extras; used for the code request, the login request
     * and the saved profile.
     */
    private String mobile;
    /**
     * Key returned with the last successful code request; stays null until a request succeeds, and
     * each resend replaces it.
     */
    private String smsKey;


    @Override
    protected void handleExtras(Bundle extras) {
        // The extras must carry "mobile", because every request on this screen depends on it.
        mobile = extras.getString("mobile");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_verification_login;
    }

    @Override
    public void setupTopBar() {

    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void bindViews(Context mContext) {
        // A non-empty openToken means the user arrived from a third-party login, so the button
        // text indicates that the phone login will also link that account.
        if (TextUtils.isNotEmpty(App.openToken)) {
            loginBtn.setText("登录并关联");
        }

        // maskRange is used so that only part of the phone number appears in the hint.
        sendVerificationTipTv.setText("已向" + TextUtils.maskRange(mobile, 3, 6) + "发送短信验证码");
        //发送验证码
        sendVerificationCode();

        //验证码输入监听
        watchVerificationInput();

    }


    @OnClick({R.id.send_msg_btn, R.id.login_btn})
    public void onViewClicked(View view) {
        // The keyboard is hidden on either click, before the switch picks the action.
        hideKeyboard(loginBtn);
        switch (view.getId()) {
            case R.id.send_msg_btn:
                //发送验证码
                sendVerificationCode();
                break;
            case R.id.login_btn:
                // The loading state is cleared by the error callback or after a non-null
                // successful result.
                loginBtn.startLoading();
                login();
                break;
        }
    }

    /**
     * 验证码登陆
     */
    private void login() {

        Map<String, String> map = new HashMap<>();
        map.put("smsKey", smsKey);
        map.put("smsValue", verificationEt.getText().toString().trim());
        map.put("mobile", mobile);
        //若是获取到了openToken,则传进去绑定，否则什么都不传
        if (TextUtils.isNotEmpty(App.openToken)) {
            map.put("openToken", App.openToken);
        }

        // flatMap makes the user-center request only after loginCms emits; the login response body
        // itself is discarded, and only the user-center data reaches onSuccess.
        RxHttpUtils
                .createApi(ApiServer.class)
                .loginCms(map)
                .flatMap(new Function<BaseResponse, ObservableSource<UserCenterInfoBean>>() {
                    @Override
                    public ObservableSource<UserCenterInfoBean> apply(BaseResponse baseResponse) throws Exception {
                        return RxHttpUtils.createApi(ApiServer.class).getUserCenterData();
                    }
                })
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<UserCenterInfoBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        // Registered with the base activity so the request can be disposed with
                        // the screen.
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        loginBtn.stopLoading();
                    }

                    @Override
                    protected void onSuccess(UserCenterInfoBean userInfo) {
                        // A null result leaves the user on this screen with nothing saved.
                        if (userInfo != null) {
                            App.setUserCenterInfo(userInfo);
                            saveUserInfo(userInfo);

                            onLoginSuccess();

                            loginBtn.stopLoading();
                        }
                    }
                });

    }

    private void onLoginSuccess() {
        EventBus.getDefault().post(new LoginEvent());
        // The analytics sign-in uses the plain mobile when openToken is null and a "WX" provider
        // tag otherwise.
        if (App.openToken == null) {
            MobclickAgent.onProfileSignIn(mobile);
        } else {
            MobclickAgent.onProfileSignIn("WX", mobile);
        }
        // Login state and number are persisted before every activity is closed.
        SPUtils.putBoolean("is_login", true);
        SPUtils.putString("mobile", mobile);

        finishAllActivities();
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        RxHttpUtils
                .createApi(ApiServer.class)
                .getLoginSmsCode(mobile)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<RegisterSMSCodeBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        // Request failures appear in the inline error text, not as a toast.
                        errorMsgTipTv.setText(errorMsg);
                    }

                    @Override
                    protected void onSuccess(RegisterSMSCodeBean bean) {
                        // smsKey is stored before the countdown starts, so login sends the key
                        // belonging to the most recent code.
                        smsKey = bean.getSmsKey();
                        startCountDown();
                    }
                });

    }

    private void startCountDown() {
        // Runs 60 s with a tick every 1 s. For example, a tick at 59000 ms shows "59s", and the
        // button stays unclickable until onFinish restores it with the resend label.
        new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendMsgBtn.setClickable(false);
                sendMsgBtn.setBackgroundResource(R.drawable.shape_button_bg_send_msg_disable);
                sendMsgBtn.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendMsgBtn.setClickable(true);
                sendMsgBtn.setText("重发");
                sendMsgBtn.setBackgroundResource(R.drawable.shape_button_bg_send_msg_able);
            }
        }.start();


    }


    /**
     * 验证码输入监听
     */
    private void watchVerificationInput() {
        verificationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The hint label shows once any text is typed and is hidden (still taking up
                // space) when the field is empty.
                if (editable.length() > 0) {
                    verificationDesTipTv.setVisibility(View.VISIBLE);
                } else {
                    verificationDesTipTv.setVisibility(View.INVISIBLE);
                }

                // Only exactly six characters enable login; any other length, including a seventh
                // character, disables it again.
                if (editable.length() == 6) {
                    loginBtn.setEnabled(true);
                    loginBtn.setBackgroundResource(R.drawable.shape_button_rect_orange_bg);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.shape_button_rect_gray_bg);
                    loginBtn.setEnabled(false);
                }

            }
        });
    }

}
