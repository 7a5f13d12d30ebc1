/*
 * Shows the user's exclusive planner and passes the planner's mobile to a listener when the call
 * button is tapped. The views are bound and filled in onCreate, which Dialog runs once on first
 * show. The user info is therefore read at that moment, not when the dialog is constructed.
 */
package com.fenvator.bank.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvator.bank.R;
import com.fenvator.bank.app.App;

/**
 * 专属理财师弹窗: shows the user's planner from App.getUserCenterInfo() and hands the planner's
 * mobile to the listener when the call button is tapped.
 */
public class FinancialAdvisorDialog extends Dialog {

    private ImageView closeButton;
    private TextView nameTextView;
    private TextView mobileTextView;
    private Button callButton;
    private String plannerMobile;

    public FinancialAdvisorDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_financial_advisor_layout);
        closeButton = (ImageView) findViewById(R.id.dialog_close_iv);
        nameTextView = (TextView) findViewById(R.id.dialog_advisor_name_tv);
        mobileTextView = (TextView) findViewById(R.id.dialog_advisor_mobile_tv);
        callButton = (Button) findViewById(R.id.dialog_btn_call);
        // When no user info is cached, the texts keep their layout defaults and plannerMobile
        // stays null, so onCall receives null.
        if (App.getUserCenterInfo() != null) {
            plannerMobile = App.getUserCenterInfo().getPlannerMobile();
            // Concatenating with "" turns a null name or mobile into the text "null".
            nameTextView.setText("" + App.getUserCenterInfo().getPlannerName());
            mobileTextView.setText("" + plannerMobile);
        }
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setListener works before or after show.
                // The dialog is not dismissed here.
                if (listener != null) {
                    listener.onCall(plannerMobile);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the close icon dismisses the dialog in this class.
                dismiss();
            }
        });
    }

    public void setListener(FinancialAdvisorListener listener) {
        this.listener = listener;
    }

    /**
     * Declared after the methods that use it, which Java allows for fields.
     */
    private FinancialAdvisorListener listener;

    public interface FinancialAdvisorListener {
        void onCall(String phone);
    }

}
