/*
 * Binds VerificationLoginActivity's fields to its layout views and sends clicks on the send-code
 * and login buttons to onViewClicked. The constructor looks up each required view and attaches
 * debouncing listeners. unbind clears the fields and detaches those listeners, and it throws if
 * called a second time.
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

public class VerificationLoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private VerificationLoginActivity target;

  /**
   * Clickable views are held here so their listeners can be removed after the activity fields are
   * set to null.
   */
  private View sendMsgBtnView;

  private View loginBtnView;

  @UiThread
  public VerificationLoginActivity_ViewBinding(final VerificationLoginActivity target,
      View source) {
    this.target = target;

    // Required lookups throw if the layout lacks the id or the view has a different type, so a
    // layout change must keep these ids.
    target.sendVerificationTipTv = Utils.findRequiredViewAsType(source, R.id.send_verification_tip_tv, "field 'sendVerificationTipTv'", TextView.class);
    target.verificationDesTipTv = Utils.findRequiredViewAsType(source, R.id.verification_des_tip_tv, "field 'verificationDesTipTv'", TextView.class);
    target.verificationEt = Utils.findRequiredViewAsType(source, R.id.verification_et, "field 'verificationEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.send_msg_btn, "field 'sendMsgBtn' and method 'onViewClicked'");
    target.sendMsgBtn = Utils.castView(view, R.id.send_msg_btn, "field 'sendMsgBtn'", Button.class);
    sendMsgBtnView = view;
    // Debounced, so rapid repeated taps on the resend button produce one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same local variable is reused for the second clickable view after the first has been
    // stored in its own field.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", LoadingButton.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.errorMsgTipTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tip_tv, "field 'errorMsgTipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificationLoginActivity target = this.target;
    // Fails fast on a second unbind, rather than clearing fields of a target that is no longer
    // held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendVerificationTipTv = null;
    target.verificationDesTipTv = null;
    target.verificationEt = null;
    target.sendMsgBtn = null;
    target.loginBtn = null;
    target.errorMsgTipTv = null;

    // Detaching listeners drops the references they capture to the activity.
    sendMsgBtnView.setOnClickListener(null);
    sendMsgBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
