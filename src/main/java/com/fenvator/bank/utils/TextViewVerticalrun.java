/*
 * Shows a list of strings one line at a time in a ViewFlipper that slides them vertically. The
 * constructor reads the interval, duration, text size, color and gravity from XML attributes and
 * installs the in and out animations. updateNotices then swaps the list, and populateViews
 * rebuilds one single-line TextView per string, tagging each with its index. Flipping starts only
 * when there are two or more strings, and clicks report that index to the optional listener.
 */
package com.fenvator.bank.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenvator.bank.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本垂直轮循
 */
public class TextViewVerticalrun extends ViewFlipper {

    /**
     * 是否自定义动画时间
     */
    private boolean customDuration = false;
    /**
     * 上下切换的时间间隔
     */
    private int flipInterval = 2000;
    /**
     * 动画时间
     */
    private int animDuration = 1500;
    /**
     * 字体大小 sp
     */
    private int textSize = 13;
    /**
     * 字体颜色
     */
    private int textColor = 0xffffffff;
    private boolean autoStart = false;
    /**
     * 多条目内容
     */
    private List<String> notices;
    /**
     * 默认 Gravity
     */
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    private Context context;

    /**
     * 条目点击回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    /**
     * May stay null; it is checked at click time, so it can be set before or after populateViews.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * The only constructor; init reads styling from attrs with no default style.
     */
    public TextViewVerticalrun(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        if (notices == null) {
            notices = new ArrayList<>();
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);
        //文字上下间隔的时间
        flipInterval = a.getInteger(R.styleable.MarqueeViewStyle_mvFlipInterval, flipInterval);
        //是否设置了动画时间
        customDuration = a.hasValue(R.styleable.MarqueeViewStyle_mvFlipDuration);
        autoStart = a.getBoolean(R.styleable.MarqueeViewStyle_mvAutoStart, true);
        //动画执行时间
        animDuration = a.getInteger(R.styleable.MarqueeViewStyle_mvFlipDuration, animDuration);
        //字体大小单位：sp
        if (a.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // getDimension returns pixels but setTextSize(float) expects sp, so the value is
            // converted back: 39 px at scaledDensity 3.0 becomes 13 sp.
            textSize = (int) a.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = DisplayUtils.pxToSp(textSize);
        }
        //字体颜色
        textColor = a.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // 方向 0 左 1 中 2 右
        int direction = a.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0);
        // Any value other than 0, 1 or 2 leaves the default left, vertically centered gravity.
        switch (direction) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        a.recycle();
        setFlipInterval(flipInterval);
        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
        if (customDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
        if (customDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    /**
     * 通知刷新数据
     */
    public void updateNotices(List<String> newNotices) {
        setNotices(newNotices);
        // setNotices stores the caller's list reference, so later changes to that list appear at
        // the next populateViews.
        populateViews();
    }

    /**
     * 构建所有View
     */
    public boolean populateViews() {
        // A null or empty list returns false and leaves the views already shown in place.
        if (notices != null && notices.size() != 0) {
            // Clearing first keeps repeated calls from stacking old TextViews behind the new ones.
            removeAllViews();
            for (int i = 0; i < notices.size(); i++) {
                final TextView marqueeView = createNoticeView(notices.get(i), i);
                final int index = i;
                marqueeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(index, marqueeView);
                        }
                    }
                });
                addView(marqueeView);
            }
            // With a single entry there is nothing to rotate, so flipping starts only from two
            // entries.
            if (notices.size() > 1) {
                startFlipping();
            }
            return true;
        }
        return false;
    }

    /**
     * 创建在垂直滚动的TextView
     */
    private TextView createNoticeView(String notice, int position) {
        TextView marqueeView = new TextView(context);
        marqueeView.setGravity(gravity);
        marqueeView.setText(notice);
        marqueeView.setTextColor(textColor);
        marqueeView.setTextSize(textSize);
        marqueeView.setSingleLine(true);
        marqueeView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        marqueeView.setLines(1);
        // getPosition reads this index back from the visible child.
        marqueeView.setTag(position);
        return marqueeView;
    }


    public int getPosition() {
        // Needs children from populateViews, because the current view's tag is cast back to the
        // int index set in createNoticeView.
        return (int) getCurrentView().getTag();
    }

    public List<String> getNotices() {
        return notices;
    }

    public void setNotices(List<String> notices) {
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
