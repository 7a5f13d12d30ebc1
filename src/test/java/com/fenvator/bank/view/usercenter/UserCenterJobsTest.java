/*
 * Drives the user center and the trade password screens through Robolectric against StubServer,
 * tapping views and checking the screens they start, the toasts they show and, after a password
 * change, what the server reports through ApiServer. Each test starts from setUp with the server
 * started, preferences cleared, the App statics reset and the default user logged in. Tests that
 * need another user log that user in afterwards. Each multi-screen flow is walked with Host.next,
 * which returns the screen the previous one started, while small helpers type into views and read
 * their text.
 */
package com.fenvator.bank.view.usercenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.login.ResetLoginPasswordActivity;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.bank.view.recharge.WithDrawWebViewActivity;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.http.RxHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user center, log out and the trade password, from the screens that start them. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    @Before
    public void setUp() {
        StubServer.start();
        SPUtils.clear();
        // App.launchClass decides where the reset flow ends, as
        // resetTradePasswordAfterIdentityCheck shows, so both statics are cleared here and a value
        // left by an earlier test cannot steer this one.
        App.openToken = null;
        App.launchClass = null;
        // This runs after SPUtils.clear, so anything the login writes to preferences survives into
        // the test.
        BankSession.logIn();
    }

    @Test
    public void showsTheUserAndOpensEachRow() {
        // userCenter returns only once the top panel is visible, so the texts read below are
        // already filled in.
        Activity center = userCenter();
        assertEquals("张三", text(center, R.id.title_tv));
        assertEquals("110101********1234", text(center, R.id.bank_card_or_phone_tv));
        assertEquals(View.GONE, center.findViewById(R.id.goto_realName_ll).getVisibility());
        assertEquals("招商银行 尾号5678", rightText(center, R.id.bank_card_ctv));
        // 修改 means this user already has a trade password, which changeTradePassword uses as
        // 123456; for a user without one, setTradePasswordInTwoSteps sees 设置.
        assertEquals("修改", rightText(center, R.id.pay_password_ctv));

        click(center, R.id.bank_card_ctv);
        // The bank card row is tapped but queues no started intent.
        assertNull(shadowOf(center).getNextStartedActivity());
        // opened taps the row and pops the next started intent; because this user has a trade
        // password, the row leads to the modify flow and not to SetTradePsdActivity.
        assertEquals(ModifyTradePsd1Activity.class.getName(), opened(center, R.id.pay_password_ctv).getComponent().getClassName());
        assertEquals(ResetLoginPasswordActivity.class.getName(), opened(center, R.id.change_login_password_ctv).getComponent().getClassName());
        Intent invite = opened(center, R.id.invite_friend_ctv);
        assertEquals(WebViewActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(UrlConstant.neoInviteUrl, invite.getStringExtra("url"));
        click(center, R.id.call_phone_num_tv);
        // The call row first asks in an AlertDialog, and only its positive button queues the
        // ACTION_DIAL intent checked below, which is built from R.string.phone.
        Host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent dial = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + center.getString(R.string.phone), dial.getDataString());
    }

    @Test
    public void logOut() {
        Activity center = userCenter();
        click(center, R.id.exit_btn);
        // Logout finishes asynchronously, so the test waits for is_login to turn false before it
        // reads what was started.
        Host.waitFor(() -> !SPUtils.getBoolean("is_login", false));
        assertEquals(MainActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertNull(App.getUserCenterInfo().getUserMobile());
        assertTrue(SPUtils.getBoolean("is_show_guide", false));
    }

    @Test
    public void setTradePasswordInTwoSteps() {
        // A user made by createUser has no trade password, so the row reads 设置 and the flow below
        // sets a password instead of changing one.
        StubServer.bank().createUser("13900139000", "secret1");
        BankSession.logIn("13900139000", "secret1");
        Activity center = userCenter();
        assertEquals("设置", rightText(center, R.id.pay_password_ctv));
        click(center, R.id.pay_password_ctv);
        // The same six digits are entered and confirmed on two screens, and the second confirm
        // returns to a new UserCenterMainActivity.
        Activity first = Host.next(center);
        type(first, R.id.pay_psd_input_view, "112233");
        click(first, R.id.confirm_btn);
        Activity again = Host.next(first);
        type(again, R.id.pay_psd_input_view, "112233");
        click(again, R.id.confirm_btn);
        Activity back = Host.next(again);
        assertTrue(back instanceof UserCenterMainActivity);
        assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
        // The result is checked by asking the server directly, apart from the UI.
        assertTrue(api().checkTransPwdExists().blockingFirst().isResult());
    }

    @Test
    public void changeTradePassword() {
        Activity center = userCenter();
        click(center, R.id.pay_password_ctv);
        Activity old = Host.next(center);
        assertTrue(old instanceof ModifyTradePsd1Activity);
        // enterTwice leaves the last screen with the repeat typed but not confirmed, so this click
        // submits the change.
        Activity again = enterTwice(old, "123456", "654321");
        click(again, R.id.confirm_btn);
        assertTrue(Host.next(again) instanceof UserCenterMainActivity);
        assertEquals("修改交易密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(tradePasswordIs("654321"));
    }

    @Test
    public void resetTradePasswordAfterIdentityCheck() {
        // WithDrawWebViewActivity's "forgot password" records itself, then opens the identity check.
        App.launchClass = WithDrawWebViewActivity.class;
        Activity identity = Robolectric.buildActivity(ValidateIdentityActivity.class).setup().get();
        // With both fields empty, next only shows a toast. After the name and ID number are filled
        // in, the next tap opens ReSetTradePsdActivity.
        click(identity, R.id.next_btn);
        assertEquals("请输入姓名和身份证号码", ShadowToast.getTextOfLatestToast());
        type(identity, R.id.input_real_name_et, "张三");
        type(identity, R.id.input_id_card_et, "110101199003071234");
        click(identity, R.id.next_btn);
        Activity fresh = Host.next(identity);
        assertTrue(fresh instanceof ReSetTradePsdActivity);
        type(fresh, R.id.pay_psd_input_view, "777777");
        click(fresh, R.id.confirm_btn);
        Activity again = Host.next(fresh);
        type(again, R.id.pay_psd_input_view, "777777");
        click(again, R.id.confirm_btn);
        // The toast comes only after the server answers, so the test waits for it. The screen
        // started afterwards is the one stored in App.launchClass, not the user center.
        Host.waitFor(() -> "重置交易密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(WithDrawWebViewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tradePasswordIs("777777"));
    }

    @Test
    public void tradePasswordChecks() {
        // SetTradePsdActivity is built directly for the default user, who already has a trade
        // password.
        Activity first = Robolectric.buildActivity(SetTradePsdActivity.class).setup().get();
        type(first, R.id.pay_psd_input_view, "123");
        click(first, R.id.confirm_btn);
        // A three-digit entry is refused on the spot with a toast, and no screen is started.
        assertEquals("请输入6位数交易密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        type(first, R.id.pay_psd_input_view, "112233");
        click(first, R.id.confirm_btn);
        Activity again = Host.next(first);
        type(again, R.id.pay_psd_input_view, "112234");
        // The mismatch tip appears as soon as the repeat is typed, before any confirm, and typing
        // the matching value clears it.
        assertEquals("2次密码输入不一致", text(again, R.id.error_msg_tip_tv));
        click(again, R.id.confirm_btn);
        type(again, R.id.pay_psd_input_view, "112233");
        assertEquals("", text(again, R.id.error_msg_tip_tv));
        click(again, R.id.confirm_btn);
        // This user already has a trade password, so the server refuses the set and the screen
        // shows 交易密码已设置 in its tip.
        Host.waitFor(() -> "交易密码已设置".equals(text(again, R.id.error_msg_tip_tv)));

        Activity modify = Robolectric.buildActivity(ModifyTradePsd1Activity.class).setup().get();
        // The old password given is wrong (000000 against the seeded 123456), so the final confirm
        // must fail.
        Activity last = enterTwice(modify, "000000", "654321");
        click(last, R.id.confirm_btn);
        Host.waitFor(() -> "原交易密码错误".equals(text(last, R.id.error_msg_tip_tv)));
        // The failed change leaves the seeded password in place.
        assertTrue(tradePasswordIs("123456"));
    }

    /** AssetsFragment's user icon starts it with no extras, for a logged-in user. */
    private static Activity userCenter() {
        Activity center = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
        // The test takes a visible top panel as the sign that the user info has been shown.
        Host.waitFor(() -> center.findViewById(R.id.layout_top_user_center).getVisibility() == View.VISIBLE);
        return center;
    }

    /** Old password, then the new one twice; returns the last screen before its confirm. */
    private static Activity enterTwice(Activity screen, String old, String fresh) {
        type(screen, R.id.pay_psd_input_view, old);
        click(screen, R.id.confirm_btn);
        // Each confirm starts the next screen: first the old password, then the new one, then its
        // repeat.
        Activity next = Host.next(screen);
        type(next, R.id.pay_psd_input_view, fresh);
        click(next, R.id.confirm_btn);
        Activity again = Host.next(next);
        type(again, R.id.pay_psd_input_view, fresh);
        return again;
    }

    private static boolean tradePasswordIs(String password) {
        // verifyTransPwd gets the password in a map under transPwd. blockingFirst waits for the
        // server's first reply, and isResult tells whether the password matched.
        return api().verifyTransPwd(Collections.singletonMap("transPwd", password)).blockingFirst().isResult();
    }

    private static ApiServer api() {
        // Server checks use the app's own ApiServer interface, built through RxHttpUtils.
        return RxHttpUtils.createApi(ApiServer.class);
    }

    private static Intent opened(Activity screen, int id) {
        click(screen, id);
        return shadowOf(screen).getNextStartedActivity();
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

    private static String rightText(Activity screen, int id) {
        // Child 2 of the row is read as its right-hand text, so a change to the order of the row
        // layout's children would break these reads.
        return ((TextView) ((ViewGroup) screen.findViewById(id)).getChildAt(2)).getText().toString();
    }
}
