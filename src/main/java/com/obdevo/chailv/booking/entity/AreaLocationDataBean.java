/*
 * Serializable data holder for one hotel location filter item, with plain getters and setters and
 * no logic.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店筛选的一个位置项：行政区/商圈（id 与 idType）、地铁线（站点列表）或坐标点。
 */
public class AreaLocationDataBean implements Serializable {

    /**
     * A fixed id keeps already serialized instances readable after the class is rebuilt. Changing
     * it breaks their deserialization.
     */
    private static final long serialVersionUID = 1673105443261780983L;
    private String areaName;
    private String id;
    private String idType; // 如 districtZoneId
    /**
     * Coordinates are kept as strings exactly as set; nothing here parses them.
     */
    private String lat;
    private String lon;
    /**
     * May be null until set. The getter returns the stored list itself.
     */
    private List<SubwayStationsBean> specificLocationList;

    public String getAreaName() {
        return areaName;
    }

    public String getId() {
        return id;
    }

    public String getIdType() {
        return idType;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public List<SubwayStationsBean> getSpecificLocationList() {
        return specificLocationList;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setSpecificLocationList(List<SubwayStationsBean> specificLocationList) {
        this.specificLocationList = specificLocationList;
    }
}
