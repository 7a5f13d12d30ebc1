/*
 * Holds the signed-in user's profile: a display code, the bound card, and the password and
 * verification flags. It also holds real name, mobile and email, each paired with a checked flag,
 * plus planner details. Only bind, tradePassword and peIsQualified have setters. The rest stay as
 * received until a new object replaces this one.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

/**
 * Reply of auth/user-center: the signed-in user's profile. App keeps it, and screens update
 * the bind, tradePassword and peIsQualified flags after the matching steps succeed.
 */
public class UserCenterInfoBean extends BaseResponse {
    private String title;
    private String code;  //mobile, or the masked ID number once real-named
    private String bankinfo;  //bound card, empty when none
    /**
     * Kept separately from bankinfo, so setting it true after a bind leaves bankinfo unchanged in
     * this object.
     */
    private boolean bind;
    private boolean tradePassword;
    private String realName;
    /**
     * Each value below has a checked flag beside it; the value may be present while its flag is
     * still false.
     */
    private boolean realNameChecked;
    private String userMobile;
    private boolean userMobileChecked;
    private String userEmail;
    private boolean userEmailChecked;
    private boolean peIsQualified;  //qualified private-fund investor
    private boolean pePlannerHased;  //has an exclusive planner
    /**
     * Read by FinancialAdvisorDialog. That dialog shows plannerName and plannerMobile and passes
     * plannerMobile on when the call button is tapped.
     */
    private String plannerName;
    private String plannerMobile;
    private String plannerHeadPic;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getBankinfo() {
        return bankinfo;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public boolean isTradePassword() {
        return tradePassword;
    }

    public void setTradePassword(boolean tradePassword) {
        this.tradePassword = tradePassword;
    }

    public String getRealName() {
        return realName;
    }

    public boolean isRealNameChecked() {
        return realNameChecked;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public boolean isUserMobileChecked() {
        return userMobileChecked;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public boolean isUserEmailChecked() {
        return userEmailChecked;
    }

    public boolean isPeIsQualified() {
        return peIsQualified;
    }

    public void setPeIsQualified(boolean peIsQualified) {
        this.peIsQualified = peIsQualified;
    }

    public boolean isPePlannerHased() {
        return pePlannerHased;
    }

    public String getPlannerName() {
        return plannerName;
    }

    public String getPlannerMobile() {
        return plannerMobile;
    }

    public String getPlannerHeadPic() {
        return plannerHeadPic;
    }
}
