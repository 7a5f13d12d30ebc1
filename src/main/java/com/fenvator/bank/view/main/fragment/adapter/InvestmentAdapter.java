/*
 * Binds investment product rows for a BaseQuickAdapter list and keeps the countdown on
 * not-yet-on-sale rows current without a full rebind. convert fills each MyViewHolder from a
 * ProductsBean: the rates as percentages, name, term, minimum amount, label, a progress bar, and
 * the sale action that fits state 300, 400 or 500. Every bound holder is remembered in
 * myViewHolderList together with its data index. notifyData later walks those holders, writes the
 * remaining time into the time label, and moves an item from 300 to 400 once its time string
 * reaches "00:00:00".
 */
package com.fenvator.bank.view.main.fragment.adapter;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.HomeBean;
import com.fenvator.bank.utils.MathUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.utils.VerifyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InvestmentAdapter extends BaseQuickAdapter<HomeBean.ProductsBean, MyViewHolder> {

    /**
     * Set at construction and replaced by each notifyData call; notifyData reads the state from
     * this list but reads countTime and time through getData().
     */
    private List<HomeBean.ProductsBean> datas;
    private Activity activity;
    /**
     * Holds each distinct holder that convert has bound, added once, and grows with the holders
     * the RecyclerView creates; notifyData iterates it to update countdown text in place.
     */
    public List<MyViewHolder> myViewHolderList = new ArrayList<>();

    public InvestmentAdapter(List<HomeBean.ProductsBean> data, Activity activity) {
        super(R.layout.adapter_item_investment, data);
        this.datas = data;
        this.activity = activity;
    }

    @Override
    protected void convert(MyViewHolder helper, HomeBean.ProductsBean item) {
        // Layout position minus one is stored as the data index, so layout position 1 maps to item
        // 0; notifyData looks items up by this index.
        helper.setmDatePosition(helper.getLayoutPosition() - 1);
        // A recycled holder bound to a new row is already listed, so the contains check keeps it
        // from being added twice.
        if (!myViewHolderList.contains(helper)) {
            myViewHolderList.add(helper);
        }
        // The progress bar is tagged with the same data index.
        helper.mHpbProgress.setTag(helper.getLayoutPosition() - 1);
        //基准收益率
        double basicRate = MathUtils.multiply2(item.getBasicRate(), 100);
        // The fractional base rate is multiplied by 100 through MathUtils.multiply2, so a rate of
        // 0.065 is shown as 6.5; string concatenation turns the double into text.
        helper.mTvInvestmentPercentage.setText(basicRate + "");
        //产品名称
        helper.mTvInvestmentNumberofperiods.setText(item.getProductName());
        //投资期限
        helper.mTvInvestmentTerm.setText("期限" + item.getInvestDays() + "天");
        //最小起投金额
        helper.mInvestmentStartMoneyInfo.setText(VerifyUtils.formatGroupedInteger(item.getMinInvestAmount()) + "元起投");
        //产品标签
        setLableData(helper, item);
        //设置进度条
        setProgress(helper, item);
        //设置活动利率
        setActRate(helper, item);

        //    * 300：待售
        //    * 400：在售
        //    * 500：已售罄
        switch (item.getState()) {
            // For state 300 the time label's text comes from state300, while its color, background
            // and visibility are set here; the buy button and sold-out image are hidden. A state
            // other than 300, 400 or 500 changes none of these views.
            case 300:
                state300(helper, item);
                putColornNormal(helper);
                helper.mTvitemTvInvestmentTime.setTextColor(activity.getResources().getColor(R.color.cf66b12));
                helper.mTvitemTvInvestmentTime.setBackgroundResource(R.drawable.shape_bottom_cycle_not);
                helper.mImgIssoldOut.setVisibility(View.GONE);
                helper.mTvitemTvInvestment.setVisibility(View.GONE);
                helper.mTvitemTvInvestmentTime.setVisibility(View.VISIBLE);
                break;
            case 400:
                state400(helper, item);
                putColornNormal(helper);
                break;
            // Sold out: only the sold-out image stays visible, and putColorGray dims every text.
            case 500:
                state500(helper, item);
                putColorGray(helper);
                break;
        }
    }

    /**
     * 设置活动利率 根据getActivityRate（）是否为空，显示隐藏控件
     */
    private void setActRate(MyViewHolder helper, HomeBean.ProductsBean item) {
        // An empty activity rate hides the view. Otherwise the string is parsed and scaled, so
        // "0.01" shows as "+1.0%"; a non-numeric string makes Double.parseDouble throw
        // NumberFormatException.
        String actR = item.getActivityRate();
        if (TextUtils.isEmpty(actR)) {
            helper.mTvInvestmentActRates.setVisibility(View.GONE);
        } else {
            helper.mTvInvestmentActRates.setVisibility(View.VISIBLE);
            double doubleActR = MathUtils.multiply2(Double.parseDouble(actR), 100);
            helper.mTvInvestmentActRates.setText("+" + doubleActR + "%");
        }
    }

    /**
     * 设置产品标签 getActivityLable
     */
    private void setLableData(MyViewHolder helper, HomeBean.ProductsBean item) {
        // The label shows only when it is non-empty and is hidden otherwise, so a recycled row
        // does not keep the previous item's label.
        if (!TextUtils.isEmpty(item.getActivityLable())) {
            helper.mTvAssetsLable.setText(item.getActivityLable());
            helper.mTvAssetsLable.setVisibility(View.VISIBLE);
        } else {
            helper.mTvAssetsLable.setVisibility(View.GONE);
        }
    }

    /**
     * 设置进度条
     */
    private void setProgress(MyViewHolder helper, HomeBean.ProductsBean item) {

        // The sold amount is the product amount minus the remaining amount, divided by the product
        // amount and scaled to percent. With 100000 and 30000 remaining, the progress is 70 and
        // the bar is shown; with 60000 remaining it is 40, so the bar is hidden and the divider
        // line shows instead.
        double doubleEd = MathUtils.subtract2(item.getProductAmount(), item.getOverageAmount());
        double doub = MathUtils.divide2(doubleEd, item.getProductAmount());
        float progress = (float) doub * 100;
        if (progress >= 50) {
            helper.mHpbProgress.setProgress(progress);
            helper.mHpbProgress.setVisibility(View.VISIBLE);
            helper.mDividLine.setVisibility(View.GONE);
        } else {
            helper.mHpbProgress.setVisibility(View.GONE);
            helper.mDividLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标的售罄
     */
    private void state500(MyViewHolder helper, HomeBean.ProductsBean item) {
        // Sold out: only the sold-out image is visible, with no buy button or time label.
        helper.mImgIssoldOut.setVisibility(View.VISIBLE);
        helper.mTvitemTvInvestment.setVisibility(View.GONE);
        helper.mTvitemTvInvestmentTime.setVisibility(View.GONE);

    }

    /**
     * 在售
     */
    private void state400(MyViewHolder helper, HomeBean.ProductsBean item) {
        // On sale: only the buy button shows, with white text on the rounded background and the
        // text broken over two lines.
        helper.mImgIssoldOut.setVisibility(View.GONE);
        helper.mTvitemTvInvestment.setVisibility(View.VISIBLE);
        helper.mTvitemTvInvestmentTime.setVisibility(View.GONE);
        helper.mTvitemTvInvestment.setTextColor(activity.getResources().getColor(R.color.cffffff));
        helper.mTvitemTvInvestment.setBackgroundResource(R.drawable.shape_bottom_cycle);
        helper.mTvitemTvInvestment.setText("立即\n投资");
    }

    /**
     * 预告
     */
    private void state300(MyViewHolder helper, HomeBean.ProductsBean item) {


        //上架时间
        long onsalTime = item.getOnsaleTime();
        // The sale time and the current time are both reduced to month-day strings, and only these
        // strings are compared to decide whether the sale is today.
        String onsalTimeStr = ToolsUtil.formatMonthDay(onsalTime);
        //当前时间
        Calendar curr = Calendar.getInstance();
        long nowTime = curr.getTimeInMillis();
        String nowTimeStr = ToolsUtil.formatMonthDay(curr.getTimeInMillis());


        // On the sale day, if getRemainingHours (parsed as an int) gives less than 1, the
        // remaining time from formatRemainingTime is shown; otherwise the sale's hour and minute
        // are shown. On any other day only the month-day is shown. Each text ends with a line
        // break before "开抢".
        if (onsalTimeStr.equals(nowTimeStr)) {
            //当前时间距离上架时间小于1时显示剩余时间
            if (Integer.parseInt(ToolsUtil.getRemainingHours(onsalTime, nowTime)) < 1) {
                helper.mTvitemTvInvestmentTime.setText(ToolsUtil.formatRemainingTime(onsalTime, nowTime) + "\n开抢");
            } else {
                //上架时间
                String onsalTimeStr1 = ToolsUtil.formatHourMinute(Long.valueOf(onsalTime));
                helper.mTvitemTvInvestmentTime.setText(onsalTimeStr1 + "\n开抢");
            }

        } else {
            helper.mTvitemTvInvestmentTime.setText(onsalTimeStr + "\n开抢");
        }
    }

    /**
     * Used for sold-out rows: seven text views turn gray c979b9e and the progress border turns
     * ceaeef0.
     */
    private void putColorGray(MyViewHolder helper) {
        helper.mTvInvestmentPercentage.setTextColor(activity.getResources().getColor(R.color.c979b9e));
        helper.mTvInvestmentPercentage1.setTextColor(activity.getResources().getColor(R.color.c979b9e));
        helper.mTvInvestmentTerm.setTextColor(activity.getResources().getColor(R.color.c979b9e));
        helper.mTvInvestmentYield.setTextColor(activity.getResources().getColor(R.color.c979b9e));
        helper.mTvInvestmentNumberofperiods.setTextColor(activity.getResources().getColor(R.color.c979b9e));
        helper.mTvInvestmentActRates.setTextColor(activity.getResources().getColor(R.color.c979b9e));
        helper.mInvestmentStartMoneyInfo.setTextColor(activity.getResources().getColor(R.color.c979b9e));
        helper.mHpbProgress.setBorderColor(activity.getResources().getColor(R.color.ceaeef0));
    }

    /**
     * Used for states 300 and 400; it restores the normal colors, since a holder may be reused
     * from a gray sold-out row.
     */
    private void putColornNormal(MyViewHolder helper) {
        helper.mTvInvestmentPercentage.setTextColor(activity.getResources().getColor(R.color.c162838));
        helper.mTvInvestmentPercentage1.setTextColor(activity.getResources().getColor(R.color.c162838));
        helper.mTvInvestmentTerm.setTextColor(activity.getResources().getColor(R.color.c162838));
        helper.mTvInvestmentYield.setTextColor(activity.getResources().getColor(R.color.c676a6f));
        helper.mTvInvestmentNumberofperiods.setTextColor(activity.getResources().getColor(R.color.c162838));
        helper.mTvInvestmentActRates.setTextColor(activity.getResources().getColor(R.color.cf89e1d));
        helper.mInvestmentStartMoneyInfo.setTextColor(activity.getResources().getColor(R.color.c676a6f));
        helper.mHpbProgress.setBorderColor(activity.getResources().getColor(R.color.cf66b12));
    }

    /**
     * Loops over the smaller of the holder count and the new list size, and looks up each holder's
     * item by its stored data index, which must lie inside both lists.
     */
    public void notifyData(List<HomeBean.ProductsBean> list) {
        this.datas = list;
        for (int i = 0; i < Math.min(myViewHolderList.size(), this.datas.size()); i++) {
            int state = datas.get(myViewHolderList.get(i).getmDatePosition()).getState();
            long countTime = getData().get(myViewHolderList.get(i).getmDatePosition()).getCountTime();
            String time = getData().get(myViewHolderList.get(i).getmDatePosition()).getTime();

            // For a state 300 item whose time is not "00:00:00" and whose countTime is under
            // 3,600,000 ms (one hour), the time is written straight into the holder's label
            // followed by "\n后开抢", with no rebind.
            if (!"00:00:00".equals(time) && state == 300 && (countTime < 60 * 60 * 1000)) {
                myViewHolderList.get(i).mTvitemTvInvestmentTime.setText(time + "\n后开抢");
            } else if ("00:00:00".equals(time) && state == 300) {
                // When the countdown reaches "00:00:00", the item in getData() is switched to 400
                // and notifyDataSetChanged rebinds every row, so convert then shows the buy
                // button.
                getData().get(myViewHolderList.get(i).getmDatePosition()).setState(400);
                notifyDataSetChanged();
            }
        }
    }

}
