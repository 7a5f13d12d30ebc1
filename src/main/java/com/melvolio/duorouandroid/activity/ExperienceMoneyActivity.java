/*
 * Fetches the user's experience-money account and fills the screen once the reply arrives.
 * onCreate sets the layout and at once calls requestData, which shows a progress dialog and sends
 * a GET carrying the user's access token. On a reply containing the R.string.ok text, initView
 * looks up the views, writes the three amounts through NumberUtil.format2 and hands the whole JSON
 * object to ExperienceMoneyAdapter for the list. Any other reply, or a failed request, goes to
 * CorrespondingResponseUtil.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.adapter.ExperienceMoneyAdapter;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceMoneyActivity extends BaseActivity
{
	/** 体验金金额 */
	private TextView tvExperienceMoneyValue;
	/** 当日收益 */
	private TextView tvTodayIncome;
	/** 累计收益 */
	private TextView tvAccumulatedIncome;
	private Dialog dialogLoad;
	private ListView lv;
	private ExperienceMoneyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_experience_money);
		super.onCreate(savedInstanceState);
		requestData();
	}

	private void requestData()
	{
		// The dialog is kept in dialogLoad so that both response callbacks can dismiss it.
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String userAccessToken = userInfo.getUserAccessToken();
		String url = Constants.URL_EXPERIENCE_MONEY + "&userAccessToken=" + userAccessToken;
		asyncHttpClient.get(url, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, String content)
			{
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				// The status check is a substring match on the raw text, done before parsing. A
				// parse failure is only printed, which leaves the amounts unset and the list
				// without an adapter.
				if (content.contains(getString(R.string.ok)))
				{
					try
					{
						JSONObject jsonObject = new JSONObject(content);
						initView(jsonObject);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					CorrespondingResponseUtil.isCorrespondingResponse(ExperienceMoneyActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(ExperienceMoneyActivity.this, content);
			}
		});
	}

	/**
	 * Views are looked up here rather than in onCreate, so the fields are assigned only after a
	 * successful reply. getDouble throws JSONException if holdingAmount, dayProfit or accuProfit
	 * is absent, and nothing after that point is filled.
	 */
	private void initView(JSONObject jsonObject) throws JSONException
	{
		tvExperienceMoneyValue = (TextView) findViewById(R.id.tv_experience_money_value);
		tvTodayIncome = (TextView) findViewById(R.id.tv_today_income);
		tvAccumulatedIncome = (TextView) findViewById(R.id.tv_accumulated_income);
		lv = (ListView) findViewById(R.id.lv);
		tvExperienceMoneyValue.setText(NumberUtil.format2(jsonObject.getDouble("holdingAmount")));
		tvTodayIncome.setText(NumberUtil.format2(jsonObject.getDouble("dayProfit")));
		tvAccumulatedIncome.setText(NumberUtil.format2(jsonObject.getDouble("accuProfit")));
		adapter = new ExperienceMoneyAdapter(this, jsonObject);
		lv.setAdapter(adapter);
	}
}
