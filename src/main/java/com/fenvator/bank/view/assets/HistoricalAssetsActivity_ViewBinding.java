/*
 * Binds HistoricalAssetsActivity's RecyclerView field to the view with id recy_regular_finance
 * inside a given root view, and clears it again in unbind. The constructor must run before the
 * activity uses the field, and unbind may run only once.
 */
package com.fenvator.bank.view.assets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class HistoricalAssetsActivity_ViewBinding implements Unbinder {
    private HistoricalAssetsActivity target;

    @UiThread
    public HistoricalAssetsActivity_ViewBinding(HistoricalAssetsActivity target, View source) {
        this.target = target;

        target.mRecyRegularFinance = Utils.findRequiredViewAsType(source, R.id.recy_regular_finance, "field 'mRecyRegularFinance'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoricalAssetsActivity target = this.target;
        // Because target is nulled right after this check, any later unbind call throws here
        // instead of clearing the field twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyRegularFinance = null;
    }
}
