/*
 * Binds `LoginPasswordActivity`'s annotated fields to views found in the source layout and routes
 * clicks on the verification-code and login buttons to `onViewClicked`. `unbind` clears the fields
 * and removes those listeners. The constructor runs on the UI thread before the activity uses any
 * bound field, and `unbind` may run only once.
 */
package com.fenvator.bank.view.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.ToggleButton;

public class LoginPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; `unbind` sets it to null, which is how a second `unbind` is detected.
     */
    private LoginPasswordActivity target;

    /**
     * The clickable views are kept here so `unbind` can remove their listeners after the target's
     * fields are cleared.
     */
    private View verificationCodeBtnView;
    private View loginBtnView;

    @UiThread
    public LoginPasswordActivity_ViewBinding(final LoginPasswordActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an error naming the quoted field if the id is missing or
        // of another view class, so layout edits must keep these ids and types.
        target.passwordDesTipTv = Utils.findRequiredViewAsType(source, R.id.password_des_tip_tv, "field 'passwordDesTipTv'", TextView.class);
        target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
        target.toggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button, "field 'toggleButton'", ToggleButton.class);
        // This view serves as both a field and a click target, so it is looked up once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.verification_code_login_btn, "field 'verificationCodeBtn' and method 'onViewClicked'");
        target.verificationCodeBtn = Utils.castView(view, R.id.verification_code_login_btn, "field 'verificationCodeBtn'", TextView.class);
        verificationCodeBtnView = view;
        // `DebouncingOnClickListener` ignores clicks arriving right after another one, so a quick
        // double tap does not call `onViewClicked` twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
        target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", LoadingButton.class);
        loginBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.errorMsgTipTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tip_tv, "field 'errorMsgTipTv'", TextView.class);
        target.mLoginContent = Utils.findRequiredViewAsType(source, R.id.txt_login_content, "field 'mLoginContent'", TextView.class);
        target.mLoginHint = Utils.findRequiredViewAsType(source, R.id.txt_login_hint, "field 'mLoginHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginPasswordActivity target = this.target;
        // A second `unbind` throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordDesTipTv = null;
        target.passwordEt = null;
        target.toggleButton = null;
        target.verificationCodeBtn = null;
        target.loginBtn = null;
        target.errorMsgTipTv = null;
        target.mLoginContent = null;
        target.mLoginHint = null;

        // Listeners are removed from the views themselves, because otherwise they would keep
        // referring to the activity through the captured target.
        verificationCodeBtnView.setOnClickListener(null);
        verificationCodeBtnView = null;
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
    }
}
