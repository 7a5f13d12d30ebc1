/*
 * Feeds a ViewPager from a list of fragments and lets the whole list be swapped at once.
 */
package com.fenvator.bank.view.main.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of fragments. New fragments replace all pages, so each load shows its own topics.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held as given, not copied, so later changes the caller makes to the list show through
     * getItem and getCount.
     */
    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setNewFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        // Without this call the pager would not refresh after the list is swapped.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged. All
        // pages are then rebuilt from the new list, instead of the pager keeping the old
        // fragments.
        return POSITION_NONE;
    }
}
