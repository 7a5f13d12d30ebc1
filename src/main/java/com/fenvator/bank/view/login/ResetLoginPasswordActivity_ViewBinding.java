/*
 * Connects ResetLoginPasswordActivity's annotated fields to the views in the given root by id, and
 * routes taps on the send and submit buttons to onViewClicked. The constructor runs once on the UI
 * thread and fills every field. unbind reverses this by clearing the fields and click listeners,
 * and it must be called only once.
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
import com.fenvator.bank.widget.PhoneEditView;
import com.fenvator.bank.widget.ToggleButton;

public class ResetLoginPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields. It is set to null on unbind, which marks the
   * binding as spent.
   */
  private ResetLoginPasswordActivity target;

  /**
   * The raw button views are held separately so unbind can detach their listeners after the
   * activity's fields have been nulled.
   */
  private View sendMsgBtnView;

  private View submitBtnView;

  @UiThread
  public ResetLoginPasswordActivity_ViewBinding(final ResetLoginPasswordActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from the layout or the view is not of the
    // stated type. The string names the field in that error.
    target.phoneNumDesTipTv = Utils.findRequiredViewAsType(source, R.id.phone_num_des_tip_tv, "field 'phoneNumDesTipTv'", TextView.class);
    target.phoneNumInputEt = Utils.findRequiredViewAsType(source, R.id.phone_num_input_et, "field 'phoneNumInputEt'", PhoneEditView.class);
    target.verificationDesTipTv = Utils.findRequiredViewAsType(source, R.id.verification_des_tip_tv, "field 'verificationDesTipTv'", TextView.class);
    target.verificationEt = Utils.findRequiredViewAsType(source, R.id.verification_et, "field 'verificationEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.send_msg_btn, "field 'sendMsgBtn' and method 'onViewClicked'");
    target.sendMsgBtn = Utils.castView(view, R.id.send_msg_btn, "field 'sendMsgBtn'", Button.class);
    sendMsgBtnView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call, which keeps a double
    // tap from starting two countdowns or two submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button, "field 'toggleButton'", ToggleButton.class);
    target.errorMsgTipTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tip_tv, "field 'errorMsgTipTv'", TextView.class);
    target.passwordDesTipTv = Utils.findRequiredViewAsType(source, R.id.password_des_tip_tv, "field 'passwordDesTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", LoadingButton.class);
    submitBtnView = view;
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
    ResetLoginPasswordActivity target = this.target;
    // A second call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumDesTipTv = null;
    target.phoneNumInputEt = null;
    target.verificationDesTipTv = null;
    target.verificationEt = null;
    target.sendMsgBtn = null;
    target.passwordEt = null;
    target.toggleButton = null;
    target.errorMsgTipTv = null;
    target.passwordDesTipTv = null;
    target.submitBtn = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    sendMsgBtnView.setOnClickListener(null);
    sendMsgBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
