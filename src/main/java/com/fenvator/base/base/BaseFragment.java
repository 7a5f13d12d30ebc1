/*
 * Base fragment that places the subclass layout inside a shared frame made of a top bar, a custom
 * top bar slot and a pull-to-refresh container. The hooks run in this order: prepare in onCreate;
 * setupTopBar, getCustomTopBar, getLayoutId, initViews and onContentReady in onCreateView;
 * initContext in onActivityCreated; and initData each time the fragment becomes visible. The root
 * view is inflated once and reused, while its content and custom bar are rebuilt on each view
 * creation.
 */
package com.fenvator.base.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvator.base.R;
import com.fenvator.base.widget.TopBar;

/**
 * 页面片段基类，封装了TopBar、刷新布局
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the last value given to setUserVisibleHint: true while the fragment is shown to the
     * user.
     */
    public boolean userVisible;

    public LinearLayout statusBar;

    private View contentView;

    public TopBar topBar;


    private View rootView;

    private FrameLayout contentContainer;

    public SwipeRefreshLayout refreshLayout;

    public SwipeRefreshLayout.OnRefreshListener refreshListener;

    public abstract void setupTopBar();

    public abstract boolean isRefreshEnabled();

    public abstract void refreshData();

    public abstract void prepare();

    public abstract void initContext(Context context);

    public abstract void initViews(View contentView);

    /**
     * View 被创建后执行这个回调
     *
     * @param target      当前Fragment对象
     * @param contentView 包含所有下级控件的View对象
     */
    public void onContentReady(Object target, View contentView) {
    }

    /**
     * 获取自定义的顶部栏视图
     *
     * @return View对象，此对象将被放置到顶部栏区域
     */
    public View getCustomTopBar() {
        return null;
    }

    /**
     * Fragment 对用户可见时初始化数据
     */
    protected abstract void initData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each change to visible calls initData again, not only the first one; nothing checks that
        // the views exist, so initData must cope with running before onCreateView.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();

        } else {
            userVisible = false;
            onUserInvisible();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepare();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initRootView(inflater, container);
        initTopBar();
        initContentView();
        // initViews runs before onActivityCreated, so it gets the views before initContext has
        // passed the activity to the subclass.
        initViews(contentView);
        onContentReady(this, contentView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initContext(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initRootView(LayoutInflater inflater, ViewGroup container) {
        // A later onCreateView skips this block and keeps the first root, refresh layout and
        // listener, so isRefreshEnabled is read only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base, container, false);
            statusBar = rootView.findViewById(R.id.statusBarHeight);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.base_refresh_color, R.color.base_refresh_color);

            refreshLayout.setEnabled(isRefreshEnabled());
            refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }
            };
            refreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    private void initContentView() {
        contentContainer = (FrameLayout) rootView.findViewById(R.id.viewContent);
        // The root view is kept across view re-creation, so the previous content is dropped first.
        contentContainer.removeAllViews();
        // inflate with a parent returns that parent, so contentView is the contentContainer
        // FrameLayout holding the subclass layout, not the layout's own root.
        contentView = LayoutInflater.from(getActivity()).inflate(
                getLayoutId(),
                contentContainer
        );
    }

    private void initTopBar() {
        topBar = (TopBar) rootView.findViewById(R.id.topBar);
        //提供顶部栏配置，由子类实现
        setupTopBar();
        //添加用户自定义的顶部栏
        if (getCustomTopBar() != null) {
            FrameLayout customTopBarContainer = (FrameLayout) rootView.findViewById(R.id.custom_top_bar);
            // Cleared first so a reused root does not collect one extra custom bar on each view
            // creation.
            customTopBarContainer.removeAllViews();
            customTopBarContainer.addView(getCustomTopBar());
        }
    }

    protected void onUserVisible() {
        initData();
    }

    protected void onUserInvisible() {

    }

    public void navigateTo(Class<?> clazz) {
        navigateTo(clazz, null);
    }

    public void navigateTo(Class<?> clazz, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void hideTopBar() {
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }
    }

    public void stopRefreshing() {
        // Posting moves setRefreshing(false) onto the UI thread, so this may be called from a
        // background callback; refreshLayout is set only in onCreateView, so the view must have
        // been created first.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public abstract int getLayoutId();
}
