/*
 * Draws two faint white waves that fill the area under them and scroll sideways without end. A
 * ValueAnimator steps offsetX from 0 to one wavelength and redraws on each frame. onDraw builds
 * both waves in the shared path, back wave first, each closed along the bottom edge. onSizeChanged
 * derives the wave count, centre lines and amplitudes from the view size, and attach and detach
 * start and cancel the animator.
 */
package com.fenvator.bank.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveAnimatorView extends View{
    private Context context;
    private Paint paint;
    Path path;
    private int amplitude;   //振幅
    private int midAmplitude;   //中间波的振幅
    private int waveWidth;   //这个值，决定水波的稀疏
    private int waveCount;   //绘制波形的个数
    private int viewHeight;  //控件的宽高
    private int viewWidth;
    private int midY;  //中间波的y坐标
    private int baseY; //基准线的y坐标
    private int duration = 5000; //波形移动的时间
    /**
     * Horizontal shift in pixels, from 0 to waveWidth, written by the animator and read by both
     * draw methods.
     */
    private int offsetX;
    private ValueAnimator valueAnimator;

    public WaveAnimatorView(Context context) {
        this(context, null);
    }

    public WaveAnimatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveAnimatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        amplitude = dp2px(this.context, 40);  //这里初始化大小
        midAmplitude = dp2px(this.context, 30);
        waveWidth = dp2px(this.context, 400);
        init();
    }

    private void init(){
        initPaint();
        // The animator starts here in the constructor and repeats until the view is detached; a
        // view attached again starts it again.
        startAnimation();
    }

    private void initPaint(){
        path = new Path();
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setAlpha(13);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // Integer division happens first: for width 1080 and waveWidth 1200 (400dp at density 3),
        // 1080 / 1200 is 0, and 0 + 1.5 rounds to 2 waves, covering -1200 + offsetX to 1200 +
        // offsetX, past the right edge.
        waveCount = (int) Math.round(viewWidth / waveWidth + 1.5);
        baseY = viewHeight / 2;
        midY = viewHeight / 2;
        amplitude = h/2;
        midAmplitude = h/3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMidWave(canvas);
        drawWave(canvas);
    }

    private void drawWave(Canvas canvas){
        path.reset();
        // Each loop step adds one wavelength, a dip to baseY + amplitude and a rise to baseY -
        // amplitude, so the shape repeats every waveWidth pixels and the jump when offsetX wraps
        // back to 0 cannot be seen.
        path.moveTo(-waveWidth + offsetX, baseY);
        for (int i = 0; i < waveCount; i++){
            path.quadTo(-waveWidth * 3/4 + waveWidth * i + offsetX, baseY + amplitude,
                    -waveWidth/2 + waveWidth*i + offsetX, baseY);
            path.quadTo(-waveWidth/4 + waveWidth*i + offsetX, baseY - amplitude,
                    waveWidth*i + offsetX, baseY);
        }
        closePath();
        canvas.drawPath(path, paint);
    }

    private void drawMidWave(Canvas canvas){
        path.reset();
        path.moveTo(- waveWidth + offsetX, midY);
        for (int i = 0; i < waveCount; i++){
            // The control points are flipped against drawWave, so this wave rises where the front
            // wave dips.
            path.quadTo(- waveWidth * 3/4 + waveWidth * i + offsetX, midY - midAmplitude,
                    - waveWidth/2 + waveWidth*i + offsetX, midY);
            path.quadTo(- waveWidth/4 + waveWidth*i + offsetX, midY + midAmplitude,
                    waveWidth*i + offsetX, midY);
        }
        closePath();
        canvas.drawPath(path, paint);
    }


    private void closePath(){
        // Goes from the wave's last point to the bottom right corner, then to the bottom left, so
        // the closed path fills everything under the wave.
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(0, viewHeight);
        path.close();
    }

    private void startAnimation(){
        valueAnimator = ValueAnimator.ofInt(0, waveWidth);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With a linear interpolator and 5000 ms per run, the waves move one waveWidth
                // every 5 seconds at a steady speed.
                offsetX = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update callbacks, so a detached view no longer calls invalidate on
        // each frame.
        valueAnimator.cancel();
        super.onDetachedFromWindow();
    }

    public int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 30dp at density 2.75 is 82.5,
        // which becomes 83.
        return (int) ((dp * scale) + 0.5f);
    }
}
