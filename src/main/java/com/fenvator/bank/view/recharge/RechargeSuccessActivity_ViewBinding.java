/*
 * Connects RechargeSuccessActivity's annotated fields and click handler to the views inside a
 * given root view. The constructor looks up each id, casts it to the field's type and assigns it
 * on the target. The date text and the submit button also get debounced click listeners that call
 * onViewClicked. References to those two views are kept so unbind can remove the listeners; unbind
 * clears every field and refuses a second call.
 */
package com.fenvator.bank.view.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class RechargeSuccessActivity_ViewBinding implements Unbinder {
  private RechargeSuccessActivity target;

  /**
   * Held only so unbind can detach the listener on this view after the target's fields have been
   * nulled.
   */
  private View rechargeDateView;

  private View submitButtonView;

  @UiThread
  public RechargeSuccessActivity_ViewBinding(final RechargeSuccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or has another type; the quoted string
    // names the field in that error message.
    target.mLeftBalanceDesTv = Utils.findRequiredViewAsType(source, R.id.left_balance_des_tv, "field 'mLeftBalanceDesTv'", TextView.class);
    target.mRechargeAmountTv = Utils.findRequiredViewAsType(source, R.id.recharge_amount_tv, "field 'mRechargeAmountTv'", TextView.class);
    target.mLeftBankDesTv = Utils.findRequiredViewAsType(source, R.id.left_bank_des_tv, "field 'mLeftBankDesTv'", TextView.class);
    target.mRechargeBankTv = Utils.findRequiredViewAsType(source, R.id.recharge_bank_tv, "field 'mRechargeBankTv'", TextView.class);
    target.mLeftDateDesTv = Utils.findRequiredViewAsType(source, R.id.left_date_des_tv, "field 'mLeftDateDesTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recharge_date_tv, "field 'mRechargeDateTv' and method 'onViewClicked'");
    target.mRechargeDateTv = Utils.castView(view, R.id.recharge_date_tv, "field 'mRechargeDateTv'", TextView.class);
    rechargeDateView = view;
    // DebouncingOnClickListener ignores further clicks until a posted task re-enables it, so a
    // quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onViewClicked'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", Button.class);
    submitButtonView = view;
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
    RechargeSuccessActivity target = this.target;
    // target is cleared first, so a second unbind throws here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftBalanceDesTv = null;
    target.mRechargeAmountTv = null;
    target.mLeftBankDesTv = null;
    target.mRechargeBankTv = null;
    target.mLeftDateDesTv = null;
    target.mRechargeDateTv = null;
    target.mSubmitButton = null;

    rechargeDateView.setOnClickListener(null);
    rechargeDateView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
