/*
 * Holds a response whose own content is a list of fixed-term asset entries, each with an id,
 * product name, purchase and expected amounts, and two date strings. The class only stores and
 * returns values, and unlike HighAccountBean it is not Parcelable.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

import java.util.List;

public class HistoryInvestBean extends BaseResponse {
    /**
     * Stored and returned by reference with no copy, so changes a caller makes to the returned
     * list show in this bean; null until set.
     */
    private List<DqUserAssetListBean> dqUserAssetList;

    public List<DqUserAssetListBean> getDqUserAssetList() {
        return dqUserAssetList;
    }

    public void setDqUserAssetList(List<DqUserAssetListBean> dqUserAssetList) {
        this.dqUserAssetList = dqUserAssetList;
    }

    /**
     * Plain holder with no logic. endDate and expiredTime are separate strings, and nothing here
     * relates them to each other or parses either one.
     */
    public static class DqUserAssetListBean {
        private String dqUserId;     //用户定期账户资产主键id
        private String productName;     //产品名称
        private double buyAmount;       //购买金额
        private double expectedAmount;  //预期收益
        private String endDate;         //到期日
        private String expiredTime;     //到期时间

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
    }
}
