/* Stand-in for the AMap location callback (map SDK, not served). */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
