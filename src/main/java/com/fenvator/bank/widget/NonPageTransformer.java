/*
 * Supplies a ViewPager page transformer that leaves every page at almost full size; INSTANCE is
 * one shared, stateless object that callers can reuse.
 */
package com.fenvator.bank.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 页面变换器，几乎不做变换.
 */
public class NonPageTransformer implements ViewPager.PageTransformer {


    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    public NonPageTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        // near-identity scale, independent of the position
        page.setScaleX(0.999f);
    }
}
