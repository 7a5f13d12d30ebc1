/*
 * Holds every object of the discover array and binds its title, desc and icon into a recycled
 * item_discover row, with the icon loaded by MainActivity's imgLoadUtil. updateData clears and
 * refills the list and leaves notifying the list to the caller.
 */
package com.melvolio.duorouandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.activity.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页列表 Adapter：每行显示图标（icon）、标题（title）和描述（desc）。
 */
public class DiscoverAdapter extends BaseAdapter {

	private MainActivity activity;
	private ArrayList<JSONObject> data;

	public DiscoverAdapter(MainActivity activity) {
		this.activity = activity;
		this.data = new ArrayList<JSONObject>();
	}

	public void updateData(JSONArray jsonArray) throws JSONException {
		data.clear();
		// Unlike ActivityAdapter, no entry is skipped, so a list position equals the array index.
		for (int i = 0; i < jsonArray.length(); i++) {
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
			convertView = View.inflate(activity, R.layout.item_discover, null);
		}
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		// The views are looked up on every call because no holder is kept on the row.
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
		try {
			JSONObject jo = data.get(position);
			// Fields are bound in the order title, desc, icon; a missing key throws and stops the
			// later fields of that row from being set.
			tvTitle.setText(jo.getString("title"));
			tvDesc.setText(jo.getString("desc"));
			String url = jo.getString("icon");
			// The tag is set before findImg so the loader can compare it when the image arrives.
			ivIcon.setTag(url);
			activity.imgLoadUtil.findImg(url, ivIcon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
