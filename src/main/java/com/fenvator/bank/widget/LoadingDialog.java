/*
 * Shows a top-centred dialog with no dim behind it whose only content is an image; the image's
 * drawable is started when the dialog is shown and stopped when it is dismissed.
 */
package com.fenvator.bank.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvator.bank.R;

/**
 * 进度弹窗
 */
public class LoadingDialog extends Dialog{

	private View contentView;
	private Animatable loadingAnimation;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public LoadingDialog(Context context) {
		super(context, R.style.dialog_load);
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_progress_bar_image, null);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		ImageView ivLoading = (ImageView) contentView.findViewById(R.id.iv_loading);
		// The layout's drawable must implement Animatable or this cast throws; a missing drawable
		// leaves null, which show and dismiss both skip.
		loadingAnimation = (Animatable) ivLoading.getDrawable();
		// Touches outside do not close it; back can still cancel, since Dialog stays cancelable by
		// default.
		this.setCanceledOnTouchOutside(false);
		setContentView(contentView);
	}

	@Override
	public void show() {
		super.show();
		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
	}
}
