/*
 * Scales pages on their vertical axis by their distance from the centre of a ViewPager, so the
 * neighbouring pages look smaller.
 */
package com.fenvator.bank.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 页面变换器，两侧的页面缩小.
 */
public class AnimalPagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // At position 0 the scale is 1. At ±0.5 it is 0.95. At ±1 or beyond, the max clamps it to
        // 0.9. Only the height shrinks; the width is left unchanged.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleY(scale);
    }
}
