/*
 * Runs the reset-login-password screen: the user enters a phone number, requests an SMS code,
 * types the code and a new password, then submits. Three text watchers copy the input text into
 * the phoneNum, verificationCode and password fields and recheck after every keystroke whether the
 * submit button is enabled. Requesting a code starts a 60-second lockout on the send button and
 * stores the smsKey from the response; the reset request later sends that key with the typed code.
 * A successful reset clears SPUtils storage, opens LoginPhoneActivity with the reset_psd flag set,
 * and finishes this screen.
 */
package com.fenvator.bank.view.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.RegisterSMSCodeBean;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.PhoneEditView;
import com.fenvator.bank.widget.ToggleButton;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class ResetLoginPasswordActivity extends BaseAppActivity {

    @BindView(R.id.phone_num_des_tip_tv)
    TextView phoneNumDesTipTv;
    @BindView(R.id.phone_num_input_et)
    PhoneEditView phoneNumInputEt;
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
    @BindView(R.id.error_msg_tip_tv)
    TextView errorMsgTipTv;
    @BindView(R.id.password_des_tip_tv)
    TextView passwordDesTipTv;
    @BindView(R.id.submit_btn)
    LoadingButton submitBtn;

    /**
     * Null until a code request succeeds; submitResetPassword sends whatever value it holds at
     * that moment, and each later successful request overwrites it.
     */
    private String smsKey;
    /**
     * These start as empty strings rather than null because updateSubmitButton calls length() on
     * them, and it can run before their own watcher has emitted.
     */
    private String verificationCode = "";
    private String password = "";
    /**
     * Holds the phone text with spaces removed. The phone watcher sets it, and sendSmsCode and
     * submitResetPassword both read it.
     */
    private String phoneNum;
    /**
     * Kept only so onDestroy can cancel the most recent timer. Each call to startCountDown
     * replaces the reference.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void handleExtras(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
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
        initPasswordToggle();
        // The watchers are bound before the prefill below, so the setText call fires the phone
        // watcher and updates phoneNum and the button state.
        bindInputWatchers();

        if (App.getUserCenterInfo() != null){
            String userMobile = App.getUserCenterInfo().getUserMobile();
            if (userMobile != null){
                phoneNumInputEt.setText(userMobile);
            }
        }
    }

    @OnClick({R.id.submit_btn, R.id.send_msg_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // The spinner is stopped in both doOnError and onSuccess, so every result of the
                // request ends the loading state.
                submitBtn.startLoading();
                submitResetPassword();
                break;
            case R.id.send_msg_btn:
                // Spaces are stripped, possibly added by PhoneEditView formatting, so that a
                // display form such as "138 0013 8000" counts as 11 digits.
                String phone = phoneNumInputEt.getText().toString().trim().replace(" ", "");
                if (phone.length() == 11 && VerifyUtils.isPhoneNumber(phone)) {
                    // The countdown starts before the request is sent, so the button stays locked
                    // for 60 seconds even if the request fails.
                    startCountDown();
                    sendSmsCode();
                }else {
                    showToast("请输入正确的手机号码");
                }
                break;
        }
    }

    private void submitResetPassword() {
        Map<String, Object> map = new HashMap<>();
        map.put("smsKey", smsKey);
        map.put("smsValue", verificationEt.getText().toString().trim());
        map.put("mobile", phoneNum);
        map.put("userPwd", passwordEt.getText().toString().trim());
        // The request map carries smsKey, the trimmed code, phoneNum and the trimmed password. Its
        // result is tied to this screen through addDisposable.
        RxHttpUtils.createApi(ApiServer.class).resetPassword(map)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String msg) {
                        errorMsgTipTv.setText(msg);
                        submitBtn.stopLoading();
                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        // When isResult() is false, no navigation happens and no message is shown;
                        // only the spinner is stopped below.
                        if (response.isResult()) {
                            showToast("重置密码成功");
                            // Stored preferences are wiped before the login screen opens, so the
                            // user must sign in again with the new password.
                            SPUtils.clear();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("reset_psd",true);
                            navigateTo(LoginPhoneActivity.class,bundle);
                            finish();
                        }
                        submitBtn.stopLoading();
                    }
                });
    }

    private void sendSmsCode() {
        // The number sent is the phoneNum field, which the watcher keeps in step with the local
        // value just checked in onViewClicked.
        RxHttpUtils.createApi(ApiServer.class).getResetLoginPwdSmsCode(phoneNum)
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
                        // Once this key is stored, the submit request can pair it with the code
                        // the user types.
                        smsKey = bean.getSmsKey();
                        showToast("验证码发送成功");
                    }
                });
    }

    private void startCountDown() {
        // The timer runs for 60000 ms with a tick every 1000 ms. The button is locked on each tick
        // and re-enabled with the label "重发" when the timer finishes.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendMsgBtn.setClickable(false);
                sendMsgBtn.setBackgroundResource(R.drawable.shape_button_bg_send_msg_disable);
                // Integer division rounds the label down. For example, 59980 ms left gives 59980 /
                // 1000 = 59, shown as "59s".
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
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type resets the cursor, so it is moved back to the end.
                    // The trimmed length is never longer than the text, so the index stays in
                    // range.
                    passwordEt.setSelection(passwordEt.getText().toString().trim().length());
                } else {
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEt.setSelection(passwordEt.getText().toString().trim().length());
                }
            }
        });
    }

    private void bindInputWatchers() {
        // RxTextView.textChanges emits the current text as soon as it is subscribed. The phone
        // watcher must be subscribed first so phoneNum is non-null before the other watchers call
        // updateSubmitButton, which calls phone.length().
        RxTextView.textChanges(phoneNumInputEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {
                // Only spaces are removed here; other whitespace stays and counts toward the
                // 11-character check.
                phoneNum = s.toString().replace(" ","");
                if (s.length() > 0) {
                    phoneNumDesTipTv.setVisibility(View.VISIBLE);
                } else {
                    phoneNumDesTipTv.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton(phoneNum, verificationCode, password);
            }
        });
        RxTextView.textChanges(verificationEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {
                verificationCode = s.toString();
                if (s.length() > 0) {
                    verificationDesTipTv.setVisibility(View.VISIBLE);
                } else {
                    verificationDesTipTv.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton(phoneNum, verificationCode, password);
            }
        });
        RxTextView.textChanges(passwordEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) throws Exception {
                password = s.toString();
                if (s.length() > 0) {
                    passwordDesTipTv.setVisibility(View.VISIBLE);
                } else {
                    passwordDesTipTv.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton(phoneNum, verificationCode, password);
            }
        });
    }

    private void updateSubmitButton(String phone, String verificationCode, String password) {
        // Submit is enabled only when the password has 6 or more characters, the phone has exactly
        // 11 and the code has exactly 6. For example, "13800138000", "123456" and "abc123" pass,
        // while a 5-character password keeps the button gray.
        if (password.length() > 5 && phone.length() == 11
                && verificationCode.length() == 6) {
            submitBtn.setEnabled(true);
            submitBtn.setBackgroundResource(R.drawable.shape_button_rect_orange_bg);
        } else {
            submitBtn.setBackgroundResource(R.drawable.shape_button_rect_gray_bg);
            submitBtn.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that onTick and onFinish do not touch the button after the
        // activity is destroyed. It is null if no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
