/*
 * Response bean holding one fixed-term holding's details: product name, buy and expected amounts,
 * and basic, actual and VIP amounts with their rates. It also keeps dates as strings and a day
 * count. Fields are private with plain getters and setters. Nothing here derives one value from
 * another or relates the amounts to the rates.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class DqAssetsDetailBean  extends BaseResponse {

    private String dqUserId;
    private String productName;
    private double buyAmount;
    private double expectedAmount;
    /**
     * Dates are kept as the strings received, with no parsing or format check.
     */
    private String endDate;
    private String expiredTime;
    /**
     * Rates and amounts are doubles and carry binary rounding, so format them to fixed decimals
     * before display.
     */
    private double basicRate;
    private double actRate;
    private double basicAmount;
    private double actAmount;
    private double vipAmount;
    private double vipRate;
    private String buyDate;
    /**
     * An int that reads 0 when never set.
     */
    private int day;

    public double getVipRate() {
        return vipRate;
    }

    public void setVipRate(double vipRate) {
        this.vipRate = vipRate;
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
