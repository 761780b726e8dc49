/*
 * Static screen metrics kept for global reading. convertToDp ignores them and uses the context's
 * own density.
 */
package com.obdevo.chailv.zxing;

import android.content.Context;

/**
 * 屏幕信息（由 ZApplication 在启动时记录）
 */
public class ScreenInfo {
    public static float density;
    public static int densityDpi;
    public static int widthPixels;
    public static int heightPixels;
    public static int widthDp;
    public static int heightDp;

    /**
     * 像素换算为 dp
     */
    public static int convertToDp(Context context, int px) {
        // Divides and then rounds: 100 px at density 3 is 33.33, plus 0.5 truncates to 33.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
