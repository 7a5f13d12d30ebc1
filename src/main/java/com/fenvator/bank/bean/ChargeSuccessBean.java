/*
 * Carries the result of a successful charge: the amount actually credited as a double, and the
 * bank name and account number as strings.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class ChargeSuccessBean extends BaseResponse {
    private double actualAmount;
    private String bankName;
    private String bankAcctNo;

    public double getActualAmount() {
        return actualAmount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankAcctNo() {
        return bankAcctNo;
    }
}
