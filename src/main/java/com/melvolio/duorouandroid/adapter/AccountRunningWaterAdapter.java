/*
 * Groups account transaction records into month sections for an expandable list and binds each
 * record's operation, signed and coloured amount, time and status into recycled rows. The month
 * key comes from DateUtil.getMonthForRunningWater applied to "createdDt". The list groups keeps
 * the months in first-seen order, and data maps each month to its records. The two must stay in
 * step because every getter looks a group's records up through its groups entry. updateData clears
 * both before appending, while addData only appends.
 */
package com.melvolio.duorouandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.DateUtil;
import com.melvolio.duorouandroid.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRunningWaterAdapter extends BaseExpandableListAdapter {
	
	private Context context;

	/**
	 * Shared holder field that is overwritten on every group bind, so it only refers to the
	 * current row inside one getGroupView call.
	 */
	ViewHolderGroup viewHolderGroup;
	
	ViewHolderChild viewHolderChild;
	
	/**
	 * Section order for the list; holds one entry per distinct month key.
	 */
	private ArrayList<String> groups;
	
	private HashMap<String, ArrayList<JSONObject>> data;
	
	public AccountRunningWaterAdapter(Context context) {
		this.context = context;
		groups = new ArrayList<String>();
		data = new HashMap<String, ArrayList<JSONObject>>();
	}
	
	/**
	 * If a record fails to parse partway through, the records before it stay added and the
	 * exception propagates.
	 */
	public void updateData(JSONArray jsonArray) throws JSONException {
		groups.clear();
		data.clear();
		addData(jsonArray);
	}
	
	public void addData(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// Records join a month by key rather than by position, so months arriving A, B, A give
			// two groups, with A holding two records.
			String monthStr = DateUtil.getMonthForRunningWater(jsonObject.getLong("createdDt"));
			ArrayList<JSONObject> arrayList = data.get(monthStr);
			// A month with no list yet is new, so it is appended to groups here and nowhere else;
			// every group therefore has at least one record.
			if(arrayList == null) {
				groups.add(monthStr);
				arrayList = new ArrayList<JSONObject>();
			}
			arrayList.add(jsonObject);
			// Stores a newly created list; for a month already present it re-puts the same list.
			data.put(monthStr, arrayList);
		}
	}
	
	public ArrayList<String> getGroups() {
		return groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups because they are only the index within the group, which
		// hasStableIds returning false allows.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_running_water_group, null);
			viewHolderGroup = new ViewHolderGroup();
			viewHolderGroup.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
			viewHolderGroup.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
			convertView.setTag(viewHolderGroup);
		} else {
			viewHolderGroup = (ViewHolderGroup) convertView.getTag();
		}
		viewHolderGroup.tvMonth.setText(groups.get(groupPosition));
		// The unit text is cleared in the other branch because a recycled header view may still
		// show it from a first-group bind.
		if(groupPosition == 0) {
			//所有第一个才显示货币单位
			viewHolderGroup.tvUnit.setText("(元)");
		} else {
			viewHolderGroup.tvUnit.setText("");
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.account_running_water_item, null);
			viewHolderChild = new ViewHolderChild();
			viewHolderChild.tvOperate = (TextView) convertView.findViewById(R.id.tv_operate);
			viewHolderChild.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolderChild.tvDateTime = (TextView) convertView.findViewById(R.id.tv_date_time);
			viewHolderChild.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			viewHolderChild.vLine = convertView.findViewById(R.id.v_line);
			convertView.setTag(viewHolderChild);
		} else {
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}
		try {
			JSONObject jo = data.get(groups.get(groupPosition)).get(childPosition);
			String operate = jo.getString("operation");
			String format2 = NumberUtil.format2(jo.getDouble("money"));
			// Keywords are tested in this order and the first substring match decides. The first
			// two branches remove any minus sign from the formatted amount and add their own "- "
			// or "+ " prefix. The frozen and default branches show the formatted value unchanged.
			if(operate.contains("提现") || operate.contains("解冻")){
				//负值显示橙红色
				viewHolderChild.tvMoney.setTextColor(context.getResources().getColor(R.color.anniuse));
				viewHolderChild.tvMoney.setText("- " + format2.replace("-", ""));
			} else if(operate.contains("充值") || operate.contains("返现") || operate.contains("到期")) {
				//正值显示蓝色
				viewHolderChild.tvMoney.setTextColor(context.getResources().getColor(R.color.lanse));
				viewHolderChild.tvMoney.setText("+ " + format2.replace("-", ""));
			} else if(operate.contains("冻结")) {
				//冻结金额显示灰色
				viewHolderChild.tvMoney.setTextColor(context.getResources().getColor(R.color.hui));
				viewHolderChild.tvMoney.setText(format2);
			} else {
				//默认按负值显示
				viewHolderChild.tvMoney.setTextColor(context.getResources().getColor(R.color.anniuse));
				viewHolderChild.tvMoney.setText(format2);
			}
			viewHolderChild.tvOperate.setText(operate);
			viewHolderChild.tvDateTime.setText(DateUtil.getMonthToSecond(jo.getLong("createdDt")));
			String state = jo.getString("status");
			// Status is compared with localized string resources; any value other than the
			// in-progress or fail strings is shown as complete.
			if(state.equals(context.getString(R.string.ing))) {
				state = context.getString(R.string.being_processed);
				viewHolderChild.tvState.setTextColor(context.getResources()
						.getColor(R.color.hui));
			} else if(state.equals(context.getString(R.string.fail))) {
				state = context.getString(R.string.fail);
				viewHolderChild.tvState.setTextColor(context.getResources().getColor(R.color.anhong_b));
			} else {
				state = context.getString(R.string.complete);
				viewHolderChild.tvState.setTextColor(context.getResources()
						.getColor(R.color.hui));
			}
			viewHolderChild.tvState.setText(state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Hides the divider under the last record of each group; INVISIBLE keeps the line's space
		// in the layout.
		if(childPosition == data.get(groups.get(groupPosition)).size()-1) {
			viewHolderChild.vLine.setVisibility(View.INVISIBLE);
		} else {
			viewHolderChild.vLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class ViewHolderGroup {
		TextView tvMonth;
		TextView tvUnit;
	}

	class ViewHolderChild {
		TextView tvOperate;
		TextView tvMoney;
		TextView tvDateTime;
		TextView tvState;
		View vLine;
	}
	
}
