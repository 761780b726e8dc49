/*
 * Describes one named place in a hotel city, with a type code, a hot flag, AMap and Baidu
 * coordinates, and the supplier data entries tied to it. Its layout mirrors SubwayStationsBean but
 * has name, typeCode and supplierData where that class has line and station fields.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

public class TrainBean implements Serializable {

    private static final long serialVersionUID = -3117099556518114469L;
    /**
     * The coordinates default to 0.0 when missing, because primitives cannot hold null.
     */
    private double amapLat;
    private double amapLon;
    private double baiduLat;
    private double baiduLon;
    private String createDate;
    private String updateDate;
    private String hotelCityId;
    /**
     * isHot stays a string flag and is not interpreted here.
     */
    private String isHot;
    private String id;
    private String name;
    /**
     * These are the same SupplierDataBean entries that TradeBean holds, and the list is null until
     * set.
     */
    private List<SupplierDataBean> supplierData;
    /**
     * typeCode is a free string, and SupplierDataBean carries a field of the same name.
     */
    private String typeCode;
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

    public String getName() {
        return name;
    }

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
        // Formats name:longitude,latitude from the Baidu pair, the same form SubwayBean gives a
        // line's first station. A bean named 中大 with no coordinates set prints 中大:0.0,0.0, and a
        // missing name prints as null.
        return name + ":" + baiduLon + "," + baiduLat;
    }
}
