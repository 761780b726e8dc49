/*
 * Supplies a two-page pager of ReimburseListFragment instances: page 0 is built with false and
 * titled "未提交" (not submitted), and page 1 with true and titled "已提交" (submitted). As a
 * FragmentStatePagerAdapter, it lets off-screen pages be destroyed with their state saved and
 * recreated later through getItem.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.reimburse.fragment.ReimburseListFragment;

public class ReimburseViewPagerAdapter extends FragmentStatePagerAdapter {
    public ReimburseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    private static final String TAG = "ReimburseViewPagerAdapter";

    @Override
    public Fragment getItem(int i) {
        switch (i){
            case 0:
                return ReimburseListFragment.newInstance(false);
            case 1:
                return ReimburseListFragment.newInstance(true);
            // The pager asks only for indices below getCount, which is 2, so this null is returned
            // only to direct callers passing other indices.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "未提交";
            case 1:
                return "已提交";
            default:
                return super.getPageTitle(position);
        }
    }
}
