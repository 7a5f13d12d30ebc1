/*
 * Lists the user's private equity holdings under a header with totals and the dollar to yuan rate.
 * bindViews builds the adapter over assetList, adds the header, then starts loadAssets. Each reply
 * goes through bindData, which refills that same list object in place and notifies the adapter;
 * the adapter sees new rows only while this list object is kept. Pull-to-refresh repeats
 * loadAssets, and tapping a row opens AssetsDetailActivity with that holding.
 */
package com.fenvator.bank.view.finance;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.HighAccountBean;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.finance.adapter.HighAccountAdapter;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HighAccountActivity extends BaseAppActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private String exchangeRate;
    private HighAccountAdapter adapter;
    private List<HighAccountBean.PeUserAssetListBean> assetList = new ArrayList<>();
    /**
     * The three header views are assigned in createHeaderView and stay null until bindViews has
     * called it.
     */
    private TextView totalAssetTv;
    private TextView totalDividendTv;
    private TextView exchangeTv;

    @Override
    protected void handleExtras(Bundle extras) {
        // Rate text from the "exchange" extra; the assets tab sends null before its data has
        // loaded, and bindData then shows the rate of the reply.
        exchangeRate = extras.getString("exchange");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_high_account;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("私募股权").setDividerVisible(true);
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
        adapter = new HighAccountAdapter(this,assetList);
        adapter.addHeaderView(createHeaderView());
        // This needs createHeaderView to have run on the line above, because that call is what
        // assigns exchangeTv.
        exchangeTv.setText("(今日美元兑人民币汇率 1美元=" + exchangeRate + "人民币，仅供参考)");
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("assets_detail",assetList.get(position));
                navigateTo(AssetsDetailActivity.class,bundle);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadAssets();
    }

    private View createHeaderView(){
        // Inflating against the recycler's parent with attachToRoot false gives the header its
        // layout params without adding it to that parent. The adapter then places it above the
        // rows.
        View view = LayoutInflater.from(this).inflate(R.layout.adapter_item_high_account_head_layout,(ViewGroup) recyclerView.getParent(),false);
        totalAssetTv = view.findViewById(R.id.totalAsset_tv);
        totalDividendTv = view.findViewById(R.id.totalDividend_tv);
        exchangeTv = view.findViewById(R.id.high_account_exchange);
        return view;
    }

    private void loadAssets(){
        RxHttpUtils.createApi(ApiServer.class)
                .getPeAssets()
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<HighAccountBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        // stopRefreshing is called on error as well as on success, so a refresh
                        // the user started is ended either way.
                        stopRefreshing();
                    }

                    @Override
                    protected void onSuccess(HighAccountBean response) {
                        bindData(response);
                        stopRefreshing();
                    }
                });
    }

    private void bindData(HighAccountBean response){
        // Clearing first makes each reply replace the rows rather than append. For example, two
        // refreshes that each return three holdings leave three rows, not six.
        assetList.clear();
        totalAssetTv.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(response.getTotalAsset()));
        totalDividendTv.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(response.getTotalDividend()));
        // A rate sent in by the caller is kept. Only when none was sent does the reply's rate fill
        // the header.
        if (exchangeRate == null) {
            exchangeTv.setText("(今日美元兑人民币汇率 1美元=" + response.getExchange() + "人民币，仅供参考)");
        }
        for (HighAccountBean.PeUserAssetListBean listBean : response.getPeUserAssetList()){
            assetList.add(listBean);
        }
        adapter.notifyDataSetChanged();
    }
}
