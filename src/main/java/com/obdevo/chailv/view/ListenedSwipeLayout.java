package com.obdevo.chailv.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The refresh layouts of layout_refresh_common nest, one for each id that a screen looks up. Only
 * the one its screen listens to answers a pull; the others let it pass, so that no spinner is left
 * turning that no screen will stop.
 */
public class ListenedSwipeLayout extends SwipeRefreshLayout {

    private boolean listened;

    public ListenedSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        listened = listener != null;
    }

    @Override
    public boolean isEnabled() {
        return listened && super.isEnabled();
    }
}
