/*
 * Butter Knife binding for PayPCErrorActivity. The constructor finds the phone-number text view
 * and the retry button in the source view, stores them in the activity's fields, and sends clicks
 * on both to the activity's single onViewClicked through debounced listeners. The two views are
 * also kept here so that unbind can detach their listeners. unbind may run only once: it clears
 * the target first, so a second call finds null and throws.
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

public class PayPCErrorActivity_ViewBinding implements Unbinder {
  private PayPCErrorActivity target;

  /**
   * Held only so unbind can remove the click listener from the same view it was set on.
   */
  private View viewCallPhoneNumTv;

  private View viewAgainPayBtn;

  @UiThread
  public PayPCErrorActivity_ViewBinding(final PayPCErrorActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the description string becomes part of that error
    // message.
    view = Utils.findRequiredView(source, R.id.call_phone_num_tv, "field 'callPhoneNumTv' and method 'onViewClicked'");
    target.callPhoneNumTv = Utils.castView(view, R.id.call_phone_num_tv, "field 'callPhoneNumTv'", TextView.class);
    viewCallPhoneNumTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.again_pay_btn, "field 'againPayBtn' and method 'onViewClicked'");
    target.againPayBtn = Utils.castView(view, R.id.again_pay_btn, "field 'againPayBtn'", Button.class);
    viewAgainPayBtn = view;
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
    PayPCErrorActivity target = this.target;
    // Setting target to null on the line below is what turns a repeated unbind into this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callPhoneNumTv = null;
    target.againPayBtn = null;

    // Listeners are removed as well as fields, because the listener closures still reference the
    // activity.
    viewCallPhoneNumTv.setOnClickListener(null);
    viewCallPhoneNumTv = null;
    viewAgainPayBtn.setOnClickListener(null);
    viewAgainPayBtn = null;
  }
}
