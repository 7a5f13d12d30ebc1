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
 * 修改交易密码第一步: 输入原交易密码. The new password is then entered twice on
 * ReSetTradePsdActivity and ReSetTradePsdAgainActivity, which send both with modifyTransPwd.
 */
public class ModifyTradePsd1Activity extends BaseAppActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.trade_password_tip_tv)
    TextView tradePasswordTipTv;
    @BindView(R.id.pay_psd_input_view)
    PayPsdInputView passwordInputView;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    private String titleText = "修改交易密码";
    private String tipText = "请输入原交易密码";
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
        String oldPsdStr = passwordInputView.getPasswordString();
        if (oldPsdStr.length() == 6) {
            Bundle bundle = new Bundle();
            bundle.putString("oldTransPwd", oldPsdStr);
            navigateTo(ReSetTradePsdActivity.class, bundle);
        } else {
            showToast2("请输入6位数交易密码");
        }
    }
}
