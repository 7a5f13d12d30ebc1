/*
 * Exercises the home tab of the main screen against the stub server's seeded catalogue. Each test
 * builds MainActivity, finds HomeFragment by its tag and waits until the RecyclerView holds its
 * header and four product rows. Tests then read the rows and the header's topic tabs, notices and
 * banners, tap them and inspect the intent MainActivity started. Other tests change server state
 * and call the fragment's refreshListener to see the list follow. The controller is kept so a test
 * can pause and resume the screen.
 */
package com.fenvator.bank.view.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.HomeBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.bank.view.main.fragment.HomeFragment;
import com.fenvator.bank.view.main.fragment.adapter.InvestmentAdapter;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.bank.view.webview.WebViewInvestmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenvator.bank.view.main.Screens.text;

/** The home tab of the main screen, against the server's seed catalogue (P1001-P1004, A1-A2, two banners). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeJobsTest {

    /**
     * Kept so a test can drive the lifecycle, as the banner test does with pause and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HomeFragment home;
    private RecyclerView list;

    @Before
    public void setUp() {
        SPUtils.clear();
        BankSession.freshServer();
    }

    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The fragment is found by the tag equal to the R.string.home text, and the list is looked
        // up in its view.
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.home));
        list = home.getView().findViewById(R.id.rv_home);
    }

    private void openHome() {
        startMain();
        // Five children are the header plus the four seeded products, so the list is fully loaded
        // once this holds.
        Host.waitFor(() -> list.getChildCount() == 5);
    }

    /** The row of the i-th product (the header comes first). */
    private View row(int i) {
        // Adapter position 0 is the header, so product i sits at position i + 1. The holder exists
        // only for a laid-out row, which the 2000dp-tall screen from @Config allows for all rows.
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private Intent started(Class<?> screen) {
        return Screens.started(main, screen);
    }

    @Test
    public void listsProductsTopicsAndNotices() {
        openHome();
        View onSale = row(0);
        assertEquals("稳盈宝30天", text(onSale, R.id.tv_investment_numberofperiods));
        assertEquals("新手专享", text(onSale, R.id.tv_assets_lable));
        // The row shows the base rate and the extra rate apart, as 6.0 and +0.5%, with the start
        // amount grouped.
        assertEquals("6.0", text(onSale, R.id.tv_investment_percentage));
        assertEquals("+0.5%", text(onSale, R.id.tv_investment_actRates));
        assertEquals("期限30天", text(onSale, R.id.tv_investment_term));
        assertEquals("1,000元起投", text(onSale, R.id.tv_investment_start_money_info));
        assertTrue(onSale.findViewById(R.id.pb_progress).isShown());
        assertEquals("立即\n投资", text(onSale, R.id.item_tv_investment));
        // The second product has no progress bar and no label, and the fourth shows the sold-out
        // mark.
        assertFalse(row(1).findViewById(R.id.pb_progress).isShown());
        assertFalse(row(1).findViewById(R.id.tv_assets_lable).isShown());
        // The third product goes on sale about thirty minutes ahead. Its countdown is polled until
        // it reads 29 or 30 minutes with the pre-sale suffix.
        Host.waitFor(() -> text(row(2), R.id.item_tv_investment_time).matches("00:(29|30):\\d\\d\n后开抢"));
        assertTrue(row(3).findViewById(R.id.img_issold_out).isShown());

        TabLayout topics = list.findViewById(R.id.tab_layout);
        assertEquals("30天", topics.getTabAt(0).getText());
        assertEquals("90天", topics.getTabAt(1).getText());
        // The topic tabs and the header's rate come from the topics. The notice view holds one
        // text view per notice, in order.
        assertEquals("6.0", text(list, R.id.tv_home_percentage));
        ViewGroup notices = list.findViewById(R.id.tv_news_text);
        assertEquals("春节期间充值提现安排", ((TextView) notices.getChildAt(0)).getText());
        assertEquals("季季盈180天即将开售", ((TextView) notices.getChildAt(1)).getText());
    }

    @Test
    public void productRowAndTopicCardOpenTheProductPage() {
        openHome();
        row(2).performClick();
        Intent intent = started(WebViewInvestmentActivity.class);
        // The row's intent carries a detail url built from the product id. It also carries the
        // title, state 300 for pre-sale and a 13-digit millisecond sale time.
        assertEquals(UrlConstant.fixedProductDetailUrl + "P1003", intent.getStringExtra("url"));
        assertEquals("P1003", intent.getStringExtra("productId"));
        assertEquals("季季盈180天", intent.getStringExtra("title"));
        assertEquals("300", intent.getStringExtra("state"));
        assertTrue(intent.getStringExtra("onsaleTime").matches("\\d{13}"));

        // The topic card opens the first topic's product, P1001, with the same url form.
        Screens.tap(list.findViewById(R.id.tv_investment_profit));
        intent = started(WebViewInvestmentActivity.class);
        assertEquals("P1001", intent.getStringExtra("productId"));
        assertEquals(UrlConstant.fixedProductDetailUrl + "P1001", intent.getStringExtra("url"));
    }

    @Test
    public void noticeOpensItsDetail() {
        openHome();
        ((ViewGroup) list.findViewById(R.id.tv_news_text)).getChildAt(0).performClick();
        Intent intent = started(NoticeDetailActivity.class);
        assertEquals("A1", intent.getStringExtra("AnnouncementId"));
        // The notice screen is started from the captured intent and loads the notice by its id.
        // layout_line appearing marks the load as done.
        NoticeDetailActivity notice = (NoticeDetailActivity) Host.start(intent);
        Host.waitFor(() -> notice.findViewById(R.id.layout_line).isShown());
        View page = notice.getWindow().getDecorView();
        assertEquals("春节期间充值提现安排", text(page, R.id.tv_notice_title));
        // The seeded notice is dated two days back, 2 × 86,400,000 ms before now, and is shown as
        // yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 2 * 86400000L),
                text(page, R.id.tv_notice_time));
        assertEquals("春节期间充值即时到账，提现将于节后第一个工作日处理。", text(page, R.id.tv_notice_content));
    }

    @Test
    public void bannerNeedingLoginOpensAfterLogin() {
        openHome();
        ViewPager banners = list.findViewById(R.id.vp_child);
        String invite = "https://app-gateway.example/neo-bank/html/activitys/html/neo-invite.html";
        // The second banner needs no login and opens its page in a web view titled noShow.
        banners.getChildAt(1).performClick();
        Intent intent = started(WebViewActivity.class);
        assertEquals("https://app-gateway.example/neo-bank/html/about/safety.html", intent.getStringExtra("url"));
        assertEquals("noShow", intent.getStringExtra("title"));

        // The first banner needs a login. When logged out, it opens the phone screen and keeps its
        // url in banner_login_url.
        banners.getChildAt(0).performClick();
        started(LoginPhoneActivity.class);
        assertEquals(invite, SPUtils.getString("banner_login_url", ""));

        BankSession.logIn();
        // Pausing and resuming after login opens the kept url and clears the key, so the page
        // opens only once. Tapping the banner again then opens it directly.
        controller.pause().resume();
        assertEquals(invite, started(WebViewActivity.class).getStringExtra("url"));
        assertEquals("", SPUtils.getString("banner_login_url", ""));
        banners.getChildAt(0).performClick();
        assertEquals(invite, started(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void pullToRefreshShowsTheServersNewState() {
        openHome();
        // Moving the server clock forward 31 minutes passes the third product's sale time. The
        // refresh must show it on sale with the countdown hidden.
        StubServer.bank().passTime(31 * 60 * 1000L);
        home.refreshListener.onRefresh();
        Host.waitFor(() -> row(2).findViewById(R.id.item_tv_investment).isShown());
        assertEquals("立即\n投资", text(row(2), R.id.item_tv_investment));
        assertFalse(row(2).findViewById(R.id.item_tv_investment_time).isShown());
    }

    @Test
    public void refreshWithoutTopicsOrNoticesTakesThemOff() {
        openHome();
        // When the server returns no notices or topics, the refresh empties the notice view and
        // the topic tabs instead of keeping the old ones.
        StubServer.bank().withdrawNoticesAndTopics();
        home.refreshListener.onRefresh();
        ViewGroup notices = list.findViewById(R.id.tv_news_text);
        Host.waitFor(() -> notices.getChildCount() == 0);
        assertEquals(0, ((TabLayout) list.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void serverDownShowsRetryViewThatReloads() {
        // With the server down, the first load fails: the retry view appears and the loading
        // dialog is closed. The finally block starts the server again even if an assertion fails.
        StubServer.stop();
        try {
            startMain();
            Host.waitFor(() -> list.findViewById(R.id.btn_internet_contact_fail_retry) != null);
            assertFalse(home.loadingDialog.isShowing());
            StubServer.start();
            // Retry reloads the whole list once the server is back.
            list.findViewById(R.id.btn_internet_contact_fail_retry).performClick();
            Host.waitFor(() -> list.getChildCount() == 5);
            assertEquals("稳盈宝30天", text(row(0), R.id.tv_investment_numberofperiods));
        } finally {
            StubServer.start();
        }
    }

    /** The countdown flips a pre-sale row to on sale when it reaches zero, not when it reaches a whole hour. */
    @Test
    public void countdownFlipsPreSaleToOnSaleOnlyAtZero() {
        // 90,005,000 ms is 25 h 0 min 5 s, so hours are not wrapped at 24; 7,205,000 ms is 2 h 0
        // min 5 s.
        assertEquals("25:00:05", ToolsUtil.formatMinutesSeconds(90005000L));
        assertEquals("02:00:05", ToolsUtil.formatRemainingTime(7205000L, 0L));
        openHome();
        HomeBean.ProductsBean preSale = ((InvestmentAdapter) list.getAdapter()).getData().get(2);
        // 3,600,500 ms is just over an hour, and clearing the time makes the countdown fill it in
        // again. Crossing the hour must leave the row in pre-sale state 300.
        preSale.setCountTime(3600500L);
        preSale.setTime(null);
        Host.waitFor(() -> preSale.getTime() != null);
        assertEquals(300, preSale.getState());
        assertTrue(row(2).findViewById(R.id.item_tv_investment_time).isShown());

        // With 1,500 ms left, the countdown reaches zero, the state becomes 400 and the row shows
        // the buy button.
        preSale.setCountTime(1500L);
        Host.waitFor(() -> row(2).findViewById(R.id.item_tv_investment).isShown());
        assertEquals(400, preSale.getState());
        assertEquals("立即\n投资", text(row(2), R.id.item_tv_investment));
    }
}
