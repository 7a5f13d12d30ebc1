/*
 * Covers WebViewActivity and BindCardWebViewActivity with the default user logged in: the title
 * the page reports, the links the web client catches, the investor confirmation sent through the
 * page bridge, and how far the session cookie and the bridge reach. The client callbacks are
 * called directly on the Robolectric shadows, since no real page loads. For the bind-card page,
 * the name extra decides which screen follows a successful bind.
 */
package com.fenvator.bank.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.app.App;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.assets.BindPePlannerActivity;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.bank.view.recharge.RechargeActivity;
import com.fenvator.bank.view.recharge.WithDrawWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.fenvator.bank.view.pay.PayScreens.fromPage;
import static com.fenvator.bank.view.pay.PayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's web pages (J20, J21): a generic page, the investor confirmation and the bind-card page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {

    @Before
    public void setUp() {
        StubServer.start();
        SPUtils.clear();
        BankSession.logIn();
    }

    private static WebView web(Activity page) {
        return (WebView) page.findViewById(R.id.web_view);
    }

    /**
     * Calls the page's own WebViewClient as a tapped link would; true means the activity handled
     * the URL and the WebView does not load it.
     */
    private static boolean follow(Activity page, String url) {
        return shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url);
    }

    @Test
    public void pageTakesItsTitleAndRoutesItsLinks() {
        String url = UrlConstant.fixedProductUrl + "productInfo.html?productId=P1001";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "noShow")).setup().get();
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        // Even with noShow as the title extra, the title the page reports goes into the top bar,
        // and the divider line_web is visible.
        shadowOf(web(page)).getWebChromeClient().onReceivedTitle(web(page), "产品信息");
        assertEquals("产品信息", text(page, R.id.top_bar_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.line_web).getVisibility());

        String other = UrlConstant.fixedProductUrl + "proOverview.html?productId=P1001";
        // An ordinary link is left to the WebView, so it becomes the last loaded URL.
        assertFalse(follow(page, other));
        assertEquals(other, shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(follow(page, other + "&type=reLogin"));
        // On this page reLogin opens LoginPhoneActivity, while the product page opens
        // LoginPasswordActivity.
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(follow(page, other + "&type=bindCardSuc"));
        // bindCardSuc closes this page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void investorConfirmation() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", UrlConstant.investorConfirmUrl).putExtra("title", "合格投资者确认")).setup().get();
        // The bridge value is stored both in preferences and in the cached user info, and then the
        // page closes.
        fromPage(web(page), "investorConfirm", true);
        assertTrue(SPUtils.getBoolean("peIsQualified", false));
        assertTrue(App.getUserCenterInfo().isPeIsQualified());
        assertTrue(page.isFinishing());
    }

    @Test
    public void linkToAnotherSiteTakesNeitherTheSessionNorTheBridge() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", UrlConstant.investorConfirmUrl).putExtra("title", "合格投资者确认")).setup().get();
        // Loading an app URL has set a cookie for it, but the link to another site below gets
        // none.
        assertNotNull(CookieManager.getInstance().getCookie(UrlConstant.investorConfirmUrl));
        String other = "https://www.example.com/news.html";
        assertFalse(follow(page, other));
        assertEquals(other, shadowOf(web(page)).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie(other));
        shadowOf(web(page)).getWebViewClient().onPageStarted(web(page), other, null);
        // Once the other site's page has started, the same investorConfirm call that closed the
        // page in investorConfirmation changes no preference and leaves the page open.
        fromPage(web(page), "investorConfirm", true);
        assertFalse(SPUtils.getBoolean("peIsQualified", false));
        assertFalse(page.isFinishing());
    }

    @Test
    public void boundCardLeadsOnByName() {
        // Each pair holds a name extra and the screen that should follow a successful bind.
        String[][] routes = {{"充值", RechargeActivity.class.getName()}, {"取现", WithDrawWebViewActivity.class.getName()},
                {"理财师", BindPePlannerActivity.class.getName()}};
        for (String[] route : routes) {
            Intent intent = new Intent().putExtra("url", UrlConstant.bindCardUrl).putExtra("name", route[0])
                    .putExtra("totalAccount", 1200.0);
            BindCardWebViewActivity page = Robolectric.buildActivity(BindCardWebViewActivity.class, intent).setup().get();
            // The bind flag is cleared after setup, so the checks below show that the bindCardSuc
            // link itself sets it in both the user info and preferences.
            App.getUserCenterInfo().setBind(false);
            assertTrue(follow(page, UrlConstant.bindCardUrl + "?type=bindCardSuc"));
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(route[1], next.getComponent().getClassName());
            // totalAccount is passed on only to recharge; for the other screens getDoubleExtra
            // falls back to 0, and the delta of 0 demands an exact match.
            assertEquals(route[0].equals("充值") ? 1200.0 : 0, next.getDoubleExtra("totalAccount", 0), 0);
            assertTrue(App.getUserCenterInfo().isBind() && SPUtils.getBoolean("bind", false));
            assertTrue(page.isFinishing());
        }
    }
}
