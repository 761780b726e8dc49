package com.obdevo.chailv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Override the GridView so that it has no scrolling of its own
 */

public class NestGrideView extends GridView {

    public NestGrideView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        //这才是重点：在这里重新制定布局的大小
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        //再把这个大小应用于GridView
        super.onMeasure(widthSpec, heightMeasureSpec);
    }

    public NestGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
