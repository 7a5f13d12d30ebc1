/*
 * Lets layouts use the library's circular image view under this package; only the XML-inflation
 * constructor is provided.
 */
package com.melvolio.duorouandroid.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像: the app's name for the served CircleImageView library view.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
