/*
 * Shows either held or past assets in one container, switching between two fragments. The two text
 * tabs swap text and background colors when clicked. Creation places the held-assets fragment with
 * a replace, and later tab clicks go through switchContent, which hides one fragment and shows the
 * other. The history fragment starts loading data only the first time its tab is clicked.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.fragment.HistoryAssetFragment;
import com.melvolio.duorouandroid.fragment.HoldAssetFragment;

@SuppressLint("CommitTransaction")
public class MyManageMoneyMattersListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvHoldAsset;
	private TextView tvHistoryAsset;
	private FragmentManager fragmentManager;
	private HoldAssetFragment holdAssetFragment;
	private HistoryAssetFragment historyAssetFragment;
	/**
	 * True until the history tab is first clicked; after that, clicks no longer start a load.
	 */
	private boolean isInitHistory = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_manage_money_matters_list);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvHoldAsset = (TextView) findViewById(R.id.tv_hold_asset);
		tvHistoryAsset = (TextView) findViewById(R.id.tv_history_asset);
		tvHoldAsset.setOnClickListener(this);
		tvHistoryAsset.setOnClickListener(this);
		holdAssetFragment = new HoldAssetFragment();
		historyAssetFragment = new HistoryAssetFragment();
		fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Because replace adds the held-assets fragment here, switchContent later finds it added
		// and only shows it.
		fragmentTransaction.replace(R.id.ll_asset, holdAssetFragment);
		fragmentTransaction.commit();
	}

	/**
	 * The first switch to a fragment adds it, and later switches only hide and show. Neither
	 * fragment is recreated, so each keeps its state. A fragment hidden before it was ever added
	 * is shown as it is added.
	 */
	public void switchContent(final Fragment from, final Fragment to) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!to.isAdded()) {
			transaction.hide(from).add(R.id.ll_asset, to).show(to).commit();
		} else {
			transaction.hide(from).show(to).commit();
		}
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		switch (v.getId()) {
		case R.id.tv_hold_asset:
			tvHoldAsset.setTextColor(getResources().getColor(R.color.baise));
			tvHoldAsset.setBackgroundResource(R.color.zhuse);
			tvHistoryAsset.setTextColor(getResources().getColor(R.color.hui));
			tvHistoryAsset.setBackgroundResource(R.color.baise);
			// Tapping the held-assets tab when it is already showing still runs the same hide and
			// show. Hiding the history fragment before it is ever added is part of that path.
			switchContent(historyAssetFragment, holdAssetFragment);
			break;
		case R.id.tv_history_asset:
			tvHistoryAsset.setTextColor(getResources().getColor(R.color.baise));
			tvHistoryAsset.setBackgroundResource(R.color.zhuse);
			tvHoldAsset.setTextColor(getResources().getColor(R.color.hui));
			tvHoldAsset.setBackgroundResource(R.color.baise);
			switchContent(holdAssetFragment, historyAssetFragment);
			if (isInitHistory) {
				// commit only schedules the switch transaction, so startLoad can run before the
				// history fragment is attached.
				historyAssetFragment.startLoad(this);
				isInitHistory = false;
			}
			break;

		}
		fragmentTransaction.commit();
	}

}
