/*
 * Serializable record of one common facility: a code, a name, an id, creation and update
 * timestamps held as strings, and a list of supplier entries. It has getters and setters only; no
 * dates are parsed or compared.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 通用服务
 */
public class HotelCommonFacility implements Serializable {

    private static final long serialVersionUID = 572661250289110990L;
    /**
     * 创建时间
     */
    private String createDate;

    /**
     * 通用设施编码
     */
    private String facilityCode;

    /**
     * 通用设施名称
     */
    private String facilityName;

    /**
     * 设施Id
     */
    private String id;

    /**
     * 供应商信息
     */
    private List<HotelListSupplierData> supplierData;

    /**
     * 更新时间
     */
    private String updateDate;

    public String getCreateDate() {
        return createDate;
    }

    public String getFacilityCode() {
        return facilityCode;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the list held in the field, not a copy, so callers adding or removing entries change
     * this facility's supplier data; it is null until setSupplierData is called.
     */
    public List<HotelListSupplierData> getSupplierData() {
        return supplierData;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * updateDate is set independently of createDate; nothing checks their order.
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFacilityCode(String facilityCode) {
        this.facilityCode = facilityCode;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSupplierData(List<HotelListSupplierData> supplierData) {
        this.supplierData = supplierData;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

}
