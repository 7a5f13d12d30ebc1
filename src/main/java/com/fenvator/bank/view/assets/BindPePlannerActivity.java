/*
 * Lets the user enter a planner code and bind it. The button click checks the trimmed code, puts
 * the button in its loading state and calls bindPlanner. On error, the server message is written
 * under the field. On success, a dialog shows the planner's picture, name, job, email and phone.
 * Confirming the dialog posts a RefreshAssetsEvent on the default EventBus, dismisses the dialog
 * and closes the screen.
 */
package com.fenvator.bank.view.assets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.PePlannerBean;
import com.fenvator.bank.event.RefreshAssetsEvent;
import com.fenvator.bank.widget.BindPlannerSuccessDialog;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定理财师
 */
public class BindPePlannerActivity extends BaseAppActivity {
    @BindView(R.id.pe_planner_code_et)
    EditText pePlannerCodeEt;
    @BindView(R.id.error_msg_tip_tv)
    TextView errorMsgTipTv;
    @BindView(R.id.btn_button)
    LoadingButton btnButton;

    @Override
    protected void handleExtras(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_pe_planner;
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
    }


    @OnClick({ R.id.btn_button})
    public void onViewClicked() {
        // The previous error is cleared first, so an old message never stays beside a new attempt.
        errorMsgTipTv.setText("");
        String code = pePlannerCodeEt.getText().toString().trim();
        // An entry made only of spaces is empty after trim, so it is rejected here without a
        // request.
        if (TextUtils.isEmpty(code)) {
            errorMsgTipTv.setText("请输入理财师专属码");
            return;
        }
        // Both request outcomes below call stopLoading: the error path right away, and the success
        // path before the dialog appears.
        btnButton.startLoading();

        RxHttpUtils.createApi(ApiServer.class)
                .bindPlanner(code)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<PePlannerBean>() {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String msg) {
                        // The error message from CommonObserver is shown as-is under the code
                        // field.
                        errorMsgTipTv.setText(msg);
                        btnButton.stopLoading();
                    }

                    @Override
                    protected void onSuccess(PePlannerBean bean) {
                        btnButton.stopLoading();
                        showPlanner(bean);
                    }
                });
    }

    private void showPlanner(PePlannerBean bean) {
        // A null response body shows no dialog; the button is already reset and the screen stays
        // open.
        if (bean != null) {
            showPlannerInfo(bean.getHeadPic(), bean.getRealName(), bean.getJob(), bean.getEmail(), bean.getMobile());
        }
    }


    public void showPlannerInfo(String headPic, String realName, String job, String email, String mobile) {
        BindPlannerSuccessDialog dialog = new BindPlannerSuccessDialog(this);
        dialog.show();
        dialog.loadHeader(headPic)
                .setName(realName)
                .setJob(job)
                .setEmail(email)
                .setPhone(mobile)
                .setListener(new BindPlannerSuccessDialog.BindPlannerSuccessDialogListener() {

                    @Override
                    public void onConfirm() {
                        // Subscribers to RefreshAssetsEvent are told of the new binding before the
                        // dialog is dismissed and this screen closes.
                        EventBus.getDefault().post(new RefreshAssetsEvent());
                        dialog.dismiss();
                        finish();
                    }
                });
    }
}
