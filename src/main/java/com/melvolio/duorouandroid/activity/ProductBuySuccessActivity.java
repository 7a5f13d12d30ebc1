/*
 * Purchase-success screen that shows the income start date and the expected date, read from the
 * launching intent extras yieldStartDt and expireDt.
 */
package com.melvolio.duorouandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.Constants;

public class ProductBuySuccessActivity extends BaseActivity implements View.OnClickListener {
	private TextView	tvSeeIncomeDate, tvPredictDate;
	private Button		bCheckAsset, bBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_buy_success);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvSeeIncomeDate = (TextView) findViewById(R.id.tv_see_income_date);
		tvPredictDate = (TextView) findViewById(R.id.tv_predict_date);
		bCheckAsset = (Button) findViewById(R.id.b_1);
		bBack = (Button) findViewById(R.id.b_2);

		bCheckAsset.setOnClickListener(this);
		bBack.setOnClickListener(this);

		Intent intent = getIntent();
		tvSeeIncomeDate.setText(intent.getStringExtra("yieldStartDt"));
		// The expected date is followed by a fixed note of one to three working days.
		tvPredictDate.setText(new StringBuilder().append(intent.getStringExtra("expireDt")).append("（1-3个工作日）").toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_1:
			// Opens the wealth-management list and closes without setting a result, so the caller
			// receives the default RESULT_CANCELED.
			startActivity(new Intent(this,MyManageMoneyMattersActivity.class));
			finish();
			break;
		case R.id.b_2:
			// FINISH is the result code that PersonalCenterActivity answers by finishing too.
			setResult(Constants.FINISH);
			finish();
			break;			
		}		
	}
}
