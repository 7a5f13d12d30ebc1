/*
 * Builds an AlertDialog with a title, two buttons and a message that can be coloured. The title
 * and buttons go straight to the wrapped AlertDialog.Builder. The message and colour are held
 * until create(), where they are combined into a SpannableString.
 */
package com.fenvator.bank.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 提示弹窗：标题、可着色的消息和两个按钮
 */
public class CustomAlertDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        private String message;
        private int messageColor;
        /**
         * Needed because every int is a valid colour value, 0 included, so messageColor alone
         * can't show whether a colour was set.
         */
        private boolean hasMessageColor;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Has no effect unless setMessage is also called before create().
         */
        public Builder setMessageColor(int color) {
            messageColor = color;
            hasMessageColor = true;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public Dialog create() {
            // With no message set, the dialog is created with no message.
            if (message != null) {
                SpannableString text = new SpannableString(message);
                if (hasMessageColor) {
                    // The span covers the whole message, from 0 to its length.
                    text.setSpan(new ForegroundColorSpan(messageColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setMessage(text);
            }
            // Each call builds a new dialog from the wrapped builder.
            return builder.create();
        }
    }
}
