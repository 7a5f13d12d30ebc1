/*
 * Drives the product detail, buying and yield calculator screens under Robolectric against the
 * stub backend, and checks what they show and where they lead. Each test starts from the session
 * that setUp logs in. It seeds the server through ready or the backend's own calls, opens a screen
 * with Host, acts on views through the small static helpers, then waits on Host.waitFor or the
 * main looper for results. Buying always passes through two popups in order: the amount popup,
 * then the trade password keypad, which press fills key by key. PurseJobsTest reuses DAY and start
 * from here.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.DuorouBackend;
import stubserver.Host;
import stubserver.StubServer;

import static com.melvolio.duorouandroid.DuorouSession.PHONE;
import static com.melvolio.duorouandroid.activity.LoginJobsTest.backTo;
import static com.melvolio.duorouandroid.activity.PurseJobsTest.ID_CARD;
import static com.melvolio.duorouandroid.activity.PurseJobsTest.depositCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail and buying (J25, J26) and the yield calculator (J27), from the screen the lists open. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * Milliseconds in a day, 86,400,000. The long literal keeps products such as 40 * DAY
     * (3,456,000,000) as a long instead of overflowing int.
     */
    static final long DAY = 24 * 3600 * 1000L;
    private DRApplication app;
    /**
     * One backend handle per test. The static helpers fetch it again through StubServer.duorou(),
     * and the tests rely on both handles seeing the same accounts.
     */
    private final DuorouBackend server = StubServer.duorou();

    @Before
    public void setUp() {
        // Every test starts logged in. A test that needs a logged-out user replaces userInfo
        // afterwards.
        app = DuorouSession.logIn();
    }

    /** The seeded user with real name, trade password 123456 and card, and this much in the purse, as myIndex reports it. */
    static DRApplication ready(int purse) {
        // Passes true for all three set-up steps. The user helper tops up amounts over 50000 in
        // several calls.
        return PurseJobsTest.user((DRApplication) RuntimeEnvironment.getApplication(), true, true, true, purse);
    }

    /**
     * Reloads the current user's data without seeding anything and blocks until the callback runs.
     * The one-element array is a flag the lambda can set, because a captured local must be
     * effectively final.
     */
    static DRApplication refresh() {
        DRApplication app = (DRApplication) RuntimeEnvironment.getApplication();
        boolean[] done = {false};
        app.userInfo.requestOtherData(() -> done[0] = true);
        Host.waitFor(() -> done[0]);
        return app;
    }

    static <T extends Activity> T start(Class<T> screen) {
        // screen.cast checks that the started screen is the class asked for and gives it that
        // type, so a wrong screen fails at once with a cast error.
        return screen.cast(Host.start(new Intent(RuntimeEnvironment.getApplication(), screen)));
    }

    static String text(Object in, int id) {
        // Accepts an Activity or a View as the search root, so one helper reads screens, popups
        // and adapter rows alike; any other object fails the cast.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Uses the same root rules as text. performClick runs the view's click listener synchronously.
     */
    static void click(Object in, int id) {
        (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id)).performClick();
    }

    /**
     * setText fires any text watchers at once, so prompts and button states can be asserted right
     * after it.
     */
    static void type(Object in, int id, String text) {
        ((EditText) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).setText(text);
    }

    /**
     * Gives today plus the given days in ISO yyyy-MM-dd form; date(1) is tomorrow.
     */
    static String date(int plusDays) {
        return LocalDate.now().plusDays(plusDays).toString();
    }

    /**
     * Advances Robolectric's paused main looper by the given time, which runs posted and delayed
     * tasks that fall due in that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The name of the screen the activity started last (the queue emptied). */
    static String started(Activity from) {
        // Drains the whole started-activity queue, so earlier starts can't linger into later
        // checks, and keeps only the last intent.
        Intent last = null;
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            last = next;
        }
        // Strips the package, so com.melvolio.duorouandroid.activity.SJHLoginActivity becomes
        // SJHLoginActivity. Returns null when nothing was started.
        return last == null ? null : last.getComponent().getClassName().replace(ProductJobsTest.class.getPackage().getName() + ".", "");
    }

    static View popup() {
        // Waits for a popup that is both recorded and still showing, so a popup that was already
        // dismissed is not returned.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String loaded(WebView web) {
        // Returns the HTML last given to loadDataWithBaseURL, or an empty string when none has
        // been loaded, so contains checks can be polled before loading without a null.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private ProductDetailActivity detail(int id) {
        ProductDetailActivity detail = (ProductDetailActivity) Host.start(
                new Intent(app, ProductDetailActivity.class).putExtra("id", id));
        // The page container turns visible only once the product has loaded, so callers can read
        // its fields right away.
        Host.waitFor(() -> detail.findViewById(R.id.svc_parent).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Opens the amount popup, types the amount and confirms it; returns the trade password keypad. */
    private View buy(ProductDetailActivity detail, String amount) {
        // The first popup is the amount entry. After b_sure, popup is called again to fetch the
        // keypad that replaces it.
        click(detail, R.id.b_click);
        View popup = popup();
        ((EditText) popup.findViewById(R.id.et_purchase_money)).setText(amount);
        click(popup, R.id.b_sure);
        return popup();
    }

    /** Presses the keypad's keys (BankTableView rows) as a finger would. */
    private static void press(View pad, String keys) {
        // Each character is matched against the label of every key in the four rows and clicked on
        // a match, so only single-character labels such as digits can be pressed here.
        for (char key : keys.toCharArray()) {
            for (int row : new int[] {R.id.btv_1, R.id.btv_2, R.id.btv_3, R.id.btv_4}) {
                ViewGroup three = (ViewGroup) pad.findViewById(row);
                for (int i = 0; i < three.getChildCount(); i++) {
                    if (((TextView) three.getChildAt(i)).getText().toString().equals(String.valueOf(key))) {
                        three.getChildAt(i).performClick();
                    }
                }
            }
        }
    }

    private static void drag(View view, float fromY, float toY) {
        // Sends a down, ten evenly spaced moves and an up, all at x = 100. Going from 300 to 100,
        // for example, moves 20 pixels up on each step.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs 400 ms of the looper so the scroll or page switch started by the gesture can
        // finish.
        idle(400);
    }

    @Test
    public void detailShowsTheProductAndBelowItsTabs() {
        // Puts 1000 in the purse and records a 500 purchase of product 1, so the investor tab has
        // exactly one row.
        ready(1000);
        server.buy(PHONE, 1, 500);
        ProductDetailActivity detail = detail(1);
        assertEquals("稳健月月盈30天", text(detail, R.id.tv_name));
        assertEquals("6.50", text(detail, R.id.tv_nian_hua_shou_yi_value));
        assertEquals("599500", text(detail, R.id.tv_money_value));
        assertEquals("30天", text(detail, R.id.tv_product_deadline_value));
        assertEquals("100元", text(detail, R.id.tv_purchase_money_value));
        assertEquals("40%", text(detail, R.id.tv_progress));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_mai_jiu_song).getVisibility());

        ViewGroup pages = (ViewGroup) detail.findViewById(R.id.svc_parent);
        // Scrolls the first page to its bottom so the upward drag reaches the lower page.
        pages.getChildAt(0).scrollTo(0, 100000);
        drag(pages, 300, 100);
        assertEquals("产品名称：稳健月月盈30天", text(detail, R.id.view1_tv_product_name));
        assertEquals("起息日：" + date(1), text(detail, R.id.view1_tv_value_date));
        click(detail, R.id.tv_project_summarize);
        WebView summary = (WebView) detail.findViewById(R.id.i_product_detail_2).findViewById(R.id.wv);
        assertTrue(loaded(summary).contains("投资于银行承兑汇票"));
        click(detail, R.id.tv_security_assurance);
        WebView safety = (WebView) detail.findViewById(R.id.i_product_detail_3).findViewById(R.id.wv);
        // The safety tab's HTML arrives later, so it is polled, unlike the summary, which is
        // checked at once.
        Host.waitFor(() -> loaded(safety).contains("<h4>安全保障</h4>"));
        click(detail, R.id.tv_investment_list);
        ListView investors = (ListView) detail.findViewById(R.id.lv_investment);
        assertEquals(1, investors.getAdapter().getCount());
        View row = investors.getAdapter().getView(0, null, investors);
        // The investor's phone number is shown with its middle digits masked.
        assertEquals("138****8000", text(row, R.id.tv_phone));
        assertEquals("500.00元", text(row, R.id.tv_money));

        click(detail, R.id.iv_calculator);
        // The calculator icon passes the annual rate as a fraction (6.50% as 0.065) together with
        // the product's 30-day term.
        Intent calculator = shadowOf(detail).getNextStartedActivity();
        assertEquals(0.065, calculator.getDoubleExtra("expectYieldRate", 0), 1e-9);
        assertEquals(30, calculator.getIntExtra("cycle", 0));
    }

    @Test
    public void calculatorComparesTheProductWithFundAndBank() {
        // the home list leaves the fund and bank yields in DRApplication; before it has loaded they are 0
        CalculatorActivity calculator = (CalculatorActivity) Host.start(new Intent(app, CalculatorActivity.class)
                .putExtra("expectYieldRate", 0.065).putExtra("cycle", 30));
        // The rate extra is shown as a percent with two decimals.
        assertEquals("6.50", text(calculator, R.id.tv_nian_hua_shou_yi_lv));
        EditText money = (EditText) calculator.findViewById(R.id.et_money);
        money.setText("99");
        // An amount below 100 keeps the calculate button disabled.
        assertFalse(calculator.findViewById(R.id.tv_calculate).isEnabled());
        money.setText("10000");
        click(calculator, R.id.tv_calculate);
        // The expected values match amount × rate × days / 365: 10000 × 0.065 × 30 / 365 = 53.42.
        // With the fund yield still 0, the fund row reads 0.00.
        assertEquals("53.42", text(calculator, R.id.tv_duo_rou_li_cai_value));
        assertEquals("0.00", text(calculator, R.id.tv_huo_bi_ji_jin_value));
        // Each calculation leaves the button disabled for a while, so the next click waits until
        // it is enabled again.
        Host.waitFor(() -> calculator.findViewById(R.id.tv_calculate).isEnabled());

        app.moneyFundYield = 0.0385;
        app.bankCurrentYield = 0.0035;
        click(calculator, R.id.tv_calculate);
        // 10000 × 0.0385 × 30 / 365 = 31.64, and 10000 × 0.0035 × 30 / 365 = 2.876, rounded to
        // 2.88.
        assertEquals("31.64", text(calculator, R.id.tv_huo_bi_ji_jin_value));
        assertEquals("2.88", text(calculator, R.id.tv_yin_hang_huo_qi_value));
        Host.waitFor(() -> calculator.findViewById(R.id.tv_calculate).isEnabled());
        // The progress bars are checked only once the calculation has finished and the button is
        // back.
        assertEquals(80, ((ProgressBar) calculator.findViewById(R.id.pb_progress_3)).getProgress());
        assertTrue(((ProgressBar) calculator.findViewById(R.id.pb_progress_6)).getProgress() > 0);

        // a bank rate above the product's, then a yield of ten million or more
        app.bankCurrentYield = 0.08;
        click(calculator, R.id.tv_calculate);
        // At 8% the bank row reads 10000 × 0.08 × 30 / 365 = 65.75, which is above the product's
        // 53.42.
        assertEquals("65.75", text(calculator, R.id.tv_yin_hang_huo_qi_value));
        Host.waitFor(() -> calculator.findViewById(R.id.tv_calculate).isEnabled());
        money.setText("2000000000");
        click(calculator, R.id.tv_calculate);
        // 2,000,000,000 × 0.065 × 30 / 365 = 10,684,931.51, a yield over ten million, still
        // printed with two decimals and no grouping.
        assertEquals("10684931.51", text(calculator, R.id.tv_duo_rou_li_cai_value));
        Host.waitFor(() -> calculator.findViewById(R.id.tv_calculate).isEnabled());
    }

    @Test
    public void buyLoggedOutOpensThePhoneLogin() {
        ProductDetailActivity detail = detail(1);
        // A fresh UserInfo replaces the logged-in one, so the buy button leads to the phone login
        // instead of the amount popup.
        app.userInfo = new UserInfo();
        click(detail, R.id.b_click);
        assertEquals("SJHLoginActivity", started(detail));
    }

    @Test
    public void aNewUserSetsUpEachStepFromBuyThenBuys() {
        // Only the logged-in user's data is loaded. No real name, password or card is seeded, so
        // each buy click opens the first missing step.
        refresh();
        ProductDetailActivity detail = detail(1);
        click(detail, R.id.b_click);
        RealnameAuthenticationActivity realName = Host.next(detail);
        type(realName, R.id.et_1, "李四");
        type(realName, R.id.et_2, ID_CARD);
        click(realName, R.id.b);
        // Waiting for each step screen to finish means it was accepted before buy is pressed
        // again.
        Host.waitFor(realName::isFinishing);

        click(detail, R.id.b_click);
        Activity trade = Host.next(detail);
        assertTrue(trade instanceof SettingDealPasswordActivity);
        type(trade, R.id.et_1, "123456");
        type(trade, R.id.et_2, "123456");
        click(trade, R.id.b);
        Host.waitFor(trade::isFinishing);

        click(detail, R.id.b_click);
        BankCardManageActivity cards = Host.next(detail);
        Host.waitFor(() -> cards.findViewById(R.id.b_bind).isShown());
        click(cards, R.id.b_bind);
        BindBankCardInfoActivity info = Host.next(cards);
        // The bank chooser fills in asynchronously; once its name shows, the card form is ready.
        Host.waitFor(() -> "招商银行".equals(text(info.findViewById(R.id.asv_send_card_bank), R.id.tv_key)));
        assertEquals("姓名：李四", text(info, R.id.tv_name));
        type(info, R.id.et_card_number, "6225880000001234");
        type(info, R.id.et_phone, PHONE);
        click(info, R.id.b);
        BindBankCardSMSActivity sms = Host.next(info);
        // The stub recorded the code it sent to that phone, and the test reads it from there.
        type(sms, R.id.et_code, server.lastSmsCode(PHONE));
        click(sms, R.id.b);
        // Backing out of the SMS screen and the card form finishes the card manager as well.
        backTo(info, sms);
        backTo(cards, info);
        assertTrue(cards.isFinishing());

        // the new purse is empty: the dialog leads to the top-up, whose result reloads the user's data
        click(detail, R.id.b_click);
        View amount = popup();
        type(amount, R.id.et_purchase_money, "1000");
        click(amount, R.id.b_sure);
        // The dialog's root is reached through its body text view, and its right button accepts
        // the top-up.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_body_2).getRootView(), R.id.tv_right);
        TopUpActivity topUp = Host.next(detail);
        PurseJobsTest.loaded(topUp);
        type(topUp, R.id.et_top_up_money, "1000");
        click(topUp, R.id.b_top_up);
        View smsPad = popup();
        // depositCode first waits for the top-up screen's ticket, so the code typed belongs to
        // this deposit.
        press(smsPad, depositCode(topUp));
        Host.next(topUp);
        backTo(detail, topUp);

        // The top-up result makes the detail screen reload the user's data. The balance must read
        // 1000.00 before buying, or the purse check would send the user to the top-up again.
        Host.waitFor(() -> "1000.00".equals(app.userInfo.getMelvolioAccount()));
        View pad = buy(detail, "1000");
        press(pad, "123456");
        Host.waitFor(() -> text(pad, R.id.tv_status).equals("校检成功"));
        // The next screen opens some time after the keypad reports success, so 1.5 s of looper
        // time is run first.
        idle(1500);
        assertTrue(Host.next(detail) instanceof ProductBuySuccessActivity);
        // Buying 1000 empties the purse and lowers product 1's available money from 600000 to
        // 599000.
        assertEquals(0, server.balance(PHONE), 0);
        assertEquals(599000, server.availableMoney(1));
    }

    @Test
    public void amountRulesAndTopUpWhenThePurseIsShort() {
        // The 500 in the purse is less than the 1000 bought below, which brings up the top-up
        // dialog.
        ready(500);
        ProductDetailActivity detail = detail(1);
        click(detail, R.id.b_click);
        View popup = popup();
        EditText amount = (EditText) popup.findViewById(R.id.et_purchase_money);
        // Each pair is an input and the prompt it must raise: below the 100 minimum, above the
        // 50000 maximum, and not a multiple of 100.
        String[][] rules = {{"50", "起购金额不能低于100元"}, {"50100", "购买金额不能高于50000元"}, {"150", "购买金额需为100的倍数"}};
        for (String[] rule : rules) {
            amount.setText(rule[0]);
            assertEquals(rule[1], text(popup, R.id.tv_prompt));
            assertFalse(popup.findViewById(R.id.b_sure).isEnabled());
        }
        amount.setText("1000");
        assertEquals(View.GONE, popup.findViewById(R.id.tv_prompt).getVisibility());
        // The yield at maturity is 1000 × 0.065 × 30 / 365 = 5.34.
        assertEquals("5.34元", text(popup, R.id.tv_yield_to_maturity));
        click(popup, R.id.b_sure);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_body_2).getRootView();
        assertEquals("您的可用余额不足，是否需要充值？", text(dialog, R.id.tv_body_2));
        click(dialog, R.id.tv_right);
        IntentForResult topUp = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(TopUpActivity.class.getName(), topUp.intent.getComponent().getClassName());
        // The top-up is started for a result with request code 100, and that result is what
        // reloads the user's data.
        assertEquals(100, topUp.requestCode);
    }

    @Test
    public void buyWithTheTradePasswordShowsTheIncomeDates() {
        ready(5000);
        ProductDetailActivity detail = detail(1);
        View pad = buy(detail, "1000");
        press(pad, "123456");
        Host.waitFor(() -> text(pad, R.id.tv_status).equals("校检成功"));
        idle(1500);
        ProductBuySuccessActivity success = Host.next(detail);
        // The detail screen is finished once the success page opens.
        assertTrue(detail.isFinishing());
        // Income starts tomorrow, and repayment is due 31 days out: the start date plus the 30-day
        // term.
        assertEquals(date(1), text(success, R.id.tv_see_income_date));
        assertEquals(date(31) + "（1-3个工作日）", text(success, R.id.tv_predict_date));
        // 5000 − 1000 = 4000 remains on the server.
        assertEquals(4000, server.balance(PHONE), 0);
        DuorouSession.postedWithout("users/buyPdt", "tradePwd", "123456", app.userInfo.getUserAccessToken());
        click(success, R.id.b_1);
        assertEquals("MyManageMoneyMattersActivity", started(success));
    }

    @Test
    public void wrongPasswordLeavesTriesAndOtherRefusalsOpenTheFailurePage() {
        ready(5000);
        ProductDetailActivity detail = detail(1);
        View pad = buy(detail, "2000");
        // A wrong password is checked on the server, and the keypad switches to its failure panel
        // with two retries left.
        press(pad, "111111");
        Host.waitFor(() -> pad.findViewById(R.id.rl_fail).getVisibility() == View.VISIBLE);
        assertEquals("您还可以重试2次\n超出次数账户将会被锁定", text(pad, R.id.tv_fail_2));
        click(pad, R.id.b_re_input);
        assertEquals(View.VISIBLE, pad.findViewById(R.id.ll_keyboard).getVisibility());

        // A purchase recorded between the tries makes the server refuse this buy even with the
        // right password, so the failure page is started for a result.
        server.buy(PHONE, 2, 4000);
        press(pad, "123456");
        Host.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        IntentForResult failed = shadowOf(detail).getNextStartedActivityForResult();
        // Robolectric does not launch started activities, so the failure page is started by hand
        // from the recorded intent and its result code is fed back. Going home finishes the detail
        // screen too.
        ProductBuyFailActivity fail = (ProductBuyFailActivity) Host.start(failed.intent);
        click(fail, R.id.b_back_home);
        assertTrue(fail.isFinishing());
        shadowOf(detail).receiveResult(failed.intent, shadowOf(fail).getResultCode(), null);
        assertTrue(detail.isFinishing());

        // a timed-out token opens the login once
        ProductDetailActivity again = detail(1);
        View pad2 = buy(again, "100");
        // Tokens expire only after the keypad is open, so the purchase call itself meets the
        // timeout.
        server.expireTokens(PHONE);
        press(pad2, "123456");
        Host.waitFor(again::isFinishing);
        // Counts every start, so a second login opened by another refused call would fail the
        // test.
        int logins = 0;
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            logins += next.getComponent().getClassName().endsWith("SJHLoginActivity") ? 1 : 0;
        }
        assertEquals(1, logins);
    }
}
