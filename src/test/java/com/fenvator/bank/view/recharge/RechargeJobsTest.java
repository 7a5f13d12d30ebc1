/*
 * Robolectric tests for recharging and withdrawing. Recharge starts from RechargeActivity with a
 * total of 50000 passed in and runs through RechargeMethodActivity and the gateway, PC scan and
 * transfer screens it opens. Withdrawal is tested on the withdraw web page. Setup matches the
 * payment tests: a fresh stub server, cleared preferences and the default login. The stub server's
 * balance confirms each recharge as 50000 plus the amount.
 */
package com.fenvator.bank.view.recharge;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.finance.TransactionRecordActivity;
import com.fenvator.bank.view.pay.PayPCActivity;
import com.fenvator.bank.view.pay.ScanQrCodeActivity;
import com.fenvator.bank.view.pay.ScanQrCodeSuccessActivity;
import com.fenvator.bank.view.pay.TransferMoneyTipActivity;
import com.fenvator.bank.view.webview.PayWebViewActivity;
import com.fenvator.bank.widget.PayPasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Host;
import stubserver.StubServer;

import static com.fenvator.bank.view.pay.PayScreens.fromPage;
import static com.fenvator.bank.view.pay.PayScreens.started;
import static com.fenvator.bank.view.pay.PayScreens.tapRow;
import static com.fenvator.bank.view.pay.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge and withdraw (J16-J19), from the screens the holdings list opens. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    @Before
    public void setUp() {
        StubServer.start();
        SPUtils.clear();
        BankSession.logIn();
    }

    @After
    public void letClicksThrough() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the amount and submits, returning the method screen. The amount must meet the 100
     * minimum that rechargeByBankCard shows rejected below it.
     */
    private static RechargeMethodActivity methods(String amount) {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("totalAccount", 50000.0)).setup().get();
        ((EditText) recharge.findViewById(R.id.recharge_amount_et)).setText(amount);
        recharge.findViewById(R.id.submit_btn).performClick();
        return Host.next(recharge);
    }

    @Test
    public void rechargeByBankCard() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("totalAccount", 50000.0)).setup().get();
        assertEquals("50,000.00元", text(recharge, R.id.recharge_amount_tv));
        // Submit stays disabled until an amount is entered.
        assertFalse(recharge.findViewById(R.id.submit_btn).isEnabled());
        ((EditText) recharge.findViewById(R.id.recharge_amount_et)).setText("99");
        recharge.findViewById(R.id.submit_btn).performClick();
        assertEquals("充值金额100元起", text(recharge, R.id.error_msg_tip_tv));
        assertFalse(recharge.findViewById(R.id.submit_btn).isEnabled());
        // Runs pending main looper tasks so the next click is not swallowed by the click debounce.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) recharge.findViewById(R.id.recharge_amount_et)).setText("500");
        recharge.findViewById(R.id.submit_btn).performClick();
        RechargeMethodActivity methods = Host.next(recharge);
        // The amount reaches the method screen as the string extra recharge_amount.
        assertEquals("500", methods.getIntent().getStringExtra("recharge_amount"));

        tapRow((RecyclerView) methods.findViewById(R.id.recharge_method_rv), "银行卡支付");
        methods.findViewById(R.id.recharge_method_submit).performClick();
        PayWebViewActivity page = Host.next(methods);
        // Here the transaction id comes from the page's intent extra, where the payment test
        // parsed it from the HTML.
        String transId = page.getIntent().getStringExtra("transId");
        StubServer.bank().finishCardPayment(transId, true);
        fromPage((WebView) page.findViewById(R.id.pay_web_view), "result", true, transId);
        RechargeSuccessActivity success = Host.next(page);
        Host.waitFor(() -> text(success, R.id.recharge_amount_tv).equals("500.00元"));
        assertEquals("招商银行", text(success, R.id.left_bank_des_tv));
        assertEquals("尾号5678", text(success, R.id.recharge_bank_tv));
        // 50000 plus the 500 recharge gives 50500.
        assertEquals(50500, StubServer.bank().balance(BankSession.MOBILE), 0.001);

        // back returns to the method screen below, with its amount, not to a new empty one
        success.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = started(success);
        assertEquals(RechargeMethodActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP reuses the existing method screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void rechargeFromPcAndByTransfer() {
        RechargeMethodActivity methods = methods("300");
        RecyclerView list = (RecyclerView) methods.findViewById(R.id.recharge_method_rv);
        tapRow(list, "更多支付方式");
        tapRow(list, "电脑支付");
        // The PC scan path is taken first; it does not change the balance checked at the end.
        methods.findViewById(R.id.recharge_method_submit).performClick();
        PayPCActivity pc = Host.next(methods);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pc.findViewById(R.id.scan_qr_code_btn).performClick();
        ScanQrCodeActivity scan = Host.next(pc);
        scan.onScanQRCodeSuccess("PC9001#PAY");
        ScanQrCodeSuccessActivity scanned = Host.next(scan);
        // The recharge path labels the success button for a recharge and hides the second hint,
        // which the payment path shows.
        assertEquals("充值成功", text(scanned, R.id.again_pay_btn));
        assertEquals(View.GONE, scanned.findViewById(R.id.pay_or_charge_hint_two).getVisibility());

        // The method screen is still alive underneath, so its list is reused for the transfer way.
        tapRow(list, "转账支付");
        methods.findViewById(R.id.recharge_method_submit).performClick();
        TransferMoneyTipActivity tip = Host.next(methods);
        Host.waitFor(() -> tip.findViewById(R.id.layout_top_trans).getVisibility() == View.VISIBLE);
        assertEquals("平台资金存管专户", text(tip, R.id.accountName));
        StubServer.bank().settlePayment(text(tip, R.id.money_code_tv));
        // Only the settled transfer of 300 counts, so 50000 plus 300 gives 50300.
        assertEquals(50300, StubServer.bank().balance(BankSession.MOBILE), 0.001);
    }

    @Test
    public void aSingleWayOfferedIsListedAndUsed() {
        // With the single way offered here, submitting without tapping a row starts the transfer
        // tip screen.
        StubServer.bank().offerPaymentWays(300);
        RechargeMethodActivity methods = methods("300");
        tapRow((RecyclerView) methods.findViewById(R.id.recharge_method_rv), "更多支付方式");
        methods.findViewById(R.id.recharge_method_submit).performClick();
        assertTrue(Host.next(methods) instanceof TransferMoneyTipActivity);
    }

    @Test
    public void withdrawPageAsksForTheTradePassword() {
        // Marks a trade password as set in preferences before the page opens.
        SPUtils.putBoolean("tradePassword", true);
        WithDrawWebViewActivity withdraw = Robolectric.buildActivity(WithDrawWebViewActivity.class).setup().get();
        WebView web = (WebView) withdraw.findViewById(R.id.pay_web_view);
        // The page loads the withdraw URL from UrlConstant.
        assertEquals(UrlConstant.withdrawCashUrl, shadowOf(web).getLastLoadedUrl());

        // The bridge's isShow call hides or shows the records button: "no" empties its text and
        // "yes" restores it.
        fromPage(web, "isShow", "no");
        Host.waitFor(() -> text(withdraw, R.id.top_bar_right).isEmpty());
        fromPage(web, "isShow", "yes");
        Host.waitFor(() -> text(withdraw, R.id.top_bar_right).equals("取现记录"));

        // tranPassword asks for the trade password in a PayPasswordDialog. Once six digits are
        // entered, the dialog closes and the page is told through a javascript URL to click its
        // withdraw element.
        fromPage(web, "tranPassword", true);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordDialog);
        PayPasswordDialog dialog = (PayPasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pay_psd_input_view)).setText("123456");
        Host.waitFor(() -> !dialog.isShowing());
        assertEquals("javascript:document.getElementById('withdraw').click()", shadowOf(web).getLastLoadedUrl());

        withdraw.findViewById(R.id.top_bar_right).performClick();
        // The records button opens TransactionRecordActivity with the withdraw type as its type
        // extra.
        Intent records = started(withdraw);
        assertEquals(TransactionRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("取现", records.getStringExtra("type"));

        // A successful result from the page finishes the withdraw screen.
        fromPage(web, "result", true);
        assertTrue(withdraw.isFinishing());
    }
}
