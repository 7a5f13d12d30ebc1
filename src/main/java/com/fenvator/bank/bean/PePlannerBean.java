/*
 * Carries a planner's public profile: head picture url, real name, job, email and mobile, all
 * strings with getters only.
 */
package com.fenvator.bank.bean;

import com.fenvator.http.base.BaseResponse;

public class PePlannerBean extends BaseResponse {
    private String headPic;
    private String realName;
    private String job;
    private String email;
    private String mobile;

    public String getHeadPic() {
        return headPic;
    }

    public String getRealName() {
        return realName;
    }

    public String getJob() {
        return job;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
