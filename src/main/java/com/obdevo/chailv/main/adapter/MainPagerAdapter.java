/*
 * Supplies the pages and tab titles for a view pager in one of two layouts, chosen by a flag fixed
 * at construction. With the flag set there are two pages: MainAccountFragment, then
 * MainExpenseFragment. Otherwise there are four: MainApplyFragment, MainAccountFragment,
 * MainExpenseFragment and MainCheckFragment. getItem, getPageTitle and getCount all branch on the
 * same flag, so the position order and count must be kept matching across the three.
 */
package com.obdevo.chailv.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.main.fragment.MainAccountFragment;
import com.obdevo.chailv.main.fragment.MainApplyFragment;
import com.obdevo.chailv.main.fragment.MainCheckFragment;
import com.obdevo.chailv.main.fragment.MainExpenseFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "MainPagerAdapter";

    /**
     * Set only in the constructor; switching layouts needs a new adapter.
     */
    private boolean personMode;

    public MainPagerAdapter(FragmentManager fm) {
        // The one-argument form gives the four-page layout.
        this(fm, false);
    }

    public MainPagerAdapter(FragmentManager fm, boolean personMode) {
        super(fm);
        this.personMode = personMode;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment instance is built on every call; nothing here caches them.
        Fragment fragment = null;
        if (personMode) {
            switch (position) {
                case 1:
                    fragment = new MainExpenseFragment();
                    break;
                // default sits above case 0, so any out-of-range position falls through to the
                // account page. For example, position 5 in the two-page mode yields
                // MainAccountFragment.
                default:
                case 0:
                    fragment = new MainAccountFragment();
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    fragment = new MainApplyFragment();
                    break;
                case 2:
                    fragment = new MainExpenseFragment();
                    break;
                case 3:
                    fragment = new MainCheckFragment();
                    break;
                // Likewise in the four-page layout, unknown positions fall through to case 1 and
                // give MainAccountFragment.
                default:
                case 1:
                    fragment = new MainAccountFragment();
                    break;
            }
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        if (personMode) {
            switch (position) {
                case 0:
                    title = "记一笔";
                    break;
                case 1:
                    title = "报销单";
                    break;
                default:
                    // Positions without a title defer to PagerAdapter, which returns null.
                    title = super.getPageTitle(position);
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    title = "出差申请";
                    break;
                case 2:
                    title = "报销单";
                    break;
                case 1:
                    title = "记一笔";
                    break;
                case 3:
                    title = "待办审批";
                    break;
                default:
                    title = super.getPageTitle(position);
                    break;
            }
        }
        return title;
    }

    @Override
    public int getCount() {
        // Must match the highest case handled in getItem and getPageTitle plus one.
        return personMode ? 2 : 4;
    }
}
