/*
 * Turns an EditText into a fixed-length password field that draws one dot per typed character
 * instead of the text. onSizeChanged splits the width into passwordLength equal cells, and onDraw
 * draws either a bordered box with dividers or an underline per cell, then dots at the cell
 * centres. onTextChanged keeps filledCount in step with the text, and once every cell is filled it
 * calls the comparison listener and then the finish listener. The cursor is hidden and pinned to
 * the end, so entry only appends or deletes there.
 */
package com.fenvator.bank.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvator.bank.R;

/**
 * 支付密码输入框.
 */
public class PayPsdInputView extends EditText {

    private int viewWidth;
    private int viewHeight;

    private int filledCount = 0; // 已经填充的点
    private int passwordLength = 6; // 默认6位
    private int cellWidth; // viewWidth / passwordLength
    private int lineLength; // 输入数字下面的线的长度

    private Context context;
    private int dotRadius = 10; // 密码点的半径.
    private int dotColor = 0xff000000;

    private Paint dotPaint, linePaint, borderPaint, dividerPaint; // 分隔线的画笔
    private int lineColor = 0xff888888;
    private float lineX;
    private float cellHalfWidth;
    private float centerY;
    private int displayMode;

    private int borderColor = 0xff888888;

    private int dividerWidth = 2;

    private int bgColor = 0xff888888;
    private RectF borderRect = new RectF();

    /**
     * Only this XML constructor exists; readAttributes must run before initPaints and setFilters,
     * which use the colours and the length it reads.
     */
    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initPaints();
        setBackgroundColor(0); // 透明背景
        setCursorVisible(false);
        // Caps input at passwordLength, so filledCount never exceeds it and the dots stay within
        // the cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
    }


    /**
     * 读取自定义属性
     *
     * @param attrs
     */
    private void readAttributes(AttributeSet attrs) {
        // Attributes absent from XML keep the field defaults; cornerRadius is declared further
        // down, but field initializers run before this, so its default 0 applies.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);
        passwordLength = array.getInt(R.styleable.PayPsdInputView_psd_a_length, passwordLength);
        dotColor = array.getColor(R.styleable.PayPsdInputView_psd_b_dot_color, dotColor);
        lineColor = array.getColor(R.styleable.PayPsdInputView_psd_c_line_color, lineColor);
        dotRadius = array.getDimensionPixelOffset(R.styleable.PayPsdInputView_psd_d_dot_radius, dotRadius);
        dividerWidth = array.getDimensionPixelSize(R.styleable.PayPsdInputView_psd_e_divider_width, dividerWidth);
        bgColor = array.getColor(R.styleable.PayPsdInputView_psd_f_bg_color, bgColor);
        displayMode = array.getInt(R.styleable.PayPsdInputView_psd_h_mode, displayMode);
        cornerRadius = array.getDimensionPixelOffset(R.styleable.PayPsdInputView_psd_g_corner_radius, cornerRadius);
        array.recycle();
    }

    /**
     * 画笔初始化.
     */
    private void initPaints() {
        dotPaint = createPaint(5, Paint.Style.FILL, dotColor);
        linePaint = createPaint(2, Paint.Style.FILL, lineColor);
        borderPaint = createPaint(3, Paint.Style.STROKE, borderColor);
        // Dividers share borderColor with the border; only their width comes from attributes.
        dividerPaint = createPaint(dividerWidth, Paint.Style.FILL, borderColor);


    }

    private Paint createPaint(int width, Paint.Style style, int color) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(width);
        mPaint.setStyle(style);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        return mPaint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = h;
        this.viewWidth = w;
        // Integer division: width 605 with 6 cells gives cellWidth 100 and cellHalfWidth 50, so 5
        // px on the right fall in no cell.
        cellWidth = w / passwordLength;
        cellHalfWidth = w / passwordLength / 2;
        centerY = h / 2;
        // Underlines use width/(n+2): 600 px and 6 cells give 75 px lines under 100 px cells,
        // leaving gaps between them.
        lineLength = w / (passwordLength + 2);
        borderRect.set(0, 0, viewWidth, viewHeight);
    }

    private int cornerRadius = 0; // 边框圆角.

    @Override
    protected void onDraw(Canvas canvas) {
        // displayMode defaults to 0, the box style; values other than 0 and 1 draw dots only.
        // super.onDraw is never called, so the typed characters are not shown.
        switch (displayMode) {
            case 0: // 边框风格
                drawBoxStyle(canvas);
                break;
            case 1: // 下划线风格
                drawUnderlineStyle(canvas);
                break;
            default:
                break;
        }
        drawDots(canvas);
    }

    /**
     * mode = 0 的时候是边框风格.
     *
     * @param canvas
     */
    private void drawBoxStyle(Canvas canvas) {
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        for (int i = 0; i < passwordLength - 1; i++) {
            // Draws n-1 vertical lines at the cell boundaries; the outer edges come from the
            // rounded border.
            canvas.drawLine(cellWidth * (i + 1), 0, cellWidth * (i + 1), viewHeight, dividerPaint);
        }
    }

    private void drawUnderlineStyle(Canvas canvas) {
        for (int i = 0; i < passwordLength; i++) {
            // Cell i's centre: with cellHalfWidth 50, cell 0 is at 50 and cell 5 at 550;
            // lineLength/2 is integer, so a 75 px line spans 37 px each way.
            lineX = (2 * i + 1) * cellHalfWidth;
            canvas.drawLine(lineX - lineLength / 2, viewHeight, lineX + lineLength / 2, viewHeight, linePaint);
        }
    }

    /**
     * 画内容点点.
     *
     * @param canvas
     */
    private void drawDots(Canvas canvas) {
        for (int i = 0; i < filledCount; i++) {
            // Dots fill cells from the left, one per character, at the same centres as the
            // underlines.
            canvas.drawCircle((2 * i + 1) * cellHalfWidth, centerY, dotRadius, dotPaint);
        }
    }

    private String expectedPassword = null;

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Counts raw characters, spaces included, while the value that is compared and reported is
        // trimmed.
        filledCount = text.toString().length();
        // passwordListener is called without a null check, so a non-null password needs a non-null
        // listener; this comparison runs before the finish callback.
        if (expectedPassword != null && (filledCount == passwordLength)) {
            if (TextUtils.equals(expectedPassword, getPasswordString())) {
                passwordListener.onPasswordMatched(getPasswordString());
            } else {
                passwordListener.onPasswordMismatch();
            }
        }

        if (filledCount == passwordLength && inputFinishListener != null) {
            inputFinishListener.onInputFinished(getPasswordString());
        }

        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A plain cursor is forced back to the end, so digits cannot be inserted or deleted
        // mid-string; ranged selections are left as they are.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    public String getPasswordString() {
        return getText().toString().trim();
    }

    public void setPasswordCheck(String pwd, onPasswordListener passwordListener) {
        this.expectedPassword = pwd;
        this.passwordListener = passwordListener;
    }

    private onPasswordListener passwordListener;

    private onPsdInputFinishListener inputFinishListener;

    public void setInputFinishListener(onPsdInputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    public interface onPsdInputFinishListener {
        void onInputFinished(String pwd);
    }



    public interface onPasswordListener {
        void onPasswordMatched(String pwd);

        void onPasswordMismatch();
    }

}
