/*
 * Adds a single strip, as tall as the system status bar, to the top of an activity's decor view.
 * The strip starts hidden; setStatusBarTintResource sets its background and
 * setStatusBarTintEnabled shows or hides it. Each construction adds another strip to the same
 * decor view.
 */
package com.obdevo.chailv.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下在顶部铺一条与状态栏等高的色块
 */
public class SystemStatusManager {

    private final View statusBarView;

    public SystemStatusManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setVisibility(View.GONE);
        decorView.addView(statusBarView);
    }

    private static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's own status_bar_height dimension. If nothing is found, the strip
        // is 0px tall and shows nothing even when enabled.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int colorRes) {
        statusBarView.setBackgroundResource(colorRes);
    }
}
