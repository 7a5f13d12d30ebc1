/*
 * Robolectric tests that open the main screen's second tab and check the private fund list and the
 * bottom bar that covers it. Each test starts with cleared preferences, a fresh stub server and no
 * cached user center info. It then logs in, or stays logged out, before opening the tab, and the
 * tab shows the state it finds at that point. Rows are read by position once three are laid out.
 * The screens that clicks open are checked through the main activity's started intents. The last
 * test shows that the bar follows posted EventBus events without the tab being opened again.
 */
package com.fenvator.bank.view.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.app.App;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.LoginEvent;
import com.fenvator.bank.event.LogoutEvent;
import com.fenvator.bank.event.WebQualifiedEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.finance.PrivateFinanceDetailActivity;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.bank.view.main.fragment.PrivateFinancingFragment;
import com.fenvator.bank.view.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fenvator.bank.view.main.Screens.text;

/** The private financing tab: the server's funds PE2001 (spread), PE2002 (USD) and PE2003 (sold out), and its bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PrivateFinancingJobsTest {

    /**
     * Built anew by openTab in every test; started() reads the activities it launched.
     */
    private MainActivity main;
    private PrivateFinancingFragment tab;
    private RecyclerView list;

    /**
     * Resets preferences, server and cached user info so that one test's login or qualification
     * does not carry into the next.
     */
    @Before
    public void setUp() {
        SPUtils.clear();
        BankSession.freshServer();
        App.setUserCenterInfo(null);
    }

    /**
     * Must run after the test has set up its login state. The wait for exactly three children ties
     * every test to the server's three funds.
     */
    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 is the second tab, and its fragment is found by the tag R.string.simulicai
        // resolves to.
        tab = (PrivateFinancingFragment) Screens.selectTab(main, 1, R.string.simulicai);
        list = tab.getView().findViewById(R.id.private_head_rv);
        // Rows appear only after the list is filled, so the wait comes before any getChildAt.
        Host.waitFor(() -> list.getChildCount() == 3);
    }

    /**
     * Each call consumes one started intent, so two calls check two launches in order.
     */
    private Intent started(Class<?> screen) {
        return Screens.started(main, screen);
    }

    private void clickBarButton() {
        Screens.tap(tab.getView().findViewById(R.id.btn_finance_button_loginorregister));
    }

    /**
     * isShown is false when the bar or any of its ancestors is hidden.
     */
    private boolean barShown() {
        return tab.getView().findViewById(R.id.layout_bottom_login).isShown();
    }

    @Test
    public void listsSpreadsThenPlainsAndOpensAFund() {
        BankSession.logIn();
        openTab();
        // With the default session's login, the bar stays hidden.
        assertFalse(barShown());
        View spread = list.getChildAt(0);
        View usd = list.getChildAt(1);
        View soldOut = list.getChildAt(2);
        assertEquals("鼎盛成长一号", text(spread, R.id.private_item_title_top_tv));
        assertEquals("聚焦消费升级赛道的成长型股权基金", text(spread, R.id.private_item_title_bottom_tv));
        assertEquals("期限：2024-03-01", text(spread, R.id.private_item_deadline_tv));
        assertEquals("产品系列：鼎盛系列", text(spread, R.id.private_item_product_type_tv));
        // The USD fund shows group_ll without the sold-out image, while the third row hides
        // group_ll and shows that image.
        assertTrue(usd.findViewById(R.id.group_ll).isShown());
        assertEquals("环球美元债精选", text(usd, R.id.item_private_home_content_title_tv));
        assertEquals("$10万", text(usd, R.id.item_private_home_content_center_tv));
        assertEquals("环球系列", text(usd, R.id.item_private_home_content_right_tv));
        assertFalse(usd.findViewById(R.id.sold_out_iv).isShown());
        assertFalse(soldOut.findViewById(R.id.group_ll).isShown());
        assertEquals("￥300万", text(soldOut, R.id.item_private_home_content_center_tv));
        assertTrue(soldOut.findViewById(R.id.sold_out_iv).isShown());

        // Clicking a row opens the detail screen with that fund's id as the productId extra.
        usd.performClick();
        assertEquals("PE2002", started(PrivateFinanceDetailActivity.class).getStringExtra("productId"));
    }

    @Test
    public void barAsksToLogInWhenLoggedOut() {
        // No logIn here, so the bar shows and its button leads to the phone login screen.
        openTab();
        assertTrue(barShown());
        clickBarButton();
        // Only the assertion inside started() matters; the returned intent is unused.
        started(LoginPhoneActivity.class);
    }

    @Test
    public void barFollowsInvestorStatusAndItsEvents() {
        // A user created just now is logged in but not yet confirmed as an investor, so the bar
        // stays and asks for confirmation instead.
        StubServer.bank().createUser("13900000001", "abc123");
        BankSession.logIn("13900000001", "abc123");
        openTab();
        assertTrue(barShown());
        assertEquals("确认投资人资质查看私募详情", text(tab.getView(), R.id.tv_check_product));
        clickBarButton();
        // The confirmation page opens in WebViewActivity with the investor confirm URL and the
        // title extra "noShow".
        Intent confirm = started(WebViewActivity.class);
        assertEquals(UrlConstant.investorConfirmUrl, confirm.getStringExtra("url"));
        assertEquals("noShow", confirm.getStringExtra("title"));

        // What the confirmation page's bridge does once the user qualifies.
        App.getUserCenterInfo().setPeIsQualified(true);
        EventBus.getDefault().post(new WebQualifiedEvent());
        assertFalse(barShown());

        // The logout event alone brings the bar back with its logged-out texts; the tab is not
        // reopened.
        EventBus.getDefault().post(new LogoutEvent());
        assertTrue(barShown());
        assertEquals("登录或注册", text(tab.getView(), R.id.btn_finance_button_loginorregister));
        assertEquals("登录查看私募产品", text(tab.getView(), R.id.tv_check_product));

        // The session logs in first and the event tells the tab afterwards; the bar then hides
        // again.
        BankSession.logIn();
        EventBus.getDefault().post(new LoginEvent());
        assertFalse(barShown());
    }
}
