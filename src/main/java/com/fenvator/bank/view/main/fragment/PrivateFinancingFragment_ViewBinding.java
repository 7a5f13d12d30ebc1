/*
 * Connects PrivateFinancingFragment's view fields to views found by id in source, and routes
 * clicks on the bottom layout and on the login-or-register button to onViewClicked. unbind
 * reverses this by clearing the fragment's fields and both click listeners, and it can run only
 * once per binding.
 */
package com.fenvator.bank.view.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class PrivateFinancingFragment_ViewBinding implements Unbinder {
  private PrivateFinancingFragment target;

  /**
   * The two clickable views are kept here only so unbind can remove their listeners.
   */
  private View viewBottomLogin;

  private View viewLoginOrRegister;

  @UiThread
  public PrivateFinancingFragment_ViewBinding(final PrivateFinancingFragment target, View source) {
    this.target = target;

    View view;
    target.privateHeadRv = Utils.findRequiredViewAsType(source, R.id.private_head_rv, "field 'privateHeadRv'", RecyclerView.class);
    // This view fills a field and also takes a click method, so it is looked up once and then cast
    // to its field type.
    view = Utils.findRequiredView(source, R.id.layout_bottom_login, "field 'mLayoutBottomLogin' and method 'onViewClicked'");
    target.mLayoutBottomLogin = Utils.castView(view, R.id.layout_bottom_login, "field 'mLayoutBottomLogin'", RelativeLayout.class);
    viewBottomLogin = view;
    // DebouncingOnClickListener ignores further clicks until the previous one has finished
    // dispatching, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvCheckProduct = Utils.findRequiredViewAsType(source, R.id.tv_check_product, "field 'mTvCheckProduct'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_finance_button_loginorregister, "field 'mFinanceButtonLoginorregister' and method 'onViewClicked'");
    target.mFinanceButtonLoginorregister = Utils.castView(view, R.id.btn_finance_button_loginorregister, "field 'mFinanceButtonLoginorregister'", Button.class);
    viewLoginOrRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateFinancingFragment target = this.target;
    // target doubles as the bound flag: it is null after the first unbind, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privateHeadRv = null;
    target.mLayoutBottomLogin = null;
    target.mTvCheckProduct = null;
    target.mFinanceButtonLoginorregister = null;
    target.swipeRefreshLayout = null;

    viewBottomLogin.setOnClickListener(null);
    viewBottomLogin = null;
    viewLoginOrRegister.setOnClickListener(null);
    viewLoginOrRegister = null;
  }
}
