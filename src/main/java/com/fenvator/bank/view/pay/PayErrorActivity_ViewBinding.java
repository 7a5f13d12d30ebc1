/*
 * Butter Knife binding for PayErrorActivity. The constructor looks up the message TextView and
 * wires both buttons to the single onViewClicked(View) method. unbind() reverses all of that and
 * throws if it is called a second time. The constructor must run against the inflated layout
 * before the bound fields are used.
 */
package com.fenvator.bank.view.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class PayErrorActivity_ViewBinding implements Unbinder {
  private PayErrorActivity target;

  /**
   * Kept only so unbind() can detach the listener; the activity has no field for this button.
   */
  private View viewAgainPayBtn;

  private View viewContactCustomServiceBtn;

  @UiThread
  public PayErrorActivity_ViewBinding(final PayErrorActivity target, View source) {
    this.target = target;

    View view;
    target.payErrorMessageTv = Utils.findRequiredViewAsType(source, R.id.pay_error_message_tv, "field 'payErrorMessageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.again_pay_btn, "method 'onViewClicked'");
    viewAgainPayBtn = view;
    // DebouncingOnClickListener drops a click that follows another almost at once, so a double tap
    // does not start two navigations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed along so onViewClicked can switch on its id; both buttons
        // share this one method.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_custom_service_btn, "method 'onViewClicked'");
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
    PayErrorActivity target = this.target;
    // Clearing target first makes any later unbind() fail here instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payErrorMessageTv = null;

    // Removing the listeners drops the anonymous classes that capture the activity through target.
    viewAgainPayBtn.setOnClickListener(null);
    viewAgainPayBtn = null;
    viewContactCustomServiceBtn.setOnClickListener(null);
    viewContactCustomServiceBtn = null;
  }
}
