/*
 * Checks the finance screens under Robolectric: the holdings summary, the paged asset lists, an
 * asset's detail through its stages, the product info with its contract, and the experience money.
 * Each test logs in and clears saved preferences, seeds purchases on the stub backend and moves
 * its clock on with passTime. It then starts a screen and polls with Host.waitFor until the
 * asynchronous data has filled the views. The shared helpers ready, start, started, text, date,
 * loaded and DAY come from ProductJobsTest; rows and asset are local.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.DuorouBackend;
import stubserver.Host;
import stubserver.StubServer;

import static com.melvolio.duorouandroid.DuorouSession.PHONE;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.DAY;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.click;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.date;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.loaded;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.ready;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.start;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.started;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My finance (J28), the asset lists (J29), an asset's detail (J30), product info (J31), experience money (J32). */
@RunWith(RobolectricTestRunner.class)
public class FinanceJobsTest {

    private DRApplication app;
    /**
     * The one backend that all of this class's tests seed and move in time.
     */
    private final DuorouBackend server = StubServer.duorou();

    @Before
    public void setUp() {
        app = DuorouSession.logIn();
        // Clearing preferences keeps an isAssetMoneyHide left by an earlier test from starting the
        // amounts hidden.
        app.editor.clear().commit();
    }

    /**
     * Counts only data rows, with footers left out, and gives 0 while the list or its adapter is
     * missing, so it can be polled before the first page lands. For example, six adapter items
     * with one footer give 5.
     */
    private static int rows(Activity in, int id) {
        ListView list = (ListView) in.findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void myFinanceShowsTheTotalsAndTheEyeHidesThem() {
        ready(5000);
        server.buy(PHONE, 1, 1000);
        server.passTime(2 * DAY);
        MyManageMoneyMattersActivity finance = start(MyManageMoneyMattersActivity.class);
        // Waiting on the held amount means the summary reply has been applied before any figure is
        // read.
        Host.waitFor(() -> !text(finance, R.id.tv_hold_asset_value).isEmpty());
        assertEquals("0.18", text(finance, R.id.tv_yesterday_earnings_value));
        assertEquals("1000.18", text(finance, R.id.tv_hold_asset_value));
        assertEquals("历史累计收益：0.18元", text(finance, R.id.tv_history_accumulated_income));
        assertEquals("预计到期可获金额\n1005.34元", text(finance, R.id.tv_predict_expire_obtain_money));
        assertEquals("您有1笔资产可以裂变体验金哦", text(finance, R.id.tv_fission_experience_gold_prompt));

        // The eye hides the held amount, cuts the predicted line to its label, and saves
        // isAssetMoneyHide as true.
        click(finance, R.id.iv_eye);
        assertEquals(View.INVISIBLE, finance.findViewById(R.id.tv_hold_asset_value).getVisibility());
        assertEquals("预计到期可获金额", text(finance, R.id.tv_predict_expire_obtain_money));
        assertTrue(app.sharedPreferences.getBoolean("isAssetMoneyHide", false));
        // A second start reads the saved flag and shows the cover image; tapping the eye again
        // brings back the figures and the full predicted line.
        MyManageMoneyMattersActivity again = start(MyManageMoneyMattersActivity.class);
        Host.waitFor(() -> !text(again, R.id.tv_hold_asset_value).isEmpty());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_cover_money_1).getVisibility());
        click(again, R.id.iv_eye);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_hold_asset_value).getVisibility());
        assertEquals("预计到期可获金额\n1005.34元", text(again, R.id.tv_predict_expire_obtain_money));

        // The holdings row leads on to the list screen.
        click(again, R.id.rl_hold_asset);
        assertEquals("MyManageMoneyMattersListActivity", started(again));
    }

    @Test
    public void assetListsPageAndOpenAnAssetsDetail() {
        ready(20000);
        // Eight purchases: one of product 5 for 100 and seven of product 1 for 100 up to 700.
        // After nine days the product-5 asset is in history as one row, and the seven holdings
        // arrive as a page of 5 and then 7.
        server.buy(PHONE, 5, 100);
        for (int i = 1; i <= 7; i++) {
            server.buy(PHONE, 1, i * 100);
        }
        server.passTime(9 * DAY);
        MyManageMoneyMattersListActivity lists = start(MyManageMoneyMattersListActivity.class);
        Host.waitFor(() -> rows(lists, R.id.lv_hold_asset) == 5);
        ListView hold = (ListView) lists.findViewById(R.id.lv_hold_asset);
        View first = hold.getAdapter().getView(0, null, hold);
        assertEquals("稳健月月盈30天", text(first, R.id.tv_title));
        assertEquals("还剩22天", text(first, R.id.tv_status));
        assertEquals("700.00", text(first, R.id.tv_hold_money_value));
        // The list's first fragment is its scroll listener; a touch-scroll state followed by
        // selecting the last row makes it ask for the next page.
        AbsListView.OnScrollListener paging = (AbsListView.OnScrollListener) lists.getFragmentManager().getFragments().get(0);
        paging.onScrollStateChanged(hold, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        hold.setSelection(hold.getCount() - 1);
        Host.waitFor(() -> rows(lists, R.id.lv_hold_asset) == 7);

        // the holding tab tapped first must not leave the history tab hidden
        click(lists, R.id.tv_hold_asset);
        click(lists, R.id.tv_history_asset);
        Host.waitFor(() -> rows(lists, R.id.lv_history_asset) == 1);
        ListView history = (ListView) lists.findViewById(R.id.lv_history_asset);
        assertTrue(history.isShown());
        assertFalse(hold.isShown());
        assertEquals("已到期", text(history.getAdapter().getView(0, null, history), R.id.tv_status));
        // Tapping the history row starts AssetDetailActivity; the extra's default is true, so
        // false must come from the intent.
        history.performItemClick(null, 0, 0);
        Intent detail = shadowOf(lists).getNextStartedActivity();
        assertEquals(AssetDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getBooleanExtra("isFissionable", true));
    }

    @Test
    public void leavingTheAssetListsBeforeTheirRowsArriveDoesNotCrash() {
        ready(5000);
        server.buy(PHONE, 1, 1000);
        // Replies are held back for 2000 ms while the screen is backed out and taken through its
        // full teardown.
        server.delayAnswers(2000);
        ActivityController<MyManageMoneyMattersListActivity> lists =
                Robolectric.buildActivity(MyManageMoneyMattersListActivity.class).setup();
        click(lists.get(), R.id.tv_history_asset);
        click(lists.get(), R.id.ll_back);
        assertTrue(lists.get().isFinishing());
        lists.pause().stop().destroy();
        // Waits 3000 ms of real time, past the 2000 ms delay, so the late replies reach a
        // destroyed screen; the test passes if nothing throws.
        long replied = System.currentTimeMillis() + 3000;
        Host.waitFor(() -> System.currentTimeMillis() > replied);
    }

    @Test
    public void assetDetailFollowsItsStatusAndLeadsToTheProductAndItsContract() {
        ready(5000);
        // A single 100 purchase of product 5; the same intent is restarted after each step in time
        // to show the asset's next stage.
        server.buy(PHONE, 5, 100);
        MyManageMoneyMattersListActivity lists = start(MyManageMoneyMattersListActivity.class);
        Host.waitFor(() -> rows(lists, R.id.lv_hold_asset) == 1);
        ListView hold = (ListView) lists.findViewById(R.id.lv_hold_asset);
        hold.performItemClick(null, 0, 0);
        Intent intent = shadowOf(lists).getNextStartedActivity();

        AssetDetailActivity detail = asset(intent);
        assertEquals("交易确认中", text(detail, R.id.tv_prompt_1));
        assertEquals("100.0", text(detail, R.id.tv_value_1));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_center_sundry_money).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.b_fission).getVisibility());
        click(detail, R.id.rl_product_info);
        ProductInfoActivity info = Host.next(detail);
        assertEquals("新手专享7天", text(info, R.id.tv_name));
        assertEquals("10.00%", text(info, R.id.tv_expect_annual_yield_value));
        assertEquals("7天", text(info, R.id.tv_product_deadline_value));
        assertEquals("确认中", text(info, R.id.tv_product_expiring_date_value));
        assertEquals("新手专享", text(info, R.id.tv_product_type_value));
        click(info, R.id.rl_product_compact);
        WebViewPublicActivity contract = Host.next(info);
        assertEquals("产品合同", text(contract, R.id.tv_title));
        assertTrue(loaded((WebView) contract.findViewById(R.id.wv)).contains("新手专享，期限7天"));

        // At day 0 the trade is confirming, at day 2 it is accruing with an end date of date(8),
        // at day 8 it is in maturity processing, and at day 9 it has matured.
        server.passTime(2 * DAY);
        detail = asset(intent);
        assertEquals("起息中（" + date(8) + "到期）", text(detail, R.id.tv_prompt_1));
        assertEquals("0.03", text(detail, R.id.tv_value_1));
        assertEquals("昨日收益：0.03元", text(detail, R.id.tv_value_or_key));
        assertEquals("100.19", text(detail, R.id.tv_value_5));
        server.passTime(6 * DAY);
        detail = asset(intent);
        assertEquals("到期处理中", text(detail, R.id.tv_prompt_1));
        assertEquals("100.19", text(detail, R.id.tv_value_1));
        server.passTime(DAY);
        detail = asset(intent);
        assertEquals("已到期", text(detail, R.id.tv_prompt_1));
        assertEquals("100.21", text(detail, R.id.tv_value_1));
        assertEquals("实际到账金额(元)", text(detail, R.id.tv_value_or_key));
    }

    /**
     * Starts the detail screen from the intent and returns once sv_periphery is visible, the sign
     * here that the data has been shown.
     */
    private static AssetDetailActivity asset(Intent intent) {
        AssetDetailActivity detail = (AssetDetailActivity) Host.start(intent);
        Host.waitFor(() -> detail.findViewById(R.id.sv_periphery).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void experienceMoneyShowsItsTotalsAndGrants() {
        // One day after the session's new-user grant of 5000, its single row runs from date(0) to
        // date(7), with the dashes turned into dots.
        server.passTime(DAY);
        ExperienceMoneyActivity experience = start(ExperienceMoneyActivity.class);
        ListView list = (ListView) experience.findViewById(R.id.lv);
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals("5000.00", text(experience, R.id.tv_experience_money_value));
        assertEquals("1.10", text(experience, R.id.tv_today_income));
        assertEquals("1.10", text(experience, R.id.tv_accumulated_income));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("8.00%", text(row, R.id.tv_annual_yield));
        assertEquals("生息周期: " + date(0).replace("-", ".") + " - " + date(7).replace("-", "."),
                text(row, R.id.tv_bear_interest_cycle));
        assertEquals("新手注册体验金", text(row, R.id.tv_describe));
    }
}
