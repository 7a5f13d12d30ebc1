package com.fenvator.bank.view.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.widget.PayPsdInputView;

/**
 * 输入新交易密码. Reached with "name" and "idCard" after ValidateIdentityActivity (reset), or with
 * "oldTransPwd" from ModifyTradePsd1Activity (modify). The extras go on to
 * ReSetTradePsdAgainActivity together with the new password.
 */
public class ReSetTradePsdActivity extends BaseAppActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.trade_password_tip_tv)
    TextView tradePasswordTipTv;
    @BindView(R.id.pay_psd_input_view)
    PayPsdInputView passwordInputView;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    private Bundle extras = new Bundle();
    protected String titleText = "重置交易密码";
    protected String tipText = "请输入新交易密码";
    private String confirmText = "确定";

    @Override
    protected void handleExtras(Bundle extras) {
        this.extras = extras;
        if (extras.getString("oldTransPwd") != null) {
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
        passwordInputView.setInputFinishListener(new PayPsdInputView.onPsdInputFinishListener() {
            @Override
            public void onInputFinished(String psdStr) {
                //输入完成
                hideKeyboard(passwordInputView);
            }
        });
    }

    @OnClick(R.id.confirm_btn)
    public void onViewClicked() {
        String psdStr = passwordInputView.getPasswordString();
        if (psdStr.length() == 6) {
            goOn(psdStr);
        } else {
            showToast2("请输入6位数交易密码");
        }
    }

    /** Hands the 6-digit entry on to the next step, with the extras this screen was given. */
    protected void goOn(String psdStr) {
        Bundle bundle = new Bundle(extras);
        bundle.putString("password", psdStr);
        navigateTo(ReSetTradePsdAgainActivity.class, bundle);
    }
}
