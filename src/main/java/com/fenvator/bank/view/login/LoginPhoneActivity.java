/*
 * First login step. The user types a mobile number; the login button checks it locally, then asks
 * `ApiServer.checkAccountByMobile` whether an account exists, and opens `LoginPasswordActivity`
 * for an existing account or `SetLoginPasswordActivity` otherwise. The WeChat icon starts a
 * request through `WXShareAction`. Its code returns as a broadcast with action
 * "com.fenvator.bank.callbackReceiver", which the receiver registered in `onCreate` and removed in
 * `onDestroy` turns into `loginByWechatCode`. When that login returns no result, the response's
 * `openToken` goes into `App.openToken`, which later switches `LoginPasswordActivity` to linking
 * mode. The reset_psd extra decides whether leaving goes back to `MainActivity` or just finishes.
 */
package com.fenvator.bank.view.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvolio.duorouandroid.wxapi.WXShareAction;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseLoginActivity;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.utils.VerifyUtils;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.bank.widget.PhoneEditView;
import com.fenvator.base.widget.TopBar;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录认证
 */
public class LoginPhoneActivity extends BaseLoginActivity {

    @BindView(R.id.phone_num_input_et)
    PhoneEditView phoneNumInputEt;
    @BindView(R.id.phone_num_des_tip_tv)
    TextView phoneNumDesTipTv;
    @BindView(R.id.login_btn)
    LoadingButton loginBtn;
    @BindView(R.id.wechat)
    ImageView wechat;

    /**
     * From the reset_psd extra, default false; when true, both the top-bar back icon and the back
     * key go through `returnToMain`.
     */
    private boolean resetPassword;

    /**
     * Set only when the login button is clicked, with spaces removed; `jumpToNextPage` and the
     * WeChat success path both read it.
     */
    private String phoneNumber;

    /**
     * Holds the "code" extra of the WeChat callback broadcast, sent as the "code" parameter.
     */
    private String smsCode;

    private String openToken;

    /**
     * Created by the field initializer so that `onCreate` registers, and `onDestroy` unregisters,
     * the same instance.
     */
    private BroadcastReceiver loginCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.fenvator.bank.callbackReceiver")) {
                smsCode = intent.getStringExtra("code");
                loginByWechatCode();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenvator.bank.callbackReceiver");
        // Registered from `onCreate` to `onDestroy`, not only while visible, so a callback that
        // arrives while another screen covers this one still triggers the login.
        registerReceiver(loginCallbackReceiver, intentFilter);
    }

    @Override
    protected void handleExtras(Bundle bundle) {
        resetPassword = bundle.getBoolean("reset_psd", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    public void setupTopBar() {
        topBar.setLeftIcon(R.mipmap.left_back_x_icon).setTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onLeftClick() {
                if (resetPassword) {
                    returnToMain();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {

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
        initPhoneWatcher();
    }

    /**
     * 手机号输入框监听事件
     */
    private void initPhoneWatcher() {
        phoneNumInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // `INVISIBLE` keeps the tip's space in the layout while the field is empty.
                if (s.length() > 0) {
                    phoneNumDesTipTv.setVisibility(View.VISIBLE);
                } else {
                    phoneNumDesTipTv.setVisibility(View.INVISIBLE);
                }

                // Enabled only at exactly 13 characters. A spaced entry such as "138 0013 8000"
                // has 13, and the click handler strips the spaces to get the 11 digits it checks;
                // any other length disables the button.
                if (s.length() == 13) {
                    loginBtn.setEnabled(true);
                    loginBtn.setBackgroundResource(R.drawable.shape_button_rect_orange_bg);
                    // The keyboard closes as soon as the entry reaches the enabling length.
                    hideKeyboard(loginBtn);
                } else {
                    loginBtn.setBackgroundResource(R.drawable.shape_button_rect_gray_bg);
                    loginBtn.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R.id.login_btn, R.id.user_agreement_tv, R.id.wechat, R.id.login_des_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.login_btn:
                // `replace` removes spaces anywhere in the text, not just at the ends.
                phoneNumber = phoneNumInputEt.getText().toString().trim().replace(" ", "");
                // Both the length and `VerifyUtils.isPhoneNumber` must pass; otherwise a toast
                // appears and the button never enters loading.
                if (phoneNumber.length() == 11 && VerifyUtils.isPhoneNumber(phoneNumber)) {
                    hideKeyboard(loginBtn);
                    loginBtn.startLoading();
                    checkPhoneExist(phoneNumber);
                } else {
                    showToast("手机号码格式不对");
                }
                break;
            case R.id.user_agreement_tv:
                Bundle bundle = new Bundle();
                bundle.putString("url", UrlConstant.contractRegUrl);
                bundle.putString("title", "noShow");
                navigateTo(WebViewActivity.class, bundle);
                break;
            case R.id.wechat:
                // `ToolsUtil.isDoubleClick` adds a second gate on top of the binding's click
                // debounce before a new WeChat request is sent.
                if (!ToolsUtil.isDoubleClick()) {
                    WXShareAction wxShareAction = new WXShareAction(this);
                    wxShareAction.sendLoginRequest();
                }
                break;
        }
    }

    /**
     * 检验手机号是否存在
     */
    private void checkPhoneExist(final String phone) {
        RxHttpUtils.createApi(ApiServer.class)
                .checkAccountByMobile(phone)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String message) {
                        // On failure, only the loading state ends; no message is shown and the
                        // screen stays as it is.
                        loginBtn.stopLoading();
                    }

                    @Override
                    protected void onSuccess(BaseResponse result) {
                        // `isExist` from the response chooses the next screen, and loading stops
                        // once navigation has been requested.
                        jumpToNextPage(result.isExist());
                        loginBtn.stopLoading();
                    }
                });
    }

    /**
     * 跳转到下一个界面
     */
    private void jumpToNextPage(boolean isExist) {
        // Both target screens receive the number under "mobile", the key
        // `LoginPasswordActivity.handleExtras` reads.
        Bundle bundle = new Bundle();
        bundle.putString("mobile", phoneNumber);
        if (isExist) {
            navigateTo(LoginPasswordActivity.class, bundle);
        } else {
            navigateTo(SetLoginPasswordActivity.class, bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same path as the top-bar icon; the method returns false for
            // every key code.
            if (resetPassword) {
                returnToMain();
            } else {
                finish();
            }
        }
        return false;
    }

    private void returnToMain() {
        // The event is posted before `MainActivity` is brought forward, so its subscribers are
        // notified first.
        EventBus.getDefault().post(new RefreshAssetsEvent());
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("home_page_open", 2);
        // `CLEAR_TOP` with `SINGLE_TOP` reuses a running `MainActivity`, closing the activities
        // above it instead of starting a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void loginByWechatCode() {
        Map<String, String> params = new HashMap<>();
        params.put("code", smsCode);
        RxHttpUtils.createApi(ApiServer.class)
                .loginWithWechat(params)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<BaseResponse>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String message) {
                    }

                    @Override
                    protected void onSuccess(BaseResponse result) {
                        // On a true result, user info is fetched with no button to stop, using
                        // whatever `phoneNumber` the last login-button click stored, which may
                        // still be null.
                        if (result.isResult()) {
                            //获取用户信息
                            fetchUserInfo(null, phoneNumber);
                        } else {
                            // Otherwise the "cookie" entry is replaced by an empty set, and the
                            // returned `openToken` is kept both here and in `App.openToken` before
                            // `WXLoginPhoneActivity` opens.
                            SPUtils.putStringSet("cookie", new HashSet<String>());
                            openToken = result.getOpenToken();
                            App.openToken = openToken;
                            navigateTo(WXLoginPhoneActivity.class);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the `registerReceiver` call in `onCreate`.
        unregisterReceiver(loginCallbackReceiver);
    }
}
