/*
 * Shows the user's history asset list in a pull-to-refresh list, paged five rows at a time.
 * startLoad stores the host activity, shows a progress dialog and fetches the first page. A
 * pull-down calls onRefresh, which re-fetches every row loaded so far as one page. A touch scroll
 * that reaches the footer calls loadMoreDataForHistory, which appends the next page. historyData
 * is shared by all of these paths and by the adapter, and historyIsLoading keeps a second request
 * from starting while one is in flight.
 */
package com.melvolio.duorouandroid.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.activity.AssetDetailActivity;
import com.melvolio.duorouandroid.activity.MyManageMoneyMattersListActivity;
import com.melvolio.duorouandroid.adapter.AssetAdapter;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.view.PullToRefreshLayout;
import com.melvolio.duorouandroid.view.PullableListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAssetFragment extends Fragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private AssetAdapter historyAdapter;

	private View historyFooterView;

	/**
	 * Rows in display order; each change is passed to the adapter, and onItemClick indexes into it
	 * by list position.
	 */
	private ArrayList<JSONObject> historyData;

	/**
	 * historyIsLoading is true from the start of a request until its callback runs; isLoadable is
	 * set by a touch scroll and used up by one load-more.
	 */
	private boolean historyIsLoading, isLoadable;

	/**
	 * pageCountOfHistory is the last page fetched at ELEMENTS_PER_PAGE rows; totalElementOfHistory
	 * counts rows loaded so far, starts at one page, and is the page size for refreshes.
	 */
	private int pageCountOfHistory = 0, totalElementOfHistory = 5;

	private View historyIvLoading;

	private TextView historyTvNotMore;

	private PullToRefreshLayout historyPullToRefreshLayout;

	private PullableListView historyPullableListview;

	private RotateAnimation refreshingAnimation;

	private static final int ELEMENTS_PER_PAGE = 5;

	/**
	 * Set only by startLoad; initView and both requests read it for context, strings and the
	 * access token.
	 */
	private MyManageMoneyMattersListActivity activity;
	private Dialog dialogLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history_asset, null);
		initView(view);
		Log.d("gui", "onCreateView");
		return view;
	}

	/**
	 * Reads activity, so the view should be built only after startLoad has stored it.
	 */
	private void initView(View view) {
		historyPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.prl_history_asset);
		historyPullableListview = (PullableListView) view
				.findViewById(R.id.lv_history_asset);

		historyFooterView = View.inflate(activity,
				R.layout.teacher_listview_load_more, null);
		// Hidden until the first load-more shows it; after that it stays visible with either the
		// spinner or a status text.
		historyFooterView.setVisibility(View.GONE);
		historyIvLoading = historyFooterView.findViewById(R.id.loading_icon);
		historyTvNotMore = (TextView) historyFooterView
				.findViewById(R.id.loadstate_tv);
		// The footer is added before setAdapter, which older ListView versions require.
		historyPullableListview.addFooterView(historyFooterView);
		historyPullableListview.setOnScrollListener(this);
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				activity, R.anim.course_rotating);
		LinearInterpolator lir = new LinearInterpolator();
		// A linear interpolator makes the loading icon spin at an even speed.
		refreshingAnimation.setInterpolator(lir);
		historyAdapter = new AssetAdapter(activity);
		historyPullableListview.setAdapter(historyAdapter);
		historyPullableListview.setOnItemClickListener(this);
		historyPullToRefreshLayout.setOnRefreshListener(this);
		historyData = new ArrayList<>();

	}

	/**
	 * Stores the activity before the request, because refreshDataForHistory reads its user info.
	 */
	public void startLoad(MyManageMoneyMattersListActivity activity){
		this.activity = activity;
		dialogLoad = DialogUtil.showProgressDialog(activity, dialogLoad);
		refreshDataForHistory(true);
	}
	
	/**
	 * Replaces all rows rather than appending; used by refreshes only.
	 */
	public void updateDataForHistory(JSONArray jsonArray) throws JSONException {
		historyData.clear();
		addData(jsonArray, historyData);

	}

	/**
	 * Appends in array order; an element that is not an object throws, leaving the earlier
	 * elements already added.
	 */
	public void addData(JSONArray jsonArray, ArrayList<JSONObject> data)
			throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			data.add(jsonArray.getJSONObject(i));
		}
	}

	private void refreshDataForHistory(final boolean isInit) {
		AsyncHttpClient client = new AsyncHttpClient();
		String userAccessToken = activity.userInfo.getUserAccessToken();
		// Page 0 with the running total reloads every row in one request, e.g. after one load-more
		// of 5 rows the total is 10, so a refresh asks for page 0 of size 10.
		String url = Constants.URL_ASSET_LIST_HISTORY + "&userAccessToken="
				+ userAccessToken + "&page=" + 0 + "&elementsPerPage="
				+ totalElementOfHistory;
		// The token is masked before logging.
		Log.d("gui", "url :   " + url.replace("&userAccessToken=" + userAccessToken, "&userAccessToken=***"));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.d("gui", "onSuccess() :   " + response);
				historyIsLoading = false;
				DialogUtil.dismiss(dialogLoad);
				// Any response body that contains the ok string counts as success.
				if (response.contains(activity.getString(R.string.ok))) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject.getJSONArray("elements");
						// An empty elements array leaves the current rows on screen.
						if (jsonArray.length() > 0) {
							updateDataForHistory(jsonArray);
							historyAdapter.updateData(historyData);
							historyAdapter.notifyDataSetChanged();
						} 
						// The first load has no pull gesture to finish, so only user refreshes
						// report to the layout.
						if (!isInit) {
							// 0: refresh succeeded
							historyPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);	
						}
						
					
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// 1: refresh failed
					historyPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					// Passes the body on for app-wide handling of error responses.
					CorrespondingResponseUtil.isCorrespondingResponse(activity, response);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				historyIsLoading = false;
				DialogUtil.dismiss(dialogLoad);
				historyPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				CorrespondingResponseUtil.isCorrespondingResponse(activity, content);
			}
		});
	}


	/**
	 * Fetches the page after pageCountOfHistory at the fixed page size, e.g. with
	 * pageCountOfHistory 1 it asks for page 2 of 5 rows.
	 */
	private void loadMoreDataForHistory() {
		AsyncHttpClient client = new AsyncHttpClient();
		String userAccessToken = activity.userInfo.getUserAccessToken();
		String url = Constants.URL_ASSET_LIST_HISTORY + "&userAccessToken="
				+ userAccessToken + "&page=" + (pageCountOfHistory + 1)
				+ "&elementsPerPage=" + ELEMENTS_PER_PAGE;
		Log.d("gui", "url :   " + url.replace("&userAccessToken=" + userAccessToken, "&userAccessToken=***"));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.d("gui", "onSuccess() :   " + response);
				historyIsLoading = false;
				if (response.contains(activity.getString(R.string.ok))) {

					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject
								.getJSONArray("elements");
						if (jsonArray.length() > 0) {
							addData(jsonArray, historyData);
							historyAdapter.updateData(historyData);
							historyAdapter.notifyDataSetChanged();
							// The counters move only when rows arrive, so an empty reply leaves
							// the same page to be asked for on the next scroll.
							pageCountOfHistory += 1;
							totalElementOfHistory += jsonArray.length();
						} else {
							// An empty page means the end of the data: the spinner is replaced by
							// the no-more text.
							historyIvLoading.clearAnimation();
							historyIvLoading.setVisibility(View.GONE);
							historyTvNotMore.setText("没有更多");
							historyTvNotMore.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A body without the ok string is shown as a failed load, and the body is
					// passed on for app-wide handling.
					historyIvLoading.clearAnimation();
					historyIvLoading.setVisibility(View.GONE);
					historyTvNotMore.setText("加载失败");
					historyTvNotMore.setVisibility(View.VISIBLE);
					historyPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					CorrespondingResponseUtil.isCorrespondingResponse(activity, response);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				historyIsLoading = false;
				historyIvLoading.clearAnimation();
				historyIvLoading.setVisibility(View.GONE);
				historyTvNotMore.setText("加载失败");
				historyTvNotMore.setVisibility(View.VISIBLE);
				historyPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				CorrespondingResponseUtil.isCorrespondingResponse(activity, content);
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Set before the request so that onScroll cannot start a load-more while the refresh runs.
		historyIsLoading = true;
		refreshDataForHistory(false);
	}

	/**
	 * Paging is driven from onScroll, not from this callback.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the footer view has no data entry
		if (position <= historyData.size() - 1) {
			// With 5 rows the footer sits at position 5, and 5 <= 4 fails, so taps on the footer
			// are ignored.
			Intent intent = new Intent(activity,AssetDetailActivity.class);
			JSONObject group = historyData.get(position);
			try {
				// If either key is missing, the exception is logged and the detail screen still
				// opens with whatever extras were set before it.
				int assetId = group.getInt("id");
				intent.putExtra("id", assetId);
				intent.putExtra("isFissionable", group.getBoolean("isFissionable"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Only a finger drag arms a load-more, so a fling or a layout pass alone does not trigger
		// one.
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isLoadable = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The last list position is the footer, so this fires once the footer scrolls into view.
		if (historyPullableListview.getLastVisiblePosition() == historyPullableListview
				.getCount() - 1 && !historyIsLoading && isLoadable) {
			// Cleared at once so that the many onScroll calls of one gesture start a single
			// request.
			isLoadable = false;
			historyTvNotMore.setVisibility(View.GONE);
			historyIvLoading.startAnimation(refreshingAnimation);
			historyIvLoading.setVisibility(View.VISIBLE);
			historyFooterView.setVisibility(View.VISIBLE);
			historyIsLoading = true;
			loadMoreDataForHistory();
			Log.i("gui", "开始加载...");
		}
	}

}
