/*
 * Detail page for one investment in the user's assets. It fetches the record for the "id" extra
 * with the user's token, showing a progress dialog and keeping the main body hidden until a reply
 * containing the ok string arrives. The parsed reply is stored in jsonObject. initData then
 * relabels the shared prompt and value views according to the record's status. Tapping the product
 * row reads the same jsonObject to build the extras for ProductInfoActivity.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资产 - 投资详情
 */
public class AssetDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Generic label and value slots; their text and meaning depend on which status branch initData
	 * takes.
	 */
	private TextView tvPrompt1,tvPrompt2, tvPrompt3, tvPrompt4, tvPrompt5, tvPrompt6, tvPrompt7,tvValue1, tvValue3, tvValue4, tvValue5, tvValue6, tvValueOrKey;// 提示与值      
	private Dialog dialogLoad;
	private ImageView ivIcon;//产品图标
	private TextView tvName;//产品名称
	private View svPeriphery;//页面主体，数据加载后显示
	private View rlProductInfo;//产品信息
	/**
	 * Assigned only after an ok reply; both initData and onClick read from it.
	 */
	private JSONObject jsonObject;//详情数据
	private Button bFission;//产品分裂
	private View vCenterSundryMoney;//中间金额部位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_asset_detail);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		svPeriphery = findViewById(R.id.sv_periphery);
		rlProductInfo = findViewById(R.id.rl_product_info);
		tvPrompt1 = (TextView) findViewById(R.id.tv_prompt_1);
		tvPrompt2 = (TextView) findViewById(R.id.tv_prompt_2);
		tvPrompt3 = (TextView) findViewById(R.id.tv_prompt_3);
		tvPrompt4 = (TextView) findViewById(R.id.tv_prompt_4);
		tvPrompt5 = (TextView) findViewById(R.id.tv_prompt_5);
		tvPrompt6 = (TextView) findViewById(R.id.tv_prompt_6);
		tvPrompt7 = (TextView) findViewById(R.id.tv_prompt_7);
		tvValue1 = (TextView) findViewById(R.id.tv_value_1);
		tvValueOrKey = (TextView) findViewById(R.id.tv_value_or_key);
		tvValue3 = (TextView) findViewById(R.id.tv_value_3);
		tvValue4 = (TextView) findViewById(R.id.tv_value_4);
		tvValue5 = (TextView) findViewById(R.id.tv_value_5);
		tvValue6 = (TextView) findViewById(R.id.tv_value_6);
		ivIcon = (ImageView) findViewById(R.id.iv_icon);
		tvName = (TextView) findViewById(R.id.tv_name);
		bFission = (Button) findViewById(R.id.b_fission);
		vCenterSundryMoney = findViewById(R.id.ll_center_sundry_money);
		
		// Body stays hidden until requestData gets an ok reply.
		svPeriphery.setVisibility(View.GONE);
		rlProductInfo.setOnClickListener(this);
		requestData();
	}

	/**
	 * 访问网络请求数据
	 */
	private void requestData() {
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		// The id defaults to 1 when the caller passes no "id" extra.
		int productId = getIntent().getIntExtra("id", 1);
		String url = Constants.URL_ASSET_DETAIL
				+ "&userAccessToken=" + userAccessToken
				+"&id="+productId;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				
				if(content.contains(getString(R.string.ok))){
					try {
						// The body is made visible before parsing, so it appears even if a later
						// getter in initData throws.
						svPeriphery.setVisibility(View.VISIBLE);
						
						jsonObject = new JSONObject(content);
						
						initData();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					CorrespondingResponseUtil.isCorrespondingResponse(AssetDetailActivity.this, content);
				}				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);				
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(AssetDetailActivity.this, content);
			}
		});		
	}
	
	/**
	 * 根据响应结果设置页面
	 */
	private void initData() throws JSONException{
		// The fission button shows only when the caller passes isFissionable=true.
		boolean isFissionable = getIntent().getBooleanExtra("isFissionable", false);
		if(!isFissionable){
			bFission.setVisibility(View.GONE);
		}
		
		//图标
		String url = jsonObject.getString("pdtIcon");
		// The URL is set as the view's tag and also passed to imgLoadUtil.findImg.
		ivIcon.setTag(url);
		imgLoadUtil.findImg(url, ivIcon);
		//标题
		tvName.setText(jsonObject.getString("pdtName"));
		
		// The branches cover "unconfirm", "confirmed", "finish", "failed" and "refunded". "failed"
		// and any other value keep the layout's own texts.
		String status = jsonObject.getString("status");
		if(status.equals("unconfirm")){
			tvPrompt1.setText("交易确认中");
			tvPrompt1.setTextColor(getResources().getColor(R.color.anniuse));
			tvPrompt2.setText("产品到期后本金与收益自动转入零钱包账户中");
			tvPrompt3.setText("购买金额(元)");
			tvValue1.setText(jsonObject.getString("buyMoney"));
			// Before confirmation only the purchase amount is shown, so the middle money block is
			// hidden.
			vCenterSundryMoney.setVisibility(View.GONE);
		}else if(status.equals("confirmed")){
			String expireDt = jsonObject.getString("expireDt");
			tvPrompt1.setText("起息中（"+expireDt+"到期）");
			tvPrompt1.setTextColor(getResources().getColor(R.color.anniuse));
			tvPrompt2.setText("产品到期后本金与收益自动转入零钱包账户中");
			tvPrompt3.setText("累计收益");
			// Numbers are read as doubles and formatted by NumberUtil.format2 before display.
			tvValue1.setText(NumberUtil.format2(jsonObject.getDouble("yield")));
			tvValueOrKey.setText("昨日收益："+NumberUtil.format2(jsonObject.getDouble("yesterdayYield"))+"元");
			tvPrompt4.setText("持有金额(元)");
			tvPrompt5.setText("购买金额(元)");
			tvPrompt6.setText("预计到期可获(元)");
			tvPrompt7.setText("已赎金额(元)");
			// The holding and purchase slots both show buyMoney, and the redeemed slot is fixed at
			// "0.00".
			tvValue3.setText(NumberUtil.format2(jsonObject.getDouble("buyMoney")));
			tvValue4.setText(NumberUtil.format2(jsonObject.getDouble("buyMoney")));
			tvValue5.setText(NumberUtil.format2(jsonObject.getDouble("expectAmount")));
			tvValue6.setText("0.00");
		}else if(status.equals("finish")){
			tvPrompt1.setText("到期处理中");
			tvPrompt1.setTextColor(getResources().getColor(R.color.anniuse));
			tvPrompt2.setText("已到期，资金将于1~3个工作日划入零钱包账户");
			tvPrompt3.setVisibility(View.GONE);
			// Once finished, the headline value is expectAmount, labelled as the estimated amount
			// to arrive.
			tvValue1.setText(NumberUtil.format2(jsonObject.getDouble("expectAmount")));
			tvValueOrKey.setText("预估到账金额(元)");
			tvPrompt4.setText("累计收益(元)");
			tvPrompt5.setText("持有金额(元)");
			tvPrompt6.setText("购买金额(元)");
			tvPrompt7.setText("已赎金额(元)");
			tvValue3.setText(NumberUtil.format2(jsonObject.getDouble("yield")));
			tvValue4.setText(NumberUtil.format2(jsonObject.getDouble("buyMoney")));
			tvValue5.setText(NumberUtil.format2(jsonObject.getDouble("buyMoney")));
			tvValue6.setText("0.00");
		}else if(status.equals("failed")){
			// 失败状态不更新页面内容
		}else if(status.equals("refunded")){
			tvPrompt1.setText("已到期");
			tvPrompt1.setTextColor(getResources().getColor(R.color.hui));
			tvPrompt2.setText("产品到期后本金与收益自动转入零钱包账户中");
			tvPrompt3.setVisibility(View.GONE);
			// Once refunded, the headline is the actual amount. Holding is "0.00", and purchase
			// and redeemed both show buyMoney.
			tvValue1.setText(NumberUtil.format2(jsonObject.getDouble("amount")));
			tvValueOrKey.setText("实际到账金额(元)");
			tvPrompt4.setText("累计收益(元)");
			tvPrompt5.setText("持有金额(元)");
			tvPrompt6.setText("购买金额(元)");
			tvPrompt7.setText("已赎金额(元)");
			tvValue3.setText(NumberUtil.format2(jsonObject.getDouble("yield")));
			tvValue4.setText("0.00");
			tvValue5.setText(NumberUtil.format2(jsonObject.getDouble("buyMoney")));
			tvValue6.setText(NumberUtil.format2(jsonObject.getDouble("buyMoney")));
		}		
	}
	
	/**
	 * Converts the cycle unit letter into a Chinese suffix: pdtCycle "6" with unit "M" gives
	 * "6个月". An unknown unit is appended unchanged, so unit "W" gives "6W".
	 */
	private String getCycle(JSONObject jo) throws JSONException{
		//产品周期单位，结果为：Y-年，M-月，D-天
		String captionY = jo.getString("pdtCycleUnit");
		
		if(captionY.equals("Y")){
			captionY = "年";
		}else if(captionY.equals("M")){
			captionY = "个月";
		}else if(captionY.equals("D")){
			captionY = "天";
		}
		
		return jo.getString("pdtCycle") + captionY;
	}

	// 产品详情跳转
	@Override
	public void onClick(View v) {
		// Each extra is added in order. A JSONException stops the rest, but the activity is still
		// started with the extras added so far.
		Intent intent = new Intent(AssetDetailActivity.this, ProductInfoActivity.class);
		try {
			intent.putExtra("pdtIcon", jsonObject.getString("pdtIcon"));
			intent.putExtra("pdtName", jsonObject.getString("pdtName"));
			// The rate is multiplied by 100 before formatting: 0.065 becomes 6.5, which is then
			// formatted and given a "%".
			intent.putExtra("expectYieldRate", NumberUtil.format2(jsonObject.getDouble("expectYieldRate")*100)+"%");
			intent.putExtra("pdtCycle", getCycle(jsonObject));	
			// Checks whether the key is present by searching the serialized JSON text; when it is
			// absent, the placeholder "确认中" is sent instead.
			if(jsonObject.toString().contains("expireDt")){
				intent.putExtra("expireDt", jsonObject.getString("expireDt"));
			}else{
				intent.putExtra("expireDt", "确认中");
			}			
			intent.putExtra("pdtType", jsonObject.getString("pdtType"));
			intent.putExtra("pdtContract", jsonObject.getString("pdtContract"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(intent);
	}
}
