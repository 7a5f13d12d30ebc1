/*
 * Shows the PC payment screen for an order. Once the camera permission is granted, it opens
 * ScanQrCodeActivity with the amount, order id and chargeOrBuy it was started with.
 * PayMethodActivity starts it with chargeOrBuy "buy", and the title extra sets the top bar.
 */
package com.fenvator.bank.view.pay;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.base.permission.PermissionListener;

import java.util.List;

public class PayPCActivity extends BaseAppActivity {

    @BindView(R.id.pc_pay_address_tv)
    TextView pcPayAddressTv;
    private String investmentMoney;
    private String investmentOrderId;
    private String title;
    /**
     * Passed through unchanged to the scanner; "buy" marks a purchase.
     */
    private String chargeOrBuy;

    @Override
    protected void handleExtras(Bundle extras) {
        chargeOrBuy = extras.getString("chargeOrBuy");
        title = extras.getString("title");
        investmentMoney = extras.getString("investmentMoey");
        investmentOrderId = extras.getString("investmentOrderId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_pc;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle(title).setDividerVisible(true);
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

    @OnClick(R.id.scan_qr_code_btn)
    public void onViewClicked() {
        // Scanning needs the camera, so navigation waits for the grant.
        requestRuntimePermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                Bundle bundle = new Bundle();
                bundle.putString("investmentMoey", investmentMoney);
                bundle.putString("investmentOrderId", investmentOrderId);
                bundle.putString("chargeOrBuy", chargeOrBuy);
                navigateTo(ScanQrCodeActivity.class, bundle);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // Each denied permission name is shown as its own toast. Nothing else happens, so
                // the user stays on this screen.
                for (String permission : deniedPermission) {
                    showToast(permission);
                }
            }
        });
    }

}
