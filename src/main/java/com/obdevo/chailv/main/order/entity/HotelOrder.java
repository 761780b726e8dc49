/*
 * Adds hotel details to the shared order fields: the hotel name and city, a second city field, the
 * room type, check-in and check-out text, and the room count.
 */
package com.obdevo.chailv.main.order.entity;

import java.io.Serializable;

/**
 * Hotel Order 扩展对象
 */
public class HotelOrder extends Order implements Serializable {

    /**
     * Order already implements Serializable, so repeating the interface here changes nothing. This
     * class and Order each carry their own serialVersionUID of 1L, and each one covers only the
     * fields its own class declares.
     */
    private static final long serialVersionUID = 1L;
    private String hotelName;//酒店名
    private String hotelCity;//酒店城市
    private String city;//城市
    private String roomType;//房型
    /**
     * Check-in and check-out are kept as text, not parsed dates, so this class enforces no order
     * between them.
     */
    private String startTime;//入住时间
    private String endTime;//离店时间
    /**
     * roomCount reads 0 until a value is filled in.
     */
    private int roomCount;//房间数

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getHotelCity() {
        return hotelCity;
    }

    public void setHotelCity(String hotelCity) {
        this.hotelCity = hotelCity;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRoomCount() {
        return roomCount;
    }
}
