/*
 * Checks rules the main tabs depend on without starting a screen. These are amount formatting in
 * VerifyUtils and MathUtils, the start amount PrivateListAdapter shows for plain private rows, and
 * what CommonObserver hands to doOnError. errorOf runs one assets-overview request the way the
 * assets tab does and waits for it to end. That lets the server's session message, the network
 * text and the null of a success be compared.
 */
package com.fenvator.bank.view.main;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.BankSession;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.bean.AssetsDetailBean;
import com.fenvator.bank.bean.PrivateListBean;
import com.fenvator.bank.bean.PrivateTypeTwoBean;
import com.fenvator.bank.utils.MathUtils;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.main.fragment.adapter.PrivateListAdapter;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Rules the main tabs rest on: amounts, the private list's start amount, and what a request's observer hands on. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

    @Test
    public void amountsShowFlooredAndGroupedInTheirUnits() {
        // Amounts are floored, not rounded: 1234567.899 shows as 1,234,567.89 and 9999.99 as
        // 9,999. multiply2 gives exactly 6.8 for 0.068 × 100.
        assertEquals("1,234,567.89", VerifyUtils.formatGroupedTwoDecimals(1234567.899));
        assertEquals("9,999", VerifyUtils.formatGroupedInteger(9999.99));
        assertEquals(6.8, MathUtils.multiply2(0.068, 100), 0);

        List<PrivateListBean> rows = new ArrayList<>();
        // Start amounts are shown in units of ten thousand, floored, with the currency sign. So
        // 1,500,000 yuan is ￥150万, 15,000 dollars is $1万, and 9,999 yuan is ￥0万.
        String[][] funds = {{"1500000", "人民币"}, {"15000", "美元"}, {"9999", "人民币"}};
        for (String[] fund : funds) {
            PrivateTypeTwoBean plain = new PrivateTypeTwoBean();
            plain.setStartAmount(fund[0]);
            plain.setMoneyCode(fund[1]);
            rows.add(new PrivateListBean(2, plain));
        }
        PrivateListAdapter adapter = new PrivateListAdapter(rows);
        String[] shown = {"￥150万", "$1万", "￥0万"};
        for (int i = 0; i < shown.length; i++) {
            // View type 2 matches the type the rows were built with, and a fresh holder is bound
            // for each row.
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 2);
            adapter.bindViewHolder((BaseViewHolder) row, i);
            assertEquals(shown[i], ((TextView) row.itemView.findViewById(R.id.item_private_home_content_center_tv)).getText());
        }
    }

    @Test
    public void observerHandsOnTheServersMessageOrANetworkText() {
        SPUtils.clear();
        BankSession.freshServer();
        // Without a login, the server refuses the request and its session-expired message is
        // handed on. A dialog is passed so that its dismissal is awaited too.
        assertEquals("登录已失效，请重新登录", errorOf(new Dialog(RuntimeEnvironment.getApplication())));
        StubServer.stop();
        try {
            // With the server stopped, the observer hands on its own network text.
            assertEquals("网络连接失败，请检查网络", errorOf(null));
        } finally {
            StubServer.start();
        }
        BankSession.logIn();
        // Once logged in, the request succeeds and no error text is set.
        assertNull(errorOf(null));
    }

    /** Asks for the assets overview as the assets tab does; the error text handed on, or null on success. */
    private static String errorOf(final Dialog dialog) {
        // Slot 0 holds the error text and slot 1 marks the end, so a successful null can be told
        // apart from a request still running.
        final String[] result = new String[2];
        RxHttpUtils.createApi(ApiServer.class).getAssetDetails()
                .compose(Transformer.switchSchedulers(dialog))
                .subscribe(new CommonObserver<AssetsDetailBean>(dialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        result[0] = errorMsg;
                        result[1] = "ended";
                    }

                    @Override
                    protected void onSuccess(AssetsDetailBean bean) {
                        result[1] = "ended";
                    }
                });
        // Waits for the end and, when a dialog was given, until the dialog is no longer showing.
        Host.waitFor(() -> result[1] != null && (dialog == null || !dialog.isShowing()));
        return result[0];
    }
}
