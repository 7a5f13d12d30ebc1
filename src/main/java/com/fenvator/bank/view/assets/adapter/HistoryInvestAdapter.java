/*
 * Fills one adapter_history_invest row per past investment. The list library calls convert for
 * each item it shows, and convert hands off to bindItem. bindItem writes the product name, the buy
 * and expected amounts and the end date into the row's views.
 */
package com.fenvator.bank.view.assets.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.HistoryInvestBean;
import com.fenvator.bank.utils.VerifyUtils;

import java.util.List;

public class HistoryInvestAdapter extends BaseQuickAdapter<HistoryInvestBean.DqUserAssetListBean,BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, HistoryInvestBean.DqUserAssetListBean item) {
        bindItem(helper,item);
    }

    public HistoryInvestAdapter(@Nullable List<HistoryInvestBean.DqUserAssetListBean> data) {
        super(R.layout.adapter_history_invest,data);
    }

    protected void bindItem(BaseViewHolder helper, HistoryInvestBean.DqUserAssetListBean item){
        helper.setText(R.id.history_invest_name,item.getProductName());
        // Both amounts go through formatGroupedTwoDecimals and gain a leading yuan sign. The end
        // date is turned into text by concatenation with an empty string.
        helper.setText(R.id.history_invest_price,"￥" + VerifyUtils.formatGroupedTwoDecimals(item.getBuyAmount()));
        helper.setText(R.id.history_invest_profit,"￥" + VerifyUtils.formatGroupedTwoDecimals(item.getExpectedAmount()));
        helper.setText(R.id.history_invest_end,item.getEndDate() + "");
    }
}
