/*
 * Base class for reply beans parsed by Gson. It holds flags and ids the server may put at the root
 * of a reply; a field missing from the JSON keeps its default value, false or null.
 */
package com.fenvator.http.base;

/**
 * Fields the server may add at the root of any reply; reply beans extend this class.
 */
public class BaseResponse {

    private boolean result;
    private boolean exist;
    private String openToken;
    private boolean logoutResult;
    private String investmentOrderId;

    public boolean isResult() {
        return result;
    }

    public boolean isExist() {
        return exist;
    }

    public String getOpenToken() {
        return openToken;
    }

    public boolean isLogoutResult() {
        return logoutResult;
    }

    public String getInvestmentOrderId() {
        return investmentOrderId;
    }
}
