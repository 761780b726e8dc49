/*
 * Hotel order fields on top of Order: name, city, room type, room count and nights, check-in and
 * check-out times as strings, plus the booked HotelBean.
 */
package com.obdevo.chailv.order.entity;

import com.obdevo.chailv.booking.entity.HotelBean;

import java.io.Serializable;

/**
 * 酒店订单。
 */
public class HotelOrder extends Order implements Serializable {

    /**
     * A serialized copy with a different serialVersionUID fails to load, so change it only
     * together with the field layout.
     */
    private static final long serialVersionUID = 136497458125135832L;
    private String hotelName;
    private String hotelCity;
    private String roomType;
    private int roomCount;
    private int night; // 间夜数
    /**
     * The times are kept as strings in whatever form they arrive; nothing here parses them or
     * checks that endTime follows startTime.
     */
    private String startTime; // 入住时间
    private String endTime; // 离店时间
    /**
     * The HotelBean is serialized along with the order, so it must itself be Serializable for the
     * order to pass through an Intent.
     */
    private HotelBean hotel; // 所订酒店

    public String getEndTime() {
        return endTime;
    }

    public HotelBean getHotel() {
        return hotel;
    }

    public String getHotelCity() {
        return hotelCity;
    }

    public String getHotelName() {
        return hotelName;
    }

    public int getNight() {
        return night;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHotel(HotelBean hotel) {
        this.hotel = hotel;
    }

    public void setHotelCity(String hotelCity) {
        this.hotelCity = hotelCity;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setNight(int night) {
        this.night = night;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
