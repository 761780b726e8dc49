/*
 * A SwipeRefreshLayout whose refresh spinner cycles through five app colours, set up in both
 * constructors.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.obdevo.chailv.R;

/**
 * 常用刷新
 */

public class ColoredSwipe extends SwipeRefreshLayout {

    private final static String TAG = "ColoredSwipe";

    public ColoredSwipe(Context context) {
        super(context);
        initSpinner(context);
    }

    public ColoredSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpinner(context);
    }


    /**
     * The spinner steps through the colours in the order they are passed.
     */
    private void initSpinner(Context context){
        setColorSchemeResources(R.color.account_color_allowance,R.color.account_color_plane,R.color.account_color_train,
                R.color.account_color_coach,R.color.account_color_food);
    }
}
