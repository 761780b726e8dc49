/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package com.obdevo.chailv.booking.entity;

public class CheckinerVoBean {
}
