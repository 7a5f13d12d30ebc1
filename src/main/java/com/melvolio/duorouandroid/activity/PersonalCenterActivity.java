/*
 * Personal center screen: shows the account holder's name, avatar, total wealth and three summary
 * cards over a blurred bitmap passed in the launching intent. Values are read from userInfo when
 * the screen is built. The eye icon hides or shows the total and stores the choice in shared
 * preferences, so it persists across launches. Settings, coin purse and wealth management are
 * started for a result; a SUCCESS result makes userInfo reload, and onDataChangeListener then
 * refreshes the total and the coin purse balance, while FINISH closes this screen.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.interf.OnDataChangeListener;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.ImgLoadUtil;
import com.melvolio.duorouandroid.view.CircleImageView;

public class PersonalCenterActivity extends BaseActivity implements ImgLoadUtil.ImageLoaderListener, View.OnClickListener, OnDataChangeListener {

	private ImageView		ivPersonSetting, ivEye, ivClose, ivCoverMoney;
	private CircleImageView	civWXAvatar;
	private TextView		tvWXNickname, tvAggregateAmount, tvYesterdayEarnings, tvKey1, tvKey2, tvKey3, tvKey4, tvKey5, tvKey6, tvValue1, tvValue2, tvValue3, tvValue4, tvValue5, tvValue6;
	private ImageView		iv1, iv2, iv3;
	private View			iCoinPurse, iMyManageMoneyMatters, iExperienceGold, vParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_center);
		super.onCreate(savedInstanceState);
		// The listener is registered before the views exist; onDataChangeListener uses
		// tvAggregateAmount and tvValue1, so it must not fire before initView has run.
		setOnDataChangeListener(this);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		Log.d("gui", "PersonalCenterActivity___initView()");
		ivPersonSetting = (ImageView) findViewById(R.id.iv_person_setting);
		ivEye = (ImageView) findViewById(R.id.iv_eye);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivCoverMoney = (ImageView) findViewById(R.id.iv_cover_money);
		vParent = findViewById(R.id.rl_parent);

		civWXAvatar = (CircleImageView) findViewById(R.id.civ_wx_avatar);
		tvWXNickname = (TextView) findViewById(R.id.tv_wx_nickname);
		tvAggregateAmount = (TextView) findViewById(R.id.tv_aggregate_amount);
		tvYesterdayEarnings = (TextView) findViewById(R.id.tv_yesterday_earnings);

		iCoinPurse = findViewById(R.id.i_coin_purse);// 零钱包
		// The three cards reuse one layout with the same child ids, so each lookup is scoped to
		// its own include; a lookup on the activity would find only one card's views.
		iv1 = (ImageView) iCoinPurse.findViewById(R.id.iv_logo);
		tvKey1 = (TextView) iCoinPurse.findViewById(R.id.tv_key_1);
		tvKey2 = (TextView) iCoinPurse.findViewById(R.id.tv_key_2);
		tvValue1 = (TextView) iCoinPurse.findViewById(R.id.tv_value_1);
		tvValue2 = (TextView) iCoinPurse.findViewById(R.id.tv_value_2);

		iMyManageMoneyMatters = findViewById(R.id.i_my_manage_money_matters);// 我的理财
		iv2 = (ImageView) iMyManageMoneyMatters.findViewById(R.id.iv_logo);
		tvKey3 = (TextView) iMyManageMoneyMatters.findViewById(R.id.tv_key_1);
		tvKey4 = (TextView) iMyManageMoneyMatters.findViewById(R.id.tv_key_2);
		tvValue3 = (TextView) iMyManageMoneyMatters.findViewById(R.id.tv_value_1);
		tvValue4 = (TextView) iMyManageMoneyMatters.findViewById(R.id.tv_value_2);

		iExperienceGold = findViewById(R.id.i_experience_gold);// 体验金
		iv3 = (ImageView) iExperienceGold.findViewById(R.id.iv_logo);
		tvKey5 = (TextView) iExperienceGold.findViewById(R.id.tv_key_1);
		tvKey6 = (TextView) iExperienceGold.findViewById(R.id.tv_key_2);
		tvValue5 = (TextView) iExperienceGold.findViewById(R.id.tv_value_1);
		tvValue6 = (TextView) iExperienceGold.findViewById(R.id.tv_value_2);

		ivEye.setOnClickListener(this);
		iCoinPurse.setOnClickListener(this);
		iMyManageMoneyMatters.setOnClickListener(this);
		iExperienceGold.setOnClickListener(this);
		ivPersonSetting.setOnClickListener(this);
		ivClose.setOnClickListener(this);

		initData();
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void initData() {
		Bitmap blurBG = getIntent().getParcelableExtra("blurBG");
		// This deprecated setBackgroundDrawable call is why the method suppresses deprecation
		// warnings.
		vParent.setBackgroundDrawable(new BitmapDrawable(blurBG));

		String wxAvatarUrl = userInfo.getWxAvatarUrl();
		// The avatar loads only for a non-empty URL, and the URL is stored as the view's tag
		// before loading starts; otherwise the layout's default image stays.
		if (!TextUtils.isEmpty(wxAvatarUrl)) {
			civWXAvatar.setTag(wxAvatarUrl);
			imgLoadUtil.findImg(wxAvatarUrl, civWXAvatar);
		}
		String realName = userInfo.getRealName();
		String wxNickname = userInfo.getWxNickname();
		String phone = userInfo.getPhoneNumber();

		// Name fallback order is real name, then wxNickname, then phone; with an empty real name
		// and the nickname abc, the header shows abc.
		if (!TextUtils.isEmpty(realName)) {
			tvWXNickname.setText(realName);
		} else if (!TextUtils.isEmpty(wxNickname)) {
			tvWXNickname.setText(wxNickname);
		} else {
			tvWXNickname.setText(phone);
		}

		// Appending an empty string produces a String, so the CharSequence overload of setText is
		// the one called.
		tvAggregateAmount.setText(userInfo.getWealth() + "");
		tvYesterdayEarnings.setText(userInfo.getYesterdayYield() + "");

		iv1.setImageResource(R.drawable.coin_purse);
		iv2.setImageResource(R.drawable.my_manage_money_matters);
		iv3.setImageResource(R.drawable.experience_money);

		tvKey1.setText(R.string.coin_purse);
		tvKey2.setText(R.string.yesterday_earnings);

		tvValue1.setText(userInfo.getMelvolioAccount() + "");
		// Each yield value gets a leading plus sign, so 1.25 is shown as +1.25.
		tvValue2.setText("+" + userInfo.getMelvolioYesterdayYield());

		tvKey3.setText(R.string.my_manage_money_matters);
		tvKey4.setText(R.string.yesterday_earnings);
		tvValue3.setText(userInfo.getAssetAccount() + "");
		tvValue4.setText("+" + userInfo.getAssetYesterdayYield());

		tvKey5.setText(R.string.experience_gold);
		tvKey6.setText(R.string.accumulated_income);
		tvValue5.setText(userInfo.getTiyanTotalAmount() + "");
		tvValue6.setText("+" + userInfo.getTiyanAccuProfit());

		// Only the hidden state is applied here; when it is false, the layout's own visibility for
		// the cover, eye icon and total stays.
		boolean isCenterMoneyHide = sharedPreferences.getBoolean("isCenterMoneyHide", false);
		if (isCenterMoneyHide) {
			ivCoverMoney.setVisibility(View.VISIBLE);
			ivEye.setImageResource(R.drawable.eyelash);
			tvAggregateAmount.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void completed(Bitmap b) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_eye:
			// isShown is true only if the cover and all its ancestors are visible; the total
			// becomes INVISIBLE rather than GONE, so it keeps its space while covered.
			if (ivCoverMoney.isShown()) {
				ivCoverMoney.setVisibility(View.GONE);
				ivEye.setImageResource(R.drawable.eye);
				tvAggregateAmount.setVisibility(View.VISIBLE);
				editor.putBoolean("isCenterMoneyHide", false);
				// commit writes the preference synchronously before returning, so the next
				// initData reads the new value.
				editor.commit();
			} else {
				ivCoverMoney.setVisibility(View.VISIBLE);
				ivEye.setImageResource(R.drawable.eyelash);
				tvAggregateAmount.setVisibility(View.INVISIBLE);
				editor.putBoolean("isCenterMoneyHide", true);
				editor.commit();

			}
			break;
		case R.id.iv_person_setting:
			// Request codes 1 to 3 are passed, but onActivityResult looks only at resultCode.
			startActivityForResult(new Intent(this, AccountSettingActivity.class), 3);
			break;
		case R.id.iv_close:
			finish();
			overridePendingTransition(R.anim.hold, R.anim.fade_out);
			break;
		case R.id.i_coin_purse:
			startActivityForResult(new Intent(this, CoinPurseActivity.class), 1);
			break;
		case R.id.i_my_manage_money_matters:
			startActivityForResult(new Intent(this, MyManageMoneyMattersActivity.class), 2);
			break;
		case R.id.i_experience_gold:
			// Started without a result, so returning from this screen never reaches
			// onActivityResult.
			startActivity(new Intent(this, ExperienceMoneyActivity.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The close button and the back key both leave with the hold and fade_out transition.
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child returning SUCCESS triggers a userInfo reload with this activity passed as
		// listener, while FINISH closes this screen as well.
		switch (resultCode) {
		case Constants.SUCCESS:
			Log.d("gui", "PersonalCenterActivity____onActivityResult :  Constants.SUCCESS");
			userInfo.requestOtherData(this);
			break;
		case Constants.FINISH:
			finish();
			break;
		}
	}

	@Override
	public void onDataChangeListener() {
		// Only the total and the coin purse balance are refreshed; the other card values keep what
		// initData set.
		tvAggregateAmount.setText(userInfo.getWealth() + "");
		tvValue1.setText(userInfo.getMelvolioAccount() + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dataUpdateReceiver is inherited from BaseActivity and is unregistered after
		// super.onDestroy.
		unregisterReceiver(dataUpdateReceiver);
	}

}
