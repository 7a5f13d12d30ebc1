/*
 * Carries one announcement's detail: its title, its body text, and its date as a long of epoch
 * milliseconds.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class NoticeDetailBean extends BaseResponse {
    private String announcementName;
    private long announcementDate;  //epoch milliseconds
    private String announcementContent;

    public String getAnnouncementName() {
        return announcementName;
    }

    public long getAnnouncementDate() {
        return announcementDate;
    }

    public String getAnnouncementContent() {
        return announcementContent;
    }
}
