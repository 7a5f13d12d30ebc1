/*
 * Runs the main screen, where a three-page ViewPager stays in step with a row of radio-button tabs
 * and a cursor that slides under them. Checking a tab moves the pager, animates the cursor and
 * scrolls the tab strip. Swiping the pager calls performClick, which checks the matching tab, so
 * both paths reach the same tab listener. The product and discover pages load their data only the
 * first time their position is selected. The activity also handles the Umeng update callbacks,
 * passes every touch to registered listeners, needs a second back press to exit, and finishes
 * tracked activities when it is destroyed.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.fragment.DiscoverFragment;
import com.melvolio.duorouandroid.fragment.HomePageFragment;
import com.melvolio.duorouandroid.fragment.ProductFragment;
import com.melvolio.duorouandroid.view.CustomRadioGroup;
import com.melvolio.duorouandroid.view.SyncHorizontalScrollView;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

/**
 * 对应xml文件的名字是 activity_main.xml
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
		UmengUpdateListener,UmengDownloadListener {

	public boolean isAvailableBlur;

	private LinearLayout llPersonalCenter;

	public View rlActionBarAndTab;
	private View cursor;
	private SyncHorizontalScrollView hsv;

	private long beforeTimeMillis;// 记录第一次按返回键的时间

	private ViewPager vPager;
	private CustomRadioGroup tabsRG;
	public View vActionBar;
	private boolean isProductInit;
	private boolean isDiscoverInit;
	private HomePageFragment homePageFragment = new HomePageFragment();
	/**
	 * Stays null until the adapter's getItem(1) builds it, so performClick(1) expects the pager to
	 * have asked for that page already.
	 */
	private ProductFragment productFragment;
	private DiscoverFragment discoverFragment = new DiscoverFragment();
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private final int HOME_PAGE_FRAGMENT = 0;
	private final int PRODUCT_FRAGMENT = 1;
	private final int SAFEGUARDFRAGMENT = 2;

	private String[] tabsContent = new String[3];
	/**
	 * Left edge of the last checked tab, and so the start X of the next cursor animation; it
	 * starts at 0.
	 */
	private int currentCheckedRadioLeft;

	/**
	 * The 10 is only the initial capacity. Listeners may be added any number of times, and
	 * duplicates are allowed.
	 */
	private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(
			10);

	/**
	 * The return value is ignored by the activity's dispatchTouchEvent, so a listener only watches
	 * events and cannot consume them.
	 */
	public interface MyOnTouchListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);

		//umeng代码
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(this);
		UmengUpdateAgent.setDownloadListener(this);

		// Stores the index of the last entry in the inherited activities list under "finish_flag";
		// commit writes it synchronously.
		editor.putInt("finish_flag", activities.size() - 1);
		editor.commit();
		initView();

	}

	@SuppressLint("NewApi")
	private void initView() {
		rlActionBarAndTab = findViewById(R.id.rl_action_bar_and_tab);
		vActionBar = findViewById(R.id.i_action_bar);
		vPager = (ViewPager) findViewById(R.id.vPager);

		hsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		tabsRG = (CustomRadioGroup) findViewById(R.id.tab_content);
		cursor = findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Used as the width of each tab. On a 1080-pixel-wide screen each of the three tabs is 360
		// px wide. The cursor's own width is set later from a measured width.
		int cursorWidth = dm.widthPixels / 3; // cursor宽度

		// A limit of 3 with only 3 pages keeps every page alive, so swiping never destroys a
		// fragment.
		vPager.setOffscreenPageLimit(3);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		vPager.setAdapter(mSectionsPagerAdapter);

		tabsContent[0] = getString(R.string.home_page);
		tabsContent[1] = getString(R.string.product);
		tabsContent[2] = getString(R.string.safeguard);

		// The check listener is attached after the tabs are built, and performClick(0) comes after
		// that, so the first check goes through the listener and selects page 0. Neither load flag
		// applies to position 0.
		initTabs(cursorWidth);
		tabsRG.setOnCheckedChangeListener(tab_onCheckedChangeListener);

		performClick(0);

		llPersonalCenter = (LinearLayout) findViewById(R.id.ll_top_right_corner_icon);
		llPersonalCenter.setOnClickListener(this);
	}

	/** 创建主界面上方的tab。 */
	private void initTabs(final int tabWidth) {
		for (int i = 0; i < tabsContent.length; i++) {
			final LinearLayout view = (LinearLayout) View.inflate(this,
					R.layout.homepage_tabgroup_item, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(tabWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));

			RadioButton radioButton = (RadioButton) view.getChildAt(0);
			// The id equals the tab index, and so the page position. The check listener relies on
			// this when it passes checkedId to findTabViewOfSpecified and setCurrentItem.
			radioButton.setId(i);
			radioButton.setText(tabsContent[i]);

			tabsRG.addView(view);
		}

		final View view = ((LinearLayout) tabsRG.getChildAt(0)).getChildAt(0);
		ViewTreeObserver vto = view.getViewTreeObserver();

		// A view's width and left are only known after layout, so the cursor is sized in a layout
		// callback, once: its setLayoutParams would start another layout pass.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) cursor
						.getLayoutParams();

				cursor_Params.width = view.getMeasuredWidth();
				cursor_Params.leftMargin = view.getLeft();
				cursor.setLayoutParams(cursor_Params);
			}

		});

	}

	/**
	 * The wrapper inflated in initTabs: child 0 is its radio button and child 1 is the item that
	 * setVisibilityOfTabRound toggles.
	 */
	private LinearLayout findTabViewOfSpecified(int position) {
		return (LinearLayout) tabsRG.getChildAt(position);
	}

	public void setVisibilityOfTabRound(int position, int visibility) {
		findTabViewOfSpecified(position).getChildAt(1)
				.setVisibility(visibility);
	}

	/**
	 * 选中指定位置的tab，首次切换到产品页或保障页时开始加载数据
	 * 
	 * @param position
	 */
	public void performClick(int position) {
		// Selection goes through a click on the tab's radio button, so the group's change listener
		// moves the cursor and the pager. The flags then make each lazy page start loading at most
		// once per activity, whether the page was tapped or swiped to.
		findTabViewOfSpecified(position).getChildAt(0).performClick();
		if (!isProductInit && position == 1) {
			productFragment.startLoad();
			isProductInit = true;
		}
		if (!isDiscoverInit && position == 2) {
			discoverFragment.startLoad();
			isDiscoverInit = true;
		}

	}

	private CustomRadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new CustomRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CustomRadioGroup group, int checkedId) {

			// Any exception, such as a checkedId with no matching tab, is printed, and the
			// remaining steps are skipped for that check.
			try {
				LinearLayout ll = findTabViewOfSpecified(checkedId);
				int toXDelta = ll.getLeft();
				// The cursor slides linearly for 250 ms from the previous tab's left edge to the
				// new one. fillAfter keeps it drawn at the end point, because the animation does
				// not move the view itself.
				TranslateAnimation translateAnimation = new TranslateAnimation(
						currentCheckedRadioLeft, toXDelta, 0f, 0f);
				translateAnimation.setInterpolator(new LinearInterpolator());
				translateAnimation.setDuration(250);
				translateAnimation.setFillAfter(true);
				cursor.startAnimation(translateAnimation);
				vPager.setCurrentItem(checkedId);
				// With 360-px tabs, the third tab's left edge is 720. Checking tab 2 scrolls to
				// 720 − 720 = 0, and tabs 0 and 1 request 0 − 720 = −720.
				hsv.smoothScrollTo((checkedId > 1 ? toXDelta : 0)
						- tabsRG.getChildAt(2).getLeft(), 0);
				// Saved only after the animation starts, so the next check animates from this tab.
				currentCheckedRadioLeft = toXDelta;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * FragmentPagerAdapter calls getItem only for positions it has no fragment for yet. It returns
	 * the activity's fields, so performClick works on the same instances the pager shows.
	 * Positions outside 0–2 would return null, but getCount limits the pager to 3.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = homePageFragment;
				break;
			case 1:
				// Builds the product fragment on first request and stores it in the field, so
				// later requests reuse it.
				fragment = productFragment == null ? productFragment = new ProductFragment()
						: productFragment;
				break;
			case 2:
				fragment = discoverFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// A swipe re-checks the matching tab, so the cursor and the first-load logic follow
			// swipes as well as taps.
			performClick(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onClick(View v) {

		// With a non-empty access token the icon calls makeBlur. A null or empty token opens the
		// login activity instead.
		switch (v.getId()) {
		case R.id.ll_top_right_corner_icon:
			String userAccessToken = drApplication.userInfo
					.getUserAccessToken();
			if (!TextUtils.isEmpty(userAccessToken)) {
				makeBlur();
			} else {
				Intent intent = new Intent(this, SJHLoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/*
	 * 把触摸事件分发给所有注册的监听器
	 * 
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Listeners see each event before normal dispatch. Registering or unregistering from
		// inside a callback would change the list during this for-each loop, and ArrayList's
		// iterator throws ConcurrentModificationException when that happens.
		for (MyOnTouchListener listener : onTouchListeners) {

			listener.dispatchTouchEvent(ev);
		}

		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.remove(myOnTouchListener);
	}

	/*
	 * 功能描述：双击返回键退出应用程序
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// beforeTimeMillis starts at 0, so the first back press only records the time and shows
		// the toast. For example, presses at 10000 and 11500 ms differ by 1500, which is within
		// 2000, so the second press finishes the activity. A press that only shows the toast
		// returns false without calling super, so the default back action does not run.
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - beforeTimeMillis > 2000) {
				beforeTimeMillis = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				return result;
			}
			finish();
		}
		result = super.onKeyDown(keyCode, event);

		return result;
	}

	/**
	 * @param updateStatus
	 * @param updateInfo
	 * @see com.umeng.update.UmengUpdateListener#onUpdateReturned(int,
	 *      com.umeng.update.UpdateResponse)
	 */
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

		// Only status 0 shows the update dialog. Statuses 1–3 are logged, and any other value is
		// ignored.
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(this, updateInfo);

			break;
		case 1: // has no update
			Log.d("gui", "没有更新");
			break;
		case 2: // none wifi
			Log.d("gui", "没有wifi连接， 只在wifi下更新");
			break;
		case 3: // time out
			Log.d("gui", "超时");
			break;
		}

	}

	/**
	 * @see com.umeng.update.UmengDownloadListener#OnDownloadStart()
	 */
	@Override
	public void OnDownloadStart() {
		// The download callbacks only log; they do not change the UI.
		Log.d("gui", "download start");

	}

	/**
	 * @param progress
	 * @see com.umeng.update.UmengDownloadListener#OnDownloadUpdate(int)
	 */
	@Override
	public void OnDownloadUpdate(int progress) {
		Log.d("gui", "download progress :  " + progress + "%");
	}

	/**
	 * @param result
	 * @param file
	 * @see com.umeng.update.UmengDownloadListener#OnDownloadEnd(int,
	 *      java.lang.String)
	 */
	@Override
	public void OnDownloadEnd(int result, String file) {
		Log.d("gui", "download result :  " + result);
		Log.d("gui", "download file path :  " + file);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Walks the list backwards, so removing index i does not shift the entries still to be
		// visited. Entries that are already finishing are left in the list.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				Log.d("gui",
						"activity to finish :  "
								+ activities.get(i).getComponentName()
										.getClassName().toString());

				activities.get(i).finish();
				activities.remove(i);
			}

		}
	}
}
