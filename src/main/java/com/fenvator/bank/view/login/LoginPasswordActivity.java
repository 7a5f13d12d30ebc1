/*
 * Password login screen for a mobile number that the previous screen passed in. `handleExtras`
 * stores the number, and `bindViews` switches the labels to linking mode when `App.openToken` is
 * set, then wires the visibility toggle and the input watcher. The login button posts the number
 * and the trimmed password, plus `openToken` if present, to `ApiServer.login`. On a true result,
 * `fetchUserInfo` from the base class takes over the still-loading button; on an error or a false
 * result, a message is shown and loading stops. The verification-code button forwards the same
 * number to `VerificationLoginActivity`.
 */
package com.fenvator.bank.view.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseLoginActivity;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.ToggleButton;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginPasswordActivity extends BaseLoginActivity {

    @BindView(R.id.password_des_tip_tv)
    TextView passwordDesTipTv;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.toggle_button)
    ToggleButton toggleButton;
    @BindView(R.id.verification_code_login_btn)
    TextView verificationCodeBtn;
    @BindView(R.id.login_btn)
    LoadingButton loginBtn;
    @BindView(R.id.error_msg_tip_tv)
    TextView errorMsgTipTv;
    @BindView(R.id.txt_login_content)
    TextView mLoginContent;
    @BindView(R.id.txt_login_hint)
    TextView mLoginHint;

    /**
     * Read from the "mobile" extra and used twice: as the login parameter and as the extra handed
     * to `VerificationLoginActivity`.
     */
    private String mobile;


    @Override
    protected void handleExtras(Bundle bundle) {
        mobile = bundle.getString("mobile");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_password;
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
        // `App.openToken` is set by `LoginPhoneActivity` when a WeChat login returns no result, so
        // a non-empty token means this screen is reached in linking mode and shows linking texts
        // with the hint hidden.
        if (TextUtils.isNotEmpty(App.openToken)) {
            mLoginContent.setText("关联账户");
            mLoginHint.setVisibility(View.GONE);
            loginBtn.setText("登录并关联");
        }
        passwordEt.setHint("请输入登录密码");
        initToggleButton();
        initPasswordWatcher();
    }

    @OnClick({R.id.verification_code_login_btn, R.id.login_btn})
    public void onViewClicked(View view) {

        // The keyboard is hidden for both buttons, before either navigating or starting the
        // request.
        hideKeyboard(loginBtn);
        switch (view.getId()) {
            case R.id.verification_code_login_btn:
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                navigateTo(VerificationLoginActivity.class, bundle);
                break;
            case R.id.login_btn:
                // Loading starts before the request, so every outcome below must either stop it or
                // pass the button on to `fetchUserInfo`.
                loginBtn.startLoading();
                loginWithPassword(mobile, passwordEt.getText().toString().trim());
                break;
        }
    }

    /**
     * 密码登录
     */
    private void loginWithPassword(String phone, String password) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("password", password);
        // The token is sent only in linking mode, matching the labels chosen in `bindViews`.
        if (TextUtils.isNotEmpty(App.openToken)){
            params.put("openToken",App.openToken);
        }
        RxHttpUtils.createApi(ApiServer.class)
                .login(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        // The request is tracked through the base class's `addDisposable` rather
                        // than kept in a field here.
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String message) {
                        // The message from the failed call is shown as it is in the error line.
                        errorMsgTipTv.setText(message);
                        loginBtn.stopLoading();
                    }

                    @Override
                    protected void onSuccess(BaseResponse result) {
                        // `isResult` separates a rejected login, handled here, from a failed call,
                        // which goes to `doOnError`.
                        if (result.isResult()) {
                            // The button is handed over still loading, so `fetchUserInfo` owns its
                            // state from here; `LoginPhoneActivity` passes null in the same call.
                            fetchUserInfo(loginBtn, phone);
                        } else {
                            errorMsgTipTv.setText("登录失败");
                            loginBtn.stopLoading();
                        }
                    }
                });
    }

    /**
     * 隐藏显示密码切换按钮
     */
    private void initToggleButton() {
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Both branches keep `TYPE_CLASS_TEXT` and only swap the variation, then move the
                // cursor to the end, because changing the input type can leave the cursor
                // elsewhere.
                if (on) {
                    //密码显示
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //光标移到末尾
                    passwordEt.setSelection(passwordEt.getText().toString().trim().length());
                } else {
                    //密码隐藏
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //光标移到末尾
                    passwordEt.setSelection(passwordEt.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * 登陆密码输入框监听事件
     */
    private void initPasswordWatcher() {
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // `INVISIBLE` rather than `GONE` keeps the tip's space, so the layout does not
                // shift when the first character is typed.
                if (s.length() > 0) {
                    passwordDesTipTv.setVisibility(View.VISIBLE);
                } else {
                    passwordDesTipTv.setVisibility(View.INVISIBLE);
                }

                // More than five means six or more: "abc123" enables the orange button, while
                // "abc12" leaves it gray and disabled.
                if (s.length() > 5) {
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
