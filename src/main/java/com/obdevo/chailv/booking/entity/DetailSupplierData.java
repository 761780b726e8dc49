/*
 * Holds one supplier's detail record for a hotel as a serializable bean: plain fields, each with a
 * getter and a setter, and no validation, defaults or derived values. Nested detail comes in
 * through FacilitiesV2Bean and three lists of image, product and room-facility beans. The getters
 * hand back the same list objects the setters received, so callers share them. Numeric fields
 * start at zero and object fields at null until a setter runs.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

public class DetailSupplierData implements Serializable{
    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * instances fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 8743688786430618792L;
    private String address;
    private String amuseFacility;
    private String area;
    /**
     * baiduLat and baiduLon are kept apart from lat and lon below; no setter copies or converts
     * one pair into the other, so each pair must be filled on its own.
     */
    private double baiduLat;
    private double baiduLon;
    private String basisServiceSet;
    private String bedType;
    private String bigPicture;
    private String businessZoneName;
    private String category;
    private String commonFacilities;
    private String conferenceSet;
    /**
     * count, good and poor are plain ints with no check that they agree with each other or with
     * roomCount; a bean that was never filled reports zero for all of them.
     */
    private int count;
    private String diningSet;
    private String districtZoneName;
    private FacilitiesV2Bean facilitiesV2;
    private String features;
    private String floors;
    private int good;
    private String hotelId;
    private String hotelName;
    /**
     * Images, products and room facilities are null until set, so callers iterating them need a
     * null check for beans built without these lists.
     */
    private List<DetailImagesBean> images;
    private double lat;
    private double lon;
    private String longBrief;
    /**
     * lowestPrice is a float, so amounts that are not exact binary fractions are stored rounded;
     * for example 0.1 becomes the nearest float value.
     */
    private float lowestPrice;
    /**
     * openTime is a raw long with no unit enforced here; the bean stores whatever number the
     * setter receives.
     */
    private long openTime;
    private String phone;
    private String picture;
    private int poor;
    private String preferentialType;
    private List<DetailProductsBean> products;
    private String recreationSet;
    private int roomCount;
    private List<DetailRoomFacilities> roomFacilitys;
    private String roomName;
    /**
     * score and stars are strings, so any numeric comparison or sorting on them needs parsing by
     * the caller.
     */
    private String score;
    private String shortBrief;
    private String stars;
    private String supplierIdentify;
    private String surroundings;
    private String themes;
    private String trafficGuide;

    public String getAddress() {
        return this.address;
    }

    public String getAmuseFacility() {
        return this.amuseFacility;
    }

    public String getArea() {
        return this.area;
    }

    public double getBaiduLat() {
        return this.baiduLat;
    }

    public double getBaiduLon() {
        return this.baiduLon;
    }

    public String getBasisServiceSet() {
        return this.basisServiceSet;
    }

    public String getBedType() {
        return this.bedType;
    }

    public String getBigPicture() {
        return this.bigPicture;
    }

    public String getBusinessZoneName() {
        return this.businessZoneName;
    }

    public String getCategory() {
        return this.category;
    }

    public String getCommonFacilities() {
        return this.commonFacilities;
    }

    public String getConferenceSet() {
        return this.conferenceSet;
    }

    public int getCount() {
        return this.count;
    }

    public String getDiningSet() {
        return this.diningSet;
    }

    public String getDistrictZoneName() {
        return this.districtZoneName;
    }

    public FacilitiesV2Bean getFacilitiesV2() {
        return this.facilitiesV2;
    }

    public String getFeatures() {
        return this.features;
    }

    public String getFloors() {
        return this.floors;
    }

    public int getGood() {
        return this.good;
    }

    public String getHotelId() {
        return this.hotelId;
    }

    public String getHotelName() {
        return this.hotelName;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from it changes
     * this bean's contents.
     */
    public List<DetailImagesBean> getImages() {
        return this.images;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLon() {
        return this.lon;
    }

    public String getLongBrief() {
        return this.longBrief;
    }

    /**
     * Returns 0.0 when setLowestPrice has never been called, which callers cannot tell apart from
     * a real zero price.
     */
    public float getLowestPrice() {
        return this.lowestPrice;
    }

    public long getOpenTime() {
        return this.openTime;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPicture() {
        return this.picture;
    }

    public int getPoor() {
        return this.poor;
    }

    public String getPreferentialType() {
        return this.preferentialType;
    }

    public List<DetailProductsBean> getProducts() {
        return this.products;
    }

    public String getRecreationSet() {
        return this.recreationSet;
    }

    public int getRoomCount() {
        return this.roomCount;
    }

    public List<DetailRoomFacilities> getRoomFacilitys() {
        return this.roomFacilitys;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public String getScore() {
        return this.score;
    }

    public String getShortBrief() {
        return this.shortBrief;
    }

    public String getStars() {
        return this.stars;
    }

    public String getSupplierIdentify() {
        return this.supplierIdentify;
    }

    public String getSurroundings() {
        return this.surroundings;
    }

    public String getThemes() {
        return this.themes;
    }

    public String getTrafficGuide() {
        return this.trafficGuide;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmuseFacility(String amuseFacility) {
        this.amuseFacility = amuseFacility;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBaiduLat(double baiduLat) {
        this.baiduLat = baiduLat;
    }

    public void setBaiduLon(double baiduLon) {
        this.baiduLon = baiduLon;
    }

    public void setBasisServiceSet(String basisServiceSet) {
        this.basisServiceSet = basisServiceSet;
    }

    public void setBedType(String bedType) {
        this.bedType = bedType;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    public void setBusinessZoneName(String businessZoneName) {
        this.businessZoneName = businessZoneName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCommonFacilities(String commonFacilities) {
        this.commonFacilities = commonFacilities;
    }

    public void setConferenceSet(String conferenceSet) {
        this.conferenceSet = conferenceSet;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDiningSet(String diningSet) {
        this.diningSet = diningSet;
    }

    public void setDistrictZoneName(String districtZoneName) {
        this.districtZoneName = districtZoneName;
    }

    /**
     * Stores the reference as given; later edits to the passed FacilitiesV2Bean show up through
     * getFacilitiesV2.
     */
    public void setFacilitiesV2(FacilitiesV2Bean facilitiesV2) {
        this.facilitiesV2 = facilitiesV2;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    /**
     * Keeps the caller's list instance, so the caller and this bean share one list after the call;
     * passing null clears it.
     */
    public void setImages(List<DetailImagesBean> images) {
        this.images = images;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLongBrief(String longBrief) {
        this.longBrief = longBrief;
    }

    public void setLowestPrice(float lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPoor(int poor) {
        this.poor = poor;
    }

    public void setPreferentialType(String preferentialType) {
        this.preferentialType = preferentialType;
    }

    /**
     * Same sharing rule as setImages: the list passed in becomes this bean's list without copying.
     */
    public void setProducts(List<DetailProductsBean> products) {
        this.products = products;
    }

    public void setRecreationSet(String recreationSet) {
        this.recreationSet = recreationSet;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    /**
     * The property name follows the spelling roomFacilitys used by this getter and setter pair, so
     * bean-property mapping sees it under that name.
     */
    public void setRoomFacilitys(List<DetailRoomFacilities> roomFacilitys) {
        this.roomFacilitys = roomFacilitys;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setShortBrief(String shortBrief) {
        this.shortBrief = shortBrief;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public void setSupplierIdentify(String supplierIdentify) {
        this.supplierIdentify = supplierIdentify;
    }

    public void setSurroundings(String surroundings) {
        this.surroundings = surroundings;
    }

    public void setThemes(String themes) {
        this.themes = themes;
    }

    public void setTrafficGuide(String trafficGuide) {
        // Like the other setters, this one assigns without trimming or checking for null or empty
        // text.
        this.trafficGuide = trafficGuide;
    }
}
