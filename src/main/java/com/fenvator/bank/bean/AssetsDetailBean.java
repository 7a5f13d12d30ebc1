/*
 * Response bean carrying an asset summary: identity and contact strings for a user, a staff member
 * and a manager, and totals split into regular and high-end figures. It also holds two counts and
 * a type code. It extends BaseResponse and adds only private fields with getter and setter pairs,
 * with no checks and no derived values.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class AssetsDetailBean  extends BaseResponse {


    /**
     * String fields stay null until they are set.
     */
    private String staffName;
    private double exchange;
    private String userId;
    private String userMobile;
    private String realName;
    private String managerName;
    private String managerMobile;
    private String managerMail;
    /**
     * Money figures are doubles, so amounts with fractional parts are binary approximations, and
     * sums or comparisons of them may be off in the last digits.
     */
    private double totalAssets;
    private double regularTotalAssets;
    private double regularTotalProfit;
    private double highEndTotalAssets;
    private double highEndTotalDividend;
    /**
     * Counts are ints and read 0 when never set, the same as a real zero.
     */
    private int notPaymentCount;
    private int policyNumber;
    /**
     * A plain int code. No allowed values are defined in this class.
     */
    private int    type;

    /**
     * Setters store the value as given, with no range or null checks.
     */
    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public double getExchange() {
        return exchange;
    }

    public void setExchange(double exchange) {
        this.exchange = exchange;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerMobile() {
        return managerMobile;
    }

    public void setManagerMobile(String managerMobile) {
        this.managerMobile = managerMobile;
    }

    public String getManagerMail() {
        return managerMail;
    }

    public void setManagerMail(String managerMail) {
        this.managerMail = managerMail;
    }

    public double getTotalAssets() {
        return totalAssets;
    }

    public void setTotalAssets(double totalAssets) {
        this.totalAssets = totalAssets;
    }

    public double getRegularTotalAssets() {
        return regularTotalAssets;
    }

    public void setRegularTotalAssets(double regularTotalAssets) {
        this.regularTotalAssets = regularTotalAssets;
    }

    public double getRegularTotalProfit() {
        return regularTotalProfit;
    }

    public void setRegularTotalProfit(double regularTotalProfit) {
        this.regularTotalProfit = regularTotalProfit;
    }

    public double getHighEndTotalAssets() {
        return highEndTotalAssets;
    }

    public void setHighEndTotalAssets(double highEndTotalAssets) {
        this.highEndTotalAssets = highEndTotalAssets;
    }

    public double getHighEndTotalDividend() {
        return highEndTotalDividend;
    }

    public void setHighEndTotalDividend(double highEndTotalDividend) {
        this.highEndTotalDividend = highEndTotalDividend;
    }

    public int getNotPaymentCount() {
        return notPaymentCount;
    }

    public void setNotPaymentCount(int notPaymentCount) {
        this.notPaymentCount = notPaymentCount;
    }

    public int getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(int policyNumber) {
        this.policyNumber = policyNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
