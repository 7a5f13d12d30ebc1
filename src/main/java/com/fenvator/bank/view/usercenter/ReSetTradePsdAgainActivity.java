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
 * 再次输入并提交新交易密码: with "oldTransPwd" it changes the password (modifyTransPwd), otherwise
 * it resets it with the checked name and ID card number (findTransPwd).
 */
public class ReSetTradePsdAgainActivity extends BaseAppActivity {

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
    private String password;
    private String oldTransPwd;
    private String name;
    private String idCard;
    private boolean passwordVerified = false;
    private String titleText = "重置交易密码";
    private String tipText = "请再次输入新交易密码";
    private String confirmText = "确定";

    @Override
    protected void handleExtras(Bundle extras) {
        password = extras.getString("password");
        oldTransPwd = extras.getString("oldTransPwd");
        name = extras.getString("name");
        idCard = extras.getString("idCard");
        if (oldTransPwd != null) {
            titleText = "修改交易密码";
        }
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
    public void onRefresh2() {

    }

    private void setTexts(String titleText, String tipText, String confirmText) {
        titleTv.setText(titleText);
        tradePasswordTipTv.setText(tipText);
        confirmBtn.setText(confirmText);
    }

    @Override
    public void bindViews(Context context) {
        setTexts(titleText, tipText, confirmText);
        payPsdInputView.setPasswordCheck(password, new PayPsdInputView.onPasswordListener() {
            @Override
            public void onPasswordMismatch() {
                errorMsgTipTv.setText("2次密码输入不一致");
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
        if (passwordVerified) {
            submitTradePassword();
        }
    }

    private void submitTradePassword() {
        Map<String, Object> params = new HashMap<>();
        params.put("transPwd", password);
        Observable<BaseResponse> request;
        if (oldTransPwd != null) {
            params.put("oldTransPwd", oldTransPwd);
            request = RxHttpUtils.createApi(ApiServer.class).modifyTransPwd(params);
        } else {
            params.put("name", name);
            params.put("idCardNo", idCard);
            request = RxHttpUtils.createApi(ApiServer.class).findTransPwd(params);
        }
        request.compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String msg) {
                        errorMsgTipTv.setText(msg);
                    }

                    @Override
                    protected void onSuccess(BaseResponse data) {
                        if (data.isResult()) {
                            showToast2(titleText + "成功");
                            if (App.launchClass != null) {
                                navigateTo(App.launchClass);
                            }
                        }
                    }
                });
    }
}
