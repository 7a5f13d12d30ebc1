/*
 * Binds `mRecyRegularFinance` by id when constructed, failing through `findRequiredViewAsType` if
 * that view is absent or of another type. `unbind` clears the field and the stored target, so a
 * second call throws `IllegalStateException`.
 */
package com.fenvator.bank.view.assets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class RegularFinancingListActivity_ViewBinding implements Unbinder {
    private RegularFinancingListActivity target;

    @UiThread
    public RegularFinancingListActivity_ViewBinding(RegularFinancingListActivity target, View source) {
        this.target = target;

        target.mRecyRegularFinance = Utils.findRequiredViewAsType(source, R.id.recy_regular_finance, "field 'mRecyRegularFinance'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegularFinancingListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyRegularFinance = null;
    }
}
