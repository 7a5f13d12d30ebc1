/*
 * Shows one announcement. The id comes from the extras, bindViews starts the request, and a
 * successful response fills in the title, formatted date and content before the divider is made
 * visible.
 */
package com.fenvator.bank.view.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvator.bank.R;
import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.bean.NoticeDetailBean;
import com.fenvator.bank.utils.ToolsUtil;
import com.fenvator.bank.widget.LoadingButton;
import com.fenvator.http.RxHttpUtils;
import com.fenvator.http.http.CommonObserver;
import com.fenvator.http.interceptor.Transformer;

import io.reactivex.disposables.Disposable;

/**
 * 文件描述：公告详情
 */
public class NoticeDetailActivity extends BaseAppActivity {

    @BindView(R.id.tv_notice_title)
    TextView tvNoticeTitle;
    @BindView(R.id.tv_notice_time)
    TextView tvNoticeTime;
    @BindView(R.id.layout_line)
    LinearLayout layoutLine;
    @BindView(R.id.tv_notice_content)
    TextView tvNoticeContent;
    @BindView(R.id.btn_notice_detail)
    LoadingButton btnNoticeDetail;
    /**
     * Set in handleExtras and sent as the request parameter. It stays null if the "AnnouncementId"
     * key is absent.
     */
    private String announcementId;//公告ID

    @Override
    protected void handleExtras(Bundle bundle) {
        announcementId = bundle.getString("AnnouncementId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void setupTopBar() {
        topBar.setTitle("公告详情").setLeftVisible(true);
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
        // The request starts once the views are bound, so handleExtras must already have set
        // announcementId.
        loadNoticeDetail();
    }

    private void loadNoticeDetail() {
        // loadingDialog is passed both to the scheduler transformer and to the observer. The
        // subscription joins the activity's disposables as soon as it is made.
        RxHttpUtils.createApi(ApiServer.class)
                .getNoticeDetail(announcementId)
                .compose(Transformer.switchSchedulers(loadingDialog))
                .subscribe(new CommonObserver<NoticeDetailBean>(loadingDialog) {
                    @Override
                    protected void doOnSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    protected void doOnError(String errorMsg) {

                    }

                    @Override
                    protected void onSuccess(NoticeDetailBean noticeDetailBean) {
                        showNoticeDetail(noticeDetailBean);
                    }
                });
    }

    /**
     * 绑定公告详情
     */
    private void showNoticeDetail(NoticeDetailBean noticeDetailBean) {
        tvNoticeTitle.setText(noticeDetailBean.getAnnouncementName());//公告标题
        // The date is turned into a string by concatenation before ToolsUtil.formatDate formats
        // it.
        tvNoticeTime.setText(ToolsUtil.formatDate(noticeDetailBean.getAnnouncementDate() + ""));//公告时间
        tvNoticeContent.setText(noticeDetailBean.getAnnouncementContent());//公告内容
        // The divider is made visible only here, after a successful load.
        layoutLine.setVisibility(View.VISIBLE);//分割线

    }

}
