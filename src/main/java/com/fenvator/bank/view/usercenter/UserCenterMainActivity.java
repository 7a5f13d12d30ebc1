/*
 * Personal center home screen. When views are bound it fetches the user's center data, stores it
 * in App and preferences, and shows the title, account code, bank card and trade password state.
 * onResume redraws from App's cached copy, so changes made to that copy on other screens show on
 * return. The fields filled by bindUserInfo decide where each tap leads, and a LoginEvent on
 * EventBus triggers a fresh load. Logout calls the server, and on a positive reply it wipes the
 * token and preferences and posts LogoutEvent before going to MainActivity.
 */
package com.fenvator.bank.view.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.CommonTextView;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.UserCenterInfoBean;
import com.fenvator.bank.constant.UrlConstant;
import com.fenvator.bank.event.LoginEvent;
import com.fenvator.bank.event.LogoutEvent;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.view.login.ResetLoginPasswordActivity;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.bank.view.webview.BindCardWebViewActivity;
import com.fenvator.bank.view.webview.WebViewActivity;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.base.BaseResponse;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心主页
 */

public class UserCenterMainActivity extends BaseAppActivity {

    @BindView(R.id.bank_card_ctv)
    CommonTextView bankCardCtv;
    @BindView(R.id.my_licaishi_ctv)
    CommonTextView myLicaishiCtv;
    @BindView(R.id.pay_password_ctv)
    CommonTextView payPasswordCtv;
    @BindView(R.id.change_login_password_ctv)
    CommonTextView changeLoginPasswordCtv;
    @BindView(R.id.exit_btn)
    Button exitBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.bank_card_or_phone_tv)
    TextView bankCardOrPhoneTv;
    @BindView(R.id.goto_realName_ll)
    LinearLayout gotoRealNameLl;
    @BindView(R.id.layout_top_user_center)
    LinearLayout mLayoutTopUserCenter;

    /**
     * Copies of the last bound bean. onViewClicked reads bankInfo and tradePasswordSet, so a tap
     * before any bind sees bankInfo as null and tradePasswordSet as false.
     */
    private String title;
    private String code;
    private String bankInfo;
    private boolean bindStatus;
    private boolean tradePasswordSet;

    @Override
    protected void handleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center_main;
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
    public void bindViews(Context context) {
        // The top user block is made visible only when this load succeeds.
        loadUserCenterInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while App holds no user info, which leaves the display to the reply of
        // loadUserCenterInfo.
        if (App.getUserCenterInfo()!=null) {
            bindUserInfo(App.getUserCenterInfo());
        }
    }

    /**
     * 加载个人中心数据
     */
    private void loadUserCenterInfo(){
        RxHttpUtils.createApi(ApiServer.class)
                .getUserCenterData()
                .compose(Transformer.switchSchedulers(loadingDialog)).
                subscribe(new CommonObserver<UserCenterInfoBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String msg) {

                    }

                    @Override
                    protected void onSuccess(UserCenterInfoBean bean) {
                        mLayoutTopUserCenter.setVisibility(View.VISIBLE);
                        // Caching in App before binding lets onResume and other screens reuse the
                        // bean without another request.
                        App.setUserCenterInfo(bean);
                        saveUserInfo(bean);
                        bindUserInfo(bean);
                    }
                });
    }

    private void bindUserInfo(UserCenterInfoBean bean) {
        title = bean.getTitle();
        code = bean.getCode();
        bankInfo = bean.getBankinfo();
        bindStatus = bean.isBind();
        tradePasswordSet = bean.isTradePassword();
        // App.hasTradePassword follows whether a trade password is set.
        App.hasTradePassword = tradePasswordSet;
        titleTv.setText(title);
        bankCardOrPhoneTv.setText(code);
        // The length of code decides whether the real-name entry is shown: 11 characters or fewer
        // shows it, and 12 or more hides it (for example, 16 characters hides it).
        if(code.length() <= 11){
            gotoRealNameLl.setVisibility(View.VISIBLE);
        }else {
            gotoRealNameLl.setVisibility(View.GONE);
        }
        // With no bank info, the row shows a prompt and an arrow icon, which matches the case
        // where tapping the row opens card binding.
        if (TextUtils.isEmpty(bankInfo)) {
            bankCardCtv.setRightTextString("未绑定银行卡");
            bankCardCtv.setRightDrawableRight(getResources().getDrawable(R.mipmap.item_right_icon));
        } else {
            bankCardCtv.setRightTextString(bankInfo);
        }
        if (tradePasswordSet) {
            payPasswordCtv.setRightTextString("修改");
        } else {
            payPasswordCtv.setRightTextString("设置");
        }
    }


    @OnClick({R.id.call_phone_num_tv, R.id.goto_realName_ll,R.id.bank_card_ctv, R.id.my_licaishi_ctv, R.id.pay_password_ctv, R.id.change_login_password_ctv, R.id.invite_friend_ctv, R.id.exit_btn, R.id.login_time})
    public void onViewClicked(View view) {
        // Recorded before any branch, on every tap, so that flows started here, such as
        // SetTradePsdAgainActivity.onDone, can navigate back to this class when they finish.
        App.launchClass = getClass();
        switch (view.getId()) {
            case R.id.bank_card_ctv:
                // Once a card is bound, tapping this row does nothing.
                if (TextUtils.isEmpty(bankInfo)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", UrlConstant.bindCardUrl);
                    navigateTo(BindCardWebViewActivity.class, bundle);
                }
                break;
            // Opens the same card-binding page as bank_card_ctv, but without checking bankInfo.
            case R.id.goto_realName_ll:
                Bundle bundle = new Bundle();
                bundle.putString("url", UrlConstant.bindCardUrl);
                navigateTo(BindCardWebViewActivity.class, bundle);
                break;
            case R.id.pay_password_ctv:
                // Follows the flag from the last bind: when a password is set the tap goes to
                // modifying it, and when none is set it starts the two-step set flow.
                if (tradePasswordSet) {
                    navigateTo(ModifyTradePsd1Activity.class);
                } else {
                    navigateTo(SetTradePsdActivity.class);
                }
                break;
            case R.id.change_login_password_ctv:
                navigateTo(ResetLoginPasswordActivity.class);
                break;
            case R.id.invite_friend_ctv:
                Bundle bundl2 = new Bundle();
                bundl2.putString("url", UrlConstant.neoInviteUrl);
                bundl2.putString("title", "邀请好友");
                navigateTo(WebViewActivity.class, bundl2);
                break;
            case R.id.exit_btn:
                logout();
                break;
            // Both login_time and call_phone_num_tv open the call dialog for the service number.
            case R.id.login_time:
                showCallDialog(getServicePhone());
                break;

            case R.id.call_phone_num_tv:
                showCallDialog(getServicePhone());
                break;
            default:
                break;
        }
    }

    private void logout() {
        RxHttpUtils.createApi(ApiServer.class)
                .updateAuthInfo()
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<BaseResponse>() {

                    @Override
                    protected void doOnSubscribe(Disposable disposable) {
                        UserCenterMainActivity.this.addDisposable(disposable);
                    }

                    @Override
                    protected void doOnError(String msg) {

                    }

                    @Override
                    protected void onSuccess(BaseResponse data) {
                        // The local session is cleared only when the server confirms the logout;
                        // an error or a false result keeps the user signed in on this screen.
                        if (data.isLogoutResult()) {

                            App.openToken = "";
                            // SPUtils.clear removes all preferences, and is_show_guide is then
                            // written back as true.
                            SPUtils.clear();
                            SPUtils.putBoolean("is_show_guide", true);
                            // An empty bean replaces the cached info, so later reads of
                            // App.getUserCenterInfo() get an object rather than null.
                            App.setUserCenterInfo(new UserCenterInfoBean());
                            EventBus.getDefault().post(new LogoutEvent());
                            navigateTo(MainActivity.class);
                        }

                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a repeated onStart from registering again, since EventBus
        // throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from the first onStart until destroy, so LoginEvents reach this
        // screen even while it is stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any LoginEvent triggers a full reload, and ThreadMode.MAIN delivers it on the main thread
     * whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserCenterData(LoginEvent event){
        loadUserCenterInfo();
    }


}
