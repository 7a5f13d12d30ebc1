/*
 * Builds a settings row: inflates its layout into this RelativeLayout, then sets the key and value
 * text, the icon, and the visibility of the value, icon, two arrows and divider from XML
 * attributes. findView must run first, since the view fields stay null until then.
 */
package com.melvolio.duorouandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;

/**
 * 个人中心自定义控件
 */

public class AccountSettingView extends RelativeLayout {

    private TextView tvKey,tvValue;//键和值
    private ImageView ivIcon,ivArrowsLeft,ivArrowsBelow;//图标、向左的箭头和向下的箭头
    private View vLine;//分割线

    private void findView(Context context){
        View v=View.inflate(context, R.layout.view_account_setting,this);
        tvKey=(TextView)v.findViewById(R.id.tv_key);
        tvValue=(TextView)v.findViewById(R.id.tv_value);
        ivIcon=(ImageView)v.findViewById(R.id.iv_icon);
        ivArrowsLeft=(ImageView)v.findViewById(R.id.iv_arrows_left);
        ivArrowsBelow=(ImageView)v.findViewById(R.id.iv_arrows_below);
        vLine=v.findViewById(R.id.v_line);
    }

    public AccountSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findView(context);
        // Attributes are read by index into account_setting; each visibility defaults to 0
        // (View.VISIBLE), so an omitted attribute leaves that part shown.
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.account_setting);
        tvKey.setText(a.getString(2));
        tvValue.setText(a.getString(3));
        tvValue.setVisibility(a.getInteger(4,0));
        ivIcon.setVisibility(a.getInteger(1,0));
        // Falls back to the contact_service drawable when no icon attribute is given.
        ivIcon.setImageResource(a.getResourceId(0,R.drawable.contact_service));

        ivArrowsLeft.setVisibility(a.getInteger(5,0));
        ivArrowsBelow.setVisibility(a.getInteger(6,0));
        vLine.setVisibility(a.getInteger(7,0));
        a.recycle();
    }
}
