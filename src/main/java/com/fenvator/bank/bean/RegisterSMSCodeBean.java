/*
 * Carries a response with an smsKey string and a boolean limit flag that reads false unless it is
 * set.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class RegisterSMSCodeBean extends BaseResponse {

    private String smsKey;
    private boolean isExceedLimit;

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    /**
     * The getter is named isIsExceedLimit so that the JavaBeans property name stays isExceedLimit.
     */
    public boolean isIsExceedLimit() {
        return isExceedLimit;
    }

    public void setIsExceedLimit(boolean isExceedLimit) {
        this.isExceedLimit = isExceedLimit;
    }
}
