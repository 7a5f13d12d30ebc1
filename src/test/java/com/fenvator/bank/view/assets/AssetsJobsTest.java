package com.fenvator.bank.view.assets;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.pay.PayPCActivity;
import com.fenvator.bank.view.pay.TransferMoneyTipActivity;
import com.fenvator.bank.view.recharge.RechargeActivity;
import com.fenvator.bank.view.recharge.WithDrawWebViewActivity;
import com.fenvator.bank.view.webview.BindCardWebViewActivity;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.bank.widget.BindPlannerSuccessDialog;
import com.fenvator.http.RxHttpUtils;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Host.tap;

/** Short-term holdings, their detail and history, unpaid orders and planners (reached from the assets tab). */
@RunWith(RobolectricTestRunner.class)
public class AssetsJobsTest {

    @Before
    public void setUp() {
        mainThreadRepliesPassFrames();
        StubServer.start();
        SPUtils.clear();
        BankSession.logIn();
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
    }

    /**
     * Replies reach the main thread as asynchronous messages, which frame barriers do not hold back: the loading
     * button's endless animation runs frames back to back on the test clock, where a device leaves gaps between them.
     */
    public static void mainThreadRepliesPassFrames() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> AndroidSchedulers.from(Looper.getMainLooper(), true));
    }

    private static ApiServer api() {
        return RxHttpUtils.createApi(ApiServer.class);
    }

    /** An unpaid order, made as the invest screen makes it. */
    static String order(String productId, String amount) {
        Map<String, String> order = new HashMap<>();
        order.put("targetId", productId);
        order.put("investAmount", amount);
        return api().createInvestOrder(order).blockingFirst().getInvestmentOrderId();
    }

    /** Pays an order from the balance, as the payment screen does. */
    static void pay(String orderId) {
        Map<String, String> password = new HashMap<>();
        password.put("transPwd", "123456");
        api().verifyTransPwd(password).blockingFirst();
        Map<String, String> buy = new HashMap<>();
        buy.put("investmentOrderId", orderId);
        api().buyTarget(buy).blockingFirst();
    }

    /** A new account logged in as the login screens leave it, with a real name and card when card is set. */
    public static void logInNew(String mobile, boolean card) {
        StubServer.bank().createUser(mobile, "abc123");
        if (card) {
            StubServer.bank().bindCard(mobile, "李四", "110101199001011234", "工商银行", "6222020200002222");
        }
        Map<String, String> login = new HashMap<>();
        login.put("mobile", mobile);
        login.put("password", "abc123");
        api().login(login).blockingFirst();
        App.setUserCenterInfo(api().getUserCenterData().blockingFirst());
    }

    /** Lays the list out and gives the texts of each row shown. */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The texts shown in a view tree, each followed by a space. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : text + " ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static RegularFinancingListActivity holdings() {
        return Robolectric.buildActivity(RegularFinancingListActivity.class).setup().get();
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recy_regular_finance);
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void holdingsShowTotalsCountdownRowsRefreshAndMoneyButtons() {
        order("P1001", "1000");
        pay(order("P1002", "2000"));
        RegularFinancingListActivity screen = holdings();
        RecyclerView list = list(screen);
        Host.waitFor(() -> rows(list).size() == 3);
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).contains("￥50,000.00") && rows.get(0).contains("￥48,000.00"));
        assertTrue(rows.get(1), rows.get(1).matches("稳盈宝30天 ￥1,000.00 00:(29|30):\\d\\d 去支付 "));
        assertTrue(rows.get(2), rows.get(2).startsWith("稳盈宝90天 ￥2,000.00 ￥33.53 20"));
        Host.waitFor(() -> !rows(list).get(1).equals(rows.get(1)));

        order("P1001", "2000");
        screen.refreshListener.onRefresh();
        Host.waitFor(() -> rows(list).size() == 4);

        tap(screen.findViewById(R.id.header_charge_btn));
        assertEquals(48000, started(screen, RechargeActivity.class).getDoubleExtra("totalAccount", 0), 0.001);
        tap(screen.findViewById(R.id.header_take_now_btn));
        started(screen, WithDrawWebViewActivity.class);
    }

    @Test
    public void withoutCardMoneyButtonsOpenBindCardPage() {
        logInNew("13900139003", false);
        RegularFinancingListActivity screen = holdings();
        Host.waitFor(() -> rows(list(screen)).size() == 1);
        tap(screen.findViewById(R.id.header_charge_btn));
        Intent charge = started(screen, BindCardWebViewActivity.class);
        assertEquals("充值", charge.getStringExtra("name"));
        assertEquals(UrlConstant.bindCardUrl, charge.getStringExtra("url"));
        tap(screen.findViewById(R.id.header_take_now_btn));
        assertEquals("取现", started(screen, BindCardWebViewActivity.class).getStringExtra("name"));
    }

    @Test
    public void expiredOrderLeavesTheList() {
        order("P1001", "1000");
        pay(order("P1002", "2000"));
        StubServer.bank().passTime(30 * 60 * 1000 - 6000);
        RecyclerView list = list(holdings());
        Host.waitFor(() -> rows(list).size() == 3);
        Host.waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(1).startsWith("稳盈宝90天"));
    }

    @Test
    public void detailFromListShowsRatesPopupAndAgreement() {
        pay(order("P1001", "10000"));
        RegularFinancingListActivity screen = holdings();
        Host.waitFor(() -> rows(list(screen)).size() == 2);
        tap(list(screen).getChildAt(1));
        AssetsDetailActivity detail = Host.next(screen);
        assertEquals("regular", detail.getIntent().getStringExtra("title"));
        View page = detail.findViewById(android.R.id.content);
        Host.waitFor(() -> detail.findViewById(R.id.layout_assets_top_detail).getVisibility() == View.VISIBLE);
        assertTrue(texts(page), texts(page).matches(".*稳盈宝30天 ￥10,000.00 预期收益 ￥53.43 预期年化 6.0%\\+0.5% "
                + "投资日期 \\d{4}-\\d\\d-\\d\\d 投资期限 30天 到期日期 \\d{4}-\\d\\d-\\d\\d 合同协议 "));

        tap(detail.findViewById(R.id.reg_expected_return));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("预期基本收益：49.32\n预期活动收益：4.11", texts(popup).trim());

        String id = detail.getIntent().getStringExtra("dqUserId");
        tap(detail.findViewById(R.id.adapter_item_payout_agreement_ctv));
        Intent agreement = started(detail, WebViewActivity.class);
        assertEquals(UrlConstant.contractTransferUrl + "?dqUserId=" + id, agreement.getStringExtra("url"));
    }

    @Test
    public void historyShowsEmptyViewThenFinishedHoldingAndItsDetail() {
        RegularFinancingListActivity screen = holdings();
        tap(screen.findViewById(R.id.top_bar_right));
        HistoricalAssetsActivity history = Host.next(screen);
        Host.waitFor(() -> rows(list(history)).equals(Collections.singletonList("暂无数据 ")));

        pay(order("P1001", "1000"));
        StubServer.bank().passTime(32L * 24 * 60 * 60 * 1000);
        tap(screen.findViewById(R.id.top_bar_right));
        HistoricalAssetsActivity again = Host.next(screen);
        Host.waitFor(() -> rows(list(again)).size() == 1 && rows(list(again)).get(0).startsWith("稳盈宝30天 ￥1,000.00 ￥5.34"));
        tap(list(again).getChildAt(0));
        AssetsDetailActivity detail = Host.next(again);
        assertEquals("累计收益", ((TextView) detail.findViewById(R.id.detail_tv_name)).getText().toString());
        Host.waitFor(() -> texts(detail.findViewById(R.id.layout_assets_top_detail)).contains("￥1,000.00"));
    }

    private static PendingPaymentActivity pending(RegularFinancingListActivity screen) {
        Host.waitFor(() -> rows(list(screen)).size() > 1);
        tap(list(screen).getChildAt(1));
        PendingPaymentActivity pending = Host.next(screen);
        Host.waitFor(() -> pending.findViewById(R.id.layout_top_pending_payment).getVisibility() == View.VISIBLE);
        return pending;
    }

    @Test
    public void unpaidOrderPaysByPcOrTransferAsItsIncomeTypeSays() {
        String id = order("P1001", "1000");
        RegularFinancingListActivity screen = holdings();
        PendingPaymentActivity pending = pending(screen);
        assertEquals("待支付￥1,000.00", ((TextView) pending.findViewById(R.id.assets_tx_pending_pay)).getText().toString());
        tap(pending.findViewById(R.id.pending_btn_to_payment));
        Intent pc = started(pending, PayPCActivity.class);
        assertEquals("buy", pc.getStringExtra("chargeOrBuy"));
        assertEquals(id, pc.getStringExtra("investmentOrderId"));

        api().selectPaymentWay(id, 300).blockingFirst();
        PendingPaymentActivity transfer = pending(screen);
        tap(transfer.findViewById(R.id.pending_btn_to_payment));
        Intent tip = started(transfer, TransferMoneyTipActivity.class);
        assertEquals("pending", tip.getStringExtra("chargeOrBuy"));
        assertEquals("1000", tip.getStringExtra("investmentMoey"));
        assertEquals("稳盈宝30天", tip.getStringExtra("title"));
    }

    @Test
    public void orderRunningOutOnScreenRefusesPay() {
        Intent intent = new Intent().putExtra("InvestmentId", order("P1001", "1000"));
        StubServer.bank().passTime(30 * 60 * 1000 - 4000);
        PendingPaymentActivity pending = Robolectric.buildActivity(PendingPaymentActivity.class, intent).setup().get();
        View pay = pending.findViewById(R.id.pending_btn_to_payment);
        Host.waitFor(() -> !pay.isClickable());
        assertEquals("00:00:00", ((TextView) pending.findViewById(R.id.assets_tx_time_count_down)).getText().toString());
        tap(pay);
        assertEquals("订单已过期！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingAnOrderReloadsTheList() {
        order("P1001", "1000");
        RegularFinancingListActivity screen = holdings();
        PendingPaymentActivity pending = pending(screen);
        tap(pending.findViewById(R.id.pending_btn_cancel_order));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Host.waitFor(() -> pending.isFinishing() && rows(list(screen)).size() == 1);
    }

    @Test
    public void orderCancelsAfterItsDetailFailedToLoad() {
        order("P1001", "1000");
        RegularFinancingListActivity screen = holdings();
        Host.waitFor(() -> rows(list(screen)).size() > 1);
        PendingPaymentActivity pending;
        StubServer.stop();
        try {
            tap(list(screen).getChildAt(1));
            pending = Host.next(screen);
            Host.waitFor(() -> ShadowDialog.getLatestDialog() == pending.loadingDialog && !pending.loadingDialog.isShowing());
        } finally {
            StubServer.start();
        }
        assertFalse(pending.findViewById(R.id.layout_top_pending_payment).isShown());
        tap(pending.findViewById(R.id.pending_btn_cancel_order));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Host.waitFor(() -> pending.isFinishing() && rows(list(screen)).size() == 1);
    }

    public static class Events {
        RefreshAssetsEvent refresh;

        @Subscribe
        public void on(RefreshAssetsEvent event) {
            refresh = event;
        }
    }

    @Test
    public void bindPlannerByCode() {
        logInNew("13900139002", true);

        BindPePlannerActivity bind = Robolectric.buildActivity(BindPePlannerActivity.class).setup().get();
        TextView error = (TextView) bind.findViewById(R.id.error_msg_tip_tv);
        EditText code = (EditText) bind.findViewById(R.id.pe_planner_code_et);
        tap(bind.findViewById(R.id.btn_button));
        assertEquals("请输入理财师专属码", error.getText().toString());
        code.setText("VIP999");
        tap(bind.findViewById(R.id.btn_button));
        Host.waitFor(() -> "理财师专属码不存在".equals(error.getText().toString()));

        code.setText("VIP002");
        tap(bind.findViewById(R.id.btn_button));
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindPlannerSuccessDialog);
        BindPlannerSuccessDialog dialog = (BindPlannerSuccessDialog) ShadowDialog.getLatestDialog();
        assertEquals("李强", ((TextView) dialog.findViewById(R.id.dialog_planner_name_tv)).getText().toString());
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            tap(dialog.findViewById(R.id.dialog_btn_confirm));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertNotNull(events.refresh);
        assertTrue(bind.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals("liqiang", api().getAssetDetails().blockingFirst().getStaffName());
    }

    @Test
    public void myPlannerShowsAndCalls() {
        Intent intent = new Intent().putExtra("staff_name", api().getAssetDetails().blockingFirst().getStaffName());
        MyPePlannerActivity planner = Robolectric.buildActivity(MyPePlannerActivity.class, intent).setup().get();
        View root = planner.findViewById(R.id.root_layout);
        Host.waitFor(() -> texts(root).contains("王敏"));
        assertTrue(texts(root), texts(root).contains("高级理财师 wangmin@app-gateway.example 139 1111 0001"));
        tap(planner.findViewById(R.id.btn_button));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent dial = shadowOf(planner).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:139 1111 0001", dial.getData().toString());
    }
}
