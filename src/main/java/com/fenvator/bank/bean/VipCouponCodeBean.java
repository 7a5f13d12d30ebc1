/*
 * Holds an activity id and two extra rates from a response in a mutable bean extending
 * BaseResponse.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class VipCouponCodeBean extends BaseResponse {

    private String actAutoId;
    /**
     * appendYearRate and appendDayRate are set separately and neither is derived from the other
     * here, so a caller that sets only one leaves the other at 0.0.
     */
    private double appendYearRate;
    private double appendDayRate;

    public String getActAutoId() {
        return actAutoId;
    }

    public void setActAutoId(String actAutoId) {
        this.actAutoId = actAutoId;
    }

    public double getAppendYearRate() {
        return appendYearRate;
    }

    public void setAppendYearRate(double appendYearRate) {
        this.appendYearRate = appendYearRate;
    }

    public double getAppendDayRate() {
        return appendDayRate;
    }

    public void setAppendDayRate(double appendDayRate) {
        this.appendDayRate = appendDayRate;
    }
}
