/*
 * A two-page pager of ApplyListFragment instances. Page 0 is built with false and titled 未提交 (not
 * submitted), and page 1 is built with true and titled 已提交 (submitted). getCount fixes the page
 * count at two.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.applyFor.fragement.ApplyListFragment;

public class ApplyViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "ApplyViewPagerAdapter";

    public ApplyViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The boolean passed to newInstance is the only difference between the two pages.
        switch (position) {
            case 0:
                return ApplyListFragment.newInstance(false);
            case 1:
                return ApplyListFragment.newInstance(true);
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "未提交";
            case 1:
                return "已提交";
            default:
                // Titles for other positions fall back to the base class.
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
