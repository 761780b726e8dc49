/*
 * Groups what a hotel payment step carries into one object: the check information, the traveller
 * list, the chosen room and its room product, each set and read through plain accessors. toString
 * joins them for logging and relies on each part's own toString.
 */
package com.obdevo.chailv.booking.entity;

import com.obdevo.chailv.applyFor.entity.Traveller;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class shape,
 * and a field or method change can make older serialized copies unreadable.
 */
public class HotelPaymentEvent implements Serializable {

    private CheckInfo checkInfo;
    private ArrayList<Traveller> personLis;
    private DetailRoomsBean roomsBean;
    private HotelRoomsProductsBean roomsProductsBean;

    public CheckInfo getCheckInfo() {
        return checkInfo;
    }

    public ArrayList<Traveller> getPersonLis() {
        return personLis;
    }

    public DetailRoomsBean getRoomsBean() {
        return roomsBean;
    }

    public HotelRoomsProductsBean getRoomsProductsBean() {
        return roomsProductsBean;
    }

    public void setCheckInfo(CheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setPersonLis(ArrayList<Traveller> personLis) {
        this.personLis = personLis;
    }

    public void setRoomsBean(DetailRoomsBean roomsBean) {
        this.roomsBean = roomsBean;
    }

    public void setRoomsProductsBean(HotelRoomsProductsBean roomsProductsBean) {
        this.roomsProductsBean = roomsProductsBean;
    }

    /**
     * Prints checkInfo last rather than in field order; a part that was never set appears as null.
     */
    @Override
    public String toString() {
        return "HotelPaymentEvent{" +
                "personLis=" + personLis +
                ", roomsBean=" + roomsBean +
                ", roomsProductsBean=" + roomsProductsBean +
                ", checkInfo=" + checkInfo +
                '}';
    }
}
