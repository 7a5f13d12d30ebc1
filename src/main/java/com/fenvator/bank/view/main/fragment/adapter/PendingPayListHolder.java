/*
 * Holds the profit text view, found once at construction, and a data position that the binding
 * adapter can store and read back.
 */
package com.fenvator.bank.view.main.fragment.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenvator.bank.R;

public class PendingPayListHolder extends BaseViewHolder {
    public TextView mRegularFinanceProfit;
    /**
     * Stays 0 until set by the code that binds this holder.
     */
    private int mDatePosition;

    public int getmDatePosition() {
        return mDatePosition;
    }

    public void setmDatePosition(int mDatePosition) {
        this.mDatePosition = mDatePosition;
    }

    public PendingPayListHolder(View view) {
        super(view);
        mRegularFinanceProfit = (TextView) view.findViewById(R.id.regular_finance_profit);

    }
}
