/*
 * Holds one passenger of an order, linked by orderid and segmentid, with card, contact, status and
 * ticketing fields such as pnr and ticketnum. String fields start empty and numeric ids start at
 * zero.
 */
package com.obdevo.chailv.niding.entity.ticketdetail;

import java.io.Serializable;

public class OrderPassenger implements Serializable{
    private int id;
    private long orderid;
    private String psgname = "";
    private int segmentid;
    private String psgtype = "";
    private String cardtype= "";
    private String cardnum = "";
    private String birthday = "";
    private String status = "";
    private String statusdiscription = "";
    private String statusbutton = "";
    private String mobilephone = "";
    private String partnerorderid = "";
    private String pnr = "";
    private String ticketnum = "";
    private String issuestatus = "";
}
