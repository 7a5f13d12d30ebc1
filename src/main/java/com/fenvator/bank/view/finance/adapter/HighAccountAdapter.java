/*
 * Binds one asset row per item: product name, purchase amount and dividend, each formatted with
 * VerifyUtils to two grouped decimals. The currency sign depends on the item's currency.
 */
package com.fenvator.bank.view.finance.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.HighAccountBean;
import com.fenvator.bank.utils.VerifyUtils;

import java.util.List;

public class HighAccountAdapter extends BaseQuickAdapter<HighAccountBean.PeUserAssetListBean, BaseViewHolder> {
    private Context context;
    /**
     * The context is kept only to load the currency icon drawable.
     */
    public HighAccountAdapter(Context context,@Nullable List<HighAccountBean.PeUserAssetListBean> list) {
        super(R.layout.adapter_item_high_account_layout, list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HighAccountBean.PeUserAssetListBean item) {
        bindAccountItem(helper,item);
    }

    protected void bindAccountItem(BaseViewHolder helper, final HighAccountBean.PeUserAssetListBean bean) {
        helper.setText(R.id.productName_tv,bean.getProductName());
        // Only "USD" gets the dollar sign and an icon. Every other currency, null included, falls
        // to the yuan sign.
        if ("USD".equals(bean.getCurrency())){
            helper.setText(R.id.buyAmount_tv,"$"+VerifyUtils.formatGroupedTwoDecimals(bean.getBuyAmount()));
            helper.setText(R.id.dividend_tv,"$"+ VerifyUtils.formatGroupedTwoDecimals(bean.getDividend()));
            // setCompoundDrawablesWithIntrinsicBounds sizes the icon itself, so no setBounds call
            // is needed here.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.usd_icon);
            ((TextView)helper.getView(R.id.buyAmount_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }else {
            // This branch also clears the drawables, because a recycled row may still carry the
            // USD icon from an earlier item.
            helper.setText(R.id.buyAmount_tv,"￥"+VerifyUtils.formatGroupedTwoDecimals(bean.getBuyAmount()));
            helper.setText(R.id.dividend_tv,"￥"+VerifyUtils.formatGroupedTwoDecimals(bean.getDividend()));
            ((TextView)helper.getView(R.id.buyAmount_tv)).setCompoundDrawables(null, null, null, null);
        }
    }
}
