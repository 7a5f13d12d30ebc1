/*
 * Lists the objects in the "elements" array of a JSON response, one row each. A row shows the
 * amount, the promised rate as a percentage, the interest period, a description and a
 * RoundProgressBar styled by "stateCode". The array is read once in the constructor, and no method
 * replaces it later.
 */
package com.melvolio.duorouandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.NumberUtil;
import com.melvolio.duorouandroid.view.RoundProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceMoneyAdapter extends BaseAdapter {

    private Context context;
    private JSONArray jsonArray;
    
    /**
     * 行 布局
     */
    ViewHolder viewHolder;
	
    /**
     * Throws JSONException when "elements" is absent or is not an array, so no adapter is built
     * from such a response.
     */
    public ExperienceMoneyAdapter(Context context, JSONObject json) throws JSONException {
        this.context = context;
        jsonArray = json.getJSONArray("elements");
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
    	// Returns null when the entry at this position cannot be read as a JSON object.
    	JSONObject jsonObject = null;
		try {
			jsonObject = jsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if(convertView == null) {
			convertView = View.inflate(context, R.layout.view_experience_money_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tvAnnualYield = (TextView) convertView.findViewById(R.id.tv_annual_yield);
			viewHolder.tvBearInterestCycle = (TextView) convertView.findViewById(R.id.tv_bear_interest_cycle);
			viewHolder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
			viewHolder.rpb = (RoundProgressBar) convertView.findViewById(R.id.rpb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
    	try {
    		JSONObject jo = jsonArray.getJSONObject(position);
			viewHolder.tvMoney.setText(NumberUtil.format2(jo.getDouble("amount")));
	    	// promiseRate is a fraction scaled by 100, so 0.08 is formatted as 8 and then "%" is
	    	// appended.
	    	viewHolder.tvAnnualYield.setText(new StringBuilder().append(NumberUtil.format2(jo.getDouble("promiseRate")*100)).append("%").toString());
	    	// Every hyphen inside the two dates becomes a dot, which leaves the " - " between
	    	// start and end as the only hyphen.
	    	viewHolder.tvBearInterestCycle.setText("生息周期: "+(jo.getString("startDt")).replace("-", ".") + " - " + (jo.getString("endDt")).replace("-", "."));
			viewHolder.tvDescribe.setText(jo.getString("desc"));
			updateForState(viewHolder.rpb, jo.getString("stateCode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return convertView;
    }
    
    /**
     * The three known codes each set colours, a fixed progress value and a label; "normal" always
     * shows 80 rather than a computed share. Any other code leaves the bar as the recycled row
     * last drew it.
     */
    private void updateForState(RoundProgressBar rpb, String statecode) {
    	if(statecode.equals("normal")) {//生息中
    		rpb.setCricleColor(context.getResources().getColor(R.color.bgse));
    		rpb.setCricleProgressColor(context.getResources().getColor(R.color.hongse));
    		rpb.setProgress(80);
    		rpb.setText("生息中");
    		rpb.setTextColor(context.getResources().getColor(R.color.hongse));
		} else if(statecode.equals("expired")) {//到期
			rpb.setCricleColor(context.getResources().getColor(R.color.bgse));
			rpb.setCricleProgressColor(context.getResources().getColor(R.color.anniuse));
			rpb.setProgress(100);
			rpb.setText("结息中");
			rpb.setTextColor(context.getResources().getColor(R.color.anniuse));
		} else if(statecode.equals("paid")) {//已付息
			rpb.setCricleColor(context.getResources().getColor(R.color.bgse));
			rpb.setCricleProgressColor(context.getResources().getColor(R.color.hui));
			rpb.setProgress(100);
			rpb.setText("已结息");
			rpb.setTextColor(context.getResources().getColor(R.color.hui));
		}
    }
    
    class ViewHolder {  
    	TextView tvMoney;
		TextView tvAnnualYield;
		TextView tvBearInterestCycle;
		TextView tvDescribe;
		RoundProgressBar rpb;
    }

}
