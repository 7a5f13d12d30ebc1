/*
 * Shows the detail of one asset entry. handleExtras reads dqUserId and a title flag from the
 * launch bundle. bindViews labels the return row, wires the agreement row to a web page and calls
 * loadDetail, which fetches the detail while a loading dialog is shown. showDetail fills the
 * header and rows and copies the bonus rates and amounts into fields. showPopWindow later reads
 * those fields to list the return breakdown when the expected-return text is tapped. When
 * loadDetail returns early, the top detail layout is never made visible by this class.
 */
package com.fenvator.bank.view.assets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.DqAssetsDetailBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.MathUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

public class AssetsDetailActivity extends BaseAppActivity {
    @BindView(R.id.assets_tx_name)
    TextView mAssetsTxName;
    @BindView(R.id.reg_account_balance)
    TextView mRegAccountBalance;
    @BindView(R.id.line_view)
    View mLineView;
    @BindView(R.id.reg_expected_return)
    TextView mRegExpectedReturn;
    @BindView(R.id.annualized_rate_of_return)
    CommonTextView mAnnualizedRateOfReturn;
    @BindView(R.id.adapter_item_payout_buyDate_ctv)
    CommonTextView mAdapterItemPayoutBuyDateCtv;
    @BindView(R.id.adapter_item_payout_day_ctv)
    CommonTextView mAdapterItemPayoutDayCtv;
    @BindView(R.id.adapter_item_payout_beginDate_ctv)
    CommonTextView mAdapterItemPayoutBeginDateCtv;
    @BindView(R.id.adapter_item_payout_agreement_ctv)
    CommonTextView mAdapterItemPayoutAgreementCtv;
    @BindView(R.id.detail_tv_name)
    TextView mDetailName;
    @BindView(R.id.layout_assets_top_detail)
    LinearLayout mLayoutAssetsTopDetail;

    private String title;
    private String dqUserId;
    private String totalAccount;
    /**
     * Bonus rates from the response. Each non-zero rate adds its own term to the rate text and its
     * own line to the popup.
     */
    private double actRate;
    private double vipRate;
    /**
     * Return amounts shown only in the popup, each formatted through
     * VerifyUtils.formatTwoDecimals.
     */
    private double basicAmount;
    private double actAmount;
    private double vipAmount;

    @Override
    protected void handleExtras(Bundle bundle) {
        // Bundle.getString returns null for a missing key.
        title = bundle.getString("title");
        dqUserId = bundle.getString("dqUserId");
        totalAccount = bundle.getString("totalAccount");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regular_assets_detail;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("资产详情").setLeftVisible(true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void bindViews(Context context) {
        // Only the exact title "history", which HistoricalAssetsActivity passes, labels the amount
        // as cumulative return (累计收益). Any other or missing title shows expected return (预期收益).
        if ("history".equals(title)) {
            mDetailName.setText("累计收益");
        } else {
            mDetailName.setText("预期收益");
        }
        mAdapterItemPayoutAgreementCtv.setOnCommonTextViewClickListener(new CommonTextView.OnCommonTextViewClickListener() {
            @Override
            public void onCommonTextViewClick() {
                super.onCommonTextViewClick();
                Bundle bundle = new Bundle();
                // The agreement page receives dqUserId as its only query parameter.
                bundle.putString("url", UrlConstant.contractTransferUrl + "?dqUserId=" + dqUserId);
                bundle.putString("title", "noShow");
                navigateTo(WebViewActivity.class, bundle);
            }
        });

        loadDetail();
    }


    private void loadDetail() {
        if (TextUtils.isEmpty(dqUserId)) {
            return;
        }
        RxHttpUtils.createApi(ApiServer.class)
                .getDqAssetDetail(dqUserId)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<DqAssetsDetailBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String msg) {
                    }

                    @Override
                    protected void onSuccess(DqAssetsDetailBean bean) {
                        showDetail(bean);
                    }
                });
    }


    private void showDetail(DqAssetsDetailBean bean) {
        mLayoutAssetsTopDetail.setVisibility(View.VISIBLE);
        actRate = bean.getActRate();
        vipRate = bean.getVipRate();
        basicAmount = bean.getBasicAmount();
        actAmount = bean.getActAmount();
        vipAmount = bean.getVipAmount();
        // The expected-return text becomes tappable, with an indicator icon drawn on its right,
        // only when at least one bonus rate is non-zero. When both rates are zero, no popup can be
        // opened.
        if (actRate != 0 || vipRate != 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.img_expected_return);
            mRegExpectedReturn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mRegExpectedReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopWindow(mRegExpectedReturn);
                }
            });
        }
        mAssetsTxName.setText(bean.getProductName());
        mRegAccountBalance.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(bean.getBuyAmount()));
        mRegExpectedReturn.setText("￥" + VerifyUtils.formatGroupedTwoDecimals(bean.getExpectedAmount()));
        // Rates are scaled by 100 and shown with a % sign, and bonus terms are joined with "+".
        // For example, a basic rate of 4.5 and an activity rate of 0.5 after scaling, with a zero
        // VIP rate, give "4.5%+0.5%".
        double basicRate = MathUtils.multiply2(bean.getBasicRate(), 100);
        StringBuffer buffer = new StringBuffer();
        buffer.append(basicRate + "%");
        if (actRate != 0) {
            buffer.append("+" + MathUtils.multiply2(actRate, 100) + "%");
        }
        if (vipRate != 0) {
            buffer.append("+" + MathUtils.multiply2(vipRate, 100) + "%");
        }
        mAnnualizedRateOfReturn.setRightTextString(buffer.toString());
        mAdapterItemPayoutBuyDateCtv.setRightTextString(bean.getBuyDate() + "");
        // The term is shown as the day count followed by 天 (days).
        mAdapterItemPayoutDayCtv.setRightTextString(bean.getDay() + "天");
        mAdapterItemPayoutBeginDateCtv.setRightTextString(bean.getEndDate() + "");
        mAdapterItemPayoutBeginDateCtv.setRightTextString(bean.getEndDate() + "");
    }

    private void showPopWindow(View view) {
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the PopupWindow's wrap_content size is used instead.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        TextView popTextView = (TextView) contentView.findViewById(R.id.pop_window_tv);
        StringBuffer buffer = new StringBuffer();
        // The basic expected return is always the first line. The activity and VIP lines follow
        // only for non-zero rates, matching the terms in the rate text.
        buffer.append("预期基本收益：" + VerifyUtils.formatTwoDecimals(basicAmount));
        if (actRate != 0) {
            buffer.append("\n预期活动收益：" + VerifyUtils.formatTwoDecimals(actAmount));
        }
        if (vipRate != 0) {
            buffer.append("\n预期VIP优惠码收益：" + VerifyUtils.formatTwoDecimals(vipAmount));
        }
        popTextView.setText(buffer.toString());
        // The final true makes the popup focusable while it is shown.
        PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false consumes nothing, so every touch goes through the popup's normal
                // handling.
                return false;

            }
        });
        // The popup is anchored just below the tapped expected-return text.
        popupWindow.showAsDropDown(view);
    }
}
