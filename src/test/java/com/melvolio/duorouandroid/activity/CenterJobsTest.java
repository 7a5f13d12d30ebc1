/*
 * Drives the logged-in personal center and its settings screens under Robolectric, against the
 * stub server. Each test first seeds account state through StubServer.duorou(), then opens the
 * center through MainActivity's top-right icon. It walks on by clicking views and taking whatever
 * screen was started next with Host.next. Screens that finish for a result are joined back to
 * their parent with LoginJobsTest.backTo, always child first. center() must run before reopen() or
 * any click on main, because it is what sets the main field.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.ImgCodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Host;
import stubserver.StubServer;

import static com.melvolio.duorouandroid.DuorouSession.PHONE;
import static com.melvolio.duorouandroid.activity.LoginJobsTest.backTo;
import static com.melvolio.duorouandroid.activity.LoginJobsTest.click;
import static com.melvolio.duorouandroid.activity.LoginJobsTest.smsArrives;
import static com.melvolio.duorouandroid.activity.LoginJobsTest.text;
import static com.melvolio.duorouandroid.activity.LoginJobsTest.type;
import static com.melvolio.duorouandroid.activity.LoginJobsTest.waitForTicket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal center, account settings and log out, the verification chain, and a timed-out token. */
@RunWith(RobolectricTestRunner.class)
public class CenterJobsTest {

    /**
     * One ID number does two jobs: it is the logged-in user's real-name record, and in the
     * verification chain it is the number another user already holds, so entering it is refused as
     * taken.
     */
    private static final String ID_CARD = "11010519491231002X";

    private DRApplication app;
    /**
     * Null until center() runs; reopen() and the log-out test then click its top-right icon again.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StubServer.start();
        // The logged-in application; tests later read its userInfo for the access token and the
        // trade-password flag.
        app = DuorouSession.logIn();
    }

    @Test
    public void personalCenterTotalsTilesEyeAndRefresh() {
        // Verification, a bound card and a top-up of 100 together make the center show 100.00 as
        // both the total and the purse tile.
        StubServer.duorou().verifyRealName(PHONE, "张三", ID_CARD);
        StubServer.duorou().bindCard(PHONE, "CMB", "6225880112345678");
        StubServer.duorou().topUp(PHONE, 100);
        Activity center = center();
        assertEquals(PHONE, text(center, R.id.tv_wx_nickname));
        assertEquals("100.00", text(center, R.id.tv_aggregate_amount));
        assertEquals("100.00", text(center.findViewById(R.id.i_coin_purse), R.id.tv_value_1));
        assertEquals("+0.00", text(center.findViewById(R.id.i_my_manage_money_matters), R.id.tv_value_2));
        assertEquals("体验金", text(center.findViewById(R.id.i_experience_gold), R.id.tv_key_1));

        // The eye hides the total, and reopen() checks that the hidden state survives closing and
        // reopening the center.
        click(center, R.id.iv_eye);
        assertEquals(View.INVISIBLE, center.findViewById(R.id.tv_aggregate_amount).getVisibility());
        assertEquals(View.INVISIBLE, reopen(center).findViewById(R.id.tv_aggregate_amount).getVisibility());

        // A further 50 plus the data-update broadcast make the open center reload; 100 + 50 gives
        // 150.00, polled because the reload is asynchronous.
        StubServer.duorou().topUp(PHONE, 50);
        app.sendBroadcast(new Intent("com.melvolio.data.update"));
        Host.waitFor(() -> text(center, R.id.tv_aggregate_amount).equals("150.00"));
        assertEquals("150.00", text(center.findViewById(R.id.i_coin_purse), R.id.tv_value_1));
    }

    @Test
    public void accountSettingsAndLogOut() {
        StubServer.duorou().verifyRealName(PHONE, "张三", ID_CARD);
        Activity center = center();
        Activity settings = open(center, R.id.iv_person_setting);
        Host.waitFor(() -> text(settings, R.id.tv_phone_number).equals(PHONE));
        assertEquals(ID_CARD, text(settings.findViewById(R.id.asv_id_Number), R.id.tv_value));
        assertFalse(settings.findViewById(R.id.asv_name).isEnabled());

        // Confirming the exit dialog's right button finishes settings; its result is handed to the
        // center, which finishes too, and the token is cleared.
        click(settings, R.id.b_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        backTo(center, settings);
        assertTrue(center.isFinishing());
        assertNull(app.userInfo.getUserAccessToken());
        // With no token, the same icon now leads to the phone login.
        click(main, R.id.ll_top_right_corner_icon);
        assertTrue(Host.next(main) instanceof SJHLoginActivity);
    }

    @Test
    public void bindPhoneThenRealNameThenTradePassword() {
        // A WeChat-made account has no phone, so the settings row opens the phone-binding screen
        // SJHVerificationActivityA rather than the trade-password change.
        logInWithWeChat();
        Activity settings = open(center(), R.id.iv_person_setting);
        Activity phone = open(settings, R.id.asv_alter_deal_password);
        assertTrue(phone instanceof SJHVerificationActivityA);
        type(phone, R.id.et_phone_number, PHONE);
        // PHONE already belongs to the session's account, so binding it is refused; a fresh number
        // then goes through to the SMS screen.
        click(phone, R.id.b);
        Host.waitFor(() -> text(phone, R.id.tv_prompt).equals("该手机号已被使用"));
        type(phone, R.id.et_phone_number, "13812341234");
        click(phone, R.id.b);
        Activity sms = Host.next(phone);
        smsArrives(sms, "13812341234");
        click(sms, R.id.b);
        backTo(phone, sms);
        backTo(settings, phone);
        // The bound number is shown with only its first three and last four digits: 13812341234
        // becomes 138****1234.
        assertEquals("138****1234", text(settings, R.id.tv_phone_number));

        // Settings goes on to the real-name screen by itself after the binding, and later to the
        // trade-password screen, with no click.
        Activity realName = Host.next(settings);
        type(realName, R.id.et_1, "李四");
        type(realName, R.id.et_2, "110105194912310021");
        click(realName, R.id.b);
        // A name and ID that do not match are refused first.
        Host.waitFor(() -> text(realName, R.id.tv_prompt3).equals("身份验证失败，信息不符"));
        // A second user verified with ID_CARD makes that ID be refused as bound elsewhere; a third
        // ID is then accepted.
        StubServer.duorou().createUser("13700137000", "pw");
        StubServer.duorou().verifyRealName("13700137000", "王五", ID_CARD);
        type(realName, R.id.et_2, ID_CARD);
        click(realName, R.id.b);
        Host.waitFor(() -> text(realName, R.id.tv_prompt3).equals("认证信息已被其他用户绑定"));
        type(realName, R.id.et_2, "310101199003070019");
        click(realName, R.id.b);
        backTo(settings, realName);

        Activity trade = Host.next(settings);
        type(trade, R.id.et_1, "123456");
        // Mismatched entries only show the prompt and keep the screen open; matching entries set
        // the password.
        type(trade, R.id.et_2, "123457");
        click(trade, R.id.b);
        assertTrue(trade.findViewById(R.id.tv_prompt3).isShown());
        type(trade, R.id.et_2, "123456");
        click(trade, R.id.b);
        backTo(settings, trade);
        assertTrue(app.userInfo.isTradePwdSet());
        DuorouSession.postedWithout("users/setTradePwd", "tradePwd", "123456", app.userInfo.getUserAccessToken());
        // The chain ends here, and settings starts nothing more.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void changeTradePasswordWithCaptchaThenSms() {
        StubServer.duorou().verifyRealName(PHONE, "张三", ID_CARD);
        // With a trade password already set, the same row opens the captcha screen
        // AlterDealPasswordActivityA instead.
        StubServer.duorou().setTradePassword(PHONE, "123456");
        Activity settings = open(center(), R.id.iv_person_setting);
        Activity captcha = open(settings, R.id.asv_alter_deal_password);
        assertTrue(captcha instanceof AlterDealPasswordActivityA);
        // "@@@@" is not the drawn code, so the prompt shows; ImgCodeUtil's current code,
        // upper-cased, passes.
        type(captcha, R.id.et_code, "@@@@");
        click(captcha, R.id.b);
        assertTrue(captcha.findViewById(R.id.tv_prompt).isShown());
        type(captcha, R.id.et_code, ImgCodeUtil.getInstance().getCode().toUpperCase());
        click(captcha, R.id.b);
        Activity sms = Host.next(captcha);
        assertTrue(text(sms, R.id.tv_prompt1).contains(PHONE));
        // The SMS code is read only after the screen holds its ticket.
        waitForTicket(sms);
        type(sms, R.id.et_code, StubServer.duorou().lastSmsCode(PHONE));
        click(sms, R.id.b);
        Activity trade = Host.next(sms);
        type(trade, R.id.et_1, "654321");
        type(trade, R.id.et_2, "654321");
        click(trade, R.id.b);
        // Results pass from trade to sms to captcha, which then finishes.
        backTo(sms, trade);
        backTo(captcha, sms);
        assertTrue(captcha.isFinishing());
    }

    @Test
    public void timedOutTokenSendsToThePhoneLogin() {
        Activity center = center();
        // Tokens expire after the center is open, so the settings screen finishes, toasts the
        // timeout and starts the phone login.
        StubServer.duorou().expireTokens(PHONE);
        Activity settings = open(center, R.id.iv_person_setting);
        Host.waitFor(settings::isFinishing);
        assertEquals("登录已超时，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.next(settings) instanceof SJHLoginActivity);
    }

    /** An account WeChat made (no phone), logged in with the code WeChat hands back. */
    private void logInWithWeChat() {
        // A one-element array so that the anonymous handler can hand the reply back to the polling
        // lambda.
        String[] reply = {null};
        String code = StubServer.duorou().wechatCode("wx-open-1", "微信用户");
        new AsyncHttpClient().get(Constants.URL_WX_LOGIN_BY_CODE + "&code=" + code, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                reply[0] = content;
            }
        });
        Host.waitFor(() -> reply[0] != null);
        // The regex swaps the whole body for the captured token, so {"userAccessToken":"abc123"}
        // gives abc123.
        app.userInfo.setUserAccessToken(reply[0].replaceAll(".*\"userAccessToken\":\"(\\w+)\".*", "$1"));
    }

    /** The logged-in user's data as the login screens load it, then MainActivity's top-right icon. */
    private Activity center() {
        boolean[] loaded = {false};
        // Loads the user data as the login screens would, and waits for its callback before
        // MainActivity is built.
        app.userInfo.requestOtherData(() -> loaded[0] = true);
        Host.waitFor(() -> loaded[0]);
        // A fresh MainActivity on each call, kept in main for later clicks.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_top_right_corner_icon);
        return Host.next(main);
    }

    private Activity reopen(Activity center) {
        // Closes the center and opens it again from main, so that state kept across visits can be
        // checked.
        click(center, R.id.iv_close);
        click(main, R.id.ll_top_right_corner_icon);
        return Host.next(main);
    }

    /**
     * Clicks the view and returns the screen that click started.
     */
    private static Activity open(Activity screen, int id) {
        click(screen, id);
        return Host.next(screen);
    }
}
