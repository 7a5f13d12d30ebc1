/*
 * Carries five text fields from a response in a mutable bean extending BaseResponse. Each setter
 * replaces its field, and fields that are never set stay null.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class TransactionMoneyBean extends BaseResponse {

    /**
     * All five values, including the account number, are stored as strings, so leading zeros and
     * any formatting survive unchanged.
     */
    private String rechargeCode;
    private String mchntName;
    private String fyBankBranch;
    private String fyBank;
    private String fyAccNo;

    public String getRechargeCode() {
        return rechargeCode;
    }

    public void setRechargeCode(String rechargeCode) {
        this.rechargeCode = rechargeCode;
    }

    public String getMchntName() {
        return mchntName;
    }

    public void setMchntName(String mchntName) {
        this.mchntName = mchntName;
    }

    public String getFyBankBranch() {
        return fyBankBranch;
    }

    public void setFyBankBranch(String fyBankBranch) {
        this.fyBankBranch = fyBankBranch;
    }

    public String getFyBank() {
        return fyBank;
    }

    public void setFyBank(String fyBank) {
        this.fyBank = fyBank;
    }

    public String getFyAccNo() {
        return fyAccNo;
    }

    public void setFyAccNo(String fyAccNo) {
        this.fyAccNo = fyAccNo;
    }
}
