/*
 * Holds one subway station in the JSON shape sketched above: line and station names, the owning
 * hotel city, and the same position in two coordinate systems, AMap and Baidu. SubwayBean keeps a
 * list of these and reads the first one's station name, line name and Baidu coordinates to build
 * its label.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

//"isHot": "0",
//"lineId": "899",
//"lineName": "广州地铁2号线",
//"stationName": "中大",
//"amapLon": 113.2987980000,
//"amapLat": 23.1036590000,
//"baiduLon": 113.3061710000,
//"baiduLat": 23.1104683200,
//"id": "635219",
//"createDate": "",
//"updateDate": "2016-08-20 05:16:39",
//"hotelCityId": "4991256",
//"hotelCity": null

public class SubwayStationsBean implements Serializable{

    private static final long serialVersionUID = 3449573045404476361L;
    /**
     * Coordinates are primitive doubles, so a value missing from the input reads as 0.0 rather
     * than null, and an absent position cannot be told from one at 0,0.
     */
    private double amapLat;
    private double amapLon;
    private double baiduLat;
    private double baiduLon;
    /**
     * Both dates are kept as the raw strings received and are never parsed here; the sample shows
     * createDate as an empty string.
     */
    private String createDate;
    private String updateDate;
    private String hotelCityId;
    /**
     * isHot is a string flag, not a boolean, and is passed through unchanged.
     */
    private String isHot;
    private String id;
    private String lineId;
    private String lineName;
    private String stationName;
    /**
     * The nested city object can be null even when hotelCityId is set, as in the sample.
     */
    private HotelCityBean hotelCity;

    public double getAmapLat() {
        return amapLat;
    }

    public double getAmapLon() {
        return amapLon;
    }

    public double getBaiduLat() {
        return baiduLat;
    }

    public double getBaiduLon() {
        return baiduLon;
    }

    public String getCreateDate() {
        return createDate;
    }

    public HotelCityBean getHotelCity() {
        return hotelCity;
    }

    public String getHotelCityId() {
        return hotelCityId;
    }

    public String getId() {
        return id;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public String getStationName() {
        return stationName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setAmapLat(double amapLat) {
        this.amapLat = amapLat;
    }

    public void setAmapLon(double amapLon) {
        this.amapLon = amapLon;
    }

    public void setBaiduLat(double baiduLat) {
        this.baiduLat = baiduLat;
    }

    public void setBaiduLon(double baiduLon) {
        this.baiduLon = baiduLon;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHotelCity(HotelCityBean hotelCity) {
        this.hotelCity = hotelCity;
    }

    public void setHotelCityId(String hotelCityId) {
        this.hotelCityId = hotelCityId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public String toString() {
        // Returns only the station name, so a station without one prints as null.
        return stationName;
    }

}
