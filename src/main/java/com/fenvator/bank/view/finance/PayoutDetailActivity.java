/*
 * Shows the payout detail records for one asset in a RecyclerView and reloads them on
 * pull-to-refresh. handleExtras reads the asset id. bindViews attaches an adapter over the shared
 * detailList and starts the first request, and refreshData repeats that same request. A successful
 * response replaces the list contents in place, so the adapter, which holds the same list, only
 * needs a change notification. After every success or failure, the no-data label is shown or
 * hidden depending on whether the list is empty.
 */
package com.fenvator.bank.view.finance;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.PayoutDetailBean;
import com.fenvator.bank.view.finance.adapter.PayoutDetailAdapter;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PayoutDetailActivity extends BaseAppActivity {

    @BindView(R.id.no_data)
    TextView mNoData;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * This exact list instance is given to the adapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old rows.
     */
    private List<PayoutDetailBean.PeRepayDetailListBean> detailList = new ArrayList<>();
    private PayoutDetailAdapter adapter;
    private String assetId;

    @Override
    protected void handleExtras(Bundle extras) {
        // Bundle.getString gives null when the key is absent, and that value is sent unchanged as
        // the request's asset id.
        assetId = extras.getString("assetId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payout_detail;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("派息明细");
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void refreshData() {
        loadPayoutDetails();
    }

    @Override
    public void bindViews(Context context) {
        adapter = new PayoutDetailAdapter(detailList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first load starts here, not in refreshData, so the list fills without a pull
        // gesture. It relies on assetId having already been read from the extras.
        loadPayoutDetails();
    }

    private void loadPayoutDetails() {
        RxHttpUtils
                .createApi(ApiServer.class)
                .getPeRepayDetail(assetId)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<PayoutDetailBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        // The subscription is handed to addDisposable rather than kept in a field
                        // of this class.
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        stopRefreshing();
                        // A failed request leaves the previous rows in place, so the no-data label
                        // appears only when nothing had been loaded before.
                        if (detailList.size()==0){
                            mNoData.setVisibility(View.VISIBLE);
                        }else {
                            mNoData.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onSuccess(PayoutDetailBean bean) {
                        stopRefreshing();
                        // Clearing first makes each success replace the rows rather than append to
                        // them. For example, 3 shown rows followed by a 2-row response leaves 2
                        // rows.
                        detailList.clear();
                        for (int i = 0; i < bean.getPeRepayDetailList().size(); i++) {
                            detailList.add(bean.getPeRepayDetailList().get(i));
                        }
                        if (detailList.size()==0){
                            mNoData.setVisibility(View.VISIBLE);
                        }else {
                            mNoData.setVisibility(View.GONE);
                        }
                        // The adapter reads detailList directly, so it is told to redraw only
                        // after the list has been fully rebuilt.
                        adapter.notifyDataSetChanged();
                    }
                });

    }
}
