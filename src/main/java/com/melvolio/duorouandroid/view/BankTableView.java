/*
 * Shows three keypad keys whose labels come from XML attributes, and forwards each tap as that
 * key's label text. The three TextViews share this view as their View.OnClickListener, and onClick
 * relays each tap to the listener set through setOnClickListener.
 */
package com.melvolio.duorouandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;

/**
 * 键盘的自定义控件
 */

public class BankTableView extends LinearLayout implements View.OnClickListener{

    private TextView tv1,tv2,tv3;

    private void findView(Context context){
        View v=View.inflate(context, R.layout.view_keypad,this);
        tv1=(TextView) v.findViewById(R.id.tv_1);
        tv2=(TextView) v.findViewById(R.id.tv_2);
        tv3=(TextView) v.findViewById(R.id.tv_3);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
    }

    public BankTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView(context);
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.kepad);
        tv1.setText(a.getString(0));
        tv2.setText(a.getString(1));
        tv3.setText(a.getString(2));
        a.recycle();//回收
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the three TextViews register this handler;
        // setOnClickListener must have been called before the first tap.
        TextView tv=(TextView)v;
        listener.onClick(tv.getText().toString());
    }

    public interface OnClickListener {
        void onClick(String key);//点击的监听
    }

    private OnClickListener listener;//事件监听

    /**
     * Overloads View.setOnClickListener with this class's own interface rather than overriding it.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        listener=onClickListener;
    }
}
