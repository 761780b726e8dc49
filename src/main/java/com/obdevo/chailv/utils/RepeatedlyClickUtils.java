/*
 * Throttles clicks with one shared timestamp: a call passes only when more than DELAY milliseconds
 * have passed since the last passing call.
 */
package com.obdevo.chailv.utils;

public class RepeatedlyClickUtils {
    private static long lastClickTime;
    public final static int DELAY=450;

    /**
     * 通过时间差判断是否是快速点击
     *
     * @return 快速点击0.45s内防止重复点击
     */
    public static boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        // Rejected calls leave lastClickTime unchanged, so after a pass at 1000 ms, 1300 fails and
        // 1460 passes.
        if (time - lastClickTime >DELAY) {
            lastClickTime = time;
            return true;
        }
        return false;
    }
}
