/*
 * Holds one priced room offer of a hotel as a mutable bean: bed, breakfast, cancellation and
 * window details, the owning hotel, the room, a supplier and a list of per-entry price records.
 * Every field is set and read through plain accessor pairs with no checks, so any object field may
 * be null and the primitive avgPrice reads 0 until set. Nested objects and the list are stored and
 * returned by reference, so a caller that changes them changes what this bean holds. toString
 * joins every field into one line.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes hotel, hotelRoom, supplier and the price list, so
 * each non-null one must itself be serializable or writing fails with NotSerializableException.
 */
public class HotelRoomsProductsBean implements Serializable {
    /**
     * Whole-number average price; since setAvgPrice takes an int, a fractional amount has to be
     * converted by the caller first, unlike the float price on each ProductPricesBean entry.
     */
    private int avgPrice;
    private String bedType;
    private String breakfastDesc;
    private String cancelRule;
    private String cancelType;
    private String createDate;
    /**
     * The nested hotel object and the separate hotelId string are set by separate calls; nothing
     * here keeps them in step, so changing one leaves the other as it was.
     */
    private HotelBean hotel;
    private String hotelId;
    /**
     * createDate : 2015-12-07 13:33:34
     * floor : 0
     * id : 00000000005735c9015735ef48700b5a
     * images :
     * largeImage :
     * maxOccupancy : 2
     * minOccupancy : 1
     * name : 标准单人房(单床)-单床 早餐-无 不可退订
     * thumbnail :
     * updateDate : 2015-12-07 13:33:33
     */

    private HotelRoomBean hotelRoom;
    private String id;
    /**
     * Null until setProductPrices is called; this class never replaces it with an empty list.
     */
    private List<ProductPricesBean> productPrices;
    private String productType;
    private String ratePlanName;
    private String roomId;
    private String saleStatusCode;
    private Supplier supplier;
    private String updateDate;
    private String windowType;
    /**
     * Sits beside the supplier object in the same way roomId sits beside hotelRoom; each pair is
     * filled independently.
     */
    private String supplierId;

    public int getAvgPrice() {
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

    public String getCreateDate() {
        return createDate;
    }

    public HotelBean getHotel() {
        return hotel;
    }

    public String getHotelId() {
        return hotelId;
    }

    public HotelRoomBean getHotelRoom() {
        return hotelRoom;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this bean.
     */
    public List<ProductPricesBean> getProductPrices() {
        return productPrices;
    }

    public String getProductType() {
        return productType;
    }

    public String getRatePlanName() {
        return ratePlanName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSaleStatusCode() {
        return saleStatusCode;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getWindowType() {
        return windowType;
    }

    public void setAvgPrice(int avgPrice) {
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

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHotel(HotelBean hotel) {
        this.hotel = hotel;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelRoom(HotelRoomBean hotelRoom) {
        this.hotelRoom = hotelRoom;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductPrices(List<ProductPricesBean> productPrices) {
        this.productPrices = productPrices;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRatePlanName(String ratePlanName) {
        this.ratePlanName = ratePlanName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSaleStatusCode(String saleStatusCode) {
        this.saleStatusCode = saleStatusCode;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }

    @Override
    public String toString() {
        // Nested objects and the list print through their own toString; string fields are wrapped
        // in single quotes, so a null bedType shows as bedType='null' while a null hotel shows as
        // hotel=null.
        return "HotelRoomsProductsBean{" +
                "avgPrice=" + avgPrice +
                ", bedType='" + bedType + '\'' +
                ", breakfastDesc='" + breakfastDesc + '\'' +
                ", cancelRule='" + cancelRule + '\'' +
                ", cancelType='" + cancelType + '\'' +
                ", createDate='" + createDate + '\'' +
                ", hotel=" + hotel +
                ", hotelId='" + hotelId + '\'' +
                ", hotelRoom=" + hotelRoom +
                ", id='" + id + '\'' +
                ", productPrices=" + productPrices +
                ", productType='" + productType + '\'' +
                ", ratePlanName='" + ratePlanName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", saleStatusCode='" + saleStatusCode + '\'' +
                ", supplier=" + supplier +
                ", updateDate='" + updateDate + '\'' +
                ", windowType='" + windowType + '\'' +
                ", supplierId='" + supplierId + '\'' +
                '}';
    }
}
