/*
 * Tests the phone login, registration, password and WeChat flows. It also holds the static helpers
 * the other job tests import: type, click (after idling the main looper), text, backTo,
 * waitForTicket and smsArrives. Each test resets the server, opens the phone login from a
 * token-less MainActivity and enters a number. The reply picks the next screen: password login for
 * an account with a password, or the SMS screen, with isRegister true for an unknown number and
 * false for an account with no password. Flows end in loggedInThrough, which replays results from
 * the last screen back to the first.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import stubserver.Host;
import stubserver.StubServer;

import static com.melvolio.duorouandroid.DuorouSession.PASSWORD;
import static com.melvolio.duorouandroid.DuorouSession.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login, registration, first password, password login, password reset and the WeChat request. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Unknown to a fresh server, so it registers, or it is created without a password when a test
     * needs that.
     */
    private static final String NEW_PHONE = "13900139000";

    private DRApplication app;

    @Before
    public void setUp() {
        DuorouSession.freshServer();
        app = (DRApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void phoneEntryProbesTheAccount() {
        SJHLoginActivity login = phoneLogin();
        // The button stays disabled until a number is typed.
        assertFalse(login.findViewById(R.id.b).isEnabled());
        type(login, R.id.et_phone_number, "23800138000");
        click(login, R.id.b);
        // The prompt is read straight after the click with no wait, so a number starting with 2 is
        // refused before any reply.
        assertEquals("请输入有效的手机号", text(login, R.id.tv_prompt));
        // PHONE has a password, so it leads to OldSJHLoginActivity.
        assertTrue(next(login, PHONE) instanceof OldSJHLoginActivity);
        assertTrue(next(login, NEW_PHONE).getIntent().getBooleanExtra("isRegister", false));
        StubServer.duorou().createUser("13700137000", null);
        assertFalse(next(login, "13700137000").getIntent().getBooleanExtra("isRegister", true));
    }

    @Test
    public void registerWithTheSmsCodeFromTheBroadcast() {
        SJHLoginActivity login = phoneLogin();
        Activity a = next(login, NEW_PHONE);
        // The broadcast SMS fills the code field, and the countdown label turns to retry.
        smsArrives(a, NEW_PHONE);
        assertEquals(StubServer.duorou().lastSmsCode(NEW_PHONE), text(a, R.id.et_verification_code));
        assertEquals("重新获取", text(a, R.id.tv_second_and_retry));
        click(a, R.id.b);
        Activity b = Host.next(a);
        type(b, R.id.et_password1, "secret1");
        type(b, R.id.et_password2, "secret1");
        click(b, R.id.b);
        loggedInThrough(login, a, b);
        assertEquals(NEW_PHONE, app.userInfo.getPhoneNumber());
        DuorouSession.postedWithout("users/registerByPhone", "loginPwd", "secret1");
    }

    @Test
    public void setTheFirstPassword() {
        StubServer.duorou().createUser(NEW_PHONE, null);
        SJHLoginActivity login = phoneLogin();
        Activity a = next(login, NEW_PHONE);
        waitForTicket(a);
        type(a, R.id.et_verification_code, StubServer.duorou().lastSmsCode(NEW_PHONE));
        click(a, R.id.b);
        Activity b = Host.next(a);
        type(b, R.id.et_password1, "secret1");
        type(b, R.id.et_password2, "secret2");
        click(b, R.id.b);
        // Mismatched passwords show the prompt and keep the screen open.
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_prompt).getVisibility());
        type(b, R.id.et_password2, "secret1");
        click(b, R.id.b);
        loggedInThrough(login, a, b);
    }

    @Test
    public void passwordLoginWithTriesLeft() {
        SJHLoginActivity login = phoneLogin();
        Activity old = next(login, PHONE);
        // The prompt carries the phone's last four digits, 8000 for PHONE.
        assertEquals("请输入登录密码（手机尾号8000）", text(old, R.id.tv_prompt1));
        type(old, R.id.et_password, "wrong");
        click(old, R.id.b);
        Host.waitFor(() -> old.findViewById(R.id.tv_prompt2).isShown());
        assertEquals("密码错误，请重新输入，您还有3次机会", text(old, R.id.tv_prompt2));
        type(old, R.id.et_password, PASSWORD);
        click(old, R.id.b);
        loggedInThrough(login, old);
        DuorouSession.postedWithout("users/loginByPhone", "loginPwd", "wrong", PASSWORD);
    }

    @Test
    public void aWrongPasswordReplyWithoutTheTriesLeftIsShownAsItIs() {
        Activity old = next(phoneLogin(), PHONE);
        // The server now refuses with this exact message, which is shown unchanged, and the button
        // is enabled again.
        StubServer.duorou().setLoginRefusal("手机号或密码错误，请找回密码");
        type(old, R.id.et_password, "wrong");
        click(old, R.id.b);
        Host.waitFor(() -> old.findViewById(R.id.tv_prompt2).isShown());
        assertEquals("手机号或密码错误，请找回密码", text(old, R.id.tv_prompt2));
        assertTrue(old.findViewById(R.id.b).isEnabled());
    }

    @Test
    public void noTriesLeftThenPasswordReset() {
        SJHLoginActivity login = phoneLogin();
        Activity old = next(login, PHONE);
        for (int i = 0; i < 4; i++) { // the probe took the first of five tries
            type(old, R.id.et_password, "wrong");
            click(old, R.id.b);
            Host.waitFor(() -> old.findViewById(R.id.b).isEnabled());
        }
        // The last refusal opens a dialog whose right button leads to password recovery, with the
        // phone number filled in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Activity find = Host.next(old);
        assertEquals(PHONE, text(find, R.id.et_phone_number));
        click(find, R.id.b);
        Activity a = Host.next(find);
        waitForTicket(a);
        type(a, R.id.et_verification_code, StubServer.duorou().lastSmsCode(PHONE));
        click(a, R.id.b);
        Activity b = Host.next(a);
        type(b, R.id.et_password1, "newpass1");
        type(b, R.id.et_password2, "newpass1");
        // With the server stopped, the submit toasts the maintenance message and closes the
        // progress dialog; after a restart the same click succeeds.
        StubServer.stop();
        click(b, R.id.b);
        Host.waitFor(() -> "服务器正在维护，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StubServer.start();
        click(b, R.id.b);
        loggedInThrough(login, old, find, a, b);
        DuorouSession.postedWithout("users/setLoginPwd", "loginPwd", "newpass1");
    }

    @Test
    public void weChatRequestIsSentAndNothingAnswers() {
        Activity landing = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clearing the log first means only this click's SDK lines are counted.
        ShadowLog.clear();
        click(landing, R.id.b_wx_login);
        // The WeChat request is sent, and the landing screen stays open.
        assertTrue(sdkSentRequest());
        assertFalse(landing.isFinishing());
        click(landing, R.id.b_sjh_login);
        Intent started = shadowOf(landing).getNextStartedActivity();
        assertEquals(SJHLoginActivity.class.getName(), started.getComponent().getClassName());
        // A SUCCESS result from the phone login finishes the landing screen.
        shadowOf(landing).receiveResult(started, Constants.SUCCESS, null);
        assertTrue(landing.isFinishing());

        SJHLoginActivity login = phoneLogin();
        ShadowLog.clear();
        click(login, R.id.iv_wx_login);
        // From the phone login, the WeChat icon sends the request and finishes that screen.
        assertTrue(sdkSentRequest());
        assertTrue(login.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** MainActivity's top-right icon with no token opens the phone login. */
    private SJHLoginActivity phoneLogin() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_top_right_corner_icon);
        return Host.next(main);
    }

    /**
     * Types the number, taps the button and returns the screen that was started; other test
     * classes use it too.
     */
    static Activity next(Activity login, String phone) {
        type(login, R.id.et_phone_number, phone);
        click(login, R.id.b);
        return Host.next(login);
    }

    /** Each screen of the chain has finished with 1000000, handed on to the one before it. */
    private void loggedInThrough(Activity... chain) {
        Activity last = chain[chain.length - 1];
        Host.waitFor(last::isFinishing);
        for (int i = chain.length - 1; i > 0; i--) {
            assertEquals(Constants.SUCCESS, shadowOf(chain[i]).getResultCode());
            backTo(chain[i - 1], chain[i]);
        }
        assertTrue(chain[0].isFinishing());
        assertTrue(app.userInfo.getUserAccessToken() != null);
        assertEquals("0.00", app.userInfo.getMelvolioAccount());
    }

    /** A screen that finished hands its result to the one that started it for a result. */
    static void backTo(Activity parent, Activity child) {
        // The wait comes first because a result is final only once the child finishes; the child's
        // own intent stands in as the request intent.
        Host.waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void waitForTicket(Activity screen) {
        // Reads the private ticket field by reflection and polls until it is non-null.
        Host.waitFor(() -> {
            Field ticket = screen.getClass().getDeclaredField("ticket");
            ticket.setAccessible(true);
            return ticket.get(screen) != null;
        });
    }

    /** The phone receives the server's SMS: the system's SMS_RECEIVED broadcast with its PDU. */
    static void smsArrives(Activity screen, String phone) {
        // The ticket comes first so that the server's last SMS for this phone is the one this
        // screen asked for.
        waitForTicket(screen);
        // UCS2 text is UTF-16BE; the length octet holds text.length cast to a byte, so the text
        // must fit in 255 bytes.
        byte[] text = StubServer.duorou().lastSms(phone).getBytes(StandardCharsets.UTF_16BE);
        // no SMSC, SMS-DELIVER, sender 10690000, PID 0, UCS2, a time stamp, the text's length and text
        byte[] head = {0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0,
                (byte) text.length};
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(head, 0, head.length);
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idling lets the SMS receivers run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Under Robolectric the OpenSDK finds no WeChat app, and says so when asked to send. */
    private static boolean sdkSentRequest() {
        // Any entry of that tag starting with sendReq counts as a sent request.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (item.msg.startsWith("sendReq")) {
                return true;
            }
        }
        return false;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        // Idling first runs the posted work, such as replies and enabling, so the view's state is
        // current when it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        // Looks the view up from the window's decor view; the View overload also serves list rows.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
