/*
 * Binds the views of an AssetsFragment layout into the fragment's fields and sends clicks on
 * thirteen of those views to the fragment's single onViewClicked method. The constructor looks up
 * each view by resource id inside the given source view and casts it where the fragment field
 * needs a specific type. It also keeps every clickable view in a private field of its own, so
 * unbind can detach that view's listener later. The binding holds the fragment from construction
 * until unbind, which clears the fragment's fields first and the listeners second. A second unbind
 * call throws, so each instance can be unbound only once.
 */
package com.fenvator.bank.view.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class AssetsFragment_ViewBinding implements Unbinder {
  /**
   * Target of all bindings; unbind sets it to null, and that null is how a repeated unbind call is
   * detected.
   */
  private AssetsFragment assetsFragment;

  /**
   * This and the following View fields exist only so unbind can reach each clickable view again
   * and remove its listener after the fragment's own references have been cleared.
   */
  private View userIconView;

  private View assetsEyeIconView;

  private View userIconRealNameView;

  private View policyCountView;

  private View policyCountDesView;

  private View loginLayoutView;

  private View assetsOrderPayLayoutView;

  private View transactionRecordView;

  private View regularAssetsAccountView;

  private View privateAssetsAccountView;

  private View insuranceAccountView;

  private View loginRegisterButtonView;

  private View pePlannerView;

  /**
   * Runs on the UI thread and fails fast: every findRequired lookup throws an
   * IllegalStateException quoting its description string when the id is missing from source, and
   * castView throws when the view is not of the requested class. A layout missing any of these ids
   * therefore cannot be bound at all.
   */
  @UiThread
  public AssetsFragment_ViewBinding(final AssetsFragment assetsFragment, View source) {
    this.assetsFragment = assetsFragment;
    assetsFragment.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    // Clickable views are first fetched as plain View objects and only then cast, so the same
    // instance fills the typed fragment field and receives the click listener.
    View view = Utils.findRequiredView(source, R.id.user_icon_iv, "field 'userIconIv' and method 'onViewClicked'");
    assetsFragment.userIconIv = Utils.castView(view, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    userIconView = view;
    // The debouncing listener drops a click that comes while an earlier debounced click is still
    // pending on the main thread, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same fragment method with itself as the argument, so the
        // fragment must tell the sources apart, for example by the view's id.
        assetsFragment.onViewClicked(v);
      }
    });
    assetsFragment.userAssetsDesTv = Utils.findRequiredViewAsType(source, R.id.user_assets_des_tv, "field 'userAssetsDesTv'", TextView.class);
    assetsFragment.userAssetsTv = Utils.findRequiredViewAsType(source, R.id.user_assets_tv, "field 'userAssetsTv'", TextView.class);
    // The local variable is reused for each clickable view; its value is copied into the matching
    // private field before it is overwritten.
    view = Utils.findRequiredView(source, R.id.user_assets_eye_icon_iv, "field 'userAssetsEyeIconIv' and method 'onViewClicked'");
    assetsFragment.userAssetsEyeIconIv = Utils.castView(view, R.id.user_assets_eye_icon_iv, "field 'userAssetsEyeIconIv'", ImageView.class);
    assetsEyeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    assetsFragment.domesticAssetsTv = Utils.findRequiredViewAsType(source, R.id.domestic_assets_tv, "field 'domesticAssetsTv'", TextView.class);
    assetsFragment.domesticAssetsMoneyTv = Utils.findRequiredViewAsType(source, R.id.domestic_assets_money_tv, "field 'domesticAssetsMoneyTv'", TextView.class);
    assetsFragment.domesticAssetsIncomeDesTv = Utils.findRequiredViewAsType(source, R.id.domestic_assets_income_des_tv, "field 'domesticAssetsIncomeDesTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_icon_real_name, "field 'userIconRealName' and method 'onViewClicked'");
    assetsFragment.userIconRealName = Utils.castView(view, R.id.user_icon_real_name, "field 'userIconRealName'", ImageView.class);
    userIconRealNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    assetsFragment.domesticAssetsIncomeTv = Utils.findRequiredViewAsType(source, R.id.domestic_assets_income_tv, "field 'domesticAssetsIncomeTv'", TextView.class);
    assetsFragment.highFinancialAccountDesTv = Utils.findRequiredViewAsType(source, R.id.high_financial_account_des_tv, "field 'highFinancialAccountDesTv'", TextView.class);
    assetsFragment.highFinancialAccountMoneyTv = Utils.findRequiredViewAsType(source, R.id.high_financial_account_money_tv, "field 'highFinancialAccountMoneyTv'", TextView.class);
    assetsFragment.highFinancialAccountIncomeTv = Utils.findRequiredViewAsType(source, R.id.high_financial_account_income_tv, "field 'highFinancialAccountIncomeTv'", TextView.class);
    assetsFragment.underwritingAccountDesTv = Utils.findRequiredViewAsType(source, R.id.underwriting_account_des_tv, "field 'underwritingAccountDesTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.policy_count_tv, "field 'policyCountTv' and method 'onViewClicked'");
    assetsFragment.policyCountTv = Utils.castView(view, R.id.policy_count_tv, "field 'policyCountTv'", TextView.class);
    policyCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy_count_des_tv, "field 'policyCountDesTv' and method 'onViewClicked'");
    assetsFragment.policyCountDesTv = Utils.castView(view, R.id.policy_count_des_tv, "field 'policyCountDesTv'", TextView.class);
    policyCountDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_login, "field 'mLayoutLogin' and method 'onViewClicked'");
    assetsFragment.mLayoutLogin = Utils.castView(view, R.id.layout_login, "field 'mLayoutLogin'", RelativeLayout.class);
    loginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    // These two text views are bound as fields only and get no click handler, so unbind does not
    // need a private reference for them.
    assetsFragment.mCheckProduct = Utils.findRequiredViewAsType(source, R.id.check_product, "field 'mCheckProduct'", TextView.class);
    assetsFragment.mAssetsOrder = Utils.findRequiredViewAsType(source, R.id.assets_order_tv, "field 'mAssetsOrder'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_assets_order_pay, "field 'mLayoutAssetsOrderPay' and method 'onViewClicked'");
    assetsFragment.mLayoutAssetsOrderPay = Utils.castView(view, R.id.layout_assets_order_pay, "field 'mLayoutAssetsOrderPay'", RelativeLayout.class);
    assetsOrderPayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_check_transaction_record, "field 'mBtnCheckTransactionRecord' and method 'onViewClicked'");
    assetsFragment.mBtnCheckTransactionRecord = Utils.castView(view, R.id.btn_check_transaction_record, "field 'mBtnCheckTransactionRecord'", Button.class);
    transactionRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.regular_assets_account_rl, "field 'regularAssetsAccountRl' and method 'onViewClicked'");
    assetsFragment.regularAssetsAccountRl = Utils.castView(view, R.id.regular_assets_account_rl, "field 'regularAssetsAccountRl'", RelativeLayout.class);
    regularAssetsAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.private_assets_account_rl, "field 'privateAssetsAccountRl' and method 'onViewClicked'");
    assetsFragment.privateAssetsAccountRl = Utils.castView(view, R.id.private_assets_account_rl, "field 'privateAssetsAccountRl'", RelativeLayout.class);
    privateAssetsAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.insurance_account_rl, "field 'insuranceAccountRl' and method 'onViewClicked'");
    assetsFragment.insuranceAccountRl = Utils.castView(view, R.id.insurance_account_rl, "field 'insuranceAccountRl'", RelativeLayout.class);
    insuranceAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    // The remaining plain fields include the swipe refresh container and the planner header views,
    // none of which receive clicks here.
    assetsFragment.mRateTv = Utils.findRequiredViewAsType(source, R.id.rate_tv, "field 'mRateTv'", TextView.class);
    assetsFragment.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    assetsFragment.pePlannerHeaderImg = Utils.findRequiredViewAsType(source, R.id.pePlanner_header_img, "field 'pePlannerHeaderImg'", ImageView.class);
    assetsFragment.isHavePePlannerTv = Utils.findRequiredViewAsType(source, R.id.is_have_pePlanner_tv, "field 'isHavePePlannerTv'", TextView.class);
    // This view and the planner row below get a click handler but no fragment field, so the
    // private reference is the only link unbind has to them.
    view = Utils.findRequiredView(source, R.id.btn_finance_button_loginorregister, "method 'onViewClicked'");
    loginRegisterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pePlanner_rl, "method 'onViewClicked'");
    pePlannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        assetsFragment.onViewClicked(v);
      }
    });
  }

  /**
   * Subclasses that override this method must call it, as CallSuper marks. It works in three
   * steps: it takes and clears the target so that a second call throws, then it nulls all 28
   * fragment fields set in the constructor, and last it removes the 13 click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    AssetsFragment target = assetsFragment;
    // Reading the target into a local before clearing the field lets the rest of the method still
    // reach the fragment after the binding has let go of it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    assetsFragment = null;

    // Nulling these fields stops the fragment from holding views of a layout that is being torn
    // down.
    target.userNameTv = null;
    target.userIconIv = null;
    target.userAssetsDesTv = null;
    target.userAssetsTv = null;
    target.userAssetsEyeIconIv = null;
    target.domesticAssetsTv = null;
    target.domesticAssetsMoneyTv = null;
    target.domesticAssetsIncomeDesTv = null;
    target.userIconRealName = null;
    target.domesticAssetsIncomeTv = null;
    target.highFinancialAccountDesTv = null;
    target.highFinancialAccountMoneyTv = null;
    target.highFinancialAccountIncomeTv = null;
    target.underwritingAccountDesTv = null;
    target.policyCountTv = null;
    target.policyCountDesTv = null;
    target.mLayoutLogin = null;
    target.mCheckProduct = null;
    target.mAssetsOrder = null;
    target.mLayoutAssetsOrderPay = null;
    target.mBtnCheckTransactionRecord = null;
    target.regularAssetsAccountRl = null;
    target.privateAssetsAccountRl = null;
    target.insuranceAccountRl = null;
    target.mRateTv = null;
    target.swipeRefreshLayout = null;
    target.pePlannerHeaderImg = null;
    target.isHavePePlannerTv = null;

    // Each anonymous listener captures the fragment, so removing it stops the view from keeping
    // the fragment reachable; the private field is then cleared as well.
    userIconView.setOnClickListener(null);
    userIconView = null;
    assetsEyeIconView.setOnClickListener(null);
    assetsEyeIconView = null;
    userIconRealNameView.setOnClickListener(null);
    userIconRealNameView = null;
    policyCountView.setOnClickListener(null);
    policyCountView = null;
    policyCountDesView.setOnClickListener(null);
    policyCountDesView = null;
    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
    assetsOrderPayLayoutView.setOnClickListener(null);
    assetsOrderPayLayoutView = null;
    transactionRecordView.setOnClickListener(null);
    transactionRecordView = null;
    regularAssetsAccountView.setOnClickListener(null);
    regularAssetsAccountView = null;
    privateAssetsAccountView.setOnClickListener(null);
    privateAssetsAccountView = null;
    insuranceAccountView.setOnClickListener(null);
    insuranceAccountView = null;
    loginRegisterButtonView.setOnClickListener(null);
    loginRegisterButtonView = null;
    pePlannerView.setOnClickListener(null);
    pePlannerView = null;
  }
}
