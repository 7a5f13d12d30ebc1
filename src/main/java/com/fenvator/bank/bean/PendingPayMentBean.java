/*
 * Describes one holding in full: identifiers, product name, amount bought, expected income, end
 * and expiry strings, and the income split into basic, activity and VIP parts with their rates.
 * The class is a flat store with getters and setters only. The breakdown fields and expectedAmount
 * are set independently, and nothing here checks that the parts add up.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class PendingPayMentBean extends BaseResponse {
    private String investmentId;    //账户id
    private String productName;     //产品名称
    private double buyAmount;       //购买金额
    private double expectedAmount;  //预期收益
    private String endDate;         //到期日
    private String expiredTime;     //到期时间

    /**
     * Each rate and its matching amount are separate fields. No amount is computed from a rate, a
     * term or buyAmount inside this class.
     */
    private double basicRate;       //基本收益率
    private double actRate;         //活动收益率
    private double basicAmount;     //基本收益额
    private double actAmount;       //活动收益额
    private double vipAmount;       //Vip收益金额
    /**
     * buyDate, endDate and expiredTime are all raw strings; none is parsed, so their format is
     * whatever the sender used.
     */
    private String buyDate;         //购买日期
    /**
     * An int here, while HighAccountBean's entry keeps its day field as a String, so a value
     * cannot be copied across without conversion.
     */
    private int day;                //期数

    private String productId;       //产品id
    /**
     * Kept as a free string, so any value received is stored without being checked against a known
     * set.
     */
    private String incomeTypes;     //收益类型

    /**
     * Set independently of vipAmount; changing one leaves the other as it was.
     */
    private double vipRate;        //vip奖励利率

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIncomeTypes() {
        return incomeTypes;
    }

    public void setIncomeTypes(String incomeTypes) {
        this.incomeTypes = incomeTypes;
    }

    public double getVipRate() {
        return vipRate;
    }

    public void setVipRate(double vipRate) {
        this.vipRate = vipRate;
    }

    public String getInvestmentId() {
        return investmentId;
    }

    public void setInvestmentId(String investmentId) {
        this.investmentId = investmentId;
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

    public double getBasicRate() {
        return basicRate;
    }

    public void setBasicRate(double basicRate) {
        this.basicRate = basicRate;
    }

    public double getActRate() {
        return actRate;
    }

    public void setActRate(double actRate) {
        this.actRate = actRate;
    }

    public double getBasicAmount() {
        return basicAmount;
    }

    public void setBasicAmount(double basicAmount) {
        this.basicAmount = basicAmount;
    }

    public double getActAmount() {
        return actAmount;
    }

    public void setActAmount(double actAmount) {
        this.actAmount = actAmount;
    }

    public double getVipAmount() {
        return vipAmount;
    }

    public void setVipAmount(double vipAmount) {
        this.vipAmount = vipAmount;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
