/*
 * Stores the display density so DisplayUtil.dip2px can work with a null context; it must run
 * before such calls.
 */
package com.obdevo.chailv.zxing.activity;

import android.content.Context;

import com.obdevo.chailv.zxing.DisplayUtil;

/**
 * 扫码模块初始化：记录屏幕密度
 */
public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
        // A null context leaves any stored density unchanged.
        if (context == null) return;
        DisplayUtil.density = context.getResources().getDisplayMetrics().density;
    }
}
