/*
 * Assigns the payout activity's RecyclerView and no-data label from the given layout view, failing
 * if either id is missing or has the wrong type. unbind sets both fields to null and drops the
 * target. A second unbind throws because the target is already null.
 */
package com.fenvator.bank.view.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class PayoutDetailActivity_ViewBinding implements Unbinder {
  private PayoutDetailActivity target;

  @UiThread
  public PayoutDetailActivity_ViewBinding(PayoutDetailActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayoutDetailActivity target = this.target;
    // The null target is what tells a repeated unbind apart from the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mNoData = null;
  }
}
