/*
 * Confirmation screen shown after a PC payment code is scanned. handleExtras takes chargeOrBuy,
 * and bindViews uses it to show either the purchase layout or top-up labels. One button returns to
 * the main screen after posting a refresh event; the other opens PayPCErrorActivity with the same
 * chargeOrBuy value. The back key also returns to the main screen.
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

/**
 * 扫码成功界面
 */
public class ScanQrCodeSuccessActivity extends BaseAppActivity {
    @BindView(R.id.pay_or_charge_one)
    TextView payOrChargeOne;
    @BindView(R.id.pay_or_charge_hint_two)
    TextView payOrChargeHintTwo;
    @BindView(R.id.again_pay_btn)
    Button againPayBtn;
    @BindView(R.id.contact_custom_service_btn)
    Button contactCustomServiceBtn;

    private String chargeOrBuy;

    @Override
    protected void handleExtras(Bundle bundle) {
        chargeOrBuy = bundle.getString("chargeOrBuy");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qr_code_success;
    }

    @Override
    public void setupTopBar() {
        // The left drawable is removed, so the top bar offers no way back to the scanner.
        topBar.setLeftDrawable(null);
        topBar.setTitle("扫码成功").setRightVisible(true);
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
        // Any value other than "buy", including null, counts as a top-up: the buttons are
        // relabelled and the second hint is hidden.
        if (!"buy".equals(chargeOrBuy)){
            againPayBtn.setText("充值成功");
            contactCustomServiceBtn.setText("充值遇到问题");
            payOrChargeOne.setText("通过电脑选择银行进行网银充值");
            payOrChargeHintTwo.setVisibility(View.GONE);
        }else {
            payOrChargeHintTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ids are matched against those bound in the generated binding, which sends both buttons'
     * clicks here.
     */
    @OnClick({R.id.again_pay_btn, R.id.contact_custom_service_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.again_pay_btn:
                returnToMain();
                break;
            case R.id.contact_custom_service_btn:
                Bundle bundle = new Bundle();
                bundle.putString("chargeOrBuy",chargeOrBuy);
                navigateTo(PayPCErrorActivity.class, bundle);
                break;
        }
    }

    private void returnToMain() {
        EventBus.getDefault().post(new RefreshAssetsEvent());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("home_page_open", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * For the back key this returns to the main screen. false is returned for every key, so the
     * event is never reported as handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToMain();
        }
        return false;
    }
}
