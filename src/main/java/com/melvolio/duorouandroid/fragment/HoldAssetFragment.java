/*
 * Shows the user's held asset list in a pull-to-refresh list, paged five rows at a time.
 * onCreateView takes the host activity, and initView builds the list and starts the first load
 * behind a progress dialog. A pull-down calls onRefresh, which re-fetches every row loaded so far
 * as one page. A touch scroll that reaches the footer calls loadMoreDataForHold, which appends the
 * next page. holdData is shared by these paths and by the adapter, and holdIsLoading keeps a
 * second request from starting while one is in flight.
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

public class HoldAssetFragment extends Fragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	private AssetAdapter holdAdapter;

	private View holdFooterView;

	/**
	 * Rows in display order; each change is passed to the adapter, and onItemClick indexes into it
	 * by list position.
	 */
	private ArrayList<JSONObject> holdData;

	/**
	 * holdIsLoading is true from the start of a request until its callback runs; isLoadable is set
	 * by a touch scroll and used up by one load-more.
	 */
	private boolean holdIsLoading, isLoadable;

	/**
	 * totalElementOfHold counts rows loaded so far, starts at one page, and is the page size for
	 * refreshes; pageCountOfHold is the last page fetched at ELEMENTS_PER_PAGE rows.
	 */
	private int totalElementOfHold = 5, pageCountOfHold = 0;

	private View holdIvLoading;

	private TextView holdTvNotMore;

	private PullToRefreshLayout holdPullToRefreshLayout;

	private PullableListView holdPullableListview;

	private RotateAnimation refreshingAnimation;

	private static final int ELEMENTS_PER_PAGE = 5;

	private MyManageMoneyMattersListActivity activity;
	private Dialog dialogLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set here, before initView, because initView and the first request read it.
		activity = (MyManageMoneyMattersListActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_hold_asset, null);
		initView(view);
		Log.d("gui", "onCreateView");
		return view;
	}

	private void initView(View view) {
		holdPullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.prl_hold_asset);
		holdPullableListview = (PullableListView) view
				.findViewById(R.id.lv_hold_asset);

		holdFooterView = View.inflate(getActivity(),
				R.layout.teacher_listview_load_more, null);
		// Hidden until the first load-more shows it.
		holdFooterView.setVisibility(View.GONE);
		holdIvLoading = holdFooterView.findViewById(R.id.loading_icon);
		holdTvNotMore = (TextView) holdFooterView.findViewById(R.id.loadstate_tv);
		// The footer is added before setAdapter, which older ListView versions require.
		holdPullableListview.addFooterView(holdFooterView);
		holdPullableListview.setOnScrollListener(this);
		holdData = new ArrayList<>();
		holdAdapter = new AssetAdapter(activity);
		holdPullableListview.setAdapter(holdAdapter);
		holdPullableListview.setOnItemClickListener(this);
		holdPullToRefreshLayout.setOnRefreshListener(this);
		refreshingAnimation = (RotateAnimation) AnimationUtils
				.loadAnimation(activity, R.anim.course_rotating);
		LinearInterpolator lir = new LinearInterpolator();
		refreshingAnimation.setInterpolator(lir);

		// The first load runs every time the view is built, behind a progress dialog that both
		// callbacks dismiss.
		dialogLoad = DialogUtil.showProgressDialog(activity, dialogLoad);
		refreshDataForHold(true);
	}

	private void refreshDataForHold(final boolean isInit) {
		AsyncHttpClient client = new AsyncHttpClient();
		String userAccessToken = activity.userInfo.getUserAccessToken();
		String url = Constants.URL_ASSET_LIST_HOLD + "&userAccessToken="
				+ userAccessToken + "&page=" + 0 + "&elementsPerPage="
				+ totalElementOfHold;
		// The token is masked before logging.
		Log.d("gui", "url :   " + url.replace("&userAccessToken=" + userAccessToken, "&userAccessToken=***"));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.d("gui", "onSuccess() :   " + response);
				holdIsLoading = false;
				DialogUtil.dismiss(dialogLoad);
				// Any response body that contains the ok string counts as success.
				if (response.contains(activity.getString(R.string.ok))) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject
								.getJSONArray("elements");
						// An empty elements array leaves the current rows on screen.
						if (jsonArray.length() > 0) {
							updateDataForHold(jsonArray);
							holdAdapter.updateData(holdData);
							holdAdapter.notifyDataSetChanged();
						}
						if (!isInit) {
							// 0: refresh succeeded
							holdPullToRefreshLayout
									.refreshFinish(PullToRefreshLayout.SUCCEED);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// The first load has no pull gesture to finish, so only a user refresh is told
					// it failed; both cases pass the body on for app-wide handling.
					if (!isInit) {
						// 1: refresh failed
						holdPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					    CorrespondingResponseUtil.isCorrespondingResponse(activity, response);
					} else {
						CorrespondingResponseUtil.isCorrespondingResponse(activity, response);
					}
					
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				holdIsLoading = false;
				DialogUtil.dismiss(dialogLoad);
				// Same split as for an error body: only a user refresh is told it failed.
				if (!isInit) {
					holdPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					CorrespondingResponseUtil.isCorrespondingResponse(activity, content);
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(activity, content);
				}
				
			}
		});
	}

	private void loadMoreDataForHold() {
		AsyncHttpClient client = new AsyncHttpClient();
		String userAccessToken = activity.userInfo.getUserAccessToken();
		String url = Constants.URL_ASSET_LIST_HOLD + "&userAccessToken="
				+ userAccessToken + "&page=" + (pageCountOfHold + 1)
				+ "&elementsPerPage=" + ELEMENTS_PER_PAGE;
		Log.d("gui", "url :   " + url.replace("&userAccessToken=" + userAccessToken, "&userAccessToken=***"));
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String response) {
				Log.d("gui", "onSuccess() :   " + response);
				holdIsLoading = false;
				if (response.contains(activity.getString(R.string.ok))) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject
								.getJSONArray("elements");
						if (jsonArray.length() > 0) {
							addData(jsonArray, holdData);
							holdAdapter.updateData(holdData);
							holdAdapter.notifyDataSetChanged();
							// The counters move only when rows arrive, so an empty reply leaves
							// the same page to be asked for on the next scroll.
							pageCountOfHold += 1;
							totalElementOfHold += jsonArray.length();
						} else {
							// An empty page means the end of the data: the spinner is replaced by
							// the no-more text.
							holdIvLoading.clearAnimation();
							holdIvLoading.setVisibility(View.GONE);
							holdTvNotMore.setText("没有更多");
							holdTvNotMore.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A body without the ok string is shown as a failed load in the footer.
					holdPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					holdIvLoading.clearAnimation();
					holdIvLoading.setVisibility(View.GONE);
					holdTvNotMore.setText("加载失败");
					holdTvNotMore.setVisibility(View.VISIBLE);
					CorrespondingResponseUtil.isCorrespondingResponse(activity, response);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				holdPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				holdIsLoading = false;
				holdIvLoading.clearAnimation();
				holdIvLoading.setVisibility(View.GONE);
				holdTvNotMore.setText("加载失败");
				holdTvNotMore.setVisibility(View.VISIBLE);
				CorrespondingResponseUtil.isCorrespondingResponse(activity, content);
			}
		});
	}

	/**
	 * Replaces all rows; used by refreshes, while load-more appends with addData.
	 */
	public void updateDataForHold(JSONArray jsonArray) throws JSONException {
		holdData.clear();
		addData(jsonArray, holdData);
	}

	public void addData(JSONArray jsonArray, ArrayList<JSONObject> data)
			throws JSONException {
		// Appends in array order; an element that is not an object throws, leaving the earlier
		// elements already added.
		for (int i = 0; i < jsonArray.length(); i++) {
			data.add(jsonArray.getJSONObject(i));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Only a finger drag arms a load-more.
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

		// The last list position is the footer, so this fires once the footer scrolls into view
		// while no request is running.
		if (holdPullableListview.getLastVisiblePosition() == holdPullableListview
				.getCount() - 1 && !holdIsLoading && isLoadable) {
			// Cleared at once so that one gesture starts only one request.
			isLoadable = false;
			holdTvNotMore.setVisibility(View.GONE);
			holdIvLoading.startAnimation(refreshingAnimation);
			holdIvLoading.setVisibility(View.VISIBLE);
			holdFooterView.setVisibility(View.VISIBLE);
			holdIsLoading = true;
			loadMoreDataForHold();
			Log.i("gui", "开始加载...");
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Set before the request so that onScroll cannot start a load-more during the refresh.
		holdIsLoading = true;
		refreshDataForHold(false);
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
		// Positions past the last row belong to the footer, e.g. with 5 rows position 5 is
		// skipped.
		if (position <= holdData.size() - 1) {
			Intent intent = new Intent(activity,AssetDetailActivity.class);
			JSONObject group = holdData.get(position);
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

}
