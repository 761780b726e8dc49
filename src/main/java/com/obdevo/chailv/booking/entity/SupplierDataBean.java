/*
 * Describes one supplier-linked entry: its numeric id, type code, product id, city id and a point
 * in both Baidu and AMap coordinates, following the JSON sample above. TradeBean and TrainBean
 * each hold lists of these.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

//"typeCode": "BUPN",
//"id": "160344647752435713",
//"productId": "736057563131183105",
//"cityId": 0,
//"baiduLatDouble": 113.354106,
//"baiduLonDouble": 23.129897,
//"amapLatDouble": 113.341009,
//"amapLonDouble": 23.140133

public class SupplierDataBean implements Serializable{

    private static final long serialVersionUID = -2915354227690864632L;

    /**
     * The id is held as a long, while the sample writes it as a quoted string. The sample's
     * 18-digit value fits under Long.MAX_VALUE, about 9.2e18.
     */
    private long id;
    /**
     * cityId is a primitive int. The sample carries 0, which is also what an absent value becomes.
     */
    private int cityId;
    private String typeCode;
    private String name;
    private String supplierIdentify;
    private String productId;
    /**
     * The four coordinates keep the Double suffix of the input keys and each defaults to 0.0 when
     * missing.
     */
    private double baiduLatDouble;
    private double baiduLonDouble;
    private double amapLatDouble;
    private double amapLonDouble;

    public double getAmapLatDouble() {
        return amapLatDouble;
    }

    public double getAmapLonDouble() {
        return amapLonDouble;
    }

    public double getBaiduLatDouble() {
        return baiduLatDouble;
    }

    public double getBaiduLonDouble() {
        return baiduLonDouble;
    }

    public int getCityId() {
        return cityId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public String getSupplierIdentify() {
        return supplierIdentify;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setAmapLatDouble(double amapLatDouble) {
        this.amapLatDouble = amapLatDouble;
    }

    public void setAmapLonDouble(double amapLonDouble) {
        this.amapLonDouble = amapLonDouble;
    }

    public void setBaiduLatDouble(double baiduLatDouble) {
        this.baiduLatDouble = baiduLatDouble;
    }

    public void setBaiduLonDouble(double baiduLonDouble) {
        this.baiduLonDouble = baiduLonDouble;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSupplierIdentify(String supplierIdentify) {
        this.supplierIdentify = supplierIdentify;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
