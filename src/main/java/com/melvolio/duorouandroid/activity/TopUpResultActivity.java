/*
 * Shows the outcome text passed in the result and detail extras, and restyles the continue button
 * as a retry when result contains the fail string resource.
 */
package com.melvolio.duorouandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;

public class TopUpResultActivity extends BaseActivity implements View.OnClickListener {

	private Button bContinue;
	private Button bBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_top_up_or_enchashment_result);

		super.onCreate(savedInstanceState);

		this.init();
	}

	private void init() {
		Intent intent = this.getIntent();
		String result = intent.getStringExtra("result");
		String detail = intent.getStringExtra("detail");

		TextView tvResult = (TextView) findViewById(R.id.tv_result);
		tvResult.setText(result);
		((TextView) findViewById(R.id.tv_detail)).setText(detail);
		bContinue = (Button) findViewById(R.id.b_continue);
		bContinue.setOnClickListener(this);
		bBack = (Button) findViewById(R.id.b_back);
		bBack.setOnClickListener(this);

		// Failure is detected only by this substring match, so result wording sent to this screen
		// must keep the fail text.
		if (result.contains(getString(R.string.fail))) {
			tvResult.setTextColor(this.getResources().getColor(
					R.color.anhong_b));
			bContinue.setText("返回重试");
			bContinue.setBackgroundResource(R.drawable.anhong_shixin_selector);
		}
	}

	/**
	 * Either button closes this screen; b_continue also opens a fresh TopUpActivity first, so a
	 * retry starts from the form again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_continue:// 返回重试
			this.startActivity(new Intent(this, TopUpActivity.class));
			break;

		default:
			break;
		}
		this.finish();
	}

}
