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

/**
 * Binds ModifyTradePsd1Activity's views and routes confirm-button taps to onViewClicked.
 */
public class ModifyTradePsd1Activity_ViewBinding implements Unbinder {
  private ModifyTradePsd1Activity target;

  private View confirmBtnView;

  @UiThread
  public ModifyTradePsd1Activity_ViewBinding(final ModifyTradePsd1Activity target, View source) {
    this.target = target;

    View view;
    target.passwordInputView = Utils.findRequiredViewAsType(source, R.id.pay_psd_input_view, "field 'passwordInputView'", PayPsdInputView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.tradePasswordTipTv = Utils.findRequiredViewAsType(source, R.id.trade_password_tip_tv, "field 'tradePasswordTipTv'", TextView.class);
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
    ModifyTradePsd1Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordInputView = null;
    target.titleTv = null;
    target.tradePasswordTipTv = null;
    target.confirmBtn = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
