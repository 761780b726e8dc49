/*
 * Stand-in for MagicIndicator's common navigator (indicator library, not served): a row of the
 * adapter's title views, sharing the width, with the adapter's indicator drawn over them. After
 * each layout it tells the indicator where the tabs are, and it passes the pager's scroll and
 * selection on to the indicator and the titles.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles always share the width with weight 1 each, in a row that never scrolls, with the
 * indicator laid over them; MagicIndicator's navigator scrolls its titles unless adjust mode is
 * set.
 */
public class CommonNavigator extends FrameLayout {
    private a_2 adapter;
    private LinearLayout titles;
    private c_2 indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        if (getParent() != null) build();
    }

    /** called by MagicIndicator when it takes this navigator */
    public void onAttachToMagicIndicator() {
        build();
    }

    private void build() {
        removeAllViews();
        titles = new LinearLayout(getContext());
        titles.setOrientation(LinearLayout.HORIZONTAL);
        addView(titles, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = null;
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            d_2 title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                titles.addView((View) title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                if (i == selected) title.onSelected(i, count);
                else title.onDeselected(i, count);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null || titles == null) return;
        List<net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2> positions = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            View v = titles.getChildAt(i);
            net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2 p =
                    new net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2();
            p.a = v.getLeft();
            p.b = v.getTop();
            p.c = v.getRight();
            p.d = v.getBottom();
            p.e = v.getLeft() + v.getPaddingLeft();
            p.f = v.getTop() + v.getPaddingTop();
            p.g = v.getRight() - v.getPaddingRight();
            p.h = v.getBottom() - v.getPaddingBottom();
            positions.add(p);
        }
        indicator.onPositionDataProvide(positions);
        indicator.onPageScrolled(selected, 0, 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        selected = position;
        if (titles != null) {
            int count = titles.getChildCount();
            for (int i = 0; i < count; i++) {
                d_2 title = (d_2) titles.getChildAt(i);
                if (i == position) title.onSelected(i, count);
                else title.onDeselected(i, count);
            }
        }
        if (indicator != null) indicator.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }
}
