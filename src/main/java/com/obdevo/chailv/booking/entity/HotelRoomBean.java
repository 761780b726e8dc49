/*
 * Serializable holder for a single room-type name, with one getter and one setter.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 酒店产品所属的房型。
 */
public class HotelRoomBean implements Serializable {

    private static final long serialVersionUID = 4561024486408309983L;
    private String roomName;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
