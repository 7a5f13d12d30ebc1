/*
 * Wraps the WeChat SDK handle. The constructor creates it and registers the app id,
 * handleActivityIntent passes an activity's intent back to that same activity as the event
 * handler, and sendLoginRequest starts an auth request for the userinfo scope.
 */
package com.melvolio.duorouandroid.wxapi;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShareAction {

    private IWXAPI wxApi;
    private Context context;
    private final int requestCode = 100;

    public WXShareAction(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The activity must implement IWXAPIEventHandler, or the cast throws ClassCastException.
     */
    public void handleActivityIntent(Activity activity) {
        wxApi.handleIntent(activity.getIntent(), (IWXAPIEventHandler)activity);
    }

    public void sendLoginRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }
}
