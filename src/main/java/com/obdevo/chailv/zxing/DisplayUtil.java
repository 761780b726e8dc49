/*
 * Converts dp to pixels like DensityUtils, but can work without a context by using the static
 * density.
 */
package com.obdevo.chailv.zxing;

import android.content.Context;

/**
 * dp 与 px 换算；density 由 ZXingLibrary.initDisplayOpinion 记录
 */
public class DisplayUtil {
    public static float density;

    public static int dip2px(Context context, float dipValue) {
        // With a null context and density never set, scale is 0 and every result is 0.
        float scale = context != null ? context.getResources().getDisplayMetrics().density : density;
        return (int) (dipValue * scale + 0.5f);
    }
}
