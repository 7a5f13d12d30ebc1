/*
 * Connects SetTradePsdActivity's layout to its fields. The constructor looks up the input view,
 * title, tip and confirm button by id, and wires taps on the button to onViewClicked through a
 * debouncing listener. unbind clears those four fields and the listener, and it throws if called a
 * second time.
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

public class SetTradePsdActivity_ViewBinding implements Unbinder {
  private SetTradePsdActivity target;

  /**
   * Holds the button separately so that unbind can still remove its listener after the target's
   * fields are cleared.
   */
  private View confirmBtnView;

  @UiThread
  public SetTradePsdActivity_ViewBinding(final SetTradePsdActivity target, View source) {
    this.target = target;

    View view;
    target.passwordInputView = Utils.findRequiredViewAsType(source, R.id.pay_psd_input_view, "field 'passwordInputView'", PayPsdInputView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tradePasswordTipTv = Utils.findRequiredViewAsType(source, R.id.trade_password_tip_tv, "field 'tradePasswordTipTv'", TextView.class);
    // The button is found once as a View because it backs both the confirmBtn field and the click
    // method, and castView checks its type.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onViewClicked'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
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
    SetTradePsdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeat unbind fail at the check above instead of clearing
    // twice.
    this.target = null;

    target.passwordInputView = null;
    target.titleTv = null;
    target.tradePasswordTipTv = null;
    target.confirmBtn = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
