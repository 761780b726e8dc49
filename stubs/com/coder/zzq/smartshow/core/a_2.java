/*
 * Stand-in for the SmartShow library's core set-up (not served by any registry): keeps the
 * application context that the toast calls of com.coder.zzq.smartshow.a.c_2 show their text with.
 */
package com.coder.zzq.smartshow.core;

import android.app.Application;

public class a_2 {
    static Application application;

    public static void e(Application app) {
        application = app;
    }

    public static Application application() {
        return application;
    }
}
