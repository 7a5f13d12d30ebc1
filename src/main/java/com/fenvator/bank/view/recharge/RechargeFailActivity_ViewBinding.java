/*
 * Connects RechargeFailActivity's two buttons to its single onViewClicked(View), which tells them
 * apart by id; no view fields are assigned, so unbind only detaches the listeners.
 */
package com.fenvator.bank.view.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class RechargeFailActivity_ViewBinding implements Unbinder {
  private RechargeFailActivity target;

  private View againPayBtnView;

  private View contactCustomServiceBtnView;

  @UiThread
  public RechargeFailActivity_ViewBinding(final RechargeFailActivity target, View source) {
    this.target = target;

    View view;
    // The button views are kept only to detach their listeners later; each lookup throws if its id
    // is missing.
    view = Utils.findRequiredView(source, R.id.again_pay_btn, "method 'onViewClicked'");
    againPayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so the activity can switch on its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_custom_service_btn, "method 'onViewClicked'");
    contactCustomServiceBtnView = view;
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
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    againPayBtnView.setOnClickListener(null);
    againPayBtnView = null;
    contactCustomServiceBtnView.setOnClickListener(null);
    contactCustomServiceBtnView = null;
  }
}
