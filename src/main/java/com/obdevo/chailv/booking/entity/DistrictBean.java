/*
 * Describes one area under a hotel city, carrying that city both as an embedded HotelCityBean and
 * as a separate id string, plus the supplier data attached to the area, with plain accessors and a
 * short text form.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

public class DistrictBean implements Serializable{
    private static final long serialVersionUID = -6697248075646619736L;
    private String areaCode;
    private String areaName;
    private String areaType;
    /**
     * Creation and update dates are kept as unparsed strings, so any ordering or date arithmetic
     * happens outside this bean.
     */
    private String createDate;
    /**
     * hotelCity and hotelCityId are set independently; nothing here keeps the id in step with the
     * embedded bean.
     */
    private HotelCityBean hotelCity;
    private String hotelCityId;
    private String id;
    private List<SupplierDataBean> supplierData;
    private String updateDate;

    public String getAreaCode() {
        return this.areaCode;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public String getAreaType() {
        return this.areaType;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public HotelCityBean getHotelCity() {
        return this.hotelCity;
    }

    public String getHotelCityId() {
        return this.hotelCityId;
    }

    public String getId() {
        return this.id;
    }

    public List<SupplierDataBean> getSupplierData() {
        return this.supplierData;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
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

    public void setSupplierData(List<SupplierDataBean> supplierData) {
        this.supplierData = supplierData;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public String toString() {
        // Joins areaName and id with a colon, then appends a bar and the fixed text
        // districtZoneId; for areaName "East" and id "12" the result is East:12|districtZoneId,
        // and a null field prints as null.
        return areaName+":"+id+"|"+"districtZoneId";
    }
}
