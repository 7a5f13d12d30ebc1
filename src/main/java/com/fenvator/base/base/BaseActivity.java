/*
 * Base screen that places each subclass layout inside a shared frame made of a status bar spacer,
 * a top bar, an optional custom top bar and a pull-to-refresh container. onCreate calls the
 * subclass hooks in a fixed order: handleExtras, isRefreshEnabled, setupTopBar, getCustomTopBar
 * and getLayoutId, then onReady and bindViews once the content has been inflated. A pull gesture
 * calls refreshData, and the subclass ends the spinner with stopRefreshing.
 */
package com.fenvator.base.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvator.base.R;
import com.fenvator.base.permission.BasePermissionActivity;
import com.fenvator.base.utils.StatusBarUtil;
import com.fenvator.base.widget.TopBar;

/**
 * 页面基类，封装了TopBar视图、内容容器、刷新布局等
 */

public abstract class BaseActivity extends BasePermissionActivity {
    /**
     * The simple name of the concrete subclass, so the lifecycle logs show which screen wrote
     * them.
     */
    protected final String tag = getClass().getSimpleName();

    private Toast toast;

    public LinearLayout statusBar;
    public TopBar topBar;
    private FrameLayout contentFrame;
    public SwipeRefreshLayout refreshLayout;

    public abstract void setupTopBar();

    //是否启用下拉刷新
    public abstract boolean isRefreshEnabled();

    //下拉刷新回调
    public abstract void refreshData();

    private FrameLayout customTopBarContainer;

    /**
     * 实现此方法提供一个自定义的顶部栏
     *
     * @return 自定义的View对象
     */
    public View getCustomTopBar() {
        return null;
    }

    //子类在此处理传过来的数据
    protected abstract void handleExtras(Bundle extras);

    //子Activity需要提供的内容视图ID，注意此ID会被添加到此类的布局里
    public abstract int getLayoutId();

    //传入的Context即为Activity
    public void onReady(Context context) {

    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);
        Log.d(tag, "onCreate()");
        // Extras are handed over before setContentView, so handleExtras runs before any view
        // exists and should only store data.
        handleIntentExtras();
        setContentView(R.layout.activity_base);
        initRefresh();
        initTopBar();
        initContent();
        onReady(this);
        bindViews(this);
    }


    private void initRefresh() {
        statusBar = findViewById(R.id.statusBarHeight);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.base_refresh_color, R.color.base_refresh_color);
        // This runs inside super.onCreate, before any code a subclass puts after its own super
        // call, so isRefreshEnabled must not depend on fields set there.
        refreshLayout.setEnabled(isRefreshEnabled());
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    public abstract void bindViews(Context context);

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(tag, "onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(tag, "onPause()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy()");
    }

    private void handleIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            handleExtras(extras);
        }
    }

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        setupTopBar();
        //如果有自定义的顶部栏，则使用自定义的顶部栏代替
        if (getCustomTopBar() != null) {
            customTopBarContainer = (FrameLayout) findViewById(R.id.custom_top_bar);
            //用自定义的View填充顶部栏容器
            customTopBarContainer.addView(getCustomTopBar());
        }
    }


    private void initContent() {
        contentFrame = (FrameLayout) findViewById(R.id.viewContent);
        // With contentFrame given as parent, the subclass layout is attached straight into the
        // frame, so bindViews can find its views from the activity.
        LayoutInflater.from(this).inflate(getLayoutId(), contentFrame);
    }

    protected void navigateTo(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    protected void navigateTo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void showToast(String msg) {
        // One Toast is kept and its text is replaced, so quick calls update the message on screen
        // instead of queuing several toasts.
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void hideTopBar() {
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void stopRefreshing() {
        // Posting runs setRefreshing(false) on the UI thread, so this may be called from a
        // background callback.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

}
