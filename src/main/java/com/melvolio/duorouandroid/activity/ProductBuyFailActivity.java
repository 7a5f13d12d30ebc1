/*
 * Purchase-failure screen whose clicked handler closes it for any view; only b_back_home first
 * sets Constants.FINISH as the result, and other views leave the default result.
 */
package com.melvolio.duorouandroid.activity;

import android.os.Bundle;
import android.view.View;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.Constants;

/**
 * 购买失败界面
 */
public class ProductBuyFailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_buy_fail);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 控件的点击事件响应
	 */
	public void clicked(View view) {
		switch (view.getId()) {
		case R.id.b_back_home:
			setResult(Constants.FINISH);
			break;
		}
		finish();
	}
}
