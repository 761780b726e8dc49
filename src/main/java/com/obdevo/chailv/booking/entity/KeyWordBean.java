/*
 * Serializable holder for one hotel search keyword, with getters and setters only. Which fields
 * are filled depends on the caller.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 酒店搜索关键字：名称，及可选的位置 id（idType）或坐标；type 为 "1" 时按名称搜索。
 */
public class KeyWordBean implements Serializable {

    /**
     * Changing this id makes previously serialized keywords fail to deserialize.
     */
    private static final long serialVersionUID = 1676137944283428547L;
    private String name;
    private String id;
    private String idType;
    private String lat;
    private String lon;
    /**
     * Kept as a string, so compare it as text, e.g. "1", not as a number.
     */
    private String type;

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

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
