package com.melvolio.duorouandroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: a ring, the part of it the progress (0~100) covers, and a text in the middle.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int cricleColor;
	private int cricleProgressColor;
	private int textColor;
	private int progress;
	private String text = "";

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
		invalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12f;
		oval.set(stroke, stroke, size - stroke, size - stroke);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(cricleColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(cricleProgressColor);
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(size / 5f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
