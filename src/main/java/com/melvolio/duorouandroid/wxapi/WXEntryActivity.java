/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the current intent to a
 * WXShareAction, whose handleIntent call dispatches to onReq or onResp here. A successful auth
 * response has its code broadcast within this app's package under the callbackReceiver action.
 * Other outcomes show a toast only when the response type is 0. The activity finishes after every
 * response.
 */
package com.melvolio.duorouandroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.Log;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    WXShareAction shareAction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareAction = new WXShareAction(this);
        shareAction.handleActivityIntent(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent first, because handleActivityIntent reads getIntent();
        // without this, the intent from onCreate would be dispatched again.
        setIntent(intent);
        shareAction.handleActivityIntent(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("chenjie","2222222222222222222222");
        if (baseReq != null) {
            baseReq.getType();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("chenjie","1111111111111111111111111111111111");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    Log.i("chenjie","2222222222222222222222222");
                    // The cast holds because this branch requires getType() to equal
                    // COMMAND_SENDAUTH.
                    String code = ((SendAuth.Resp)baseResp).code;
                    Intent intent = new Intent();
                    intent.setAction("com.fenvator.bank.callbackReceiver");
                    // Restricting the broadcast to this package keeps the auth code from reaching
                    // receivers in other apps.
                    intent.setPackage(getPackageName());
                    intent.putExtra("code", code);
                    sendBroadcast(intent);
                } else {
                    if (baseResp.getType() == 0) {
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp.getType() == 0) {
                    Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp.getType() == 0) {
                    Toast.makeText(this, "发送被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                if (baseResp.getType() == 0) {
                    Toast.makeText(this, "发送返回", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Reached after every branch, so the activity closes on each response and control returns
        // to the screen beneath it.
        finish();
    }
}
