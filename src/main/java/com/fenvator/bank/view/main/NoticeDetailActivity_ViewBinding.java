/*
 * Connects NoticeDetailActivity's annotated view fields to the views under the given root, and
 * clears them again on unbind.
 */
package com.fenvator.bank.view.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingButton;

public class NoticeDetailActivity_ViewBinding implements Unbinder {
  private NoticeDetailActivity target;

  @UiThread
  public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given type. The quoted field
    // description names the field in the exception raised when the view is missing.
    target.tvNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'tvNoticeTitle'", TextView.class);
    target.tvNoticeTime = Utils.findRequiredViewAsType(source, R.id.tv_notice_time, "field 'tvNoticeTime'", TextView.class);
    target.layoutLine = Utils.findRequiredViewAsType(source, R.id.layout_line, "field 'layoutLine'", LinearLayout.class);
    target.tvNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_notice_content, "field 'tvNoticeContent'", TextView.class);
    target.btnNoticeDetail = Utils.findRequiredViewAsType(source, R.id.btn_notice_detail, "field 'btnNoticeDetail'", LoadingButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeDetailActivity target = this.target;
    // Clearing target first makes a second unbind call throw, instead of running again on cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.tvNoticeTitle = null;
    target.tvNoticeTime = null;
    target.layoutLine = null;
    target.tvNoticeContent = null;
    target.btnNoticeDetail = null;
  }
}
