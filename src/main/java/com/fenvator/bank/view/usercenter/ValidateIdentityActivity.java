/*
 * Collects a real name and ID card number, rejects the tap when either is blank, and posts both to
 * the identity check through ApiServer. On a positive result it opens ReSetTradePsdActivity,
 * carrying the two values under the keys name and idCard. The generated ViewBinding class wires
 * the click handler. The request's Disposable is handed to the base activity through
 * addDisposable.
 */
package com.fenvator.bank.view.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ValidateIdentityActivity extends BaseAppActivity {
    @BindView(R.id.input_real_name_et)
    EditText inputRealNameEt;
    @BindView(R.id.input_id_card_et)
    EditText inputIdCardEt;
    @BindView(R.id.error_msg_tip_tv)
    TextView errorMsgTipTv;
    @BindView(R.id.next_btn)
    Button nextBtn;

    //真实姓名
    private String realName;
    //身份证号
    private String idCard;

    @Override
    protected void handleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_validate_inentity;
    }

    @Override
    public void setupTopBar() {

    }


    @OnClick(R.id.next_btn)
    public void onViewClicked() {
        // Both values are trimmed, so input made only of spaces counts as empty and is rejected by
        // the check below.
        realName = inputRealNameEt.getText().toString().trim();
        idCard = inputIdCardEt.getText().toString().trim();
        if (!TextUtils.isNotEmpty(realName) || !TextUtils.isNotEmpty(idCard)) {
            showToast("请输入姓名和身份证号码");
            return;
        }

        verifyIdentity(realName, idCard);
    }

    private void verifyIdentity(String realName, String idCard) {
        // The server expects the keys name and idCardNo, while the next screen receives idCard
        // instead.
        Map<String, String> param = new HashMap<>();
        param.put("name",realName);
        param.put("idCardNo",idCard);

        RxHttpUtils.createApi(ApiServer.class)
                .verifyIdentity(param)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>(){
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        // Only a response whose isResult is true moves on; any other response
                        // leaves the user on this screen with no message.
                        if(baseResponse.isResult()){
                            Bundle bundle = new Bundle();
                            // realName and idCard here are the method parameters captured by the
                            // anonymous observer, and they hold the same trimmed text as the
                            // fields.
                            bundle.putString("name",realName);
                            bundle.putString("idCard",idCard);
                            navigateTo(ReSetTradePsdActivity.class,bundle);
                        }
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

    }
}
