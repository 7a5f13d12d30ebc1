/*
 * Shows one insurance policy received as a parcelable under "insuranceAccountDetail", the key
 * InsuranceAccountActivity fills. handleExtras stores the bean, and bindViews passes it to
 * bindDetail. bindDetail writes each field into a labelled row and picks the premium's currency
 * sign from the currency code. There is no refresh and no request; the view shows only what the
 * bean carries.
 */
package com.fenvator.bank.view.finance;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.InsuranceAccountListBean;
import com.fenvator.bank.utils.VerifyUtils;

public class InsuranceDetailActivity extends BaseAppActivity {

    @BindView(R.id.insurance_tv_name)
    TextView insuranceTvName;
    @BindView(R.id.insurance_tv_policyNumber)
    CommonTextView insuranceTvPolicyNumber;
    @BindView(R.id.insurance_tv_company)
    CommonTextView insuranceTvCompany;
    @BindView(R.id.insurance_tv_currency)
    CommonTextView insuranceTvCurrency;
    @BindView(R.id.insurance_tv_premium)
    CommonTextView insuranceTvPremium;
    @BindView(R.id.insurance_tv_coverage)
    CommonTextView insuranceTvCoverage;
    @BindView(R.id.insurance_tv_paymentPeriod)
    CommonTextView insuranceTvPaymentPeriod;
    @BindView(R.id.insurance_tv_contractCreate)
    CommonTextView insuranceTvContractCreate;
    @BindView(R.id.insurance_tv_nameOfInsured)
    CommonTextView insuranceTvNameOfInsured;
    @BindView(R.id.insurance_tv_dateForInsurancePolicy)
    CommonTextView insuranceTvDateForInsurancePolicy;
    @BindView(R.id.insurance_tv_policyStatus)
    CommonTextView insuranceTvPolicyStatus;

    private InsuranceAccountListBean.InsuranceAssetListBean assetBean;

    @Override
    protected void handleExtras(Bundle extras) {
        assetBean = extras.getParcelable("insuranceAccountDetail");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_private_insurance;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("保险详情").setDividerVisible(true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void bindViews(Context mContext) {
        // bindDetail dereferences assetBean at once, so this screen expects the extra to be
        // present when bindViews runs.
        bindDetail(assetBean);
    }

    private void bindDetail(InsuranceAccountListBean.InsuranceAssetListBean assetBean){
        insuranceTvName.setText(assetBean.getInsuranceName());
        insuranceTvPolicyNumber.setRightTextString(assetBean.getInsuranceId());
        insuranceTvCompany.setRightTextString(assetBean.getCompany());
        // The currency row shows the raw code, and the same code selects the branch below.
        insuranceTvCurrency.setRightTextString(assetBean.getCurrency());
        // Only CNY, HKD and USD are handled. For any other code, or none, the premium and rate
        // rows keep the text and visibility the layout gives them.
        if ("CNY".equals(assetBean.getCurrency())){
            insuranceTvPremium.setRightTextString("￥" +  VerifyUtils.formatGroupedTwoDecimals(assetBean.getPremium()));
            // The row bound as insuranceTvCoverage carries the exchange rate, formatted to two
            // decimals without grouping. For CNY it is filled but hidden; for HKD and USD it is
            // shown.
            insuranceTvCoverage.setVisibility(View.GONE);
            insuranceTvCoverage.setRightTextString(VerifyUtils.formatTwoDecimals(assetBean.getExchangeRate()));
        } else if ("HKD".equals(assetBean.getCurrency())){
            insuranceTvPremium.setRightTextString("HK$" + VerifyUtils.formatGroupedTwoDecimals(assetBean.getPremium()));
            insuranceTvCoverage.setRightTextString(VerifyUtils.formatTwoDecimals(assetBean.getExchangeRate()));
            insuranceTvCoverage.setVisibility(View.VISIBLE);
        } else if ("USD".equals(assetBean.getCurrency())){
            insuranceTvPremium.setRightTextString("$" + VerifyUtils.formatGroupedTwoDecimals(assetBean.getPremium()));
            insuranceTvCoverage.setRightTextString(VerifyUtils.formatTwoDecimals(assetBean.getExchangeRate()));
            insuranceTvCoverage.setVisibility(View.VISIBLE);
        }
        // The payment period is the year value turned into text by concatenation. The dates, names
        // and status are shown exactly as the bean holds them.
        insuranceTvPaymentPeriod.setRightTextString(assetBean.getYear() + "");
        insuranceTvContractCreate.setRightTextString(assetBean.getContractDate());
        insuranceTvNameOfInsured.setRightTextString(assetBean.getName());
        insuranceTvDateForInsurancePolicy.setRightTextString(assetBean.getInsuranceDate());
        insuranceTvPolicyStatus.setRightTextString(assetBean.getState());
    }
}
