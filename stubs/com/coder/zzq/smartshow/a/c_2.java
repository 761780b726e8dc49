/*
 * Stand-in for the SmartShow toast entry (not served by any registry), under the names the app
 * calls: e(app) sets it up, i/j/l/m show a plain, info, error and warning toast, a() takes the
 * toast on screen away. Each one shows a real android.widget.Toast on the main thread.
 */
package com.coder.zzq.smartshow.a;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class c_2 {
    private static Context context;
    private static Toast current;

    public static void e(Application app) {
        context = app;
    }

    static void show(final CharSequence text) {
        final Context ctx = context != null ? context : com.coder.zzq.smartshow.core.a_2.application();
        if (ctx == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (current != null) current.cancel();
                current = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
                current.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public static void a() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (current != null) current.cancel();
                current = null;
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public static void i(CharSequence text) {
        show(text);
    }

    public static void j(CharSequence text) {
        show(text);
    }

    public static void l(CharSequence text) {
        show(text);
    }

    public static void m(CharSequence text) {
        show(text);
    }
}
