/*
 * animation starts an endless linear ValueAnimator whose 0–360 value goes into startAngle and
 * triggers a redraw. onDraw paints a full ring in bgse and, on top of it, a 90-degree arc from
 * startAngle in zhuse. cancelAnim stops the animator and drops it.
 */
package com.melvolio.duorouandroid.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.melvolio.duorouandroid.R;

/**
 * 校检中的动画: a ring with an arc turning round it until cancelAnim.
 */
public class MasterLayout extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private ValueAnimator animator;
	private float startAngle;

	public MasterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	/** 开始转动 */
	public void animation(Activity activity) {
		// Cancelling first keeps repeated calls from stacking animators that would compete for
		// startAngle.
		cancelAnim();
		animator = ValueAnimator.ofFloat(0, 360);
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		// Linear timing gives a steady turn of 360 degrees per second.
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				startAngle = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	/** 停止转动 */
	public void cancelAnim() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twelfth of the smaller side, and the oval is inset by it so the ring
		// fits inside the view.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(getResources().getColor(R.color.bgse));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.zhuse));
		// startAngle keeps its last value after cancelAnim, so the arc stays where it stopped.
		canvas.drawArc(oval, startAngle, 90, false, paint);
	}
}
