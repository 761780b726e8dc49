/*
 * Adds train details to the shared order fields: departure time, departure and arrival stations,
 * train number and seat, all stored as text.
 */
package com.obdevo.chailv.main.order.entity;

import java.io.Serializable;

/**
 * Train Order 扩展对象
 */
public class TrainOrder extends Order implements Serializable {

    /**
     * Serializable comes through Order, and this class's own serialVersionUID of 1L covers only
     * the fields declared here.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The departure time is kept as a string and never parsed here, so its format depends on
     * whatever fills it.
     */
    private String depatureTime;//出发时间
    private String fromPlace;//出发站
    private String toPlace;//到达站
    private String number;//车次
    private String seat;//座位

    public String getDepatureTime() {
        return depatureTime;
    }

    public void setDepatureTime(String depatureTime) {
        this.depatureTime = depatureTime;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }
}
