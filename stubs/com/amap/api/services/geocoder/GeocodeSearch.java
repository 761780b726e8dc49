/*
 * Stand-in for the AMap geocode search (map SDK, not served). There is no geocoding service here:
 * every reverse-geocode query is answered, on the main thread, with a result that holds the query
 * and no address.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) throw new AMapException("context is null");
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** the address found for the query: none here */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        return null;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, null), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
