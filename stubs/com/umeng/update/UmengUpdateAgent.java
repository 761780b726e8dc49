/* Stand-in for Umeng's app-update checker (not served): there is no update service, so no update is offered. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    /** told the outcome of a check */
    public interface UpdateListener {
        void onUpdateReturned(int status);
    }

    private static boolean onlyWifi = true;
    private static UpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        UmengUpdateAgent.onlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UpdateListener listener) {
        UmengUpdateAgent.listener = listener;
    }

    public static void update(Context context) {
    }
}
