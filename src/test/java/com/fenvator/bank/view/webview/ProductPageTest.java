/*
 * Checks WebViewInvestmentActivity as the home list opens it, by calling its WebView client
 * directly and by posting product data as the page would through PayScreens.fromPage. Where the
 * invest button leads depends on the session: the login screen, then the bind-card page, then the
 * invest screen. Its text and enabled state follow the start time and the number sent with
 * productInfo. Marker links are caught by the client and turned into native screens, and every
 * test starts from a server with nobody logged in.
 */
package com.fenvator.bank.view.webview;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.investment.ImmediatelyInvestMentActivity;
import com.fenvator.bank.view.login.LoginPasswordActivity;
import com.fenvator.bank.view.login.LoginPhoneActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stubserver.Host;
import stubserver.StubServer;

import static com.fenvator.bank.view.assets.AssetsJobsTest.logInNew;
import static com.fenvator.bank.view.assets.AssetsJobsTest.mainThreadRepliesPassFrames;
import static com.fenvator.bank.view.pay.PayScreens.fromPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Host.tap;

/** The fixed-term product page, opened from the home list with the extras it sends. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    /**
     * One hour in milliseconds; the two-hour, one-day and two-day offsets are all built from it.
     */
    private static final long HOUR = 60 * 60 * 1000;

    @Before
    public void setUp() {
        mainThreadRepliesPassFrames();
        StubServer.start();
        SPUtils.clear();
        // freshServer leaves nobody logged in, which is why the first invest tap leads to login.
        BankSession.freshServer();
    }

    @After
    public void tearDown() {
        // RxAndroidPlugins is reset after each test so that no scheduler hook set during the test
        // outlives it.
        RxAndroidPlugins.reset();
    }

    private static WebViewInvestmentActivity productPage() {
        // The extras are the ones the home list sends: state 400, and an onsaleTime one hour in
        // the past written as a decimal string of epoch milliseconds.
        Intent intent = new Intent().putExtra("url", UrlConstant.fixedProductDetailUrl + "P1001").putExtra("productId", "P1001")
                .putExtra("title", "稳盈宝30天").putExtra("state", "400").putExtra("onsaleTime", "" + (System.currentTimeMillis() - HOUR));
        return Robolectric.buildActivity(WebViewInvestmentActivity.class, intent).setup().get();
    }

    private static Intent investTap(WebViewInvestmentActivity page) {
        tap(page.findViewById(R.id.btn_investment_button));
        // A one-element array lets the lambda keep the intent it finds, because a lambda can
        // capture only effectively final locals; waitFor polls until a start is queued.
        Intent[] started = new Intent[1];
        Host.waitFor(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void investButtonGoesToLoginBindCardOrInvest() {
        WebViewInvestmentActivity page = productPage();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(UrlConstant.fixedProductDetailUrl + "P1001", shadowOf(web).getLastLoadedUrl());
        // onPageFinished is called by hand because the shadow WebView loads nothing, and that call
        // is what shows the invest bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.layout_investsment).isShown());
        // Product data with a start two days in the past enables the button.
        fromPage(web, "productInfo", System.currentTimeMillis() - 2 * 24 * HOUR, 300);
        Host.waitFor(() -> page.findViewById(R.id.btn_investment_button).isEnabled());
        assertEquals(LoginPhoneActivity.class.getName(), investTap(page).getComponent().getClassName());

        // The user made by logInNew with false is sent to the bind-card page at bindCardUrl, and
        // is_login is also written by hand before the tap.
        logInNew("13900139004", false);
        SPUtils.putBoolean("is_login", true);
        Intent bindCard = investTap(page);
        assertEquals(BindCardWebViewActivity.class.getName(), bindCard.getComponent().getClassName());
        assertEquals(UrlConstant.bindCardUrl, bindCard.getStringExtra("url"));

        // The default user, now logged in, reaches the invest screen with the product id passed
        // on.
        BankSession.logIn();
        Intent invest = investTap(page);
        assertEquals(ImmediatelyInvestMentActivity.class.getName(), invest.getComponent().getClassName());
        assertEquals("P1001", invest.getStringExtra("productId"));
    }

    @Test
    public void pageMarkersOpenNativeScreens() {
        WebViewInvestmentActivity page = productPage();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String link = UrlConstant.fixedProductDetailUrl + "P1001&type=";
        // Each of the three markers is caught, so the call returns true, and opens WebViewActivity
        // on fixedProductUrl + marker + ".html?productId=P1001" with the title noShow.
        for (String marker : new String[]{"productInfo", "proOverview", "proInvestRecords"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link + marker));
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(UrlConstant.fixedProductUrl + marker + ".html?productId=P1001", started.getStringExtra("url"));
            assertEquals("noShow", started.getStringExtra("title"));
        }
        assertTrue(client.shouldOverrideUrlLoading(web, link + "reLogin"));
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // bindCardSuc is caught here but starts nothing and leaves the page open.
        assertTrue(client.shouldOverrideUrlLoading(web, link + "bindCardSuc"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // A link with no marker is not caught and loads in the same WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, UrlConstant.fixedProductUrl + "other.html"));
        assertEquals(UrlConstant.fixedProductUrl + "other.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void saleTimeShowsOnTheButton() {
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // A zone where it is now noon, so that "later today" and "another day" do not depend on the hour the test runs.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % (24 * HOUR)), "noon"));
        try {
            WebViewInvestmentActivity page = productPage();
            WebView web = (WebView) page.findViewById(R.id.web_view);
            Button button = (Button) page.findViewById(R.id.btn_investment_button);
            fromPage(web, "productInfo", now + 2 * HOUR, 300);
            // A start later today shows its local time followed by 开抢, and the button is disabled.
            Host.waitFor(() -> "14:00开抢".equals(button.getText().toString()));
            assertFalse(button.isEnabled());
            // Calendar.getInstance uses the default zone just set, so the expected month and day
            // match what the page shows for a start one day away.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTimeInMillis(now + 24 * HOUR);
            fromPage(web, "productInfo", now + 24 * HOUR, 300);
            Host.waitFor(() -> ((tomorrow.get(Calendar.MONTH) + 1) + "月" + tomorrow.get(Calendar.DAY_OF_MONTH) + "日开抢").equals(button.getText().toString()));
            // With 500 in place of 300, the button reads 已售罄 and stays disabled even though the
            // start time is now.
            fromPage(web, "productInfo", now, 500);
            Host.waitFor(() -> "已售罄".equals(button.getText().toString()));
            assertFalse(button.isEnabled());

            fromPage(web, "productInfo", System.currentTimeMillis() + 4000, 300);
            // The page reports the same start once more (a reload): the countdown goes on.
            fromPage(web, "productInfo", System.currentTimeMillis() + 4000, 300);
            // The regex allows 1 to 3 seconds left, since part of the 4 seconds passes before the
            // first tick shows; the repeated report must neither restart nor stop the countdown.
            Host.waitFor(() -> button.getText().toString().matches("00:00:0[1-3]开抢"));
            // When the countdown reaches the start, the button switches to 立即投资 and is enabled.
            Host.waitFor(() -> "立即投资".equals(button.getText().toString()) && button.isEnabled());
        } finally {
            // The zone is restored in finally, so a failed wait cannot leave the noon zone behind
            // for later tests.
            TimeZone.setDefault(zone);
        }
    }
}
