/*
 * First step of setting a trade password. The screen fills in its title, tip and button texts, and
 * it hides the keyboard once the input view reports that it is filled. On confirm, an entry of
 * exactly six characters goes to SetTradePsdAgainActivity under the "password" key. The text
 * fields and goOn are protected, so a subclass can change the wording and the next step.
 */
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
 * 设置交易密码
 */
public class SetTradePsdActivity extends BaseAppActivity {


    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.trade_password_tip_tv)
    TextView tradePasswordTipTv;
    @BindView(R.id.pay_psd_input_view)
    PayPsdInputView passwordInputView;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    protected String titleText = "设置交易密码";
    protected String tipText = "请输入交易密码";
    private String confirmText = "确定";

    @Override
    protected void handleExtras(Bundle extras) {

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

    /**
     * Writes into views injected by the view binding, so it only works after binding has filled
     * those fields.
     */
    private void setTexts(String titleText, String tipText, String confirmText) {
        titleTv.setText(titleText);
        tradePasswordTipTv.setText(tipText);
        confirmBtn.setText(confirmText);
    }

    @Override
    public void bindViews(Context context) {
        setTexts(titleText,tipText,confirmText);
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
        String gessturePsdStr = passwordInputView.getPasswordString();
        // Only an entry of exactly six characters moves on: "12345" shows the toast and stays on
        // this screen, while "123456" goes to goOn.
        if (gessturePsdStr.length() == 6) {
            goOn(gessturePsdStr);
        } else {
            showToast("请输入6位数交易密码");
        }
    }

    /**
     * The "password" key must match the key SetTradePsdAgainActivity.handleExtras reads back.
     */
    protected void goOn(String gessturePsdStr) {
        Bundle bundle = new Bundle();
        bundle.putString("password", gessturePsdStr);
        navigateTo(SetTradePsdAgainActivity.class, bundle);
    }
}
