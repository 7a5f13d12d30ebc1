/*
 * Binds WXLoginPhoneActivity's input, hint and login button to its layout and sends clicks on
 * three views to onViewClicked. The agreement and description views get listeners only, with no
 * activity field. unbind nulls the bound fields and removes all three listeners, and it throws if
 * repeated.
 */
package com.fenvator.bank.view.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.PhoneEditView;

public class WXLoginPhoneActivity_ViewBinding implements Unbinder {
  private WXLoginPhoneActivity target;

  /**
   * Each of the three clickable views is held here, because only the login button also has an
   * activity field, and unbind needs all three.
   */
  private View loginBtnView;

  private View userAgreementView;

  private View loginDesView;

  @UiThread
  public WXLoginPhoneActivity_ViewBinding(final WXLoginPhoneActivity target, View source) {
    this.target = target;

    // The input must be a PhoneEditView in the layout; otherwise the lookup throws.
    target.phoneNumInputEt = Utils.findRequiredViewAsType(source, R.id.phone_num_input_et, "field 'phoneNumInputEt'", PhoneEditView.class);
    target.phoneNumDesTipTv = Utils.findRequiredViewAsType(source, R.id.phone_num_des_tip_tv, "field 'phoneNumDesTipTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", LoadingButton.class);
    loginBtnView = view;
    // Debounced clicks prevent a quick double tap from starting two account checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up only to attach the listener; the id must still exist in the layout, or the lookup
    // throws.
    view = Utils.findRequiredView(source, R.id.user_agreement_tv, "method 'onViewClicked'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_des_tv, "method 'onViewClicked'");
    loginDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WXLoginPhoneActivity target = this.target;
    // The target is cleared before the fields, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumInputEt = null;
    target.phoneNumDesTipTv = null;
    target.loginBtn = null;

    // Removing the listeners releases the activity they capture, including from the two views the
    // activity never held.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    loginDesView.setOnClickListener(null);
    loginDesView = null;
  }
}
