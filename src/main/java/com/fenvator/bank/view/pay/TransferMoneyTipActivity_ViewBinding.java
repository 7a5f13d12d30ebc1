/*
 * Wires a TransferMoneyTipActivity to its inflated layout: the constructor looks up each required
 * view under source, stores it in the activity's fields and routes screenshot-button clicks to
 * onViewClicked, while unbind reverses this once.
 */
package com.fenvator.bank.view.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class TransferMoneyTipActivity_ViewBinding implements Unbinder {
  private TransferMoneyTipActivity target;

  /**
   * Held here so unbind can detach the click listener after the target reference has been dropped.
   */
  private View screenShotBtnView;

  @UiThread
  public TransferMoneyTipActivity_ViewBinding(final TransferMoneyTipActivity target, View source) {
    this.target = target;

    View view;
    target.accountName = Utils.findRequiredViewAsType(source, R.id.accountName, "field 'accountName'", TextView.class);
    target.bankCodeTv = Utils.findRequiredViewAsType(source, R.id.bank_code_tv, "field 'bankCodeTv'", TextView.class);
    target.moneyCodeTv = Utils.findRequiredViewAsType(source, R.id.money_code_tv, "field 'moneyCodeTv'", TextView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", TextView.class);
    target.branchBankName = Utils.findRequiredViewAsType(source, R.id.branch_bank_name, "field 'branchBankName'", TextView.class);
    // Looked up as a plain View so the same instance serves both the cast field and the listener;
    // a missing id throws, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.screen_shot_btn, "field 'screenShotBtn' and method 'onViewClicked'");
    target.screenShotBtn = Utils.castView(view, R.id.screen_shot_btn, "field 'screenShotBtn'", Button.class);
    screenShotBtnView = view;
    // Debounced: a tap that arrives before the previous tap's re-enable has run on the main thread
    // is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mlayoutTopTrans = Utils.findRequiredViewAsType(source, R.id.layout_top_trans, "field 'mlayoutTopTrans'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferMoneyTipActivity target = this.target;
    // Nulling target before the fields makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountName = null;
    target.bankCodeTv = null;
    target.moneyCodeTv = null;
    target.bankName = null;
    target.branchBankName = null;
    target.screenShotBtn = null;
    target.mlayoutTopTrans = null;

    screenShotBtnView.setOnClickListener(null);
    screenShotBtnView = null;
  }
}
