/*
 * Shows a failed-payment result screen that is started with an "orderId" extra, and offers three
 * ways out. The "完成" top-bar button and the back key both post a RefreshAssetsEvent and return to
 * MainActivity with home_page_open 2. The retry button does the same with home_page_open 0. The
 * service button opens a call dialog for getServicePhone(). Each route that goes to MainActivity
 * finishes this screen after starting it.
 */
package com.fenvator.bank.view.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.base.widget.TopBar;

import org.greenrobot.eventbus.EventBus;

public class PayErrorActivity extends BaseAppActivity {

    @BindView(R.id.pay_error_message_tv)
    TextView payErrorMessageTv;
    /**
     * Set from the "orderId" extra in handleExtras; nothing else in this class reads it.
     */
    private String orderId;

    @Override
    protected void handleExtras(Bundle extras) {
        orderId = extras.getString("orderId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_error;
    }

    @Override
    public void setupTopBar() {
        // The left control is hidden, so the top bar offers only the right "完成" button, which
        // leads back the same way as the back key.
        topBar.setLeftVisible(false).setTitle("结果详情").setDividerVisible(true).setRightText("完成").setTopBarRightClickListener(new TopBar.OnTopBarRightClickListener() {
            @Override
            public void onRightClick() {
                returnHomeToAssets();
            }
        });
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void bindViews(Context context) {

    }


    @OnClick({R.id.again_pay_btn, R.id.contact_custom_service_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.again_pay_btn:
                returnHome();
                break;
            case R.id.contact_custom_service_btn:
                showCallDialog(getServicePhone());
                break;
        }
    }

    private void returnHome() {
        // The event is posted before navigation starts, so subscribers hear of the payment outcome
        // whichever exit was used.
        EventBus.getDefault().post(new RefreshAssetsEvent());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("home_page_open", 0);
        // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and
        // delivers this intent to that instance instead of creating a new one, which clears the
        // payment screens stacked above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void returnHomeToAssets() {
        EventBus.getDefault().post(new RefreshAssetsEvent());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("home_page_open", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as the "完成" button instead of popping to the previous payment
        // screen.
        returnHomeToAssets();
    }

}
