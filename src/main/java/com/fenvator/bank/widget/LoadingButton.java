/*
 * Turns a Button into a three-dot loading indicator. startLoading sets the loading flag and starts
 * one AnimatorSet, which runs three endless alpha animators together. Each animator frame
 * invalidates the view, and while the flag is set onDraw paints three circles using the sizes
 * captured in onMeasure instead of the button text. stopLoading clears the flag, ends the set and
 * redraws so the text returns. The three dot paints are shared: the animators write their alpha
 * and drawDots reads it.
 */
package com.fenvator.bank.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class LoadingButton extends Button {
    public int viewWidth;
    public int viewHeight;
    /**
     * Set in onMeasure to an eighth of the height; drawDots also uses it as the spacing unit
     * between dots.
     */
    private float dotRadius;

    private float centerX, centerY;

    private RectF rect = new RectF();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint leftDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint centerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint rightDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only RGB is given here, so the alpha byte is 0; initPaints and the animators set alpha
     * separately, so the dots draw white at whatever alpha was last set.
     */
    private int color = 0xffffff;
    /**
     * Length in ms of one pass of each animator; all three share it so their phases stay locked
     * together.
     */
    private int animDuration = 1000;
    private ValueAnimator firstDotAnimator;
    private ValueAnimator secondDotAnimator;
    private ValueAnimator thirdDotAnimator;

    private boolean loading = false;
    private AnimatorSet animatorSet;


    public LoadingButton(Context context) {
        this(context,null);
    }

    public LoadingButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();


        animatorSet = new AnimatorSet();
        initFirstAnimator();
        initSecondAnimator();
        initThirdAnimator();

        // The children repeat forever, so the set ends when stopLoading calls end(); loading is
        // already false by then, so this listener does not restart it.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (loading) {
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // All three start at once; the staggered look comes from the rotated value lists, not from
        // start delays.
        animatorSet.play(firstDotAnimator).with(secondDotAnimator).with(thirdDotAnimator);



    }

    private void initFirstAnimator() {
        // Alpha goes 255, 76, 165 over one pass; the other two use the same values rotated, so at
        // t=0 the left dot is brightest, at the middle of the pass the centre dot, and at the end
        // the right dot.
        firstDotAnimator = ValueAnimator.ofInt(0xff, 0x4c, 0xA5);
        firstDotAnimator.setDuration(animDuration);
        // -1 is ValueAnimator.INFINITE, so this animator never ends by itself.
        firstDotAnimator.setRepeatCount(-1);
        firstDotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes alpha only; invalidate then triggers onDraw, which draws the dots only
                // while loading is true.
                leftDotPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
    }

    private void initSecondAnimator() {
        secondDotAnimator = ValueAnimator.ofInt(0xA5, 0xff, 0x4c);
        secondDotAnimator.setDuration(animDuration);
        secondDotAnimator.setRepeatCount(-1);
        secondDotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                centerDotPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
    }


    private void initThirdAnimator() {
        thirdDotAnimator = ValueAnimator.ofInt(0x4c, 0xA5, 0xff);
        thirdDotAnimator.setDuration(animDuration);
        thirdDotAnimator.setRepeatCount(-1);
        thirdDotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rightDotPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
    }

    private void initPaints() {
        initTextPaint();
        leftDotPaint = createDotPaint(dpToPx(1), color,Paint.Style.FILL);
        // Start alphas equal each animator's first value, so the first frame after start does not
        // jump.
        leftDotPaint.setAlpha(255);

        centerDotPaint = createDotPaint(dpToPx(1), color,Paint.Style.FILL);
        centerDotPaint.setAlpha(0xA5);

        rightDotPaint = createDotPaint(dpToPx(1), color,Paint.Style.FILL);
        rightDotPaint.setAlpha(0x4c);

    }

    private void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(spToPx(16));
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        viewWidth = width;
        viewHeight = height;
        // Also integer division: a width of 301 gives centerX 150.
        centerX = width/2;
        centerY = height/2;
        // Uses the measured size, which fits wrap_content too. Integer division runs before
        // conversion to float: a height of 100 gives centerY 50 and dotRadius 12, not 12.5.
        dotRadius = height/8;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is skipped, so the label is hidden while loading; the background is drawn
        // by View.draw before onDraw, so it stays.
        if (loading) {
            drawDots(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    private void drawDots(Canvas canvas) {

        // Dots sit 4 radii apart centre to centre: height 100 gives radius 12 and centres at
        // centerX-48, centerX and centerX+48, leaving 24 px between edges.
        canvas.drawCircle(centerX-dotRadius*4,centerY,dotRadius,leftDotPaint);
        canvas.drawCircle(centerX,centerY,dotRadius,centerDotPaint);
        canvas.drawCircle(centerX+dotRadius*4,centerY,dotRadius,rightDotPaint);


    }


    public void startLoading() {
        if (animatorSet != null) {
            // The flag is set before start so onDraw switches to dots on the first animation
            // frame.
            loading = true;
            animatorSet.start();
        }
    }

    public void stopLoading() {
        if (animatorSet != null) {
            loading = false;
            // The flag is cleared before end() so the end listener does not restart the set;
            // postInvalidate then queues a redraw that shows the text again.
            animatorSet.end();
            postInvalidate();
        }
    }


    /**
     * 创建画笔.
     */
    public Paint createDotPaint(int strokeWidth, int color, Paint.Style style) {
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setColor(color);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStyle(style);
        return circlePaint;
    }

    protected int dpToPx(int dp) {
        // The cast truncates: 1dp at density 1.5 is 1.5 px and returns 1.
        int sizePixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
        return sizePixels;
    }

    protected int spToPx(int sp) {
        // 16sp at a scaled density of 2.75 is 44 px; any fraction is dropped.
        int sizePixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, getResources().getDisplayMetrics());
        return sizePixels;
    }


}
