/*
 * Holds a bank's name and two int deposit limits, one for a single deposit and one for a day,
 * through plain getters and setters that store values without checks.
 */
package com.melvolio.duorouandroid.entity;

public class Bank {

	private String bankName;

	/**
	 * No range check, so zero or negative values are stored as given.
	 */
	private int maxDepositAmountOnce;

	private int maxDepositAmountPerDay;

	public String getBankName() {

		return bankName;
	}

	public void setBankName(String bankName) {

		this.bankName = bankName;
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

}
