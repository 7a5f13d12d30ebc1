/*
 * Response bean for a list of fixed-term holdings: three totals as doubles plus two lists, one of
 * unfinished and one of finished entries. Each entry type is a static nested class with the same
 * fields: investment and user ids, product name, buy and expected amounts, end date and expiry
 * time. The outer getters return the stored list itself, so changes made through them change the
 * bean.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

import java.util.List;

public class DqAssetsListBean extends BaseResponse{

    private double totalAsset;
    private double totalProfit;
    private double totalAccount;
    /**
     * Either list is null until set, so callers must check before iterating.
     */
    private List<DqUserAssetUnfinishedListBean> dqUserAssetUnfinishedList;
    private List<DqUserAssetFinishedListBean> dqUserAssetFinishedList;


    public double getTotalAsset() {
        return totalAsset;
    }

    public void setTotalAsset(double totalAsset) {
        this.totalAsset = totalAsset;
    }

    public double getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(double totalProfit) {
        this.totalProfit = totalProfit;
    }

    public double getTotalAccount() {
        return totalAccount;
    }

    public void setTotalAccount(double totalAccount) {
        this.totalAccount = totalAccount;
    }

    /**
     * Returns the field's own reference, not a copy.
     */
    public List<DqUserAssetUnfinishedListBean> getDqUserAssetUnfinishedList() {
        return dqUserAssetUnfinishedList;
    }

    public void setDqUserAssetUnfinishedList(List<DqUserAssetUnfinishedListBean> dqUserAssetUnfinishedList) {
        this.dqUserAssetUnfinishedList = dqUserAssetUnfinishedList;
    }

    public List<DqUserAssetFinishedListBean> getDqUserAssetFinishedList() {
        return dqUserAssetFinishedList;
    }

    public void setDqUserAssetFinishedList(List<DqUserAssetFinishedListBean> dqUserAssetFinishedList) {
        this.dqUserAssetFinishedList = dqUserAssetFinishedList;
    }

    /**
     * Static, so entries can be created without an enclosing DqAssetsListBean instance.
     */
    public static class DqUserAssetUnfinishedListBean {
        private String investmentId;
        private String dqUserId;
        private String productName;
        /**
         * Here buyAmount and expectedAmount are ints, unlike in the finished entry. They hold only
         * whole numbers, so code handling both entry types cannot use one numeric type for the
         * amounts.
         */
        private int buyAmount;
        private int expectedAmount;
        private String endDate;
        private String expiredTime;

        public String getInvestmentId() {
            return investmentId;
        }

        public void setInvestmentId(String investmentId) {
            this.investmentId = investmentId;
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

        public int getBuyAmount() {
            return buyAmount;
        }

        public void setBuyAmount(int buyAmount) {
            this.buyAmount = buyAmount;
        }

        public int getExpectedAmount() {
            return expectedAmount;
        }

        public void setExpectedAmount(int expectedAmount) {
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

    /**
     * Same fields as the unfinished entry, declared with the two ids in a different order.
     */
    public static class DqUserAssetFinishedListBean {

        private String dqUserId;
        private String investmentId;
        private String productName;
        /**
         * Double amounts keep fractional parts, which the int amounts of unfinished entries cannot
         * hold.
         */
        private double buyAmount;
        private double expectedAmount;
        /**
         * endDate and expiredTime stay raw strings, as in the unfinished entry.
         */
        private String endDate;
        private String expiredTime;

        public String getDqUserId() {
            return dqUserId;
        }

        public void setDqUserId(String dqUserId) {
            this.dqUserId = dqUserId;
        }

        public String getInvestmentId() {
            return investmentId;
        }

        public void setInvestmentId(String investmentId) {
            this.investmentId = investmentId;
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
