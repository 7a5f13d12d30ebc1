/*
 * Fills GuideActivity's bannerGuide from the source view and nulls it again on unbind.
 * Utils.findRequiredViewAsType throws if R.id.banner_guide is missing or is not a BGABanner.
 * unbind nulls target on its first call, so a second call throws IllegalStateException.
 */
package com.fenvator.bank.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.fenvator.bank.R;

/**
 * 引导页
 */
public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;
    target.bannerGuide = Utils.findRequiredViewAsType(source, R.id.banner_guide, "field 'bannerGuide'", BGABanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.bannerGuide = null;
  }
}
