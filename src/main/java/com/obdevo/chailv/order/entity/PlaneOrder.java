/*
 * Holds one flight order's data as plain fields, each with a getter and setter, adding flight,
 * cabin and passenger objects and price amounts to what Order carries. There is no logic here. In
 * the order list, Gson builds lists of these from the "content" element of the response. Gson
 * fills the fields by reflection, not through the setters, and by default matches JSON keys to
 * field names, so renaming a field changes which key it reads. The list then puts the object into
 * an Intent as a Serializable extra.
 */
package com.obdevo.chailv.order.entity;

import com.obdevo.chailv.booking.entity.Flight;
import com.obdevo.chailv.booking.entity.FlightCabin;
import com.obdevo.chailv.booking.entity.Passenger;

import java.io.Serializable;

public class PlaneOrder extends Order implements Serializable {

    /**
     * Fixed so that a serialized copy passed through an Intent still reads back after the field
     * list changes; changing the number makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 2533305525467486851L;
    private static final String TAG = "PlaneOrder";

    /**
     * Boolean kept as a plain flag; a missing JSON key leaves it false.
     */
    private boolean inland;

    /**
     * Flight, cabin and passenger are serialized along with the order, so their classes must be
     * Serializable, or putting this order into an Intent fails at serialization time.
     */
    private Flight flight;
    private FlightCabin cabin;
    private Passenger passenger;

    /**
     * Text fields stay null when the JSON omits them, so callers must handle null.
     */
    private String number;
    private String ticketNum;
    private String status;
    private String fromPlace;
    private String toPlace;
    private String shippingClass;
    private String shippingClassName;
    private String voyage;
    private String depatureTime;
    /**
     * Kept as a separate string from depatureTime, with its own getter and setter.
     */
    private String depatureTime2;
    private String number2;

    private double netPrice;  // 票面价格

    /**
     * Amounts are doubles; when a key is missing the value reads as 0.0, not null, so an absent
     * amount looks the same as a zero amount.
     */
    private double premium;
    private double coupons;
    private double oilTax;

    private double alteration;//退改签手续费

    /**
     * A float, unlike the other amounts, which are doubles.
     */
    private float discount;

    private double service;   // 服务费

    public double getAlteration() {
        return alteration;
    }

    public FlightCabin getCabin() {
        return cabin;
    }

    public double getCoupons() {
        return coupons;
    }

    public String getDepatureTime() {
        return depatureTime;
    }

    public String getDepatureTime2() {
        return depatureTime2;
    }

    public float getDiscount() {
        return discount;
    }

    public Flight getFlight() {
        return flight;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public double getNetPrice() {
        return netPrice;
    }

    public String getNumber() {
        return number;
    }

    public String getNumber2() {
        return number2;
    }

    public double getOilTax() {
        return oilTax;
    }

    public Passenger getPassenger() {
        return passenger;
    }

    public double getPremium() {
        return premium;
    }

    public double getService() {
        return service;
    }

    public String getShippingClass() {
        return shippingClass;
    }

    public String getShippingClassName() {
        return shippingClassName;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public String getToPlace() {
        return toPlace;
    }

    public String getVoyage() {
        return voyage;
    }

    public boolean isInland() {
        return inland;
    }

    public void setAlteration(double alteration) {
        this.alteration = alteration;
    }

    public void setCabin(FlightCabin cabin) {
        this.cabin = cabin;
    }

    public void setCoupons(double coupons) {
        this.coupons = coupons;
    }

    public void setDepatureTime(String depatureTime) {
        this.depatureTime = depatureTime;
    }

    public void setDepatureTime2(String depatureTime2) {
        this.depatureTime2 = depatureTime2;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setFlight(Flight flight) {
        this.flight = flight;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setInland(boolean inland) {
        this.inland = inland;
    }

    public void setNetPrice(double netPrice) {
        this.netPrice = netPrice;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumber2(String number2) {
        this.number2 = number2;
    }

    public void setOilTax(double oilTax) {
        this.oilTax = oilTax;
    }

    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    public void setPremium(double premium) {
        this.premium = premium;
    }

    public void setService(double service) {
        this.service = service;
    }

    public void setShippingClass(String shippingClass) {
        this.shippingClass = shippingClass;
    }

    public void setShippingClassName(String shippingClassName) {
        this.shippingClassName = shippingClassName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public void setVoyage(String voyage) {
        this.voyage = voyage;
    }
}
