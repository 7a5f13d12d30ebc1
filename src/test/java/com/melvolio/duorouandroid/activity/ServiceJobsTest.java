/*
 * Drives the public web viewer, the contact-service screen and the about and feedback screens
 * under Robolectric against the stub server, starting each test from a fresh login. Each test
 * starts a screen with an intent, waits through Host.waitFor for whatever loads asynchronously,
 * then checks views, the shadowed WebView's loads, broadcasts, toasts and the feedback the stub
 * server recorded. Two tests stop the stub server to reach failure paths, and both restart it in a
 * finally block so later tests find it running.
 */
package com.melvolio.duorouandroid.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.EditText;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.Host;
import stubserver.StubServer;

import static com.melvolio.duorouandroid.activity.ProductJobsTest.click;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.loaded;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.start;
import static com.melvolio.duorouandroid.activity.ProductJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page viewer (J33), contact service (J34) and about with feedback (J35), as the discover tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * The logged-in application from setUp; tests read its broadcast list and its activities list
     * through it.
     */
    private DRApplication app;

    @Before
    public void setUp() {
        // Runs before every test, so each screen starts with a session.
        app = DuorouSession.logIn();
    }

    /**
     * setClass keeps the caller's extras, so the id, content or url put in by the test decides
     * what the viewer loads; title and a text size of 14 are added on top.
     */
    private WebViewPublicActivity web(String title, Intent intent) {
        return (WebViewPublicActivity) Host.start(intent.setClass(app, WebViewPublicActivity.class)
                .putExtra("title", title).putExtra("webTextSize", 14f));
    }

    @Test
    public void webViewerLoadsAgreementsByIdContractsAndUrlsByItsRules() {
        // With an id extra the agreement text arrives asynchronously, so the test waits until the
        // loaded HTML holds its heading; ids 3 and 5 give different agreements.
        WebViewPublicActivity agreement = web("平台服务协议", new Intent().putExtra("id", 3));
        assertEquals("平台服务协议", text(agreement, R.id.tv_title));
        WebView wv = (WebView) agreement.findViewById(R.id.wv);
        Host.waitFor(() -> loaded(wv).contains("<h4>平台服务协议</h4>"));
        WebView pay = (WebView) web("快捷支付服务协议", new Intent().putExtra("id", 5)).findViewById(R.id.wv);
        Host.waitFor(() -> loaded(pay).contains("<h4>快捷支付服务协议</h4>"));
        // A content extra is shown as given, already loaded without any wait.
        WebView contract = (WebView) web("产品合同", new Intent().putExtra("content", "<p>合同</p>")).findViewById(R.id.wv);
        assertEquals("<p>合同</p>", loaded(contract));

        String plant = "http://wx.finance-app.example/index.php/Mobile/Plant/index";
        WebViewPublicActivity page = web("种钱吧", new Intent().putExtra("url", plant + "?uid=1"));
        WebView view = (WebView) page.findViewById(R.id.wv);
        // A url extra is loaded exactly as passed, query string included.
        assertEquals(plant + "?uid=1", shadowOf(view).getLastLoadedUrl());
        // A link to the same page without a query is reloaded with ?_bt_=android appended, so
        // .../Plant/index becomes .../Plant/index?_bt_=android.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, plant);
        assertEquals(plant + "?_bt_=android", shadowOf(view).getLastLoadedUrl());
        // A link to the account activities page is not loaded; it closes the viewer instead.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://wx.finance-app.example/index.php?s=/Account/activities.html");
        assertTrue(page.isFinishing());
    }

    @Test
    public void contactServiceShowsTheImageAndSavesIt() {
        ContactServiceActivity contact = start(ContactServiceActivity.class);
        // Checking the tag as well as the drawable ends the wait only once the image has been
        // requested and decoded into a bitmap.
        Host.waitFor(() -> contact.findViewById(R.id.siv).getTag() != null
                && ((android.widget.ImageView) contact.findViewById(R.id.siv)).getDrawable() instanceof BitmapDrawable);
        click(contact, R.id.b_save);
        File saved = new File(FileUtil.getStorageDirectory1(), "httpsapisappexampleimgcontactservicepng.jpg");
        assertTrue(saved.length() > 0);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast must be the media-scanner request for the exact saved file, so the
        // gallery can list it.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file://" + saved.getPath(), scan.getDataString());
        assertEquals("已保存，可在图库中查看", ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isFinishing());
    }

    @Test
    public void contactServiceSavesNothingBeforeTheImageCame() {
        // With the server down the image never arrives and the screen shows the maintenance toast
        // instead.
        StubServer.stop();
        try {
            ContactServiceActivity contact = start(ContactServiceActivity.class);
            Host.waitFor(() -> "服务器正在维护，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            click(contact, R.id.b_save);
            // A save with no image leaves the screen open.
            assertFalse(contact.isFinishing());
        } finally {
            // Restarted in finally so a failed assertion cannot leave later tests without a
            // server.
            StubServer.start();
        }
    }

    @Test
    public void aClosedScreenLeavesTheAppsListOfScreens() {
        // setup() runs create, start and resume; the activity must already be in the app's list by
        // then.
        ActivityController<AboutMelvoLioActivity> about = Robolectric.buildActivity(AboutMelvoLioActivity.class).setup();
        assertTrue(app.activities.contains(about.get()));
        click(about.get(), R.id.ll_back);
        assertTrue(about.get().isFinishing());
        // Finishing alone does not drop it from the list; destroy does, and the test drives pause,
        // stop and destroy by hand.
        about.pause().stop().destroy();
        assertFalse(app.activities.contains(about.get()));
    }

    @Test
    public void aboutOpensTheFaqAndSendsFeedback() {
        AboutMelvoLioActivity about = start(AboutMelvoLioActivity.class);
        click(about, R.id.b_issue);
        // The FAQ button starts an activity whose intent carries the url and title extras.
        Intent faq = shadowOf(about).getNextStartedActivity();
        assertEquals("http://www.app-host.example/faq/index.html", faq.getStringExtra("url"));
        assertEquals("常见问题", faq.getStringExtra("title"));

        click(about, R.id.b_feedback);
        OpinionTicklingActivity feedback = Host.next(about);
        // The submit button starts disabled while the content box is empty.
        assertFalse(feedback.findViewById(R.id.b).isEnabled());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加更多产品");
        click(feedback, R.id.b);
        // The send is asynchronous; the screen finishes only after the reply.
        Host.waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Reads back what the stub server recorded, checking the category and the typed text the
        // screen sent.
        List<Map<String, Object>> items = StubServer.duorou().feedback();
        assertEquals("意见反馈", items.get(0).get("categoryName"));
        assertEquals("希望增加更多产品", items.get(0).get("content"));
    }
}
