/*
 * Supplies the four pages of an order pager, each an OrderBaseFragment built from a type byte plus
 * the adapter's filter and onlyComplete flags. getItem and getPageTitle must keep the same
 * position order.
 */
package com.obdevo.chailv.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.order.fragment.OrderBaseFragment;

/**
 * fragment切换
 */
public class OrderListAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "OrderListAdapter";
    /**
     * Both flags are copied into a fragment only when getItem creates it, so setFilter and
     * setOnlyComplete affect pages created after the call, not fragments that already exist.
     */
    private boolean filter = false;
    private boolean onlyComplete = false;//仅显示已完成，默认不为true


    public OrderListAdapter(FragmentManager fm) {
        this(fm, false);
    }


    public OrderListAdapter(FragmentManager fm, boolean filter) {
        super(fm);
        this.filter = filter;
    }

    @Override
    public Fragment getItem(int i) {
        // Positions 1, 2 and 3 map to type bytes 1, 3 and 4; position 0 and any out-of-range index
        // fall through to byte 2, matching the default title in getPageTitle.
        switch (i) {
            case 1:
                return OrderBaseFragment.newInstance((byte) 1, filter, this.onlyComplete);
            case 2:
                return OrderBaseFragment.newInstance((byte) 3, filter, this.onlyComplete);
            case 3:
                return OrderBaseFragment.newInstance((byte) 4, filter, this.onlyComplete);
        }
        return OrderBaseFragment.newInstance((byte) 2, filter, this.onlyComplete);
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public void setOnlyComplete(boolean onlyComplete) {
        this.onlyComplete = onlyComplete;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 1:
                return "火车";
            case 2:
                return "酒店";
            case 3:
                return "用车";
        }
        return "飞机";
    }
}
