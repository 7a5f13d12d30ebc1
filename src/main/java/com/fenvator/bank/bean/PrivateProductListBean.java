/*
 * Holds a product list response split into two lists, spreads and plains. Their element classes
 * declare the same fourteen fields with the same types but are separate, unrelated classes.
 * Because they share no base type, code handling both lists needs two paths or a conversion, and a
 * field added to one class has to be added to the other to keep them aligned. Both element classes
 * only store values; nothing here sorts, filters or merges the lists.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

import java.util.List;

public class PrivateProductListBean extends BaseResponse {
    /**
     * Both lists are stored and returned by reference, and each stays null until its setter runs;
     * an absent list is not replaced by an empty one.
     */
    private List<SpreadsBean> spreads;
    private List<PlainsBean> plains;


    public List<SpreadsBean> getSpreads() {
        return spreads;
    }

    public void setSpreads(List<SpreadsBean> spreads) {
        this.spreads = spreads;
    }

    public List<PlainsBean> getPlains() {
        return plains;
    }

    public void setPlains(List<PlainsBean> plains) {
        this.plains = plains;
    }

    /**
     * Element of spreads. Apart from its name it matches PlainsBean field for field, yet an
     * instance cannot be passed where a PlainsBean is expected.
     */
    public static class SpreadsBean {
        private String productId;
        private String productName;
        private String term;
        private String productSeries;
        /**
         * state is the raw status value and stateStr a separate string beside it. Nothing here
         * derives stateStr from state, so the two can disagree if they are set independently.
         */
        private String state;//产品状态
        private String stateStr;
        /**
         * A double here, while PrivateProductDetailBean keeps its fee as the string managementFee.
         */
        private double managementRate;//管理费率
        /**
         * Stored as given and not validated.
         */
        private String spreadUrl;
        private String productDisplayTime;//产品显示时间
        private String content;
        /**
         * A string in the list but a double in PrivateProductDetailBean, so comparing a list row
         * with its detail needs a parse.
         */
        private String startAmount;
        /**
         * moneyCode and termCode are plain strings kept beside term; no mapping between term and
         * termCode is made here.
         */
        private String moneyCode;
        private String termCode;
        /**
         * A double, the same type PrivateProductDetailBean uses for its currentAmount, so the
         * figure can move between list and detail without conversion.
         */
        private double currentAmount;//人气数量

        public String getProductDisplayTime() {
            return productDisplayTime;
        }

        public void setProductDisplayTime(String productDisplayTime) {
            this.productDisplayTime = productDisplayTime;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public String getProductSeries() {
            return productSeries;
        }

        public void setProductSeries(String productSeries) {
            this.productSeries = productSeries;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStateStr() {
            return stateStr;
        }

        public void setStateStr(String stateStr) {
            this.stateStr = stateStr;
        }

        public String getSpreadUrl() {
            return spreadUrl;
        }

        public void setSpreadUrl(String spreadUrl) {
            this.spreadUrl = spreadUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStartAmount() {
            return startAmount;
        }

        public void setStartAmount(String startAmount) {
            this.startAmount = startAmount;
        }

        public String getMoneyCode() {
            return moneyCode;
        }

        public void setMoneyCode(String moneyCode) {
            this.moneyCode = moneyCode;
        }

        public String getTermCode() {
            return termCode;
        }

        public void setTermCode(String termCode) {
            this.termCode = termCode;
        }

        public double getCurrentAmount() {
            return currentAmount;
        }

        public void setCurrentAmount(double currentAmount) {
            this.currentAmount = currentAmount;
        }

        public double getManagementRate() {
            return managementRate;
        }

        public void setManagementRate(double managementRate) {
            this.managementRate = managementRate;
        }
    }

    /**
     * Element of plains, with the same fields and types as SpreadsBean but in a different
     * declaration order. The order changes no getter or setter, so the two match in content but
     * not in type.
     */
    public static class PlainsBean {
        private String productId;
        private String productName;
        private String term;
        private String productSeries;
        /**
         * As in SpreadsBean, state and stateStr are independent strings.
         */
        private String state;//产品状态
        private String stateStr;
        /**
         * Same double type as SpreadsBean.managementRate.
         */
        private double managementRate;//管理费率
        private String spreadUrl;
        private String content;
        /**
         * A string here too, as in SpreadsBean, so it needs the same parse before numeric use.
         */
        private String startAmount;
        private String moneyCode;
        private String termCode;
        private double currentAmount;//人气数量
        /**
         * Declared last here but before productId in SpreadsBean; only the position differs.
         */
        private String productDisplayTime;//产品显示时间


        public String getProductDisplayTime() {
            return productDisplayTime;
        }

        public void setProductDisplayTime(String productDisplayTime) {
            this.productDisplayTime = productDisplayTime;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getTerm() {
            return term;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public String getProductSeries() {
            return productSeries;
        }

        public void setProductSeries(String productSeries) {
            this.productSeries = productSeries;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStateStr() {
            return stateStr;
        }

        public void setStateStr(String stateStr) {
            this.stateStr = stateStr;
        }

        public String getSpreadUrl() {
            return spreadUrl;
        }

        public void setSpreadUrl(String spreadUrl) {
            this.spreadUrl = spreadUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStartAmount() {
            return startAmount;
        }

        public void setStartAmount(String startAmount) {
            this.startAmount = startAmount;
        }

        public String getMoneyCode() {
            return moneyCode;
        }

        public void setMoneyCode(String moneyCode) {
            this.moneyCode = moneyCode;
        }

        public String getTermCode() {
            return termCode;
        }

        public void setTermCode(String termCode) {
            this.termCode = termCode;
        }

        public double getCurrentAmount() {
            return currentAmount;
        }

        public void setCurrentAmount(double currentAmount) {
            this.currentAmount = currentAmount;
        }

        public double getManagementRate() {
            return managementRate;
        }

        public void setManagementRate(double managementRate) {
            this.managementRate = managementRate;
        }
    }
}
