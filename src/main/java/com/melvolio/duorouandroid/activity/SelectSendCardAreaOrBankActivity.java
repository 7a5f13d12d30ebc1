/*
 * One list screen serves two pickers: the mode decides whether rows come from the send_card_areas
 * string array or from the BankInfo list passed in the "bankInfos" extra. In both cases a names
 * list is built in the same order as the backing list. A tapped row's position therefore indexes
 * straight into areas or bankInfos.
 */
package com.melvolio.duorouandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.entity.BankInfo;
import com.melvolio.duorouandroid.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择开卡地区或开卡银行: the "skip_flag" extra says which list to show; the chosen city name
 * (a String) or bank (a BankInfo) goes back as "result" with result code 1000000.
 */
public class SelectSendCardAreaOrBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * True only when skip_flag equals the select_send_card_area string; any other value, or none,
	 * selects the bank list.
	 */
	private boolean isArea;
	private ArrayList<String> areas;
	private ArrayList<BankInfo> bankInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_send_card_area_or_bank);
		super.onCreate(savedInstanceState);
		String skipFlag = getIntent().getStringExtra("skip_flag");
		((TextView) findViewById(R.id.tv_title)).setText(skipFlag);
		isArea = getString(R.string.select_send_card_area).equals(skipFlag);

		ArrayList<String> names = new ArrayList<String>();
		if (isArea) {
			areas = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.send_card_areas)));
			names.addAll(areas);
		} else {
			bankInfos = getIntent().getParcelableArrayListExtra("bankInfos");
			// A missing extra becomes an empty list, so the screen shows no rows and the loop
			// below still runs.
			if (bankInfos == null) {
				bankInfos = new ArrayList<BankInfo>();
			}
			for (BankInfo bankInfo : bankInfos) {
				names.add(bankInfo.getName());
			}
		}
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		if (isArea) {
			intent.putExtra("result", areas.get(position));
		} else {
			intent.putExtra("result", bankInfos.get(position));
		}
		// The "result" extra is a String in area mode and a parcelled BankInfo in bank mode, so
		// the caller reads it according to the mode it started.
		setResult(Constants.SUCCESS, intent);
		finish();
	}
}
