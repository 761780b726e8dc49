/* Stand-in for the AMap route search (map SDK, not served); the callers only create it. */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;

public class RouteSearch {
    public RouteSearch(Context context) throws AMapException {
        if (context == null) throw new AMapException("context is null");
    }
}
