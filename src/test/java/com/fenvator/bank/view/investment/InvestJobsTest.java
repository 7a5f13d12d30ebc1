/*
 * Robolectric tests of the fixed-term invest screen for product P1002. setUp makes main-thread
 * replies pass frames, starts the stub server, logs in, opens the screen and waits for the term
 * text that shows the product has loaded. Helpers read and type text and report whether the submit
 * button is enabled. submit taps that button, waits for the started activity, checks that it is
 * the payment method screen and returns its intent. tearDown resets RxAndroidPlugins after each
 * test.
 */
package com.fenvator.bank.view.investment;

import android.content.Intent;
import android.widget.TextView;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.pay.PayMethodActivity;
import com.fenvator.http.RxHttpUtils;

import io.reactivex.android.plugins.RxAndroidPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Host;
import stubserver.StubServer;

import static com.fenvator.bank.view.assets.AssetsJobsTest.mainThreadRepliesPassFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Host.tap;

/** Investing in a fixed-term product (reached from the product page with its productId). */
@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest {

    private ImmediatelyInvestMentActivity invest;

    @Before
    public void setUp() {
        // This is done before the server starts and the screen opens, so the screen's first load
        // already goes through it.
        mainThreadRepliesPassFrames();
        StubServer.start();
        SPUtils.clear();
        BankSession.logIn();
        invest = Robolectric.buildActivity(ImmediatelyInvestMentActivity.class, new Intent().putExtra("productId", "P1002")).setup().get();
        Host.waitFor(() -> "期限90天".equals(text(R.id.tv_interest_term)));
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
    }

    private String text(int id) {
        return ((TextView) invest.findViewById(id)).getText().toString();
    }

    /**
     * Only text is set here. The screen itself reacts to the change by updating the profit line
     * and the button state, with no further tap.
     */
    private void type(int id, String text) {
        ((TextView) invest.findViewById(id)).setText(text);
    }

    private boolean submitEnabled() {
        return invest.findViewById(R.id.btn_button).isEnabled();
    }

    private Intent submit() {
        tap(invest.findViewById(R.id.btn_button));
        Intent[] started = new Intent[1];
        // The one-element array keeps the intent the lambda polled, since getNextStartedActivity
        // hands each intent out only once.
        Host.waitFor(() -> (started[0] = shadowOf(invest).getNextStartedActivity()) != null);
        assertEquals(PayMethodActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void investWithVipCouponOpensPayment() {
        assertEquals("6.80%", text(R.id.tv_interest_rate_gain));
        assertEquals("1000元起,1000元的整数倍累加", ((TextView) invest.findViewById(R.id.et_investment_money)).getHint().toString());
        tap(invest.findViewById(R.id.cb_checkbox_message));
        type(R.id.et_investment_money, "2000");
        assertEquals("预期收益   33.53元", text(R.id.tv_profit));
        type(R.id.et_exchange, "VIP001");
        tap(invest.findViewById(R.id.tv_exchange));
        // The coupon is applied on the server, so the test waits for the added rate 1.00 before
        // checking that the profit rose.
        Host.waitFor(() -> "1.00".equals(text(R.id.tv_interest_rate_than)));
        assertEquals("预期收益   38.46元", text(R.id.tv_profit));

        Intent pay = submit();
        assertEquals("稳盈宝90天", pay.getStringExtra("title"));
        assertEquals("2000", pay.getStringExtra("investmentMoey"));
        String orderId = pay.getStringExtra("investmentOrderId");
        // The order stores the VIP rate as a fraction: 0.01 matches the 1.00 percent shown.
        assertEquals(0.01, RxHttpUtils.createApi(ApiServer.class).getUnfinishedDqDetail(orderId).blockingFirst().getVipRate(), 1e-9);
    }

    @Test
    public void amountRulesAndAgreementGateTheButton() {
        type(R.id.et_investment_money, "2000");
        // Both a valid amount and the agreement checkbox are needed. Each tap toggles the
        // checkbox.
        assertFalse(submitEnabled());
        tap(invest.findViewById(R.id.cb_checkbox_message));
        assertTrue(submitEnabled());
        tap(invest.findViewById(R.id.cb_checkbox_message));
        assertFalse(submitEnabled());
        tap(invest.findViewById(R.id.cb_checkbox_message));

        type(R.id.et_investment_money, "1001000");
        assertFalse(submitEnabled());
        // Above the per-person cap of 1,000,000, the button stays disabled even after the checkbox
        // is toggled off and on.
        assertEquals("单人投资上限为1000000元", text(R.id.error_msg_tip_tv));
        tap(invest.findViewById(R.id.cb_checkbox_message));
        tap(invest.findViewById(R.id.cb_checkbox_message));
        assertFalse(submitEnabled());
        type(R.id.et_investment_money, "1900000");
        assertEquals("剩余可投资金额1800000元", text(R.id.error_msg_tip_tv));
        // 1500 and 500 enable the button, so the 1000-step rule is checked only on submit. A
        // failed submit then disables the button.
        for (String amount : new String[]{"1500", "500"}) {
            type(R.id.et_investment_money, amount);
            assertTrue(submitEnabled());
            tap(invest.findViewById(R.id.btn_button));
            assertFalse(submitEnabled());
            assertEquals("投资金额1000元起,且为1000的整数倍", text(R.id.error_msg_tip_tv));
        }

        type(R.id.et_investment_money, "3000");
        String orderId = submit().getStringExtra("investmentOrderId");
        // Without a coupon, the stored VIP rate is 0.
        assertEquals(0, RxHttpUtils.createApi(ApiServer.class).getUnfinishedDqDetail(orderId).blockingFirst().getVipRate(), 1e-9);
    }

    @Test
    public void productThatFailsToLoadClosesWithTheServersMessage() {
        ImmediatelyInvestMentActivity unknown = Robolectric.buildActivity(ImmediatelyInvestMentActivity.class,
                new Intent().putExtra("productId", "P9999")).setup().get();
        // For an unknown product, the screen closes itself and toasts the message from the server.
        Host.waitFor(unknown::isFinishing);
        assertEquals("产品不存在", ShadowToast.getTextOfLatestToast());
    }
}
