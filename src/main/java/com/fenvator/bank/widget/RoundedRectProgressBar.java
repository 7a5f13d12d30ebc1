/*
 * Draws a horizontal progress bar as two filled rounded rectangles: a full-width track and a bar
 * whose width follows progress as a percentage, with the percentage written just inside the bar's
 * right end. Colours are read from XML attributes once in the constructor. The corner radius and
 * text size are derived from the measured height.
 */
package com.fenvator.bank.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvator.bank.R;

/**
 * 圆角矩形进度条
 */
public class RoundedRectProgressBar extends View {
    /**
     * 圆角半径
     */
    private float radius;
    /**
     * 画笔对象
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int backgroundColor;
    private int progressColor;
    private String labelText = "";

    private int completeValue = 100;
    private int textColor;

    /**
     * Percentage read by onDraw; from 100 upward the label reads 100%.
     */
    int progress = 0;

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectProgressBar, defStyleAttr, 0);
        int n = a.getIndexCount();
        // Only attributes set in XML are visited, so an omitted colour stays 0, which is fully
        // transparent.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            switch (attr) {
                case R.styleable.RoundedRectProgressBar_rrpb_a_background_color: // 背景颜色
                    backgroundColor = a.getColor(attr, getResources().getColor(R.color.ceaeef0));
                    break;
                case R.styleable.RoundedRectProgressBar_rrpb_b_progress_color: // 进度颜色
                    progressColor = a.getColor(attr, getResources().getColor(R.color.cf66b12));
                    break;
                case R.styleable.RoundedRectProgressBar_rrpb_c_text_color: // 文字颜色
                    textColor = a.getColor(attr, 0xffffffff);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius equals the full height; drawRoundRect limits corners to half the rectangle,
        // so the ends draw as half circles.
        radius = getMeasuredHeight() / 1;
    }

    /**
     * 覆写父类的onDraw方法
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画背景圆角矩形
         */
        // 设置画笔  背景颜色
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // 画一个圆角矩形
        RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        /**
         * 画进度 圆角矩形
         */
        // 设置画笔  进度颜色
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        // The bar width scales with progress: width 300 at progress 40 gives a 120 px bar over the
        // same rounded track.
        RectF progressRect = new RectF(0, 0, getMeasuredWidth() * progress / 100f, getMeasuredHeight());
        canvas.drawRoundRect(progressRect, radius, radius, paint);


        /**
         * 画文字
         */
        paint.setColor(textColor);
        // Text height follows the bar: a 24 px bar gets 20 px text.
        paint.setTextSize(getMeasuredHeight() / 1.2f);
        if (progress >= 100) {
            labelText = completeValue + "%";
            // Integer maths runs before the float conversion, and the label's right edge sits 10
            // px inside the bar's end: width 300 and progress 40 give x = 120 minus the text width
            // minus 10.
            float textX = getMeasuredWidth() * progress / 100 - paint.measureText(labelText) - 10;
            // Centres the text vertically: ascent is negative, so an ascent of -30 and a descent
            // of 8 put the baseline at h/2 + 11.
            float textY = getMeasuredHeight() / 2f - paint.getFontMetrics().ascent / 2 - paint.getFontMetrics().descent / 2;
            canvas.drawText(labelText, textX, textY, paint);
        } else {
            labelText = progress + "%";
            float textX = getMeasuredWidth() * progress / 100 - paint.measureText(labelText) - 10;
            float textY = getMeasuredHeight() / 2f - paint.getFontMetrics().ascent / 2 - paint.getFontMetrics().descent / 2;
            canvas.drawText(labelText, textX, textY, paint);
        }

    }


}
