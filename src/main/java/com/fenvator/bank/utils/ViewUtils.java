/*
 * Holds view helpers; currently one that switches a submit button's enabled state and background
 * together.
 */
package com.fenvator.bank.utils;

import android.view.View;

import com.fenvator.bank.R;

/**
 * View相关方法
 */
public class ViewUtils {

    /**
     * Enables or disables a submit button and gives it the matching background (orange when
     * enabled, grey when disabled).
     */
    public static void setButtonEnabled(View button, boolean enabled) {
        // A null button is skipped silently, so callers may pass a view that was not found.
        if (button != null) {
            if (enabled) {
                button.setBackgroundResource(R.drawable.selector_button_bg_common_enable);
            } else {
                button.setBackgroundResource(R.drawable.shape_button_bg_common_disable);
            }
            // Setting the background and the enabled state together keeps the look in step with
            // whether clicks are accepted.
            button.setEnabled(enabled);
        }
    }
}
