/*
 * Drives MainActivity's three pager pages under Robolectric against the stub server's seed data.
 * Helpers select a tab through the tab bar, reach the page fragment's list through the pager
 * adapter, fake finger drags on the list's pull-to-refresh parent, read its hint text, and take
 * the next activity the main screen started. Tests check row contents, item clicks and the screens
 * they open, paging by pulling up, and the behaviour when the server is stopped, slow or expires
 * the session; a stopped server is always restarted in a finally block.
 */
package com.melvolio.duorouandroid.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.activity.AboutMelvoLioActivity;
import com.melvolio.duorouandroid.activity.ContactServiceActivity;
import com.melvolio.duorouandroid.activity.MainActivity;
import com.melvolio.duorouandroid.activity.ProductDetailActivity;
import com.melvolio.duorouandroid.activity.SJHLoginActivity;
import com.melvolio.duorouandroid.activity.WebViewPublicActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's pages (home, product, discover) against the server's seed (activities, products 1-7, discover list). */
@RunWith(RobolectricTestRunner.class)
public class MainPagesJobsTest {

    /**
     * Made fresh in setUp; the last test replaces it with one whose controller it keeps.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Resets the stub server to its seed so counts such as 5 and 7 products hold in every
        // test; no session is made here, and the home test expects the login screen until it calls
        // logIn.
        DuorouSession.freshServer();
        // a finger on the screen: no selection is kept, as with a D-pad
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects the tab and returns its page's list. */
    private ListView page(int tab) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_content)).getChildAt(tab)).getChildAt(0).performClick();
        // The click above switches the tab; the list is then read from the adapter's getItem,
        // which needs getItem to hand back the fragment already in the pager, since a fragment not
        // yet added has no view.
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_home);
    }

    /** A finger drag over the list's pull-to-refresh layout, dy pixels down (negative: up). */
    private static void drag(ListView list, float dy) {
        // The list's parent is the pull-to-refresh layout; touches go to it so it can intercept
        // the drag.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Pulls down start 10 px below the top edge and pulls up 10 px above the bottom edge, both
        // at mid-width.
        float x = layout.getWidth() / 2f, y = dy > 0 ? 10 : layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 10 ms apart cover dy in equal steps; for dy 300 each step is 15 px,
        // reaching y 310 at 200 ms, and the up event follows at 210 ms.
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static String pullHint(ListView list) {
        // The layout's first child is taken as the header text that shows the pull hint.
        return ((TextView) ((ViewGroup) list.getParent()).getChildAt(0)).getText().toString();
    }

    private Intent started(Class<?> screen) {
        // Starts can follow an asynchronous reply, so wait until one is queued;
        // getNextStartedActivity then consumes it, so successive calls check starts in order.
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsActivitiesWithHeaderRefreshesAndOpensItems() throws Exception {
        ListView list = page(0);
        // Position 0 holds the header image; the other rows are the seed's activities.
        Host.waitFor(() -> list.getCount() == 5);
        // The home load also stores the money-fund yield on the application, compared within 1e-9.
        assertEquals(0.0385, ((DRApplication) main.getApplication()).moneyFundYield, 1e-9);
        ImageView head = (ImageView) list.getChildAt(0).findViewById(R.id.iv_icon);
        assertEquals("https://apis.app.example/img/home-header.png", head.getTag());
        Host.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        // The header image is laid out twice as wide as it is tall.
        assertEquals(head.getWidth(), head.getHeight() * 2);
        drag(list, 300);
        Host.waitFor(() -> pullHint(list).equals("刷新成功"));

        // Logged out, the header opens the login screen with isAvailableBlur false.
        list.performItemClick(null, 0, 0);
        assertEquals(false, started(SJHLoginActivity.class).getBooleanExtra("isAvailableBlur", true));
        list.performItemClick(null, 1, 1);
        assertEquals(5, started(ProductDetailActivity.class).getIntExtra("id", 0));
        // Row 3 has no screen behind it and only toasts.
        list.performItemClick(null, 3, 3);
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());

        // After logging in, row 2 opens the plant page with the user's uid in its url.
        DuorouSession.logIn();
        list.performItemClick(null, 2, 2);
        Intent web = started(WebViewPublicActivity.class);
        assertEquals("种钱吧", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").startsWith("http://wx.app.example/index.php/Mobile/Plant/index?uid="));
        // With the token expired on the server, a tap sends the user to login with the timeout
        // toast while the main screen stays open.
        StubServer.duorou().expireTokens(DuorouSession.PHONE);
        list.performItemClick(null, 0, 0);
        started(SJHLoginActivity.class);
        assertEquals("登录已超时，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void productListPagesOfFiveRefreshLoadMoreAndRowButtons() throws Exception {
        ListView list = page(1);
        // Pages hold five products plus one footer row, so the first page counts 6.
        Host.waitFor(() -> list.isShown() && list.getCount() == 5 + 1);
        // getView with a null convertView builds a fresh row for position 0, so its fields can be
        // read whatever is on screen.
        View open = list.getAdapter().getView(0, null, list);
        assertEquals("稳健月月盈30天", text(open, R.id.tv_title));
        assertEquals("6.50", text(open, R.id.tv_nian_hua_shou_yi_value));
        assertEquals("30", text(open, R.id.tv_number_of_days_value));
        assertTrue(open.findViewById(R.id.tv_ke_lie_bian).getVisibility() == View.VISIBLE);
        assertTrue(open.findViewById(R.id.tv_mai_jiu_song).getVisibility() == View.GONE);
        assertEquals("365", text(list.getAdapter().getView(3, null, list), R.id.tv_number_of_days_value));
        assertTrue(list.getAdapter().getView(3, null, list).findViewById(R.id.ll_three_flag).getVisibility() == View.GONE);
        open.findViewById(R.id.b_click).performClick();
        assertEquals(1, started(ProductDetailActivity.class).getIntExtra("id", 0));

        // A long drag up past the end loads the next page; the seed has 7 products, so the count
        // becomes 7 + 1 with the footer.
        drag(list, -1200);
        Host.waitFor(() -> list.getCount() == 7 + 1);
        Button soon = (Button) list.getAdapter().getView(5, null, list).findViewById(R.id.b_click);
        // A product not yet on sale shows a countdown about an hour ahead; the pattern accepts 59
        // or 60 minutes since time passes between seeding and rendering.
        assertTrue(soon.getText().toString().matches("0天0小时(59|60)分钟后开抢"));
        assertFalse(soon.isEnabled());
        Button soldOut = (Button) list.getAdapter().getView(6, null, list).findViewById(R.id.b_click);
        assertEquals("已售罄", soldOut.getText().toString());
        assertFalse(soldOut.isEnabled());
        ((JSONObject) list.getAdapter().getItem(5)).put("onSaleDt", System.currentTimeMillis() - 1000);
        Button opened = (Button) list.getAdapter().getView(5, null, list).findViewById(R.id.b_click);
        assertEquals("立即加入", opened.getText().toString());
        assertTrue(opened.isEnabled());
        opened.performClick();
        assertEquals(6, started(ProductDetailActivity.class).getIntExtra("id", 0));

        // After a refresh, pulling up again ends at the footer text 没有更多, since the seed holds
        // nothing past the seventh product.
        drag(list, 300);
        drag(list, -1200);
        TextView state = (TextView) list.findViewById(R.id.loadstate_tv);
        Host.waitFor(() -> state.isShown() && state.getText().toString().equals("没有更多"));

        // Back at the top, a further refresh keeps all seven rows rather than cutting back to one
        // page of five.
        list.setSelection(0);
        Host.waitFor(() -> list.getFirstVisiblePosition() == 0);
        drag(list, 300);
        Host.waitFor(() -> pullHint(list).equals("刷新成功"));
        assertEquals(7 + 1, list.getCount());
    }

    @Test
    public void discoverListsItemsAndFooterRows() {
        ListView list = page(2);
        // Three seed items plus one footer row holding the links.
        Host.waitFor(() -> list.isShown() && list.getCount() == 3 + 1);
        View row = list.getChildAt(0);
        assertEquals("新手必读", text(row, R.id.tv_title));
        assertEquals("三分钟了解稳健理财", text(row, R.id.tv_desc));
        // The item opens the web viewer with its title, its url and a positive text size.
        list.performItemClick(row, 0, 0);
        Intent web = started(WebViewPublicActivity.class);
        assertEquals("新手必读", web.getStringExtra("title"));
        assertEquals("http://www.help-center.example/guide/newbie.html", web.getStringExtra("url"));
        assertTrue(web.getFloatExtra("webTextSize", 0) > 0);

        // Scrolling to position 3 lays out the footer so its views can be found.
        list.setSelection(3);
        Host.waitFor(() -> list.findViewById(R.id.asv_about_melvolio) != null);
        list.findViewById(R.id.asv_contact_service).performClick();
        started(ContactServiceActivity.class);
        list.findViewById(R.id.asv_common_issue).performClick();
        web = started(WebViewPublicActivity.class);
        assertEquals("常见问题", web.getStringExtra("title"));
        assertEquals("http://www.help-center.example/faq/index.html", web.getStringExtra("url"));
        list.findViewById(R.id.asv_melvolio_youliao).performClick();
        // This entry has no screen behind it and only toasts.
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.asv_about_melvolio).performClick();
        started(AboutMelvoLioActivity.class);
    }

    @Test
    public void aboutShowsItsOwnManifestVersionAndRatesItsOwnPackage() {
        ListView list = page(2);
        Host.waitFor(() -> list.isShown() && list.getCount() == 3 + 1);
        list.setSelection(3);
        Host.waitFor(() -> list.findViewById(R.id.asv_about_melvolio) != null);
        Host.tap(list.findViewById(R.id.asv_about_melvolio));
        AboutMelvoLioActivity about = Host.next(main);
        // The shown version is 版本 followed by the version name, 1.0.1 here.
        assertEquals("版本1.0.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        Host.tap(about.findViewById(R.id.b_grade));
        Intent rate = shadowOf(about).getNextStartedActivity();
        // Rating opens the market details page for the app's own package, with
        // FLAG_ACTIVITY_NEW_TASK set.
        assertEquals("market://details?id=com.melvolio.duorouandroid", rate.getDataString());
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a device without an app store
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent; the screen must survive that and stay open.
        Host.tap(about.findViewById(R.id.b_grade));
        assertFalse(about.isFinishing());
    }

    @Test
    public void failedPullsOnHomeAndDiscoverEndTheirRefresh() {
        ListView home = page(0);
        Host.waitFor(() -> home.getCount() == 5);
        ListView discover = page(2);
        Host.waitFor(() -> discover.isShown() && discover.getCount() == 3 + 1);
        // Both lists are loaded first so the pulls below are refreshes of shown lists, not first
        // loads.
        StubServer.stop();
        try {
            drag(discover, 300);
            Host.waitFor(() -> pullHint(discover).equals("刷新失败"));
            // Switches back to home so its list is on screen before dragging it.
            page(0);
            drag(home, 300);
            Host.waitFor(() -> pullHint(home).equals("刷新失败"));
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void aProductListWhoseFirstLoadFailedShowsOnThePullThatLoads() {
        StubServer.stop();
        ListView list;
        try {
            list = page(1);
            // Waiting until the latest dialog is no longer showing is taken as the end of the
            // failed first load.
            Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            StubServer.start();
        }
        // After the failure the list stays hidden; the drag still reaches its parent layout, and
        // the pull that loads shows it.
        assertFalse(list.isShown());
        drag(list, 300);
        Host.waitFor(() -> pullHint(list).equals("刷新成功"));
        assertTrue(list.isShown());
        assertEquals(5 + 1, list.getCount());
    }

    @Test
    public void leavingTheMainScreenBeforeItsListsArriveDoesNotCrash() {
        // Replies wait 2000 ms, so they arrive after the screen is destroyed.
        StubServer.duorou().delayAnswers(2000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        page(1);
        // Each press sends a down and an up key event; two presses are what the test needs for the
        // screen to finish.
        for (int i = 0; i < 2; i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        // Waits 3000 ms, past the 2000 ms delay, so the delayed replies arrive while the test
        // still runs.
        long replied = System.currentTimeMillis() + 3000;
        Host.waitFor(() -> System.currentTimeMillis() > replied);
    }
}
