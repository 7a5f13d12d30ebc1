package com.fenvator.bank.view.assets.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.RegularAssetsListBean;
import com.fenvator.bank.bean.RegularTypeListBean;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.main.fragment.adapter.PendingPayListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Two row types from addItemType: type 1 is a pending-payment item with a countdown and a pay
 * button, type 2 a completed item with expected amount and end date.
 */
public class RegularAssetsListAdapter extends BaseMultiItemQuickAdapter<RegularAssetsListBean, PendingPayListHolder> {

    /**
     * Every holder bound since the last removal, each kept once, so refreshCountdowns can rewrite
     * countdown text in place without rebinding rows.
     */
    public List<PendingPayListHolder> holders = new ArrayList<>();
    private List<RegularAssetsListBean> assetBeans;

    @Override
    protected void convert(PendingPayListHolder helper, RegularAssetsListBean item) {
        bindItem(helper,item);
    }

    public RegularAssetsListAdapter(List data) {
        super(data);
        // refreshCountdowns reads beans from this list by the index each holder recorded, so it
        // must hold the same rows as the adapter data.
        assetBeans = data;
        addItemType(1, R.layout.adapter_regular_finance_time);
        addItemType(2, R.layout.adapter_regular_finance);
    }

    protected void bindItem(PendingPayListHolder helper,RegularAssetsListBean item){
        // The layout position minus one is stored as the data index used later; layout position 3
        // records index 2.
        helper.setmDatePosition(helper.getLayoutPosition() - 1);
        if (!holders.contains(helper)){
            holders.add(helper);
        }
        switch (item.getItemType()){
            case 1:
                helper.setText(R.id.regular_finance_name,item.getTypeOneBean().getProductName());
                helper.setText(R.id.regular_finance_price,"￥" + VerifyUtils.formatGroupedTwoDecimals(item.getTypeOneBean().getBuyAmount()) + "");
                // Registers the pay button so the adapter's child-click listener receives taps on
                // it.
                helper.addOnClickListener(R.id.regular_finance_pending_payment);
                // A countTime of zero or less skips formatting and shows a fixed 00:00:00.
                if (item.getTypeOneBean().getCountTime() > 0){
                    helper.setText(R.id.regular_finance_profit,ToolsUtil.formatDurationWithUnits(item.getTypeOneBean().getCountTime()));
                } else {
                    helper.setText(R.id.regular_finance_profit,"00:00:00");
                }
                break;
            case 2:
                helper.setText(R.id.regular_finance_name,item.getTypeOneBean().getProductName());
                helper.setText(R.id.regular_finance_price,"￥" + VerifyUtils.formatGroupedTwoDecimals(item.getTypeOneBean().getBuyAmount()) + "");
                helper.setText(R.id.regular_finance_profit,"￥" + VerifyUtils.formatGroupedTwoDecimals(item.getTypeOneBean().getExpectedAmount()) + "");
                helper.setText(R.id.regular_finance_end,item.getTypeOneBean().getEndDate() + "");
                break;
        }
    }

    /**
     * Updates the countdown text of pending-payment items and drops those whose countdown reached 00:00:00.
     */
    public void refreshCountdowns(){
        // The loop bound keeps i inside both holders and assetBeans.
        for (int i = 0 ; i < Math.min(holders.size(),assetBeans.size()) ; i++){
            RegularAssetsListBean assetListBean = assetBeans.get(holders.get(i).getmDatePosition());
            switch (assetListBean.getItemType()){
                case 1:
                    RegularTypeListBean typeListBean = assetListBean.getTypeOneBean();
                    // A time of exactly "00:00:00" marks an expired countdown, the same text
                    // bindItem shows for a non-positive countTime; such a row is taken out of the
                    // data and the list redrawn, which binds the shown holders again with their
                    // new positions.
                    if (!"00:00:00".equals(typeListBean.getTime())){
                        holders.get(i).mRegularFinanceProfit.setText(typeListBean.getTime());
                    } else {
                        getData().remove(holders.get(i).getmDatePosition());
                        holders.clear();
                        notifyDataSetChanged();
                        return;
                    }
                    break;
            }
        }
    }
}
