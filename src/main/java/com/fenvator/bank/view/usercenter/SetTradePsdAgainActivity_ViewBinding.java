/*
 * Connects SetTradePsdAgainActivity's layout to its fields. The constructor finds the title, tip,
 * input view, confirm button and error text by id and stores them in the activity, and taps on the
 * confirm button reach onViewClicked through a debouncing listener. unbind nulls the same five
 * fields, removes the listener, and throws if it runs again.
 */
package com.fenvator.bank.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.PayPsdInputView;

public class SetTradePsdAgainActivity_ViewBinding implements Unbinder {
  private SetTradePsdAgainActivity target;

  /**
   * Keeps the clicked view so that its listener can be removed in unbind after target.confirmBtn
   * is gone.
   */
  private View confirmBtnView;

  @UiThread
  public SetTradePsdAgainActivity_ViewBinding(final SetTradePsdAgainActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tradePasswordTipTv = Utils.findRequiredViewAsType(source, R.id.trade_password_tip_tv, "field 'tradePasswordTipTv'", TextView.class);
    target.payPsdInputView = Utils.findRequiredViewAsType(source, R.id.pay_psd_input_view, "field 'payPsdInputView'", PayPsdInputView.class);
    // Fetched as a plain View because it backs both a field and the click method, and castView
    // then confirms it is a Button.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onViewClicked'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    // The debouncing listener filters rapid repeat taps, which would otherwise call onViewClicked
    // more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.errorMsgTipTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tip_tv, "field 'errorMsgTipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetTradePsdAgainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns any second unbind into the exception above.
    this.target = null;

    target.titleTv = null;
    target.tradePasswordTipTv = null;
    target.payPsdInputView = null;
    target.confirmBtn = null;
    target.errorMsgTipTv = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
