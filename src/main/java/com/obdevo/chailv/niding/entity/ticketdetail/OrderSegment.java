/*
 * Holds one flight segment of an order: flight number and model, departure and arrival cities,
 * codes, airports and terminals, date and times, seat class, meal, stops, distance and duration.
 * Only id, orderid and tripnum are numeric; every other field is a string that starts empty.
 */
package com.obdevo.chailv.niding.entity.ticketdetail;

import java.io.Serializable;

public class OrderSegment implements Serializable {
    private int id;
    private long orderid;
    private String flightno = "";
    private String flightmodel= "";
    private String dptcity = "";
    private String endcity = "";
    private int tripnum;
    private String dptcode = "";
    private String dptairport = "";
    private String arrcode = "";
    private String arrairport = "";
    private String dptdate = "";
    private String meal = "";
    private String stopnum = "";
    private String dptterminal = "";
    private String arrterminal = "";
    private String seatclass = "";
    private String seatclassname = "";
    private String dpttime = "";
    private String arrtime = "";
    private String remark = "";
    private String distance = "";
    private String duration = "";
    private String isdel = "";
    private String createby = "";
    private String createtime = "";
    private String policyid = "";
    private String priceruleid = "";
}
