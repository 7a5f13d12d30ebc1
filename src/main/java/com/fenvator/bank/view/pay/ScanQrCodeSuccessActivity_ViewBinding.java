/*
 * Butter Knife binding for ScanQrCodeSuccessActivity. The constructor fills two text views and two
 * buttons from the source view, and wires both buttons to the activity's onViewClicked through
 * debounced listeners. The button views are kept in this class so unbind can remove those
 * listeners. unbind nulls the activity's four fields and the stored views, and may run only once.
 */
package com.fenvator.bank.view.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class ScanQrCodeSuccessActivity_ViewBinding implements Unbinder {
  private ScanQrCodeSuccessActivity target;

  private View viewAgainPayBtn;

  private View viewContactCustomServiceBtn;

  @UiThread
  public ScanQrCodeSuccessActivity_ViewBinding(final ScanQrCodeSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    // The hint views have no click handling, so they are looked up and cast in one step.
    target.payOrChargeOne = Utils.findRequiredViewAsType(source, R.id.pay_or_charge_one, "field 'payOrChargeOne'", TextView.class);
    target.payOrChargeHintTwo = Utils.findRequiredViewAsType(source, R.id.pay_or_charge_hint_two, "field 'payOrChargeHintTwo'", TextView.class);
    // Clickable views are found first and cast afterwards, because the listener is set on the
    // untyped view that is kept in viewAgainPayBtn.
    view = Utils.findRequiredView(source, R.id.again_pay_btn, "field 'againPayBtn' and method 'onViewClicked'");
    target.againPayBtn = Utils.castView(view, R.id.again_pay_btn, "field 'againPayBtn'", Button.class);
    viewAgainPayBtn = view;
    // DebouncingOnClickListener drops taps that come too close together, so one press does not
    // start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_custom_service_btn, "field 'contactCustomServiceBtn' and method 'onViewClicked'");
    target.contactCustomServiceBtn = Utils.castView(view, R.id.contact_custom_service_btn, "field 'contactCustomServiceBtn'", Button.class);
    viewContactCustomServiceBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQrCodeSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so a repeated unbind throws at the check above
    // instead of failing partway through.
    this.target = null;

    target.payOrChargeOne = null;
    target.payOrChargeHintTwo = null;
    target.againPayBtn = null;
    target.contactCustomServiceBtn = null;

    // The listeners capture the activity, so removing them here keeps the views from holding it
    // after unbind.
    viewAgainPayBtn.setOnClickListener(null);
    viewAgainPayBtn = null;
    viewContactCustomServiceBtn.setOnClickListener(null);
    viewContactCustomServiceBtn = null;
  }
}
