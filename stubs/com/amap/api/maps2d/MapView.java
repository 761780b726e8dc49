/*
 * Stand-in for the AMap 2D map view (map SDK, not served): a plain FrameLayout that follows the
 * lifecycle calls of its host and hands out one AMap, which records markers and the camera. It
 * draws no map tiles.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        setClickable(true);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        getMap();
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        getMap().onMapTapped();
        return true;
    }

    public AMap getMap() {
        if (map == null) map = new AMap();
        return map;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        resumed = false;
        destroyed = true;
        if (map != null) map.setMyLocationEnabled(false);
    }
}
