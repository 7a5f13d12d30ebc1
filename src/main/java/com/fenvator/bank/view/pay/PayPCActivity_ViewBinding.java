/*
 * Butter Knife binding for PayPCActivity. It fills pcPayAddressTv and routes taps on the scan
 * button to onViewClicked(). unbind() undoes both and throws if called a second time.
 */
package com.fenvator.bank.view.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvator.bank.R;

public class PayPCActivity_ViewBinding implements Unbinder {
  private PayPCActivity target;

  private View viewScanQrCodeBtn;

  @UiThread
  public PayPCActivity_ViewBinding(final PayPCActivity target, View source) {
    this.target = target;

    View view;
    target.pcPayAddressTv = Utils.findRequiredViewAsType(source, R.id.pc_pay_address_tv, "field 'pcPayAddressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scan_qr_code_btn, "method 'onViewClicked'");
    viewScanQrCodeBtn = view;
    // Debouncing keeps a double tap from asking for the camera permission twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayPCActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pcPayAddressTv = null;

    // The listener holds the activity through target, so it is cleared together with the view
    // reference.
    viewScanQrCodeBtn.setOnClickListener(null);
    viewScanQrCodeBtn = null;
  }
}
