/*
 * Shows the discover tab: a pull-to-refresh list filled from a server-provided JSON array, plus a
 * footer of fixed entries for contact service, FAQ, a placeholder item and an about page.
 * onCreateView must run first because it stores the host MainActivity and builds the views;
 * startLoad then shows a progress dialog and loads the list. Pull-down calls refreshData(false),
 * and only that path finishes the pull animation on success. refreshData replaces jsonArray, and
 * onItemClick indexes the same array by row position, so rows and clicks stay in step only while
 * the adapter data and the array are updated together.
 */
package com.melvolio.duorouandroid.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.activity.AboutMelvoLioActivity;
import com.melvolio.duorouandroid.activity.ContactServiceActivity;
import com.melvolio.duorouandroid.activity.MainActivity;
import com.melvolio.duorouandroid.activity.WebViewPublicActivity;
import com.melvolio.duorouandroid.adapter.DiscoverAdapter;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.view.AccountSettingView;
import com.melvolio.duorouandroid.view.PullToRefreshLayout;
import com.melvolio.duorouandroid.view.PullableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DiscoverFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private MainActivity activity;

	private Dialog dialogLoad;

	private PullToRefreshLayout pullToRefreshLayout;

	private PullableListView pullableListview;

	private DiscoverAdapter adapter;

	private AccountSettingView asv;
	/**
	 * Starts empty, so a row click before the first successful load throws a JSONException that is
	 * caught and printed.
	 */
	private JSONArray jsonArray = new JSONArray();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MainActivity; any other activity makes this cast throw.
		this.activity = (MainActivity) getActivity();
		View view = inflater
				.inflate(R.layout.fragment_discover, container, false);
		initView(view);
		return view;
	}

	/**
	 * Call only after onCreateView, since it uses activity, adapter and the list set up there.
	 */
	public void startLoad() {
		this.dialogLoad = DialogUtil.showProgressDialog(activity, dialogLoad);
		refreshData(true);
	}

	private void initView(View view) {
		this.pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.home_layout);
		this.pullToRefreshLayout.setOnRefreshListener(this);
		// Only pull-down refresh is used; onLoadMore stays empty.
		this.pullToRefreshLayout.setCanPullUp(false);

		this.pullableListview = (PullableListView) view
				.findViewById(R.id.lv_home);
		this.adapter = new DiscoverAdapter(activity);
		this.pullableListview.setAdapter(adapter);
		this.pullableListview.setOnItemClickListener(this);

		// The footer's entries are routed to onClick through their own listeners, not through
		// onItemClick.
		View view1 = View.inflate(activity, R.layout.footer_discover, null);
		this.pullableListview.addFooterView(view1);

		// Hidden until the first non-empty response shows it, so an empty or failed first load
		// leaves only the pull layout visible.
		this.pullableListview.setVisibility(View.GONE);

		this.asv = (AccountSettingView) view1
				.findViewById(R.id.asv_contact_service);
		this.asv.setOnClickListener(this);
		view1.findViewById(R.id.asv_common_issue).setOnClickListener(this);
		view1.findViewById(R.id.asv_melvolio_youliao).setOnClickListener(this);
		view1.findViewById(R.id.asv_about_melvolio).setOnClickListener(this);
	}

	private void refreshData(final boolean isInit) {

		AsyncHttpClient client = new AsyncHttpClient();
		String requestUrl = Constants.URL_DISCOVER_LIST_ANDROID;
		Log.d("gui", "url :   " + requestUrl);
		client.get(requestUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				// Dismissed before the body is examined, so the dialog closes on every success
				// outcome, including parse errors.
				DialogUtil.dismiss(dialogLoad);
				// Success is a substring match against the R.string.ok resource text, not a parsed
				// status field.
				if (content.contains(activity.getString(R.string.ok))) {
					try {
						// configValue holds the list as a JSON string, so it is parsed a second
						// time into an array.
						JSONArray array = new JSONArray(new JSONObject(content)
								.getString("configValue"));
						// An empty array leaves the adapter's old rows (and the array their clicks
						// read) in place and still calls refreshFinish(1), even on the first load.
						if (array.length() > 0) {
							jsonArray = array;
							adapter.updateData(jsonArray);
							adapter.notifyDataSetChanged();
							// The initial load came from startLoad, not a pull gesture, so there
							// is no refresh state to finish.
							if (!isInit) {
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.SUCCEED);
							}

							if (!pullableListview.isShown()) {
								pullableListview.setVisibility(View.VISIBLE);
							}
						} else {
							pullToRefreshLayout
									.refreshFinish(PullToRefreshLayout.FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (!isInit) {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}
					// Non-OK bodies are passed to CorrespondingResponseUtil along with the
					// activity.
					CorrespondingResponseUtil.isCorrespondingResponse(activity,
							content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				if (!isInit) {
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
				CorrespondingResponseUtil.isCorrespondingResponse(activity,
						content);
			}
		});

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshData(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(position);
			// flag arrives as a string and is parsed to int. Only 1 opens a page, and any other
			// value does nothing.
			int activityflag = Integer.parseInt(jsonObject.getString("flag"));
			switch (activityflag) {
			case 1://新手必读
				Intent intent = new Intent(activity,
						WebViewPublicActivity.class);
				intent.putExtra("title", "新手必读");
				intent.putExtra("url", jsonObject.getString("skipUrl"));
				// 根据tv_key的字体大小换算网页字体大小
				intent.putExtra(
						"webTextSize",
						16 - ((TextView) asv.findViewById(R.id.tv_key))
								.getTextSize() / 16);
				startActivity(intent);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused, and each branch sets its target class; the placeholder entry only
		// shows a toast and never starts it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.asv_contact_service:
			intent.setClass(activity, ContactServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.asv_common_issue:
			intent.setClass(activity, WebViewPublicActivity.class);
			// This entry opens a fixed help URL rather than one from the server list.
			intent.putExtra("url", "http://www.help-center.example/faq/index.html");
			intent.putExtra("title", "常见问题");
			startActivity(intent);
			break;
		case R.id.asv_melvolio_youliao:
			Toast.makeText(activity, "敬请期待...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.asv_about_melvolio:
			intent.setClass(activity, AboutMelvoLioActivity.class);
			startActivity(intent);
			break;
		}
	}
}
