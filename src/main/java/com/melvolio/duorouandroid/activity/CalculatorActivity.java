/*
 * Estimates the return on an entered amount for this product, a money fund and a bank current
 * account, then animates three groups of progress bars to compare them. The product's rate and
 * term come from the launching Intent; the other two rates come from drApplication. Typing an
 * amount of at least 100 enables the calculate view. Tapping it computes and shows the three
 * returns, resets the bars, converts the returns into bar units and starts ProgressThread. That
 * thread posts messages to handler, which grows each group one step per message on the main thread
 * and ends the run by clearing isAdvance.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.NumberUtil;

import java.math.BigDecimal;

/**
 * 多肉计算器
 */
public class CalculatorActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private TextView tvNianHuaShouYiLv, tvLiCaiQiXian, tvMelvoLioLiCaiValue, tvHuoBiJiJinValue, tvYinHangHuoQiValue,tvCalculate;
	private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, 
						progressBar5, progressBar6, progressBar7, progressBar8, 
						progressBar9,progressBar10, progressBar11, progressBar12 ;
	/**
	 * maxProgress is read from bar1 and bounds bars 1 to 7; maxProgressOfYinHang is read from bar9
	 * and bounds the bank bars 9 to 11.
	 */
	private int maxProgress,maxProgressOfYinHang;
	// 得肉理财,最大值的时候 ,的值(即第一次 并得到值得时候记下来其值,记为初始值) 
	private int originalProgress, originalProgressOfYinHang;
	private EditText etMoney;
	// 当前多肉收益
	private double expectYieldRate;
	private int cycle;
	/**
	 * These hold the returns with the decimal point removed; the fund and bank values are then
	 * rescaled into bar units in onClick.
	 */
	private int melvoLioShouYi,huoBiShouYi,yinHangShouYi;
	//界面数据在确定好之后,是否开始播放动画
	private boolean isAdvance;
	private ProgressThread progressThread;
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may change views. Message 1 drives the product bars, 2 the fund bars and 3 the bank bars.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Fills the product bars in sequence, 10 per message: bar1 from originalProgress
				// to max, then bar2 to max, then bar3 to three quarters of max. With max 100, bar3
				// stops at 80 because 70 < 75. After that the run ends.
				if(progressBar1.getProgress() < maxProgress){
					progressBar1.setProgress(progressBar1.getProgress() + 10);
				} else if (progressBar2.getProgress() < maxProgress){
						progressBar2.setProgress(progressBar2.getProgress() + 10);
				} else if (progressBar3.getProgress() < (maxProgress / 4)* 3){
						progressBar3.setProgress(progressBar3.getProgress() + 10);
				} else{
					// 终止进度条动画
					isAdvance = false;
					// The calculate view is re-enabled only here, so a new run cannot start while
					// a thread is still posting.
					setEnabled(tvCalculate,true);
				}
				break;
			case 2:
				// The fund fills bar5 until it reaches originalProgress + huoBiShouYi, and spills
				// onto bar6 and then bar7 only once the previous bar is full. With
				// originalProgress 0 and huoBiShouYi 66, bar5 goes from 60 to 70 and stops,
				// leaving bars 6 and 7 empty. A zero value already meets the target, so nothing
				// moves.
				if(progressBar5.getProgress() < (originalProgress + huoBiShouYi)
						&&progressBar5.getProgress() < maxProgress){
					progressBar5.setProgress(progressBar5.getProgress() + 10);
				} else if (progressBar5.getProgress() >= maxProgress &&
							progressBar6.getProgress() < (originalProgress + huoBiShouYi - maxProgress )
							&& progressBar6.getProgress() < maxProgress){
					progressBar6.setProgress(progressBar6.getProgress() + 10);
				} else if (progressBar6.getProgress() >= maxProgress && 
							progressBar7.getProgress() < (originalProgress + huoBiShouYi - maxProgress * 2)
							&& progressBar7.getProgress() < (maxProgress / 4)* 3){
					progressBar7.setProgress(progressBar7.getProgress() + 10);
				}
				break;
				
			case 3:
				// The bank bars are skipped entirely when the bank return is 0. They use steps of
				// 3 on bars 9 and 10 and 5 on bar 11, checked against maxProgressOfYinHang.
				if(yinHangShouYi > 0){
					if(progressBar9.getProgress() < (originalProgressOfYinHang + yinHangShouYi)
							&&progressBar9.getProgress() < maxProgressOfYinHang){
						progressBar9.setProgress(progressBar9.getProgress() + 3);
					} else if (progressBar9.getProgress() >= maxProgressOfYinHang &&
								progressBar10.getProgress() < (originalProgressOfYinHang + yinHangShouYi - maxProgressOfYinHang )
								&& progressBar10.getProgress() < maxProgressOfYinHang){
						progressBar10.setProgress(progressBar10.getProgress() + 3);
					} else if (progressBar10.getProgress() >= maxProgressOfYinHang && 
								progressBar11.getProgress() < (originalProgressOfYinHang + yinHangShouYi - maxProgressOfYinHang * 2)
								&& progressBar11.getProgress() < (maxProgressOfYinHang / 4)* 3){
						progressBar11.setProgress(progressBar11.getProgress() + 5);
					}
				}
				break;
			
			default:
				break;
			}
		}
	};

	class ProgressThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Each pass queues one message per group and sleeps about 1 ms. isAdvance is checked
			// only at the top, so a few messages may still be queued after handler clears it; case
			// 1 then just repeats its end branch.
			while (isAdvance) {
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(2);
				handler.sendEmptyMessage(3);
				try {
					sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_calculator);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvNianHuaShouYiLv = (TextView) findViewById(R.id.tv_nian_hua_shou_yi_lv);
		tvLiCaiQiXian = (TextView) findViewById(R.id.tv_li_cai_qi_xian);

		tvMelvoLioLiCaiValue = (TextView) findViewById(R.id.tv_duo_rou_li_cai_value);
		tvHuoBiJiJinValue = (TextView) findViewById(R.id.tv_huo_bi_ji_jin_value);
		tvYinHangHuoQiValue = (TextView) findViewById(R.id.tv_yin_hang_huo_qi_value);
		tvCalculate = (TextView) findViewById(R.id.tv_calculate);

		progressBar1 = (ProgressBar) findViewById(R.id.pb_progress_1);
		progressBar2 = (ProgressBar) findViewById(R.id.pb_progress_2);
		progressBar3 = (ProgressBar) findViewById(R.id.pb_progress_3);
		progressBar4 = (ProgressBar) findViewById(R.id.pb_progress_4);
		progressBar5 = (ProgressBar) findViewById(R.id.pb_progress_5);
		progressBar6 = (ProgressBar) findViewById(R.id.pb_progress_6);
		progressBar7 = (ProgressBar) findViewById(R.id.pb_progress_7);
		progressBar8 = (ProgressBar) findViewById(R.id.pb_progress_8);
		progressBar9 = (ProgressBar) findViewById(R.id.pb_progress_9);
		progressBar10 = (ProgressBar) findViewById(R.id.pb_progress_10);
		progressBar11 = (ProgressBar) findViewById(R.id.pb_progress_11);
		progressBar12 = (ProgressBar) findViewById(R.id.pb_progress_12);

		etMoney = (EditText) findViewById(R.id.et_money);
		etMoney.addTextChangedListener(this);

		tvCalculate.setOnClickListener(this);
		
		setEnabled(tvCalculate, false);
		
		// These are captured once from the layout before any run, so every click resets bars 1, 5
		// and 9 to the same starting values.
		maxProgress = progressBar1.getMax();
		originalProgress = progressBar1.getProgress();
		maxProgressOfYinHang = progressBar9.getMax();
		originalProgressOfYinHang = progressBar9.getProgress();

		initData();

	}

	private void initData() {
		Intent intent = getIntent();
		// The defaults are 11.00 and 90 when the Intent has no extras. The rate is multiplied by
		// 100 before it is shown.
		expectYieldRate = intent.getDoubleExtra("expectYieldRate", 11.00);
		cycle = intent.getIntExtra("cycle", 90);
		tvNianHuaShouYiLv.setText(NumberUtil.format2(expectYieldRate * 100));
		tvLiCaiQiXian.setText(String.valueOf(cycle));
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInput(etMoney);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_calculate:
			hideSoftInput(etMoney);
			
			String melvoLioShouYiStr = getYieldToMaturity(expectYieldRate);
			String huoBiShouYiStr = getYieldToMaturity(drApplication.moneyFundYield);
			String yinHangShouYiStr = getYieldToMaturity(drApplication.bankCurrentYield);
			
			tvMelvoLioLiCaiValue.setText(melvoLioShouYiStr);
			tvHuoBiJiJinValue.setText(huoBiShouYiStr);
			tvYinHangHuoQiValue.setText(yinHangShouYiStr);

			progressBar1.setProgress(originalProgress);
			progressBar5.setProgress(originalProgress);
			progressBar9.setProgress(originalProgressOfYinHang);

			progressBar2.setProgress(0);
			progressBar3.setProgress(0);
			progressBar6.setProgress(0);
			progressBar7.setProgress(0);
			progressBar10.setProgress(0);
			progressBar11.setProgress(0);
			
			// For a result of "271.23" this gives 27123, the return in hundredths, which the
			// scaling below compares.
			melvoLioShouYi = Integer.parseInt(melvoLioShouYiStr.replace(".", ""));
			huoBiShouYi = Integer.parseInt(huoBiShouYiStr.replace(".", ""));
			yinHangShouYi = Integer.parseInt(yinHangShouYiStr.replace(".", ""));
			Log.d("gui", "melvoLioShouYi :  " + melvoLioShouYi + "\nhuoBiShouYi :  " + huoBiShouYi + "\nyinHangShouYi :  " + yinHangShouYi);
			
			
			// Converts the money-fund yield into bar units relative to the 2 * maxProgress used
			// for this product. With max 100, 1356 and 452 give 1356 / 452 = 3 and 200 / 3 = 66.
			// A zero fund or bank yield (the home list not loaded yet) stays at the start; one above
			// the product's keeps its larger value, so its bars fill as the product's do.
			if (huoBiShouYi > 0 && huoBiShouYi <= melvoLioShouYi) {
				// The guard keeps the fund value between 1 and the product's value, so the ratio
				// is at least 1 and the division cannot be by zero.
				huoBiShouYi = (maxProgress * 2) / (melvoLioShouYi / huoBiShouYi);
			}
			if(yinHangShouYi>0 && yinHangShouYi <= melvoLioShouYi){
				yinHangShouYi = (maxProgress * 2) / (melvoLioShouYi / yinHangShouYi);
			}
			
			Log.d("gui", "huoBiShouYi :  " + huoBiShouYi + "\nyinHangShouYi :  " + yinHangShouYi);
			
			// isAdvance must be true before start so the thread's loop runs. The button stays
			// disabled until case 1 finishes.
			isAdvance  = true;
			setEnabled(tvCalculate, false);
			progressThread = null;
			progressThread = new ProgressThread();
			progressThread.start();
			
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			// The button is enabled only for amounts of 100 or more, and empty text disables it. A
			// click therefore always finds a parsable amount for getYieldToMaturity.
			if (Long.parseLong(s.toString()) > 99) {
				setEnabled(tvCalculate,true);
			} else {
				setEnabled(tvCalculate,false);
			}
		} else {
			setEnabled(tvCalculate,false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	// 预计年华收益率
	private String getYieldToMaturity(double nianHuaShouYi) {
		BigDecimal m = new BigDecimal(Long.parseLong(etMoney.getText().toString()));
		// Building the BigDecimal from String.valueOf keeps a rate like 0.11 exactly 0.11. The
		// product is turned back into a double, divided by 365 and multiplied by cycle. For
		// example, 10000 × 0.11 = 1100, and 1100 / 365 × 90 ≈ 271.23.
		BigDecimal n = new BigDecimal(String.valueOf(nianHuaShouYi));
		BigDecimal r = m.multiply(n);

		return NumberUtil.format2((r.doubleValue() / 365) * cycle);
	}

}
