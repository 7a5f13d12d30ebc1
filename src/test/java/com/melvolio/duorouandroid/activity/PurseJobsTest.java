package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import stubserver.DuorouBackend;
import stubserver.Host;
import stubserver.StubServer;

import static com.melvolio.duorouandroid.DuorouSession.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coin purse (J20), transactions (J21), top up (J22), withdraw (J23) and their result pages (J24). */
@RunWith(RobolectricTestRunner.class)
public class PurseJobsTest {

    static final String ID_CARD = "110105199003071239";
    private DRApplication app;
    private final DuorouBackend server = StubServer.duorou();

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = DuorouSession.logIn();
    }

    /** The seeded user set up through the server's rules up to the given step, as myIndex reports it. */
    static DRApplication user(DRApplication app, boolean realName, boolean tradePwd, boolean card, int topUp) {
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
        for (; topUp > 0; topUp -= 50000) {
            server.topUp(PHONE, Math.min(topUp, 50000));
        }
        boolean[] done = {false};
        app.userInfo.requestOtherData(() -> done[0] = true);
        Host.waitFor(() -> done[0]);
        return app;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return screen.cast(Host.start(new Intent(RuntimeEnvironment.getApplication(), screen)));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The content of the popup showing now (SMS or trade password keypad, bank list). */
    static View popup() {
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses the keypad's keys (BankTableView rows) as a finger would. */
    static void press(View pad, String keys) {
        for (char key : keys.toCharArray()) {
            for (int row : new int[] {R.id.btv_1, R.id.btv_2, R.id.btv_3, R.id.btv_4}) {
                ViewGroup keys3 = (ViewGroup) pad.findViewById(row);
                for (int i = 0; i < keys3.getChildCount(); i++) {
                    if (((TextView) keys3.getChildAt(i)).getText().toString().equals(String.valueOf(key))) {
                        keys3.getChildAt(i).performClick();
                    }
                }
            }
        }
    }

    private static IntentForResult started(Activity from) {
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static String screen(IntentForResult started) {
        String name = started.intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void coinPurseShowsBalancesAndOpensThePursePage() {
        user(app, true, true, true, 1000);
        CoinPurseActivity purse = start(CoinPurseActivity.class);
        Host.waitFor(() -> !text(purse, R.id.tv_available_money).isEmpty());
        assertEquals("1000.00", text(purse, R.id.tv_available_money));
        assertEquals("0.00（在途）", text(purse, R.id.tv_on_the_way_money));
        assertEquals("3.850%", text(purse, R.id.tv_qi_ri_nian_hua_lv));

        purse.findViewById(R.id.ll_top_right_corner_icon).performClick();
        assertEquals("AccountRunningWaterActivity", screen(started(purse)));
        purse.findViewById(R.id.iv_xl_account_checking).performClick();
        Activity page = Host.next(purse);
        String url = page.getIntent().getStringExtra("userSinaPayUrl");
        assertTrue(url, url.startsWith("http://apis.app.example/sinapay/account?key="));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void withdrawAndTopUpGoFirstToTheFirstMissingStepThenToTheGoal() {
        user(app, false, false, false, 0);
        CoinPurseActivity purse = start(CoinPurseActivity.class);
        purse.findViewById(R.id.b_enchashment).performClick();
        IntentForResult step = started(purse);
        assertEquals("RealnameAuthenticationActivity", screen(step));
        assertEquals(1, step.requestCode);
        shadowOf(purse).receiveResult(step.intent, 222, null);
        step = started(purse);
        assertEquals("SettingDealPasswordActivity", screen(step));
        shadowOf(purse).receiveResult(step.intent, 333, null);
        step = started(purse);
        assertEquals("BankCardManageActivity", screen(step));
        shadowOf(purse).receiveResult(step.intent, 444, null);
        assertEquals("EnchashmentActivity", screen(started(purse)));

        user(app, true, true, false, 0);
        purse.findViewById(R.id.b_top_up).performClick();
        step = started(purse);
        assertEquals("BankCardManageActivity", screen(step));
        shadowOf(purse).receiveResult(step.intent, 444, null);
        assertEquals("TopUpActivity", screen(started(purse)));
    }

    @Test
    public void transactionsGroupedByMonthRefreshAndLoadMore() {
        user(app, true, true, true, 0);
        for (int i = 0; i < 3; i++) {
            server.topUp(PHONE, 100 + i);
        }
        server.passTime(40 * 24 * 3600 * 1000L);
        for (int i = 0; i < 9; i++) {
            server.topUp(PHONE, 200 + i);
        }
        System.out.println("DBG t0 " + System.currentTimeMillis());
        AccountRunningWaterActivity water = start(AccountRunningWaterActivity.class);
        System.out.println("DBG t1 " + System.currentTimeMillis());
        ExpandableListView list = (ExpandableListView) water.findViewById(R.id.plv_deal_detail);
        Host.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(9, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        assertTrue(list.isGroupExpanded(1));

        // a drag to the end of the list loads the next page into the older month
        water.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.setSelection(list.getCount() - 1);
        Host.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 3);

        // a pull on the top of the list reloads every row loaded so far
        server.topUp(PHONE, 300);
        View layout = water.findViewById(R.id.prl_deal_detail);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(layout, 20, 300);
        System.out.println("DBG first=" + list.getFirstVisiblePosition() + " top=" + list.getChildAt(0).getTop() + " ty=" + list.getTranslationY() + " h=" + layout.getHeight() + " count=" + list.getCount());
        Host.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 10);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
    }

    private static void drag(View view, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
