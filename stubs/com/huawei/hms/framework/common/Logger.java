/* Stand-in for the Huawei HMS logger (not served): writes to the android log. */
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {
    public static void e(String message, Throwable throwable) {
        Log.e("Logger", message, throwable);
    }
}
