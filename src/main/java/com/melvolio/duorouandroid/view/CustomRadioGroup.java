/*
 * Every RadioButton found in a child added to the group, at any depth, gets this group as its
 * check listener. onCheckedChanged keeps the one checked button in checkedButton and unchecks the
 * one before it. Registration happens only when the child is added, so buttons put into a
 * sub-layout afterwards are not watched.
 */
package com.melvolio.duorouandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton可以包在子布局里（主界面的每个tab是一个LinearLayout，RadioButton是它的第一个子控件）。
 * 选中一个按钮时其余按钮取消选中，并以该按钮的id回调OnCheckedChangeListener。
 */
public class CustomRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private OnCheckedChangeListener onCheckedChangeListener;
	private RadioButton checkedButton;

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CustomRadioGroup group, int checkedId);
	}

	public CustomRadioGroup(Context context) {
		super(context);
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// All addView overloads end here, including the calls made by layout inflation, so XML
		// children are registered too.
		registerRadioButtons(child);
	}

	private void registerRadioButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton radioButton = (RadioButton) view;
			radioButton.setOnCheckedChangeListener(this);
			if (radioButton.isChecked()) {
				// A button already checked in XML becomes the checked one at once; a listener set
				// afterwards is not told about it.
				onCheckedChanged(radioButton, true);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				registerRadioButtons(group.getChildAt(i));
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored, which also keeps the setChecked(false) below from doing anything
		// further; a second check of the current button is ignored as well.
		if (!isChecked || buttonView == checkedButton) {
			return;
		}
		RadioButton lastButton = checkedButton;
		// Updated before lastButton is unchecked, so the state is already right when that button's
		// callback runs.
		checkedButton = (RadioButton) buttonView;
		if (lastButton != null) {
			lastButton.setChecked(false);
		}
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, buttonView.getId());
		}
	}
}
