/*
 * Shows the outcome of a withdrawal passed in through the "result" and "detail" extras and lets
 * the user leave the screen. When the result text contains the R.string.fail text, the title takes
 * a red-toned colour and the continue button becomes a retry button. Either button then closes
 * this screen, and continue first opens EnchashmentActivity.
 */
package com.melvolio.duorouandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;

public class EnchashmentResultActivity extends BaseActivity implements View.OnClickListener
{
	private Button bContinue;
	private Button bBack;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_top_up_or_enchashment_result);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init()
	{
		Intent intent = getIntent();
		String result = intent.getStringExtra("result");// 提现结果
		String detail = intent.getStringExtra("detail");// 结果说明
		TextView tvResult = (TextView) findViewById(R.id.tv_result);
		tvResult.setText(result);
		TextView tvDetail = (TextView) findViewById(R.id.tv_detail);
		tvDetail.setText(detail);
		bContinue = (Button) findViewById(R.id.b_continue);
		bContinue.setOnClickListener(this);
		bBack = (Button) findViewById(R.id.b_back);
		bBack.setOnClickListener(this);
		// The "result" extra must be present, because a missing extra gives null and contains
		// would throw here.
		if (result.contains(getString(R.string.fail)))
		{// 失败的样式
			tvResult.setTextColor(getResources().getColor(R.color.anhong_b));
			bContinue.setText("返回重试");
			bContinue.setBackgroundResource(R.drawable.anhong_shixin_selector);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.b_continue:
			startActivity(new Intent(this, EnchashmentActivity.class));
			break;
		default:
			break;
		}
		// This line runs for every click, so the back button needs no case of its own to close the
		// screen.
		finish();
	}
}
