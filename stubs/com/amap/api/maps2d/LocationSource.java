/*
 * Stand-in for the AMap location-source hook (map SDK, not served): the map activates its source
 * when the my-location layer is enabled and deactivates it when disabled.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
