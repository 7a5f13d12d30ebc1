/*
 * Shows a paged list of trade records that can be filtered by type. Tapping the header toggles a
 * panel with the type list. Picking a type marks it selected, hides the panel and reloads from
 * page 1. Pull-to-refresh goes through reloadFirstPage, and reaching the list end goes through
 * onLoadMoreRequested. Both use loadRecords. The fields pageNo, selectedType and reloading are
 * shared by these paths. The reloading flag decides whether a loading dialog is shown and whether
 * a response replaces the current rows or is appended to them.
 */
package com.fenvator.bank.view.finance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.TradeRecordBean;
import com.fenvator.bank.bean.TransactionRecordSelectBean;
import com.fenvator.bank.view.finance.adapter.TransRecordsAdapter;
import com.fenvator.bank.view.finance.adapter.TransactionSelectAdapter;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecordActivity extends BaseAppActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.recy_transaction_record)
    RecyclerView mRecyTransactionRecord;
    @BindView(R.id.transaction_lv_record)
    ListView mTransactionLvRecord;
    @BindView(R.id.trans_head_name)
    TextView transHeadName;
    @BindView(R.id.layout_select_trans_record)
    RelativeLayout layoutSelectTransRecord;

    /**
     * Positions in this array are the list positions of the filter panel. onTypeSelected maps
     * positions 0 to 5 back to these same strings, so reordering or adding entries must change
     * both places.
     */
    private String[] typeNames = {"全部", "投资", "充值", "取现", "回款", "其他"};
    /**
     * Header taps toggle this flag. A tap on a filter item resets it to false, so the next header
     * tap expands the panel again.
     */
    private boolean selectPanelShown = false;
    /**
     * Holds the last page requested. Load-more increments it before the request, and a failed
     * load-more decrements it again.
     */
    private int pageNo = 1;
    private String selectedType = typeNames[0];
    /**
     * True means the next response replaces the rows and no loading dialog is passed. False means
     * the response is appended as another page and the dialog is shown.
     */
    private boolean reloading = false;
    private TransactionSelectAdapter selectAdapter;
    private List<TransactionRecordSelectBean> selectBeans;
    private List<TradeRecordBean.TradeRecordsBean> records;
    private TransRecordsAdapter recordsAdapter;

    @Override
    protected void handleExtras(Bundle extras) {
        // If the "type" key is missing, the first type is used. If the value matches no entry of
        // typeNames, no item is marked selected and the header text is not set from the list.
        selectedType = extras.getString("type", "全部");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_record;
    }

    @Override
    public void setupTopBar() {
        // The standard top bar is hidden. The layout from getCustomTopBar, with its own back
        // button and header, is used instead.
        topBar.setVisibility(View.GONE);
        topBar.setTitle("交易记录");

    }

    @Override
    public View getCustomTopBar() {
        return View.inflate(this, R.layout.transaction_record_layout, null);
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void refreshData() {
        reloadFirstPage();
    }

    @Override
    public void bindViews(Context context) {
        mTransactionLvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header shows the clicked type name. The loop then leaves exactly one bean
                // selected, so the check mark moves when the panel is next drawn.
                String typeName=selectBeans.get(position).getName();
                transHeadName.setText(typeName);
                for (int i = 0; i < selectBeans.size(); i++) {
                    if (position==i){
                        selectBeans.get(position).setSelect(true);
                    }else {
                        selectBeans.get(i).setSelect(false);
                    }
                }
                selectPanelShown=false;
                collapseSelectPanel();
                // This runs after the panel is collapsed, so the reload starts with the panel
                // already hidden.
                onTypeSelected(position);
            }
        });

        selectBeans=new ArrayList<>();
        for (int i = 0; i < typeNames.length; i++) {
            TransactionRecordSelectBean bean=new TransactionRecordSelectBean();
            bean.setName(typeNames[i]);
            // Only the bean whose name equals selectedType starts selected, and its name becomes
            // the header text.
            if (typeNames[i].equals(selectedType)){
                bean.setSelect(true);
                transHeadName.setText(typeNames[i]);
            }else {
                bean.setSelect(false);
            }
            selectBeans.add(bean);
        }
        selectAdapter = new TransactionSelectAdapter(this, selectBeans);
        mTransactionLvRecord.setAdapter(selectAdapter);


        //交易列表
        records = new ArrayList<>();
        recordsAdapter=new TransRecordsAdapter(records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyTransactionRecord.setLayoutManager(layoutManager);
        mRecyTransactionRecord.setAdapter(recordsAdapter);
        recordsAdapter.setEmptyView(R.layout.adapter_empty_view, mRecyTransactionRecord);
        recordsAdapter.setOnLoadMoreListener(this, mRecyTransactionRecord);
        // Load-more stays off when the first page does not fill the RecyclerView, so a short list
        // does not trigger page 2.
        recordsAdapter.disableLoadMoreIfNotFullPage();
        recordsAdapter.setNewData(records);

        // The first load runs with pageNo 1 and reloading false. The loading dialog is shown, and
        // rows are appended to the still-empty list.
        loadRecords(pageNo,selectedType);
    }

    private void expandSelectPanel() {
        Drawable drawable = getResources().getDrawable(R.mipmap.trans_img_up);
        // setCompoundDrawables draws nothing useful without bounds, so they are set to the
        // drawable's intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        transHeadName.setCompoundDrawables(null,null, drawable,null);
        layoutSelectTransRecord.setVisibility(View.VISIBLE);
    }

    private void collapseSelectPanel() {
        Drawable drawable = getResources().getDrawable(R.mipmap.trans_img_down);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        transHeadName.setCompoundDrawables(null, null, drawable, null);
        layoutSelectTransRecord.setVisibility(View.GONE);
    }

    /**
     * The switch yields typeNames[position]. A position outside 0 to 5 keeps the previous type but
     * still reloads.
     */
    private void onTypeSelected(int position) {
        switch (position){
            case 0:
                selectedType = "全部";
                break;
            case 1:
                selectedType = "投资";
                break;
            case 2:
                selectedType = "充值";
                break;
            case 3:
                selectedType = "取现";
                break;
            case 4:
                selectedType = "回款";
                break;
            case 5:
                selectedType = "其他";
                break;

        }
        reloading = true;
        pageNo = 1;
        // Unlike a pull-to-refresh, the old type's rows are removed right away, so they are never
        // shown under the new header.
        records.clear();
        recordsAdapter.notifyDataSetChanged();
        loadRecords(pageNo, selectedType);
    }

    @OnClick({R.id.trans_left_back, R.id.trans_head_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.trans_left_back:
                finish();
                break;
            case R.id.trans_head_name:
                if (selectPanelShown) {
                    selectPanelShown = false;
                    collapseSelectPanel();
                } else {
                    selectPanelShown = true;
                    expandSelectPanel();
                }
                // The panel is redrawn so its check marks match the beans' select flags.
                if (selectAdapter!=null){
                    selectAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * The pageNo parameter shadows the field. The error handler tests the parameter but decrements
     * the field.
     */
    private void loadRecords(int pageNo, String selectedType) {
        RxHttpUtils.createApi(ApiServer.class).getTradeRecord(pageNo,selectedType)
                .compose(Transformer.switchSchedulers(reloading ? null : loadingDialog))
                .subscribe(new CommonObserver<TradeRecordBean>(reloading ? null : loadingDialog) {


                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        // On error the refresh indicator is stopped, and the list keeps its
                        // current rows. A failed load-more page is asked for again on the next
                        // load-more.
                        stopRefreshing();
                        // Only a failed page after the first undoes the increment. For example, if
                        // page 3 fails, the field goes from 3 back to 2, and the next load-more
                        // asks for page 3 again.
                        if (pageNo > 1) {
                            TransactionRecordActivity.this.pageNo--;
                            recordsAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    protected void onSuccess(TradeRecordBean bean) {
                        // On reload the old rows are cleared only once data arrives, so a refresh
                        // keeps them visible until replaced.
                        if (reloading) {
                            stopRefreshing();
                            records.clear();
                        }
                        // A page of fewer than 20 records counts as the last page. With exactly
                        // 20, loading continues, and the next request may come back empty and then
                        // end the list.
                        if (bean.getTradeRecords().size() < 20) {
                            recordsAdapter.loadMoreEnd();
                        } else {
                            recordsAdapter.loadMoreComplete();
                        }

                        appendRecords(bean);
                    }
                });
    }

    private void appendRecords(TradeRecordBean bean) {
        for (TradeRecordBean.TradeRecordsBean recordsBean : bean.getTradeRecords()) {
            records.add(recordsBean);
        }

        if (reloading) {
            // On reload the adapter is reset with the same list. The full-page check is then
            // repeated for the new first page.
            recordsAdapter.setNewData(records);
            recordsAdapter.disableLoadMoreIfNotFullPage();
        } else {
            recordsAdapter.notifyDataSetChanged();
        }
    }

    private void reloadFirstPage() {
        reloading = true;
        // Load-more is switched on again before page 1 is requested, so paging can resume after a
        // previous loadMoreEnd.
        recordsAdapter.setEnableLoadMore(true);
        recordsAdapter.disableLoadMoreIfNotFullPage();
        pageNo = 1;
        loadRecords(pageNo, selectedType);
    }

    @Override
    public void onLoadMoreRequested() {
        // Clearing reloading makes the response append to the current rows and shows the loading
        // dialog.
        reloading = false;
        pageNo++;
        loadRecords(pageNo,selectedType);
    }

}
