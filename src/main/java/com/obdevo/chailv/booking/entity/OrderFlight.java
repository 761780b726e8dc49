/*
 * Describes one flight segment of an order: cabin, flight number and date, departure and arrival
 * cities each with a depth path, plus freight, special-flag and rule ids. It has only plain
 * getters and setters, so every field is a nullable string with no format or consistency check. It
 * keeps Object's default toString, which prints the class name and a hash code rather than the
 * field values.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

public class OrderFlight implements Serializable {

    private static final long serialVersionUID = 7156613882781033080L;
    private String cabinId;
    /**
     * Each city name has its own depth path field; the two are set by separate calls and nothing
     * keeps them in step.
     */
    private String fromCity;
    private String flightNum;
    private String fromDepthPath;
    private String toCity;
    private String toDepthPath;
    /**
     * Flight date is plain text and is not parsed, so any format the caller passes is kept as is.
     */
    private String flightDate;
    private String freightId;
    private String specialFlag;
    private String spRuleId;

    public String getCabinId() {
        return cabinId;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public String getFreightId() {
        return freightId;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getFromDepthPath() {
        return fromDepthPath;
    }

    public String getSpRuleId() {
        return spRuleId;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }

    public String getToCity() {
        return toCity;
    }

    public String getToDepthPath() {
        return toDepthPath;
    }

    public void setCabinId(String cabinId) {
        this.cabinId = cabinId;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setFromDepthPath(String fromDepthPath) {
        this.fromDepthPath = fromDepthPath;
    }

    public void setSpRuleId(String spRuleId) {
        this.spRuleId = spRuleId;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public void setToDepthPath(String toDepthPath) {
        this.toDepthPath = toDepthPath;
    }
}
