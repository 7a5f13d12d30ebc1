/*
 * Connects the layout of the screen that confirms a reset trade password to its activity. The
 * constructor looks up five views by id, stores them in the activity's fields, and routes taps on
 * the confirm button to the activity's onViewClicked through a debouncing listener. unbind undoes
 * this by clearing the same fields and the listener, and it may run only once because a second
 * call throws.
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

public class ReSetTradePsdAgainActivity_ViewBinding implements Unbinder {
  private ReSetTradePsdAgainActivity target;

  /**
   * Kept apart from target.confirmBtn so that unbind can still detach the click listener after the
   * activity's field has been nulled.
   */
  private View confirmBtnView;

  @UiThread
  public ReSetTradePsdAgainActivity_ViewBinding(final ReSetTradePsdAgainActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tradePasswordTipTv = Utils.findRequiredViewAsType(source, R.id.trade_password_tip_tv, "field 'tradePasswordTipTv'", TextView.class);
    target.payPsdInputView = Utils.findRequiredViewAsType(source, R.id.pay_psd_input_view, "field 'payPsdInputView'", PayPsdInputView.class);
    // The confirm button serves both a field and a click method, so it is fetched once as a plain
    // View, and castView then checks that it really is a Button.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onViewClicked'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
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
    ReSetTradePsdAgainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call stops at the "Bindings already
    // cleared." check.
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
