/*
 * Holds one ticket order's details: contact, price, status, date and billing fields as strings,
 * plus lists of bill mails, passengers, prices, return rules and segments. Strings start empty and
 * the lists start null. With no accessors declared, the fields can be reached only through
 * reflection or serialization.
 */
package com.obdevo.chailv.niding.entity.ticketdetail;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {
    private String orderid = "";
    private String userid = "";
    private String contractperson = "";
    private String contractmobile = "";
    private String contractemail = "";
    private String totalincomeprice = "";
    private String lastpaytime = "";
    private String orderstatus = "";
    private String orderbutton = "";
    private String orderdate = "";
    private String flytype = "";
    private String isneedbill = "";
    private String orderruturnrule = "";
    private List<OrderBillMail> orderbill;
    private List<OrderPassenger> orderpassenger;
    private List<OrderPrice> orderpricelist;
    private List<OrderReturnRule> orderreturnrule;
    private List<OrderSegment> ordsegment;
}
