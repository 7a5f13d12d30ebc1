/*
 * Second step of setting a trade password. It reads the first entry from the "password" extra and
 * gives it to the input view as the value to compare against, and passwordVerified records whether
 * the latest entry matched. Tapping confirm submits the first entry only when that flag is set.
 * request() builds the call, and a reply with a true result runs onDone, which marks the password
 * as set locally and moves to App.launchClass. request and onDone are protected, so a subclass can
 * send a different call or finish differently while keeping the comparison step.
 */
package com.fenvator.bank.view.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.widget.PayPsdInputView;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 再次输入并提交交易密码
 */
public class SetTradePsdAgainActivity extends BaseAppActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.trade_password_tip_tv)
    TextView tradePasswordTipTv;
    @BindView(R.id.pay_psd_input_view)
    PayPsdInputView payPsdInputView;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    @BindView(R.id.error_msg_tip_tv)
    TextView errorMsgTipTv;
    /**
     * The entry from the first screen. This value is what gets submitted; the second entry only
     * confirms it.
     */
    private String password;
    /**
     * Set in onPasswordMatched and cleared in onPasswordMismatch. Submission depends on it in
     * onViewClicked.
     */
    private boolean passwordVerified = false;
    protected String titleText = "设置交易密码";
    protected String tipText = "请再次输入交易密码";
    private String confirmText = "确定";

    @Override
    protected void handleExtras(Bundle extras) {
        // Reads the key written by SetTradePsdActivity.goOn.
        password = extras.getString("password");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_trade_psd;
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

    private void setTexts(String titleText, String tipText, String confirmText) {
        titleTv.setText(titleText);
        tradePasswordTipTv.setText(tipText);
        confirmBtn.setText(confirmText);
    }

    @Override
    public void bindViews(Context context) {
        setTexts(titleText, tipText, confirmText);
        // The input view decides whether the entries match password, and the two callbacks only
        // mirror that verdict in the error text.
        payPsdInputView.setPasswordCheck(password, new PayPsdInputView.onPasswordListener() {
            @Override
            public void onPasswordMismatch() {
                // Dropping the flag on a mismatch means that a correct entry followed by a wrong
                // one leaves confirm doing nothing.
                errorMsgTipTv.setText("2次密码输入不一致");
                passwordVerified = false;
            }

            @Override
            public void onPasswordMatched(String psdStr) {
                errorMsgTipTv.setText("");
                passwordVerified = true;
            }
        });

        payPsdInputView.setInputFinishListener(new PayPsdInputView.onPsdInputFinishListener() {
            @Override
            public void onInputFinished(String psdStr) {
                //输入完成
                hideKeyboard(payPsdInputView);
            }
        });
    }

    @OnClick(R.id.confirm_btn)
    public void onViewClicked() {
        // Without a verified match the tap is ignored, and no message is shown.
        if (passwordVerified) {
            submitTradePassword();
        }
    }

    private void submitTradePassword() {
        Map<String, Object> params = new HashMap<>();
        params.put("transPwd", password);
        request(params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        SetTradePsdAgainActivity.this.addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String msg) {
                        // Request errors appear in the same text view as the mismatch message.
                        errorMsgTipTv.setText(msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse data) {
                        // A reply that arrives with a false result leaves the screen as it is and
                        // shows no message.
                        if (data.isResult()) {
                            onDone();
                        }
                    }
                });
    }

    protected Observable<BaseResponse> request(Map<String, Object> params) {
        return RxHttpUtils.createApi(ApiServer.class).createTransPwd(params);
    }

    protected void onDone() {
        showToast("交易密码设置成功");
        // Updates both the in-memory user info and the "tradePassword" preference, so screens
        // reading either one see the password as set.
        App.getUserCenterInfo().setTradePassword(true);
        SPUtils.putBoolean("tradePassword",true);
        // launchClass is set by the screen that started the flow, for example
        // UserCenterMainActivity.onViewClicked; when it is null the user stays on this screen.
        if(App.launchClass != null){
            navigateTo(App.launchClass);
        }
    }
}
