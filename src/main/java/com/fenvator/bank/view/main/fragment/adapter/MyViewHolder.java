/*
 * Finds each view of one investment row once, when the holder is built, so InvestmentAdapter can
 * set them through the package-private fields without repeating findViewById. It also carries the
 * data index assigned at bind time, which InvestmentAdapter.notifyData uses to match a live holder
 * to its product.
 */
package com.fenvator.bank.view.main.fragment.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.R;
import com.fenvator.bank.widget.HorizontalProgressBar;

public class MyViewHolder extends BaseViewHolder {
    TextView mTvAssetsLable;
    TextView mTvInvestmentPercentage;
    TextView mTvInvestmentPercentage1;
    TextView mTvInvestmentActRates;//活动利率
    TextView mTvInvestmentNumberofperiods;//产品名称
    TextView mTvInvestmentYield;
    TextView mTvInvestmentTerm;  //天数n天
    TextView mTvitemTvInvestment;
    TextView mInvestmentStartMoneyInfo;
    TextView mTvitemTvInvestmentTime;
    ImageView mImgIssoldOut;
    HorizontalProgressBar mHpbProgress;
    View mDividLine;
    /**
     * Set by convert to the layout position minus one; it stays 0 until the holder is first bound.
     */
    private int mDatePosition;

    public MyViewHolder(View view) {
        super(view);
        mTvAssetsLable = (TextView) view.findViewById(R.id.tv_assets_lable);
        mTvInvestmentPercentage = (TextView) view.findViewById(R.id.tv_investment_percentage);
        mTvInvestmentPercentage1 = (TextView) view.findViewById(R.id.tv_investment_percentage1);
        mTvInvestmentActRates = (TextView) view.findViewById(R.id.tv_investment_actRates);
        mTvInvestmentNumberofperiods = (TextView) view.findViewById(R.id.tv_investment_numberofperiods);
        mTvInvestmentYield = (TextView) view.findViewById(R.id.tv_investment_yield);
        mTvInvestmentTerm = (TextView) view.findViewById(R.id.tv_investment_term);
        mTvitemTvInvestment = (TextView) view.findViewById(R.id.item_tv_investment);
        mInvestmentStartMoneyInfo = (TextView) view.findViewById(R.id.tv_investment_start_money_info);
        mTvitemTvInvestmentTime = (TextView) view.findViewById(R.id.item_tv_investment_time);
        mImgIssoldOut = (ImageView) view.findViewById(R.id.img_issold_out);
        // Cast to the app's HorizontalProgressBar, which InvestmentAdapter gives a progress value
        // and a border color.
        mHpbProgress = (HorizontalProgressBar) view.findViewById(R.id.pb_progress);
        mDividLine = view.findViewById(R.id.investment_line);


    }

    public int getmDatePosition() {
        return mDatePosition;
    }

    public void setmDatePosition(int position) {
        mDatePosition = position;
    }
}
