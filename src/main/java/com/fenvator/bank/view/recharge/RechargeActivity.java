/*
 * Collects a recharge amount: it shows the account total passed in, enables the submit button only
 * while the amount field has text, and on submit either shows a minimum-amount error or passes the
 * typed text on to RechargeMethodActivity. The top bar's right action opens the transaction record
 * screen with type 充值.
 */
package com.fenvator.bank.view.recharge;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.utils.ViewUtils;
import com.fenvator.bank.view.finance.TransactionRecordActivity;
import com.fenvator.base.widget.TopBar;

import io.reactivex.functions.Consumer;

/**
 * Description: 充值页面
 */
public class RechargeActivity extends BaseAppActivity {

    @BindView(R.id.recharge_amount_tv)
    TextView rechargeAmountTv;
    @BindView(R.id.error_msg_tip_tv)
    TextView errorMsgTipTv;
    @BindView(R.id.recharge_amount_et)
    EditText rechargeAmountEt;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    /**
     * Read from the "totalAccount" extra; Bundle.getDouble yields 0.0 when the key is absent.
     */
    private double totalAccount;

    @Override
    protected void handleExtras(Bundle bundle) {
        totalAccount = bundle.getDouble("totalAccount");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("充值")
                .setRightText("充值记录")
                .setRightVisible(true)
                .setTopBarRightClickListener(new TopBar.OnTopBarRightClickListener() {
                    @Override
                    public void onRightClick() {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "充值");
                        navigateTo(TransactionRecordActivity.class, bundle);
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
        rechargeAmountTv.setText(VerifyUtils.formatGroupedTwoDecimals(totalAccount) + "元");
        watchAmountInput();
    }

    private void watchAmountInput() {
        // textChanges emits the current text on subscribe, so the button starts disabled for an
        // empty field; any non-empty input also clears a previous error message.
        RxTextView.textChanges(rechargeAmountEt).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                if (TextUtils.isNotEmpty(charSequence.toString())){
                    ViewUtils.setButtonEnabled(submitBtn, true);
                    errorMsgTipTv.setText("");
                }else {
                    ViewUtils.setButtonEnabled(submitBtn, false);
                }
            }
        });
    }

    @OnClick(R.id.submit_btn)
    public void onViewClicked() {
        String amountText = rechargeAmountEt.getText().toString().trim();
        // Subtracting 100 turns the check into a sign test: 50 gives -50 and shows the error, 100
        // gives 0 and continues. On error the button stays disabled until the text changes again.
        int rechargeAmount = Integer.parseInt(amountText) - 100;
        if (rechargeAmount < 0) {
            errorMsgTipTv.setText("充值金额100元起");
            ViewUtils.setButtonEnabled(submitBtn, false);
        } else {
            Bundle bundle = new Bundle();
            // The trimmed text, not the parsed number, is forwarded as recharge_amount.
            bundle.putString("recharge_amount", amountText);
            navigateTo(RechargeMethodActivity.class, bundle);
        }
    }
}
