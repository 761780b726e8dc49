/*
 * Holds one price record of a hotel room product: a price with its day and type, a breakfast
 * count, hotel, room and product ids, the nested room and product objects, and the supplier.
 * Fields are set and read through plain accessors with no checks, and nested objects are kept by
 * reference. The price is a float that can be set through either an int or a float overload, and
 * toString prints every field on one line.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

public class ProductPricesBean implements Serializable{
    private static final long serialVersionUID = -6023493951167444755L;

    /**
     * Primitive int, so it reads 0 until set.
     */
    private int breakfastNum;
    private String createDate;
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
    /**
     * avgPrice : 618
     * bedType : 单床
     * breakfastDesc : 不含早
     * cancelRule : 不可取消
     * cancelType : 不可退订
     * createDate : 2015-12-08 19:07:35
     * hotelId : 00000000005735c9015735ef484f0b58
     * id : 00000000005736bf015736c2608b2e44
     * productType : 1
     * ratePlanName : 不含早_不可退订_不可取消-单床
     * roomId : 00000000005735c9015735ef48700b5a
     * saleStatusCode : G
     * updateDate : 2015-12-08 19:07:35
     * windowType : 窗户类型
     */

    private HotelRoomProductBean hotelRoomProduct;
    /**
     * The product id string and the nested hotelRoomProduct object are set by separate calls and
     * are not kept in step.
     */
    private String hotelRoomProductId;
    private String id;
    /**
     * Both setPrice overloads write this float field, so it starts at 0.0 until one of them runs.
     */
    private float price;
    private String priceDay;
    private String priceType;
    private String roomId;
    private Supplier supplier;
    private String supplierId;
    private String updateDate;

    public int getBreakfastNum() {
        return breakfastNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getHotelId() {
        return hotelId;
    }

    public HotelRoomBean getHotelRoom() {
        return hotelRoom;
    }

    public HotelRoomProductBean getHotelRoomProduct() {
        return hotelRoomProduct;
    }

    public String getHotelRoomProductId() {
        return hotelRoomProductId;
    }

    public String getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public String getPriceDay() {
        return priceDay;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getRoomId() {
        return roomId;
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

    public void setBreakfastNum(int breakfastNum) {
        this.breakfastNum = breakfastNum;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelRoom(HotelRoomBean hotelRoom) {
        this.hotelRoom = hotelRoom;
    }

    public void setHotelRoomProduct(HotelRoomProductBean hotelRoomProduct) {
        this.hotelRoomProduct = hotelRoomProduct;
    }

    public void setHotelRoomProductId(String hotelRoomProductId) {
        this.hotelRoomProductId = hotelRoomProductId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Java picks this overload for int arguments; the value widens to float, so setPrice(618)
     * stores 618.0, and ints whose size exceeds 16777216 may round to a nearby float.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceDay(String priceDay) {
        this.priceDay = priceDay;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    @Override
    public String toString() {
        // The float price prints in decimal form, so a price set as 618 shows as price=618.0.
        return "ProductPricesBean{" +
                "breakfastNum=" + breakfastNum +
                ", createDate='" + createDate + '\'' +
                ", hotelId='" + hotelId + '\'' +
                ", hotelRoom=" + hotelRoom +
                ", hotelRoomProduct=" + hotelRoomProduct +
                ", hotelRoomProductId='" + hotelRoomProductId + '\'' +
                ", id='" + id + '\'' +
                ", price=" + price +
                ", priceDay='" + priceDay + '\'' +
                ", priceType='" + priceType + '\'' +
                ", roomId='" + roomId + '\'' +
                ", supplier=" + supplier +
                ", supplierId='" + supplierId + '\'' +
                ", updateDate='" + updateDate + '\'' +
                '}';
    }

    /**
     * Chosen for float arguments; a double has to be cast first, as no double overload exists.
     */
    public void setPrice(float price) {
        this.price = price;
    }

}
