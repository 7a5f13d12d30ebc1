/*
 * Shows each Bank from the caller's list as a row with its name and its single-deposit and daily
 * deposit limits, reusing inflated rows through a ViewHolder stored as the view tag. The list
 * reference is kept, not copied, so getCount and getView read its current contents.
 */
package com.melvolio.duorouandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.entity.Bank;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter {

	private Context context;// 上下文
	private ArrayList<Bank> bankData;// 数据源
	private ViewHolder viewHolder;

	public BankListAdapter(Context context, ArrayList<Bank> bankData) {
		super();
		this.context = context;
		this.bankData = bankData;
	}

	@Override
	public int getCount() {
		return bankData.size();
	}

	@Override
	public Object getItem(int position) {
		return bankData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_bank_list_item,
					null);

			viewHolder = new ViewHolder();
			viewHolder.tvBankName = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			viewHolder.tvOnceMax = (TextView) convertView
					.findViewById(R.id.tv_once_max);
			viewHolder.tvEverydayMax = (TextView) convertView
					.findViewById(R.id.tv_everyday_max);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Bank bank = bankData.get(position);
		viewHolder.tvBankName.setText(bank.getBankName());
		// Appending the limit to a StringBuilder turns the value into its string form before it is
		// handed to setText.
		viewHolder.tvOnceMax.setText(new StringBuilder().append(bank.getMaxDepositAmountOnce()).toString());
		viewHolder.tvEverydayMax.setText(new StringBuilder().append(bank.getMaxDepositAmountPerDay()).toString());
		return convertView;
	}

	protected class ViewHolder {
		TextView tvBankName;
		TextView tvOnceMax;
		TextView tvEverydayMax;
	}
}
