/*
 * Drives the home product list. updateData clears and refills the list, and addData appends
 * further objects. getView binds the icon, name, status, expected yield, available money and the
 * cycle in days. It then picks one of three button states: a disabled countdown before a
 * recruiting product's sale time, an enabled join button, or a disabled button that shows the
 * status. The adapter is the button's click listener, and onClick reads the product id that
 * getView put in the button's tag to open ProductDetailActivity.
 */
package com.melvolio.duorouandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.activity.BaseActivity;
import com.melvolio.duorouandroid.activity.ProductDetailActivity;
import com.melvolio.duorouandroid.util.NumberUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 产品 长列表 Adapter
 */
public class ProductAdapter extends BaseAdapter implements
        android.view.View.OnClickListener {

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
	
	public ProductAdapter(Activity activity) {
		this.activity = activity;
		this.data = new ArrayList<JSONObject>();
	}
	
	public void updateData(JSONArray jsonArray) throws JSONException {
		data.clear();
		addData(jsonArray);
	}
	
	/**
	 * If an entry fails to parse, the entries before it stay appended and the exception
	 * propagates.
	 */
	public void addData(JSONArray jsonArray) throws JSONException {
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
		if(convertView == null) {
			convertView = View.inflate(activity, R.layout.fragment_product_item,
                    null);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tvNianHuaShouYi = (TextView) convertView.findViewById(R.id.tv_nian_hua_shou_yi_value);
			viewHolder.tvResidueMoneyValue = (TextView) convertView.findViewById(R.id.tv_residue_money_value);
			viewHolder.tvNumberOfDaysValue = (TextView) convertView.findViewById(R.id.tv_number_of_days_value);
			viewHolder.tvKeLieBian = (TextView) convertView.findViewById(R.id.tv_ke_lie_bian);
			viewHolder.tvKeBianXian = (TextView) convertView.findViewById(R.id.tv_ke_bian_xian);
			viewHolder.tvMaiJiuSong = (TextView) convertView.findViewById(R.id.tv_mai_jiu_song);
			viewHolder.bClick = (Button) convertView.findViewById(R.id.b_click);
			viewHolder.llThreeFlag = convertView.findViewById(R.id.ll_three_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			JSONObject jo = data.get(position);
			String url = jo.getString("icon");
			viewHolder.ivIcon.setTag(url);
			// 加载新的图片
            ((BaseActivity) activity).imgLoadUtil.findImg(url,
                    viewHolder.ivIcon);
			viewHolder.tvTitle.setText(jo.getString("name"));
			String status = jo.getString("status");
			viewHolder.tvStatus.setText(status);
			// The rate is multiplied by 100 to show a percentage number; no "%" is added here.
			viewHolder.tvNianHuaShouYi.setText(NumberUtil.format2(jo.getDouble("expectYieldRate")*100));
			viewHolder.tvResidueMoneyValue.setText(new StringBuilder().append(jo.getInt("availableMoney")).toString());
			// The cycle is shown already converted to days by getCycle.
			viewHolder.tvNumberOfDaysValue.setText(new StringBuilder().append(getCycle(jo)).toString());
			// Presence is tested on the whole serialized object, so "onSaleDt" appearing anywhere
			// in its text counts. A sale still to open takes precedence over the open-recruiting
			// branch; once its time has passed, the row is open.
			if(jo.toString().contains("onSaleDt") && status.contains("招募") && jo.getLong("onSaleDt") > System.currentTimeMillis()){//开抢时间未到且产品为招募中
				long onSaleDt = jo.getLong("onSaleDt");
				// A disabled button does not respond to clicks, so this branch sets no id tag or
				// listener.
				viewHolder.bClick.setEnabled(false);
				viewHolder.bClick.setAlpha(0.5f);
				viewHolder.bClick.setBackgroundResource(R.drawable.sure_button_no_circular_bead_selector);
				viewHolder.bClick.setText(getButtonText(onSaleDt));
				Log.i("gui", new StringBuilder().append(onSaleDt).toString());
			}else if(status.contains("招募")){//招募中
				viewHolder.bClick.setEnabled(true);
				viewHolder.bClick.setAlpha(1f);
				viewHolder.bClick.setBackgroundResource(R.drawable.sure_button_no_circular_bead_selector);
				// onClick casts this tag to Integer, so the tag must be the int id read here.
				viewHolder.bClick.setTag(jo.getInt("id"));
				viewHolder.bClick.setOnClickListener(this);
				viewHolder.bClick.setText("立即加入");
			}else{//其他不可用状态
				viewHolder.bClick.setEnabled(false);
				viewHolder.bClick.setAlpha(0.5f);
				viewHolder.bClick.setBackgroundResource(R.color.hui);
				viewHolder.bClick.setText(status);
			}
			boolean isfissionable = jo.getBoolean("isFissionable");
			boolean isdonable = jo.getBoolean("isDonable");
			// The flag container is shown only when at least one flag is true, and each of the two
			// flags inside is then toggled on its own; tvKeBianXian is never changed here.
			if(isfissionable || isdonable){
				viewHolder.llThreeFlag.setVisibility(View.VISIBLE);
				if(isfissionable){
					viewHolder.tvKeLieBian.setVisibility(View.VISIBLE);
				}else {
					viewHolder.tvKeLieBian.setVisibility(View.GONE);
				}
				if(isdonable){
					viewHolder.tvMaiJiuSong.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tvMaiJiuSong.setVisibility(View.GONE);
				}
			}else{
				viewHolder.llThreeFlag.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Converts the cycle into days using 365 per year and 30 per month, leaving any other unit as
	 * given; for example, 3 with unit "M" gives 90.
	 */
	private int getCycle(JSONObject jo) throws JSONException{
		int numberOfDays = jo.getInt("cycle");
		String unit = jo.getString("cycleUnit");
		if(unit.equals("Y")){
			numberOfDays = numberOfDays * 365;
		}else if (unit.equals("M")) {
			numberOfDays = numberOfDays * 30;
		}
		return numberOfDays;
	}
	
	/**
	 * Builds the countdown label from the time left. For example, 90,061,000 ms gives 1 day,
	 * remainder 3,661,000 gives 1 hour, and remainder 61,000 gives 1 minute; the seconds are
	 * computed but left out of the text.
	 */
	private String getButtonText(long onSaleDt){
		String btntext = "立即加入";
		Calendar c = Calendar.getInstance();
	    long currentMillis = c.getTimeInMillis();
	    c.setTimeInMillis(onSaleDt);
	    Log.w("gui", "开始日期： "+c.get(Calendar.YEAR)+":"+(c.get(Calendar.MONTH)+1)+":"+c.get(Calendar.DAY_OF_MONTH)
	    		+" / "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+":"+c.get(Calendar.SECOND));
		// The current time is read again here, so if the sale time has passed since getView's
		// check, the default join text is returned for the disabled button.
		if(onSaleDt > currentMillis) {//时间差格式
	        // 1000*24*60*60 is evaluated in int arithmetic as 86,400,000, which fits within int
	        // range.
	        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
	        long nh = 1000 * 60 * 60;// 一小时的毫秒数
	        long nm = 1000 * 60;// 一分钟的毫秒数
	        long ns = 1000;// 一秒钟的毫秒数
	        long diff = onSaleDt - currentMillis;
	        // 计算差多少天
	        long day = diff / nd;
	        // 计算差多少小时
	        long hour = diff % nd / nh;
	        // 计算差多少分钟
	        long min = diff % nd % nh / nm;
	        // 计算差多少秒//输出结果
	        long remainSeconds = diff % nd % nh % nm / ns;
	        btntext = new StringBuilder().append(day).append("天").append(hour).append("小时").append(min).append("分钟后开抢").toString();
		}
		return btntext;
	}
    
    class ViewHolder {  
    	ImageView ivIcon;
    	TextView tvTitle;
    	TextView tvStatus;
		TextView tvNianHuaShouYi;
		TextView tvResidueMoneyValue;
		TextView tvNumberOfDaysValue;
		TextView tvKeLieBian;
		TextView tvKeBianXian;
		TextView tvMaiJiuSong;
		Button bClick;
		View llThreeFlag;
    }

    @Override
    public void onClick(View v) {
        // The id comes from the tag set in the enabled branch of getView, which is the only branch
        // that registers this listener.
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("id", (Integer) v.getTag());
        activity.startActivity(intent);
    }

}
