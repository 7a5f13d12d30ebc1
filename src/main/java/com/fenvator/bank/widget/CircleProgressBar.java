/*
 * Draws a circular progress ring: a full background circle, then an arc from the top whose sweep
 * follows shownProgress. setProgress stores the target; start() animates shownProgress from 0 to
 * that target over 1000 ms, redrawing on each step. finish() cancels the animation and leaves the
 * arc where it stopped.
 */
package com.fenvator.bank.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：start() 从 0 画到设定的百分比，finish() 停止动画
 */
public class CircleProgressBar extends View {

    /**
     * The paint and rect are reused on every draw, so onDraw allocates nothing for them.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    /**
     * The value actually drawn. It differs from progress while the animation runs, and it keeps
     * its last value after finish().
     */
    private float shownProgress;
    private ValueAnimator animator;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param progress 0-100
     */
    public CircleProgressBar setProgress(float progress) {
        // Does not redraw; the new value only takes effect on the next start().
        this.progress = progress;
        return this;
    }

    public void start() {
        // Cancels any running animator first, so two animators never write shownProgress at the
        // same time.
        finish();
        animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields Float values, so the cast is valid.
                shownProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void finish() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one twelfth of the shorter side; a 120×120 view gets a stroke of 10. The
        // rect is inset by the full stroke, to (10, 10, 110, 110). A stroke is centred on its
        // path, so half of it stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#EAEEF0"));
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#F66B12"));
        // The arc starts at -90°, the top, and sweeps clockwise. A shownProgress of 25 gives 360 ×
        // 25 / 100 = 90°.
        canvas.drawArc(rect, -90, 360 * shownProgress / 100, false, paint);
    }
}
