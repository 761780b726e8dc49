/* Stand-in for the AMap option constants (map SDK, not served): where the logo sits. */
package com.amap.api.maps2d;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
