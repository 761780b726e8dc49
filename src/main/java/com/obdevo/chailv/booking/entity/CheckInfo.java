/*
 * Holds one stay booking: start and end dates with week labels, room name and room count, booked
 * days, hotel name, address and picture URL, facility type, total amount, order id, cancellation
 * rule and a contact phone. Every field except roomsNumber is a String, stored and returned with
 * no parsing or checks, so dates, amounts and day counts keep whatever format the caller supplied.
 * It is Serializable with a fixed serialVersionUID and does not override toString, so printing it
 * gives the default class-and-hash form.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 入住信息
 */

public class CheckInfo implements Serializable{
    private static final long serialVersionUID = -1880044874470118815L;
    /**
     * startDate, endDate, startWeek and endWeek are set independently. Nothing here checks that
     * endDate follows startDate or that the week labels match the dates.
     */
    private String startDate;
    private String endDate;
    private String hotelRoomsName;
    /**
     * An int with no bounds check: 0 until set, and negative counts are accepted.
     */
    private int roomsNumber;
    /**
     * bookDays is not derived from the dates; it must be set separately, e.g. "2" for a stay from
     * the 27th to the 29th.
     */
    private String bookDays;
    private String hotelName;
    private String hotelAddress;
    private String checkFacilityType;
    /**
     * A String, so any arithmetic needs the caller to parse it first. No currency or decimal
     * format is enforced here.
     */
    private String totalAmount;
    private String orderId;
    private String cancelRule;
    private String bigPicUrl;
    private String checkPersonPhone;
    private String endWeek;
    private String startWeek;

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public String getBookDays() {
        return bookDays;
    }

    public String getCancelRule() {
        return cancelRule;
    }

    public String getCheckFacilityType() {
        return checkFacilityType;
    }

    public String getCheckPersonPhone() {
        return checkPersonPhone;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndWeek() {
        return endWeek;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelRoomsName() {
        return hotelRoomsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getRoomsNumber() {
        return roomsNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartWeek() {
        return startWeek;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setBookDays(String bookDays) {
        this.bookDays = bookDays;
    }

    public void setCancelRule(String cancelRule) {
        this.cancelRule = cancelRule;
    }

    public void setCheckFacilityType(String checkFacilityType) {
        this.checkFacilityType = checkFacilityType;
    }

    public void setCheckPersonPhone(String checkPersonPhone) {
        this.checkPersonPhone = checkPersonPhone;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndWeek(String endWeek) {
        this.endWeek = endWeek;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setHotelRoomsName(String hotelRoomsName) {
        this.hotelRoomsName = hotelRoomsName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoomsNumber(int roomsNumber) {
        this.roomsNumber = roomsNumber;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartWeek(String startWeek) {
        this.startWeek = startWeek;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }


}
