/*
 * Shows a failed PC payment or recharge, with the title and the retry label chosen from the
 * chargeOrBuy extra. The back key posts a RefreshAssetsEvent and returns to MainActivity with
 * home_page_open 2. Retry brings back PayPCActivity, and the phone text opens a call dialog for
 * getServicePhone().
 */
package com.fenvator.bank.view.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.view.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class PayPCErrorActivity extends BaseAppActivity {

    @BindView(R.id.call_phone_num_tv)
    TextView callPhoneNumTv;
    @BindView(R.id.again_pay_btn)
    Button againPayBtn;
    /**
     * Only "buy" counts as a purchase; any other value, including a missing extra, gets the
     * recharge wording.
     */
    private String chargeOrBuy;

    @Override
    protected void handleExtras(Bundle extras) {
        chargeOrBuy = extras.getString("chargeOrBuy");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_pc_error;
    }

    @Override
    public void setupTopBar() {
        topBar.setLeftIcon(R.mipmap.left_back_x_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnHomeToAssets();
            }
        });
        topBar.setDividerVisible(true);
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
        // "buy".equals handles a null extra without throwing. Example: chargeOrBuy null shows
        // "充值失败" as the title and "重新充值" on the button.
        if (!"buy".equals(chargeOrBuy)) {
            againPayBtn.setText("重新充值");
            topBar.setTitle("充值失败");
        } else {
            topBar.setTitle("支付失败");
        }
    }

    private void returnHomeToAssets() {
        EventBus.getDefault().post(new RefreshAssetsEvent());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // Same extra and flags as PayErrorActivity's returnHomeToAssets: everything above
        // MainActivity is cleared and the existing instance is reused.
        intent.putExtra("home_page_open", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to MainActivity instead of the previous payment screen.
            returnHomeToAssets();
        }
        return false;
    }

    @OnClick({R.id.again_pay_btn, R.id.call_phone_num_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.again_pay_btn:
                // Retry returns to the PayPCActivity below, which keeps its order's extras.
                startActivity(new Intent(this, PayPCActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                break;
            case R.id.call_phone_num_tv:
                // The call dialog uses the same getServicePhone() number as PayErrorActivity.
                showCallDialog(getServicePhone());
                break;
        }
    }
}
