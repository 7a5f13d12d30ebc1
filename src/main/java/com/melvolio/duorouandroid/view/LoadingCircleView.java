/*
 * loadCircle animates progress from 0 to 2 over one second and redraws on each frame. onDraw
 * sweeps the circle with the first unit of progress and draws the tick with the second. When the
 * animator ends, the single listener, if one is set, is told.
 */
package com.melvolio.duorouandroid.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melvolio.duorouandroid.R;

/**
 * 校检成功的动画: a circle closes, then a tick is drawn; the listener hears when it is done.
 */
public class LoadingCircleView extends View {

	public interface OnDoneCircleAnimListner {
		void onCircleDone();
	}

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private Path tick = new Path();
	/** 0~1 画圆，1~2 画勾 */
	private float progress;
	/**
	 * Only one listener is held; adding another replaces it.
	 */
	private OnDoneCircleAnimListner listener;

	public LoadingCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	/** 开始画圆和勾 */
	public void loadCircle() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 2);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onCircleDone();
				}
			}
		});
		animator.start();
	}

	public void addCircleAnimatorEndListner(OnDoneCircleAnimListner listener) {
		this.listener = listener;
	}

	public void removeCircleAnimatorEndListner() {
		listener = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// For a 120-pixel view the stroke is 10 pixels, and insetting the oval by that keeps the
		// whole stroke inside the view.
		float stroke = Math.min(w, h) / 12f;
		paint.setStrokeWidth(stroke);
		paint.setColor(getResources().getColor(R.color.zhuse));
		oval.set(stroke, stroke, w - stroke, h - stroke);
		// -90 starts the arc at the top; progress is capped at 1, so the circle stays whole while
		// the tick draws.
		canvas.drawArc(oval, -90, 360 * Math.min(progress, 1), false, paint);
		if (progress > 1) {
			float part = progress - 1;
			// 勾由两段组成：先短边，后长边
			tick.reset();
			tick.moveTo(w * 0.28f, h * 0.52f);
			if (part < 0.4f) {
				// The short leg takes the first 0.4 of the tick phase; at part 0.2, t is 0.5 and
				// the line ends at (0.36w, 0.60h).
				float t = part / 0.4f;
				tick.lineTo(w * (0.28f + 0.16f * t), h * (0.52f + 0.16f * t));
			} else {
				float t = (part - 0.4f) / 0.6f;
				// The finished short leg is drawn whole while the long leg grows, reaching (0.74w,
				// 0.36h) at part 1.
				tick.lineTo(w * 0.44f, h * 0.68f);
				tick.lineTo(w * (0.44f + 0.30f * t), h * (0.68f - 0.32f * t));
			}
			canvas.drawPath(tick, paint);
		}
	}
}
