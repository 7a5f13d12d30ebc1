/*
 * Connects PrivateFinanceDetailActivity's view fields and its consultation click handler to a
 * layout, and undoes both. The constructor looks up each id under source, casts it and assigns it
 * into the target. The consultation button is first found without a type, so the same view can be
 * stored as a Button field and also given a click listener that forwards to onViewClicked. unbind
 * sets every field to null, then removes that listener through a separately kept reference and
 * drops it.
 */
package com.fenvator.bank.view.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;
import com.fenvator.base.widget.TopBar;

public class PrivateFinanceDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It stays set until unbind, and being null afterwards is what makes a
   * repeated unbind throw.
   */
  private PrivateFinanceDetailActivity target;

  /**
   * This is kept apart from target.privatefinanceBtnConsultation because unbind nulls that field
   * before removing the listener, and this reference is the only way left to reach the view.
   */
  private View consultationView;

  @UiThread
  public PrivateFinanceDetailActivity_ViewBinding(PrivateFinanceDetailActivity target,
      View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TopBar.class);
    target.tvPdtName = Utils.findRequiredViewAsType(source, R.id.tv_pdt_name, "field 'tvPdtName'", TextView.class);
    target.tvSurplusMoney = Utils.findRequiredViewAsType(source, R.id.tv_surplus_money, "field 'tvSurplusMoney'", TextView.class);
    target.tvResidueLimit = Utils.findRequiredViewAsType(source, R.id.tv_residue_limit, "field 'tvResidueLimit'", TextView.class);
    target.tvDeadlineUnit = Utils.findRequiredViewAsType(source, R.id.tv_deadline_unit, "field 'tvDeadlineUnit'", TextView.class);
    target.tvDeadline = Utils.findRequiredViewAsType(source, R.id.tv_deadline, "field 'tvDeadline'", TextView.class);
    target.tvStartMoney = Utils.findRequiredViewAsType(source, R.id.tv_start_money, "field 'tvStartMoney'", TextView.class);
    target.tvMinimumBuyMoney = Utils.findRequiredViewAsType(source, R.id.tv_minimum_buy_money, "field 'tvMinimumBuyMoney'", TextView.class);
    target.privatefinanceTvComment = Utils.findRequiredViewAsType(source, R.id.privatefinance_tv_comment, "field 'privatefinanceTvComment'", TextView.class);
    target.txHome = Utils.findRequiredViewAsType(source, R.id.tx_home, "field 'txHome'", TextView.class);
    target.privatefinanceTvName = Utils.findRequiredViewAsType(source, R.id.privatefinance_tv_name, "field 'privatefinanceTvName'", CommonTextView.class);
    target.privatefinanceTvContentInfo = Utils.findRequiredViewAsType(source, R.id.privatefinance_tv_content_info, "field 'privatefinanceTvContentInfo'", CommonTextView.class);
    target.privatefinanceTvTerm = Utils.findRequiredViewAsType(source, R.id.privatefinance_tv_term, "field 'privatefinanceTvTerm'", CommonTextView.class);
    target.privatefinanceTvStartMoney = Utils.findRequiredViewAsType(source, R.id.privatefinance_tv_start_money, "field 'privatefinanceTvStartMoney'", CommonTextView.class);
    target.privatefinanceTvProductScale = Utils.findRequiredViewAsType(source, R.id.privatefinance_tv_product_scale, "field 'privatefinanceTvProductScale'", CommonTextView.class);
    // The description names both the field and the handler method, so a missing id reports
    // everything that depends on it.
    View view = Utils.findRequiredView(source, R.id.privatefinance_btn_consultation, "field 'privatefinanceBtnConsultation' and method 'onViewClicked'");
    // castView checks the already-found view against Button, failing with the field name if it is
    // another type.
    target.privatefinanceBtnConsultation = Utils.castView(view, R.id.privatefinance_btn_consultation, "field 'privatefinanceBtnConsultation'", Button.class);
    consultationView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, which keeps a double tap from
    // starting two user-center requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed through so the switch in onViewClicked can pick its case by
        // id.
        target.onViewClicked(clicked);
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mTvProjectOverviewInfo = Utils.findRequiredViewAsType(source, R.id.tv_project_overview_info, "field 'mTvProjectOverviewInfo'", TextView.class);
    target.mTvFinanceMoney = Utils.findRequiredViewAsType(source, R.id.tv_finance_money, "field 'mTvFinanceMoney'", TextView.class);
    target.mLayoutFinanceWebView = Utils.findRequiredViewAsType(source, R.id.layout_finance_webView, "field 'mLayoutFinanceWebView'", RelativeLayout.class);
    target.statusBarHeight = Utils.findRequiredViewAsType(source, R.id.statusBarHeight, "field 'statusBarHeight'", LinearLayout.class);
    target.mLayoutPrivateFinance_top = Utils.findRequiredViewAsType(source, R.id.layout_private_finance_top, "field 'mLayoutPrivateFinance_top'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateFinanceDetailActivity target = this.target;
    // Unbinding twice is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvPdtName = null;
    target.tvSurplusMoney = null;
    target.tvResidueLimit = null;
    target.tvDeadlineUnit = null;
    target.tvDeadline = null;
    target.tvStartMoney = null;
    target.tvMinimumBuyMoney = null;
    target.privatefinanceTvComment = null;
    target.txHome = null;
    target.privatefinanceTvName = null;
    target.privatefinanceTvContentInfo = null;
    target.privatefinanceTvTerm = null;
    target.privatefinanceTvStartMoney = null;
    target.privatefinanceTvProductScale = null;
    target.privatefinanceBtnConsultation = null;
    target.mWebView = null;
    target.mTvProjectOverviewInfo = null;
    target.mTvFinanceMoney = null;
    target.mLayoutFinanceWebView = null;
    target.statusBarHeight = null;
    target.mLayoutPrivateFinance_top = null;

    // Removing the listener frees the view's hold on the activity through the anonymous class. The
    // listener is removed after the fields are nulled, which is why the separate view reference is
    // needed.
    consultationView.setOnClickListener(null);
    consultationView = null;
  }
}
