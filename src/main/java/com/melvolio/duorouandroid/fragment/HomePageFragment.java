/*
 * Shows a list of promotional entries fetched from a server, with the first entry's image in a
 * list header, and sends taps either to a login-or-web-page flow or to a product detail screen.
 * onCreateView builds the list, shows a progress dialog and fires the first request. Pull-down
 * refresh repeats the same request with isInit false, so refreshes report their result to the pull
 * layout and the first load does not. Each response also sets two yield rates on the application
 * object held by MainActivity. The jsonArray field is written by the response handler and read by
 * the click handler at the clicked position.
 */
package com.melvolio.duorouandroid.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.activity.MainActivity;
import com.melvolio.duorouandroid.activity.ProductDetailActivity;
import com.melvolio.duorouandroid.activity.SJHLoginActivity;
import com.melvolio.duorouandroid.activity.WebViewPublicActivity;
import com.melvolio.duorouandroid.adapter.ActivityAdapter;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.CommonJSONParser;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.view.PullToRefreshLayout;
import com.melvolio.duorouandroid.view.PullableListView;
import com.melvolio.duorouandroid.view.SmartImageView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
@SuppressLint("NewApi")
public class HomePageFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener{

	private MainActivity activity;
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView pullableListview;
	/**
	 * Starts empty and is replaced only when a response holds at least one entry, so a click
	 * before any data arrives makes getJSONObject throw a JSONException, which onItemClick
	 * catches.
	 */
	private JSONArray jsonArray = new JSONArray();
	private ActivityAdapter adapter;
	private SmartImageView ivHead;
	private Dialog dialogLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_home_page, container,
				false);
		initPullList(view);
		// Either callback of requestData dismisses this dialog.
		dialogLoad = DialogUtil.showProgressDialog(activity, dialogLoad);
		requestData(true);
		return view;
	}
	
	/**
	 * 初始化列表控件
	 * @param view
	 */
	private void initPullList(View view) {
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.home_layout);
		pullToRefreshLayout.setOnRefreshListener(this);
		// Pull-up loading is turned off, so onLoadMore is never needed and stays empty.
		pullToRefreshLayout.setCanPullUp(false);
		pullableListview = (PullableListView) view.findViewById(R.id.lv_home);
		View vHead = View.inflate(activity, R.layout.head_home_page, null);
		ivHead = (SmartImageView) vHead.findViewById(R.id.iv_icon);
		// The header holds only the image of the first entry; the adapter supplies the rows below
		// it.
		pullableListview.addHeaderView(vHead);
		adapter = new ActivityAdapter(activity);
		pullableListview.setAdapter(adapter);
		pullableListview.setOnItemClickListener(this);
	}

	/**
	 * 请求列表数据
	 * @param isInit
	 */
	private void requestData(final boolean isInit) {
		// isInit is true only for the load started in onCreateView. No pull gesture is active
		// then, so refreshFinish is skipped, except when an ok response holds an empty list.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = Constants.URL_ACTIVITY_LIST_ANDROID;
		Log.d("gui", "url :   " + url);
		asyncHttpClient.get(url,new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						Log.d("gui", "onSuccess() :   " + content);
						DialogUtil.dismiss(dialogLoad);

						// A response counts as successful only if its raw text contains the ok
						// string resource; any other body goes to CorrespondingResponseUtil.
						if (content.contains(activity.getString(R.string.ok))) {
							try {
								Map<String, Object> map = CommonJSONParser.parse(content);
								Log.d("gui", "onSuccess() :   " + map.toString());
								// configValue is itself JSON text inside the parsed map, so it is
								// parsed a second time.
								JSONObject jo = new JSONObject(map.get("configValue").toString());
								// The yields arrive as percent text and are stored as fractions;
								// for example "4.5%" becomes 4.5 and then 0.045.
								activity.drApplication.moneyFundYield = Double.valueOf(jo.getString("moneyFundYield").replace("%", ""))/100;
								activity.drApplication.bankCurrentYield = Double.valueOf(jo.getString("bankCurrentYield").replace("%", ""))/100;
								String str = jo.getString("activity");
								// Keeps the text from the first "[" through the last "]", so
								// anything wrapped around the array is dropped; for example
								// `x[{..}]y` becomes `[{..}]`.
								str = str.substring(str.indexOf("["),str.lastIndexOf("]")+1);
								JSONArray array = new JSONArray(str);
								if(array.length()>0){
									jsonArray = array;
									// The header shows the first entry's imgUrl. The URL is set as
									// the view's tag before the asynchronous image lookup starts.
									String url = jsonArray.getJSONObject(0).getString("imgUrl");
									ivHead.setTag(url);
									activity.imgLoadUtil.findImg(url,ivHead,activity);
									adapter.updateData(jsonArray);
									adapter.notifyDataSetChanged();
									if(!isInit){
										pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
									}
								}else{
									pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							if(!isInit){
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							}
							CorrespondingResponseUtil.isCorrespondingResponse(
									activity, content);
						}
					}

					public void onFailure(Throwable error, String content) {
						Log.d("gui", "onFailure() :   " + content);
						DialogUtil.dismiss(dialogLoad);
						if(!isInit){
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						}
						CorrespondingResponseUtil.isCorrespondingResponse(
								activity, content);
					}
				});
	}
	

	/**
	 * A pull-down refresh reloads the whole list and replaces jsonArray; it does not append.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		requestData(false);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载更多操作
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			JSONObject jsonObject=jsonArray.getJSONObject(position);
			int activityflag=jsonObject.getInt("flag");
			// Flag 1 marks an activity entry and flag 2 marks a product entry; any other flag does
			// nothing.
			switch (activityflag) {
			//活动
			case 1:
				// Only activity id 1 has a page behind it. Other ids show a coming-soon toast.
				if(jsonObject.getInt("id")==1){
					String userAccessToken=activity.drApplication.userInfo.getUserAccessToken();
					// A non-empty access token means the user is logged in. Without one, the login
					// screen opens and receives the activity's blur setting.
					if(!TextUtils.isEmpty(userAccessToken)){
						dialogLoad = DialogUtil.showProgressDialog(activity, dialogLoad);
						requestUrl();
					}else{
						Intent intent = new Intent(activity,
								SJHLoginActivity.class);
						intent.putExtra("isAvailableBlur", activity.isAvailableBlur);
						startActivity(intent);
					}
				}else {
					Toast.makeText(activity, "敬请期待...", Toast.LENGTH_SHORT).show();
				}
			
				break;
			//产品
			case 2:
				int productId=jsonObject.getInt("pdtId");
				Intent intent = new Intent(activity,
						ProductDetailActivity.class);
				intent.putExtra("id", productId);
				startActivity(intent);
				break;
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 请求web地址
	 */
	private void requestUrl(){
		// Asks the server for a web address tied to the user's access token and opens the address
		// it returns in the in-app web view.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken=activity.drApplication.userInfo.getUserAccessToken();
		// The token and a fixed target page address are appended as query parameters. The reply
		// must contain a url field, which becomes the web view's address.
		String url = Constants.URL_MOBILE2_WEB+"&userAccessToken="+userAccessToken+"&url="+"http://wx.app.example/index.php/Mobile/Plant/index";
		Log.d("gui", "url :   " + Constants.URL_MOBILE2_WEB);
		asyncHttpClient.get(url,new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						Log.d("gui", "onSuccess() :   " + content);
						DialogUtil.dismiss(dialogLoad);
						if (content.contains(activity.getString(R.string.ok))) {
							try {
								JSONObject jo = new JSONObject(content);
								Intent intent = new Intent(activity,
										WebViewPublicActivity.class);
								intent.putExtra("title",	"种钱吧");
								intent.putExtra("url", jo.getString("url"));
								activity.startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							CorrespondingResponseUtil.isCorrespondingResponse(
									activity, content);
						}
					}

					public void onFailure(Throwable error, String content) {
						Log.d("gui", "onFailure() :   " + content);
						DialogUtil.dismiss(dialogLoad);
						CorrespondingResponseUtil.isCorrespondingResponse(
								activity, content);
					}
				});
	}


}
