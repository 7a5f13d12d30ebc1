/*
 * Shows the account's transaction history as a grouped list that is always expanded, with
 * pull-to-refresh and paging triggered by scrolling. onCreate shows a progress dialog and fires
 * the first refresh. refresh re-requests page 0, sized to everything loaded so far, while loadMore
 * fetches the next fixed-size page and appends it. Paging state lives in pageCount and
 * totalElement, and isLoading and isLoadable gate onScroll so that only one load-more request runs
 * at a time and only after a user drag.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.adapter.AccountRunningWaterAdapter;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.view.PullToRefreshLayout;
import com.melvolio.duorouandroid.view.PullableExpandableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRunningWaterActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableExpandableListView pullableListview;
	private AccountRunningWaterAdapter adapter;
	private RotateAnimation refreshingAnimation;
	private View footerView;
	private View ivLoading;
	private TextView tvNotMore;
	/**
	 * Set only when the user starts a touch scroll and cleared when a load-more starts, so each
	 * drag can trigger at most one page request.
	 */
	private boolean isLoadable;
	/**
	 * True while a loadMore request is in flight; both of its callbacks reset it.
	 */
	private boolean isLoading;
	/**
	 * Number of extra pages appended by loadMore; the next request asks for page pageCount + 1.
	 */
	private int pageCount = 0;
	/**
	 * Count of rows loaded so far. It starts at one page of 10 and grows with each appended page,
	 * and refresh uses it as its page size.
	 */
	private int totalElement = 10;
	private Dialog dialogLoad;
	private static final int ELEMENTS_PER_PAGE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_running_water);
		super.onCreate(savedInstanceState);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.prl_deal_detail);
		pullToRefreshLayout.setOnRefreshListener(this);
		pullableListview = (PullableExpandableListView) findViewById(R.id.plv_deal_detail);
		footerView = View.inflate(this, R.layout.teacher_listview_load_more, null);
		// The footer stays hidden until the first load-more starts. ListView counts it in
		// getCount, so reaching the last position means the footer is on screen.
		footerView.setVisibility(View.GONE);
		ivLoading = footerView.findViewById(R.id.loading_icon);
		tvNotMore = (TextView) footerView.findViewById(R.id.loadstate_tv);
		pullableListview.addFooterView(footerView);
		pullableListview.setOnScrollListener(this);
		// Kept invisible until the initial refresh succeeds.
		pullableListview.setVisibility(View.INVISIBLE);
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.course_rotating);
		LinearInterpolator lin = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lin);

		adapter = new AccountRunningWaterAdapter(this);
		pullableListview.setAdapter(adapter);
		/**
		 * group点击无效
		 */
		pullableListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so groups cannot be collapsed; every group is
				// expanded again after each data update.
				return true;
			}
		});
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		refresh(true);
	}

	/**
	 * 载入刷新数据
	 */
	private void refresh(final boolean isInit) {
		AsyncHttpClient client = new AsyncHttpClient();
		String accessToken = userInfo.getUserAccessToken();
		// Always requests page 0 with elementsPerPage set to totalElement, so a refresh reloads
		// every row loaded so far in one request. For example, after two appended pages of 10,
		// totalElement is 30 and the URL asks for page 0 with 30 elements.
		String url = Constants.URL_ACCOUNT_RUNNING_WATER + "&userAccessToken=" + accessToken + "&page=" + 0
				+ "&elementsPerPage=" + totalElement;
		Log.d("gui", "url :   " + url);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				// Success is decided by whether the response text contains the R.string.ok string
				// anywhere.
				if (content.contains(getString(R.string.ok))) {// 成功
					try {
						JSONObject jo = new JSONObject(content);
						JSONArray ja = jo.getJSONArray("elements");
						if (ja.length() > 0) {
							adapter.updateData(ja);
							adapter.notifyDataSetChanged();
							int count = adapter.getGroupCount();
							for (int i = 0; i < count; i++) {
								pullableListview.expandGroup(i);
							}
						}
						// A pull refresh must be closed with refreshFinish; the initial load
						// instead reveals the list.
						if (!isInit) {
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							pullableListview.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {// 失败
					if (!isInit) {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						CorrespondingResponseUtil.isCorrespondingResponse(AccountRunningWaterActivity.this, content);
					} else {
						CorrespondingResponseUtil.isCorrespondingResponse(AccountRunningWaterActivity.this, content);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				if (!isInit) {
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
				CorrespondingResponseUtil.isCorrespondingResponse(AccountRunningWaterActivity.this, content);
			}
		});
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		isLoading = true;
		AsyncHttpClient client = new AsyncHttpClient();
		String accessToken = userInfo.getUserAccessToken();
		// With pageCount at 0, the first call asks for page 1 with 10 rows; page 0 with 10 rows is
		// what the initial refresh requested.
		String url = Constants.URL_ACCOUNT_RUNNING_WATER + "&userAccessToken=" + accessToken + "&page=" + (pageCount + 1)
				+ "&elementsPerPage=" + ELEMENTS_PER_PAGE;
		Log.d("gui", "url :   " + url);

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				// The spinner was started in onScroll; it is stopped first so it never keeps
				// spinning after a reply.
				ivLoading.clearAnimation();
				isLoading = false;
				if (content.contains(getString(R.string.ok))) {// 成功
					try {
						JSONObject jo = new JSONObject(content);
						JSONArray ja = jo.getJSONArray("elements");
						if (ja.length() > 0) {
							adapter.addData(ja);

							adapter.notifyDataSetChanged();
							// 展开item
							int count = adapter.getGroupCount();
							for (int i = 0; i < count; i++) {
								pullableListview.expandGroup(i);
							}
							// The counters advance only when rows come back, so an empty page
							// leaves the next request pointing at the same page.
							pageCount++;
							totalElement = totalElement + ja.length();
						} else {
							// An empty page ends the list: the footer shows "没有更多" in place of the
							// spinner.
							tvNotMore.setText("没有更多");
							tvNotMore.setVisibility(View.VISIBLE);
							ivLoading.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {// 失败
					tvNotMore.setText("没有更多");
					tvNotMore.setVisibility(View.VISIBLE);
					ivLoading.setVisibility(View.GONE);
					CorrespondingResponseUtil.isCorrespondingResponse(AccountRunningWaterActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				ivLoading.clearAnimation();
				isLoading = false;
				tvNotMore.setText("加载失败");
				tvNotMore.setVisibility(View.VISIBLE);
				ivLoading.setVisibility(View.GONE);
				pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				CorrespondingResponseUtil.isCorrespondingResponse(AccountRunningWaterActivity.this, content);
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.v("gui", "scrollState :  " + scrollState);
		switch (scrollState) {
		case SCROLL_STATE_TOUCH_SCROLL:
			isLoadable = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Triggers when three conditions hold: the last visible position is the footer, no request
		// is running, and a drag has begun since the last trigger.
		if (pullableListview.getLastVisiblePosition() == (pullableListview.getCount() - 1) && !isLoading && isLoadable) {
			// Cleared before loadMore so that further onScroll calls during the same drag do not
			// start a second request.
			isLoadable = false;
			footerView.setVisibility(View.VISIBLE);
			tvNotMore.setVisibility(View.GONE);
			ivLoading.setVisibility(View.VISIBLE);
			ivLoading.startAnimation(refreshingAnimation);
			Log.i("gui", "开始加载...");
			loadMore();
		}
	}

}
