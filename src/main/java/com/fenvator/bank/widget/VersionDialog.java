/*
 * Shows a non-cancellable update prompt whose picture is loaded from imageUrl with Glide, and
 * passes taps on the update button and the close image to an optional OnVersionClickListener. The
 * buttons are found only in onCreate, so setCancelVisibility must be called after the dialog has
 * been shown.
 */
package com.fenvator.bank.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvator.bank.R;

public class VersionDialog extends AlertDialog {
    private Context context;
    private Button updateButton;
    private ImageView cancelButton;
    private OnVersionClickListener clickListener;
    private String imageUrl;
    private String appUrl;

    public void setClickListener(OnVersionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The context is kept because Glide needs it in onCreate to load the picture into the dialog.
     */
    public VersionDialog(Context context, String imageUrl, String appUrl) {
        super(context, R.style.version_dialog);
        this.context = context;
        this.imageUrl = imageUrl;
        this.appUrl = appUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_version);
        ImageView img_url=findViewById(R.id.update_img_url);
        Glide.with(context).load(imageUrl).into(img_url);

        updateButton = (Button) findViewById(R.id.update_btn);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing; the dialog never dismisses itself
                // here, so closing it is left to the listener.
                if (clickListener != null) {
                    clickListener.onUpdateClick();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancelClick();
                }
            }
        });

        // Back presses and touches outside the window are both ignored, so only code can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelVisibility(int type){
        // Only 1 hides the close image; any other value, such as 0 or 2, shows it.
        if (type == 1){
            cancelButton.setVisibility(View.GONE);
        }else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    public interface OnVersionClickListener {
        void onUpdateClick();
        void onCancelClick();
    }
}
