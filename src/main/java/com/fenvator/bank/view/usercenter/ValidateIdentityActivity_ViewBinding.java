/*
 * Connects the activity's annotated fields to views found in the given source view and routes taps
 * on next_btn to onViewClicked. unbind reverses every assignment, so it must be called once, after
 * the constructor.
 */
package com.fenvator.bank.view.usercenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class ValidateIdentityActivity_ViewBinding implements Unbinder {
  private ValidateIdentityActivity target;

  private View nextBtnView;

  @UiThread
  public ValidateIdentityActivity_ViewBinding(ValidateIdentityActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the layout lacks that id or holds a
    // view of another type.
    target.inputRealNameEt = Utils.findRequiredViewAsType(source, R.id.input_real_name_et, "field 'inputRealNameEt'", EditText.class);
    target.inputIdCardEt = Utils.findRequiredViewAsType(source, R.id.input_id_card_et, "field 'inputIdCardEt'", EditText.class);
    target.errorMsgTipTv = Utils.findRequiredViewAsType(source, R.id.error_msg_tip_tv, "field 'errorMsgTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onViewClicked'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", Button.class);
    // Kept so that unbind can remove the click listener from the same view.
    nextBtnView = view;
    // The debouncing listener ignores taps that follow too closely after the previous one before
    // calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidateIdentityActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputRealNameEt = null;
    target.inputIdCardEt = null;
    target.errorMsgTipTv = null;
    target.nextBtn = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
