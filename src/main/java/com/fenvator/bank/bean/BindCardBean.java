/*
 * Response bean reporting whether a card is bound and which payment channel code applies, as plain
 * fields with accessors.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class BindCardBean extends BaseResponse {


    private boolean isBindCard;
    private int paymentChannelCode;

    /**
     * The getter name repeats "Is" because the field itself is named isBindCard.
     */
    public boolean isIsBindCard() {
        return isBindCard;
    }

    public void setIsBindCard(boolean isBindCard) {
        this.isBindCard = isBindCard;
    }

    public int getPaymentChannelCode() {
        return paymentChannelCode;
    }

    public void setPaymentChannelCode(int paymentChannelCode) {
        this.paymentChannelCode = paymentChannelCode;
    }
}
