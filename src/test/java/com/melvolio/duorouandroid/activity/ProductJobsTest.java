package com.melvolio.duorouandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvolio.duorouandroid.DRApplication;
import com.melvolio.duorouandroid.DuorouSession;
import com.melvolio.duorouandroid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DuorouBackend;
import stubserver.Host;
import stubserver.StubServer;

import static com.melvolio.duorouandroid.DuorouSession.PHONE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Product detail and buying (J25, J26), the yield calculator (J27). */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    private DRApplication app;
    private final DuorouBackend server = StubServer.duorou();

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = DuorouSession.logIn();
    }

    private void user(boolean realName, boolean tradePwd, boolean card, int topUp) {
        if (realName) {
            server.verifyRealName(PHONE, "张三", "110105199003071239");
        }
        if (tradePwd) {
            server.setTradePassword(PHONE, "123456");
        }
        if (card) {
            server.bindCard(PHONE, "CMB", "6225880000001234");
        }
        if (topUp > 0) {
            server.topUp(PHONE, topUp);
        }
        boolean[] done = {false};
        app.userInfo.requestOtherData(() -> done[0] = true);
        Host.waitFor(() -> done[0]);
    }

    private ProductDetailActivity detail(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("id", id);
        ProductDetailActivity detail = (ProductDetailActivity) Host.start(intent);
        Host.waitFor(() -> detail.findViewById(R.id.svc_parent).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(Object from, int id) {
        View v = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static View popup() {
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void buyExplore() {
        user(true, true, true, 5000);
        ProductDetailActivity detail = detail(1);
        assertEquals("稳健月月盈30天", text(detail, R.id.tv_name));
        detail.findViewById(R.id.b_click).performClick();
        View buy = popup();
        ((EditText) buy.findViewById(R.id.et_purchase_money)).setText("1000");
        System.out.println("DBG yield=" + text(buy, R.id.tv_yield_to_maturity));
        buy.findViewById(R.id.b_sure).performClick();
        View pad = popup();
        System.out.println("DBG pad=" + pad);
    }
}
