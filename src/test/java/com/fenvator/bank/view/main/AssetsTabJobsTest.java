/*
 * Checks the assets tab of the main screen against the stub server. Each test seeds or logs in a
 * user, builds MainActivity and selects the tab. The user name appearing is the sign that the
 * overview request has come back. The helpers read text and visibility from the tab's own view,
 * and tap returns the intent a tap started, so a test can check both the amounts shown and where
 * each row leads. SPUtils and the cached user are reset before every test.
 */
package com.fenvator.bank.view.main;

import android.content.Intent;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.LoginEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.assets.BindPePlannerActivity;
import com.fenvator.bank.view.assets.MyPePlannerActivity;
import com.fenvator.bank.view.assets.RegularFinancingListActivity;
import com.fenvator.bank.view.finance.HighAccountActivity;
import com.fenvator.bank.view.finance.InsuranceAccountActivity;
import com.fenvator.bank.view.finance.TransactionRecordActivity;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.bank.view.main.fragment.AssetsFragment;
import com.fenvator.bank.view.usercenter.UserCenterMainActivity;
import com.fenvator.bank.view.webview.BindCardWebViewActivity;
import com.fenvator.http.RxHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The assets tab of the main screen; the seeded user has a planner, a balance, private-equity assets and two policies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AssetsTabJobsTest {

    /**
     * Rebuilt by every openTab call, so a test that changes server state opens a fresh main screen
     * to see it.
     */
    private MainActivity main;
    private AssetsFragment tab;

    @Before
    public void setUp() {
        SPUtils.clear();
        BankSession.freshServer();
        // Dropping the cached user makes the tab load the current user from the server.
        App.setUserCenterInfo(null);
    }

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the tab at index 2, checks that its title is R.string.zican, and keeps the
        // fragment for the helpers below.
        tab = (AssetsFragment) Screens.selectTab(main, 2, R.string.zican);
    }

    private String text(int id) {
        return Screens.text(tab.getView(), id);
    }

    private boolean shown(int id) {
        // isShown is false if the view or any parent is hidden, so this checks what the user
        // actually sees.
        return tab.getView().findViewById(id).isShown();
    }

    /** Taps a view of the tab; returns the screen it starts. */
    private Intent tap(int id, Class<?> screen) {
        Screens.tap(tab.getView().findViewById(id));
        return Screens.started(main, screen);
    }

    @Test
    public void loggedOutTabAsksToLogInThenShowsAssetsOnLogin() {
        openTab();
        // Without a session, the login prompt covers the tab and its button leads to the phone
        // screen.
        assertTrue(shown(R.id.layout_login));
        tap(R.id.btn_finance_button_loginorregister, LoginPhoneActivity.class);

        BankSession.logIn();
        // The tab reloads on a LoginEvent posted after logging in, without being recreated.
        EventBus.getDefault().post(new LoginEvent());
        Host.waitFor(() -> text(R.id.user_name_tv).equals("张三"));
        assertFalse(shown(R.id.layout_login));
        // The total is the domestic 50,000.00 plus the 1,690,000.00 in the high-end account, which
        // is 1,740,000.00.
        assertEquals("￥1,740,000.00", text(R.id.user_assets_tv));
    }

    @Test
    public void overviewShowsAmountsPendingOrdersAndHidesThem() {
        BankSession.logIn();
        Map<String, Object> order = new HashMap<>();
        order.put("targetId", "P1001");
        order.put("investAmount", "1000");
        // Creating an order through the API before the tab opens leaves one unpaid order. It shows
        // as the pending count, whose row leads to the fixed-term list.
        RxHttpUtils.createApi(ApiServer.class).createInvestOrder(order).blockingFirst();
        openTab();
        Host.waitFor(() -> text(R.id.user_name_tv).equals("张三"));
        assertEquals("专属理财师", text(R.id.is_have_pePlanner_tv));
        assertFalse(shown(R.id.user_icon_real_name));
        assertEquals("1笔待支付", text(R.id.assets_order_tv));
        tap(R.id.layout_assets_order_pay, RegularFinancingListActivity.class);
        assertEquals("￥1,740,000.00", text(R.id.user_assets_tv));
        assertEquals("￥50,000.00", text(R.id.domestic_assets_money_tv));
        assertEquals("￥1,690,000.00", text(R.id.high_financial_account_money_tv));
        // Only the form of the income is checked, not its value.
        assertTrue(text(R.id.high_financial_account_income_tv).matches("￥[\\d,]+\\.\\d\\d"));
        assertEquals("(今日美元兑人民币汇率 1美元=6.9人民币，仅供参考)", text(R.id.rate_tv));
        assertEquals("2笔", text(R.id.policy_count_tv));

        // The eye icon toggles masking: the total becomes six stars and the other amounts three. A
        // second tap brings the figures back.
        Screens.tap(tab.getView().findViewById(R.id.user_assets_eye_icon_iv));
        assertEquals("******", text(R.id.user_assets_tv));
        assertEquals("***", text(R.id.domestic_assets_money_tv));
        assertEquals("***", text(R.id.high_financial_account_income_tv));
        Screens.tap(tab.getView().findViewById(R.id.user_assets_eye_icon_iv));
        assertEquals("￥1,740,000.00", text(R.id.user_assets_tv));
        assertEquals("￥50,000.00", text(R.id.domestic_assets_money_tv));
    }

    @Test
    public void rowsOpenTheirScreens() {
        BankSession.logIn();
        openTab();
        Host.waitFor(() -> text(R.id.user_name_tv).equals("张三"));
        // The planner row carries the seeded planner's staff_name. The private-assets row carries
        // the same 6.9 exchange rate that the rate line shows.
        assertEquals("wangmin", tap(R.id.pePlanner_rl, MyPePlannerActivity.class).getStringExtra("staff_name"));
        tap(R.id.regular_assets_account_rl, RegularFinancingListActivity.class);
        assertEquals("6.9", tap(R.id.private_assets_account_rl, HighAccountActivity.class).getStringExtra("exchange"));
        tap(R.id.insurance_account_rl, InsuranceAccountActivity.class);
        tap(R.id.btn_check_transaction_record, TransactionRecordActivity.class);
        tap(R.id.user_icon_iv, UserCenterMainActivity.class);
    }

    @Test
    public void overviewAndPlannerRowFollowUserType() {
        // A new user with no bound card has no real name, so the tab shows the mobile number as
        // the name and offers the real-name icon. Both the icon and the planner row lead to card
        // binding.
        StubServer.bank().createUser("13900000001", "abc123");
        BankSession.logIn("13900000001", "abc123");
        openTab();
        Host.waitFor(() -> text(R.id.user_name_tv).equals("13900000001"));
        assertTrue(shown(R.id.user_icon_real_name));
        Intent bindCard = tap(R.id.pePlanner_rl, BindCardWebViewActivity.class);
        assertEquals(UrlConstant.bindCardUrl, bindCard.getStringExtra("url"));
        assertEquals("理财师", bindCard.getStringExtra("name"));
        assertEquals(UrlConstant.bindCardUrl, tap(R.id.user_icon_real_name, BindCardWebViewActivity.class).getStringExtra("url"));

        // After the card is bound on the server, reopening the tab shows the bound name and hides
        // the real-name icon. The planner row then leads to binding a planner.
        StubServer.bank().bindCard("13900000001", "李四", "110101199001011237", "招商银行", "6225880211112222");
        openTab();
        Host.waitFor(() -> text(R.id.user_name_tv).equals("李四"));
        assertFalse(shown(R.id.user_icon_real_name));
        assertEquals("绑定理财师", text(R.id.is_have_pePlanner_tv));
        tap(R.id.pePlanner_rl, BindPePlannerActivity.class);
    }
}
