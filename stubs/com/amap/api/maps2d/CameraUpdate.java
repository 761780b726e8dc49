/* Stand-in for an AMap camera change (map SDK, not served): turns one camera position into the next. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;

public abstract class CameraUpdate {
    /** zoom levels the 2D map offers */
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;

    abstract CameraPosition apply(CameraPosition current);

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
