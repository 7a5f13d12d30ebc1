package com.melvolio.duorouandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器，内容是布局里的列表（PullableListView等AbsListView）。
 * 列表在顶部时下拉、在底部时上拉（setCanPullUp(false)可关闭），拉过头部高度后松手分别回调
 * onRefresh和onLoadMore。刷新时头部停留显示“正在刷新...”，直到调用refreshFinish(0成功/1失败)。
 */
public class PullToRefreshLayout extends FrameLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int PULLING = 1;
	private static final int REFRESHING = 2;

	private OnRefreshListener onRefreshListener;
	private boolean canPullUp = true;
	private int state = INIT;
	private AbsListView content;
	private TextView headView;
	private TextView footView;
	private int pullDistance;
	private int touchSlop;
	private float downY;
	private float offset;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = newHintView(context, Gravity.TOP);
		footView = newHintView(context, Gravity.BOTTOM);
	}

	private TextView newHintView(Context context, int gravity) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.INVISIBLE);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance, gravity));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				content = (AbsListView) getChildAt(i);
			}
		}
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	/**
	 * 结束刷新
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		state = INIT;
		// 结果显示片刻后收回头部
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == INIT) {
					moveContent(0);
				}
			}
		}, 500);
	}

	/**
	 * 结束加载
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void loadmoreFinish(int refreshResult) {
		state = INIT;
		moveContent(0);
	}

	private boolean canPullDown() {
		if (content == null || content.getCount() == 0) {
			return true;
		}
		return content.getFirstVisiblePosition() == 0 && content.getChildCount() > 0
				&& content.getChildAt(0).getTop() >= content.getPaddingTop();
	}

	private boolean isAtBottom() {
		if (content == null || content.getCount() == 0) {
			return true;
		}
		return content.getLastVisiblePosition() == content.getCount() - 1 && content.getChildCount() > 0
				&& content.getChildAt(content.getChildCount() - 1).getBottom()
						<= content.getHeight() - content.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dY = ev.getY() - downY;
			if ((dY > touchSlop && canPullDown()) || (dY < -touchSlop && canPullUp && isAtBottom())) {
				state = PULLING;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dY = ev.getY() - downY;
			if (dY > 0 && canPullDown()) {
				state = PULLING;
				// 拉动距离减半，有拉不动的感觉
				moveContent(dY / 2);
				headView.setText(dY / 2 >= pullDistance ? "释放立即刷新" : "下拉刷新");
			} else if (dY < 0 && canPullUp && isAtBottom()) {
				state = PULLING;
				moveContent(dY / 2);
				footView.setText(-dY / 2 >= pullDistance ? "释放立即加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == PULLING) {
				release();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void release() {
		if (offset >= pullDistance) {
			state = REFRESHING;
			moveContent(pullDistance);
			headView.setText("正在刷新...");
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh(this);
			}
		} else if (offset <= -pullDistance) {
			// 加载更多由列表底部的footer显示进度，这里只回调并收回
			state = INIT;
			moveContent(0);
			footView.setText("正在加载...");
			if (onRefreshListener != null) {
				onRefreshListener.onLoadMore(this);
			}
		} else {
			state = INIT;
			moveContent(0);
		}
	}

	private void moveContent(float offset) {
		this.offset = offset;
		if (content != null) {
			content.setTranslationY(offset);
		}
		headView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		footView.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
