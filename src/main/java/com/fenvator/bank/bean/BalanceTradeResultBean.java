/*
 * Holds the begin and end dates of a balance trade, both as strings of epoch milliseconds, exposed
 * through getters only.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class BalanceTradeResultBean extends BaseResponse {
    private String beginDate;  //epoch milliseconds
    private String endDate;  //epoch milliseconds

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
