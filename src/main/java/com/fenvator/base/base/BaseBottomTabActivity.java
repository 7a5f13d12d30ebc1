/*
 * Builds a bottom tab screen from the subclass's list of Tab entries. Each entry becomes a tab
 * with an inflated icon-and-title indicator, and its fragment class is shown in the realtabcontent
 * container. After the tabs are added, setupTabHost lets the subclass adjust the host, and
 * onTabsReady marks the end of setup.
 */
package com.fenvator.base.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvator.base.R;
import com.fenvator.base.bean.Tab;
import com.fenvator.base.permission.BasePermissionActivity;
import com.fenvator.base.widget.FragmentTabHost;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBottomTabActivity extends BasePermissionActivity {
    private FragmentTabHost tabHost;
    private List<Tab> tabs = new ArrayList<>();

    public abstract List<Tab> getTabs();
    public abstract void setupTabHost(FragmentTabHost tabHost);
    public abstract void onTabsReady();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_bottom_tab);
        tabHost = (FragmentTabHost) findViewById(R.id.tabhost_main);
        // If the list is null, setupTabs skips its loop and the host gets no tabs.
        tabs = getTabs();
        setupTabs();
        setupTabHost(tabHost);
        onTabsReady();
    }

    private void setupTabs(){
        //传入FragmentManager与Fragment的容器ID
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        //设置默认选中的Tab
        tabHost.setCurrentTab(0);


        if (tabs != null) {
            for (Tab tab : tabs) {
                // The title is a string resource id; its resolved text becomes the tab tag, and
                // the same id sets the indicator text.
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(getString(tab.getTitle()));
                tabSpec.setIndicator(createIndicatorView(tab));
                tabHost.addTab(tabSpec, tab.getFragment(), null);
            }
        }
    }

    /**
     * 为Tab创建指示器视图
     */
    private View createIndicatorView(Tab tab) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View indicatorView = inflater.inflate(R.layout.tab_indicator, null);
        ImageView icon = (ImageView) indicatorView.findViewById(R.id.tab_icon);
        TextView title = (TextView) indicatorView.findViewById(R.id.tab_title);
        // Icon and title are resource ids, so the Tab holds no loaded images or strings itself.
        icon.setImageResource(tab.getIcon());
        title.setText(tab.getTitle());
        return indicatorView;
    }
}
