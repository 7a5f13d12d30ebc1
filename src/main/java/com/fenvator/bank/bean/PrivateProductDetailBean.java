/*
 * Holds the detail of one product: identity, remaining share count, currency, day-count basis,
 * manager, series, term text, start amount, scale, fee, popularity figure, payout mode, highlight
 * text, HTML content and term details. It stores values only. Several numeric-looking values, such
 * as residualAmount, timeUnit and managementFee, are strings, while others are doubles, so the
 * string ones need parsing before any arithmetic.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class PrivateProductDetailBean extends BaseResponse {
    private String productId;   // 产品id
    private String productName;     // 产品名称
    /**
     * A string rather than a number, so it keeps the sender's formatting, including trailing
     * decimal zeros, and needs parsing before any comparison or arithmetic.
     */
    private String residualAmount;  //"4350000.00" 产品剩余份数
    private String currency;        //"CNY"       币种
    /**
     * Kept as a string like residualAmount, so any numeric use needs a parse first.
     */
    private String timeUnit;     // "360"            年天数转换
    private String productComment;
    private String productManager;  // 基金管理人
    private String productSeries;   // 私募系列
    private String productTerm;     // "资金灵活按需进出"
    /**
     * startAmount and productScale are doubles, unlike residualAmount, so combining them with it
     * needs residualAmount parsed first.
     */
    private double startAmount;     // 认购起点
    private double productScale;    // 产品规模
    /**
     * Stored as text, whereas the list beans keep managementRate as a double, so moving a fee
     * value between them needs conversion.
     */
    private String managementFee;   // "管理费率"
    private double currentAmount;   // 7.5        人气
    private String payoutMode;      // "按季结息，到期还本"     兑付模式
    /**
     * Several points are separated by newline characters inside one string; this class does not
     * split them.
     */
    private String productAdvantage;    // "（1）防风防雨， 越走越勇，大咖团队， 笃定前行\n（2）居安思危， 长足发展， 百年底蕴， 信任第一"        投资亮点
    /**
     * Raw HTML kept as one string; nothing here parses it.
     */
    private String productContent;      // HTML 格式的产品内容
    private String productTermDetail;   // "（1）有效期限按销售文件中约定的期限"     产品期限明细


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

    public String getResidualAmount() {
        return residualAmount;
    }

    public void setResidualAmount(String residualAmount) {
        this.residualAmount = residualAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public String getProductComment() {
        return productComment;
    }

    public void setProductComment(String productComment) {
        this.productComment = productComment;
    }

    public String getProductManager() {
        return productManager;
    }

    public void setProductManager(String productManager) {
        this.productManager = productManager;
    }

    public String getProductSeries() {
        return productSeries;
    }

    public void setProductSeries(String productSeries) {
        this.productSeries = productSeries;
    }

    public String getProductTerm() {
        return productTerm;
    }

    public void setProductTerm(String productTerm) {
        this.productTerm = productTerm;
    }

    public double getStartAmount() {
        return startAmount;
    }

    public void setStartAmount(double startAmount) {
        this.startAmount = startAmount;
    }

    public double getProductScale() {
        return productScale;
    }

    public void setProductScale(double productScale) {
        this.productScale = productScale;
    }

    public String getManagementFee() {
        return managementFee;
    }

    public void setManagementFee(String managementFee) {
        this.managementFee = managementFee;
    }

    public double getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(double currentAmount) {
        this.currentAmount = currentAmount;
    }

    public String getPayoutMode() {
        return payoutMode;
    }

    public void setPayoutMode(String payoutMode) {
        this.payoutMode = payoutMode;
    }

    public String getProductAdvantage() {
        return productAdvantage;
    }

    public void setProductAdvantage(String productAdvantage) {
        this.productAdvantage = productAdvantage;
    }

    public String getProductContent() {
        return productContent;
    }

    public void setProductContent(String productContent) {
        this.productContent = productContent;
    }

    public String getProductTermDetail() {
        return productTermDetail;
    }

    public void setProductTermDetail(String productTermDetail) {
        this.productTermDetail = productTermDetail;
    }
}
