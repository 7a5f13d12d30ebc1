/*
 * Binds one insurance row per item: name, premium with a currency prefix, and contract date. The
 * premium is formatted by VerifyUtils to two grouped decimals.
 */
package com.fenvator.bank.view.finance.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.InsuranceAccountListBean;
import com.fenvator.bank.utils.VerifyUtils;

import java.util.List;

public class InsuranceAccountAdapter extends BaseQuickAdapter<InsuranceAccountListBean.InsuranceAssetListBean, BaseViewHolder> {
    public InsuranceAccountAdapter(@Nullable List list) {
        super(R.layout.adapter_item_insurance, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, InsuranceAccountListBean.InsuranceAssetListBean item) {
        bindInsuranceItem(helper,item);
    }

    protected void bindInsuranceItem(BaseViewHolder helper, final InsuranceAccountListBean.InsuranceAssetListBean bean) {
        helper.setText(R.id.insuranceName_tv,bean.getInsuranceName());
        // CNY, USD and HKD each get their own prefix. Any other value, or null, shows the bare
        // number.
        if ("CNY".equals(bean.getCurrency())) {
            helper.setText(R.id.premium_tv,"￥"+VerifyUtils.formatGroupedTwoDecimals(bean.getPremium()));
        }else if ("USD".equals(bean.getCurrency())){
            helper.setText(R.id.premium_tv,"$"+VerifyUtils.formatGroupedTwoDecimals(bean.getPremium()));
        }else if ("HKD".equals(bean.getCurrency())){
            helper.setText(R.id.premium_tv,"HK$"+VerifyUtils.formatGroupedTwoDecimals(bean.getPremium()));
        }else {
            helper.setText(R.id.premium_tv,VerifyUtils.formatGroupedTwoDecimals(bean.getPremium()));
        }
        // The contract date is shown exactly as received, with no formatting.
        helper.setText(R.id.insuranceDate_tv,bean.getContractDate());
    }

}
