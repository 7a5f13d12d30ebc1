/*
 * Drives the login flows end to end on Robolectric against a stub bank server. Each test builds
 * the phone-entry screen, types into and taps its views, and follows every started screen with
 * Host.next. Host.waitFor then polls until the asynchronous server reply shows up in preferences,
 * the cached user or the screen. The helpers at the bottom hold the view access every test
 * repeats, and weChatApproves plays the WeChat app's reply. State lives in the stub server,
 * SPUtils and App's static fields, so setUp resets all three before every test.
 */
package com.fenvator.bank.view.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.app.App;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.usercenter.UserCenterMainActivity;
import com.fenvator.bank.view.webview.BindCardWebViewActivity;
import com.melvolio.duorouandroid.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Host;
import stubserver.StubServer;

import static com.fenvator.bank.BankSession.MOBILE;
import static com.fenvator.bank.BankSession.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration, WeChat login and login-password reset, from the screens that start them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * A number the freshly seeded server does not know, so entering it leads to registration
     * rather than password login.
     */
    private static final String NEW_MOBILE = "13900139000";

    @Before
    public void setUp() {
        // The stub server is started before it is reseeded, so every test begins with the same
        // seeded accounts, MOBILE with PASSWORD among them.
        StubServer.start();
        BankSession.freshServer();
        // Preferences and App's static fields outlive a single test in the same JVM. Clearing the
        // login flag, token, cached user and launch class keeps a test from starting already
        // logged in.
        SPUtils.clear();
        App.openToken = null;
        App.userCenterInfo = null;
        App.launchClass = null;
    }

    @Test
    public void phoneNumberLeadsToPasswordLoginOrRegistration() {
        // MOBILE is a seeded account, so the phone screen sends it on to password login. Both
        // branches carry the typed number in the mobile extra.
        Activity login = enterPhone(loginPhone().get(), MOBILE);
        assertTrue(login instanceof LoginPasswordActivity);
        assertEquals(MOBILE, login.getIntent().getStringExtra("mobile"));
        Activity register = enterPhone(loginPhone().get(), NEW_MOBILE);
        assertTrue(register instanceof SetLoginPasswordActivity);
        assertEquals(NEW_MOBILE, register.getIntent().getStringExtra("mobile"));
    }

    @Test
    public void passwordLogin() {
        LoginPhoneActivity phone = loginPhone().get();
        Activity password = enterPhone(phone, MOBILE);
        type(password, R.id.password_et, PASSWORD);
        click(password, R.id.login_btn);
        // Login finishes asynchronously. The is_login preference is the sign of success; after it,
        // the cached user must be the one just logged in and both the password and phone screens
        // must be closing.
        Host.waitFor(() -> SPUtils.getBoolean("is_login", false));
        assertEquals(MOBILE, App.getUserCenterInfo().getUserMobile());
        assertTrue(password.isFinishing() && phone.isFinishing());
    }

    @Test
    public void smsCodeLoginWithCountdownAndResend() {
        Activity password = enterPhone(loginPhone().get(), MOBILE);
        click(password, R.id.verification_code_login_btn);
        Activity sms = Host.next(password);
        // codeSent returns only after the send button stops being clickable, which is when the
        // countdown has begun.
        TextView send = codeSent(sms);
        // The tip masks the number, keeping its first three and last four digits.
        assertEquals("已向138****8000发送短信验证码", text(sms, R.id.send_verification_tip_tv));
        // Either 60s or 59s is accepted because one tick may already have run before the check.
        assertTrue(send.getText().toString().matches("(60|59)s") && !send.isClickable());
        // Advancing the main looper's clock by a full 60 seconds lets the countdown run out, so
        // the button shows the resend label and can be tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重发", send.getText().toString());
        click(sms, R.id.send_msg_btn);
        codeSent(sms);
        // lastSmsCode gives the newest code the stub sent, so the resent code is typed, not the
        // first one.
        type(sms, R.id.verification_et, StubServer.bank().lastSmsCode(MOBILE));
        click(sms, R.id.login_btn);
        Host.waitFor(() -> sms.isFinishing());
        assertTrue(SPUtils.getBoolean("is_login", false));
        assertEquals(MOBILE, App.getUserCenterInfo().getUserMobile());
    }

    @Test
    public void registrationLogsInAndOpensCardBinding() {
        Activity register = enterPhone(loginPhone().get(), NEW_MOBILE);
        // The registration screen sends a code by itself, so the test only waits for the countdown
        // before typing that code.
        codeSent(register);
        type(register, R.id.verification_et, StubServer.bank().lastSmsCode(NEW_MOBILE));
        type(register, R.id.password_et, "secret1");
        click(register, R.id.login_btn);
        Host.waitFor(() -> SPUtils.getBoolean("is_login", false));
        assertEquals(NEW_MOBILE, App.getUserCenterInfo().getUserMobile());
        // Registration logs the user in without keeping the chosen password in preferences.
        assertEquals("", SPUtils.getString("password", ""));
        // After registration the next screen is card binding, and the registration screen closes.
        Intent bindCard = shadowOf(register).getNextStartedActivity();
        assertEquals(BindCardWebViewActivity.class.getName(), bindCard.getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    @Test
    public void weChatLoginLinksAPhoneAccountThenLogsItIn() {
        ActivityController<LoginPhoneActivity> first = loginPhone();
        click(first.get(), R.id.wechat);
        // The WeChat button hands off to the WeChat app package with an auth request for the
        // user-info scope. The test reads the outgoing intent instead of launching anything.
        Intent toWeChat = shadowOf(first.get()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));
        // An openId the server has not linked yet leads to the screen that asks for a phone number
        // to link.
        weChatApproves("wx-user-1");
        Activity link = Host.next(first.get());
        assertTrue(link instanceof WXLoginPhoneActivity);
        Activity password = enterPhone(link, MOBILE);
        // A password screen reached from linking shows the link-account heading.
        assertEquals("关联账户", text(password, R.id.txt_login_content));
        type(password, R.id.password_et, PASSWORD);
        click(password, R.id.login_btn);
        Host.waitFor(() -> SPUtils.getBoolean("is_login", false));
        // Tears the first login screen down so that only the new one is alive when the second
        // WeChat answer arrives.
        first.pause().stop().destroy();

        // Logged out locally: WeChat alone now logs the linked account in.
        SPUtils.clear();
        // The cached user is cleared along with the preferences, so the next login can only come
        // from the server's answer to the WeChat code.
        App.userCenterInfo = null;
        LoginPhoneActivity again = loginPhone().get();
        weChatApproves("wx-user-1");
        // With the openId now linked, the login screen finishes by itself once the code is
        // exchanged, with no phone or password entry.
        Host.waitFor(() -> again.isFinishing());
        assertEquals(MOBILE, App.getUserCenterInfo().getUserMobile());
        assertTrue(SPUtils.getBoolean("is_login", false));
    }

    @Test
    public void backFromThePasswordScreenListensForWeChatOnce() {
        ActivityController<LoginPhoneActivity> phone = loginPhone();
        // Opening and closing the password screen takes the phone screen through pause, stop,
        // restart and resume.
        enterPhone(phone.get(), MOBILE).finish();
        phone.pause().stop().restart().resume();
        // Counts the receivers the application holds for the callback action. After the screen
        // comes back to the front, exactly one must remain.
        long receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("com.fenvator.bank.callbackReceiver")).count();
        assertEquals(1, receivers);
    }

    @Test
    public void resetLoginPasswordLogsOutToTheLoginScreen() {
        // The reset screen is reached from the user center, which needs a logged-in session.
        BankSession.logIn();
        Activity center = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
        click(center, R.id.change_login_password_ctv);
        Activity reset = Host.next(center);
        // The reset screen fills in the logged-in number, grouped as three, four and four digits.
        assertEquals("138 0013 8000", text(reset, R.id.phone_num_input_et));
        click(reset, R.id.send_msg_btn);
        // The success toast marks the moment the code has been issued, so lastSmsCode below reads
        // that code.
        Host.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.verification_et, StubServer.bank().lastSmsCode(MOBILE));
        type(reset, R.id.password_et, "newpass1");
        click(reset, R.id.submit_btn);
        // Submitting a new password logs the user out and opens the phone screen, where the new
        // password must now work.
        Activity phone = Host.next(reset);
        assertTrue(phone instanceof LoginPhoneActivity);
        assertFalse(SPUtils.getBoolean("is_login", false));

        Activity password = enterPhone(phone, MOBILE);
        type(password, R.id.password_et, "newpass1");
        click(password, R.id.login_btn);
        Host.waitFor(() -> SPUtils.getBoolean("is_login", false));
        phone.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // getIntExtra reads a missing extra as 0, so this also proves that back on the phone
        // screen, once logged in, sets home_page_open.
        assertEquals(2, shadowOf(phone).getNextStartedActivity().getIntExtra("home_page_open", 0));
    }

    @Test
    public void inputChecksAndServerErrors() {
        LoginPhoneActivity phone = loginPhone().get();
        // Eleven digits starting with 12 fail the format check, so only the toast appears and no
        // screen is started.
        type(phone, R.id.phone_num_input_et, "12345678901");
        click(phone, R.id.login_btn);
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(phone).getNextStartedActivity());

        Activity password = enterPhone(phone, MOBILE);
        type(password, R.id.password_et, "abc12");
        // Five characters keep the login button disabled; six, as in wrong1, enable it.
        assertFalse(password.findViewById(R.id.login_btn).isEnabled());
        type(password, R.id.password_et, "wrong1");
        click(password, R.id.login_btn);
        // A wrong password shows the server's message in the error line. With
        // wrongPasswordAsFalseResult set, the stub answers differently and the screen shows a
        // general failure text.
        Host.waitFor(() -> "登录密码错误".equals(text(password, R.id.error_msg_tip_tv)));
        StubServer.bank().wrongPasswordAsFalseResult = true;
        click(password, R.id.login_btn);
        Host.waitFor(() -> "登录失败".equals(text(password, R.id.error_msg_tip_tv)));

        Activity register = enterPhone(loginPhone().get(), NEW_MOBILE);
        codeSent(register);
        // Picks a six-digit code that always differs from the one the stub actually sent.
        String wrong = StubServer.bank().lastSmsCode(NEW_MOBILE).equals("000000") ? "111111" : "000000";
        type(register, R.id.verification_et, wrong);
        type(register, R.id.password_et, "secret1");
        type(register, R.id.invite_code_et, "NOSUCH");
        click(register, R.id.login_btn);
        // With both the code and the invite code wrong, the screen reports the code. Once the code
        // is right, it reports the unknown invite code instead.
        Host.waitFor(() -> "验证码错误".equals(text(register, R.id.error_msg_tip_tv)));
        type(register, R.id.verification_et, StubServer.bank().lastSmsCode(NEW_MOBILE));
        click(register, R.id.login_btn);
        Host.waitFor(() -> "邀请码不存在".equals(text(register, R.id.error_msg_tip_tv)));
    }

    /** AssetsFragment's login button starts it with no extras. */
    private static ActivityController<LoginPhoneActivity> loginPhone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class);
        // setup runs the activity through create, start and resume, so its views are ready to be
        // typed into.
        return Robolectric.buildActivity(LoginPhoneActivity.class, intent).setup();
    }

    /**
     * Types a number into the phone field, taps login and returns the screen that starts. The same
     * ids serve the phone screen and the link screen it is called on.
     */
    private static Activity enterPhone(Activity screen, String mobile) {
        type(screen, R.id.phone_num_input_et, mobile);
        click(screen, R.id.login_btn);
        return Host.next(screen);
    }

    /** The WeChat app, once the user approves, answers through its SDK channel, as it addresses the app. */
    private static void weChatApproves(String openId) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        // The auth code is issued by the stub server for this openId, so exchanging it later tells
        // the server which WeChat user approved.
        resp.code = StubServer.bank().wechatCode(openId);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and the sendresp content address the answer the way the WeChat SDK expects
        // for an auth response.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent callback = shadowOf(app).getNextStartedActivity();
        // The started intent resolves through an activity alias. Its target must be
        // WXEntryActivity, which is then launched with that class set explicitly.
        String screen = app.getPackageManager().resolveActivity(callback, 0).activityInfo.targetActivity;
        assertEquals(WXEntryActivity.class.getName(), screen);
        Host.start(callback.setClassName(app, screen));
    }

    /** The countdown starts once the app holds the key of the code the server sent. */
    private static TextView codeSent(Activity screen) {
        TextView send = screen.findViewById(R.id.send_msg_btn);
        Host.waitFor(() -> !send.isClickable());
        return send;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        Host.tap(screen.findViewById(id));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
