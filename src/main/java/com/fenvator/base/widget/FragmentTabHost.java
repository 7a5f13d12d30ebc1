/*
 * Extends TabHost so that selecting a tab swaps fragments in one container instead of showing tab
 * content views. setup(context, manager, containerId) must run before addTab, because it supplies
 * the context, the manager and the container and registers onTabChanged. Each addTab records a
 * TabInfo. onTabChanged finds that TabInfo by tag, hides the previous fragment and shows or adds
 * the new one in a single transaction, then tracks the shown tab in lastTab.
 */
package com.fenvator.base.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab host whose tabs are fragments in one container. A tab's fragment is created on its first
 * selection and then only hidden and shown, so its views and data stay.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabInfo lastTab;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        // TabHost needs a content view for each tab; an empty zero-size view meets that need,
        // since the real content is the fragment in the container.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View view = new View(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), fragmentClass, args);
        // Picks up a fragment the FragmentManager already holds under this tag, such as one
        // restored after recreation, so a second instance is not added.
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        tabs.add(info);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = null;
        for (TabInfo tab : tabs) {
            // The loop has no break, so if two tabs share a tag the later one wins.
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // Reselecting the current tab, or selecting an unknown tag, changes nothing.
        if (newTab == null || newTab == lastTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (lastTab != null && lastTab.fragment != null) {
            transaction.hide(lastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(context, newTab.fragmentClass.getName(), newTab.args);
            transaction.add(containerId, newTab.fragment, newTab.tag);
        } else {
            transaction.show(newTab.fragment);
        }
        lastTab = newTab;
        // Allows the commit after the activity state has been saved; such a change may then be
        // missing when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    private static class TabInfo {
        private final String tag;
        private final Class<?> fragmentClass;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }
}
