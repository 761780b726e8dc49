/*
 * Stores a static Context for crash-report setup, handed in through initTencentBuglyConfig. It
 * also keeps a Chinese-locale timestamp formatter and a helper that turns the device model into a
 * name with no whitespace.
 */
package com.obdevo.chailv.tencent.crashreport;

import android.content.Context;
import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CrashReportHelper {
    private static final String TAG = "CrashReportHelper";
    private static Context mContext;
    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 移除所有空格
     */
    private static String getModel() {
        // A null Build.MODEL gives an empty string, and the pattern removes every whitespace
        // character, so "Pixel 3 XL" becomes "Pixel3XL".
        String model = Build.MODEL;
        return model != null ? model.trim().replaceAll("\\s*", "") : "";
    }

    /**
     * 保存上下文
     *
     * @param context
     */
    public static void initTencentBuglyConfig(Context context) {
        // Each call replaces the stored context, so later readers see only the most recent one.
        mContext = context;
    }

    public static void deleteUserConfig(String tag) {
    }

    public static void initEventListener(String tag) {
    }


    public static void initNetWokeRequest(String tag, Throwable throwable) {
    }

    public static void initPageNameConfig(String tag) {
    }

    public static void initUserConfig() {
    }
}
