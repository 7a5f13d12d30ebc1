/*
 * Screen that shows the bank details a user needs for an offline transfer. bindViews chooses a
 * request based on chargeOrBuy: "buy" submits a payment tied to the investment order, "pending"
 * fetches the details of an existing order, and anything else submits a plain top-up. Both
 * requests fill the same five text views and reveal the top layout on success. A button saves a
 * screenshot of the window after storage permissions are granted. Done and the back key post a
 * refresh event and return to the main screen.
 */
package com.fenvator.bank.view.pay;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.TransactionMoneyBean;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.base.permission.PermissionListener;
import com.fenvator.base.widget.TopBar;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 请转账提示页面
 */
public class TransferMoneyTipActivity extends BaseAppActivity {
    @BindView(R.id.accountName)
    TextView accountName;
    @BindView(R.id.bank_name)
    TextView bankName;
    @BindView(R.id.branch_bank_name)
    TextView branchBankName;
    @BindView(R.id.bank_code_tv)
    TextView bankCodeTv;
    @BindView(R.id.money_code_tv)
    TextView moneyCodeTv;
    @BindView(R.id.screen_shot_btn)
    Button screenShotBtn;
    @BindView(R.id.layout_top_trans)
    LinearLayout mlayoutTopTrans;

    /**
     * All four are read from the launching bundle; title becomes the top-bar title.
     */
    private String chargeOrBuy, title,investmentMoney,investmentOrderId;

    @Override
    protected void handleExtras(Bundle bundle) {
        chargeOrBuy = bundle.getString("chargeOrBuy");
        title = bundle.getString("title");
        investmentMoney = bundle.getString("investmentMoey");
        investmentOrderId = bundle.getString("investmentOrderId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_money_tip;
    }

    @Override
    public void setupTopBar() {
        // The left item is hidden, so Done and the back key are the only exits from this screen.
        topBar.setLeftVisible(false).setTitle(title).setRightText("完成").setRightVisible(true).setTopBarRightClickListener(new TopBar.OnTopBarRightClickListener() {
            @Override
            public void onRightClick() {
                returnToMain();
            }
        });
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
        // The amount is put into the map before the branch is chosen, but the "pending" branch
        // sends only the order id. For example, chargeOrBuy "buy" sends amount, investmentOrderId
        // and investmentChecked true, and null sends amount, an empty order id and false.
        Map<String,Object> map = new HashMap<>();
        map.put("amount",investmentMoney);
        if ("buy".equals(chargeOrBuy)){
            map.put("investmentOrderId",investmentOrderId);
            map.put("investmentChecked",true);
            fetchTransferInfo(map);
        }else if ("pending".equals(chargeOrBuy)){
            fetchTransferInfoByOrderId(investmentOrderId);
        }else {
            map.put("investmentChecked",false);
            map.put("investmentOrderId","");
            fetchTransferInfo(map);
        }
    }

    /**
     * Saving to external storage needs both storage permissions. If either is denied, the user is
     * told to grant them in settings and no file is written.
     */
    @OnClick(R.id.screen_shot_btn)
    public void onViewClicked() {
        requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        captureScreen();
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        showToast("请到设置页面对应用授权");
                    }
                });
    }

    /**
     * Draws the whole window, including the top bar, from the decor view's drawing cache. If no
     * bitmap is available, it returns without any message.
     */
    private void captureScreen() {
        View cv = getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();

        if (bmp == null) {
            return;
        }

        FileOutputStream fos;
        try {
            // The file name is fixed, so each save overwrites the previous screenshot.
            String filePath = Environment.getExternalStorageDirectory().getPath()+ File.separator + "screenshot.png";
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            showToast("截图已保存本地图库");
        } catch (Exception e) {
            showToast(e.getMessage());
        }

    }

    /**
     * Posts a RefreshAssetsEvent, then reuses an existing MainActivity with home_page_open set to
     * 2 and finishes this screen.
     */
    private void returnToMain() {
        EventBus.getDefault().post(new RefreshAssetsEvent());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("home_page_open", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Back goes to the main screen like Done; false is returned for every key, so the event is not
     * reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToMain();
        }
        return false;
    }

    /**
     * Sends the map to the server. The result is shown in the same way as in
     * fetchTransferInfoByOrderId, and the top layout stays hidden until a response succeeds.
     */
    private void fetchTransferInfo(Map<String,Object> map){
        RxHttpUtils.createApi(ApiServer.class).submitOfflinePayment(map)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<TransactionMoneyBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(TransactionMoneyBean bean) {
                        // The layout is revealed only after the data arrives, so empty fields are
                        // never shown.
                        mlayoutTopTrans.setVisibility(View.VISIBLE);
                        accountName.setText(bean.getMchntName());
                        bankName.setText(bean.getFyBank());
                        branchBankName.setText(bean.getFyBankBranch());
                        bankCodeTv.setText(bean.getFyAccNo());
                        moneyCodeTv.setText(bean.getRechargeCode());
                    }
                });
    }

    /**
     * Looks up the transfer details of an existing order, which is the path used when chargeOrBuy
     * is "pending".
     */
    private void fetchTransferInfoByOrderId(String orderId){
        RxHttpUtils.createApi(ApiServer.class).getOfflinePayment(orderId)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<TransactionMoneyBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(TransactionMoneyBean bean) {
                        mlayoutTopTrans.setVisibility(View.VISIBLE);
                        accountName.setText(bean.getMchntName());
                        bankName.setText(bean.getFyBank());
                        branchBankName.setText(bean.getFyBankBranch());
                        bankCodeTv.setText(bean.getFyAccNo());
                        moneyCodeTv.setText(bean.getRechargeCode());
                    }
                });
    }
}
