/*
 * Renders each payment method row: title and description text, a left icon loaded from the bean's
 * picture through Glide, and a right-hand radio icon. The bean's flag picks an active style (dark
 * text, radio shown) or a greyed one (light grey text, radio hidden), and its checked state picks
 * the radio's checked or unchecked image.
 */
package com.fenvator.bank.view.pay.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.PayMethodBean;

import java.util.List;

/**
 * 支付方式列表适配器
 */
public class PayMethodAdapter extends BaseQuickAdapter<PayMethodBean.ResultsBean, BaseViewHolder> {

    /**
     * Used for color resources and as the Glide request context.
     */
    private Context context;

    public PayMethodAdapter(@Nullable List<PayMethodBean.ResultsBean> data, Context context) {
        super(R.layout.adapter_item_pay_method, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PayMethodBean.ResultsBean bean) {
        helper.setText(R.id.pay_method_item_topTitle_tv, bean.getTitle())
                .setText(R.id.pay_method_item_bottomTitle_tv, bean.getDesc());
        // Both text colors and the radio visibility are set in each branch, so a recycled row
        // never keeps another item's style.
        if (bean.isFlag()) {
            helper.setTextColor(R.id.pay_method_item_topTitle_tv, context.getResources().getColor(R.color.c212629))
                    .setTextColor(R.id.pay_method_item_bottomTitle_tv, context.getResources().getColor(R.color.c767a7c))
                    .setVisible(R.id.pay_method_item_right_icon_iv, true);
        } else {
            helper.setTextColor(R.id.pay_method_item_topTitle_tv, context.getResources().getColor(R.color.cb3b7ba))
                    .setTextColor(R.id.pay_method_item_bottomTitle_tv, context.getResources().getColor(R.color.cb3b7ba))
                    .setVisible(R.id.pay_method_item_right_icon_iv, false);
        }
        Glide.with(context)
                .load(bean.getPic())
                .into((ImageView) helper.getView(R.id.pay_method_item_leftIcon_iv));
        // The same holds for the radio image: each branch sets it, so checked state never leaks
        // between recycled rows.
        if (bean.isChecked()) {
            helper.setBackgroundRes(R.id.pay_method_item_right_icon_iv, R.mipmap.pay_method_rb_checked);
        } else {
            helper.setBackgroundRes(R.id.pay_method_item_right_icon_iv, R.mipmap.pay_method_rb_unchecked);
        }
    }
}
