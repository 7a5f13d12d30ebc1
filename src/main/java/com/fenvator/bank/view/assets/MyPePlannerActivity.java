/*
 * Shows one financial planner's details, fetched with a staff name passed in the launching bundle,
 * and lets the user phone that planner. handleExtras stores the name, then bindViews sends
 * getExclusivePlanner with it. On success the root layout is made visible and showPlannerInfo
 * fills in the avatar, name, job, email and a spaced phone number. The call button reads that
 * phone text back and opens a confirm dialog whose positive button dials it. Refresh is turned
 * off, so the request runs once per bindViews call.
 */
package com.fenvator.bank.view.assets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.PePlannerBean;
import com.fenvator.bank.widget.CustomAlertDialog;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

public class MyPePlannerActivity extends BaseAppActivity {

    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.planner_image)
    CircleImageView plannerImage;
    @BindView(R.id.pe_planner_name)
    TextView pePlannerName;
    @BindView(R.id.pe_planner_job)
    TextView pePlannerJob;
    @BindView(R.id.pe_planner_email)
    TextView pePlannerEmail;
    @BindView(R.id.pe_planner_phone)
    TextView pePlannerPhone;

    private String staffName;

    @Override
    protected void handleExtras(Bundle bundle) {
        // The staff name must arrive under the key staff_name, since it is the only argument of
        // the planner request.
        staffName = bundle.getString("staff_name");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_pe_planner;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("我的理财师").setDividerVisible(true);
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
        // The loading dialog is passed to both the scheduler transformer and the observer, and the
        // subscription is handed to addDisposable.
        RxHttpUtils.createApi(ApiServer.class)
                .getExclusivePlanner(staffName)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<PePlannerBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(PePlannerBean response) {
                        // The root layout is made visible only here, so a failed request leaves it
                        // as the layout defines it.
                        rootLayout.setVisibility(View.VISIBLE);
                        showPlannerInfo(response);
                    }
                });
    }

    private void showPlannerInfo(PePlannerBean response) {
        if(response != null) {
            // With no head picture URL, the image view keeps what the layout gives it; otherwise
            // Picasso shows the default planner icon while loading and on failure.
            if(!TextUtils.isEmpty(response.getHeadPic())) {
                Picasso.with(this)
                        .load(response.getHeadPic())
                        .placeholder(R.mipmap.no_pe_planner_header_icon)
                        .error(R.mipmap.no_pe_planner_header_icon)
                        .into(plannerImage);
            }
            pePlannerName.setText(response.getRealName());
            pePlannerJob.setText(response.getJob());
            pePlannerEmail.setText(response.getEmail());
            pePlannerPhone.setText(formatPhone(response.getMobile()));
        }
    }

    @OnClick(R.id.btn_button)
    public void onViewClicked() {
        // The phone is read from the displayed text, so it carries the spaces that formatPhone
        // added.
        String phone = pePlannerPhone.getText().toString();
        showCallDialog(phone);
    }

    @Override
    public void showCallDialog(String phone) {
        new CustomAlertDialog.Builder(this)
                .setTitle("是否要联系理财师?")
                .setMessage(phone)
                .setMessageColor(getResources().getColor(R.color.colorAccent))
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dial comes from the base activity and receives the same string that the
                        // dialog shows as its message.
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

    /**
     * 格式化手机号码.如果手机号为11位数才格式化，不然不进行格式化
     * 格式化方式 3-4-4
     *
     * @return 格式化后的手机号
     */
    private String formatPhone(String phone) {
        String result = phone;
        // Only an 11-character string is split. For example, 13812345678 becomes "138 12345678"
        // after the first insert, and the second insert at index 8 of that longer string gives
        // "138 1234 5678". Any other length is returned unchanged.
        if (11 == result.length()) {
            StringBuffer buffer = new StringBuffer(result);
            buffer.insert(3, " ");
            buffer.insert(8, " ");
            result = buffer.toString();
        }
        return result;
    }
}
