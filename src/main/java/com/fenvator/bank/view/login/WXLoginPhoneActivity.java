/*
 * Collects a phone number after a third-party login and routes the user by whether that number
 * already has an account. The text watcher enables the login button only at a 13-character input.
 * The click handler strips spaces, requires 11 characters that pass VerifyUtils, and asks the
 * server whether the account exists. The result opens LoginPasswordActivity for existing accounts
 * or SetLoginPasswordActivity otherwise, with the number passed as "mobile". The agreement link
 * opens the registration contract in a web view.
 */
package com.fenvator.bank.view.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseLoginActivity;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.PhoneEditView;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

public class WXLoginPhoneActivity extends BaseLoginActivity {

    @BindView(R.id.phone_num_input_et)
    PhoneEditView phoneNumInputEt;
    @BindView(R.id.phone_num_des_tip_tv)
    TextView phoneNumDesTipTv;
    @BindView(R.id.login_btn)
    LoadingButton loginBtn;

    /**
     * Space-free number captured at click time; navigateAfterCheck reads it, so it must be set
     * before the check starts.
     */
    private String phoneNum;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void handleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_login_phone;
    }

    @Override
    public void setupTopBar() {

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
        // The only view setup here is the input watcher; the button's starting state comes from
        // the layout.
        watchPhoneInput();
    }

    /**
     * 验证手机号码
     */
    private void watchPhoneInput() {
        phoneNumInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The hint label appears while text is present and becomes invisible, but keeps
                // its space, when the field is cleared.
                if (editable.length() > 0) {
                    phoneNumDesTipTv.setVisibility(View.VISIBLE);
                } else {
                    phoneNumDesTipTv.setVisibility(View.INVISIBLE);
                }

                // Length is counted on the raw field text, spaces included, whereas the click
                // handler counts after removing spaces. At 13 characters the keyboard is also
                // dismissed.
                if (editable.length() == 13) {
                    loginBtn.setEnabled(true);
                    loginBtn.setBackgroundResource(R.drawable.shape_button_rect_orange_bg);
                    hideKeyboard(loginBtn);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.shape_button_rect_gray_bg);
                    loginBtn.setEnabled(false);
                }



            }
        });
    }

    @OnClick({R.id.login_btn, R.id.user_agreement_tv, R.id.login_des_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.login_btn:
                // Spaces are removed so that, for example, input that is 13 characters long with
                // two spaces becomes an 11-character number.
                phoneNum = phoneNumInputEt.getText().toString().trim().replace(" ", "");

                // The length check runs before the pattern check, and a failure shows a toast
                // without sending any request.
                if (phoneNum.length() == 11 && VerifyUtils.isPhoneNumber(phoneNum)) {
                    hideKeyboard(loginBtn);
                    loginBtn.startLoading();
                    checkPhoneRegistered(phoneNum);
                } else {
                    showToast("手机号码格式不对");
                }

                break;
            case R.id.user_agreement_tv:
                // The "noShow" title is passed along to WebViewActivity with the contract URL.
                Bundle bundle = new Bundle();
                bundle.putString("url", UrlConstant.contractRegUrl);
                bundle.putString("title", "noShow");
                navigateTo(WebViewActivity.class, bundle);
                break;
        }
    }

    /**
     * 判断手机号码是否存在
     */
    private void checkPhoneRegistered(String phoneNum) {
        // The loading state ends on both error and success. On error, no navigation happens and
        // the user stays on this screen.
        RxHttpUtils
                .createApi(ApiServer.class)
                .checkAccountByMobile(phoneNum)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {
                        loginBtn.stopLoading();
                    }

                    @Override
                    protected void onSuccess(BaseResponse response) {
                        // isExist on the response decides the route; navigation is started before
                        // the loading state is cleared.
                        navigateAfterCheck(response.isExist());
                        loginBtn.stopLoading();
                    }
                });
    }


    /**
     * 跳转，若是未注册则注册，否则登录
     */
    private void navigateAfterCheck(boolean isRegistered) {

        // Both target screens receive the number under the same "mobile" key that
        // VerificationLoginActivity reads.
        Bundle bundle = new Bundle();
        bundle.putString("mobile", phoneNum);

        if (isRegistered) {
            //登录
            navigateTo(LoginPasswordActivity.class, bundle);
        } else {
            //注册
            navigateTo(SetLoginPasswordActivity.class, bundle);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
