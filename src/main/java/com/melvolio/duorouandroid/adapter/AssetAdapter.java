/*
 * Binds a list of held-asset JSON objects to recycled rows. Each row shows the icon loaded by URL
 * through the hosting activity's imgLoadUtil, the product name, yield and bought amount formatted
 * by NumberUtil.format2, and a status code turned into display text. The activity must be a
 * BaseActivity because getView casts it to reach the image loader.
 */
package com.melvolio.duorouandroid.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.activity.BaseActivity;
import com.melvolio.duorouandroid.util.NumberUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产页 长列表 Adapter
 */
public class AssetAdapter extends BaseAdapter {

    /**
     * 当前activity实例
     */
	private Activity activity;
	
	/**
	 * listview 数据集
	 */
	private ArrayList<JSONObject> data;
	
	/**
	 * 行 布局
	 */
	ViewHolder viewHolder;
	
	public AssetAdapter(Activity activity) {
		this.activity = activity;
		this.data = new ArrayList<JSONObject>();
	}
	
	/**
	 * Keeps the caller's list reference instead of copying, so later changes by the caller show
	 * through; this method does not notify the list view itself.
	 */
	public void updateData(ArrayList<JSONObject> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}
	
	public ArrayList<JSONObject> getData() {
		return data;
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
		if(convertView == null) {
			convertView = View.inflate(activity, R.layout.view_asset_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tvAccumulatedIncomeValue = (TextView) convertView.findViewById(R.id.tv_accumulated_income_value);
			viewHolder.tvHoldMoneyValue = (TextView) convertView.findViewById(R.id.tv_hold_money_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject jo = data.get(position);
			String url = jo.getString("pdtIcon");
			// The tag is reset on every bind, so a recycled icon view always carries the URL of
			// the row it currently shows.
			viewHolder.ivIcon.setTag(url);
			// 加载新的图片
			((BaseActivity)activity).imgLoadUtil.findImg(url,
                    viewHolder.ivIcon);
			viewHolder.tvTitle.setText(jo.getString("pdtName"));
			viewHolder.tvAccumulatedIncomeValue.setText(NumberUtil.format2(jo.getDouble("yield")));
			viewHolder.tvHoldMoneyValue.setText(NumberUtil.format2(jo.getDouble("buyMoney")));
			String status = jo.getString("status");
			// The status code is mapped to text; "confirmed" builds a days-left label from
			// "remainDays", and an unrecognised code is shown as received.
			if(status.equals("unconfirm")){
				status = "确认中";
			}else if(status.equals("confirmed")){
				status = "还剩" + jo.getInt("remainDays") + "天";
			}else if(status.equals("finish")){
				status = "到期处理中";
			}else if(status.equals("failed")){
				status = "购买失败";
			}else if(status.equals("refunded")){
				status = "已到期";
			}
			viewHolder.tvStatus.setText(status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
    
    class ViewHolder {  
    	ImageView ivIcon;
    	TextView tvTitle;
    	TextView tvStatus;
    	TextView tvAccumulatedIncomeValue;
		TextView tvHoldMoneyValue;
    }

}
