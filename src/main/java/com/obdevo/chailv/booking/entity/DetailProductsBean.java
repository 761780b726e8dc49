/*
 * Holds one bookable hotel product: average price, bed type, breakfast and cancellation text,
 * cancel type, a list of DetailDailyPrices, a HotelBean reference, product id and type, rate plan
 * name, sale status code and window type. Accessors store values unchanged and keep the list and
 * hotel by reference. avgPrice is a String while daily prices are floats, and nothing here
 * computes one from the other, so they can disagree. It is Serializable under a fixed
 * serialVersionUID.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 房产详情productsBean
 */
public class DetailProductsBean implements Serializable{

    /**
     * avgPrice : 459.0
     * bedType : 大床
     * breakfastDesc : 含早0份 - 1份
     * cancelRule : 限时取消，16:00前取消（提前一天）
     * cancelType : 2
     * dailyPrices : [{'breakfastNum':0,'day':'2015-12-27','price':459.0}]
     * hotel : BeanBean01
     * productId : hm_1512180001490200100
     * productType : CONTINUOUS
     * ratePlanName : 商务房
     * saleStatusCode : Sale
     * windowType : 6
     */
    private static final long serialVersionUID = -4787671555640784712L;
    /**
     * A String such as "459.0" in the class comment sample; it must be parsed before any numeric
     * comparison.
     */
    private String avgPrice;
    private String bedType;
    private String breakfastDesc;
    private String cancelRule;
    /**
     * cancelType, saleStatusCode and windowType hold codes as Strings, so checks such as status
     * "Sale" need equals and are case-sensitive.
     */
    private String cancelType;
    /**
     * Serializing a product writes each DetailDailyPrices element, which is Serializable, and the
     * list itself must be a Serializable implementation.
     */
    private List<DetailDailyPrices> dailyPrices;
    /**
     * Serialization of this bean works only if the referenced HotelBean is Serializable or null.
     */
    private HotelBean hotel;
    private String productId;
    private String productType;
    private String ratePlanName;
    private String saleStatusCode;
    private String windowType;

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getBedType() {
        return bedType;
    }

    public String getBreakfastDesc() {
        return breakfastDesc;
    }

    public String getCancelRule() {
        return cancelRule;
    }

    public String getCancelType() {
        return cancelType;
    }

    /**
     * Returns the stored list itself, or null until setDailyPrices is called.
     */
    public List<DetailDailyPrices> getDailyPrices() {
        return dailyPrices;
    }

    public HotelBean getHotel() {
        return hotel;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getRatePlanName() {
        return ratePlanName;
    }

    public String getSaleStatusCode() {
        return saleStatusCode;
    }

    public String getWindowType() {
        return windowType;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setBedType(String bedType) {
        this.bedType = bedType;
    }

    public void setBreakfastDesc(String breakfastDesc) {
        this.breakfastDesc = breakfastDesc;
    }

    public void setCancelRule(String cancelRule) {
        this.cancelRule = cancelRule;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    public void setDailyPrices(List<DetailDailyPrices> dailyPrices) {
        this.dailyPrices = dailyPrices;
    }

    public void setHotel(HotelBean hotel) {
        this.hotel = hotel;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRatePlanName(String ratePlanName) {
        this.ratePlanName = ratePlanName;
    }

    public void setSaleStatusCode(String saleStatusCode) {
        this.saleStatusCode = saleStatusCode;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }
}
