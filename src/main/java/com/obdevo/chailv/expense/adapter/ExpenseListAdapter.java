/*
 * Provides a two-page pager for expense lists. Page 0 holds an ExpenseFragment created with false
 * and titled 未提交; page 1 holds one created with true and titled 已提交. getItem creates a new
 * fragment each time the pager asks for one.
 */
package com.obdevo.chailv.expense.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.expense.ExpenseFragment;

public class ExpenseListAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "ExpenseListAdapter";

    public ExpenseListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                // 未提交的报账单
                fragment = ExpenseFragment.newInstance(false);
                break;
            case 1:
                //已提交的报账单
                fragment = ExpenseFragment.newInstance(true);
                break;
        }

        // Positions other than 0 and 1 return null; getCount keeps the pager within those two.
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence sequence = null;
        switch (position) {
            case 0:
                sequence = "未提交";
                break;
            case 1:
                sequence = "已提交";
                break;
            default:
                // Any other position falls back to the default title.
                sequence = super.getPageTitle(position);
                break;
        }

        return sequence;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
