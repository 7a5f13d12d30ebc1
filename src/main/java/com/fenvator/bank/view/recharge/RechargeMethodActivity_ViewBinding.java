/*
 * Binds RechargeMethodActivity's RecyclerView and submit button into its fields and forwards
 * debounced submit clicks to onViewClicked; unbind, allowed once, clears both fields and the
 * listener.
 */
package com.fenvator.bank.view.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class RechargeMethodActivity_ViewBinding implements Unbinder {
  private RechargeMethodActivity target;

  /**
   * Kept so the submit listener can be detached once target has been dropped.
   */
  private View rechargeMethodSubmitView;

  @UiThread
  public RechargeMethodActivity_ViewBinding(final RechargeMethodActivity target, View source) {
    this.target = target;

    View view;
    target.rechargeMethodRv = Utils.findRequiredViewAsType(source, R.id.recharge_method_rv, "field 'rechargeMethodRv'", RecyclerView.class);
    // A missing id throws here, with the quoted text naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.recharge_method_submit, "field 'rechargeMethodSubmit' and method 'onViewClicked'");
    target.rechargeMethodSubmit = Utils.castView(view, R.id.recharge_method_submit, "field 'rechargeMethodSubmit'", Button.class);
    rechargeMethodSubmitView = view;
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
    RechargeMethodActivity target = this.target;
    // Nulling this.target first makes a repeated unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rechargeMethodRv = null;
    target.rechargeMethodSubmit = null;

    // Detaching the listener keeps a late click from calling into the unbound activity.
    rechargeMethodSubmitView.setOnClickListener(null);
    rechargeMethodSubmitView = null;
  }
}
