/*
 * Butter Knife binding for PayMethodActivity. The constructor fills the RecyclerView and
 * LoadingButton fields from the inflated layout and routes submit clicks to onViewClicked().
 * unbind() nulls those fields, detaches the listener, and throws on a second call.
 */
package com.fenvator.bank.view.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingButton;

public class PayMethodActivity_ViewBinding implements Unbinder {
  private PayMethodActivity target;

  private View viewPayMethodSubmit;

  @UiThread
  public PayMethodActivity_ViewBinding(final PayMethodActivity target, View source) {
    this.target = target;

    View view;
    target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
    // One lookup serves both the field and the click listener, so this id must name a
    // LoadingButton or castView fails.
    view = Utils.findRequiredView(source, R.id.pay_method_submit, "field 'payMethodSubmitBtn' and method 'onViewClicked'");
    target.payMethodSubmitBtn = Utils.castView(view, R.id.pay_method_submit, "field 'payMethodSubmitBtn'", LoadingButton.class);
    viewPayMethodSubmit = view;
    // Debouncing keeps a quick double tap from sending two selectPaymentWay requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayMethodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payMethodRv = null;
    target.payMethodSubmitBtn = null;

    // The anonymous listener captures the activity through target, so it is detached before the
    // view reference is dropped.
    viewPayMethodSubmit.setOnClickListener(null);
    viewPayMethodSubmit = null;
  }
}
