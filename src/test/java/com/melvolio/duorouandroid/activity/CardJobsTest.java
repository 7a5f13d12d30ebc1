/*
 * Runs the card flows screen by screen against the duorou backend: the card page opened from
 * account settings, the card info screen, the area or bank picker and the SMS screen. Robolectric
 * does not deliver activity results by itself, so the helpers pass each result by hand to the
 * screen that asked for it, in the order the app would. Each test first sets up the logged-in user
 * with user(...), then binds or rebinds a card. It then reopens the card page to read what the
 * server now holds.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DuorouBackend;
import stubserver.Host;
import stubserver.StubServer;

import static com.melvolio.duorouandroid.activity.PurseJobsTest.loaded;
import static com.melvolio.duorouandroid.activity.PurseJobsTest.popup;
import static com.melvolio.duorouandroid.activity.PurseJobsTest.screen;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.start;
import static com.melvolio.duorouandroid.activity.PurseJobsTest.started;
import static com.melvolio.duorouandroid.activity.PurseJobsTest.text;
import static com.melvolio.duorouandroid.activity.PurseJobsTest.type;
import static com.melvolio.duorouandroid.activity.PurseJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank card page (J18) and binding a card (J19), from the account settings. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private DRApplication app;
    /**
     * The backend that the SMS codes, banks and balances are read from and changed through.
     */
    private final DuorouBackend server = StubServer.duorou();

    @Before
    public void setUp() {
        app = DuorouSession.logIn();
    }

    /** The bank card page as the account settings' row opens it. */
    private static BankCardManageActivity cardPage() {
        AccountSettingActivity settings = start(AccountSettingActivity.class);
        settings.findViewById(R.id.asv_manage_bank_card).performClick();
        BankCardManageActivity page = Host.next(settings);
        // The test takes a non-empty prompt as the sign that the page has loaded the user's card
        // data.
        Host.waitFor(() -> !text(page, R.id.tv_prompt).isEmpty());
        return page;
    }

    /** Fills the card screen and types the code the reserved phone got into the SMS screen. */
    private BindBankCardSMSActivity smsStep(Activity info, String card, String phone) {
        // Typing waits until the bank row is filled, so the submit below goes out with a bank.
        Host.waitFor(() -> !text(info.findViewById(R.id.asv_send_card_bank), R.id.tv_key).isEmpty());
        type(info, R.id.et_card_number, card);
        type(info, R.id.et_phone, phone);
        info.findViewById(R.id.b).performClick();
        BindBankCardSMSActivity sms = Host.next(info);
        // The code is the one the backend last sent to this phone, so the wait also covers the
        // send request.
        Host.waitFor(() -> server.lastSmsCode(phone) != null);
        type(sms, R.id.et_code, server.lastSmsCode(phone));
        return sms;
    }

    /** Confirms the SMS step, which hands 444 back to the card screen. */
    private static void confirm(Activity info, BindBankCardSMSActivity sms) {
        sms.findViewById(R.id.b).performClick();
        // The SMS screen finishes only after the server has accepted the code.
        Host.waitFor(sms::isFinishing);
        assertEquals(Constants.SUCCESS_MANAGE_BANK_CARD, shadowOf(sms).getResultCode());
        // The SMS result is passed to the card screen by hand, and receiving it makes the card
        // screen finish as well.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Constants.SUCCESS_MANAGE_BANK_CARD, null);
        assertTrue(info.isFinishing());
    }

    private void bind(Activity info, String card, String phone) {
        confirm(info, smsStep(info, card, phone));
    }

    /** Picks a row of the area or bank list and hands the choice back to the card screen. */
    private static void choose(Activity info, int row, String name) {
        info.findViewById(row).performClick();
        IntentForResult asked = started(info);
        SelectSendCardAreaOrBankActivity select = (SelectSendCardAreaOrBankActivity) Host.start(asked.intent);
        ListView list = (ListView) select.findViewById(R.id.lv);
        // Every row equal to name is clicked, so a name listed twice would be clicked twice.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name)) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(select.isFinishing());
        // The picker's result code and intent are passed back, and the row then shows the chosen
        // name.
        shadowOf(info).receiveResult(asked.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(name, text(info.findViewById(row), R.id.tv_key));
    }

    @Test
    public void cardPageWithoutACardShowsTheLimitsAndBindsACardChosenByAreaAndBank() {
        user(app, true, true, false, 0);
        BankCardManageActivity page = cardPage();
        // This user has no card, as the prompt shows.
        assertEquals("您还没有绑定银行卡", text(page, R.id.tv_prompt));
        page.findViewById(R.id.tv_bank_list).performClick();
        View limits = popup();
        ListAdapter banks = ((ListView) limits.findViewById(R.id.lv_bank_list)).getAdapter();
        // The limits list has one row more than its five banks, and row 2 is 工商银行 with its single
        // and daily limits.
        assertEquals(1 + 5, banks.getCount());
        View icbc = banks.getView(2, null, null);
        assertEquals("工商银行 20000 50000", text(icbc, R.id.tv_bank_name) + " " + text(icbc, R.id.tv_once_max) + " "
                + text(icbc, R.id.tv_everyday_max));
        limits.findViewById(R.id.iv_close).performClick();

        page.findViewById(R.id.b_bind).performClick();
        BindBankCardInfoActivity info = Host.next(page);
        // Once loaded, the card screen preselects 招商银行 as the bank.
        Host.waitFor(() -> "招商银行".equals(text(info.findViewById(R.id.asv_send_card_bank), R.id.tv_key)));
        choose(info, R.id.asv_send_card_area, "上海市");
        choose(info, R.id.asv_send_card_bank, "工商银行");
        info.findViewById(R.id.tv_payment_service_agreement).performClick();
        IntentForResult agreement = started(info);
        WebView page5 = (WebView) Host.start(agreement.intent).findViewById(R.id.wv);
        // The agreement is loaded as HTML data, not from a URL, so the test waits for the last
        // loadDataWithBaseURL call.
        Host.waitFor(() -> shadowOf(page5).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page5).getLastLoadDataWithBaseURL().data.startsWith("<h4>快捷支付服务协议</h4>"));
        // Submit stays disabled while the card number and phone are empty.
        assertFalse(info.findViewById(R.id.b).isEnabled());
        bind(info, "6222020200001111", "13900000001");

        // The card page receives the card screen's result, passes the same code on to its own
        // caller and finishes.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Constants.SUCCESS_MANAGE_BANK_CARD, null);
        assertEquals(Constants.SUCCESS_MANAGE_BANK_CARD, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        // A freshly opened page shows the card as the server saved it, masked except for its last
        // four digits.
        BankCardManageActivity bound = cardPage();
        assertEquals("工商银行", text(bound, R.id.tv_bank_name));
        assertEquals("**** **** **** 1111", text(bound, R.id.tv_bank_card_number));
        assertEquals(View.VISIBLE, bound.findViewById(R.id.rl).getVisibility());
    }

    @Test
    public void rebindingUnbindsFirstWhenTheAccountIsEmptyElseOffersAWithdrawal() {
        user(app, true, true, true, 0);
        BankCardManageActivity page = cardPage();
        // The prompt tells the user to withdraw first, yet with nothing to withdraw the rebind
        // goes straight to the card screen.
        assertEquals("更换银行卡前，请先将账户余额全部提现", text(page, R.id.tv_prompt));
        page.findViewById(R.id.b_exchange_bind).performClick();
        bind(Host.next(page), "6225880000005678", "13900000002");
        assertEquals("**** **** **** 5678", text(cardPage(), R.id.tv_bank_card_number));

        // top up at once with the new card: its bank limits are fetched again
        TopUpActivity topUp = start(TopUpActivity.class);
        loaded(topUp);
        type(topUp, R.id.et_top_up_money, "500");
        // 500 is within the new card's limit, so top up is enabled.
        assertTrue(topUp.findViewById(R.id.b_top_up).isEnabled());

        server.topUp(DuorouSession.PHONE, 100);
        user(app, false, false, false, 0);
        BankCardManageActivity rich = cardPage();
        // With a balance of 100 on the server, rebinding shows a dialog instead of the card
        // screen; its right button closes it and starts the withdrawal screen.
        rich.findViewById(R.id.b_exchange_bind).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账户还有余额，请先将余额全部提现后再更换银行卡", text(dialog.getWindow().getDecorView(), R.id.tv_body_2));
        dialog.findViewById(R.id.tv_right).performClick();
        assertFalse(dialog.isShowing());
        // screen gives the simple class name of the started screen.
        assertEquals("EnchashmentActivity", screen(started(rich)));
    }

    @Test
    public void aFailedUnbindLetsTheUserConfirmAgain() {
        user(app, true, true, true, 0);
        BankCardManageActivity page = cardPage();
        page.findViewById(R.id.b_exchange_bind).performClick();
        BindBankCardInfoActivity info = Host.next(page);
        BindBankCardSMSActivity sms = smsStep(info, "6225880000009999", "13900000004");
        // With the server stopped, the confirm fails with the maintenance toast, and the button is
        // enabled again so the same screen can confirm once the server is back.
        StubServer.stop();
        sms.findViewById(R.id.b).performClick();
        Host.waitFor(() -> "服务器正在维护，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sms.findViewById(R.id.b).isEnabled());
        StubServer.start();
        confirm(info, sms);
        assertEquals("**** **** **** 9999", text(cardPage(), R.id.tv_bank_card_number));
    }

    @Test
    public void withoutTheDefaultBankTheCardScreenAsksForABankFirst() {
        user(app, true, true, false, 0);
        // With CMB removed from the backend's banks, the card screen has no default bank, so
        // submitting without choosing one only shows the toast 选择开卡银行.
        server.dropBank("CMB");
        BankCardManageActivity page = cardPage();
        page.findViewById(R.id.b_bind).performClick();
        BindBankCardInfoActivity info = Host.next(page);
        // The test waits on the name row instead of the bank row, which stays empty here.
        Host.waitFor(() -> text(info, R.id.tv_name).endsWith("张三"));
        type(info, R.id.et_card_number, "6222020200003333");
        type(info, R.id.et_phone, "13900000005");
        info.findViewById(R.id.b).performClick();
        assertEquals("选择开卡银行", ShadowToast.getTextOfLatestToast());
        choose(info, R.id.asv_send_card_bank, "工商银行");
        bind(info, "6222020200003333", "13900000005");
        assertEquals("**** **** **** 3333", text(cardPage(), R.id.tv_bank_card_number));
    }

    @Test
    public void topUpChangesTheCardThenTopsUpWithTheNewBanksLimit() {
        user(app, true, true, true, 0);
        TopUpActivity topUp = start(TopUpActivity.class);
        loaded(topUp);
        topUp.findViewById(R.id.tv_change_bank_card).performClick();
        BindBankCardInfoActivity info = Host.next(topUp);
        Host.waitFor(() -> "招商银行".equals(text(info.findViewById(R.id.asv_send_card_bank), R.id.tv_key)));
        choose(info, R.id.asv_send_card_bank, "工商银行");
        bind(info, "6222020200002222", "13900000003");
        // The top-up screen receives the card change's result and reloads the card, now showing
        // the new bank and its last four digits.
        shadowOf(topUp).receiveResult(shadowOf(topUp).getNextStartedActivityForResult().intent, Constants.SUCCESS_MANAGE_BANK_CARD, null);
        Host.waitFor(() -> "工商银行".equals(text(topUp, R.id.tv_bank_name)));
        assertEquals("尾号 2222", text(topUp, R.id.tv_bank_card_number));
        type(topUp, R.id.et_top_up_money, "20001");
        // The single limit for 工商银行 is 20000, so 20001 is refused with a prompt and 20000 enables
        // the button.
        assertEquals("充值金额不能大于20000.00元", text(topUp, R.id.tv_prompt_1));
        type(topUp, R.id.et_top_up_money, "20000");
        assertTrue(topUp.findViewById(R.id.b_top_up).isEnabled());
    }
}
