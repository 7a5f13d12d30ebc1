/*
 * Binds `LoginPhoneActivity`'s four annotated fields to views in the source layout and routes
 * clicks on the login button, the WeChat icon, the user agreement text and `login_des_tv` to
 * `onViewClicked`. `unbind` clears the fields and detaches all four listeners. The constructor
 * runs on the UI thread before the activity uses its fields, and `unbind` may run only once.
 */
package com.fenvator.bank.view.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.PhoneEditView;

public class LoginPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by `unbind`, so a repeated `unbind` is detected and rejected.
     */
    private LoginPhoneActivity target;

    private View loginBtnView;
    private View wechatView;
    /**
     * The agreement and `login_des_tv` views have listeners but no activity field, so these
     * references exist only to release them in `unbind`.
     */
    private View userAgreementView;
    private View loginDesView;

    @UiThread
    public LoginPhoneActivity_ViewBinding(final LoginPhoneActivity target, View source) {
        this.target = target;

        View view;
        target.phoneNumInputEt = Utils.findRequiredViewAsType(source, R.id.phone_num_input_et, "field 'phoneNumInputEt'", PhoneEditView.class);
        target.phoneNumDesTipTv = Utils.findRequiredViewAsType(source, R.id.phone_num_des_tip_tv, "field 'phoneNumDesTipTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
        target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", LoadingButton.class);
        loginBtnView = view;
        // The debouncing listener drops a click that follows another one immediately, so a double
        // tap does not run the phone check twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wechat, "field 'wechat' and method 'onViewClicked'");
        target.wechat = Utils.castView(view, R.id.wechat, "field 'wechat'", ImageView.class);
        wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Even with no field to fill, the view is required: a layout without this id makes binding
        // fail with this message.
        view = Utils.findRequiredView(source, R.id.user_agreement_tv, "method 'onViewClicked'");
        userAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_des_tv, "method 'onViewClicked'");
        loginDesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginPhoneActivity target = this.target;
        // A second `unbind` throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneNumInputEt = null;
        target.phoneNumDesTipTv = null;
        target.loginBtn = null;
        target.wechat = null;

        // Listeners are detached from all four views, including the two with no field, so none
        // keeps referring to the finished activity.
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
        loginDesView.setOnClickListener(null);
        loginDesView = null;
    }
}
