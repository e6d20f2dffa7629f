/*
 * Keeps two parallel lists, fragments and titles, that addFragment grows together; getItem,
 * getCount and getPageTitle all read them by the same index.
 */
package com.tt.tr.tapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with a title each, for a ViewPager and its TabLayout. Pages keep the order in
 * which they are added; a page added later shows after notifyDataSetChanged().
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private static String TAG = ViewPagerAdapter.class.getSimpleName();

    /**
     * Entry i of this list and of mFragmentTitleList describe the same page.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position's fragment only when its FragmentManager has
        // none for it yet, so each added fragment is handed out once and then reused.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Appends a page; its title is the tab's text.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        // Logs the new page's index; for example, the third page added logs as "Page 2".
        Log.i(TAG, "Page " + (mFragmentList.size() - 1) + ": " + title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
