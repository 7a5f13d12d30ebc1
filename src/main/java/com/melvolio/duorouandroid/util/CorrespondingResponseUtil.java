/*
 * Maps a few known error-message substrings to a standard reaction: a login timeout opens the
 * login screen, while a socket timeout or a host lookup failure shows a toast. The boolean tells
 * the caller whether it still needs its own handling.
 */
package com.melvolio.duorouandroid.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.melvolio.duorouandroid.activity.MainActivity;
import com.melvolio.duorouandroid.activity.SJHLoginActivity;

/**
 * 请求的返回码处理工具
 */

public class CorrespondingResponseUtil {

    /**
     * 自动处理对应的返回码
     *
     * @param errMsg errMsg
     * @return 是否已经处理过了 true:已处理过  false:未处理过 可以开始处理自定义的返回码了
     */
    public static boolean isCorrespondingResponse(Activity activity, String errMsg) {
        // Starts as handled; only the final else clears it, so any matched branch returns true.
        boolean isCorrespondingResponse = true;
        // Branches are tested in order and the first substring found wins; a null errMsg throws
        // NullPointerException here.
        if (errMsg.contains("USER_ACCESS_TIMEOUT")) {//返回处理登录超时
            activity.startActivity(new Intent(activity, SJHLoginActivity.class));
            // MainActivity stays alive beneath the login screen; any other activity is finished,
            // so Back does not return to it.
            if (!(activity instanceof MainActivity))
                activity.finish();
            Toast.makeText(activity, "登录已超时，请重新登录", Toast.LENGTH_SHORT).show();
        }else if(errMsg.contains("socket time out")){//接口超时
            Toast.makeText(activity, "网络不稳定，请稍后再试", Toast.LENGTH_SHORT).show();
        }else if(errMsg.contains("can't resolve host")){//无法解析主机
            Toast.makeText(activity, "服务器正在维护，请稍后再试", Toast.LENGTH_SHORT).show();
        }else {
            isCorrespondingResponse = false;
        }
        return isCorrespondingResponse;
    }
}
