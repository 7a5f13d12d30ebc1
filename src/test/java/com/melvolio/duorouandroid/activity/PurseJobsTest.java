/*
 * Tests the coin purse, the transaction list, top-up, withdraw and their result pages under
 * Robolectric against the stub backend. user seeds the logged-in account step by step on the
 * server, then reloads the app's copy of the user's data, so screens open in the same state. Each
 * test opens a screen and waits for its asynchronous data through loaded or Host.waitFor. It then
 * types and presses keys and reads where the screen leads from the shadow queues of started
 * activities. ProductJobsTest reuses user, ID_CARD and depositCode.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import stubserver.DuorouBackend;
import stubserver.Host;
import stubserver.StubServer;

import static com.melvolio.duorouandroid.DuorouSession.PHONE;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.DAY;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coin purse (J20), transactions (J21), top up (J22), withdraw (J23) and their result pages (J24). */
@RunWith(RobolectricTestRunner.class)
public class PurseJobsTest {

    /**
     * The ID number the seeded real name is verified with. The product tests use it in their own
     * real-name step.
     */
    static final String ID_CARD = "110105199003071239";
    private DRApplication app;
    /**
     * This is the same backend that user fetches again from StubServer.
     */
    private final DuorouBackend server = StubServer.duorou();

    @Before
    public void setUp() {
        app = DuorouSession.logIn();
    }

    /** The seeded user set up through the server's rules up to the given step, as myIndex reports it. */
    static DRApplication user(DRApplication app, boolean realName, boolean tradePwd, boolean card, int topUp) {
        // Each flag runs one set-up step on the server.
        DuorouBackend server = StubServer.duorou();
        if (realName) {
            server.verifyRealName(PHONE, "张三", ID_CARD);
        }
        if (tradePwd) {
            server.setTradePassword(PHONE, "123456");
        }
        if (card) {
            server.bindCard(PHONE, "CMB", "6225880000001234");
        }
        // Splits the amount into top-ups of at most 50000: 60000 becomes 50000 then 10000, and 0
        // makes no call at all.
        for (; topUp > 0; topUp -= 50000) {
            server.topUp(PHONE, Math.min(topUp, 50000));
        }
        // Reloads the app's user data and blocks until its callback runs, so screens opened next
        // see the seeded state.
        boolean[] done = {false};
        app.userInfo.requestOtherData(() -> done[0] = true);
        Host.waitFor(() -> done[0]);
        return app;
    }

    /** Waits until a top-up or withdraw screen shows its card and limits. */
    static void loaded(Activity screen) {
        // The bank name appears once the card has loaded. The withdraw screen must also show its
        // limits prompt, which contains 万; the top-up screen skips that check.
        Host.waitFor(() -> !text(screen, R.id.tv_bank_name).isEmpty()
                && (screen instanceof TopUpActivity || text(screen, R.id.tv_prompt_2).contains("万")));
    }

    static String text(Activity a, int id) {
        // Searches from the window's decor view, so views anywhere in the window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The content of the popup showing now (SMS or trade password keypad, bank list). */
    static View popup() {
        // Waits for a popup that is both recorded and still showing, so a popup dismissed earlier
        // is not returned.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses the keypad's keys (BankTableView rows) as a finger would. */
    static void press(View pad, String... keys) {
        // Keys are whole labels, so multi-character keys such as ← and 清空 can be pressed. A code
        // string must be passed split into single digits.
        for (String key : keys) {
            for (int row : new int[] {R.id.btv_1, R.id.btv_2, R.id.btv_3, R.id.btv_4}) {
                ViewGroup three = (ViewGroup) pad.findViewById(row);
                for (int i = 0; i < three.getChildCount(); i++) {
                    if (((TextView) three.getChildAt(i)).getText().toString().equals(key)) {
                        three.getChildAt(i).performClick();
                    }
                }
            }
        }
    }

    static IntentForResult started(Activity from) {
        // Waits for a start made for a result, then takes one entry off the plain started queue
        // too, so both queues advance together. Returns the for-result entry with its request
        // code.
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    static String screen(IntentForResult started) {
        // Keeps the simple class name after the last dot, so ...activity.TopUpActivity gives
        // TopUpActivity.
        String name = started.intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void coinPurseShowsBalancesAndOpensThePursePage() {
        // Sets up real name, trade password and card, and tops up 1000.
        user(app, true, true, true, 1000);
        CoinPurseActivity purse = start(CoinPurseActivity.class);
        Host.waitFor(() -> !text(purse, R.id.tv_available_money).isEmpty());
        assertEquals("1000.00", text(purse, R.id.tv_available_money));
        assertEquals("0.00（在途）", text(purse, R.id.tv_on_the_way_money));
        assertEquals("3.850%", text(purse, R.id.tv_qi_ri_nian_hua_lv));
        assertEquals("1.0548", text(purse, R.id.tv_mei_wan_fen_shou_yi));

        // The top-right icon starts the transaction list for a result.
        purse.findViewById(R.id.ll_top_right_corner_icon).performClick();
        assertEquals("AccountRunningWaterActivity", screen(started(purse)));
        purse.findViewById(R.id.iv_xl_account_checking).performClick();
        Activity page = Host.next(purse);
        // The account-checking page receives its address as an extra, and its WebView loads
        // exactly that address.
        String url = page.getIntent().getStringExtra("userSinaPayUrl");
        assertTrue(url, url.startsWith("https://apis.app.example/sinapay/account?key="));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void withdrawAndTopUpGoFirstToTheFirstMissingStepThenToTheGoal() {
        // With nothing set up, withdraw starts the missing steps in order, each for a result: real
        // name first, with request code 1, then trade password, then card.
        user(app, false, false, false, 0);
        CoinPurseActivity purse = start(CoinPurseActivity.class);
        purse.findViewById(R.id.b_enchashment).performClick();
        IntentForResult step = started(purse);
        assertEquals("RealnameAuthenticationActivity", screen(step));
        assertEquals(1, step.requestCode);
        // The step screens are never run, so their success codes are fed back by hand. Only after
        // the card's code does the withdraw screen open.
        shadowOf(purse).receiveResult(step.intent, Constants.SUCCESS_REALNAME_VERIFICATION, null);
        step = started(purse);
        assertEquals("SettingDealPasswordActivity", screen(step));
        shadowOf(purse).receiveResult(step.intent, Constants.SUCCESS_DEAL_PASSWORD, null);
        step = started(purse);
        assertEquals("BankCardManageActivity", screen(step));
        shadowOf(purse).receiveResult(step.intent, Constants.SUCCESS_MANAGE_BANK_CARD, null);
        assertEquals("EnchashmentActivity", screen(started(purse)));

        // Once real name and password exist, top-up goes straight to the card step.
        user(app, true, true, false, 0);
        purse.findViewById(R.id.b_top_up).performClick();
        step = started(purse);
        assertEquals("BankCardManageActivity", screen(step));
        shadowOf(purse).receiveResult(step.intent, Constants.SUCCESS_MANAGE_BANK_CARD, null);
        assertEquals("TopUpActivity", screen(started(purse)));
    }

    @Test
    public void transactionsGroupedByMonthRefreshAndLoadMore() {
        user(app, true, true, true, 0);
        // Three top-ups, 40 days passing, then nine more, so the rows fall into different months.
        for (int i = 0; i < 3; i++) {
            server.topUp(PHONE, 100 + i);
        }
        // 40 days on (the experience money pays out on day 8, a month apart from day 40)
        server.passTime(40 * DAY);
        for (int i = 0; i < 9; i++) {
            server.topUp(PHONE, 200 + i);
        }
        AccountRunningWaterActivity water = start(AccountRunningWaterActivity.class);
        ExpandableListView list = (ExpandableListView) water.findViewById(R.id.plv_deal_detail);
        Host.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // The first page holds 10 rows: the nine recent ones in the first group and the remaining
        // one in later groups. The second group is expanded and has a different month from the
        // first.
        assertEquals(10, rows(list));
        assertEquals(9, list.getExpandableListAdapter().getChildrenCount(0));
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.getExpandableListAdapter().getGroup(0).equals(list.getExpandableListAdapter().getGroup(1)));

        // a drag to the end of the list loads the next page, joining rows to their months
        water.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.setSelection(list.getCount() - 1);
        // The next page adds 3 rows, for 13 in all, and the first group still holds nine.
        Host.waitFor(() -> rows(list) == 13);
        assertEquals(9, list.getExpandableListAdapter().getChildrenCount(0));

        // a pull on the top of the list reloads as many rows as are loaded
        server.topUp(PHONE, 300);
        // Back at the top, 100 ms of looper time lets the list settle before the pull. This drag
        // runs no looper afterwards, so the reload is awaited instead.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(water.findViewById(R.id.prl_deal_detail), 20, 300);
        // The reload asks for as many rows as were loaded, 13. The new top-up joins the first
        // group, bringing it to 10, and the total stays 13.
        Host.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 10);
        assertEquals(13, rows(list));
    }

    @Test
    public void topUpWithinTheCardLimitThroughTheSmsKeypad() {
        user(app, true, true, true, 0);
        CoinPurseActivity purse = start(CoinPurseActivity.class);
        purse.findViewById(R.id.b_top_up).performClick();
        TopUpActivity topUp = Host.next(purse);
        loaded(topUp);
        assertEquals("招商银行", text(topUp, R.id.tv_bank_name));
        assertEquals("尾号 1234", text(topUp, R.id.tv_bank_card_number));
        // 50001 is above the 50000.00 limit, so the prompt shows and the button is disabled.
        type(topUp, R.id.et_top_up_money, "50001");
        assertEquals(View.VISIBLE, topUp.findViewById(R.id.tv_prompt_1).getVisibility());
        assertEquals("充值金额不能大于50000.00元", text(topUp, R.id.tv_prompt_1));
        assertFalse(topUp.findViewById(R.id.b_top_up).isEnabled());
        type(topUp, R.id.et_top_up_money, "500");
        topUp.findViewById(R.id.b_top_up).performClick();
        View pad = popup();
        // The SMS code is split into single digits for press.
        press(pad, depositCode(topUp).split(""));

        TopUpResultActivity result = Host.next(topUp);
        assertEquals("恭喜，充值成功", text(result, R.id.tv_result));
        assertEquals("本次充值金额 500.00 元", text(result, R.id.tv_detail));
        // The top-up screen finishes with SUCCESS. Feeding that result to the purse makes it
        // reload its balance to 500.00 and set SUCCESS as its own result.
        assertEquals(Constants.SUCCESS, shadowOf(topUp).getResultCode());
        assertTrue(topUp.isFinishing());
        shadowOf(purse).receiveResult(shadowOf(purse).getNextStartedActivityForResult().intent, Constants.SUCCESS, null);
        Host.waitFor(() -> "500.00".equals(text(purse, R.id.tv_available_money)));
        assertEquals(Constants.SUCCESS, shadowOf(purse).getResultCode());

        result.findViewById(R.id.b_back).performClick();
        assertTrue(result.isFinishing());
        // The back button finishes the result page and starts no other screen.
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void topUpKeypadEditsAndAWrongCodeGivesTheReasonAndRetry() {
        user(app, true, true, true, 0);
        TopUpActivity topUp = start(TopUpActivity.class);
        loaded(topUp);
        type(topUp, R.id.et_top_up_money, "100");
        topUp.findViewById(R.id.b_top_up).performClick();
        View pad = popup();
        // ← deletes the last digit, leaving 1 in the first box. 清空 clears every box.
        press(pad, "1", "2", "←");
        assertEquals("1", text(pad, R.id.tv_1));
        assertEquals("", text(pad, R.id.tv_2));
        press(pad, "清空");
        assertEquals("", text(pad, R.id.tv_1));
        // Adds one to the sent code and wraps within six digits, so the result always differs from
        // it: 012345 becomes 012346, and 999999 becomes 000000.
        String wrong = String.format("%06d", (Integer.parseInt(depositCode(topUp)) + 1) % 1000000);
        press(pad, wrong.split(""));

        TopUpResultActivity result = Host.next(topUp);
        assertEquals("抱歉，充值失败", text(result, R.id.tv_result));
        assertEquals("原因：验证码错误", text(result, R.id.tv_detail));
        assertEquals("返回重试", text(result, R.id.b_continue));
        // The failed code leaves the server balance at 0.
        assertEquals(0, server.balance(PHONE), 0.001);
        result.findViewById(R.id.b_continue).performClick();
        assertTrue(result.isFinishing());
        // The retry button finishes the result page and opens a new top-up screen.
        assertTrue(Host.next(result) instanceof TopUpActivity);
    }

    @Test
    public void withdrawWithTheTradePasswordArrivesInOneOrTwoWorkingDays() {
        user(app, true, true, true, 1000);
        CoinPurseActivity purse = start(CoinPurseActivity.class);
        purse.findViewById(R.id.b_enchashment).performClick();
        EnchashmentActivity withdraw = Host.next(purse);
        loaded(withdraw);
        assertTrue(text(withdraw, R.id.tv_prompt_2).startsWith("单笔取现限额为5万，单日累计取现限额为20万，15:00之前"));
        assertEquals("尾号 1234", text(withdraw, R.id.tv_bank_card_number));

        // amount rules: not above the balance, no leading zero, at most two decimals
        type(withdraw, R.id.et_enchashment_money, "1000.01");
        // 1000.01 is above the 1000.00 balance. 05 is cut to 0, . becomes 0., and 100.555 is cut
        // to two decimals, 100.55.
        assertEquals("取现金额不能大于1000.00元", text(withdraw, R.id.tv_prompt_1));
        assertFalse(withdraw.findViewById(R.id.b_enchashment).isEnabled());
        type(withdraw, R.id.et_enchashment_money, "05");
        assertEquals("0", text(withdraw, R.id.et_enchashment_money));
        type(withdraw, R.id.et_enchashment_money, ".");
        assertEquals("0.", text(withdraw, R.id.et_enchashment_money));
        assertFalse(withdraw.findViewById(R.id.b_enchashment).isEnabled());
        type(withdraw, R.id.et_enchashment_money, "100.555");
        assertEquals("100.55", text(withdraw, R.id.et_enchashment_money));
        withdraw.findViewById(R.id.b_enchashment).performClick();

        // a wrong password shows the tries left; the keypad comes back on re-input
        View pad = popup();
        // Six ones are a wrong password, and the failure panel shows two retries left.
        press(pad, "1", "1", "1", "1", "1", "1");
        Host.waitFor(() -> pad.findViewById(R.id.rl_fail).getVisibility() == View.VISIBLE);
        assertEquals("您还可以重试2次\n超出次数账户将会被锁定", text(pad, R.id.tv_fail_2));
        pad.findViewById(R.id.b_re_input).performClick();
        assertEquals(View.VISIBLE, pad.findViewById(R.id.ll_keyboard).getVisibility());
        press(pad, "1", "2", "3", "4", "5", "6");
        Host.waitFor(() -> "校检成功".equals(text(pad, R.id.tv_status)));
        // Two seconds of looper time let the delayed move to the result page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        EnchashmentResultActivity result = Host.next(withdraw);
        // Before 15:00 the money arrives within one working day, and otherwise within two,
        // matching the cut-off in the prompt.
        String day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 15 ? "1" : "2";
        assertEquals("恭喜，取现成功", text(result, R.id.tv_result));
        assertEquals("本次取现金額 100.55 元，将于" + day + "个工作日内到账，请留意您的银行账户", text(result, R.id.tv_detail));
        assertEquals(Constants.SUCCESS, shadowOf(withdraw).getResultCode());
        // 1000 − 100.55 = 899.45 remains on the server.
        assertEquals(899.45, server.balance(PHONE), 0.001);
        DuorouSession.postedWithout("users/withdraw", "tradePwd", "111111", "123456", app.userInfo.getUserAccessToken());
        result.findViewById(R.id.b_continue).performClick();
        assertTrue(Host.next(result) instanceof EnchashmentActivity);
    }

    @Test
    public void withdrawRefusedShowsTheFailurePageAndATimedOutLoginGoesToLoginOnce() {
        // The 60000 is topped up as 50000 plus 10000. That is enough to try 50001, which is above
        // the 5万 limit for a single withdrawal and is refused.
        user(app, true, true, true, 60000);
        EnchashmentActivity withdraw = start(EnchashmentActivity.class);
        loaded(withdraw);
        type(withdraw, R.id.et_enchashment_money, "50001");
        withdraw.findViewById(R.id.b_enchashment).performClick();
        press(popup(), "1", "2", "3", "4", "5", "6");
        EnchashmentResultActivity result = Host.next(withdraw);
        assertEquals("抱歉，取现失败", text(result, R.id.tv_result));
        assertEquals("返回重试", text(result, R.id.b_continue));
        result.findViewById(R.id.b_continue).performClick();

        EnchashmentActivity again = Host.next(result);
        loaded(again);
        type(again, R.id.et_enchashment_money, "10");
        // Tokens expire only after the screen has loaded, so the withdraw call itself meets the
        // timeout.
        server.expireTokens(PHONE);
        again.findViewById(R.id.b_enchashment).performClick();
        press(popup(), "1", "2", "3", "4", "5", "6");
        Host.waitFor(again::isFinishing);
        // Exactly one login is started, nothing follows it, and a toast asks the user to log in
        // again.
        assertEquals(SJHLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("登录已超时，请重新登录", ShadowToast.getTextOfLatestToast());
        // Neither attempt moved any money.
        assertEquals(60000, server.balance(PHONE), 0.001);
    }

    @Test
    public void withdrawWhoseBalanceFailsDropsItsSpinner() {
        user(app, true, true, true, 0);
        // With the stub server stopped, the balance request fails. The toast must appear and the
        // loading dialog must be gone.
        StubServer.stop();
        try {
            start(EnchashmentActivity.class);
            Host.waitFor(() -> "服务器正在维护，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The server is restarted in finally, so later tests still have a backend even when an
            // assertion fails.
            StubServer.start();
        }
    }

    /** The code the card's phone got, once the top-up screen holds the ticket it goes with. */
    static String depositCode(TopUpActivity topUp) {
        // Reads the private step2Ticket field by reflection and polls until it is set. By then the
        // SMS for this deposit has been sent, so the last code the stub recorded is the one that
        // goes with it.
        Host.waitFor(() -> {
            Field ticket = TopUpActivity.class.getDeclaredField("step2Ticket");
            ticket.setAccessible(true);
            return ticket.get(topUp) != null;
        });
        return StubServer.duorou().lastSmsCode(PHONE);
    }

    private static int rows(ExpandableListView list) {
        // Counts child rows over all groups; the month headers are not counted.
        int rows = 0;
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            rows += list.getExpandableListAdapter().getChildrenCount(i);
        }
        return rows;
    }

    private static void drag(View view, float fromY, float toY) {
        // The same gesture as ProductJobsTest's drag, except that it runs no looper time
        // afterwards, so callers wait for the result themselves.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
