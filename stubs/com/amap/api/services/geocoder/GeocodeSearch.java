/*
 * Stand-in for the AMap geocode search (map SDK, not served). There is no geocoding service here:
 * a reverse-geocode query is answered, on the main thread, with the address of the device's place
 * (the location client's setting chailv.location, "latitude,longitude,address"; unset: the same
 * test place), and that place as the one point of interest nearby.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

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

    /** the address found for the query: the device's place */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        return place();
    }

    private static RegeocodeAddress place() {
        String[] place = System.getProperty("chailv.location", "39.9087,116.3975,北京市东城区东长安街").split(",", 3);
        LatLonPoint point = new LatLonPoint(Double.parseDouble(place[0].trim()), Double.parseDouble(place[1].trim()));
        List<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("place", point, place[2].trim(), ""));
        return new RegeocodeAddress(place[2].trim(), pois);
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, place()), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
