/*
 * Binds each object of a JSONArray of orders into a view_investment_item row. A ViewHolder is
 * stored in the row's tag, so recycled rows skip the findViewById calls. The array is used as
 * given, and the list shows whatever it holds when it is next drawn.
 */
package com.melvolio.duorouandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.NumberUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资列表: a product's orders, one row each with the investor's phone, the amount and the time.
 */
public class InvestmentListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The caller's array itself; getCount reads its length on every call.
	 */
	private JSONArray orders;
	/**
	 * Only meaningful within one getView call: it holds the holder of the row being bound.
	 */
	private ViewHolder viewHolder;

	public InvestmentListAdapter(Activity activity, JSONArray orders) {
		this.activity = activity;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns null for an index out of range where getJSONObject would throw.
		return orders.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.view_investment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject jo = orders.getJSONObject(position);
			viewHolder.tvPhone.setText(jo.getString("phone"));
			// getDouble also accepts a numeric string such as "1500.5"; the amount is formatted by
			// NumberUtil.format2 and followed by 元.
			viewHolder.tvMoney.setText(NumberUtil.format2(jo.getDouble("money")) + "元");
			viewHolder.tvDate.setText(jo.getString("orderCt"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvPhone;
		TextView tvMoney;
		TextView tvDate;
	}
}
