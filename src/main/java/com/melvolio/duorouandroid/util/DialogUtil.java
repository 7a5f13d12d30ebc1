/*
 * Creates or reuses dialogs: a loading dialog from the progress_bar layout and a two-button
 * message dialog from public_dialog. Each show method builds a new Dialog only when passed null
 * and otherwise shows the one given. Callers keep the returned instance, pass it back on later
 * calls, and close it with dismiss.
 */
package com.melvolio.duorouandroid.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;

/**
 * dialog加载样式
 */

public class DialogUtil {
    /**
     * 初始化加载样式
     *
     * @param context context
     * @param dialog  dialog
     * @return dialog
     */
    public static Dialog showProgressDialog(Context context, Dialog dialog) {
        return init(context, dialog);
    }

    private static Dialog init(Context context, Dialog dialog) {
        // A dialog passed in is reused as is; only null leads to a new one.
        if (dialog == null) {
            View view = View.inflate(context, R.layout.progress_bar, null);
            dialog = initDialog(context, view, R.style.dialog_load);

        }
        // After initDialog the dialog is already showing, so this check keeps show from running
        // twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static Dialog showGeneralDialog(Context context, Dialog dialog, View.OnClickListener onClickListener, int leftColor, String message, int rightStringId, int leftStringId) {
        // For a reused dialog the message, labels and listener are left unchanged, so new text
        // only appears when null is passed.
        if (dialog == null) {
            View view = View.inflate(context, R.layout.public_dialog, null);
            view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_body_2)).setText(message);//设置需要显示的文本信息
            ((TextView) view.findViewById(R.id.tv_right)).setText(rightStringId);
            ((TextView) view.findViewById(R.id.tv_left)).setText(leftStringId);
            // Both buttons share one listener, which tells them apart by the clicked view's id.
            view.findViewById(R.id.tv_right).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_left).setOnClickListener(onClickListener);
            dialog = initDialog(context, view, R.style.dialog_general);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    private static Dialog initDialog(Context context, View view, int dialogStyle) {
        Dialog dialog = new Dialog(context, dialogStyle);
        dialog.setContentView(view);
        // The Back key can cancel the dialog, but touches outside its window cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 隐藏dialog
     *
     * @param dialog dialog
     */
    public static void dismiss(Dialog dialog) {
        // A null or already hidden dialog is ignored, so this can be called without checking
        // first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
