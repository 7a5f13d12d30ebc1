/*
 * Compound view inflated from layout_top_bar, which must contain the four ids looked up in the
 * constructor. Each setter changes one child and returns this, so calls can be chained. Clicks go
 * to two optional listeners. The left button goes to OnTopBarClickListener. The right text prefers
 * OnTopBarRightClickListener and falls back to OnTopBarClickListener.
 */
package com.fenvator.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvator.base.R;

/**
 * Top bar of a screen: back button on the left, title, right text and a bottom divider. Without
 * a listener the back button closes the screen.
 */
public class TopBar extends RelativeLayout {

    private ImageView leftView;
    private TextView titleView;
    private TextView rightView;
    private View dividerView;
    private OnTopBarClickListener topBarClickListener;
    private OnTopBarRightClickListener topBarRightClickListener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar, this);
        leftView = (ImageView) findViewById(R.id.top_bar_left);
        titleView = (TextView) findViewById(R.id.top_bar_title);
        rightView = (TextView) findViewById(R.id.top_bar_right);
        dividerView = findViewById(R.id.top_bar_divider);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener takes over the back button entirely, so it must finish the screen
                // itself if that is wanted. The finish fallback applies only when the view's
                // context is an Activity.
                if (topBarClickListener != null) {
                    topBarClickListener.onLeftClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-only listener is checked first; when neither listener is set, the tap
                // does nothing.
                if (topBarRightClickListener != null) {
                    topBarRightClickListener.onRightClick();
                } else if (topBarClickListener != null) {
                    topBarClickListener.onRightClick();
                }
            }
        });
    }

    public TopBar setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public TopBar setLeftVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden view takes no space in the
        // RelativeLayout.
        leftView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TopBar setLeftIcon(int resId) {
        leftView.setImageResource(resId);
        return this;
    }

    public TopBar setLeftDrawable(Drawable drawable) {
        leftView.setImageDrawable(drawable);
        return this;
    }

    public TopBar setRightText(String text) {
        rightView.setText(text);
        return this;
    }

    public TopBar setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public TopBar setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * This listener also receives right taps, unless a right-only listener is set.
     */
    public TopBar setTopBarClickListener(OnTopBarClickListener listener) {
        topBarClickListener = listener;
        return this;
    }

    /**
     * Lets callers handle only the right text without implementing onLeftClick, so the back button
     * keeps its default behaviour.
     */
    public TopBar setTopBarRightClickListener(OnTopBarRightClickListener listener) {
        topBarRightClickListener = listener;
        return this;
    }

    public interface OnTopBarClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public interface OnTopBarRightClickListener {
        void onRightClick();
    }
}
