/*
 * Plain serializable holder for one seat class, with getters and setters. discount is numeric,
 * while the seat count and par price stay strings as received.
 */
package com.obdevo.chailv.niding.entity.ticketlist;

import java.io.Serializable;

/**
 * 航班的一个舱位：折扣、舱位说明、余票与票面价。
 */
public class SeatItemDto implements Serializable {

    /**
     * A serialized copy with a different serialVersionUID fails to load, so change it only
     * together with the field layout.
     */
    private static final long serialVersionUID = -4387682525469408313L;
    private double discount;
    private String seatmsg;
    private String seatstatus; // 余票数，空为未知
    /**
     * Kept as text, so callers must parse it before doing any arithmetic.
     */
    private String parprice;

    public double getDiscount() {
        return discount;
    }

    public String getParprice() {
        return parprice;
    }

    public String getSeatmsg() {
        return seatmsg;
    }

    public String getSeatstatus() {
        return seatstatus;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setParprice(String parprice) {
        this.parprice = parprice;
    }

    public void setSeatmsg(String seatmsg) {
        this.seatmsg = seatmsg;
    }

    public void setSeatstatus(String seatstatus) {
        this.seatstatus = seatstatus;
    }
}
