/*
 * Wires BindPePlannerActivity's three views from the source view and routes clicks on
 * R.id.btn_button to onViewClicked. The clicks pass through ButterKnife's
 * DebouncingOnClickListener, which drops a click that arrives too soon after the previous one.
 * unbind nulls the fields, removes the click listener and clears clickView, and it throws
 * IllegalStateException if called twice.
 */
package com.fenvator.bank.view.assets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingButton;

/**
 * 绑定理财师
 */
public class BindPePlannerActivity_ViewBinding implements Unbinder {
  private BindPePlannerActivity target;

  private View clickView;

  @UiThread
  public BindPePlannerActivity_ViewBinding(final BindPePlannerActivity target, View source) {
    this.target = target;

    target.pePlannerCodeEt = Utils.findRequiredViewAsType(source, R.id.pe_planner_code_et, "field 'pePlannerCodeEt'", EditText.class);
    target.errorMsgTipTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tip_tv, "field 'errorMsgTipTv'", TextView.class);
    // The button view is kept in clickView so unbind can later remove its listener. It is looked
    // up once and then cast to LoadingButton for the field.
    clickView = Utils.findRequiredView(source, R.id.btn_button, "field 'btnButton' and method 'onViewClicked'");
    target.btnButton = Utils.castView(clickView, R.id.btn_button, "field 'btnButton'", LoadingButton.class);
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPePlannerActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.pePlannerCodeEt = null;
    target.errorMsgTipTv = null;
    target.btnButton = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
