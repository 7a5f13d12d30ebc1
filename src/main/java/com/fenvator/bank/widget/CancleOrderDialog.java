/*
 * Wraps AlertDialog.Builder without adding anything. The nested Builder only forwards the context,
 * so every setter and create() is the inherited AlertDialog.Builder behaviour.
 */
package com.fenvator.bank.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * 取消订单弹窗: a confirmation with a title and two buttons, built through its Builder
 * (setTitle, setNegativeButton, setPositiveButton, create). A button click calls its listener and
 * closes the dialog.
 */
public class CancleOrderDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
