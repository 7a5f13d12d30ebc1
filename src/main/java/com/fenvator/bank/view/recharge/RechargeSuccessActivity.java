/*
 * Shows the result of a finished recharge. The transaction id from the extras is used to fetch the
 * order, and the amount, bank name and account tail it returns are written into the bound text
 * views. The submit button posts an asset refresh event and returns to the main screen. The
 * top-bar back arrow and the back key both bring the recharge method screen forward instead.
 */
package com.fenvator.bank.view.recharge;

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
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.ChargeSuccessBean;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.base.widget.TopBar;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 充值成功页面
 */
public class RechargeSuccessActivity extends BaseAppActivity {

    @BindView(R.id.left_balance_des_tv)
    TextView mLeftBalanceDesTv;
    @BindView(R.id.recharge_amount_tv)
    TextView mRechargeAmountTv;
    @BindView(R.id.left_bank_des_tv)
    TextView mLeftBankDesTv;
    @BindView(R.id.recharge_bank_tv)
    TextView mRechargeBankTv;
    @BindView(R.id.left_date_des_tv)
    TextView mLeftDateDesTv;
    @BindView(R.id.recharge_date_tv)
    TextView mRechargeDateTv;
    @BindView(R.id.submit_button)
    Button mSubmitButton;

    /**
     * Key for the getRechargeOrder query in loadChargeSuccess; it is set only from the "transId"
     * extra.
     */
    private String transId;

    @Override
    protected void handleExtras(Bundle extras) {
        transId = extras.getString("transId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_success;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("充值").setLeftVisible(true);
        topBar.setTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                // CLEAR_TOP with SINGLE_TOP brings an existing RechargeMethodActivity in the task
                // back to the top, closes the screens above it and hands it this intent rather
                // than creating a new copy.
                startActivity(new Intent(RechargeSuccessActivity.this, RechargeMethodActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }

            @Override
            public void onRightClick() {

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
        mSubmitButton.setEnabled(true);
        // The order is fetched each time the views are bound; there is no pull-to-refresh path, as
        // isRefreshEnabled returns false and refreshData is empty.
        loadChargeSuccess();
    }

    private void goToMainPage(){
        // Posted before leaving, so subscribers to RefreshAssetsEvent hear of the recharge before
        // the main screen is brought forward.
        EventBus.getDefault().post(new RefreshAssetsEvent());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("home_page_open", 2);
        // The same flag pair reuses a MainActivity already in the task, which then receives this
        // intent with its home_page_open value; finish() also drops this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Both the date text and the button route here, but only the button id has a case, so taps on
     * the date do nothing.
     */
    @OnClick({R.id.recharge_date_tv, R.id.submit_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                goToMainPage();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back to the method screen below, which keeps its amount
            startActivity(new Intent(this, RechargeMethodActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        return false;
    }

    private void loadChargeSuccess(){
        // Both the scheduler transformer and the observer receive loadingDialog; only a successful
        // response reaches showChargeInfo, because doOnError does nothing.
        RxHttpUtils.createApi(ApiServer.class).getRechargeOrder(transId)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<ChargeSuccessBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(ChargeSuccessBean response) {
                        showChargeInfo(response);
                    }
                });
    }
    private void showChargeInfo(ChargeSuccessBean response){
        // The amount is formatted by VerifyUtils.formatTwoDecimals and suffixed with 元; the bank
        // name goes into mLeftBankDesTv, the label beside the tail number.
        mRechargeAmountTv.setText(VerifyUtils.formatTwoDecimals(response.getActualAmount()) + "元");
        mLeftBankDesTv.setText(response.getBankName());
        String bankNo = response.getBankAcctNo();
        // Keeps the last four characters: an account number "6222001234567890" yields "7890",
        // shown as "尾号7890".
        String tailNumber = bankNo.substring(bankNo.length() - 4, bankNo.length());
        mRechargeBankTv.setText("尾号" + tailNumber);
    }
}
