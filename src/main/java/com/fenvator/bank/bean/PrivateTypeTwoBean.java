/*
 * Holds the same product record as PrivateTypeOneBean, field for field, plus one boolean flag,
 * isFirst. Like that bean, it extends BaseResponse and only stores and returns values, with no
 * checks. Strings that are never set stay null, the doubles stay 0.0 and the flag stays false.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class PrivateTypeTwoBean extends BaseResponse {
    /**
     * The flag defaults to false. Its accessors are isFirst() and setFirst(boolean), so under
     * JavaBeans naming the property is called first. Tools that map by field name see isFirst,
     * while tools that map by accessors see first.
     */
    private boolean isFirst;
    private String productDisplayTime;
    private String productId;
    private String productName;
    private String term;
    private String productSeries;
    private String state;
    /**
     * stateStr is independent of state, so setting one never updates the other.
     */
    private String stateStr;
    private String spreadUrl;
    private String content;
    /**
     * startAmount stays text while the two amounts below are doubles, so convert it before
     * comparing it with currentAmount.
     */
    private String startAmount;
    private String moneyCode;
    private String termCode;
    /**
     * currentAmount and managementRate are doubles, so decimal values such as 0.1 are held as
     * binary approximations.
     */
    private double currentAmount;
    private double managementRate;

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

    /**
     * Returns the flag set through setFirst, which is the only member this class adds to the
     * PrivateTypeOneBean layout.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }
}
