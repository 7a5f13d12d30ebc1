/*
 * Binds HighAccountActivity's recycler_view into its recyclerView field, failing in
 * findRequiredViewAsType when the view is absent or of another type. unbind nulls the field; a
 * second unbind throws because target is cleared first.
 */
package com.fenvator.bank.view.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class HighAccountActivity_ViewBinding implements Unbinder {
    private HighAccountActivity target;

    @UiThread
    public HighAccountActivity_ViewBinding(HighAccountActivity target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HighAccountActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
    }
}
