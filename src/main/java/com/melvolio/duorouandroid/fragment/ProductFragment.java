/*
 * Shows a paged product list with pull-down refresh, and loads the next page on its own when the
 * user drags the list to the bottom. It also hides or shows the activity's action bar with an
 * animation when a touch move passes a threshold. Loading does not start on creation: the owner
 * must call startLoad after the view exists, which shows a progress dialog and fetches page 0.
 * refreshData reloads from page 0 with totalElement as the page size, while loadMoreData requests
 * page pageCount + 1 with a fixed size and appends the result. Touch events arrive through a
 * listener registered with MainActivity, and mIsAnim blocks new gestures until onAnimationEnd.
 */
package com.melvolio.duorouandroid.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.activity.MainActivity;
import com.melvolio.duorouandroid.adapter.ProductAdapter;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.view.PullToRefreshLayout;
import com.melvolio.duorouandroid.view.PullableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品
 */
@SuppressLint("NewApi")
public class ProductFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener, Animator.AnimatorListener, AbsListView.OnScrollListener{

	protected View mMainView;
	private View ivLoading;
	protected View iLoadMore;
	private MainActivity activity;
	private View footerView;
	private TextView tvNotMore;
	private ProductAdapter adapter;
	private Dialog loadBar;
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView pullableListview;
	/**
	 * Index of the last page appended by loadMoreData. The first load and every refresh fetch page
	 * 0, and neither one changes this value.
	 */
	private int pageCount = 0;
	/**
	 * Page size used by refreshData. It starts at one page (5) and grows by the length of each
	 * appended page; after two more full pages it is 15, so a refresh fetches page 0 with 15 items
	 * and keeps everything already shown.
	 */
	private int totalElement = 5;
	private static final int ELEMENTS_PER_PAGE = 5;
	private View rlActionBarAndTab;
	private ViewPager vPager;
	private View iActionBar;
	private boolean mIsTitleHide = false, mIsAnim = false; //mIsAnim 正在动画,防止高速移动时触发两次
	/**
	 * Y of the previous touch event. Each move compares against it and then overwrites it.
	 */
	private float lastY = 0;
	private boolean isDown = false, isUp = false;// isDown向下移动。。。。。
    private RotateAnimation refreshingAnimation;// 刷新加载动画
    private MainActivity.MyOnTouchListener myOnTouchListener;
    protected View iRefreshHead;
    /**
     * True while a load-more request is in flight. onScroll checks it so that no second request
     * starts before the first returns.
     */
    private boolean isLoading;
    /**
     * Set only by a finger-driven scroll and cleared when a load starts, so onScroll calls caused
     * by layout or fling alone never trigger a load.
     */
    private boolean isLoadable;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return init(inflater, container);
	}
	
	private View init(LayoutInflater inflater, ViewGroup container) {
		View view=inflater.inflate(R.layout.fragment_product, container,
				false);
		initPullList(view);
		return view;
	}
	
	/**
	 * Depends on onAttach having set activity and on onCreateView having built the views, because
	 * the response callbacks use the adapter and the list.
	 */
	public void startLoad(){
		loadBar = DialogUtil.showProgressDialog(activity, loadBar);
		refreshData(true);
	}
	
	private void initPullList(View view) {
		pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.home_layout);
		pullToRefreshLayout.setOnRefreshListener(this);
		pullableListview = (PullableListView) view
				.findViewById(R.id.lv_home);
		footerView = android.view.View.inflate(activity,
				R.layout.teacher_listview_load_more, null);
		// Hidden until the first load-more; after that it stays visible and shows either the
		// spinner or a status text.
		footerView.setVisibility(View.GONE);
		ivLoading = footerView.findViewById(R.id.loading_icon);
		tvNotMore = (TextView) footerView.findViewById(R.id.loadstate_tv);
		pullableListview.addFooterView(footerView);
		adapter = new ProductAdapter(activity);
		pullableListview.setAdapter(adapter);
		pullableListview.setOnScrollListener(this);
		// Stays hidden until a load returns at least one item.
		pullableListview.setVisibility(View.INVISIBLE);
		// Spins the footer's loading icon; the linear interpolator keeps the rotation speed
		// constant.
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				activity, R.anim.course_rotating);
		LinearInterpolator lir = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lir);
	}

	/**
	 * 刷新
	 * @param isInit
	 */
	private void refreshData(final boolean isInit) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// Always requests page 0, with totalElement as the size, so one request returns everything
		// loaded so far.
		String url = Constants.URL_PDT_LIST + "&page=" + 0 + "&elementsPerPage=" + totalElement;
		Log.d("gui", "url :   " + url);
		asyncHttpClient.get(
				url,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						Log.d("gui", "onSuccess() :   " + content);
						DialogUtil.dismiss(loadBar);

						if (content.contains(activity.getString(R.string.ok))) {
							try {
								JSONObject jo = new JSONObject(content);
								JSONArray jsonArray = jo.getJSONArray("elements");
								// An empty result leaves the list invisible and ends the pull with
								// FAIL, even on the first load.
								if (jsonArray.length() > 0) {
									adapter.updateData(jsonArray);
									adapter.notifyDataSetChanged();
									// The first load has no active pull gesture to finish.
									if (!isInit) {
										pullToRefreshLayout
												.refreshFinish(PullToRefreshLayout.SUCCEED);
									}
									// The list becomes visible only after a load returns at least
									// one item.
									pullableListview.setVisibility(View.VISIBLE);
								} else {
									pullToRefreshLayout
											.refreshFinish(PullToRefreshLayout.FAIL);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							if (!isInit) {
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.FAIL);
								CorrespondingResponseUtil
										.isCorrespondingResponse(activity, content);
							} else {
								CorrespondingResponseUtil
										.isCorrespondingResponse(activity, content);
							}
						}
					}

					public void onFailure(Throwable error, String content) {
						Log.d("gui", "onFailure() :   " + content);
						DialogUtil.dismiss(loadBar);
						if (!isInit) {
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							CorrespondingResponseUtil.isCorrespondingResponse(
									activity, content);
						} else {
							CorrespondingResponseUtil.isCorrespondingResponse(
									activity, content);
						}
					}
				});
	}

	/**
	 * 加载更多
	 */
	private void loadMoreData() {
		// Set before the request goes out so that onScroll, which can fire many times during one
		// drag, starts only one load.
		isLoading = true;
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// For example, with pageCount 0 this requests page 1 with 5 elements.
		String url = Constants.URL_PDT_LIST + "&page=" + (pageCount + 1) + "&elementsPerPage=" + ELEMENTS_PER_PAGE;
		Log.d("gui", "url :   " + url);
		asyncHttpClient.get(
				url,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						Log.d("gui", "onSuccess() :   " + content);
						 // Stops the spin started in onScroll.
						 ivLoading.clearAnimation();
						isLoading = false;
						if (content.contains(activity.getString(R.string.ok))) {
							try {
								JSONObject jo = new JSONObject(content);
								JSONArray jsonArray = jo.getJSONArray("elements");
								if (jsonArray.length() > 0) {
									adapter.addData(jsonArray);
									adapter.notifyDataSetChanged();
									// Only a non-empty page advances pageCount and totalElement,
									// so after an empty or failed response the next attempt asks
									// for the same page again.
									pageCount++;
									totalElement += jsonArray.length();
								} else {
									// An empty page means the end of the data. The footer shows
									// the no-more text in place of the spinner.
									tvNotMore.setText("没有更多");
									tvNotMore.setVisibility(View.VISIBLE);
									ivLoading.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							tvNotMore.setText("加载失败");
							tvNotMore.setVisibility(View.VISIBLE);
							ivLoading.setVisibility(View.GONE);
							pullToRefreshLayout
									.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
					}

					public void onFailure(Throwable error, String content) {
						Log.d("gui", "onFailure() :   " + content);
						ivLoading.clearAnimation();
						isLoading = false;
						tvNotMore.setText("加载失败");
						tvNotMore.setVisibility(View.VISIBLE);
						ivLoading.setVisibility(View.GONE);
						pullToRefreshLayout
								.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		refreshData(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载更多操作
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here, before onCreateView runs, because initPullList inflates views and builds the
		// adapter with this activity.
		this.activity = (MainActivity) activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These views belong to the activity's layout, outside this fragment's view, so they are
		// looked up once the activity has been created.
		vPager = (ViewPager) getActivity().findViewById(R.id.vPager);
		rlActionBarAndTab = getActivity().findViewById(R.id.rl_action_bar_and_tab);
		iActionBar = getActivity().findViewById(R.id.i_action_bar);
		initListener();
	}

    private void initListener() {
        // The anonymous listener forwards each event it receives to dispathTouchEvent.
        myOnTouchListener = new MainActivity.MyOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return dispathTouchEvent(ev);
            }
        };
        ((MainActivity)getActivity()).registerMyOnTouchListener(myOnTouchListener);//保存自己的触控监听对象
    }
    
	
	/**
	 * Always returns false, so events are never consumed here. All events are ignored while a hide
	 * or show animation is running.
	 */
	private boolean dispathTouchEvent(MotionEvent event){
        if(!mIsAnim){
            int action = event.getAction();
            float y = event.getY(); //获取点击事件的距离

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = y; //获取第一次手指点击的距离赋值给上一次的距离
                    break;
                case MotionEvent.ACTION_MOVE:
                	Log.d( "gui", "移动。。。。");
                    // The distance is measured from the previous event, not from the touch-down
                    // point, because lastY is updated on every move.
                    float dY = Math.abs(y - lastY); //abs偏移 移动手指移动的距离与之前储存距离的差值
                	boolean down = y>lastY?true:false;
                	lastY = y;
                	// Example: lastY 300 and y 270 give dY 30 > 20 with down false, so if the bar
                	// is shown, isUp becomes true and the bar hides.
                	isUp = dY > 20 && !mIsTitleHide && !down?true:false;   //mIsTitleHide 标示是否隐藏了,   isUp是否是上滑
                    isDown = dY > 20 && mIsTitleHide && down?true:false;    //isDown是否是下滑
                    if(dY < 8){
                    	 Log.d( "gui", "dY < 8");
                    }
                    if(!mIsTitleHide){
                    	 Log.d( "gui", "!mIsTitleHide");
                    }
                    if(!down){
                    	 Log.d( "gui", "!down");
                    }
                    if (isUp) {
                    	 Log.d( "gui", "向上移动。。。。");
                        //上移之后显示 0---->-iActionBar.getHeight()
                        ObjectAnimator animator = ObjectAnimator.ofFloat(rlActionBarAndTab,
                                "translationY", 0, -iActionBar.getHeight());
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(200);
                        animator.start();
                        // The fragment listens to both animators, so onAnimationEnd runs twice per
                        // gesture.
                        animator.addListener(this);


                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(vPager,
                                "translationY", 0, -iActionBar.getHeight());
                        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator1.setDuration(200);
                        animator1.start();
                        animator1.addListener(this);

                        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                				RelativeLayout.LayoutParams.MATCH_PARENT,
                				RelativeLayout.LayoutParams.MATCH_PARENT);
                		// The top margin equals the header's height. The negative bottom margin of
                		// one action-bar height lets the pager reach past the bottom, so it still
                		// fills the screen after moving up by that height.
                		layoutParam.setMargins(0,0+rlActionBarAndTab.getHeight(),0,-iActionBar.getHeight());
                		vPager.setLayoutParams(layoutParam);
                		vPager.invalidate();



                    }else if(isDown){
                    	 Log.d( "gui", "向下移动。。。。");
                        ObjectAnimator animator = ObjectAnimator.ofFloat(rlActionBarAndTab,
                                "translationY", -iActionBar.getHeight(), 0);
                        animator.setDuration(200);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.start();
                        animator.addListener(this);

                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(vPager,
                                "translationY", -iActionBar.getHeight(), 0);
                        animator1.setDuration(200);
                        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator1.start();
                        animator1.addListener(this);
                    }else{
                        // 未达到滑动条件时不改变状态
                        break;
                    }
                    // 改变UI的状态
                    mIsTitleHide = !mIsTitleHide;
                    // Stays true until onAnimationEnd, which keeps a fast swipe from starting a
                    // second animation.
                    mIsAnim = true;
                    break;

            }
        }
		return false;
	}
	
	@Override
	public void onAnimationCancel(Animator arg0) {
		
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// isDown still holds the gesture that started the animation, because moves are ignored
		// while mIsAnim is true. After the bar is shown again, the extra bottom margin is removed.
		if(isDown){
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.MATCH_PARENT,
    				RelativeLayout.LayoutParams.MATCH_PARENT);
    		layoutParam.setMargins(0,0+rlActionBarAndTab.getHeight(),0,0);
    		vPager.setLayoutParams(layoutParam);
    		vPager.invalidate();
		}
		mIsAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {
		
	}

	@Override
	public void onAnimationStart(Animator arg0) {
		
	}
	
	public void setMarginTop(int page){
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Sets the top margin as if the action bar were hidden (header height minus bar height).
		// The argument becomes the bottom margin, with a fixed right margin of 100.
		layoutParam.setMargins(0,0+rlActionBarAndTab.getHeight()-iActionBar.getHeight(),100,page);
		vPager.setLayoutParams(layoutParam);
		vPager.invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			break;
		// 滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Only a scroll driven by the user's finger allows the next bottom-of-list event to
			// load a page.
			isLoadable = true;
			break;
		// 惯性滑动时
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// getCount includes the footer, so this holds when the footer row, which is the last row,
		// is visible.
		if ((pullableListview.getLastVisiblePosition() == (pullableListview.getCount() - 1)) && !isLoading) {
			// 当滚到到底部并且滑动为手动滑动时,加载下一页
			if (!isLoading && isLoadable) {
				isLoadable = false;
				footerView.setVisibility(View.VISIBLE);
				tvNotMore.setVisibility(View.GONE);
				ivLoading.setVisibility(View.VISIBLE);
				ivLoading.startAnimation(refreshingAnimation);
				Log.i("gui", "开始加载...");
				loadMoreData();
			}
		}
	}

}
