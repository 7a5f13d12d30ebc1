/*
 * Inflates the same progress layout as the product cards, binds its views with ButterKnife, and
 * sets a fixed label on the action button once the activity exists. The Unbinder kept from binding
 * is used in onDestroyView to clear the view fields.
 */
package com.fenvator.bank.view.main.fragment.homeprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvator.bank.R;
import com.fenvator.bank.widget.CircleProgressBar;

public class TextFragment extends Fragment {


    @BindView(R.id.circle_progress_bar)
    CircleProgressBar circleProgressBar;
    @BindView(R.id.tv_home_percentage)
    TextView tvHomePercentage;
    @BindView(R.id.tv_home_percentage1)
    TextView tvHomePercentage1;
    @BindView(R.id.tv_home_activityRate)
    TextView tvHomeActivityRate;
    @BindView(R.id.layout_rate_info)
    RelativeLayout layoutRateInfo;
    @BindView(R.id.tv_investment_yield)
    TextView tvInvestmentYield;
    @BindView(R.id.tv_investment_profit)
    TextView tvInvestmentProfit;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to release the bound
     * views.
     */
    Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_progress, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound by now, since onCreateView runs before onActivityCreated.
        tvInvestmentProfit.setText("dsgfshf");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding a second time would throw, so this relies on onDestroyView running once per
        // onCreateView.
        unbinder.unbind();
    }
}
