/*
 * Reacts to a download broadcast by matching its download id against the id saved in preferences
 * under downloadID. On a match, it looks up the file path saved under that id, adjusts the file's
 * permissions and installs it.
 */
package com.fenvator.bank.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvator.bank.utils.InstallUtil;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.SystemManager;
import com.fenvator.bank.utils.TextUtils;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {
    //从shareP中取下载ID时使用的默认值
    long downloadId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        //调出广播的附件Id
        long intentId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long savedId = SPUtils.getLong("downloadID", downloadId);

        if (intentId == savedId) {
            // The path key is the id as text, so id 42 reads key "42". A broadcast with no extra
            // gives -1 and an empty preference gives 0, so those two cases never match.
            String path = SPUtils.getString("" + savedId, "");

            if (TextUtils.isNotEmpty(path)) {
                //安装应用
                SystemManager.chmod(path);
                InstallUtil.installApk(context, path);
            }
        }
    }
}
