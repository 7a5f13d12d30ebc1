/*
 * Reuses the 6-digit entry screen inherited from ReSetTradePsdActivity with its own title and tip.
 * Instead of moving on with a new password, it passes the entered old password forward as
 * "oldTransPwd".
 */
package com.fenvator.bank.view.usercenter;

import android.os.Bundle;

/**
 * 修改交易密码第一步: 输入原交易密码, on the same screen as ReSetTradePsdActivity. The new password is
 * then entered twice on ReSetTradePsdActivity and ReSetTradePsdAgainActivity, which send both with
 * modifyTransPwd.
 */
public class ModifyTradePsd1Activity extends ReSetTradePsdActivity {

    public ModifyTradePsd1Activity() {
        titleText = "修改交易密码";
        tipText = "请输入原交易密码";
    }

    @Override
    protected void goOn(String oldPsdStr) {
        Bundle bundle = new Bundle();
        bundle.putString("oldTransPwd", oldPsdStr);
        // Because "oldTransPwd" is set, the next screen switches its title to modify and keeps the
        // value for the final request.
        navigateTo(ReSetTradePsdActivity.class, bundle);
    }
}
