/*
 * Takes the new 6-digit trade password and passes it forward. It carries along whatever extras it
 * was started with, so the final screen can tell the reset path from the modify path.
 */
package com.fenvator.bank.view.usercenter;

import android.os.Bundle;

/**
 * 输入新交易密码. Reached with "name" and "idCard" after ValidateIdentityActivity (reset), or with
 * "oldTransPwd" from ModifyTradePsd1Activity (modify). The extras go on to
 * ReSetTradePsdAgainActivity together with the new password.
 */
public class ReSetTradePsdActivity extends SetTradePsdActivity {

    /**
     * Starts as an empty Bundle, so goOn still builds a valid bundle if handleExtras is never
     * called.
     */
    private Bundle extras = new Bundle();

    public ReSetTradePsdActivity() {
        titleText = "重置交易密码";
        tipText = "请输入新交易密码";
    }

    @Override
    protected void handleExtras(Bundle extras) {
        // Kept as received; the title only changes when "oldTransPwd" is present.
        this.extras = extras;
        if (extras.getString("oldTransPwd") != null) {
            titleText = "修改交易密码";
        }
    }

    /** Hands the 6-digit entry on to the next step, with the extras this screen was given. */
    @Override
    protected void goOn(String psdStr) {
        // Copies the received extras, then adds "password". On the modify path, {oldTransPwd}
        // becomes {oldTransPwd, password}. On the reset path, {name, idCard} becomes {name,
        // idCard, password}.
        Bundle bundle = new Bundle(extras);
        bundle.putString("password", psdStr);
        navigateTo(ReSetTradePsdAgainActivity.class, bundle);
    }
}
