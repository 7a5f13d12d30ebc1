/*
 * Product detail screen: the icon, name, yield, term, expiry date and type are all copied from
 * extras of the launching intent. Tapping the contract row opens WebViewPublicActivity with the
 * pdtContract extra as its content.
 */
package com.melvolio.duorouandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;

public class ProductInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView	ivIcon;
	private TextView tvName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product_info);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		String url = intent.getStringExtra("pdtIcon");
		// The icon URL is stored as the view tag before imgLoadUtil loads it.
		ivIcon.setTag(url);
		imgLoadUtil.findImg(url, ivIcon);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(intent.getStringExtra("pdtName"));

		((TextView) findViewById(R.id.tv_expect_annual_yield_value)).setText(intent.getStringExtra("expectYieldRate"));
		((TextView) findViewById(R.id.tv_product_deadline_value)).setText(intent.getStringExtra("pdtCycle"));
		((TextView) findViewById(R.id.tv_product_expiring_date_value)).setText(intent.getStringExtra("expireDt"));
		((TextView) findViewById(R.id.tv_product_type_value)).setText(intent.getStringExtra("pdtType"));

		findViewById(R.id.iv_question_mark).setOnClickListener(this);
		findViewById(R.id.rl_product_compact).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_product_compact:
			Intent intent = new Intent(this, WebViewPublicActivity.class);
			intent.putExtra("title", "产品合同");
			intent.putExtra("content", getIntent().getStringExtra("pdtContract"));
			// The text size is derived from the name's pixel size: at 48 px, 48/16 is 3, so 13.0f
			// is passed, and larger name text gives a smaller value.
			intent.putExtra("webTextSize", 16.0f - tvName.getTextSize()/16.0f);
			startActivity(intent);
			break;		
		}
	}
}
