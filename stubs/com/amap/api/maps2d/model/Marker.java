/* Stand-in for an AMap marker (map SDK, not served): the position, icon and visibility it was given. */
package com.amap.api.maps2d.model;

public final class Marker {
    private final String id;
    private LatLng position;
    private final BitmapDescriptor icon;
    private boolean visible;
    private boolean infoWindowShown;

    /** made by AMap.addMarker */
    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.position;
        this.icon = options.icon;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
