package com.obdevo.chailv.booking.entity;

/**
 * 酒店预人信息
 */
public class HotelPassengerBean {
}
