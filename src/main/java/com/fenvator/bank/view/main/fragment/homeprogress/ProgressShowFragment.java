/*
 * Shows one product card built from a serialized bean passed in the fragment arguments: a rate
 * figure, an optional bonus rate, a minimum-investment line, a circular progress bar and an action
 * button whose text and style follow the product state. initContext reads the bean into a field,
 * fills the text views, then hands off to one of three state methods. Each state method styles the
 * button and starts the bar. onViewClicked later reads the same bean to open a web page, and
 * onDestroyView stops the bar.
 */
package com.fenvator.bank.view.main.fragment.homeprogress;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppFragment;
import com.fenvator.bank.bean.HomeBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.MathUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.webview.WebViewInvestmentActivity;
import com.fenvator.bank.widget.CircleProgressBar;

public class ProgressShowFragment extends BaseAppFragment {

    @BindView(R.id.circle_progress_bar)
    CircleProgressBar circleProgressBar;
    @BindView(R.id.tv_home_percentage)
    TextView tvHomePercentage;
    @BindView(R.id.tv_investment_profit)
    TextView tvInvestmentProfit;
    @BindView(R.id.tv_investment_yield)
    TextView tvInvestmentYield;
    @BindView(R.id.tv_home_activityRate)
    TextView mHomeActivityRate;
    @BindView(R.id.tv_investment_start)
    TextView mInvestmentStart;
    /**
     * Assigned only in initContext and read again by onViewClicked, so a click before initContext
     * runs would find it null.
     */
    private HomeBean.TopicsBean topicsBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_progress;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void setupTopBar() {
        hideTopBar();
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    /**
     * Arguments must hold a HomeBean.TopicsBean under the key "topicsBean". getArguments() returns
     * null when no arguments were set, and the cast line then throws.
     */
    @Override
    public void initContext(Context context) {
        topicsBean = (HomeBean.TopicsBean) getArguments().getSerializable("topicsBean");
        // Both rate views are blanked first, so if a later step throws they stay empty rather than
        // keeping text from the layout.
        tvHomePercentage.setText("");
        mHomeActivityRate.setText("");

        mInvestmentStart.setText(VerifyUtils.formatGroupedInteger(topicsBean.getMinInvestAmount()) + "元起投");
        // The value is cast to float before concatenation, and a float always prints with a
        // decimal point, so a whole result such as 8 appears as "8.0".
        float basicRate = (float) MathUtils.round(MathUtils.multiply2(topicsBean.getBasicRate(), 100));
        tvHomePercentage.setText(basicRate + "");

        String activityRate = topicsBean.getActivityRate();
        // A non-empty string is parsed with Double.parseDouble, which throws NumberFormatException
        // if the text is not numeric. An empty value hides the bonus view entirely.
        if (!TextUtils.isEmpty(activityRate)) {
            mHomeActivityRate.setVisibility(View.VISIBLE);
            String activityRate1 = MathUtils.multiply2(Double.parseDouble(activityRate), 100) + "%";
            mHomeActivityRate.setText("+" + activityRate1);
        } else {
            mHomeActivityRate.setVisibility(View.GONE);
        }

        // Any state other than 300, 400 or 500 matches no case, so the button keeps its layout
        // styling and the bar is never started.
        switch (topicsBean.getState()) {
            case 300:
                showPreSaleState();
                break;
            case 400:
                showRaisingState();
                break;
            case 500:
                showSoldOutState();
                break;
        }
    }

    /**
     * Pre-sale gets the same active button as the raising state, but an empty bar.
     */
    private void showPreSaleState() {
        setInvestButton();
        circleProgressBar.setProgress(0).start();
    }

    private void showRaisingState() {
        //立即投资
        setInvestButton();
        // The remaining amount is subtracted from the product amount, divided by the product
        // amount, then scaled by 100. For example, a product amount of 100000 with 25000 left
        // gives 0.75, shown as 75.
        float progress = (float) MathUtils.divide2(MathUtils.subtract2(topicsBean.getProductAmount(), topicsBean.getOverageAmount()), topicsBean.getProductAmount()) * 100;
        circleProgressBar.setProgress(progress).start();
    }

    /**
     * This does not call setInvestButton, so text, colour and background are all set here to the
     * sold-out style, and the bar is shown full.
     */
    private void showSoldOutState() {
        tvInvestmentProfit.setText("已售罄");
        tvInvestmentProfit.setTextColor(getResources().getColor(R.color.cf66b12));
        tvInvestmentProfit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_no_investment));
        circleProgressBar.setProgress(100).start();
    }

    /**
     * Shared by the pre-sale and raising states so both show the same invest button.
     */
    private void setInvestButton() {
        tvInvestmentProfit.setText("立即投资");
        tvInvestmentProfit.setTextColor(getResources().getColor(R.color.cffffff));
        tvInvestmentProfit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_investment));
    }

    @Override
    protected void initData() {
    }


    /**
     * Every extra is passed as a String, so the numeric state and on-sale time are turned into
     * text by concatenation. The url is the fixed detail prefix followed by the product id.
     */
    @OnClick(R.id.tv_investment_profit)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlConstant.fixedProductDetailUrl + topicsBean.getProductId());
        bundle.putString("productId", topicsBean.getProductId());
        bundle.putString("title", topicsBean.getProductName());
        bundle.putString("state", topicsBean.getState() + "");
        bundle.putString("onsaleTime", topicsBean.getOnsaleTime() + "");
        navigateTo(WebViewInvestmentActivity.class, bundle);
    }

    @Override
    public void onDestroyView() {
        // The null check skips finish when unbind has already cleared the field, since unbind sets
        // circleProgressBar to null.
        super.onDestroyView();
        if (circleProgressBar != null) {
            circleProgressBar.finish();
        }
    }
}
