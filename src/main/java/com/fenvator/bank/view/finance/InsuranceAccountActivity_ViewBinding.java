/*
 * Binds InsuranceAccountActivity's recycler_view into its recyclerView field, failing in
 * findRequiredViewAsType when the view is missing or not a RecyclerView. unbind nulls the field;
 * calling unbind twice throws, since target is cleared on the first call.
 */
package com.fenvator.bank.view.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class InsuranceAccountActivity_ViewBinding implements Unbinder {
    private InsuranceAccountActivity target;

    @UiThread
    public InsuranceAccountActivity_ViewBinding(InsuranceAccountActivity target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InsuranceAccountActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
    }
}
