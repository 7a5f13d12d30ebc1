/*
 * Holds the version-check result as plain values with getters only. isMust and update are int
 * flags, not booleans, so callers compare them with numbers such as 1 and 0.
 */
package com.fenvator.bank.bean;

/**
 * Reply of the version check (app-version/...). It is cached in App and read by the update dialog.
 */
public class UpdateVersionBean {
    private int isMust;  //1: the update is forced
    private int update;  //0: no newer version
    private String picUrl;  //picture shown in the update dialog
    private String appUrl;  //APK download address

    public int getIsMust() {
        return isMust;
    }

    public int getUpdate() {
        return update;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
