/*
 * Lists the user's past asset entries. bindViews attaches a HistoryInvestAdapter over the items
 * list with a default vertical LinearLayoutManager, then starts loadHistory, which fetches the
 * history while a loading dialog is shown. showHistory appends the returned entries to items and
 * notifies the adapter, or shows the empty view when none came back. A failed request also shows
 * the empty view. Tapping an entry opens AssetsDetailActivity with that entry's dqUserId, its buy
 * amount and the title "history".
 */
package com.fenvator.bank.view.assets;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.HistoryInvestBean;
import com.fenvator.bank.view.assets.adapter.HistoryInvestAdapter;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史资产
 */
public class HistoricalAssetsActivity extends BaseAppActivity {
    @BindView(R.id.recy_regular_finance)
    RecyclerView mRecyRegularFinance;
    /**
     * The adapter and the click handler share this list, so a position from the adapter indexes
     * straight into it. The shown code only ever appends to it.
     */
    private List<HistoryInvestBean.DqUserAssetListBean> items=new ArrayList<>();
    private HistoryInvestAdapter adapter;
    @Override
    protected void handleExtras(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regular_finance;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("历史资产").setLeftVisible(true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void bindViews(Context context) {
        adapter=new HistoryInvestAdapter(items);
        LinearLayoutManager managerRegular = new LinearLayoutManager(this);
        //自行配置RecyclerView
        mRecyRegularFinance.setLayoutManager(managerRegular);
        mRecyRegularFinance.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Bundle bundle = new Bundle();
                // Values are put in the bundle as strings through + "", to match the getString
                // calls in AssetsDetailActivity.handleExtras.
                bundle.putString("dqUserId", items.get(position).getDqUserId() + "");
                bundle.putString("totalAccount", items.get(position).getBuyAmount() + "");
                // The "history" title makes the detail screen label the amount as cumulative
                // return.
                bundle.putString("title","history");
                navigateTo(AssetsDetailActivity.class, bundle);
            }
        });
         loadHistory();
    }



    private void loadHistory() {
        RxHttpUtils
                .createApi(ApiServer.class)
                .getDqHistory()
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<HistoryInvestBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String msg) {
                        // A failed request shows the same empty view as an empty result.
                        adapter.setEmptyView(R.layout.adapter_empty_view,mRecyRegularFinance);
                    }

                    @Override
                    protected void onSuccess(HistoryInvestBean bean) {
                        showHistory(bean);
                    }
                });
    }


    private void  showHistory(HistoryInvestBean bean){
        if(bean.getDqUserAssetList().size()>0){
            // Entries are added into the list the adapter was created with, rather than replacing
            // it, so the adapter sees them.
            for (HistoryInvestBean.DqUserAssetListBean item:bean.getDqUserAssetList()) {
                items.add(item);
            }
            // notifyDataSetChanged redraws every row, because the list grew by a variable number
            // of entries.
            adapter.notifyDataSetChanged();
        }else {
            adapter.setEmptyView(R.layout.adapter_empty_view,mRecyRegularFinance);
        }

    }
}
