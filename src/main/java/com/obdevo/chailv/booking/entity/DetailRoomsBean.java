/*
 * Holds one room type within a hotel's detail: area and capacity text, create and update dates,
 * the owning HotelBean and its separate hotelId, room id and name, an image list, an int lowest
 * price, a product list and a facility list. Accessors store everything unchanged and keep lists
 * and the hotel by reference, so edits through a getter change this bean. It is Serializable under
 * a fixed serialVersionUID. toString nests the hotel's and each list element's own string forms.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 房产详情的roomsBean
 */
public class DetailRoomsBean implements Serializable{

    /**
     * area : 60平米
     * capacity : 3人
     * createDate : 2015-04-25
     * hotel : BeanBean01
     * hotelId : 26462
     * id : 270619
     * images : [{'smallPicUrl':'...','bigPicUrl':'...'}]
     * lowestPrice : 459
     * products : [{'avgPrice':'459.0','bedType':'大床','breakfastDesc':'含早0份 - 1份','cancelRule':'限时取消，16:00前取消（提前一天）','cancelType':'2','dailyPrices':[{'breakfastNum':0,'day':'2015-12-27','price':459.0}],'hotel':'BeanBean01','productId':'hm_1512180001490200100','productType':'CONTINUOUS','ratePlanName':'商务房','saleStatusCode':'Sale','windowType':'6'}]
     * roomFacilities : [{'id':36,'propName':'中餐厅'}]
     * roomName : 新中式园林景观房
     * updateDate : 2015-04-25
     */
    private static final long serialVersionUID = 4650453613588518547L;
    /**
     * area and capacity keep their units inside the text, as in the sample "60平米" and "3人", so
     * numeric use needs the caller to parse them.
     */
    private String area;
    private String capacity;
    private String createDate;
    /**
     * hotel and hotelId are set separately, and nothing keeps them consistent.
     */
    private HotelBean hotel;
    private String hotelId;
    private String id;
    private List<DetailImagesBean> images;
    /**
     * An int, so a fractional price such as 459.5 cannot be held. It is set directly, not computed
     * from the products, and reads 0 until set.
     */
    private int lowestPrice;
    /**
     * Serializing a room also writes every product, image and facility element, so each element
     * type and the list implementations must be Serializable, or the fields must be null.
     */
    private List<HotelRoomsProductsBean> products;
    private List<DetailRoomFacilities> roomFacilities;
    private String roomName;
    private String updateDate;

    public String getArea() {
        return area;
    }

    public String getCapacity() {
        return capacity;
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

    public String getId() {
        return id;
    }

    public List<DetailImagesBean> getImages() {
        return images;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public List<HotelRoomsProductsBean> getProducts() {
        return products;
    }

    public List<DetailRoomFacilities> getRoomFacilities() {
        return roomFacilities;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<DetailImagesBean> images) {
        this.images = images;
    }

    public void setLowestPrice(int lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public void setProducts(List<HotelRoomsProductsBean> products) {
        this.products = products;
    }

    public void setRoomFacilities(List<DetailRoomFacilities> roomFacilities) {
        this.roomFacilities = roomFacilities;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public String toString() {
        // Fields are printed in a different order from their declarations, with area and capacity
        // last. Lists use List.toString, e.g. images=[DetailImagesBean{smallPicUrl='a',
        // bigPicUrl='b'}], and a null list or hotel prints as null.
        return "DetailRoomsBean{" + "createDate='" + createDate + '\'' + ", hotel=" + hotel + ", hotelId='" + hotelId + '\'' + ", id='" + id + '\'' + ", images=" + images + ", lowestPrice=" + lowestPrice + ", products=" + products + ", roomFacilities=" + roomFacilities + ", roomName='" + roomName + '\'' + ", updateDate='" + updateDate + '\'' + ", area='" + area + '\'' + ", capacity='" + capacity + '\'' + '}';
    }
}
