/*
 * Connects SetLoginPasswordActivity's fields to the views in its layout and routes clicks on the
 * send-code and login buttons to its onViewClicked method. The constructor fills each field with
 * the matching view from the source hierarchy. It keeps the two clickable views so that unbind can
 * detach their listeners later. unbind must be called at most once per binding. After it runs,
 * every bound field on the activity is null.
 */
package com.fenvator.bank.view.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.ToggleButton;

public class SetLoginPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind, which is how a second unbind call
   * is detected.
   */
  private SetLoginPasswordActivity target;

  /**
   * Kept separately from the activity field so unbind can still reach the view and clear its
   * listener after the field is nulled.
   */
  private View sendMsgBtnView;

  private View loginBtnView;

  @UiThread
  public SetLoginPasswordActivity_ViewBinding(final SetLoginPasswordActivity target, View source) {
    // Each required lookup throws an IllegalStateException if the id is absent from the layout or
    // has the wrong type, so the layout must contain every view listed here.
    this.target = target;

    target.sendVerificationTipTv = Utils.findRequiredViewAsType(source, R.id.send_verification_tip_tv, "field 'sendVerificationTipTv'", TextView.class);
    target.verificationDesTipTv = Utils.findRequiredViewAsType(source, R.id.verification_des_tip_tv, "field 'verificationDesTipTv'", TextView.class);
    target.verificationEt = Utils.findRequiredViewAsType(source, R.id.verification_et, "field 'verificationEt'", EditText.class);
    View view;
    // A plain lookup is used first because the same view serves two purposes: it is cast into the
    // field, and it also gets the click listener.
    view = Utils.findRequiredView(source, R.id.send_msg_btn, "field 'sendMsgBtn' and method 'onViewClicked'");
    target.sendMsgBtn = Utils.castView(view, R.id.send_msg_btn, "field 'sendMsgBtn'", Button.class);
    sendMsgBtnView = view;
    // Butter Knife's debouncing listener drops clicks that arrive in quick succession, so a double
    // tap triggers onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.passwordDesTipTv = Utils.findRequiredViewAsType(source, R.id.password_des_tip_tv, "field 'passwordDesTipTv'", TextView.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    target.inviteCodeDesTipTv = Utils.findRequiredViewAsType(source, R.id.invite_code_des_tip_tv, "field 'inviteCodeDesTipTv'", TextView.class);
    target.inviteCodeEt = Utils.findRequiredViewAsType(source, R.id.invite_code_et, "field 'inviteCodeEt'", EditText.class);
    target.errorMsgTipTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tip_tv, "field 'errorMsgTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", LoadingButton.class);
    loginBtnView = view;
    // Both buttons share the one handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button, "field 'toggleButton'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local variable and the field is cleared first, so a repeated call
    // fails fast instead of touching stale views.
    SetLoginPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendVerificationTipTv = null;
    target.verificationDesTipTv = null;
    target.verificationEt = null;
    target.sendMsgBtn = null;
    target.passwordDesTipTv = null;
    target.passwordEt = null;
    target.inviteCodeDesTipTv = null;
    target.inviteCodeEt = null;
    target.errorMsgTipTv = null;
    target.loginBtn = null;
    target.toggleButton = null;

    // Listeners are removed so the anonymous listeners, which capture the activity, no longer keep
    // it reachable through these views.
    sendMsgBtnView.setOnClickListener(null);
    sendMsgBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
