/*
 * Car order data added to the common Order fields: city, pickup and drop-off places and start
 * time, all strings with plain getters and setters.
 */
package com.obdevo.chailv.order.entity;

import java.io.Serializable;

/**
 * 用车订单。
 */
public class CarOrder extends Order implements Serializable {

    /**
     * A serialized copy with a different serialVersionUID fails to load, so change it only
     * together with the fields; Order's own fields are serialized as part of the parent.
     */
    private static final long serialVersionUID = 200472008977503694L;
    private String city;
    private String fromPlace;
    private String toPlace;
    private String startTime; // 用车时间

    public String getCity() {
        return city;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }
}
