/*
 * A CommonRoundAdapter typed to String, built from a plain string array.
 */
package com.obdevo.chailv.view.adapter;

import android.content.Context;

/**
 * 圆角的Adapter,显示字符串数组
 */
public class RoundAdapter extends CommonRoundAdapter<String> {

    public RoundAdapter(Context context, String[] dataList) {
        super(context, dataList);
    }
}
