/*
 * Logs when the app goes to the background or comes back, by counting started Activities in the
 * lifecycle callbacks. Only the start and stop callbacks change the count.
 */
package com.obdevo.chailv.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * 记录应用前后台切换：可见的 Activity 数从 1 变 0 时进入后台，从 0 变 1 时回到前台
 */
public class BackgroundCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "BackgroundCallbacks";
    /**
     * Started minus stopped Activities. It only changes on the main thread, where lifecycle
     * callbacks run.
     */
    private int started;

    public static BackgroundCallbacks init(Application application) {
        return new BackgroundCallbacks();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment checks the old value. A start from 0 logs the return, then the count
        // becomes 1.
        if (started++ == 0) Log.d(TAG, "回到前台: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement checks the new value. The stop that brings the count to 0 logs going to
        // the background.
        if (--started == 0) Log.d(TAG, "进入后台: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
