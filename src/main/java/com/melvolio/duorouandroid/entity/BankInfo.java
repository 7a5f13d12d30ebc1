/*
 * Plain data holder, filled through setters and carried between screens as a Parcelable, for
 * example in the "bankInfos" list and the "result" extra of SelectSendCardAreaOrBankActivity. The
 * private Parcel constructor reads the fields in exactly the order writeToParcel writes them: five
 * strings, then two ints.
 */
package com.melvolio.duorouandroid.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bank card's bank: name, code, pinyin initials and logo from the bank list, the card number
 * once bound, and the bank's deposit limits. Parcelable, so it travels in intents.
 */
public class BankInfo implements Parcelable {

	private String name;

	private String code;

	/**
	 * Has a setter but no getter here, yet it still travels through the parcel.
	 */
	private String pyHeaders;

	private String avatarUrl;

	private String cardNumber;

	/**
	 * Both limits are 0 until set; this class fixes no unit for them.
	 */
	private int maxDepositAmountOnce;

	private int maxDepositAmountPerDay;

	public BankInfo() {
	}

	/**
	 * A new field must be read here at the same position it is written in writeToParcel, or every
	 * field after it is read from the wrong place.
	 */
	private BankInfo(Parcel in) {
		name = in.readString();
		code = in.readString();
		pyHeaders = in.readString();
		avatarUrl = in.readString();
		cardNumber = in.readString();
		maxDepositAmountOnce = in.readInt();
		maxDepositAmountPerDay = in.readInt();
	}

	public String getName() {

		return name;
	}

	public void setName(String name) {

		this.name = name;
	}

	public String getCode() {

		return code;
	}

	public void setCode(String code) {

		this.code = code;
	}

	public void setPyHeaders(String pyHeaders) {

		this.pyHeaders = pyHeaders;
	}

	public String getAvatarUrl() {

		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {

		this.avatarUrl = avatarUrl;
	}

	public String getCardNumber() {

		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {

		this.cardNumber = cardNumber;
	}

	public int getMaxDepositAmountOnce() {

		return maxDepositAmountOnce;
	}

	public void setMaxDepositAmountOnce(int maxDepositAmountOnce) {

		this.maxDepositAmountOnce = maxDepositAmountOnce;
	}

	public int getMaxDepositAmountPerDay() {

		return maxDepositAmountPerDay;
	}

	public void setMaxDepositAmountPerDay(int maxDepositAmountPerDay) {

		this.maxDepositAmountPerDay = maxDepositAmountPerDay;
	}

	@Override
	public int describeContents() {

		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(pyHeaders);
		dest.writeString(avatarUrl);
		dest.writeString(cardNumber);
		dest.writeInt(maxDepositAmountOnce);
		dest.writeInt(maxDepositAmountPerDay);
	}

	/**
	 * Android finds this public static field by name when it rebuilds a BankInfo from a parcel,
	 * for example in getParcelableArrayListExtra.
	 */
	public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {

		@Override
		public BankInfo createFromParcel(Parcel in) {

			return new BankInfo(in);
		}

		@Override
		public BankInfo[] newArray(int size) {

			return new BankInfo[size];
		}
	};

}
