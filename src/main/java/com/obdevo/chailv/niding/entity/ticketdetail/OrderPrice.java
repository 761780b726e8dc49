/*
 * Holds the price breakdown for one passenger of an order, linked by orderid and passengerid. All
 * amounts, including discount, insurance and refund values, are strings that start empty, so they
 * must be parsed before any arithmetic.
 */
package com.obdevo.chailv.niding.entity.ticketdetail;

import java.io.Serializable;

public class OrderPrice implements Serializable{

    private int id;
    private long orderid;
    private int passengerid;
    private String yprice= "";
    private String settleprice= "";
    private String printprice= "";
    private String discount = "";
    private String srcsettleprice = "";
    private String srcdiscount = "";
    private String insurancecount = "";
    private String insurancetype = "";
    private String insuranceprice = "";
    private String srcinsuranceprice = "";
    private String acfprice = "";
    private String refundprice = "";
    private String supplierid= "";
    private  String paymentid = "";
}
