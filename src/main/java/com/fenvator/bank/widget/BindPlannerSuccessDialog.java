/*
 * A dialog that shows a newly bound planner's picture, name, job, email and phone. All views are
 * found in the constructor. Each setter writes straight into its view and returns this, so calls
 * chain. The confirm button reports to the listener held at click time.
 */
package com.fenvator.bank.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvator.bank.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 绑定理财师成功弹窗: shows the bound planner's picture, name, job, email and phone; the confirm
 * button goes to the listener. The views exist from construction, so the setters work before or
 * after show().
 */
public class BindPlannerSuccessDialog extends Dialog {

    private CircleImageView headImageView;
    private TextView nameTextView;
    private TextView jobTextView;
    private TextView emailTextView;
    private TextView phoneTextView;
    private BindPlannerSuccessDialogListener listener;

    public BindPlannerSuccessDialog(Context context) {
        // R.style.mDialog supplies the window style; the layout is set right after, so
        // findViewById below finds its views.
        super(context, R.style.mDialog);
        setContentView(R.layout.dialog_bind_planner_success);
        headImageView = (CircleImageView) findViewById(R.id.dialog_planner_head_iv);
        nameTextView = (TextView) findViewById(R.id.dialog_planner_name_tv);
        jobTextView = (TextView) findViewById(R.id.dialog_planner_job_tv);
        emailTextView = (TextView) findViewById(R.id.dialog_planner_email_tv);
        phoneTextView = (TextView) findViewById(R.id.dialog_planner_phone_tv);
        Button confirmButton = (Button) findViewById(R.id.dialog_btn_confirm);
        // The click reads the listener field at click time, so setListener may be called after
        // construction. The dialog is not dismissed here; the listener must do that if it wants
        // the dialog to close.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * An empty url keeps the default picture.
     */
    public BindPlannerSuccessDialog loadHeader(String url) {
        // Both null and "" are treated as empty.
        if (!TextUtils.isEmpty(url)) {
            // The same mipmap serves as the placeholder while loading and as the fallback when
            // loading fails, so a bad url still ends on the default picture.
            Picasso.with(getContext())
                    .load(url)
                    .placeholder(R.mipmap.no_pe_planner_header_icon)
                    .error(R.mipmap.no_pe_planner_header_icon)
                    .into(headImageView);
        }
        return this;
    }

    public BindPlannerSuccessDialog setName(String name) {
        // Accepts null; a TextView shows null text as empty.
        nameTextView.setText(name);
        return this;
    }

    public BindPlannerSuccessDialog setJob(String job) {
        jobTextView.setText(job);
        return this;
    }

    public BindPlannerSuccessDialog setEmail(String email) {
        emailTextView.setText(email);
        return this;
    }

    public BindPlannerSuccessDialog setPhone(String phone) {
        phoneTextView.setText(phone);
        return this;
    }

    public BindPlannerSuccessDialog setListener(BindPlannerSuccessDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Has a single callback, because confirm is the only action the dialog reports.
     */
    public interface BindPlannerSuccessDialogListener {
        void onConfirm();
    }
}
