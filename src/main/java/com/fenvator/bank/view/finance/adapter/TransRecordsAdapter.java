/*
 * Binds each trade record's type, time, status and amount as text. The status is coloured by its
 * value, using the application context for resources.
 */
package com.fenvator.bank.view.finance.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.R;
import com.fenvator.bank.app.App;
import com.fenvator.bank.bean.TradeRecordBean;

import java.util.List;

public class TransRecordsAdapter extends BaseQuickAdapter<TradeRecordBean.TradeRecordsBean, BaseViewHolder> {
    public TransRecordsAdapter(@Nullable List list) {
        super(R.layout.adapter_transaction_record, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeRecordBean.TradeRecordsBean item) {
        bindRecordItem(helper,item);
    }

    protected void bindRecordItem(BaseViewHolder helper, TradeRecordBean.TradeRecordsBean bean) {
        // Joining with "" turns a null field into the text "null" rather than failing.
        helper.setText(R.id.tv_description, ""+bean.getType());
        helper.setText(R.id.tv_date, ""+bean.getTradeTime());
        helper.setText(R.id.tv_status, ""+bean.getStatus());
        helper.setText(R.id.tv_money, ""+bean.getAmount());
        // Two status strings get their own colours, and any other status gets the third. Every
        // branch sets a colour, so a recycled row never keeps the colour of its previous item.
        if ("失败".equals(bean.getStatus())) {
            helper.setTextColor(R.id.tv_status, App.getAppContext().getResources().getColor(R.color.cef4d61));
        } else if ("处理中".equals(bean.getStatus())) {
            helper.setTextColor(R.id.tv_status, App.getAppContext().getResources().getColor(R.color.cf89e1d));
        } else {
            helper.setTextColor(R.id.tv_status, App.getAppContext().getResources().getColor(R.color.c767a7c));
        }
    }
}
