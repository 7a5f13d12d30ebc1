/*
 * Base activity that other screens extend. It binds views with ButterKnife in onReady, keeps a
 * loading dialog, and reports resume and pause to Umeng analytics. It also collects RxJava
 * subscriptions, which onDestroy disposes. User data goes through SPUtils: saveUserInfo stores a
 * profile bean key by key, and hasTradePassword and getSessionCookie read stored values back.
 * showCallDialog asks the user to confirm before dial opens the phone dialer, and getServicePhone
 * supplies a number from a string resource.
 */
package com.fenvator.bank.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.UserCenterInfoBean;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.widget.CustomAlertDialog;
import com.fenvator.bank.widget.LoadingDialog;
import com.fenvator.base.base.BaseActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class BaseAppActivity extends BaseActivity {


    /**
     * addDisposable fills this list; clearDisposables disposes every entry and then empties it.
     */
    private List<Disposable> disposables = new ArrayList<>();//管理订阅者者
    private String versionAction = "com.broadcast.app.version";
    public LoadingDialog loadingDialog;


    @Override
    public void onReady(Context context) {
        // Binds this activity's ButterKnife-annotated views and handlers, so they are not usable
        // before onReady has been called.
        ButterKnife.bind(this);
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Built before super.onCreate, so the dialog already exists for anything the superclass
        // runs during its own onCreate.
        loadingDialog = new LoadingDialog(this);
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(versionAction);

    }


    /**
     * 获取cookies
     */
    public String getSessionCookie() {
        // Joins every stored cookie string with no separator, in the HashSet's unordered iteration
        // order. When the set is missing or empty, nothing is appended.
        StringBuffer buffer = new StringBuffer();
        HashSet<String> cookie = (HashSet<String>) SPUtils.getStringSet("cookie", new HashSet<String>());
        if (cookie != null) {
            for (String str : cookie) {
                buffer.append(str);
            }
        }

        return buffer.toString();
    }


    public void showCallDialog(final String phone) {
        // The positive button passes the same number to dial. The negative button only dismisses
        // the dialog.
        new CustomAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否去拨打客服电话" + phone)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dial(phone);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    public void dial(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user. The number is appended to "tel:" exactly as given.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialIntent);
    }


    /**
     * Each field goes under its own key, and bean must not be null. hasTradePassword reads back
     * the "tradePassword" key written here.
     */
    public void saveUserInfo(UserCenterInfoBean bean) {
        SPUtils.putString("title", bean.getTitle());
        SPUtils.putString("code", bean.getCode());
        SPUtils.putString("bankinfo", bean.getBankinfo());
        SPUtils.putBoolean("bind", bean.isBind());
        SPUtils.putBoolean("tradePassword", bean.isTradePassword());
        SPUtils.putString("realName", bean.getRealName());
        SPUtils.putBoolean("realNameChecked", bean.isRealNameChecked());
        SPUtils.putString("userMobile", bean.getUserMobile());
        SPUtils.putBoolean("userMobileChecked", bean.isUserMobileChecked());
        SPUtils.putString("userEmail", bean.getUserEmail());
        SPUtils.putBoolean("userEmailChecked", bean.isUserEmailChecked());
        SPUtils.putBoolean("peIsQualified", bean.isPeIsQualified());
        SPUtils.putBoolean("pePlannerHased", bean.isPePlannerHased());
        SPUtils.putString("plannerName", bean.getPlannerName());
        SPUtils.putString("plannerMobile", bean.getPlannerMobile());
        SPUtils.putString("plannerHeadPic", bean.getPlannerHeadPic());

    }

    public boolean hasTradePassword() {

        // Reads the flag that saveUserInfo stores, and gives false until a profile has been saved.
        return SPUtils.getBoolean("tradePassword", false);
    }

    public void addDisposable(Disposable disposable) {
        // Holds each subscription until clearDisposables runs. The same object added twice is kept
        // twice.
        if (disposables != null)
            disposables.add(disposable);
    }

    public void clearDisposables() {
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            // Emptied after disposing, so a later call does not dispose the same entries again and
            // the list can be refilled.
            disposables.clear();
        }
    }


    public String getServicePhone() {
        return getResources().getString(R.string.phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking pairs this call with the onPause call below for each visible
        // period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy. Disposing stops any pending subscription from delivering
        // results to this destroyed activity.
        clearDisposables();

    }

    public void showLoading() {
        // Skipped once the activity is finishing, so no dialog is shown on a window that is going
        // away. hideLoading applies the same check.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
