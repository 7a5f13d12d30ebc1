/*
 * Holds a response with a list of repayment rows, each giving a date string, principal, interest
 * and a unit amount. The class only stores and returns what it is given.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

import java.util.List;

public class PayoutDetailBean extends BaseResponse {
    /**
     * Returned by reference and null until set.
     */
    private List<PeRepayDetailListBean> peRepayDetailList;

    public List<PeRepayDetailListBean> getPeRepayDetailList() {
        return peRepayDetailList;
    }

    public void setPeRepayDetailList(List<PeRepayDetailListBean> peRepayDetailList) {
        this.peRepayDetailList = peRepayDetailList;
    }

    /**
     * One repayment row. currentAmount and repayInterest are stored separately, and no total is
     * derived here.
     */
    public static class PeRepayDetailListBean {
        private String repayDate;       //回款日期
        private double currentAmount;   //回款本金
        private double repayInterest;   //回款利息
        /**
         * A double here, whereas InvestmentBean keeps its unitAmount as an int.
         */
        private double unitAmount;      //单价

        public String getRepayDate() {
            return repayDate;
        }

        public void setRepayDate(String repayDate) {
            this.repayDate = repayDate;
        }

        public double getCurrentAmount() {
            return currentAmount;
        }

        public void setCurrentAmount(double currentAmount) {
            this.currentAmount = currentAmount;
        }

        public double getRepayInterest() {
            return repayInterest;
        }

        public void setRepayInterest(double repayInterest) {
            this.repayInterest = repayInterest;
        }

        public double getUnitAmount() {
            return unitAmount;
        }

        public void setUnitAmount(double unitAmount) {
            this.unitAmount = unitAmount;
        }
    }
}
