/*
 * Converts dp to whole pixels with rounding: 11 dp at density 1.5 is 16.5, which becomes 17.
 */
package com.obdevo.chailv.zxing;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtils {
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
