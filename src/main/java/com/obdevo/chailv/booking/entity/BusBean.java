/*
 * Holds one bus station entry with the same field set as the airport entry: amap and baidu
 * coordinate pairs, id, name, hot marker, type code, dates, a nested HotelCityBean with its own
 * hotelCityId, and SupplierDataBean entries. Accessors pass values through untouched and keep the
 * nested bean and list by reference. It is Serializable under a fixed serialVersionUID, and
 * toString gives a short name-plus-baidu-coordinate form.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 汽车站数据
 */
public class BusBean implements Serializable {

    /**
     * amapLat : 12.354463
     * amapLon : 102.572856
     * baiduLat : 12.354463
     * baiduLon : 102.572856
     * createDate : {'year':2015,'monthValue':2,'dayOfMonth':3,'dayOfWeek':'TUESDAY','dayOfYear':34,'month':'FEBRUARY'}
     * hotelCity : BeanBean01
     * hotelCityId : 23
     * id : 2
     * isHot : 0
     * name : 北京
     * supplierData : [{'dataId':1508,'supplierCode':'mcExternalSupplierCode','title':'mcExternalSupplierName'}]
     * typeCode : 1
     * updateDate : {'year':2015,'monthValue':2,'dayOfMonth':3,'dayOfWeek':'TUESDAY','dayOfYear':34,'month':'FEBRUARY'}
     */

    private static final long serialVersionUID = 7519887419393555480L;
    /**
     * Unset coordinates default to 0.0. Because 0.0 is a legal coordinate, it cannot show that no
     * position was supplied.
     */
    private double amapLat;
    private double amapLon;
    private double baiduLat;
    private double baiduLon;
    /**
     * createDate and updateDate are Strings. No date parsing or comparison takes place in this
     * class.
     */
    private String createDate;
    private HotelCityBean hotelCity;
    /**
     * hotelCityId is independent of hotelCity, so setting one does not update the other.
     */
    private String hotelCityId;
    private String id;
    private String isHot;
    private String name;
    private String typeCode;
    private String updateDate;
    /**
     * For serialization to work, the HotelCityBean, the list implementation and each
     * SupplierDataBean element must be Serializable or null.
     */
    private List<SupplierDataBean> supplierData;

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

    public String getName() {
        return name;
    }

    /**
     * Hands back the same list instance stored by setSupplierData, or null if it was never set, so
     * callers edit this bean's data directly.
     */
    public List<SupplierDataBean> getSupplierData() {
        return supplierData;
    }

    public String getTypeCode() {
        return typeCode;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setSupplierData(List<SupplierDataBean> supplierData) {
        this.supplierData = supplierData;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public String toString() {
        // Longitude comes before latitude: name "S", baiduLon 102.572856, baiduLat 12.354463 gives
        // "S:102.572856,12.354463". The amap coordinates are not printed.
        return name + ":" + baiduLon + "," + baiduLat;
    }
}
