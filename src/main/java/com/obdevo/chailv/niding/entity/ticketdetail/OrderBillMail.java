/*
 * Holds one bill-mailing record of an order, with receiver, address, delivery type and tracking
 * fields; string fields start empty.
 */
package com.obdevo.chailv.niding.entity.ticketdetail;

public class OrderBillMail {

    private int id;
    private long orderid;
    private String address = "";
    private int deliverytype;
    private String receiver = "";
    private String receiverphone= "";
    private String trackingnum= "";
    private String trackingtime = "";
    private String remark = "";
    private String isdel = "";
    private String createby = "";
    private String createtime = "";
}
