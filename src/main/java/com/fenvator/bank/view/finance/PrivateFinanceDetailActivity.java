/*
 * Shows the details of one private fund product, loaded by the product id passed in the intent,
 * and lets the user ask for a consultation. onCreate binds the views and hides the top section. It
 * then sizes a status-bar strip, reads the id and starts fetchProductDetail. On success,
 * bindProductDetail fills the header figures, the term, the info rows, the HTML texts and the web
 * view, then reveals the top section. The consultation button first reloads the user-center data.
 * If that reports a planner, a dialog offers to dial the planner. Otherwise a form collects a name
 * and phone number and submits them with the product id and name that bindProductDetail saved.
 */
package com.fenvator.bank.view.finance;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.bean.PrivateProductDetailBean;
import com.fenvator.bank.bean.UserCenterInfoBean;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.widget.FinancialAdvisorDialog;
import com.fenvator.bank.widget.LoadingDialog;
import com.fenvator.bank.widget.ToConsultationDialog;
import com.fenvator.base.permission.BasePermissionActivity;
import com.fenvator.base.utils.StatusBarUtil;
import com.fenvator.base.widget.TopBar;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PrivateFinanceDetailActivity extends BasePermissionActivity {

    @BindView(R.id.topBar)
    TopBar topBar;

    @BindView(R.id.tv_pdt_name)
    TextView tvPdtName;

    @BindView(R.id.tv_surplus_money)
    TextView tvSurplusMoney;

    @BindView(R.id.tv_residue_limit)
    TextView tvResidueLimit;

    @BindView(R.id.tv_deadline_unit)
    TextView tvDeadlineUnit;

    @BindView(R.id.tv_deadline)
    TextView tvDeadline;

    @BindView(R.id.tv_start_money)
    TextView tvStartMoney;

    @BindView(R.id.tv_minimum_buy_money)
    TextView tvMinimumBuyMoney;

    @BindView(R.id.tx_home)
    TextView txHome;

    @BindView(R.id.privatefinance_tv_comment)
    TextView privatefinanceTvComment;

    @BindView(R.id.privatefinance_tv_name)
    CommonTextView privatefinanceTvName;

    @BindView(R.id.privatefinance_tv_content_info)
    CommonTextView privatefinanceTvContentInfo;

    @BindView(R.id.privatefinance_tv_term)
    CommonTextView privatefinanceTvTerm;

    @BindView(R.id.privatefinance_tv_start_money)
    CommonTextView privatefinanceTvStartMoney;

    @BindView(R.id.privatefinance_tv_product_scale)
    CommonTextView privatefinanceTvProductScale;

    @BindView(R.id.privatefinance_btn_consultation)
    Button privatefinanceBtnConsultation;

    @BindView(R.id.web_view)
    WebView mWebView;

    @BindView(R.id.tv_project_overview_info)
    TextView mTvProjectOverviewInfo;

    @BindView(R.id.tv_finance_money)
    TextView mTvFinanceMoney;

    @BindView(R.id.layout_finance_webView)
    RelativeLayout mLayoutFinanceWebView;

    @BindView(R.id.statusBarHeight)
    LinearLayout statusBarHeight;

    @BindView(R.id.layout_private_finance_top)
    LinearLayout mLayoutPrivateFinance_top;

    /**
     * Only the user-center request started by the consultation button stores its subscription
     * here, and each click overwrites it. The other two requests leave their doOnSubscribe empty.
     */
    private Disposable disposable;

    /**
     * detailProductId and detailProductName stay null until bindProductDetail runs, and they are
     * what the consultation form sends.
     */
    private String productId, detailProductId, detailProductName;

    /**
     * This dialog is passed both to switchSchedulers and to the observer for the product and
     * user-center requests. The consultation submit request does not use it.
     */
    public LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_finance);
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        // The top section stays hidden until a product has been bound, so an empty header is never
        // shown while loading or after a failure.
        mLayoutPrivateFinance_top.setVisibility(View.GONE);
        initStatusBar();
        readIntentExtras();
        initTopBar();
        loadData();

    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The strip is sized to the status bar height so content does not sit under the status
            // bar, which is made transparent further on.
            statusBarHeight.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(this);
            statusBarHeight.setBackgroundColor(getResources().getColor(R.color.c152838));
            setTransparentStatusBar();
        }
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // productId stays null if the intent carries no extras or no such key.
            productId = extras.getString("productId");
        }
    }

    private void initTopBar() {
        topBar.setTitle("私募详情");
        topBar.setLeftIcon(R.mipmap.img_left_back);
        topBar.setBackgroundColor(getResources().getColor(R.color.c152838));
    }

    public void loadData() {
        fetchProductDetail();
    }


    @OnClick({R.id.privatefinance_btn_consultation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.privatefinance_btn_consultation:
                requestConsultation();
                break;
        }
    }

    /**
     * The user data is fetched fresh on every click. Its planner flag decides which dialog opens,
     * and nothing happens if the request fails.
     */
    private void requestConsultation() {
        RxHttpUtils.createApi(ApiServer.class).getUserCenterData().compose(Transformer.switchSchedulers(loadingDialog)).subscribe(new CommonObserver<UserCenterInfoBean>(loadingDialog) {
            @Override
            protected void doOnSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            protected void doOnError(String errorMsg) {

            }

            @Override
            protected void onSuccess(UserCenterInfoBean bean) {
                App.setUserCenterInfo(bean);
                // The bean is stored globally first and then read back through the getter, so the
                // decision uses the value just saved.
                if (App.getUserCenterInfo().isPePlannerHased()) {
                    showFinancialAdvisorDialog();
                } else {
                    showConsultationDialog();
                }
            }
        });
    }

    private void showConsultationDialog() {
        ToConsultationDialog consultationDialog = new ToConsultationDialog(this, R.style.mDialog);
        consultationDialog.setCanceledOnTouchOutside(false);
        consultationDialog.setListener(new ToConsultationDialog.ConsultationDialogListener() {
            @Override
            public void onConsultationRequested(String name, String phone) {
                // The number is checked before any request is made. An invalid one only shows a
                // toast and leaves the form open so it can be corrected.
                if (!VerifyUtils.isPhoneNumber(phone)) {
                    Toast.makeText(PrivateFinanceDetailActivity.this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("userMobile", phone);
                    params.put("userName", name);
                    // These come from the last product bound, not from productId taken from the
                    // intent.
                    params.put("peProductId", detailProductId);
                    params.put("peProductName", detailProductName);
                    // The dialog is passed along so it is closed only once the server accepts the
                    // request. On an error it stays open and no message is shown.
                    submitConsultation(consultationDialog, params);
                }
            }
        });
        consultationDialog.show();
    }

    /**
     * 提交咨询
     */
    private void submitConsultation(ToConsultationDialog consultationDialog, Map<String, String> params) {
        RxHttpUtils.createApi(ApiServer.class).submitPeConsultation(params).compose(Transformer.switchSchedulers()).subscribe(new CommonObserver<BaseResponse>() {
            @Override
            protected void doOnSubscribe(Disposable d) {

            }

            @Override
            protected void doOnError(String errorMsg) {

            }

            @Override
            protected void onSuccess(BaseResponse bean) {
                Toast.makeText(PrivateFinanceDetailActivity.this, "申请提交成功，客服会马上联系您", Toast.LENGTH_LONG).show();
                consultationDialog.dismiss();
            }
        });
    }

    private void showFinancialAdvisorDialog() {
        FinancialAdvisorDialog financialAdvisorDialog = new FinancialAdvisorDialog(this, R.style.mDialog);
        financialAdvisorDialog.setCanceledOnTouchOutside(false);
        financialAdvisorDialog.setListener(new FinancialAdvisorDialog.FinancialAdvisorListener() {
            @Override
            public void onCall(String phone) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
                financialAdvisorDialog.dismiss();
            }
        });
        financialAdvisorDialog.show();
    }



    private void fetchProductDetail() {
        RxHttpUtils.createApi(ApiServer.class).getPrivateProductDetail(productId).compose(Transformer.switchSchedulers(loadingDialog)).subscribe(new CommonObserver<PrivateProductDetailBean>(loadingDialog) {
            @Override
            protected void doOnSubscribe(Disposable disposable) {

            }

            @Override
            protected void doOnError(String errorMsg) {
                // The loading dialog is closed on both paths, so a failed request does not leave
                // it on screen.
                loadingDialog.dismiss();
            }

            @Override
            protected void onSuccess(PrivateProductDetailBean bean) {
                loadingDialog.dismiss();
                bindProductDetail(bean);
            }
        });
    }

    private void bindProductDetail(PrivateProductDetailBean bean) {
        mLayoutPrivateFinance_top.setVisibility(View.VISIBLE);
        detailProductId = bean.getProductId();
        detailProductName = bean.getProductName();
        double startAmount = bean.getStartAmount();

        String currency = bean.getCurrency();

        double currentAmount = bean.getCurrentAmount();
        // The header shows amounts in units of 10,000. At or above 10,000, the cast applies to
        // currentAmount before the integer division, so fractions are dropped: 99,999.9 becomes
        // 99,999 / 10,000 = 9. Below 10,000, the quotient goes through ToolsUtil.toScale2: 5,000
        // gives 0.5 before that call.
        if (currentAmount >= 10000) {
            int wan = (int) currentAmount / 10000;
            tvResidueLimit.setText(wan + "");
        } else {
            BigDecimal bigDecimal = ToolsUtil.toScale2(currentAmount / 10000);
            tvResidueLimit.setText(bigDecimal + "");
        }
        // Same conversion as above, applied to the minimum purchase amount.
        if (startAmount >= 10000) {
            int wan = (int) startAmount / 10000;
            tvMinimumBuyMoney.setText(wan + "");
        } else {
            BigDecimal bigDecimal = ToolsUtil.toScale2(startAmount / 10000);
            tvMinimumBuyMoney.setText(bigDecimal + "");
        }
        String productTermDetail = bean.getProductTermDetail();
        // Suffixes are checked in the order 天, 月, 年, and the first match is removed and shown as
        // the unit. For example, "12月" shows 12 with the unit 月. A term without any of them is
        // shown whole and the unit view is hidden.
        if (productTermDetail.contains("天")) {
            String replace = productTermDetail.replace("天", "");
            mTvFinanceMoney.setText("天");
            tvDeadline.setText(replace);
        } else if (productTermDetail.contains("月")) {
            String replace = productTermDetail.replace("月", "");
            mTvFinanceMoney.setText("月");
            tvDeadline.setText(replace);
        } else if (productTermDetail.contains("年")) {
            String replace = productTermDetail.replace("年", "");
            mTvFinanceMoney.setText("年");
            tvDeadline.setText(replace);
        } else {
            tvDeadline.setText(productTermDetail);
            mTvFinanceMoney.setVisibility(View.GONE);
        }
        tvPdtName.setText(bean.getProductName());


        privatefinanceTvName.setCenterTextString(bean.getProductManager());
        privatefinanceTvContentInfo.setCenterTextString(bean.getProductSeries());
        privatefinanceTvTerm.setCenterTextString(bean.getProductTermDetail());
        // Unlike the header, this row always truncates to whole units of 10,000: 1,500,000 gives
        // 150, and 5,000 gives 0.
        int startMoney = (int) (bean.getStartAmount() / 10000);
        // Only the exact currency text 美元 gets a dollar sign. Any other value, including null,
        // gets the yuan sign, because equals is called on the literal.
        if ("美元".equals(currency)){
            privatefinanceTvStartMoney.setCenterTextString("$"+startMoney + "万元");
        }else {
            privatefinanceTvStartMoney.setCenterTextString("￥"+startMoney + "万元");
        }

        int productScale = (int) (bean.getProductScale() / 10000);
        if ("美元".equals(currency)){
            privatefinanceTvProductScale.setCenterTextString("$"+productScale + "万元");
        }else {
            privatefinanceTvProductScale.setCenterTextString("￥"+productScale + "万元");
        }
        // Html.fromHtml turns the comment's HTML tags into styled text rather than showing them
        // literally.
        privatefinanceTvComment.setText(Html.fromHtml(bean.getProductComment()));
        // 项目概况
        String productContent = bean.getProductContent();
        // When the overview text is empty, its view is hidden rather than left blank.
        if (!TextUtils.isEmpty(productContent)) {
            mTvProjectOverviewInfo.setText(Html.fromHtml(productContent));
        } else {
            mTvProjectOverviewInfo.setVisibility(View.GONE);
        }


        // Zoom and a smaller text size are set before the content is loaded, so they apply to the
        // first render.
        WebSettings ws = mWebView.getSettings();
        ws.setSupportZoom(true);
        ws.setTextSize(WebSettings.TextSize.SMALLER);
        // 投资优势
        String productAdvantage = bean.getProductAdvantage().replace("<br />", "").replace("<br />", "");
        if (!TextUtils.isEmpty(productAdvantage)) {
            // The HTML string is loaded directly as UTF-8 with no base URL. An empty string hides
            // the whole web view container instead.
            mWebView.loadDataWithBaseURL(null, productAdvantage, "text/html", "utf-8", null);
        } else {
            mLayoutFinanceWebView.setVisibility(View.GONE);
        }

    }

    /**
     * Only from Lollipop onward, this clears the translucent flags, lays the content out behind
     * the status bar and makes the bar transparent, so the sized strip shows through. On KitKat
     * alone, initStatusBar sizes the strip but the window flags are not changed.
     */
    public void setTransparentStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(//清除透明状态栏
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE//Activity全屏显示，但状态栏不会被隐藏覆盖，状态栏依然可见，Activity
                            // 顶端布局部分会被状态遮住。
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//添加状态栏背景色
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the user-center request is cancelled here, because it is the only subscription
        // stored in the disposable field.
        if (disposable != null) disposable.dispose();
    }
}
