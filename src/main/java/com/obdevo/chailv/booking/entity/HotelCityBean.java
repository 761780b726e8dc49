/*
 * Serializable city record with a name, a country, an id and an integer inland flag, plus a
 * toString for logging.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 城市信息
 */
public class HotelCityBean implements Serializable{

    private static final long serialVersionUID = 7618361812694036177L;

    /**
     * 城市名称
     */
    private String cityName;

    /**
     * 国家信息
     */
    private String country;

    /**
     * 城市编号
     */
    private String id;

    /**
     * 是否国内城市
     */
    private  int inland;

    /**
     * String fields are wrapped in single quotes and inland is not, so an unset bean prints
     * cityName='null', country='null', id='null', inland=0; HotelDetailData.toString embeds this
     * output for its hotelCity field.
     */
    @Override
    public String toString() {
        return "HotelCityBean{" +
                "cityName='" + cityName + '\'' +
                ", country='" + country + '\'' +
                ", id='" + id + '\'' +
                ", inland=" + inland +
                '}';
    }

    /**
     * inland is an int, so it reads 0 when never set.
     */
    public int getInland() {
        return inland;
    }

    public void setInland(int inland) {
        this.inland = inland;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountry() {
        return country;
    }

    public String getId() {
        return id;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setId(String id) {
        this.id = id;
    }
}
