package com.melvolio.duorouandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * PullToRefreshLayout里的分组列表：与PullableListView一样，由它的第一行和最后一行的位置判断能否下拉或上拉。
 */
public class PullableExpandableListView extends ExpandableListView {

	public PullableExpandableListView(Context context) {
		super(context);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
