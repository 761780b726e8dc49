/*
 * Fieldless serializable type; whatever its JSON holds, an instance carries no data.
 */
package com.obdevo.chailv.niding.entity.ticketlist;

import java.io.Serializable;

/**
 * 航班列表筛选数据（Data）中的一项；调用方不读取其字段。
 */
public class FlightAirLine implements Serializable {

    private static final long serialVersionUID = 3323516168019495063L;
}
