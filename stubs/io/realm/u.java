/*
 * Stand-in for Realm's runtime entry (obfuscated as io.realm.u; Realm's runtime is not served):
 * L(context) is its init, called once the privacy policy is agreed. It keeps the context.
 */
package io.realm;

import android.content.Context;

public class u {
    private static Context applicationContext;

    public static synchronized void L(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
