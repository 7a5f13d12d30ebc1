/*
 * Serves as the base for the app's screens: it links each one to the shared state in
 * DRApplication, keeps it in the application's activity list, sets up its action bar and reports
 * page views and time to MobclickAgent. onCreate copies the application's user info, image loader
 * and preferences into public fields, then runs initActionBar. Because initActionBar looks up
 * views by id, the subclass's layout must already be set. Some screens register
 * dataUpdateReceiver, which refreshes the user data and passes along the OnDataChangeListener the
 * subclass stored. The other methods are helpers: blurring a capture of the window below the title
 * area, dimming disabled views and hiding the keyboard.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.entity.UserInfo;
import com.melvolio.duorouandroid.interf.OnDataChangeListener;
import com.melvolio.duorouandroid.util.ImgBlurUtil;
import com.melvolio.duorouandroid.util.ImgLoadUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity {
	// common start
	public ArrayList<Activity> activities;
	public DRApplication drApplication;
	public UserInfo userInfo;
	public ImgLoadUtil imgLoadUtil;
	public SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;
	// common end
	private OnDataChangeListener onDataChangeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drApplication = (DRApplication) getApplication();
		userInfo = drApplication.userInfo;
		// Every created activity is appended to the application-wide list, one entry per onCreate,
		// and leaves it in onDestroy.
		activities = drApplication.activities;
		activities.add(this);
		imgLoadUtil = drApplication.imageLoadUtil;
		sharedPreferences = drApplication.sharedPreferences;
		editor = drApplication.editor;

		// Runs after the shared fields are set. It calls findViewById, so a subclass that has not
		// yet called setContentView gets null views here.
		initActionBar();
	}

	private void initActionBar() {
		// Each screen is recognised by whether its full class name contains a string resource. The
		// first matching branch wins, so a name that matches two entries gets the earlier entry's
		// setup. A screen that matches none keeps the action bar from its layout.
		String className = getComponentName().getClassName();
		// On the main screen the bar is tinted, the back area and title are hidden, and the logo
		// and top-right icon are shown.
		if (className.contains(getString(R.string.main_activity))) {
			findViewById(R.id.i_action_bar).setBackgroundResource(R.color.bgse);
			findViewById(R.id.ll_back).setVisibility(View.GONE);
			findViewById(R.id.tv_title).setVisibility(View.GONE);
			findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_top_right_corner_icon).setVisibility(View.VISIBLE);
		} else if (className.contains(getString(R.string.personal_center_activity))) {
			// The personal-center screen keeps its layout's title and only listens for data
			// updates.
			registerDataUpdateReceiver();
		} else if (className.contains(getString(R.string.wxlogin_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.wxlogin);
		} else if (className.contains(getString(R.string.sjhlogin_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.sjhlogin);
		} else if (className.contains(getString(R.string.find_password_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.find_password);
		} else if (className.contains(getString(R.string.account_setting_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.account_setting);
		} else if (className.contains(getString(R.string.realname_authentication_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.realname_authentication);
		} else if (className.contains(getString(R.string.setting_deal_password_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_deal_password);
		} else if (className.contains(getString(R.string.bank_card_manage_activity))
				|| className.contains(getString(R.string.bind_bank_card))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.bank_card_manage);
		} else if (className.contains(getString(R.string.sjh_verification_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.sjh_bind);
		} else if (className.contains(getString(R.string.alter_deal_password_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.alter_deal_password);
		} else if (className.contains(getString(R.string.coin_purse_activity))) {
			// The wallet screen shows the top-right icon with the list drawable.
			findViewById(R.id.ll_top_right_corner_icon).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.iv_top_right_corner_icon)).setImageResource(R.drawable.list);
			((TextView) findViewById(R.id.tv_title)).setText(R.string.coin_purse);
		} else if (className.contains(getString(R.string.account_running_water_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.account_running_water);
		} else if (className.contains(getString(R.string.top_up_activity))
				|| className.contains(getString(R.string.top_up_success_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.top_up);
		} else if (className.contains(getString(R.string.enchashment_activity))
				|| className.contains(getString(R.string.enchashment_result_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.enchashment);
		} else if (className.contains(getString(R.string.product_detail_activity))) {
			findViewById(R.id.ll_top_right_corner_icon).setVisibility(View.VISIBLE);
			// The product-detail screen is one of the two screens that register for data updates.
			registerDataUpdateReceiver();
			((TextView) findViewById(R.id.tv_title)).setText(R.string.product_detail);
		} else if (className.contains(getString(R.string.product_buy_success_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.buy_success);
		} else if (className.contains(getString(R.string.my_manage_money_matters_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.my_manage_money_matters);
		} else if (className.contains(getString(R.string.asset_detail_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.asset_detail);
		} else if (className.contains(getString(R.string.product_info_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.product_info);
		} else if (className.contains(getString(R.string.experience_money_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.experience_money);
		} else if (className.contains(getString(R.string.about_duo_rou_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.about_duo_rou);
		} else if (className.contains(getString(R.string.opinion_tickling_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.opinion_tickling);
		} else if (className.contains(getString(R.string.web_view_public_activity))) {
			// The web-view screen takes its title from the intent's "title" extra; without that
			// extra the layout's title stays.
			if (getIntent().getStringExtra("title") != null) {
				((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
			}
		} else if (className.contains(getString(R.string.calculator_activity))) {
			((TextView) findViewById(R.id.tv_title)).setText(R.string.earnings_calculator);
		} else if (className.contains(getString(R.string.product_buy_fail_activity))){
			((TextView) findViewById(R.id.tv_title)).setText(R.string.buy_fail);
		}else if (className.contains(getString(R.string.contact_service_activity))){
			((TextView) findViewById(R.id.tv_title)).setText(R.string.contact_service);
		}
	}

	/**
	 * Captures the whole window through the decor view's drawing cache, cuts off the top
	 * getOtherHeight() rows and passes the rest to ImgBlurUtil.blur with its width and remaining
	 * height. For example, a 1080x1920 capture with a 150-pixel top area is cut to rows 150 to
	 * 1919, giving 1080x1770.
	 */
	public void makeBlur() {
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(false);
		view.buildDrawingCache(false);
		Bitmap bmp1 = view.getDrawingCache();

		int height = getOtherHeight();
		Bitmap bmp2 = Bitmap.createBitmap(bmp1, 0, height, bmp1.getWidth(), bmp1.getHeight() - height);

		view.destroyDrawingCache();
		ImgBlurUtil.blur(BaseActivity.this, bmp2, bmp1.getWidth(), bmp1.getHeight() - height);
	}

	/**
	 * Waits for the view's next global layout pass before doing the same crop and blur. The
	 * listener removes itself first, so it runs once per call.
	 */
	private void measureView(View view) {
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Bitmap bmp1 = view.getDrawingCache();

				int height = getOtherHeight();
				Bitmap bmp2 = Bitmap.createBitmap(bmp1, 0, height, bmp1.getWidth(), bmp1.getHeight() - height);

				view.destroyDrawingCache();
				ImgBlurUtil.blur(BaseActivity.this, bmp2, bmp1.getWidth(), bmp1.getHeight() - height);
			}
		});
	}

	/**
	 * The status bar height is the top of the visible display frame, and the title bar height is
	 * the content view's top minus that value, so the sum is simply the content view's top. For
	 * example, with a frame top of 50 and a content top of 150, the title bar is 100 and the
	 * result is 150.
	 */
	private int getOtherHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		int contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int titleBarHeight = contentTop - statusBarHeight;

		return statusBarHeight + titleBarHeight;
	}

	/**
	 * Its public signature with one View parameter matches what a layout's onClick attribute
	 * needs; it only closes the screen.
	 */
	public void onClickBack(View v) {
		finish();
	}

	public OnDataChangeListener getOnDataChangeListener() {
		return onDataChangeListener;
	}

	/**
	 * dataUpdateReceiver reads this field on every broadcast, so a listener set later still gets
	 * the refreshes that follow.
	 */
	public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

	/**
	 * An enabled view is drawn fully opaque and a disabled one at half alpha, so the disabled
	 * state is visible as well as blocking clicks.
	 */
	public void setEnabled(View view, boolean bool) {
		if (bool == true) {
			view.setAlpha(1);
		} else {
			view.setAlpha(0.5f);
		}
		view.setEnabled(bool);
	}

	/**
	 * A null field is ignored; otherwise the keyboard is hidden from that field's window with no
	 * flags.
	 */
	public void hideSoftInput(EditText et) {
		if (et != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

	/**
	 * initActionBar calls this only for the personal-center and product-detail screens, once per
	 * onCreate.
	 */
	private void registerDataUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvolio.data.update");
		registerReceiver(dataUpdateReceiver, filter);
	}

	public BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Shared user data is refreshed on each "com.melvolio.data.update" broadcast. The
			// listener passed is null if none was set.
			userInfo.requestOtherData(onDataChangeListener);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The page is reported under the short class name; onPause ends the same name, so each
		// start here has a matching end.
		Log.i("gui", "onResume___getComponentName().getShortClassName() :   " + getComponentName().getShortClassName());
		MobclickAgent.onPageStart(getComponentName().getShortClassName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("gui", "onPause___getComponentName().getShortClassName() :   " + getComponentName().getShortClassName());
		MobclickAgent.onPageEnd(getComponentName().getShortClassName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}
}
