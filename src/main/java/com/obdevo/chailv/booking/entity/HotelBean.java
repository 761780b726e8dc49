/*
 * Minimal serializable hotel reference holding only an id and a name as strings, with plain
 * getters and setters and no validation; both read null until set.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

public class HotelBean implements Serializable {

    private static final long serialVersionUID = 4304977871707939813L;
    /**
     * 酒店Id
     */
    private String id;

    /**
     * 酒店名称
     */
    private String hotelName;

    public String getHotelName() {
        return hotelName;
    }

    public String getId() {
        return id;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
