/*
 * Holds one named location type and the list of area locations under it, set and read through
 * plain accessors with no checks.
 */
package com.obdevo.chailv.booking.entity;

import java.util.ArrayList;

public class LocationDataBean {
    /**
     * areaLocationList : [{"depth":2,"depthPath":"cfe01660-3c40-4dc2-34e6-c894e7e7cd8a","hasChild":false,"id":"0000000000505bb35e2935589e7f623f","name":"投诉"}]
     * locationTypeName : 其他
     */

    private ArrayList<AreaLocationDataBean> areaLocationList;
    private String locationTypeName;

    /**
     * Returns the stored ArrayList itself; the setter takes ArrayList rather than List, so another
     * list type must be copied into an ArrayList first.
     */
    public ArrayList<AreaLocationDataBean> getAreaLocationList() {
        return areaLocationList;
    }

    public String getLocationTypeName() {
        return locationTypeName;
    }

    public void setAreaLocationList(ArrayList<AreaLocationDataBean> areaLocationList) {
        this.areaLocationList = areaLocationList;
    }

    public void setLocationTypeName(String locationTypeName) {
        this.locationTypeName = locationTypeName;
    }
}
