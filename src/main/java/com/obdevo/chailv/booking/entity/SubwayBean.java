/*
 * Describes one subway line in a hotel city and the stations on it, and turns the line into a
 * short label built from its first station.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class SubwayBean implements Serializable{

    private static final long serialVersionUID = 1251620756719902470L;

    private String hotelCityId;//": "4991256",
    private String lineId;     //": "899",
    private String lineName;   //": "广州地铁2号线",
    private List<SubwayStationsBean> subwayStations;
    /**
     * Despite its name this is not a getter but a package-private field. toString fills it with
     * the first station's line name and returns it as a fallback.
     */
    String getStationName;

    public String getHotelCityId() {
        return hotelCityId;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public List<SubwayStationsBean> getSubwayStations() {
        return subwayStations;
    }

    public void setHotelCityId(String hotelCityId) {
        this.hotelCityId = hotelCityId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setSubwayStations(List<SubwayStationsBean> subwayStations) {
        this.subwayStations = subwayStations;
    }

    @Override
    public String toString() {
        // 取第一个站的名字和经纬度
        if (subwayStations == null) {
            // With no station list, the result is whatever an earlier toString call cached, or
            // null if none ran.
            return getStationName;
        }
        Iterator<SubwayStationsBean> iterator = subwayStations.iterator();
        if (iterator.hasNext()) {
            SubwayStationsBean stationsBean = iterator.next();
            getStationName = stationsBean.getLineName();
            // A first station named 中大 at baiduLon 113.306171 and baiduLat 23.11046832 yields
            // 中大:113.306171,23.11046832. An empty list falls through to the cached value below.
            return stationsBean.getStationName() + ":" + stationsBean.getBaiduLon() + "," + stationsBean.getBaiduLat();
        }
        return getStationName;
    }
}
