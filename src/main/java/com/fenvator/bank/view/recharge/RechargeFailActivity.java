/*
 * Shows a failed recharge result with three exits. Done in the top bar or the back key returns to
 * the main screen after posting an asset refresh event. The retry button opens the regular
 * financing list, and the customer service button offers a call to the service number. Every exit
 * except the call finishes this screen.
 */
package com.fenvator.bank.view.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.view.assets.RegularFinancingListActivity;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.base.widget.TopBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:充值失败页面
 */
public class RechargeFailActivity extends BaseAppActivity {

    @Override
    protected void handleExtras(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_faile;
    }

    @Override
    public void setupTopBar() {
        // The back arrow is hidden, so leaving goes through returnToMain.
        topBar.setLeftVisible(false)
                .setTitle("结果详情")
                .setRightVisible(true)
                .setRightText("完成")
                .setTopBarRightClickListener(new TopBar.OnTopBarRightClickListener() {
                    @Override
                    public void onRightClick() {
                        returnToMain();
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
                openRegularFinancingList();
                break;
            case R.id.contact_custom_service_btn:
                showCallDialog(getServicePhone());
                break;
        }
    }

    private void returnToMain() {
        // The refresh event is posted before MainActivity is brought forward.
        EventBus.getDefault().post(new RefreshAssetsEvent());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("home_page_open", 2);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops the screens above
        // it; the extra home_page_open 2 is delivered with the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void openRegularFinancingList() {
        navigateTo(RegularFinancingListActivity.class);
        // Finishing here keeps this result page off the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToMain();
    }
}
