/*
 * Stand-in for Realm's runtime (the library is served, but its native core runs only on Android, not
 * on this host): init(context), which refuses a missing context, and the transaction callbacks that
 * the app's DBHelper (SQLite underneath) takes.
 */
package io.realm;

import android.content.Context;

public class Realm {
    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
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
