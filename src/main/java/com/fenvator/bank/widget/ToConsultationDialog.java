/*
 * Shows a consultation form dialog with name and phone fields, prefilled from App's user info when
 * it is present. When the consult button is pressed, it hands the trimmed entries to a
 * ConsultationDialogListener. Views exist only after onCreate, which runs on first show; the close
 * icon dismisses the dialog.
 */
package com.fenvator.bank.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvator.bank.R;
import com.fenvator.bank.app.App;

/**
 * 去咨询弹窗.
 */
public class ToConsultationDialog extends Dialog {

    private ImageView closeButton;
    private TextView infoTextView;
    private EditText nameInput;
    private EditText telInput;
    private Button consultationButton;

    /**
     * The caller supplies the theme resource; no default style is applied here.
     */
    public ToConsultationDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_to_consultation_layout);
        closeButton = (ImageView) findViewById(R.id.dialog_close_iv);
        infoTextView = (TextView) findViewById(R.id.dialog_info_tv); // 提示文案.
        nameInput = (EditText) findViewById(R.id.dialog_info_edit_input_name);
        telInput = (EditText) findViewById(R.id.dialog_info_edit_input_tel);
        consultationButton = (Button) findViewById(R.id.dialog_btn_consultation);
        // getUserCenterInfo() is called again for each field rather than held; the name is filled
        // only when isBind() is true, and the phone whenever info exists.
        if (App.getUserCenterInfo() != null) {
            if (App.getUserCenterInfo().isBind()) {
                nameInput.setText("" + App.getUserCenterInfo().getRealName());
                // Puts the cursor after the name, measured on the trimmed text.
                nameInput.setSelection(nameInput.getText().toString().trim().length());
            }
            telInput.setText("" + App.getUserCenterInfo().getUserMobile());
        }
        consultationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nameStr = nameInput.getText().toString().trim();
                String phoneStr = telInput.getText().toString().trim();

                // No validation or dismissal happens here: empty strings are passed through, and
                // the dialog stays open until the listener or the close icon dismisses it.
                if (listener != null) {
                    listener.onConsultationRequested(nameStr, phoneStr);
                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }

    public void setListener(ConsultationDialogListener listener) {
        this.listener = listener;
    }

    private ConsultationDialogListener listener;

    public interface ConsultationDialogListener {
        void onConsultationRequested(String name, String tel);
    }

}
