/*
 * Holds one day's price for a hotel detail: the day as a String, a breakfast count and a float
 * price. It is Serializable, and accessors store values unchanged.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 酒店详情price
 */
public class DetailDailyPrices implements Serializable{

    /**
     * breakfastNum : 0
     * day : 2015-12-27
     * price : 459.0
     */
    private static final long serialVersionUID = -6817796692001809785L;
    private int breakfastNum;
    private String day;
    /**
     * A float keeps 459.0 exactly, but a value such as 459.1 is only approximated, so summing many
     * days can drift by small fractions.
     */
    private float price;

    public int getBreakfastNum() {
        return breakfastNum;
    }

    public String getDay() {
        return day;
    }

    public float getPrice() {
        return price;
    }

    public void setBreakfastNum(int breakfastNum) {
        this.breakfastNum = breakfastNum;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
