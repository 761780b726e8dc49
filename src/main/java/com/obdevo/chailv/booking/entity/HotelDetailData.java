/*
 * Carries the full detail of one hotel as a serializable bean. It holds the address, facility
 * description texts, comment counts, coordinates, price, contact and picture fields, a nested
 * HotelCityBean, and lists of image and room entries. All access goes through getters and setters
 * that store or return the field directly, and toString prints every field in declaration order
 * for logging. No field is computed from another: counts, the lowest price and city links are each
 * whatever was last set. Primitive fields read 0 when never set, while strings, lists and the
 * nested city read null.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店详情
 *
 */
public class HotelDetailData  implements Serializable{

    /**
     * Keep this value fixed so previously serialized instances remain readable; changing it makes
     * deserialization throw InvalidClassException.
     */
    private static final long serialVersionUID = -468402140004918309L;
    /**
     * 地址
     */
    private String address;

    /**
     * 娱乐设施
     * */
    private String amuseFacility;

    /**
     * 基本房间设施
     * */
    private String basisServiceSet;

    /**
     * 图片url
     * */
    private String bigPicture;

    /**
     * 商圈名称
     * */
    private String businessZoneName;

    /**
     * 酒店类别
     * */
    private String category;

    /**
     * 评价数目
     * */
    private int commentCount;

    /**
     * 好评数
     * */
    private int commentGood;

    /**
     * 差评数
     * */
    private int commentPoor;


    /**
     * 通用设施
     * */
    private String commonFacilities;


    /**
     * 会议设施
     * */
    private String conferenceSet;


    /**
     * 创建日期
     * */
    private String createDate;

    /**
     * 餐饮设施
     * */
    private String diningSet;


    /**
     * 特色服务
     * */
    private String features;

    /**
     * 商圈代码
     * */
    private String hotelBusinessAreaId;
    /**
     * 城市信息
     * */
    private HotelCityBean hotelCity;

    /**
     * 城市Id
     * */
    private String hotelCityId;

    /**
     * 酒店名称
     * */
    private String hotelName;

    /**
     * 酒店Id
     * */
    private String id;

    /**
     * 图片集合
     * */
    private List<DetailImagesBean> images;

    /**
     * 纬度
     * */
    private double lat;

    /**
     * 经度
     * */
    private double lon;

    /**
     * 简介
     * */
    private String longBrief;

    /**
     * 最低价格
     * */
    private float lowestPrice;

    /**
     * 开业时间
     * */
    private long openTime;

    /**
     * 电话
     * */
    private String phone;

    /**
     * 图片
     * */
    private String picture;

    /**
     * 优惠类型
     * */
    private String preferentialType;

    /**
     * 酒店产品类型
     * */
    private String productType ;

    /**
     * 协议类型
     * */
    private String protocol;

    /**
     * 娱乐设施
     * */
    private String recreationSet;

    /**
     * 房间总数
     * */
    private int roomCount;

    /**
     * 房间信息
     * */
    private List<DetailRoomsBean> rooms;

    /**
     * 评分
     * */
    private String score;

    /**
     * 短简介
     * */
    private String shortBrief;

    /**
     * 星级
     * */
    private String stars;

    /**
     * 周边信息
     * */
    private String surroundings;

    /**
     * 主题
     * */
    private String themes;

    /**
     * 交通指南
     * */
    private String trafficGuide;

    /**
     * 更新时间
     * */
    private String updateDate;

    public String getAddress() {
        return address;
    }

    /**
     * amuseFacility and recreationSet are two separate fields with their own accessors; setting
     * one leaves the other unchanged.
     */
    public String getAmuseFacility() {
        return amuseFacility;
    }

    /**
     * Facility texts such as basisServiceSet, commonFacilities, conferenceSet and diningSet are
     * single strings, not lists, so any splitting into items is left to whoever reads the value.
     */
    public String getBasisServiceSet() {
        return basisServiceSet;
    }

    /**
     * bigPicture and picture are separate image strings, and images is a third, list-based source;
     * none is derived from another.
     */
    public String getBigPicture() {
        return bigPicture;
    }

    public String getBusinessZoneName() {
        return businessZoneName;
    }

    public String getCategory() {
        return category;
    }

    /**
     * commentCount, commentGood and commentPoor are set separately; no relation, such as good plus
     * poor not exceeding the total, is enforced, and all three read 0 when unset.
     */
    public int getCommentCount() {
        return commentCount;
    }

    public int getCommentGood() {
        return commentGood;
    }

    public int getCommentPoor() {
        return commentPoor;
    }

    public String getCommonFacilities() {
        return commonFacilities;
    }

    public String getConferenceSet() {
        return conferenceSet;
    }

    /**
     * createDate and updateDate are kept as unparsed strings; this class neither formats nor
     * compares them.
     */
    public String getCreateDate() {
        return createDate;
    }

    public String getDiningSet() {
        return diningSet;
    }

    public String getFeatures() {
        return features;
    }

    /**
     * hotelBusinessAreaId and businessZoneName are independent strings; setting one never updates
     * the other.
     */
    public String getHotelBusinessAreaId() {
        return hotelBusinessAreaId;
    }

    /**
     * Returns the nested city bean itself; its id is not tied to hotelCityId, so the two can
     * disagree unless the caller sets both.
     */
    public HotelCityBean getHotelCity() {
        return hotelCity;
    }

    public String getHotelCityId() {
        return hotelCityId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the held list, not a copy, so edits made by the caller change this hotel's images;
     * the same holds for getRooms.
     */
    public List<DetailImagesBean> getImages() {
        return images;
    }

    /**
     * lat and lon are primitive doubles defaulting to 0.0, so an unset position reads as 0.0, 0.0
     * and cannot be told apart from a real coordinate of zero.
     */
    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getLongBrief() {
        return longBrief;
    }

    /**
     * Returned as a float, so decimal prices such as 0.1 are stored as the nearest binary value,
     * not exactly.
     */
    public float getLowestPrice() {
        return lowestPrice;
    }

    /**
     * openTime is a primitive long and reads 0 when never set.
     */
    public long getOpenTime() {
        return openTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * preferentialType, productType and protocol are stored as raw strings; this class gives no
     * meaning to particular values.
     */
    public String getPreferentialType() {
        return preferentialType;
    }

    public String getProductType() {
        return productType;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRecreationSet() {
        return recreationSet;
    }

    /**
     * roomCount is stored separately from rooms; nothing here keeps it equal to rooms.size(), so a
     * hotel can report a count different from the number of room entries it holds.
     */
    public int getRoomCount() {
        return roomCount;
    }

    public List<DetailRoomsBean> getRooms() {
        return rooms;
    }

    /**
     * score and stars are strings, not numbers, so no range is checked here and comparisons need
     * parsing first.
     */
    public String getScore() {
        return score;
    }

    public String getShortBrief() {
        return shortBrief;
    }

    public String getStars() {
        return stars;
    }

    public String getSurroundings() {
        return surroundings;
    }

    public String getThemes() {
        return themes;
    }

    public String getTrafficGuide() {
        return trafficGuide;
    }

    public String getUpdateDate() {
        return updateDate;
    }



    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmuseFacility(String amuseFacility) {
        this.amuseFacility = amuseFacility;
    }

    public void setBasisServiceSet(String basisServiceSet) {
        this.basisServiceSet = basisServiceSet;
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

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentGood(int commentGood) {
        this.commentGood = commentGood;
    }

    public void setCommentPoor(int commentPoor) {
        this.commentPoor = commentPoor;
    }

    public void setCommonFacilities(String commonFacilities) {
        this.commonFacilities = commonFacilities;
    }

    public void setConferenceSet(String conferenceSet) {
        this.conferenceSet = conferenceSet;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDiningSet(String diningSet) {
        this.diningSet = diningSet;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setHotelBusinessAreaId(String hotelBusinessAreaId) {
        this.hotelBusinessAreaId = hotelBusinessAreaId;
    }

    /**
     * Stores the given city bean by reference; later changes to that bean made through other
     * references show in this hotel and in its toString output.
     */
    public void setHotelCity(HotelCityBean hotelCity) {
        this.hotelCity = hotelCity;
    }

    public void setHotelCityId(String hotelCityId) {
        this.hotelCityId = hotelCityId;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list reference as is; later changes to that list appear here.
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

    /**
     * This int overload widens its argument to float and stores it in the same field as the float
     * overload, so setLowestPrice(299) and setLowestPrice(299f) both leave 299.0. Java picks this
     * overload for int arguments and the float one for float or long arguments. Ints above
     * 16777216 can lose precision when widened; for example, 16777217 is stored as 16777216.0.
     */
    public void setLowestPrice(int lowestPrice) {
        this.lowestPrice = lowestPrice;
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

    public void setPreferentialType(String preferentialType) {
        this.preferentialType = preferentialType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRecreationSet(String recreationSet) {
        this.recreationSet = recreationSet;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    /**
     * Stores the caller's list reference directly, as setImages does.
     */
    public void setRooms(List<DetailRoomsBean> rooms) {
        this.rooms = rooms;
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

    public void setSurroundings(String surroundings) {
        this.surroundings = surroundings;
    }

    public void setThemes(String themes) {
        this.themes = themes;
    }

    public void setTrafficGuide(String trafficGuide) {
        this.trafficGuide = trafficGuide;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Each string field is printed inside single quotes, while primitives, lists and hotelCity are
     * not. hotelCity contributes HotelCityBean's own toString, and images and rooms print through
     * List.toString, which calls each element's toString. A null field prints as null, quoted when
     * it is a string field, for example address='null'.
     */
    @Override
    public String toString() {
        return "HotelDetailData{" +
                "address='" + address + '\'' +
                ", amuseFacility='" + amuseFacility + '\'' +
                ", basisServiceSet='" + basisServiceSet + '\'' +
                ", bigPicture='" + bigPicture + '\'' +
                ", businessZoneName='" + businessZoneName + '\'' +
                ", category='" + category + '\'' +
                ", commentCount=" + commentCount +
                ", commentGood=" + commentGood +
                ", commentPoor=" + commentPoor +
                ", commonFacilities='" + commonFacilities + '\'' +
                ", conferenceSet='" + conferenceSet + '\'' +
                ", createDate='" + createDate + '\'' +
                ", diningSet='" + diningSet + '\'' +
                ", features='" + features + '\'' +
                ", hotelBusinessAreaId='" + hotelBusinessAreaId + '\'' +
                ", hotelCity=" + hotelCity +
                ", hotelCityId='" + hotelCityId + '\'' +
                ", hotelName='" + hotelName + '\'' +
                ", id='" + id + '\'' +
                ", images=" + images +
                ", lat=" + lat +
                ", lon=" + lon +
                ", longBrief='" + longBrief + '\'' +
                ", lowestPrice=" + lowestPrice +
                ", openTime=" + openTime +
                ", phone='" + phone + '\'' +
                ", picture='" + picture + '\'' +
                ", preferentialType='" + preferentialType + '\'' +
                ", productType='" + productType + '\'' +
                ", protocol='" + protocol + '\'' +
                ", recreationSet='" + recreationSet + '\'' +
                ", roomCount=" + roomCount +
                ", rooms=" + rooms +
                ", score='" + score + '\'' +
                ", shortBrief='" + shortBrief + '\'' +
                ", stars='" + stars + '\'' +
                ", surroundings='" + surroundings + '\'' +
                ", themes='" + themes + '\'' +
                ", trafficGuide='" + trafficGuide + '\'' +
                ", updateDate='" + updateDate + '\'' +
                '}';
    }
}
