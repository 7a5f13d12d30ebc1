/*
 * Shows the detail of one private equity holding, which HighAccountActivity passes as a parcelable
 * under "assets_detail". handleExtras keeps the bean, and bindViews writes its name, state, amount
 * and dates into the bound views. The payout detail row opens PayoutDetailActivity with the
 * holding's asset id. The screen makes no network call; everything shown comes from the passed
 * bean.
 */
package com.fenvator.bank.view.finance;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.HighAccountBean;
import com.fenvator.bank.utils.VerifyUtils;

public class AssetsDetailActivity extends BaseAppActivity{

    @BindView(R.id.productName_tv)
    TextView productNameTv;
    @BindView(R.id.state_tv)
    TextView assetStateTv;
    @BindView(R.id.adapter_item_payout_buyAmount_ctv)
    CommonTextView adapterItemPayoutBuyAmountCtv;
    @BindView(R.id.adapter_item_payout_buyDate_ctv)
    CommonTextView adapterItemPayoutBuyDateCtv;
    @BindView(R.id.adapter_item_payout_day_ctv)
    CommonTextView adapterItemPayoutDayCtv;
    @BindView(R.id.adapter_item_payout_beginDate_ctv)
    CommonTextView adapterItemPayoutBeginDateCtv;
    @BindView(R.id.adapter_item_payout_detail_ctv)
    CommonTextView adapterItemPayoutDetailCtv;
    @BindView(R.id.adapter_item_payout_agreement_ctv)
    CommonTextView adapterItemPayoutAgreementCtv;
    
    private HighAccountBean.PeUserAssetListBean assetBean;
    /**
     * Copied out of the bean in bindViews so the click listener can send it. It stays null when no
     * bean was passed, and the payout screen then receives a null assetId.
     */
    private String assetId;

    @Override
    protected void handleExtras(Bundle extras) {
        assetBean = extras.getParcelable("assets_detail");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_assets_detail;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("资产详情").setDividerVisible(true);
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
        // Bundle.getParcelable gives null when the key is absent. In that case the text views keep
        // their layout values, but the click listener below is still installed.
        if (assetBean != null){
            assetId = assetBean.getAssetId();
            bindDetail(assetBean);
        }
        adapterItemPayoutDetailCtv.setOnCommonTextViewClickListener(new CommonTextView.OnCommonTextViewClickListener() {
            @Override
            public void onCommonTextViewClick() {
                super.onCommonTextViewClick();
                Bundle bundle = new Bundle();
                bundle.putString("assetId",assetId);
                navigateTo(PayoutDetailActivity.class,bundle);
            }
        });
    }

    private void bindDetail(HighAccountBean.PeUserAssetListBean assetListBean){
        productNameTv.setText(assetListBean.getProductName());
        assetStateTv.setText(assetListBean.getAssetState());
        // Any currency other than exactly "USD", or none, is shown in yuan with no icon.
        if ("USD".equals(assetListBean.getCurrency())){
            adapterItemPayoutBuyAmountCtv.setRightTextString("$" + VerifyUtils.formatGroupedTwoDecimals(assetListBean.getBuyAmount()));
            // Only the USD branch adds the dollar icon to the left of the amount row.
            adapterItemPayoutBuyAmountCtv.setLeftDrawableLeft(getResources().getDrawable(R.mipmap.usd_icon));
        } else {
            adapterItemPayoutBuyAmountCtv.setRightTextString("￥" + VerifyUtils.formatGroupedTwoDecimals(assetListBean.getBuyAmount()));
        }
        // The buy date, day count and start date are shown as the strings the bean holds, with no
        // formatting.
        adapterItemPayoutBuyDateCtv.setRightTextString(assetListBean.getBuyDate());
        adapterItemPayoutDayCtv.setRightTextString(assetListBean.getDay());
        adapterItemPayoutBeginDateCtv.setRightTextString(assetListBean.getBeginDate());
    }
}
