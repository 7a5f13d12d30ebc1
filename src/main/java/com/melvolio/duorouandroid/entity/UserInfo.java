/*
 * Holds the signed-in user's profile, balances and account flags, mostly as display-ready strings,
 * and can refresh part of itself from the server. requestOtherData sends the stored
 * userAccessToken and, when the response body contains "OK", overwrites the profile, amount and
 * flag fields it reads from the JSON. It then notifies the optional listener. The listener is
 * called after success, after a parse error and after a network failure alike, so callers must
 * reread the getters rather than assume new data arrived. Tokens, balance, frozen and in-transit
 * amounts, the Sina figures, real name, ID number and bank info are changed only through their
 * setters.
 */
package com.melvolio.duorouandroid.entity;

import android.util.Log;

import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.interf.OnDataChangeListener;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 用户信息存放 */
public class UserInfo {
	/**
	 * Must be set before requestOtherData, since it is appended to the request URL as is; a null
	 * token is appended as the text "null".
	 */
	private String userAccessToken;// 用户身份凭证
	private String userRefreshToken;// 刷新Token
	private String wxNickname;// 微信昵称

	/**
	 * Amount fields hold strings already passed through NumberUtil.format2 when filled by
	 * requestOtherData, so they are for display, not arithmetic.
	 */
	private String yesterdayYield;// 昨日收益
	private String wealth;// 已赚取总额
	private String phoneNumber;// 用户注册的本机号码
	private String realName;// 用户实名的姓名
	private String idCardNumber;// 用户实名的身份证号
	private BankInfo bankInfo;// 绑定的银行卡信息
	/**
	 * Not filled by requestOtherData; only setBalance changes it.
	 */
	private String balance;

	private String frozen;// 冻结资金
	private String inTransit;// 在途资金
	private boolean isFronzen;// 账号冻结状态
	private String wxAvatarUrl;// 微信头像

	/**
	 * These flags stay false until a successful requestOtherData or a setter changes them.
	 */
	private boolean isBankCardBound;// 是否绑定银行卡
	private boolean isRealNameVerified;// 是否实名认证
	private boolean isTradePwdSet;// 是否设置交易密码
	private boolean isPhoneVerified;// 是否手机验证了

	private String sina7daysYieldRate;// 新浪7日年化率
	private String accuYield;// 新浪累计收益
	/**
	 * Like the other Sina figures, this is set only through its setter.
	 */
	private String sinaNetFloat;

	private String melvolioAccount;// 多肉计划剩余本金
	private String melvolioYesterdayYield;// 多肉计划昨日收益
	private String assetAccount;// 保险计划剩余本金
	private String assetYesterdayYield;// 保险计划昨日收益
	private String tiyanTotalAmount;// 体验计划剩余本金
	private String tiyanAccuProfit;// 体验计划累计收益

	public BankInfo getBankInfo() {
		return bankInfo;
	}

	public void setBankInfo(BankInfo bankInfo) {
		this.bankInfo = bankInfo;
	}

	public String getFrozen() {
		return frozen;
	}

	public void setFrozen(String frozen) {
		this.frozen = frozen;
	}

	public String getInTransit() {
		return inTransit;
	}

	public void setInTransit(String inTransit) {
		this.inTransit = inTransit;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getSina7daysYieldRate() {
		return sina7daysYieldRate;
	}

	public void setSina7daysYieldRate(String sina7daysYieldRate) {
		this.sina7daysYieldRate = sina7daysYieldRate;
	}

	public String getAccuYield() {
		return accuYield;
	}

	public void setAccuYield(String accuYield) {
		this.accuYield = accuYield;
	}

	public String getSinaNetFloat() {
		return sinaNetFloat;
	}

	public void setSinaNetFloat(String sinaNetFloat) {
		this.sinaNetFloat = sinaNetFloat;
	}

	public String getWxNickname() {
		return wxNickname;
	}

	public void setWxNickname(String wxNickname) {
		this.wxNickname = wxNickname;
	}

	public String getWxAvatarUrl() {
		return wxAvatarUrl;
	}

	public void setWxAvatarUrl(String wxAvatarUrl) {
		this.wxAvatarUrl = wxAvatarUrl;
	}

	public String getUserAccessToken() {
		return userAccessToken;
	}

	public void setUserAccessToken(String userAccessToken) {
		this.userAccessToken = userAccessToken;
	}

	public String getUserRefreshToken() {
		return userRefreshToken;
	}

	public void setUserRefreshToken(String userRefreshToken) {
		this.userRefreshToken = userRefreshToken;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCardNumber() {
		return idCardNumber;
	}

	public void setIdCardNumber(String idCardNumber) {
		this.idCardNumber = idCardNumber;
	}

	public String getWealth() {
		return wealth;
	}

	public void setWealth(String wealth) {
		this.wealth = wealth;
	}

	public String getYesterdayYield() {
		return yesterdayYield;
	}

	public void setYesterdayYield(String yesterdayYield) {
		this.yesterdayYield = yesterdayYield;
	}

	public String getMelvolioAccount() {
		return melvolioAccount;
	}

	public void setMelvolioAccount(String melvolioAccount) {
		this.melvolioAccount = melvolioAccount;
	}

	public String getMelvolioYesterdayYield() {
		return melvolioYesterdayYield;
	}

	public void setMelvolioYesterdayYield(String melvolioYesterdayYield) {
		this.melvolioYesterdayYield = melvolioYesterdayYield;
	}

	public String getAssetAccount() {
		return assetAccount;
	}

	public void setAssetAccount(String assetAccount) {
		this.assetAccount = assetAccount;
	}

	public String getAssetYesterdayYield() {
		return assetYesterdayYield;
	}

	public void setAssetYesterdayYield(String assetYesterdayYield) {
		this.assetYesterdayYield = assetYesterdayYield;
	}

	public String getTiyanTotalAmount() {
		return tiyanTotalAmount;
	}

	public void setTiyanTotalAmount(String tiyanTotalAmount) {
		this.tiyanTotalAmount = tiyanTotalAmount;
	}

	public String getTiyanAccuProfit() {
		return tiyanAccuProfit;
	}

	public void setTiyanAccuProfit(String tiyanAccuProfit) {
		this.tiyanAccuProfit = tiyanAccuProfit;
	}

	public boolean isBankCardBound() {
		return isBankCardBound;
	}

	public void setBankCardBound(boolean isBankCardBound) {
		this.isBankCardBound = isBankCardBound;
	}

	public boolean isRealNameVerified() {
		return isRealNameVerified;
	}

	public void setRealNameVerified(boolean isRealNameVerified) {
		this.isRealNameVerified = isRealNameVerified;
	}

	public boolean isTradePwdSet() {
		return isTradePwdSet;
	}

	public void setTradePwdSet(boolean isTradePwdSet) {
		this.isTradePwdSet = isTradePwdSet;
	}

	public boolean isPhoneVerified() {
		return isPhoneVerified;
	}

	public void setPhoneVerified(boolean isPhoneVerified) {
		this.isPhoneVerified = isPhoneVerified;
	}

	public boolean isFronzen() {
		return isFronzen;
	}

	public void setFronzen(boolean isFronzen) {
		this.isFronzen = isFronzen;
	}

	/**
	 * The request result reaches the caller only through this object's fields and the listener
	 * callback; nothing is returned.
	 */
	public void requestOtherData(final OnDataChangeListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Appends the token as the last query parameter after "&", so the base URL constant must
		// already hold a "?" query part.
		String requestUrl = new StringBuilder(
				String.valueOf(Constants.URL_USER_RELEVANCE_DATA)).append(
				"&userAccessToken=").append(userAccessToken).toString();
		client.get(requestUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess():   " + content);
				// A substring test: any body containing "OK" anywhere is treated as success and
				// parsed as a JSON object.
				if (content.contains("OK")) {
					try {
						// Keys are read in the order below, and a missing key throws at that
						// point. Fields assigned earlier keep their new values and later ones keep
						// their old values, so one bad key can leave the object partly updated.
						JSONObject jo = new JSONObject(content);
						wxNickname = jo.getString("wxNickName");
						wxAvatarUrl = jo.getString("wxAvatarUrl");
						phoneNumber = jo.getString("phone");

						// Each number is read with getDouble and formatted, e.g. a numeric JSON
						// value becomes the string NumberUtil.format2 produces for it.
						wealth = NumberUtil.format2(jo.getDouble("wealth"));
						yesterdayYield = NumberUtil.format2(jo
								.getDouble("yesterdayYield"));

						melvolioAccount = NumberUtil.format2(jo
								.getDouble("melvolioAccount"));
						melvolioYesterdayYield = NumberUtil.format2(jo
								.getDouble("melvolioYesterdayYield"));

						assetAccount = NumberUtil.format2(jo
								.getDouble("assetAccount"));
						assetYesterdayYield = NumberUtil.format2(jo
								.getDouble("assetYesterdayYield"));

						tiyanTotalAmount = NumberUtil.format2(jo
								.getDouble("tiyanTotalAmount"));
						tiyanAccuProfit = NumberUtil.format2(jo
								.getDouble("tiyanAccuProfit"));

						isBankCardBound = jo.getBoolean("isBankCardBound");
						isRealNameVerified = jo
								.getBoolean("isRealNameVerified");
						isTradePwdSet = jo.getBoolean("isTradePwdSet");
						isPhoneVerified = jo.getBoolean("isPhoneVerified");
						isFronzen = jo.getBoolean("isFronzen");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Reached whether parsing succeeded, failed or was skipped because "OK" was
				// absent.
				if (listener != null) {
					listener.onDataChangeListener();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure():   " + content);
				// The failure path changes no fields but still notifies the listener, so the UI
				// redraws with the previous values.
				if (listener != null) {
					listener.onDataChangeListener();
				}
			}
		});

	}
}
