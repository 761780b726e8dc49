/*
 * Supplies a host with a menu count, each menu's title and content view, click wiring and a bottom
 * margin.
 */
package com.obdevo.chailv.booking.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    View getView(int position, FrameLayout container);

    void setViewItemClickListener(int position, View contentView);

    int getBottomMargin(int dimension);
}
