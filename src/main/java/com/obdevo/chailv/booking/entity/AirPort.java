/*
 * Holds one airport as thirteen String attributes: city name and code, English name, the airport
 * value and its names, province, inland, country, type, depth path and depth name. Setters store
 * values unchanged and getters return them, with no validation or conversion, so empty, null or
 * oddly formatted values pass straight through. The object is Serializable under a fixed
 * serialVersionUID, so serialized copies stay readable only while that constant keeps its value.
 * toString prints all fields for logging or debugging.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 机场
 */
public class AirPort implements Serializable {

    /**
     * cityName : XXX
     * cityCode : XXX
     * ename : XXX
     * airport : XXX
     * airportName : XXX
     * airportEname : XXX
     * airportCh : XXX
     * province : XXX
     * inland : XXX
     * country : XXX
     * type : XXX
     * depthPath : XXX
     * depthName : XXX
     */

    private static final long serialVersionUID = -3962998463946648463L;
    /**
     * Every field is a String, so codes such as inland or type must be compared with equals rather
     * than as numbers, and any unset field is null.
     */
    private String cityName;
    private String cityCode;
    private String ename;
    private String airport;
    private String airportName;
    private String airportEname;
    private String airportCh;
    private String province;
    private String inland;
    private String country;
    private String type;
    /**
     * depthPath and depthName are never split or checked here, so any separator inside them is
     * kept just as it was received.
     */
    private String depthPath;
    private String depthName;

    public String getAirport() {
        return airport;
    }

    public String getAirportCh() {
        return airportCh;
    }

    public String getAirportEname() {
        return airportEname;
    }

    public String getAirportName() {
        return airportName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountry() {
        return country;
    }

    public String getDepthName() {
        return depthName;
    }

    public String getDepthPath() {
        return depthPath;
    }

    public String getEname() {
        return ename;
    }

    public String getInland() {
        return inland;
    }

    public String getProvince() {
        return province;
    }

    public String getType() {
        return type;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public void setAirportCh(String airportCh) {
        this.airportCh = airportCh;
    }

    public void setAirportEname(String airportEname) {
        this.airportEname = airportEname;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDepthName(String depthName) {
        this.depthName = depthName;
    }

    public void setDepthPath(String depthPath) {
        this.depthPath = depthPath;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setInland(String inland) {
        this.inland = inland;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Quotes every field in declaration order, e.g. "AirPort{cityName='A', cityCode='null',
        // ...}". A null field prints as 'null', so the output cannot tell null apart from the text
        // null.
        return "AirPort{" + "cityName='" + cityName + '\'' + ", cityCode='" + cityCode + '\'' + ", ename='" + ename + '\'' + ", airport='" + airport + '\'' + ", airportName='" + airportName + '\'' + ", airportEname='" + airportEname + '\'' + ", airportCh='" + airportCh + '\'' + ", province='" + province + '\'' + ", inland='" + inland + '\'' + ", country='" + country + '\'' + ", type='" + type + '\'' + ", depthPath='" + depthPath + '\'' + ", depthName='" + depthName + '\'' + '}';
    }
}
