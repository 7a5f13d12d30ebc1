/*
 * Binds one payout row per item into three CommonTextView rows: repayment date, current amount and
 * interest. The amounts are formatted by VerifyUtils with the 元 suffix appended.
 */
package com.fenvator.bank.view.finance.adapter;

import com.allen.library.CommonTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.PayoutDetailBean;
import com.fenvator.bank.utils.VerifyUtils;

import java.util.List;

public class PayoutDetailAdapter extends BaseQuickAdapter<PayoutDetailBean.PeRepayDetailListBean, BaseViewHolder> {
    public PayoutDetailAdapter(List mPayoutDetailInfo) {
        super(R.layout.adapter_item_payout_detail, mPayoutDetailInfo);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayoutDetailBean.PeRepayDetailListBean item) {
        bindPayoutItem(helper,item);
    }

    /**
     * Each value goes into the right-hand text of its row. The date is shown as received, while
     * both amounts are formatted and suffixed.
     */
    protected void bindPayoutItem(BaseViewHolder helper, PayoutDetailBean.PeRepayDetailListBean bean) {
        ((CommonTextView) helper.getView(R.id.adapter_item_payout_data_ctv)).setRightTextString(bean.getRepayDate());
        ((CommonTextView) helper.getView(R.id.adapter_item_payout_balance_ctv)).setRightTextString(VerifyUtils.formatGroupedTwoDecimals(bean.getCurrentAmount())+"元");
        ((CommonTextView) helper.getView(R.id.adapter_item_payout_amount_ctv)).setRightTextString(VerifyUtils.formatGroupedTwoDecimals(bean.getRepayInterest())+"元");
    }
}
