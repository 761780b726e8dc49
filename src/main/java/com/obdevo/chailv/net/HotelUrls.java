/*
 * Relative endpoint paths for hotel operations: city lists, hot keywords, search, detail, city
 * areas, and order reserve, apply, cancel and refund. They include no host, and two of them
 * contain braced segments, {depthPath} and {cityId}, in place of fixed text.
 */
package com.obdevo.chailv.net;

public class HotelUrls {
    public static final String HOTELCITY = "hotel/open/hotel/city/list";
    public static final String HOTEL_HOTKEYWORD = "hotel/open/hotel/hotKeyword/{depthPath}/load";
    public static final String HOTEL_HOTKEYWORD_QUERY = "hotel/open/hotel/hotKeyword/query";
    public static final String HOTEL_LIST = "hotel/open/hotel/list";
    public static final String HOTEL_DETAIL = "hotel/open/hotelDetail/detail";
    public static final String HOTEL_ORDER_RESERVE = "hotel/open/hotel/order/reserve";
    public static final String HOTEL_CITYAREA = "hotel/open/hotelCityArea//{cityId}/query";
    public static final String HOTEL_ORDER_APPLY = "hotel/open/hotel/order/apply";
    public static final String HOTEL_ORDER_CANCEL = "hotel/open/hotel/order/cancel";
    public static final String HOTEL_ORDER_REFUND = "hotel/open/hotel/order/refund";
}
