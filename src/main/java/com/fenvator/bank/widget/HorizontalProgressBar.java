/*
 * Draws a rounded bar in two passes with one reused Paint: first an outline in the border colour,
 * then a fill of the same colour whose width is the clamped percentage of the inner width. Both
 * setters store their value and call invalidate, so onDraw repaints with the new state.
 */
package com.fenvator.bank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水平进度条：带边框颜色的圆角条，按百分比填充
 */
public class HorizontalProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    private int borderColor = Color.parseColor("#F66B12");

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress 0-100
     */
    public void setProgress(float progress) {
        // Input outside the range is clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        rect.set(1, 1, getWidth() - 1, getHeight() - 1);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        // Example: a width of 202 and a progress of 50 give a right edge of 1 + 200 * 50 / 100 =
        // 101, which is half the inner width.
        rect.set(1, 1, 1 + (getWidth() - 2) * progress / 100, getHeight() - 1);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
