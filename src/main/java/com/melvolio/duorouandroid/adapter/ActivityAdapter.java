/*
 * Keeps the JSON objects of every activity after the first and draws each one as an image row,
 * requesting the image through MainActivity's imgLoadUtil. updateData replaces the whole list, and
 * getView reuses recycled rows, changing only the image request.
 */
package com.melvolio.duorouandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.activity.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页活动列表 Adapter。第一个活动显示在列表头部，所以这里的行从第二个活动开始，
 * 列表的点击位置（头部为0）正好对应活动在数组里的下标。每行显示活动的图片（imgUrl）。
 */
public class ActivityAdapter extends BaseAdapter {

	private MainActivity activity;
	private ArrayList<JSONObject> data;

	public ActivityAdapter(MainActivity activity) {
		this.activity = activity;
		this.data = new ArrayList<JSONObject>();
	}

	public void updateData(JSONArray jsonArray) throws JSONException {
		data.clear();
		// Starting at 1 skips the header's activity, so an array of zero or one entries gives no
		// rows; notifyDataSetChanged is not called here.
		for (int i = 1; i < jsonArray.length(); i++) {
			// getJSONObject throws on a non-object element, leaving data holding only the entries
			// before it.
			data.add(jsonArray.getJSONObject(i));
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_home_activity, null);
		}
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		try {
			String url = data.get(position).getString("imgUrl");
			// 只有tag仍是该url时ImgLoadUtil才会设置图片，避免复用的行显示旧图
			ivIcon.setTag(url);
			activity.imgLoadUtil.findImg(url, ivIcon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
