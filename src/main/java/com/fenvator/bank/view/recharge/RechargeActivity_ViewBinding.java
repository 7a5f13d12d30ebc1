/*
 * Binds RechargeActivity's four views from source into its fields and forwards debounced clicks on
 * the submit button to onViewClicked; unbind clears those fields and the listener, and may run
 * only once.
 */
package com.fenvator.bank.view.recharge;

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

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  /**
   * Retained so the listener can be removed in unbind, after target is already null.
   */
  private View submitBtnView;

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.rechargeAmountTv = Utils.findRequiredViewAsType(source, R.id.recharge_amount_tv, "field 'rechargeAmountTv'", TextView.class);
    target.errorMsgTipTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tip_tv, "field 'errorMsgTipTv'", TextView.class);
    target.rechargeAmountEt = Utils.findRequiredViewAsType(source, R.id.recharge_amount_et, "field 'rechargeAmountEt'", EditText.class);
    // One lookup serves both the Button field and the click listener; a missing id throws with the
    // quoted description.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rechargeAmountTv = null;
    target.errorMsgTipTv = null;
    target.rechargeAmountEt = null;
    target.submitBtn = null;

    // Removing the listener stops later clicks from reaching an activity whose fields are now
    // null.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
