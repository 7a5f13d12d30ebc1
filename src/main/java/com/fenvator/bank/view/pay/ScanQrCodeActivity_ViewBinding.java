/*
 * Butter Knife binding that puts the scanner view with id zxing_view into ScanQrCodeActivity's
 * mQRCodeView, throwing if it is missing or not a QRCodeView. unbind clears the field and throws
 * if called a second time.
 */
package com.fenvator.bank.view.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.fenvator.bank.R;

public class ScanQrCodeActivity_ViewBinding implements Unbinder {
  private ScanQrCodeActivity target;

  @UiThread
  public ScanQrCodeActivity_ViewBinding(ScanQrCodeActivity target, View source) {
    this.target = target;

    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxing_view, "field 'mQRCodeView'", QRCodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQrCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQRCodeView = null;
  }
}
