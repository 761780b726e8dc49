/*
 * Stand-in for Realm's runtime (the library is served, but its native core runs only on Android, not
 * on this host): init(context), which keeps the context, and the transaction callbacks that the
 * app's DBHelper (SQLite underneath) takes.
 */
package io.realm;

import android.content.Context;

public class Realm {
    private static Context applicationContext;

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public interface Transaction {
        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
