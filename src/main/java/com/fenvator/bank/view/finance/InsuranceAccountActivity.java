/*
 * Lists the user's insurance policies and opens InsuranceDetailActivity with the tapped one under
 * "insuranceAccountDetail", the key that screen reads back. bindViews creates the adapter over
 * assetList and starts loadAssets. The reply refills that same list in place and notifies the
 * adapter, and pull-to-refresh runs loadAssets again. The screen takes no extras.
 */
package com.fenvator.bank.view.finance;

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
import com.fenvator.bank.bean.InsuranceAccountListBean;
import com.fenvator.bank.view.finance.adapter.InsuranceAccountAdapter;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class InsuranceAccountActivity extends BaseAppActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private InsuranceAccountAdapter adapter;
    private List<InsuranceAccountListBean.InsuranceAssetListBean> assetList = new ArrayList<>();

    @Override
    protected void handleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_insurance_account;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("保险账户").setDividerVisible(true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void refreshData() {
        loadAssets();
    }

    @Override
    public void bindViews(Context mContext) {
        adapter = new InsuranceAccountAdapter(assetList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("insuranceAccountDetail",assetList.get(position));
                navigateTo(InsuranceDetailActivity.class,bundle);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The empty view is inflated against the recycler and stands in while assetList holds no
        // rows. That covers the time before the first reply and a reply with an empty list.
        adapter.setEmptyView(R.layout.adapter_empty_view,recyclerView);
        loadAssets();
    }

    private void loadAssets(){
        RxHttpUtils.createApi(ApiServer.class)
                .getInsuranceAssets()
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<InsuranceAccountListBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        // A failure leaves the previous rows in place and only ends the refresh.
                        stopRefreshing();
                    }

                    @Override
                    protected void onSuccess(InsuranceAccountListBean response) {
                        // The old rows are dropped before the new ones are copied in, so a refresh
                        // replaces the list. Here the refresh is stopped before the copy rather
                        // than after it.
                        assetList.clear();
                        stopRefreshing();
                        for (InsuranceAccountListBean.InsuranceAssetListBean listBean : response.getInsuranceAssetList()){
                            assetList.add(listBean);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
