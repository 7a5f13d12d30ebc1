/*
 * Immutable value for one bottom tab. It holds an int title, an int icon and the fragment class to
 * show, all fixed at construction and exposed only through getters.
 */
package com.fenvator.base.bean;

/**
 * One bottom tab: title string, icon and the fragment it shows.
 */
public class Tab {

    private int title;
    private int icon;
    private Class<?> fragment;

    public Tab(int title, int icon, Class<?> fragment) {
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public Class<?> getFragment() {
        return fragment;
    }
}
