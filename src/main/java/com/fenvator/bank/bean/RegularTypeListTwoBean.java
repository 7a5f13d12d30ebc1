/*
 * Holds the same investment record as RegularTypeListBean without countTime and time, as a mutable
 * bean extending BaseResponse with no logic. RegularAssetsListBean carries it as its second
 * payload through getTypeTwoBean.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class RegularTypeListTwoBean extends BaseResponse {

    /**
     * Identifiers are text, so comparing them needs equals rather than ==.
     */
    private String investmentId;
    private String dqUserId;
    private String productName;
    /**
     * Both amounts are doubles that read 0.0 when never set, which cannot be told apart from a
     * real zero amount.
     */
    private double buyAmount;
    private double expectedAmount;
    /**
     * endDate and expiredTime stay as raw strings, so callers must parse them if they need dates.
     */
    private String endDate;
    private String expiredTime;

    public String getInvestmentId() {
        return investmentId;
    }

    public void setInvestmentId(String investmentId) {
        this.investmentId = investmentId;
    }

    public String getDqUserId() {
        return dqUserId;
    }

    public void setDqUserId(String dqUserId) {
        this.dqUserId = dqUserId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(double buyAmount) {
        this.buyAmount = buyAmount;
    }

    public double getExpectedAmount() {
        return expectedAmount;
    }

    public void setExpectedAmount(double expectedAmount) {
        this.expectedAmount = expectedAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }
}
