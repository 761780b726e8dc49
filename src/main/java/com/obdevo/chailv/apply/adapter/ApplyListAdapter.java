/*
 * Pager adapter with exactly two tabs. Position 0 builds ApplyFragment.newInstance(false), titled
 * 未提交, and position 1 builds newInstance(true), titled 已提交. As a FragmentStatePagerAdapter it
 * creates fragments on demand and may destroy and recreate them as pages scroll.
 */
package com.obdevo.chailv.apply.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.apply.ApplyFragment;

/**
 * 申请列表适配器
 */
public class ApplyListAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "ApplyListAdapter";

    public ApplyListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // This stays null for any position other than 0 or 1; a getCount of 2 keeps the pager from
        // asking for those.
        Fragment frag = null;
        switch (position) {
            case 0:
                frag = ApplyFragment.newInstance(false);
                break;
            case 1:
                frag = ApplyFragment.newInstance(true);
                break;
        }
        return frag;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        switch (position) {
            case 0:
                title = "未提交";
                break;
            case 1:
                title = "已提交";
                break;
            default:
                title = super.getPageTitle(position);
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
