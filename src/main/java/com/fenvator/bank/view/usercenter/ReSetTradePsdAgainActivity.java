/*
 * Final step of both the reset and modify flows. It reads the carried extras, adds the matching
 * fields to the request params, and sends the request to one of two endpoints. It then reports
 * success and returns to App.launchClass if one is set.
 */
package com.fenvator.bank.view.usercenter;

import android.os.Bundle;

import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 再次输入并提交新交易密码: with "oldTransPwd" it changes the password (modifyTransPwd), otherwise
 * it resets it with the checked name and ID card number (findTransPwd).
 */
public class ReSetTradePsdAgainActivity extends SetTradePsdAgainActivity {

    private String oldTransPwd;
    private String name;
    private String idCard;

    public ReSetTradePsdAgainActivity() {
        titleText = "重置交易密码";
        tipText = "请再次输入新交易密码";
    }

    @Override
    protected void handleExtras(Bundle extras) {
        // The parent handles its own extras first; its work is not shown here.
        super.handleExtras(extras);
        oldTransPwd = extras.getString("oldTransPwd");
        name = extras.getString("name");
        idCard = extras.getString("idCard");
        // Checked here as well as in the earlier screen, because this screen is a new activity
        // with its own title.
        if (oldTransPwd != null) {
            titleText = "修改交易密码";
        }
    }

    @Override
    protected Observable<BaseResponse> request(Map<String, Object> params) {
        // A non-null oldTransPwd alone chooses modify. Otherwise the reset request is sent with
        // name and idCard, which are null if those extras were absent.
        if (oldTransPwd != null) {
            params.put("oldTransPwd", oldTransPwd);
            return RxHttpUtils.createApi(ApiServer.class).modifyTransPwd(params);
        }
        params.put("name", name);
        // The extra is named "idCard", but the request key is "idCardNo".
        params.put("idCardNo", idCard);
        return RxHttpUtils.createApi(ApiServer.class).findTransPwd(params);
    }

    @Override
    protected void onDone() {
        // Uses titleText, so the toast names modify or reset to match the path.
        showToast(titleText + "成功");
        // When launchClass is null, nothing navigates and only the toast is shown.
        if (App.launchClass != null) {
            navigateTo(App.launchClass);
        }
    }
}
