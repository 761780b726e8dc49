/*
 * A RecyclerView whose height is always measured with an AT_MOST spec of a very large size, so it
 * can grow to the full height its items ask for instead of the height offered by its parent.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class NewRecyclerGrideView extends RecyclerView {

    public NewRecyclerGrideView(Context context) {
        super(context);
    }

    public NewRecyclerGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //重写onMeasure()，不然显示不全。
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec; a larger size would
        // spill into the two mode bits.
        int realSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, realSpec);
    }

}
