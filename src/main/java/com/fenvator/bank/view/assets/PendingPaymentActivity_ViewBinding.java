/*
 * Connects PendingPaymentActivity's thirteen view fields and its three clickable views to views
 * found by id in a root view, and releases them in unbind. The product-name row, the pay button
 * and the cancel button each get a debouncing listener that calls the same onViewClicked(View),
 * which tells them apart by id. Two of the clickable views are also fields, so each is looked up
 * once and then cast; the cancel button is held only here. unbind must run at most once: it nulls
 * target first, clears every field, then detaches and drops the three listeners.
 */
package com.fenvator.bank.view.assets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;

public class PendingPaymentActivity_ViewBinding implements Unbinder {
    private PendingPaymentActivity target;

    private View payoutNameView;

    private View toPaymentView;

    private View cancelOrderView;

    @UiThread
    public PendingPaymentActivity_ViewBinding(final PendingPaymentActivity target, View source) {
        this.target = target;

        View view;
        target.mAssetsTxTimeCountDown = Utils.findRequiredViewAsType(source, R.id.assets_tx_time_count_down, "field 'mAssetsTxTimeCountDown'", TextView.class);
        target.mAssetsTxPendingPay = Utils.findRequiredViewAsType(source, R.id.assets_tx_pending_pay, "field 'mAssetsTxPendingPay'", TextView.class);
        // One lookup serves both the field and the click binding, and the description names both
        // uses, so an error for a missing id reports each of them.
        view = Utils.findRequiredView(source, R.id.adapter_item_payout_name, "field 'mAdapterItemPayoutName' and method 'onViewClicked'");
        // castView checks that the view already found is a CommonTextView and fails with the field
        // description otherwise.
        target.mAdapterItemPayoutName = Utils.castView(view, R.id.adapter_item_payout_name, "field 'mAdapterItemPayoutName'", CommonTextView.class);
        payoutNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The divider lines are bound as plain View, so no type check is applied.
        target.mAssetsLine = Utils.findRequiredView(source, R.id.assets_line, "field 'mAssetsLine'");
        target.mAssetsTxInvestmentAmount = Utils.findRequiredViewAsType(source, R.id.assets_tx_investment_amount, "field 'mAssetsTxInvestmentAmount'", TextView.class);
        target.mAssetsTxTermOfInvestment = Utils.findRequiredViewAsType(source, R.id.assets_tx_term_of_investment, "field 'mAssetsTxTermOfInvestment'", TextView.class);
        target.mAssetsTxExpectedReturn = Utils.findRequiredViewAsType(source, R.id.assets_tx_expected_return, "field 'mAssetsTxExpectedReturn'", TextView.class);
        target.mAssetsTxExpectedAnnualized = Utils.findRequiredViewAsType(source, R.id.assets_tx_expected_annualized, "field 'mAssetsTxExpectedAnnualized'", TextView.class);
        target.mAssetsLine2 = Utils.findRequiredView(source, R.id.assets_line2, "field 'mAssetsLine2'");
        target.mAssetsTxOrderNumber = Utils.findRequiredViewAsType(source, R.id.assets_tx_order_number, "field 'mAssetsTxOrderNumber'", TextView.class);
        target.mAssetsTxSubmissionTime = Utils.findRequiredViewAsType(source, R.id.assets_tx_submission_time, "field 'mAssetsTxSubmissionTime'", TextView.class);
        target.mLayoutTopPendingPayment = Utils.findRequiredViewAsType(source, R.id.layout_top_pending_payment, "field 'mLayoutTopPendingPayment'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.pending_btn_to_payment, "field 'mPendingBtnToPayment' and method 'onViewClicked'");
        target.mPendingBtnToPayment = Utils.castView(view, R.id.pending_btn_to_payment, "field 'mPendingBtnToPayment'", Button.class);
        toPaymentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The cancel button has no field in the activity; cancelOrderView keeps it only so that
        // unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.pending_btn_cancel_order, "method 'onViewClicked'");
        cancelOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PendingPaymentActivity target = this.target;
        // Because target is nulled right after this check, a second unbind call throws instead of
        // clearing everything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAssetsTxTimeCountDown = null;
        target.mAssetsTxPendingPay = null;
        target.mAdapterItemPayoutName = null;
        target.mAssetsLine = null;
        target.mAssetsTxInvestmentAmount = null;
        target.mAssetsTxTermOfInvestment = null;
        target.mAssetsTxExpectedReturn = null;
        target.mAssetsTxExpectedAnnualized = null;
        target.mAssetsLine2 = null;
        target.mAssetsTxOrderNumber = null;
        target.mAssetsTxSubmissionTime = null;
        target.mLayoutTopPendingPayment = null;
        target.mPendingBtnToPayment = null;

        // Listeners are removed from the kept views so that they no longer call into the released
        // activity.
        payoutNameView.setOnClickListener(null);
        payoutNameView = null;
        toPaymentView.setOnClickListener(null);
        toPaymentView = null;
        cancelOrderView.setOnClickListener(null);
        cancelOrderView = null;
    }
}
