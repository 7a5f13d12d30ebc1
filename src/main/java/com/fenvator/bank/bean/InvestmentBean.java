/*
 * Carries the figures needed before a purchase: activity eligibility, the single-purchase limit,
 * balance, three coupon values, annual and daily rates with their activity counterparts, the term
 * in days, minimum and unit amounts, and the amount still available. It only stores values. No
 * limit, rate or amount is derived or checked here, so a relation such as a purchase fitting under
 * both upperAmount and remainAmount is not enforced by this class.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class InvestmentBean extends BaseResponse {
    /**
     * A boolean field, so its getter follows the JavaBean is-prefix and is named isCanJoinAct.
     */
    private boolean canJoinAct;     //能否参与活动
    private double upperAmount;     //单笔购买限额
    private double userBalance;     //用户余额
    private double vipTicket;       //vip专享券
    private double redEnvelopes;    //单笔红包
    private double rateTicket;      //加息券
    private double yearRate;        //年化利率
    private String targetName;      //标的存管名(产品名称)
    private int investDays;         //产品期限
    private double activityRate;    //活动加息利率
    /**
     * minAmount and unitAmount are ints while the other amounts are doubles, so these two hold
     * whole values only.
     */
    private int minAmount;          //最小投资额
    private int unitAmount;         //投资额单位
    /**
     * Kept apart from yearRate; nothing here computes one rate from the other or from investDays.
     */
    private double dayRate;         //日化利率
    private double activityDayRate; //活动日化利率
    /**
     * Independent of upperAmount and userBalance; the bean takes no minimum across them.
     */
    private double remainAmount;    //可投金额

    public boolean isCanJoinAct() {
        return canJoinAct;
    }

    public void setCanJoinAct(boolean canJoinAct) {
        this.canJoinAct = canJoinAct;
    }

    public double getUpperAmount() {
        return upperAmount;
    }

    public void setUpperAmount(double upperAmount) {
        this.upperAmount = upperAmount;
    }

    public double getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(double userBalance) {
        this.userBalance = userBalance;
    }

    public double getVipTicket() {
        return vipTicket;
    }

    public void setVipTicket(double vipTicket) {
        this.vipTicket = vipTicket;
    }

    public double getRedEnvelopes() {
        return redEnvelopes;
    }

    public void setRedEnvelopes(double redEnvelopes) {
        this.redEnvelopes = redEnvelopes;
    }

    public double getRateTicket() {
        return rateTicket;
    }

    public void setRateTicket(double rateTicket) {
        this.rateTicket = rateTicket;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public double getYearRate() {
        return yearRate;
    }

    public void setYearRate(double yearRate) {
        this.yearRate = yearRate;
    }

    public int getInvestDays() {
        return investDays;
    }

    public void setInvestDays(int investDays) {
        this.investDays = investDays;
    }

    public double getActivityRate() {
        return activityRate;
    }

    public void setActivityRate(double activityRate) {
        this.activityRate = activityRate;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public int getUnitAmount() {
        return unitAmount;
    }

    public void setUnitAmount(int unitAmount) {
        this.unitAmount = unitAmount;
    }

    public double getDayRate() {
        return dayRate;
    }

    public void setDayRate(double dayRate) {
        this.dayRate = dayRate;
    }

    public double getActivityDayRate() {
        return activityDayRate;
    }

    public void setActivityDayRate(double activityDayRate) {
        this.activityDayRate = activityDayRate;
    }

    public double getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(double remainAmount) {
        this.remainAmount = remainAmount;
    }
}
