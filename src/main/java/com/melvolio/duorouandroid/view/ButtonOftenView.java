/*
 * Wraps one Button, inflated from its layout into this LinearLayout, and sets the button's text
 * from the first button_often attribute.
 */
package com.melvolio.duorouandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvolio.duorouandroid.R;

/**
 * 一个Button的自定义控件
 */

public class ButtonOftenView extends LinearLayout {

    private Button b;

    private void findView(Context context){
        View v= View.inflate(context, R.layout.view_button_often,this);
        b=(Button) v.findViewById(R.id.b);
    }

    public ButtonOftenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView(context);
        // findView must run before this, or b would still be null; the TypedArray is recycled
        // after its single read.
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.button_often);
        b.setText(a.getString(0));
        a.recycle();
    }
}
