/*
 * Stand-in for the AMap location client (map SDK, not served). It records the privacy consent and
 * its listener and options. The device's place is a setting: the system property chailv.location,
 * "latitude,longitude,address" (unset: a fixed test place). A started client reports that fix to
 * its listener on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** the test place used when chailv.location is not set */
    static final String TEST_PLACE = "39.9087,116.3975,北京市东城区东长安街";

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) return;
            String[] place = System.getProperty("chailv.location", TEST_PLACE).split(",", 3);
            AMapLocation fix = new AMapLocation("amap");
            fix.setLatitude(Double.parseDouble(place[0].trim()));
            fix.setLongitude(Double.parseDouble(place[1].trim()));
            fix.setAddress(place[2].trim());
            listener.onLocationChanged(fix);
        }
    };

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        mainHandler.post(report);
    }

    public void stopLocation() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
