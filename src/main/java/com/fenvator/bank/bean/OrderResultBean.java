/*
 * Carries an order's result: the amount as a string, and begin and end dates as strings of epoch
 * milliseconds.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class OrderResultBean extends BaseResponse {
    private String amount;
    private String beginDate;  //epoch milliseconds
    private String endDate;  //epoch milliseconds

    public String getAmount() {
        return amount;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
