/*
 * A dialog that shows download progress as a bar and a text line. The text can also be set freely,
 * and whether the user may dismiss the dialog can be switched.
 */
package com.fenvator.bank.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvator.bank.R;

/**
 * 下载进度弹窗
 */
public class DownloadDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView tipView;

    public DownloadDialog(Context context) {
        super(context, R.style.version_dialog);
        setContentView(R.layout.dialog_download);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        tipView = (TextView) findViewById(R.id.download_tip);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // Writes the number with a percent sign, so 42 shows "42%". It overwrites any text set
        // through setTip.
        tipView.setText(progress + "%");
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * Controls both the back key and a touch outside the dialog, so the two can't disagree.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }
}
