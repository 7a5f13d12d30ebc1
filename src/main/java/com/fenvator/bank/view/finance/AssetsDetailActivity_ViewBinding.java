/*
 * Wires AssetsDetailActivity's eight annotated view fields to the views found under the given
 * source view, and clears them again on unbind. Each lookup uses the id from the matching
 * @BindView and casts to the field's declared type. The quoted field name only labels the error
 * Butter Knife raises when a required view is missing or has another type.
 */
package com.fenvator.bank.view.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;

public class AssetsDetailActivity_ViewBinding implements Unbinder {
    private AssetsDetailActivity target;

    @UiThread
    public AssetsDetailActivity_ViewBinding(AssetsDetailActivity target, View source) {
        // target is kept so unbind can reach the same activity later; it is the only state this
        // object holds.
        this.target = target;
        target.productNameTv = Utils.findRequiredViewAsType(source, R.id.productName_tv, "field 'productNameTv'", TextView.class);
        target.assetStateTv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'assetStateTv'", TextView.class);
        target.adapterItemPayoutBuyAmountCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_buyAmount_ctv, "field 'adapterItemPayoutBuyAmountCtv'", CommonTextView.class);
        target.adapterItemPayoutBuyDateCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_buyDate_ctv, "field 'adapterItemPayoutBuyDateCtv'", CommonTextView.class);
        target.adapterItemPayoutDayCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_day_ctv, "field 'adapterItemPayoutDayCtv'", CommonTextView.class);
        target.adapterItemPayoutBeginDateCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_beginDate_ctv, "field 'adapterItemPayoutBeginDateCtv'", CommonTextView.class);
        target.adapterItemPayoutDetailCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_detail_ctv, "field 'adapterItemPayoutDetailCtv'", CommonTextView.class);
        target.adapterItemPayoutAgreementCtv = Utils.findRequiredViewAsType(source, R.id.adapter_item_payout_agreement_ctv, "field 'adapterItemPayoutAgreementCtv'", CommonTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssetsDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind hit the check above and throw,
        // instead of nulling the fields twice.
        this.target = null;

        // Nulling all eight fields drops the activity's references to the view tree. Any use of
        // them after unbind throws NullPointerException.
        target.productNameTv = null;
        target.assetStateTv = null;
        target.adapterItemPayoutBuyAmountCtv = null;
        target.adapterItemPayoutBuyDateCtv = null;
        target.adapterItemPayoutDayCtv = null;
        target.adapterItemPayoutBeginDateCtv = null;
        target.adapterItemPayoutDetailCtv = null;
        target.adapterItemPayoutAgreementCtv = null;
    }
}
