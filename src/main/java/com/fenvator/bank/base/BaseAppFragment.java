/*
 * Fragment counterpart of BaseAppActivity. ButterKnife binds the content view when the superclass
 * calls onContentReady, and onDestroy unbinds it. A loading dialog is made on the host activity in
 * onCreateView. Umeng page start and end are reported under the subclass's simple name, and
 * subscriptions collected by addDisposable are disposed on destroy. createInternetFailView builds
 * a network-failure view that hides itself when its close icon is tapped.
 */
package com.fenvator.bank.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.fenvator.bank.R;
import com.fenvator.bank.widget.LoadingDialog;
import com.fenvator.base.base.BaseFragment;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAppFragment extends BaseFragment {


    Unbinder unbinder;
    private List<Disposable> disposables = new ArrayList<>();//管理订阅者者
    public LoadingDialog loadingDialog;

    @Override
    public void onContentReady(Object target, View contentView) {
        super.onContentReady(target, contentView);
        // onDestroy calls unbind on this Unbinder, so onContentReady must have run before the
        // fragment is destroyed.
        unbinder = ButterKnife.bind(target, contentView);

    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getActivity supplies the dialog's context, so the fragment must already be attached when
        // onCreateView runs.
        loadingDialog = new LoadingDialog(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name comes from the runtime subclass, so each fragment screen is reported as its own
        // page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
        clearDisposables();

    }

    /**
     * 获取网络错误视图
     */
    protected View createInternetFailView(LayoutInflater inflater) {
        // Inflated with no parent, so no container layout params are applied and the caller must
        // add the view to a layout itself.
        final View view = inflater.inflate(R.layout.layout_internet_contact_fail, null);
        view.findViewById(R.id.iv_internet_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);

            }
        });
        return view;
    }

    public void addDisposable(Disposable disposable) {
        if (disposables != null)
            disposables.add(disposable);
    }

    public void clearDisposables() {
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            disposables.clear();
        }

    }

}
