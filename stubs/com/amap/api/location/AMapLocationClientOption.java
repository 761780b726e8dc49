/* Stand-in for the AMap location options (map SDK, not served): it keeps what the callers set. */
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * Only two modes here; the SDK's enum also has Device_Sensors.
     */
    public enum AMapLocationMode { Hight_Accuracy, Battery_Saving }

    public enum GeoLanguage { DEFAULT }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private GeoLanguage geoLanguage = GeoLanguage.DEFAULT;
    /**
     * Nothing reads these back except the mode, and the stub client reports its fix whatever they
     * hold; the SDK locates according to them.
     */
    private boolean needAddress = true;
    private boolean gpsFirst;
    private long interval = 2000;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean locationCacheEnable = true;
    private boolean wifiScan = true;
    private long httpTimeOut = 30000;

    public AMapLocationMode getLocationMode() { return locationMode; }

    public void setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
    }

    public void setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
    }

    public void setGeoLanguage(GeoLanguage language) {
        this.geoLanguage = language;
    }

    public void setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }
}
