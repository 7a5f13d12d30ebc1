/*
 * Shows a payment-password dialog. The close icon dismisses it, while taps on the forget-password
 * link and a completed PayPsdInputView entry are forwarded to the PayDialogListener. The views are
 * looked up in onCreate, which Dialog runs on first show, so they are null before then.
 */
package com.fenvator.bank.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvator.bank.R;

/**
 * 支付密码弹窗.
 */
public class PayPasswordDialog extends Dialog{

    private PayDialogListener listener;
    private TextView forgetPasswordView,errorTipView;
    private PayPsdInputView inputView;
    private ImageView closeButton;

    public PayPasswordDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_password_layout);
        closeButton = (ImageView) findViewById(R.id.dialog_close_iv);
        inputView = (PayPsdInputView) findViewById(R.id.pay_psd_input_view);
        errorTipView = (TextView) findViewById(R.id.error_msg_tip_tv);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);
        forgetPasswordView.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onForgetPassword();
                }
            }
        });

        // Fires once the input holds passwordLength characters; the dialog neither checks the
        // value nor dismisses itself, leaving both to the listener.
        inputView.setInputFinishListener(new PayPsdInputView.onPsdInputFinishListener() {
            @Override
            public void onInputFinished(String pwd) {
                if (listener != null) {
                    listener.onPasswordComplete(pwd);
                }
            }
        });


    }

    /**
     * The listener is read at click or input time, so it may be set before or after show; a null
     * listener just drops the events.
     */
    public void setListener(PayDialogListener listener) {
        this.listener = listener;
    }

    public interface PayDialogListener{
        void onForgetPassword();
        void onPasswordComplete(String pwd);
    }

}
