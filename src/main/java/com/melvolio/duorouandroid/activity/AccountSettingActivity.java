/*
 * Account settings screen. On creation it fetches account details, stores them in the shared user
 * record and fills the header and the phone, name and ID rows, disabling rows that are already
 * verified. Taps on the rows pass through a verification chain (phone first, then real name, then
 * trade password) before reaching the chosen screen. onActivityResult continues that chain step by
 * step as each screen reports success. The exit button clears the user record and finishes with
 * Constants.FINISH.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.entity.UserInfo;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
	private View asvPhoneNumber;
	private View asvName;
	private View asvIDNumber;
	private View asvAccountWater; // 账户流水
	private View asvManageBankCard;
	private View asvAlterDealPassword;
	private View asvAboutMelvolio;
	/**
	 * Value labels inside the phone, name and ID rows, in that order.
	 */
	private TextView tvValue1;
	private TextView tvValue2;
	private TextView tvValue3;
	private CircleImageView civWXAvatar;
	private TextView tvWXNickname;
	private TextView tvPhoneNumber;
	private Dialog dialogLoad;
	/**
	 * Logout confirmation, shown with this activity as its listener; onClick handles tv_left and
	 * tv_right by dismissing it.
	 */
	private Dialog dialogExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_setting);
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {
		findViewById(R.id.b_exit).setOnClickListener(this);
		civWXAvatar = (CircleImageView) findViewById(R.id.civ_wx_avatar);
		tvWXNickname = (TextView) findViewById(R.id.tv_wx_nickname);
		tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);

		asvPhoneNumber = findViewById(R.id.asv_phone_number);
		asvName = findViewById(R.id.asv_name);
		asvIDNumber = findViewById(R.id.asv_id_Number);
		asvAccountWater = findViewById(R.id.asv_account_water);
		asvManageBankCard = findViewById(R.id.asv_manage_bank_card);
		asvAlterDealPassword = findViewById(R.id.asv_alter_deal_password);
		asvAboutMelvolio = findViewById(R.id.asv_about_melvolio);
		tvValue1 = (TextView) asvPhoneNumber.findViewById(R.id.tv_value); // 绑定的手机号码
		tvValue2 = (TextView) asvName.findViewById(R.id.tv_value); // 真实姓名
		tvValue3 = (TextView) asvIDNumber.findViewById(R.id.tv_value); // 证件号码

		asvPhoneNumber.setOnClickListener(this);
		asvName.setOnClickListener(this);
		asvIDNumber.setOnClickListener(this);
		asvAccountWater.setOnClickListener(this); // 账户流水
		asvManageBankCard.setOnClickListener(this);
		asvAlterDealPassword.setOnClickListener(this);
		asvAboutMelvolio.setOnClickListener(this);
		// The progress dialog is dismissed in both callbacks of requestAccountInfo.
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		requestAccountInfo();// 获取账户信息

	}

	private void initData() {
		String avatarUrl;

		avatarUrl = userInfo.getWxAvatarUrl();
		// The avatar is loaded only when a URL is present; otherwise the layout's image stays.
		if (!TextUtils.isEmpty(avatarUrl)) {
			civWXAvatar.setTag(avatarUrl);
			imgLoadUtil.findImg(avatarUrl, civWXAvatar);
		}
		String nickname = userInfo.getWxNickname();
		// Once real-name verified, the header shows the real name instead of the wx nickname.
		if (userInfo.isRealNameVerified()) {
			setRealInfo();
		} else {
			tvWXNickname.setText(nickname);
		}
		if (userInfo.isPhoneVerified()) {
			setPhone();
		}
	}

	private void setRealInfo() {
		String nickname = userInfo.getRealName();
		String idCardNO = userInfo.getIdCardNumber();

		tvWXNickname.setText(nickname);
		tvValue2.setText(nickname);
		asvName.setEnabled(false);
		// Verified rows are disabled and dimmed to 40% opacity, so taps on them no longer reach
		// onClick.
		asvName.setAlpha(0.4f);
		tvValue3.setText(idCardNO);
		asvIDNumber.setEnabled(false);
		asvIDNumber.setAlpha(0.4f);
	}

	/**
	 * 获取账户信息
	 */
	private void requestAccountInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		String accessToken = userInfo.getUserAccessToken();
		String url = Constants.URL_ACCOUNT_INFO + "&userAccessToken=" + accessToken;
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {

				Log.d("gui", "onSuccess() :   " + content);

				DialogUtil.dismiss(dialogLoad);
				if (content.contains(getString(R.string.ok))) {// 成功
					try {
						JSONObject jo = new JSONObject(content);
						// Which fields are read depends on the phone flag already in userInfo: a
						// verified user gets "phone", and an unverified one gets the wx avatar and
						// nickname. getString throws JSONException if the chosen key is absent,
						// which skips initData.
						if (userInfo.isPhoneVerified()) {// 已经认证获取手机号码
							String phone = jo.getString("phone");
							userInfo.setPhoneNumber(phone);
						} else {// 没有进行手机认证获取微信头像和昵称
							String avatarUrl = jo.getString("wxAvatarUrl");
							userInfo.setWxAvatarUrl(avatarUrl);
							String wxNickname = jo.getString("wxNickName");
							userInfo.setWxNickname(wxNickname);
						}

						// 进行过实名认证的才回去获取
						boolean isRealNameVerified = jo.getBoolean("isRealNameVerified");
						// The real-name flag is only ever set to true here, never cleared.
						if (isRealNameVerified) {
							userInfo.setRealNameVerified(true);
							String realName = jo.getString("realName");
							userInfo.setRealName(realName);
							String idCardNumber = jo.getString("idCardNumber");
							userInfo.setIdCardNumber(idCardNumber);
						}
						// Views are filled only after userInfo has been updated from this
						// response.
						initData();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {// 失败
					CorrespondingResponseUtil.isCorrespondingResponse(AccountSettingActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(AccountSettingActivity.this, content);
			}
		});
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		// clas stays null and requestCode stays 0 unless a case sets them. The dialog cases return
		// early, so they never reach the launch below.
		Class<?> clas = null;
		int requestCode = 0;
		switch (v.getId()) {
		case R.id.asv_phone_number:// 手机号码
			clas = SJHVerificationActivityA.class;
			break;
		case R.id.asv_name:// 名字
			// The name and ID rows both require phone verification first.
			if (!userInfo.isPhoneVerified()) {// 手机号码是否已经认证
				clas = SJHVerificationActivityA.class;
			} else {// 已经完成手机号码认证
				clas = RealnameAuthenticationActivity.class;
			}
			break;
		case R.id.asv_id_Number:// 证件号码
			if (!userInfo.isPhoneVerified()) {// 手机号码是否已经认证
				clas = SJHVerificationActivityA.class;
			} else {// 已经完成手机号码认证
				clas = RealnameAuthenticationActivity.class;
			}
			break;
		case R.id.asv_account_water:// 账户流水
			clas = AccountRunningWaterActivity.class;
			break;
		case R.id.asv_manage_bank_card:// 管理银行卡
			// Each missing step is opened first, in the order phone, real name, trade password;
			// only a fully set-up user reaches the bank card list.
			if (!userInfo.isPhoneVerified()) {// 手机号码是否已经认证
				clas = SJHVerificationActivityA.class;
			} else if (!userInfo.isRealNameVerified()) {// 是否已经实名认证
				clas = RealnameAuthenticationActivity.class;
			} else if (!userInfo.isTradePwdSet()) {// 是否已经设置交易密码
				clas = SettingDealPasswordActivity.class;
			} else {
				clas = BankCardManageActivity.class;
			}
			// Set for every branch of this case, so onActivityResult can carry the chain on to
			// BankCardManageActivity after the trade password is set.
			requestCode = Constants.MANAGE_BANK_CARD;
			break;
		case R.id.asv_alter_deal_password:// 修改交易密码
			if (!userInfo.isPhoneVerified()) {// 手机号码是否已经认证
				clas = SJHVerificationActivityA.class;
			} else if (!userInfo.isRealNameVerified()) {// 是否已经实名认证
				clas = RealnameAuthenticationActivity.class;
			} else if (!userInfo.isTradePwdSet()) {// 是否已经设置交易密码
				clas = SettingDealPasswordActivity.class;
			} else {
				clas = AlterDealPasswordActivityA.class;
			}
			break;
		case R.id.asv_about_melvolio:// 关于多肉
			clas = AboutMelvoLioActivity.class;
			break;
		case R.id.b_exit:// 退出login
			dialogExit= DialogUtil.showGeneralDialog(this, dialogExit, this, 0, "您确定要退出登录吗？", R.string.sure, R.string.cancel);
			return;
		case R.id.tv_left:
			DialogUtil.dismiss(dialogExit);
			return;
		case R.id.tv_right:
			DialogUtil.dismiss(dialogExit);
			// Logout swaps the shared record for a fresh UserInfo and returns Constants.FINISH to
			// the caller.
			drApplication.userInfo = new UserInfo(); // 清空用户对象
			setResult(Constants.FINISH);
			finish();
			return;
		}
		intent.setClass(this, clas);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent;
		// Dispatches on resultCode, not requestCode, and passes the original requestCode on at
		// each step. For example, tapping the bank card row as an unverified user opens phone
		// verification with MANAGE_BANK_CARD. Its success opens real-name verification, then trade
		// password setting, and only then BankCardManageActivity.
		switch (resultCode) {
		case Constants.SUCCESS_SJH_VERIFICATION:// 手机认证返回
			setPhone();
			intent = new Intent(this, RealnameAuthenticationActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case Constants.SUCCESS_REALNAME_VERIFICATION:// 实名认证返回
			// Account info is fetched again so the name and ID rows show the newly verified data.
			requestAccountInfo();
			intent = new Intent(this, SettingDealPasswordActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case Constants.SUCCESS_DEAL_PASSWORD:// 设置交易密码返回
			// Only the bank card flow continues after the password is set; other request codes
			// stop here.
			switch (requestCode) {
			case Constants.MANAGE_BANK_CARD:
				intent = new Intent(this, BankCardManageActivity.class);
				startActivityForResult(intent, requestCode);
				break;
			}
			break;
		}
	}

	/**
	 * Shows the stored phone in both the header and the phone row, then disables and dims that row
	 * like the verified name and ID rows.
	 */
	private void setPhone() {
		String phone = userInfo.getPhoneNumber();
		tvPhoneNumber.setText(phone);
		tvValue1.setText(phone);
		asvPhoneNumber.setEnabled(false);
		asvPhoneNumber.setAlpha(0.4f);
	}
}
