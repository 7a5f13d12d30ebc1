/*
 * A TextView that acts as a two-state switch. The constructor paints the off state and installs
 * its own click handler. That handler flips the flag, repaints through showState and then passes
 * the new value to the listener.
 */
package com.fenvator.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenvator.bank.R;

/**
 * Show/hide switch of the password fields. It starts off; each tap flips it, shows the state by
 * its colour and word (orange "隐藏" on, gray "显示" off) and tells the listener.
 */
public class ToggleButton extends TextView {

    private boolean toggleOn = false;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        showState();
        // Because this handler is installed in the constructor, a later setOnClickListener call
        // replaces it and the button stops toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                showState();
                // The listener is optional; the state still flips when no listener is set.
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    private void showState() {
        setBackgroundResource(toggleOn ? R.drawable.shape_button_rect_orange_bg : R.drawable.shape_button_rect_gray_bg);
        setText(toggleOn ? "隐藏" : "显示");
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
