/*
 * Response bean holding a trade result: a payment channel code, a transaction id and an HTML text,
 * with plain accessors and a toString.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class BindCardTradeResultBean extends BaseResponse{

    private int paymentChannelCode;
    private String transId;
    private String htmlText;

    public int getPaymentChannelCode() {
        return paymentChannelCode;
    }

    public void setPaymentChannelCode(int paymentChannelCode) {
        this.paymentChannelCode = paymentChannelCode;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    @Override
    public String toString() {
        // Prints all three fields, with the strings in single quotes. A null field prints as null,
        // and htmlText appears in full however long it is.
        return "BindCardTradeResultBean{" +
                "paymentChannelCode=" + paymentChannelCode +
                ", transId='" + transId + '\'' +
                ", htmlText='" + htmlText + '\'' +
                '}';
    }
}
