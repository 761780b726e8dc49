/*
 * Represents one business area of a hotel city, as in the JSON sample below: a code, name and type
 * for the area, the supplier data entries located in it, and raw creation and update date strings.
 * Its toString produces a compact label pairing the area name with its id.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

public class TradeBean implements Serializable{

    private static final long serialVersionUID = 9052704409493148218L;
    /**
     * hotelCityId links the area to its city, while the hotelCity object itself may arrive as
     * null, as in the sample.
     */
    private String hotelCityId;
    private String id;
    //    {
//        "areaCode": "450",
//            "areaName": "圣马丁广场区",
//            "areaType": "area_shangquan",
//            "supplierData": [
//        {
//            "typeCode": "BUPN",
//                "id": "160344647752435713",
//                "productId": "736057563131183105",
//                "cityId": 0,
//                "baiduLatDouble": 18.062917,
//                "baiduLonDouble": 59.340825,
//                "amapLatDouble": 18.008813,
//                "amapLonDouble": 59.332882
//        }
//    ],
//        "hotelCity": null,
//            "hotelCityId": "160866663172829185",
//            "id": "SZCG_160842556970430464",
//            "createDate": "",
//            "updateDate": ""
//    }

    private List<SupplierDataBean> supplierData;
    private HotelCityBean hotelCity;
    private String areaCode;
    private String areaName;
    /**
     * areaType is a free string. The sample value area_shangquan is one such value, and nothing
     * here limits it to a fixed set.
     */
    private String areaType;

    /**
     * The dates stay as the received strings; the sample shows both as empty.
     */
    private String createDate;
    private String updateDate;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaType() {
        return areaType;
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

    public List<SupplierDataBean> getSupplierData() {
        return supplierData;
    }

    public String getUpdateDate() {
        return updateDate;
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
        // Joins areaName and id with a colon and appends the fixed text |businessZoneId. The
        // sample gives 圣马丁广场区:SZCG_160842556970430464|businessZoneId, and a missing name prints as
        // null.
        return areaName + ":" + id + "|businessZoneId";
    }
}
