/*
 * Handles the second step of registration, for a mobile number passed in the launch extras. An SMS
 * code is requested as soon as the views are bound, and the resend countdown starts only after
 * that request succeeds. Submitting sends the register request and then chains a fetch of the
 * user-center data. On success the screen stores the user info, posts a LoginEvent, records the
 * sign-in, saves the login flags, closes all activities, and opens the bind-card page if the
 * account is not yet bound. A non-empty App.openToken changes the button label and the request
 * body.
 */
package com.fenvator.bank.view.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseLoginActivity;
import com.fenvator.bank.bean.RegisterSMSCodeBean;
import com.fenvator.bank.bean.UserCenterInfoBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.LoginEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.view.webview.BindCardWebViewActivity;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.ToggleButton;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册时设置登录密码, 注册成功后直接登录
 */
public class SetLoginPasswordActivity extends BaseLoginActivity {


    @BindView(R.id.error_msg_tip_tv)
    TextView errorMsgTipTv;
    @BindView(R.id.verification_des_tip_tv)
    TextView verificationDesTipTv;
    @BindView(R.id.verification_et)
    EditText verificationEt;
    @BindView(R.id.send_msg_btn)
    Button sendMsgBtn;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.toggle_button)
    ToggleButton toggleButton;
    @BindView(R.id.password_des_tip_tv)
    TextView passwordDesTipTv;
    @BindView(R.id.invite_code_des_tip_tv)
    TextView inviteCodeDesTipTv;
    @BindView(R.id.invite_code_et)
    EditText inviteCodeEt;
    @BindView(R.id.login_btn)
    LoadingButton loginBtn;
    @BindView(R.id.send_verification_tip_tv)
    TextView sendVerificationTipTv;

    /**
     * Read from the "mobile" extra. It is used for the masked tip, both requests, analytics and
     * the stored preferences.
     */
    private String mobile;
    /**
     * Overwritten by each successful code request, so submitLogin always sends the key from the
     * latest code.
     */
    private String smsKey;
    /**
     * Read from the input field at the moment of the click, not from a watcher, so it reflects the
     * text at submit time.
     */
    private String inviteCode;

    @Override
    protected void handleExtras(Bundle bundle) {
        mobile = bundle.getString("mobile");

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_login_password;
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
    public void bindViews(Context context) {
        // With an openToken present, the label changes to "注册并关联", matching the openToken field
        // that submitLogin adds.
        if (TextUtils.isNotEmpty(App.openToken)) {
            loginBtn.setText("注册并关联");
        }
        // The code is requested without any tap from the user. The tip on the next line is shown
        // straight away, before the request has finished.
        fetchSmsCode();
        sendVerificationTipTv.setText("已向"+ TextUtils.maskRange(mobile, 3,6)+"发送短信验证码");
        initPasswordToggle();
        bindInputWatchers();
    }

    @OnClick({R.id.send_msg_btn, R.id.login_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_msg_btn:
                // Unlike the reset screen, this resend does not start the countdown itself.
                // fetchSmsCode starts it only once a response succeeds.
                fetchSmsCode();
                break;
            case R.id.login_btn:
                loginBtn.startLoading();
                // Spaces are removed from the invite code. An empty result is left out of the
                // request entirely.
                inviteCode = inviteCodeEt.getText().toString().trim().replace(" ", "");
                submitLogin();
                break;
        }
    }

    private void fetchSmsCode() {
        RxHttpUtils.createApi(ApiServer.class).getRegisterSmsCode(mobile)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<RegisterSMSCodeBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String msg) {
                        errorMsgTipTv.setText(msg);
                    }

                    @Override
                    protected void onSuccess(RegisterSMSCodeBean bean) {
                        smsKey = bean.getSmsKey();
                        startCountDown();
                    }
                });
    }

    private void submitLogin() {
        Map<String, Object> map = new HashMap<>();
        map.put("smsKey", smsKey);
        map.put("smsValue", verificationEt.getText().toString().trim());
        map.put("mobile", mobile);
        map.put("userPwd", passwordEt.getText().toString().trim());
        // Both optional keys are added only when non-empty, so an empty openToken or invite code
        // is never sent.
        if (TextUtils.isNotEmpty(App.openToken)) {
            map.put("openToken", App.openToken);
        }
        if (TextUtils.isNotEmpty(inviteCode)) {
            map.put("inviteCode", inviteCode);
        }
        RxHttpUtils.createApi(ApiServer.class).register(map)
                .flatMap(new Function<BaseResponse, ObservableSource<UserCenterInfoBean>>() {
                    @Override
                    public ObservableSource<UserCenterInfoBean> apply(BaseResponse baseResponse) throws Exception {
                        return RxHttpUtils.createApi(ApiServer.class).getUserCenterData();
                    }
                })
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<UserCenterInfoBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String msg) {
                        errorMsgTipTv.setText(msg);
                        loginBtn.stopLoading();
                    }

                    @Override
                    protected void onSuccess(UserCenterInfoBean bean) {
                        // A null bean skips all login steps and only stops the spinner.
                        if (bean != null) {
                            App.setUserCenterInfo(bean);
                            saveUserInfo(bean);
                            onLoginSuccess();
                        }
                        loginBtn.stopLoading();
                    }
                });
    }

    private void onLoginSuccess() {
        // The event is posted before the activities are closed, so any subscribers registered in
        // those screens can still receive it.
        EventBus.getDefault().post(new LoginEvent());

        // This checks for null, unlike the isNotEmpty checks elsewhere. An empty token therefore
        // takes the "WX" branch.
        if (App.openToken == null){
            MobclickAgent.onProfileSignIn(mobile);
        }else {
            MobclickAgent.onProfileSignIn("WX",mobile);
        }

        SPUtils.putBoolean("is_login", true);
        SPUtils.putString("mobile", mobile);
        // Every open screen is closed first, so the bind-card page, if opened, is left as the only
        // activity.
        finishAllActivities();
        // The info was just set by setUserCenterInfo in onSuccess, so the null check guards only
        // against another change. An unbound account is sent to bindCardUrl.
        if (App.getUserCenterInfo()!= null && !App.getUserCenterInfo().isBind()){
            Bundle bundle = new Bundle();
            bundle.putString("url", UrlConstant.bindCardUrl);
            navigateTo(BindCardWebViewActivity.class, bundle);
        }
    }

    private void startCountDown() {
        // The timer works the same way as on the reset screen: 60000 ms with 1000 ms ticks, and
        // the label is the seconds left rounded down.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendMsgBtn.setClickable(false);
                sendMsgBtn.setBackgroundResource(R.drawable.shape_button_bg_send_msg_disable);
                sendMsgBtn.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                sendMsgBtn.setClickable(true);
                sendMsgBtn.setText("重发");
                sendMsgBtn.setBackgroundResource(R.drawable.shape_button_bg_send_msg_able);
            }
        }.start();
    }

    private void initPasswordToggle() {
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean open) {
                if (open) {
                    // HideReturnsTransformationMethod shows the characters while the input type
                    // stays unchanged. The cursor is then moved to the end of the trimmed text.
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEt.setSelection(passwordEt.getText().toString().trim().length());
                } else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEt.setSelection(passwordEt.getText().toString().trim().length());
                }
            }
        });
    }

    private void bindInputWatchers() {
        // Like this one, the verification and invite watchers only toggle their tip labels and do
        // not affect whether the button is enabled.
        RxTextView.textChanges(verificationEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {
                if (s.length() > 0) {
                    verificationDesTipTv.setVisibility(View.VISIBLE);

                } else {
                    verificationDesTipTv.setVisibility(View.INVISIBLE);
                }
            }
        });
        RxTextView.textChanges(passwordEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {
                if (s.length() > 0) {
                    passwordDesTipTv.setVisibility(View.VISIBLE);
                } else {
                    passwordDesTipTv.setVisibility(View.INVISIBLE);
                }
                // The login button depends only on the password having 6 or more characters. The
                // initial empty emission disables it when the screen opens.
                if (s.length() > 5) {
                    loginBtn.setEnabled(true);
                    loginBtn.setBackgroundResource(R.drawable.shape_button_rect_orange_bg);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.shape_button_rect_gray_bg);
                    loginBtn.setEnabled(false);
                }
            }
        });
        RxTextView.textChanges(inviteCodeEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {
                if (s.length() > 0) {
                    inviteCodeDesTipTv.setVisibility(View.VISIBLE);
                } else {
                    inviteCodeDesTipTv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
