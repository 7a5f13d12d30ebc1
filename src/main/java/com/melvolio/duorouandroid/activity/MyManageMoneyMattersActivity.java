/*
 * Shows the user's asset summary: yesterday's earnings, held assets, total past earnings and the
 * amount expected at maturity. The data is fetched once, when the activity is created, using the
 * stored access token. The JSON is shown only if the response body contains "OK"; any other body,
 * and any failure, is passed to CorrespondingResponseUtil. The eye icon hides or reveals the
 * amounts behind two cover images and saves the choice under "isAssetMoneyHide", which initData
 * applies after loading. Tapping the held-assets row opens the asset list activity.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class MyManageMoneyMattersActivity extends BaseActivity implements
		View.OnClickListener {
	private View rlHoldAsset;
	private TextView tvYesterdayEarningsValue;// 昨日收益
	private TextView tvHoldAssetValue;// 持有资产
	private TextView tvHistoryAccumulatedIncome;// 历史累计收益
	private ImageView ivEye;
	private ImageView ivCoverMoney1;
	private ImageView ivCoverMoney2;
	private TextView tvPredictExpireObtainMoney;// 到期
	/**
	 * Null until a response has been parsed. The eye toggle reads it to rebuild the
	 * expected-amount text when amounts are revealed.
	 */
	private JSONObject jo;
	private TextView tvFissionExperienceGoldPrompt;
	/**
	 * Holds the progress dialog for the request, so either callback can dismiss it.
	 */
	private Dialog dialogLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_manage_money_matters);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		rlHoldAsset = findViewById(R.id.rl_hold_asset);
		tvYesterdayEarningsValue = (TextView) findViewById(R.id.tv_yesterday_earnings_value);
		tvHoldAssetValue = (TextView) findViewById(R.id.tv_hold_asset_value);
		tvHistoryAccumulatedIncome = (TextView) findViewById(R.id.tv_history_accumulated_income);
		tvFissionExperienceGoldPrompt=(TextView)findViewById(R.id.tv_fission_experience_gold_prompt);
		tvPredictExpireObtainMoney = (TextView) findViewById(R.id.tv_predict_expire_obtain_money);
		ivEye = (ImageView) findViewById(R.id.iv_eye);
		ivCoverMoney1 = (ImageView) findViewById(R.id.iv_cover_money_1);
		ivCoverMoney2 = (ImageView) findViewById(R.id.iv_cover_money_2);

		ivEye.setOnClickListener(this);
		rlHoldAsset.setOnClickListener(this);

		requestData();
	}

	private void requestData() {
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String url = Constants.URL_ASSET_ACCOUNT + "&userAccessToken="
				+ userAccessToken;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess():   " + content);
				// The dialog is dismissed before parsing, on both the success and the failure
				// path.
				DialogUtil.dismiss(dialogLoad);
				// A substring test, not a parsed status field: any body containing "OK" anywhere
				// is parsed as the asset object.
				if (content.contains("OK")) {
					try {
						jo = new JSONObject(content);
						// If a required key is missing, getDouble or getInt throws and the
						// exception is printed. Views set before the failing key keep their new
						// text, and the later ones keep their old text.
						initData(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(
							MyManageMoneyMattersActivity.this, content);
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure():   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(
						MyManageMoneyMattersActivity.this, content);

			}

		});
	}

	/**
	 * The order matters. The hide branch runs last, so it overwrites the expected-amount text with
	 * the label alone and hides the held amount after the values are filled in.
	 */
	private void initData(JSONObject jo) throws JSONException {
		tvYesterdayEarningsValue.setText(NumberUtil.format2(jo
				.getDouble("assetYesterdayYield")));
		tvHoldAssetValue.setText(NumberUtil.format2(jo
				.getDouble("assetAccount")));
		tvHistoryAccumulatedIncome.setText("历史累计收益："
				+ NumberUtil
						.format2(jo.getDouble("accuAssetYield")) + "元");
		tvPredictExpireObtainMoney.setText("预计到期可获金额\n"
				+ NumberUtil.format2(jo
						.getDouble("assetExpectYield")) + "元");
		
		int fissionableassets=jo.getInt("fissionableAssets");
		// With zero or fewer fissionable assets, the prompt keeps its layout visibility and text.
		if(fissionableassets>0){
			tvFissionExperienceGoldPrompt.setVisibility(View.VISIBLE);
			tvFissionExperienceGoldPrompt.setText("您有"+fissionableassets+"笔资产可以裂变体验金哦");
		}
		// The default of false shows the amounts when no choice has been saved.
		if (sharedPreferences.getBoolean("isAssetMoneyHide", false)) {
			ivCoverMoney1.setVisibility(View.VISIBLE);
			ivCoverMoney2.setVisibility(View.VISIBLE);
			ivEye.setImageResource(R.drawable.eyelash);
			tvHoldAssetValue.setVisibility(View.INVISIBLE);
			tvPredictExpireObtainMoney.setText("预计到期可获金额");

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_hold_asset:
			Intent intent = new Intent(this,
					MyManageMoneyMattersListActivity.class);
			startActivity(intent);

			break;
		case R.id.iv_eye:
			// isShown is true only if the cover and all its ancestors are visible, and it serves
			// as the current hidden state.
			if (ivCoverMoney1.isShown()) {
				ivCoverMoney1.setVisibility(View.INVISIBLE);
				ivCoverMoney2.setVisibility(View.INVISIBLE);
				ivEye.setImageResource(R.drawable.eye);
				tvHoldAssetValue.setVisibility(View.VISIBLE);
				// 数据未加载成功时没有金额可显示
				if (jo != null) {
					try {
						tvPredictExpireObtainMoney.setText("预计到期可获金额\n"
								+ NumberUtil.format2(jo
										.getDouble("assetExpectYield")) + "元");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The choice is committed at once, so the next load's initData shows the amounts.
				editor.putBoolean("isAssetMoneyHide", false);
				editor.commit();
			} else {
				ivCoverMoney1.setVisibility(View.VISIBLE);
				ivCoverMoney2.setVisibility(View.VISIBLE);
				ivEye.setImageResource(R.drawable.eyelash);
				tvHoldAssetValue.setVisibility(View.INVISIBLE);
				tvPredictExpireObtainMoney.setText("预计到期可获金额");
				editor.putBoolean("isAssetMoneyHide", true);
				editor.commit();
			}

			break;
		}
	}
}
