/*
 * Builds the pages of a swipeable guide. There is one image page for each drawable ID in the
 * array, then one final finish page. FragmentStatePagerAdapter creates each page on demand through
 * getItem.
 */
package com.obdevo.chailv.guide.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.guide.fragment.GuideFinishFragment;
import com.obdevo.chailv.guide.fragment.GuideFragment;

/**
 * 介绍：
 * <p>
 * 基于FragmentStatePagerAdapter实现
 */
public class GuidePageAdapter extends FragmentStatePagerAdapter {
    private int[] images;

    public GuidePageAdapter(FragmentManager fm, int[] images) {
        super(fm);
        this.images = images;
    }

    @Override
    public int getCount() {
        // One more than the image count, to make room for the trailing finish page; an empty array
        // still yields that single page.
        return images.length + 1;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to length−1 map to images; only the last position falls through to the
        // finish fragment.
        if (position < images.length) {
            Fragment fragment = new GuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(GuideFragment.Image, images[position]);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            return new GuideFinishFragment();
        }
    }


}
