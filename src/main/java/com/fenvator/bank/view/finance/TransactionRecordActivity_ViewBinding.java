/*
 * Binds the activity's views and click handlers. The constructor looks up each required view in
 * source, assigns it to the activity's fields, and routes clicks on the header and the back button
 * to onViewClicked. unbind must be called once; it clears the fields and removes both listeners.
 */
package com.fenvator.bank.view.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class TransactionRecordActivity_ViewBinding implements Unbinder {
  private TransactionRecordActivity target;

  private View viewTransHeadName;

  private View viewTransLeftBack;

  @UiThread
  public TransactionRecordActivity_ViewBinding(final TransactionRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent from source or the view has another type,
    // so layout changes surface here.
    target.mRecyTransactionRecord = Utils.findRequiredViewAsType(source, R.id.recy_transaction_record, "field 'mRecyTransactionRecord'", RecyclerView.class);
    target.mTransactionLvRecord = Utils.findRequiredViewAsType(source, R.id.transaction_lv_record, "field 'mTransactionLvRecord'", ListView.class);
    view = Utils.findRequiredView(source, R.id.trans_head_name, "field 'transHeadName' and method 'onViewClicked'");
    target.transHeadName = Utils.castView(view, R.id.trans_head_name, "field 'transHeadName'", TextView.class);
    // The header view is kept so unbind can detach its listener. The back button is kept the same
    // way.
    viewTransHeadName = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // cannot toggle the panel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutSelectTransRecord = Utils.findRequiredViewAsType(source, R.id.layout_select_trans_record, "field 'layoutSelectTransRecord'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.trans_left_back, "method 'onViewClicked'");
    viewTransLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionRecordActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyTransactionRecord = null;
    target.mTransactionLvRecord = null;
    target.transHeadName = null;
    target.layoutSelectTransRecord = null;

    // Listeners are removed so the views no longer reference this binding or the activity.
    viewTransHeadName.setOnClickListener(null);
    viewTransHeadName = null;
    viewTransLeftBack.setOnClickListener(null);
    viewTransLeftBack = null;
  }
}
