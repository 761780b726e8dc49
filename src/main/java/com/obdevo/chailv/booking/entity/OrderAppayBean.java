/*
 * Collects the inputs of a room booking request: supplier and product ids, booker and contact
 * details, check-in and check-out dates, an arrival window, a room count and a list of check-in
 * guests. Values are set one by one through setters with no validation, so any combination, nulls
 * included, can be stored. Dates and times stay strings and are never parsed here, so their format
 * is whatever the caller supplies. toString prints every field on one line.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

public class OrderAppayBean implements Serializable {

    private static final long serialVersionUID = 4266853396337201944L;
    private String applyForId;
    private String supplierId;
    private String productId;
    private String bookerNum;
    private String bookerName;
    private String bookerMobile;
    private String contactName;
    private String contactPhone;
    private String contactEmail;
    /**
     * Check-in and check-out are independent strings; nothing ensures check-out comes after
     * check-in or that both are set.
     */
    private String checkinDate;
    private String checkoutDate;
    /**
     * Earliest and latest arrival are two separate strings here; their order is never compared.
     */
    private String arrivalEarlyTime;
    private String arrivalLateTime;
    /**
     * Primitive int, so it reads 0 when never set, and it is not compared with the size of
     * checkiners.
     */
    private int roomCount;
    /**
     * Stored and returned as the same list reference, null until setCheckiners is called.
     */
    private List<CheckList> checkiners;

    public String getApplyForId() {
        return applyForId;
    }

    public String getArrivalEarlyTime() {
        return arrivalEarlyTime;
    }

    public String getArrivalLateTime() {
        return arrivalLateTime;
    }

    public String getBookerMobile() {
        return bookerMobile;
    }

    public String getBookerName() {
        return bookerName;
    }

    public String getBookerNum() {
        return bookerNum;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public List<CheckList> getCheckiners() {
        return checkiners;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getProductId() {
        return productId;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setApplyForId(String applyForId) {
        this.applyForId = applyForId;
    }

    public void setArrivalEarlyTime(String arrivalEarlyTime) {
        this.arrivalEarlyTime = arrivalEarlyTime;
    }

    public void setArrivalLateTime(String arrivalLateTime) {
        this.arrivalLateTime = arrivalLateTime;
    }

    public void setBookerMobile(String bookerMobile) {
        this.bookerMobile = bookerMobile;
    }

    public void setBookerName(String bookerName) {
        this.bookerName = bookerName;
    }

    public void setBookerNum(String bookerNum) {
        this.bookerNum = bookerNum;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public void setCheckiners(List<CheckList> checkiners) {
        this.checkiners = checkiners;
    }

    public void setCheckoutDate(String checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    @Override
    public String toString() {
        // The guest list prints through List.toString using each entry's own toString, for example
        // checkiners=[a, b], and checkiners=null when unset.
        return "OrderAppayBean{" +
                "applyForId='" + applyForId + '\'' +
                ", supplierId='" + supplierId + '\'' +
                ", productId='" + productId + '\'' +
                ", bookerNum='" + bookerNum + '\'' +
                ", bookerName='" + bookerName + '\'' +
                ", bookerMobile='" + bookerMobile + '\'' +
                ", contactName='" + contactName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", contactEmail='" + contactEmail + '\'' +
                ", checkinDate='" + checkinDate + '\'' +
                ", checkoutDate='" + checkoutDate + '\'' +
                ", arrivalEarlyTime='" + arrivalEarlyTime + '\'' +
                ", arrivalLateTime='" + arrivalLateTime + '\'' +
                ", roomCount=" + roomCount +
                ", checkiners=" + checkiners +
                '}';
    }
}
