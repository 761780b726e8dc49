/*
 * Measures its height against a very large AT_MOST limit instead of the parent's, so the list can
 * grow to fit its content inside another scrolling container.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {


    public MyRecyclerView(Context context) {
        super(context);
    }

    /**
     * The incoming heightSpec is ignored. Shifting by 2 keeps the size clear of the two high bits
     * that MeasureSpec uses for the mode.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        //这才是重点：在这里重新制定布局的大小
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        //再把这个大小应用于RecyclerView
        super.onMeasure(widthSpec, height);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
