/*
 * Camera screen that scans QR codes for a PC payment. The camera starts and stops with onStart and
 * onStop, and the scanner reports back through the Delegate callbacks. A result with an http or
 * https scheme opens in a viewer. A result of the form "<id>#PAY" is sent to the server together
 * with the amount and order data from the launching bundle, and on success the app moves to
 * ScanQrCodeSuccessActivity. Other results offer to copy the text to the clipboard.
 */
package com.fenvator.bank.view.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.widget.CustomAlertDialog;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描二维码界面
 */
public class ScanQrCodeActivity extends BaseAppActivity
        implements QRCodeView.Delegate {
    @BindView(R.id.zxing_view)
    QRCodeView mQRCodeView;

    /**
     * Set from the launching bundle; chargeOrBuy equal to "buy" means the payment is tied to
     * investmentOrderId, and any other value sends an empty order id.
     */
    private String investmentMoney,chargeOrBuy,investmentOrderId;
    private ClipboardManager clipboardManager;
    /**
     * Filled only when the user confirms a copy.
     */
    private ClipData clipData;

    @Override
    protected void handleExtras(Bundle bundle) {
        chargeOrBuy = bundle.getString("chargeOrBuy");
        // Read here as a string under the same key that PaySuccessActivity reads as a double.
        investmentMoney = bundle.getString("investmentMoey");
        investmentOrderId = bundle.getString("investmentOrderId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qr_code;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("扫描二维码");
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
        // Without the delegate, scan results and camera errors would not reach this activity.
        mQRCodeView.setDelegate(this);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The camera is opened each time the screen becomes visible and released in onStop, so it
        // is not held while another screen is in front.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the scanner view release its own resources before the activity is torn down.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds to signal that a code was read.
        vibrator.vibrate(200);
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Spotting is restarted right away so that the URL and copy branches keep scanning; the
        // PAY branch stops it again below.
        mQRCodeView.startSpot();

        if (result.contains("http")){
            Uri content_url = Uri.parse(result.trim());
            String scheme = content_url.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                showCopyDialog(result);
            }
        }else {
            // payment codes have the form "<id>#PAY"
            String[] temp = result.split("#");
            // split drops trailing empty strings, so "A1#PAY#" yields ["A1","PAY"] and is
            // accepted, while "A1#PAY#X" gives three parts and goes to the copy dialog.
            if (temp.length!=2){
                showCopyDialog(result);
            }else {
                // A two-part result whose second part is not exactly "PAY" is ignored, with no
                // dialog, and scanning continues.
                if (temp[1].equals("PAY")){
                    Map<String,Object>  map = new HashMap<>();
                    map.put("amount",investmentMoney);
                    map.put("id",temp[0]);
                    // Purchases send the order id with investmentChecked true; top-ups send an
                    // empty id and false.
                    if ("buy".equals(chargeOrBuy)){
                        map.put("investmentOrderId",investmentOrderId);
                        map.put("investmentChecked",true);
                    }else {
                        map.put("investmentOrderId","");
                        map.put("investmentChecked",false);
                    }
                    // Spotting resumes only if the payment fails, so the same code is not paid twice.
                    mQRCodeView.stopSpot();
                    submitPayment(map);
                }
            }

        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        showToast("打开相机出错！");
    }

    /**
     * Posts the payment map while loadingDialog is shown. On failure, spotting is restarted so the
     * user can scan again.
     */
    private void submitPayment(Map<String,Object> map){
        RxHttpUtils.createApi(ApiServer.class).payInvestmentByPc(map)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<BaseResponse>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        mQRCodeView.startSpot();
                    }

                    @Override
                    protected void onSuccess(BaseResponse bean) {
                        Bundle bundle = new Bundle();
                        bundle.putString("chargeOrBuy",chargeOrBuy);
                        // Only chargeOrBuy is forwarded, and the success screen uses it to choose
                        // its labels.
                        navigateTo(ScanQrCodeSuccessActivity.class,bundle);
                    }
                });
    }

    /**
     * Pressing OK copies the full scanned text; Cancel just dismisses the dialog.
     */
    private void showCopyDialog(final String copyToBoard){
        new CustomAlertDialog.Builder(this)
                .setTitle("提示").setMessage("是否复制?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copyToClipboard(copyToBoard);
                    }
                })
                .setNegativeButton("取消", null).create().show();
    }

    public void copyToClipboard(String text) {
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipData = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clipData);
        showToast("已复制到剪切板");
    }
}
