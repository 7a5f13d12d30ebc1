/*
 * Looks up each view field of AssetsDetailActivity by its id in the given source view and assigns
 * it. unbind nulls the same fields so the activity no longer holds the views. Every lookup except
 * mLineView also checks the view's class, and a missing or wrongly typed view makes ButterKnife's
 * Utils throw during construction. unbind works only once: it nulls target first and throws
 * IllegalStateException on any later call.
 */
package com.fenvator.bank.view.assets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;

/**
 * 定期资产--详情
 */
public class AssetsDetailActivity_ViewBinding implements Unbinder {
  private AssetsDetailActivity target;

  @UiThread
  public AssetsDetailActivity_ViewBinding(AssetsDetailActivity target, View source) {
    this.target = target;

    target.mAssetsTxName = Utils.findRequiredViewAsType(source, R.id.assets_tx_name, "field 'mAssetsTxName'", TextView.class);
    target.mRegAccountBalance = Utils.findRequiredViewAsType(source, R.id.reg_account_balance, "field 'mRegAccountBalance'", TextView.class);
    // mLineView is only looked up, not cast, because its field type is plain View.
    target.mLineView = Utils.findRequiredView(source, R.id.line_view, "field 'mLineView'");
    target.mRegExpectedReturn = Utils.findRequiredViewAsType(source, R.id.reg_expected_return, "field 'mRegExpectedReturn'", TextView.class);
    target.mAnnualizedRateOfReturn = Utils.findRequiredViewAsType(source, R.id.annualized_rate_of_return, "field 'mAnnualizedRateOfReturn'", CommonTextView.class);
    target.mAdapterItemPayoutBuyDateCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_buyDate_ctv, "field 'mAdapterItemPayoutBuyDateCtv'", CommonTextView.class);
    target.mAdapterItemPayoutDayCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_day_ctv, "field 'mAdapterItemPayoutDayCtv'", CommonTextView.class);
    target.mAdapterItemPayoutBeginDateCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_beginDate_ctv, "field 'mAdapterItemPayoutBeginDateCtv'", CommonTextView.class);
    target.mAdapterItemPayoutAgreementCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_agreement_ctv, "field 'mAdapterItemPayoutAgreementCtv'", CommonTextView.class);
    target.mDetailName = Utils.findRequiredViewAsType(source, R.id.detail_tv_name, "field 'mDetailName'", TextView.class);
    target.mLayoutAssetsTopDetail = Utils.findRequiredViewAsType(source, R.id.layout_assets_top_detail, "field 'mLayoutAssetsTopDetail'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before nulling the field lets the assignments below still reach
    // the activity.
    AssetsDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // These lines must mirror the constructor. A field added there needs a matching null here, or
    // the activity keeps a reference to the old view.
    target.mAssetsTxName = null;
    target.mRegAccountBalance = null;
    target.mLineView = null;
    target.mRegExpectedReturn = null;
    target.mAnnualizedRateOfReturn = null;
    target.mAdapterItemPayoutBuyDateCtv = null;
    target.mAdapterItemPayoutDayCtv = null;
    target.mAdapterItemPayoutBeginDateCtv = null;
    target.mAdapterItemPayoutAgreementCtv = null;
    target.mDetailName = null;
    target.mLayoutAssetsTopDetail = null;
  }
}
