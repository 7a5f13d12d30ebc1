/*
 * Robolectric tests for paying an investment order through PayMethodActivity and the screens it
 * leads to, against a stub server started fresh for each test with a default session logged in. A
 * test builds the payment screen with PayScreens.payMethod, which first creates the order on the
 * server. It then taps a way in the method list and submits, and Host.next yields the screen
 * started next. Gateway pages are simulated by calling their "sh" bridge through fromPage. Results
 * are checked on the screens shown and on the stub server's balances, where the default user
 * starts at 50000.
 */
package com.fenvator.bank.view.pay;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.assets.PendingPaymentActivity;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.bank.view.recharge.RechargeFailActivity;
import com.fenvator.bank.view.usercenter.SetTradePsdActivity;
import com.fenvator.bank.view.usercenter.SetTradePsdAgainActivity;
import com.fenvator.bank.view.webview.PayWebViewActivity;
import com.fenvator.bank.widget.PayPasswordDialog;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Host;
import stubserver.StubServer;

import static com.fenvator.bank.view.pay.PayScreens.fromPage;
import static com.fenvator.bank.view.pay.PayScreens.payMethod;
import static com.fenvator.bank.view.pay.PayScreens.started;
import static com.fenvator.bank.view.pay.PayScreens.tapRow;
import static com.fenvator.bank.view.pay.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an investment order (J8-J15): the ways, balance, bank card, PC scan and transfer. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * The server is started before the session logs in, and preferences are cleared in between so
     * no stored state from an earlier test remains.
     */
    @Before
    public void setUp() {
        StubServer.start();
        SPUtils.clear();
        BankSession.logIn();
    }

    @After
    public void letClicksThrough() {
        // ButterKnife's click debounce is lifted by a task on the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list of payment ways that tapRow searches.
     */
    private static RecyclerView ways(Activity pay) {
        return (RecyclerView) pay.findViewById(R.id.pay_method_rv);
    }

    /**
     * Waits until the newest dialog is a showing PayPasswordDialog, so an older dialog still
     * recorded as latest is not returned.
     */
    private static PayPasswordDialog passwordDialog() {
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordDialog && ShadowDialog.getLatestDialog().isShowing());
        return (PayPasswordDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * No button is tapped: entering the password is the step that later waits rely on to move the
     * flow forward.
     */
    private static void enter(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.pay_psd_input_view)).setText(password);
    }

    /** Pays the order by bank card: the payment screen opens the gateway page. */
    private static PayWebViewActivity cardPage() {
        // Every test pays 1000 for product P1001.
        PayMethodActivity pay = payMethod("稳盈宝30天", "P1001", "1000");
        // Bank card payment sits behind the "more ways" row, so that row is tapped first and
        // tapRow then waits for the card row to appear.
        tapRow(ways(pay), "更多支付方式");
        tapRow(ways(pay), "银行卡支付");
        pay.findViewById(R.id.pay_method_submit).performClick();
        // Host.next returns the activity that pay starts, typed by the caller's assignment; here
        // it is the gateway page.
        return Host.next(pay);
    }

    /** Whether the camera's scanner is looking for codes: it reports what it sees only then. */
    private static boolean spotting(ScanQrCodeActivity scan) {
        try {
            // Reads the scanner view's private mSpotAble field by reflection. A missing field
            // becomes an AssertionError, so the test fails with a clear cause.
            Field spotAble = QRCodeView.class.getDeclaredField("mSpotAble");
            spotAble.setAccessible(true);
            return spotAble.getBoolean(scan.findViewById(R.id.zxing_view));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String transId(Activity payWeb) {
        // The gateway HTML carries the transaction id as the value of a form field named transId.
        // The regex captures that value, and assertTrue fails if the page has none.
        Matcher m = Pattern.compile("name=\"transId\" value=\"(\\w+)\"").matcher(payWeb.getIntent().getStringExtra("html_data"));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void payByBalanceWithTradePassword() {
        PayMethodActivity pay = payMethod("稳盈宝30天", "P1001", "1000");
        tapRow(ways(pay), "余额支付");
        pay.findViewById(R.id.pay_method_submit).performClick();
        enter(passwordDialog(), "111111");
        // A wrong password shows an error toast and leaves the payment screen open, so submit can
        // be pressed again.
        Host.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));

        pay.findViewById(R.id.pay_method_submit).performClick();
        // The second dialog gets the default user's trade password and the payment goes through.
        enter(passwordDialog(), "123456");
        PaySuccessActivity success = Host.next(pay);
        assertEquals("¥1,000.00", text(success, R.id.pay_money_tv));
        // Only the format of the start date is checked, since its value depends on the day the
        // test runs.
        assertTrue(text(success, R.id.begin_date_tv).matches("开始计息：\\d{4}-\\d\\d-\\d\\d"));
        // 50000 before, minus the 1000 order, leaves 49000.
        assertEquals(49000, StubServer.bank().balance(BankSession.MOBILE), 0.001);
    }

    @Test
    public void noTradePasswordAsksToSetOneThenComesBackToPay() {
        String mobile = "13900139001";
        StubServer.bank().createUser(mobile, "abc123");
        // The new user has a bound card and 5000 topped up but no trade password, so submitting
        // asks in an AlertDialog first.
        StubServer.bank().bindCard(mobile, "张三", "110101199001011234", "工商银行", "6222020200001111");
        StubServer.bank().topUp(mobile, 5000);
        BankSession.logIn(mobile, "abc123");

        PayMethodActivity pay = payMethod("稳盈宝30天", "P1001", "1000");
        tapRow(ways(pay), "余额支付");
        pay.findViewById(R.id.pay_method_submit).performClick();
        // Its positive button leads to setting a password: the password is entered once, then
        // again on the next screen.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SetTradePsdActivity first = Host.next(pay);
        ((EditText) first.findViewById(R.id.pay_psd_input_view)).setText("654321");
        Host.tap(first.findViewById(R.id.confirm_btn));
        SetTradePsdAgainActivity again = Host.next(first);
        ((EditText) again.findViewById(R.id.pay_psd_input_view)).setText("654321");
        Host.tap(again.findViewById(R.id.confirm_btn));
        // PayMethodActivity is singleTask: the set-password screens bring the running one back
        Host.bringBack(again, pay);
        // Back on the same payment screen, the password dialog opens, and the new password pays.
        enter(passwordDialog(), "654321");
        assertTrue(Host.next(pay) instanceof PaySuccessActivity);
        // 5000 minus 1000 leaves 4000.
        assertEquals(4000, StubServer.bank().balance(mobile), 0.001);
    }

    @Test
    public void payByBankCardPage() {
        PayWebViewActivity page = cardPage();

        // the gateway page: the user confirms, the page calls sh.result
        String transId = transId(page);
        // The server records the card payment as done, then the page's result callback is
        // simulated with the same id.
        StubServer.bank().finishCardPayment(transId, true);
        fromPage((WebView) page.findViewById(R.id.pay_web_view), "result", true, transId);
        PaySuccessActivity success = Host.next(page);
        // The amount is waited for because the success screen fills it in after it opens.
        Host.waitFor(() -> text(success, R.id.pay_money_tv).equals("¥1,000.00"));
        assertTrue(text(success, R.id.end_date_tv).matches("到期日：\\d{4}-\\d\\d-\\d\\d"));
        // A card payment does not draw on the balance, so it stays at 50000.
        assertEquals(50000, StubServer.bank().balance(BankSession.MOBILE), 0.001);
    }

    @Test
    public void failedCardPaymentOpensTheFailurePageOfItsOrigin() {
        PayWebViewActivity page = cardPage();
        StubServer.bank().finishCardPayment(transId(page), false);
        fromPage((WebView) page.findViewById(R.id.pay_web_view), "result", false, transId(page));
        PayErrorActivity error = Host.next(page);
        // Paying again from this failure goes to the main screen with home_page_open 0.
        error.findViewById(R.id.again_pay_btn).performClick();
        Intent main = shadowOf(error).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("home_page_open", -1));

        // A page built directly with the label RechargeMethodActivity shows that the label extra
        // chooses the failure screen: a failed result here opens RechargeFailActivity instead.
        Intent recharge = new Intent().putExtra("html_data", "<p>gateway</p>").putExtra("label", "RechargeMethodActivity")
                .putExtra("transId", "R1");
        PayWebViewActivity rechargePage = Robolectric.buildActivity(PayWebViewActivity.class, recharge).setup().get();
        fromPage((WebView) rechargePage.findViewById(R.id.pay_web_view), "result", false, "R1");
        assertTrue(Host.next(rechargePage) instanceof RechargeFailActivity);
    }

    @Test
    public void payFromPcByScanningItsCode() {
        PayMethodActivity pay = payMethod("稳盈宝30天", "P1001", "1000");
        tapRow(ways(pay), "更多支付方式");
        tapRow(ways(pay), "电脑支付");
        pay.findViewById(R.id.pay_method_submit).performClick();
        PayPCActivity pc = Host.next(pay);

        Host.tap(pc.findViewById(R.id.scan_qr_code_btn));
        // Without camera permission, the tap starts the system permission request, seen as an
        // intent whose action ends in REQUEST_PERMISSIONS.
        assertTrue(started(pc).getAction().endsWith("REQUEST_PERMISSIONS"));
        // tapped again while the prompt is open: Android answers that request with empty arrays
        Host.tap(pc.findViewById(R.id.scan_qr_code_btn));
        // The second tap starts nothing.
        assertNull(shadowOf(pc).getNextStartedActivity());
        // A denied result for request code 1 shows a toast holding the permission name and starts
        // no screen.
        pc.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.CAMERA, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pc).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the same button opens the scanner.
        pc.findViewById(R.id.scan_qr_code_btn).performClick();
        ScanQrCodeActivity scan = Host.next(pc);

        // A text ending in "#PAY" is handled as a payment code.
        scan.onScanQRCodeSuccess("PC8001#PAY");
        // the code stays in front of the camera while the payment runs: it is not reported again
        assertFalse(spotting(scan));
        ScanQrCodeSuccessActivity scanned = Host.next(scan);
        // On the payment path, the success screen labels its button as a payment and shows the
        // second hint.
        assertEquals("支付成功", text(scanned, R.id.again_pay_btn));
        assertEquals(View.VISIBLE, scanned.findViewById(R.id.pay_or_charge_hint_two).getVisibility());

        scanned.findViewById(R.id.contact_custom_service_btn).performClick();
        PayPCErrorActivity problem = Host.next(scanned);
        assertEquals("支付失败", text(problem, R.id.top_bar_title));
        problem.findViewById(R.id.again_pay_btn).performClick();
        Intent retry = shadowOf(problem).getNextStartedActivity();
        // Retrying goes back to PayPCActivity with FLAG_ACTIVITY_CLEAR_TOP, so the screens above
        // an existing PayPCActivity are cleared.
        assertEquals(PayPCActivity.class.getName(), retry.getComponent().getClassName());
        assertTrue((retry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        problem.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the PC error screen opens the main screen with home_page_open 2, where a card
        // failure used 0.
        assertEquals(2, shadowOf(problem).getNextStartedActivity().getIntExtra("home_page_open", -1));
    }

    @Test
    public void scannedTextsOtherThanPayCodes() {
        // The scanner is built directly, as for a charge of 300, using the extra keys the screen
        // reads.
        Intent intent = new Intent().putExtra("chargeOrBuy", "charge").putExtra("investmentMoey", "300");
        ScanQrCodeActivity scan = Robolectric.buildActivity(ScanQrCodeActivity.class, intent).setup().get();

        scan.onScanQRCodeSuccess("https://pay.example/qr?x=1");
        // A web address opens in a browser through ACTION_VIEW with the scanned text as its data.
        Intent browser = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.example/qr?x=1", browser.getDataString());

        // Neither malformed code opens a screen or an AlertDialog. After the loading dialog
        // closes, the scanner is looking for codes again.
        scan.onScanQRCodeSuccess("12#FOO");
        scan.onScanQRCodeSuccess("#PAY");
        Host.waitFor(() -> !scan.loadingDialog.isShowing());
        assertTrue(spotting(scan));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(scan).getNextStartedActivity());

        // Any other text offers an AlertDialog whose positive button copies the text to the
        // clipboard and confirms with a toast.
        scan.onScanQRCodeSuccess("just some text");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "已复制到剪切板".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) scan.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("just some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aSingleWayOfferedIsListedAndPays() {
        // The server here offers a single way. Submitting without tapping a row then starts
        // PayPCActivity, so that one way is used as listed.
        StubServer.bank().offerPaymentWays(200);
        PayMethodActivity pay = payMethod("稳盈宝30天", "P1001", "1000");
        tapRow(ways(pay), "更多支付方式");
        pay.findViewById(R.id.pay_method_submit).performClick();
        assertTrue(Host.next(pay) instanceof PayPCActivity);
    }

    @Test
    public void payByTransferShowsTheAccountAgainForThePendingOrder() {
        PayMethodActivity pay = payMethod("稳盈宝30天", "P1001", "1000");
        tapRow(ways(pay), "更多支付方式");
        tapRow(ways(pay), "转账支付");
        pay.findViewById(R.id.pay_method_submit).performClick();
        TransferMoneyTipActivity tip = Host.next(pay);
        // The account block becomes visible only once its data has loaded.
        Host.waitFor(() -> tip.findViewById(R.id.layout_top_trans).getVisibility() == View.VISIBLE);
        assertEquals("121900000000001", text(tip, R.id.bank_code_tv));
        String code = text(tip, R.id.money_code_tv);
        // The transfer code is six digits, and it is kept to compare with the pending order below.
        assertTrue(code.matches("\\d{6}"));

        // Storage permissions are granted first, so the screenshot button saves directly and
        // confirms with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tip.findViewById(R.id.screen_shot_btn).performClick();
        assertEquals("截图已保存本地图库", ShadowToast.getTextOfLatestToast());

        // later, from the holdings: the pending order goes to the same transfer
        Intent pending = new Intent().putExtra("InvestmentId", pay.getIntent().getStringExtra("investmentOrderId"));
        ActivityController<PendingPaymentActivity> controller = Robolectric.buildActivity(PendingPaymentActivity.class, pending).setup();
        PendingPaymentActivity holding = controller.get();
        // Waits until the order has loaded, shown by the enabled button and a non-empty order
        // number.
        Host.waitFor(() -> holding.findViewById(R.id.pending_btn_to_payment).isEnabled()
                && !text(holding, R.id.assets_tx_order_number).isEmpty());
        holding.findViewById(R.id.pending_btn_to_payment).performClick();
        TransferMoneyTipActivity again = Host.next(holding);
        Host.waitFor(() -> again.findViewById(R.id.layout_top_trans).getVisibility() == View.VISIBLE);
        // The same pending order shows the same transfer code as before.
        assertEquals(code, text(again, R.id.money_code_tv));

        StubServer.bank().settlePayment(code);
        // Settling the transfer leaves the balance at 50000, since the money arrives by transfer
        // and not from the balance.
        assertEquals(50000, StubServer.bank().balance(BankSession.MOBILE), 0.001);
    }
}
