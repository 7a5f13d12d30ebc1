/*
 * Binds a list with two row kinds, registered in the constructor: type 1 uses the head layout and
 * reads getTypeOneBean, and type 2 uses the content layout and reads getTypeTwoBean. convert fills
 * the texts and image for the row's kind. A state method then sets the currency icon or prefix and
 * the sold-out look from the bean's money code and state strings. Each branch sets every view it
 * touches, so a recycled row keeps nothing from its previous item.
 */
package com.fenvator.bank.view.main.fragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.R;
import com.fenvator.bank.app.App;
import com.fenvator.bank.bean.PrivateListBean;

import java.util.List;

/**
 * 定制列表适配器
 */
public class PrivateListAdapter extends BaseMultiItemQuickAdapter<PrivateListBean, BaseViewHolder> {
    public PrivateListAdapter(List<PrivateListBean> data) {
        super(data);
        // PrivateListBean.getItemType returns 1 or 2, which selects one of these layouts for each
        // row.
        addItemType(1, R.layout.adapter_item_private_home_head);//头布局
        addItemType(2, R.layout.adapter_item_private_home_content);//主要内容布局
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivateListBean item) {
        switch (item.getItemType()) {
            case 1:
                String spreadUrl = item.getTypeOneBean().getSpreadUrl();
                // The head background is loaded by Glide with the application context, not the
                // hosting screen.
                Glide.with(App.getAppContext()).load(spreadUrl).into((ImageView) helper.getView(R.id.private_item_head_bg_iv));
                helper.setText(R.id.private_item_title_top_tv, item.getTypeOneBean().getProductName());
                helper.setText(R.id.private_item_title_bottom_tv, item.getTypeOneBean().getContent());
                helper.setText(R.id.private_item_deadline_tv, "期限：" + item.getTypeOneBean().getProductDisplayTime());
                helper.setText(R.id.private_item_product_type_tv, "产品系列：" + item.getTypeOneBean().getProductSeries());
                setTypeOneState(helper, item);
                break;
            case 2:
                // The group header inside a content row is visible only for beans whose isFirst is
                // true and hidden for all others.
                helper.setVisible(R.id.group_ll, item.getTypeTwoBean().isFirst());

                helper.setText(R.id.item_private_home_content_title_tv, item.getTypeTwoBean().getProductName());
                helper.setText(R.id.item_private_home_content_left_tv, item.getTypeTwoBean().getProductDisplayTime());
                helper.setText(R.id.item_private_home_content_right_tv, item.getTypeTwoBean().getProductSeries());

                setTypeTwoState(helper, item);

                break;
        }
    }

    /**
     * 类型一的状态设置
     */
    private void setTypeOneState(BaseViewHolder helper, PrivateListBean item) {
        // A money code equal to "美元" puts the USD icon to the right of the lower title; any other
        // code clears all compound drawables on it.
        if ("美元".equals(item.getTypeOneBean().getMoneyCode())) {
            ((TextView) helper.getView(R.id.private_item_title_bottom_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null,
                    App.getAppContext().getResources().getDrawable(R.mipmap.private_list_head_usd_icon),
                    null);
        } else {
            ((TextView) helper.getView(R.id.private_item_title_bottom_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // "募集中" shows the collect icon and "已售罄" the sold-out icon; for any other state, resource
        // 0 clears the image.
        if ("募集中".equals(item.getTypeOneBean().getStateStr())) {
            helper.setImageResource(R.id.private_item_head_right_img_iv, R.mipmap.collect_icon);
        } else if ("已售罄".equals(item.getTypeOneBean().getStateStr())) {
            helper.setImageResource(R.id.private_item_head_right_img_iv, R.mipmap.sold_out_icon);
        } else {
            helper.setImageResource(R.id.private_item_head_right_img_iv, 0);
        }

    }

    /**
     * 类型二的状态设置
     */
    private void setTypeTwoState(BaseViewHolder helper, PrivateListBean item) {
        // The start amount string is parsed, divided by 10000 and truncated by the int cast, so
        // "150000" gives 15, "25000" gives 2, and anything under 10000 gives 0. A non-numeric
        // string throws NumberFormatException.
        int startMoney = (int) (Double.parseDouble(item.getTypeTwoBean().getStartAmount()) / 10000);//起投金额
        // "$" is the prefix for the money code "美元", and "￥" for every other code.
        if ("美元".equals(item.getTypeTwoBean().getMoneyCode())) {
            helper.setText(R.id.item_private_home_content_center_tv, "$" + startMoney + "万");
        } else {
            helper.setText(R.id.item_private_home_content_center_tv, "￥" + startMoney + "万");
        }
        // "募集中": normal colors, no sold-out image, and an icon to the right of the title.
        if ("募集中".equals(item.getTypeTwoBean().getStateStr())) {

            setTextColor(helper, false);
            helper.setVisible(R.id.sold_out_iv, false);

            ((TextView) helper.getView(R.id.item_private_home_content_title_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, App.getAppContext().getResources().getDrawable(R.mipmap.collect_title_right_icon), null);
        } else if ("已售罄".equals(item.getTypeTwoBean().getStateStr())) {

            ((TextView) helper.getView(R.id.item_private_home_content_title_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // "已售罄": the title icon is cleared, the sold-out image is shown, and the texts turn
            // gray.
            helper.setVisible(R.id.sold_out_iv, true);
            setTextColor(helper, true);
        } else {
            setTextColor(helper, false);
            helper.setVisible(R.id.sold_out_iv, false);
            ((TextView) helper.getView(R.id.item_private_home_content_title_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        }
    }

    /**
     * true sets the four content texts to gray c979b9e; false sets them to c152838.
     */
    private void setTextColor(BaseViewHolder helper, boolean b) {
        if (b) {
            helper.setTextColor(R.id.item_private_home_content_title_tv, App.getAppContext().getResources().getColor(R.color.c979b9e));
            helper.setTextColor(R.id.item_private_home_content_left_tv, App.getAppContext().getResources().getColor(R.color.c979b9e));
            helper.setTextColor(R.id.item_private_home_content_right_tv, App.getAppContext().getResources().getColor(R.color.c979b9e));
            helper.setTextColor(R.id.item_private_home_content_center_tv, App.getAppContext().getResources().getColor(R.color.c979b9e));
        } else {
            helper.setTextColor(R.id.item_private_home_content_title_tv, App.getAppContext().getResources().getColor(R.color.c152838));
            helper.setTextColor(R.id.item_private_home_content_left_tv, App.getAppContext().getResources().getColor(R.color.c152838));
            helper.setTextColor(R.id.item_private_home_content_right_tv, App.getAppContext().getResources().getColor(R.color.c152838));
            helper.setTextColor(R.id.item_private_home_content_center_tv, App.getAppContext().getResources().getColor(R.color.c152838));
        }
    }
}
