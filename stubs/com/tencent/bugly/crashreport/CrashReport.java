/* Stand-in for Bugly crash reporting (not served): exceptions the app reports are written to the log; nothing is sent. */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static boolean initialized;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        initialized = true;
    }

    public static void postCatchedException(Throwable thr) {
        Log.e("CrashReport", "caught exception", thr);
    }
}
