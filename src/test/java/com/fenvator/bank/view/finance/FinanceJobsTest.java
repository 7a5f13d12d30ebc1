/*
 * Robolectric tests that drive the finance screens against a local stub server. Each test opens an
 * activity from an intent, polls with Host.waitFor until the asynchronous reply has filled the
 * views, then reads what is shown by walking the view tree. Clicks on rows and buttons lead to the
 * next screen through Host.next, and dialogs are reached through ShadowDialog. Data a test needs
 * is seeded through StubServer.bank() or the ApiServer interface before the screen opens, so that
 * the first load already contains it.
 */
package com.fenvator.bank.view.finance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.widget.FinancialAdvisorDialog;
import com.fenvator.bank.widget.ToConsultationDialog;
import com.fenvator.http.RxHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private-equity and insurance accounts and trade records (assets tab), private-fund detail (private tab). */
@RunWith(RobolectricTestRunner.class)
public class FinanceJobsTest {

    @Before
    public void setUp() {
        // The server starts and stored preferences are cleared before login, so every test begins
        // from the same stored state with the default user logged in.
        StubServer.start();
        SPUtils.clear();
        BankSession.logIn();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its first
        // request has been sent when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the list out and gives the texts of each row shown. */
    private static List<String> rows(RecyclerView list) {
        // The 8000-pixel AT_MOST height lets small lists lay out every row, so getChildCount
        // counts all rows and not only those that fit a screen. Trimming drops the trailing space
        // that texts adds.
        lay(list, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    private static void lay(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        // The list is laid out only as tall as it measured, so it is never taller than its
        // content.
        list.layout(0, 0, 480, list.getMeasuredHeight());
    }

    /**
     * Concatenates visible TextView texts depth-first, each followed by one space. A hidden
     * TextView or a hidden group adds nothing, so comparisons see only what a user would see. For
     * example, a row with visible "A" and "B" and a hidden "C" gives "A B ". A view that is
     * neither a TextView nor a group gives "".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static String text(Activity screen, int id) {
        // If the id is not found, findViewById gives null, which fails both instanceof checks, so
        // the result is "".
        return texts(screen.findViewById(id)).trim();
    }

    @Test
    public void privateEquityAccountAssetAndPayoutSchedule() {
        // With rate 6.9, the summary total is 1,000,000 yuan plus 100,000 dollars × 6.9 = 690,000,
        // giving ￥1,690,000.00. Row 0 asserts this total.
        HighAccountActivity account = open(HighAccountActivity.class, new Intent().putExtra("exchange", "6.9"));
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        // Three rows means the summary row plus the two holdings.
        Host.waitFor(() -> rows(list).size() == 3);
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).contains("￥1,690,000.00") && rows.get(0).contains("1美元=6.9人民币"));
        assertTrue(rows.get(1), rows.get(1).startsWith("鼎盛成长一号 ￥1,000,000.00 ￥"));
        assertTrue(rows.get(2), rows.get(2).startsWith("环球美元债精选 $100,000.00 $"));

        // The third row is the dollar holding. Host.next returns the activity that the account
        // screen started.
        list.getChildAt(2).performClick();
        AssetsDetailActivity asset = Host.next(account);
        assertEquals("环球美元债精选 存续中", text(asset, R.id.productName_tv) + " " + text(asset, R.id.state_tv));
        assertTrue(text(asset, R.id.adapter_item_payout_buyAmount_ctv).endsWith("$100,000.00"));
        assertTrue(text(asset, R.id.adapter_item_payout_beginDate_ctv).endsWith("2026-05-12"));

        asset.findViewById(R.id.adapter_item_payout_detail_ctv).performClick();
        PayoutDetailActivity payouts = Host.next(asset);
        RecyclerView schedule = (RecyclerView) payouts.findViewById(R.id.recycler_view);
        // Four rows are expected for this holding. The last row falls on 2027-05-12, one year
        // after the 2026-05-12 start shown on the detail screen.
        Host.waitFor(() -> rows(schedule).size() == 4);
        assertTrue(rows(schedule).get(3), rows(schedule).get(3).matches(".*2027-05-12.*100,000.00元.*1,250.00元"));
        // The empty view stays hidden when the schedule has rows. The next test shows the opposite
        // case.
        assertFalse(payouts.findViewById(R.id.no_data).isShown());
    }

    @Test
    public void unknownAssetShowsEmptyScheduleAndMissingRateIsNotNull() {
        // An asset id the server does not know yields an empty schedule, and the no_data view
        // becomes visible.
        PayoutDetailActivity payouts = open(PayoutDetailActivity.class, new Intent().putExtra("assetId", "PA9999"));
        Host.waitFor(() -> payouts.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        // The assets tab sends a null rate when it has not loaded yet.
        HighAccountActivity account = open(HighAccountActivity.class, new Intent().putExtra("exchange", (String) null));
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        Host.waitFor(() -> rows(list).size() == 3);
        // Even with a null exchange extra, the summary still shows the rate 6.9, so that rate does
        // not come from the intent in this case.
        assertTrue(rows(list).get(0), rows(list).get(0).contains("1美元=6.9人民币"));
    }

    @Test
    public void assetWithoutCurrencyShowsInYuan() {
        // The holding has no currency key and an empty payouts list. Its row shows yuan amounts,
        // and its second amount is ￥0.00.
        Map<String, Object> holding = new HashMap<>();
        holding.put("assetId", "PA3003");
        holding.put("productName", "稳健收益三号");
        holding.put("buyAmount", 500000);
        holding.put("assetState", "存续中");
        holding.put("payouts", new ArrayList<>());
        // The holding is seeded before the screen opens, so it arrives as the fourth row of the
        // first load.
        StubServer.bank().addPeAsset(BankSession.MOBILE, holding);
        HighAccountActivity account = open(HighAccountActivity.class, new Intent().putExtra("exchange", "6.9"));
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        Host.waitFor(() -> rows(list).size() == 4);
        assertTrue(rows(list).get(3), rows(list).get(3).startsWith("稳健收益三号 ￥500,000.00 ￥0.00"));

        list.getChildAt(3).performClick();
        AssetsDetailActivity asset = Host.next(account);
        assertTrue(text(asset, R.id.adapter_item_payout_buyAmount_ctv).endsWith("￥500,000.00"));
    }

    @Test
    public void insuranceAccountAndPolicy() {
        InsuranceAccountActivity account = open(InsuranceAccountActivity.class, new Intent());
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        Host.waitFor(() -> rows(list).size() == 2);
        // Each policy row shows the name, the premium with its currency sign, and a date.
        assertEquals(Arrays.asList("安心终身寿险 ￥12,000.00 2022-06-01", "环球重疾保障 $3,000.00 2023-01-15"), rows(list));

        list.getChildAt(1).performClick();
        InsuranceDetailActivity policy = Host.next(account);
        assertEquals("环球重疾保障", text(policy, R.id.insurance_tv_name));
        assertTrue(text(policy, R.id.insurance_tv_policyNumber).endsWith("INS-0002"));
        assertTrue(text(policy, R.id.insurance_tv_premium).endsWith("$3,000.00"));
        // The coverage field is filled for the dollar policy. For the yuan policy below it is
        // hidden.
        assertTrue(text(policy, R.id.insurance_tv_coverage).endsWith("6.90"));
        assertTrue(text(policy, R.id.insurance_tv_paymentPeriod).endsWith("10"));
        assertTrue(text(policy, R.id.insurance_tv_policyStatus).endsWith("有效"));

        list.getChildAt(0).performClick();
        InsuranceDetailActivity yuan = Host.next(account);
        // This is a second detail screen, opened from the first list row.
        assertFalse(yuan.findViewById(R.id.insurance_tv_coverage).isShown());
    }

    @Test
    public void insuranceAccountWithoutPoliciesShowsEmptyView() {
        // A fresh user has no policies. The expected rows show that the empty message is itself a
        // RecyclerView child, not a separate view.
        StubServer.bank().createUser("13900000011", "abc123");
        BankSession.logIn("13900000011", "abc123");
        InsuranceAccountActivity account = open(InsuranceAccountActivity.class, new Intent());
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        Host.waitFor(() -> rows(list).equals(Arrays.asList("暂无数据")));
    }

    private static PrivateFinanceDetailActivity fund(String productId) {
        PrivateFinanceDetailActivity fund = open(PrivateFinanceDetailActivity.class, new Intent().putExtra("productId", productId));
        // The top layout becomes visible only once the detail has loaded, so callers can read
        // fields straight away.
        Host.waitFor(() -> fund.findViewById(R.id.layout_private_finance_top).getVisibility() == View.VISIBLE);
        return fund;
    }

    @Test
    public void privateFundDetailAndCallingThePlanner() {
        PrivateFinanceDetailActivity fund = fund("PE2002");
        assertEquals("环球美元债精选", text(fund, R.id.tv_pdt_name));
        assertEquals("200", text(fund, R.id.tv_residue_limit));
        assertEquals("10", text(fund, R.id.tv_minimum_buy_money));
        assertEquals("12 月", text(fund, R.id.tv_deadline) + " " + text(fund, R.id.tv_finance_money));
        assertTrue(text(fund, R.id.privatefinance_tv_start_money).endsWith("$10万元"));
        assertTrue(text(fund, R.id.privatefinance_tv_product_scale).endsWith("$1000万元"));
        assertTrue(text(fund, R.id.privatefinance_tv_name).endsWith("环球资产管理有限公司"));
        // The project overview view is not shown for this fund.
        assertFalse(fund.findViewById(R.id.tv_project_overview_info).isShown());

        fund.findViewById(R.id.privatefinance_btn_consultation).performClick();
        // For this fund and user, the consultation button opens the advisor dialog. The next test,
        // with PE2003 and a new user, gets the form dialog instead.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FinancialAdvisorDialog);
        Dialog advisor = ShadowDialog.getLatestDialog();
        assertEquals("王敏", ((TextView) advisor.findViewById(R.id.dialog_advisor_name_tv)).getText().toString());
        // The call button starts an ACTION_DIAL intent with the advisor's number as a tel: URI,
        // and the dialog closes.
        advisor.findViewById(R.id.dialog_btn_call).performClick();
        Intent dial = shadowOf(fund).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911110001", dial.getDataString());
        assertFalse(advisor.isShowing());
    }

    @Test
    public void consultationFormChecksThePhoneThenPosts() {
        StubServer.bank().createUser("13900000012", "abc123");
        BankSession.logIn("13900000012", "abc123");
        PrivateFinanceDetailActivity fund = fund("PE2003");
        // PE2003 has no remaining limit, and its web view section is not shown.
        assertEquals("0.00", text(fund, R.id.tv_residue_limit));
        assertFalse(fund.findViewById(R.id.layout_finance_webView).isShown());

        fund.findViewById(R.id.privatefinance_btn_consultation).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ToConsultationDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        EditText tel = (EditText) form.findViewById(R.id.dialog_info_edit_input_tel);
        // The phone field is prefilled with the logged-in user's mobile.
        assertEquals("13900000012", tel.getText().toString());
        tel.setText("1234");
        form.findViewById(R.id.dialog_btn_consultation).performClick();
        // The toast is read right after the click without any waiting, so the phone check happens
        // within the click itself.
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.dialog_info_edit_input_name)).setText("李四");
        tel.setText("13900000012");
        form.findViewById(R.id.dialog_btn_consultation).performClick();
        // With a name and a valid phone, the form closes only after the post completes, and then
        // the success toast shows.
        Host.waitFor(() -> !form.isShowing());
        assertEquals("申请提交成功，客服会马上联系您", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tradeRecordsPageAndFilterByType() {
        // 21 top-ups plus the investment below make 22 records. The first page holds 20, and
        // scrolling to the end loads the other 2.
        for (int i = 0; i < 21; i++) {
            StubServer.bank().topUp(BankSession.MOBILE, 100);
        }
        Map<String, String> order = new HashMap<>();
        order.put("targetId", "P1001");
        order.put("investAmount", "1000");
        ApiServer api = RxHttpUtils.createApi(ApiServer.class);
        // blockingFirst waits for each reply. The order id from createInvestOrder is put into the
        // same map, which the password check and the purchase then use in that order.
        order.put("investmentOrderId", api.createInvestOrder(order).blockingFirst().getInvestmentOrderId());
        order.put("transPwd", "123456");
        api.verifyTransPwd(order).blockingFirst();
        api.buyTarget(order).blockingFirst();
        TransactionRecordActivity records = open(TransactionRecordActivity.class, new Intent());
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recy_transaction_record);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // the window lays the screen out: the first row shows below the bar
        View bar = records.findViewById(R.id.trans_head_name);
        View first = list.getChildAt(0);
        assertTrue(first != null && first.isShown() && first.getHeight() > 0);
        int[] barAt = new int[2];
        int[] rowAt = new int[2];
        bar.getLocationInWindow(barAt);
        first.getLocationInWindow(rowAt);
        // The first row's top must not sit above the bar's bottom, so the header never covers it.
        assertTrue(rowAt[1] >= barAt[1] + bar.getHeight());
        // The newest record is the investment, shown as -1000.00.
        assertTrue(texts(first), texts(first).trim().matches("投资 \\d{4}-\\d\\d-\\d\\d [\\d:]+ -1000.00 成功"));
        list.scrollToPosition(19);
        // Scrolling to the last loaded position requests the next page.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 22);

        records.findViewById(R.id.trans_head_name).performClick();
        assertTrue(records.findViewById(R.id.layout_select_trans_record).isShown());
        ListView types = (ListView) records.findViewById(R.id.transaction_lv_record);
        // Item 1 of the type list is the investment type. Choosing it closes the selector and
        // reloads the list with only that type.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        list.scrollBy(0, -2000); // while the chosen type loads
        assertFalse(records.findViewById(R.id.layout_select_trans_record).isShown());
        assertEquals("投资", text(records, R.id.trans_head_name));
        // Only one record of the chosen type exists.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1 && texts(list.getChildAt(0)).startsWith("投资"));
    }

    @Test
    public void failedNextPageLoadsOnTheNextScrollToTheEnd() {
        for (int i = 0; i < 21; i++) {
            StubServer.bank().topUp(BankSession.MOBILE, 100);
        }
        TransactionRecordActivity records = open(TransactionRecordActivity.class, new Intent());
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recy_transaction_record);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // After the reset, getLatestDialog sees only dialogs shown from here on.
        ShadowDialog.reset();
        // With the server stopped, the next-page request fails.
        StubServer.stop();
        try {
            list.scrollToPosition(19);
            // The wait ends once the loading dialog was the latest shown and has closed, meaning
            // the failed request is over.
            Host.waitFor(() -> ShadowDialog.getLatestDialog() == records.loadingDialog && !records.loadingDialog.isShowing());
        } finally {
            // The server restarts even if the wait throws, so later tests still have one.
            StubServer.start();
        }
        // The failure adds no rows.
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling away and back to the end retries the page. Without the investment, this test
        // has 21 records.
        list.scrollBy(0, -5000);
        list.scrollBy(0, 5000);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 21);
    }
}
