/*
 * Feeds a ViewPager from a fixed list of prebuilt views, attaching each view when its page is
 * needed and detaching it when the page is dropped.
 */
package com.obdevo.chailv.loadpage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的适配器：每页是一个已加载好的View
 */
public class PageGuideAdapter extends PagerAdapter {
    /**
     * The list is kept by reference, not copied, so any change to it needs notifyDataSetChanged
     * before the pager sees the new count.
     */
    private final List<View> views;

    public PageGuideAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself serves as the page key that isViewFromObject matches by identity. Adding
        // a view that still has a parent throws an exception, so destroyItem must remove it first.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
