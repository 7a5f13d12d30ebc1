// Stand-in for com.allen.library.CommonTextView (SuperTextView, not served by Maven Central): only the
// members this app calls, written from the app's callers.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row with a left, a center and a right text. The left text starts as the layout's android:text.
 * A click on the row goes to the OnCommonTextViewClickListener.
 */
public class CommonTextView extends RelativeLayout {
    private final TextView leftView, centerView, rightView;
    private OnCommonTextViewClickListener listener;

    public CommonTextView(Context context) {
        this(context, null);
    }

    public CommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        leftView = addText(ALIGN_PARENT_LEFT);
        centerView = addText(CENTER_IN_PARENT);
        rightView = addText(ALIGN_PARENT_RIGHT);
        rightView.setGravity(Gravity.END);
        // Only android:text is read, into the left text; the library's own attributes for texts,
        // drawables and padding are ignored in this stub, whereas the library applies them.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        leftView.setText(a.getText(0));
        a.recycle();
        setOnClickListener(v -> {
            if (listener != null) listener.onCommonTextViewClick();
        });
    }

    private TextView addText(int rule) {
        TextView view = new TextView(getContext());
        view.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        params.addRule(CENTER_VERTICAL);
        addView(view, params);
        return view;
    }

    /** Left text. */
    public CommonTextView setLeftTextString(CharSequence text) {
        leftView.setText(text);
        return this;
    }

    /** Center text. */
    public CommonTextView setCenterTextString(CharSequence text) {
        centerView.setText(text);
        return this;
    }

    /** Right text. */
    public CommonTextView setRightTextString(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    /** Drawable at the left of the left text. */
    public CommonTextView setLeftDrawableLeft(Drawable drawable) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    /** Drawable at the right of the right text. */
    public CommonTextView setRightDrawableRight(Drawable drawable) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public CommonTextView setOnCommonTextViewClickListener(OnCommonTextViewClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Told of clicks on the row; onCommonTextViewClick() does nothing unless overridden. */
    public static class OnCommonTextViewClickListener {
        public void onCommonTextViewClick() {
        }
    }
}
