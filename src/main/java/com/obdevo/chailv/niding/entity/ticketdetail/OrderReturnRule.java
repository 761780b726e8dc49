/*
 * Links a returnrule value to an order and a segment; here segmentid is a string.
 */
package com.obdevo.chailv.niding.entity.ticketdetail;

import java.io.Serializable;

public class OrderReturnRule implements Serializable {
    private int id;
    private long orderid;
    private String segmentid = "";
    private long returnrule;
}
