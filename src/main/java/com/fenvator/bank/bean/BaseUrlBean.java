/*
 * A plain mutable holder for one environment's hosts, filled through setters and read through
 * getters. Nothing checks the values, so a host that was never set reads as null, and openSsl
 * stays false until setOpenSsl(true) is called.
 */
package com.fenvator.bank.bean;

/**
 * Hosts of one server environment: API, web pages, version check, and whether the certificate is
 * pinned.
 */
public class BaseUrlBean {

    private String baseUrl;
    private String baseWebUrl;
    private String baseVersionUrl;
    private boolean openSsl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseWebUrl() {
        return baseWebUrl;
    }

    public void setBaseWebUrl(String baseWebUrl) {
        this.baseWebUrl = baseWebUrl;
    }

    public String getBaseVersionUrl() {
        return baseVersionUrl;
    }

    public void setBaseVersionUrl(String baseVersionUrl) {
        this.baseVersionUrl = baseVersionUrl;
    }

    public boolean isOpenSsl() {
        return openSsl;
    }

    public void setOpenSsl(boolean openSsl) {
        this.openSsl = openSsl;
    }
}
