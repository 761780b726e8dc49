/*
 * Carries the search criteria for a hotel list query: location by city, zone, map point or current
 * position, stay dates, keyword, brand and facility filters, price range, radius, sorting and two
 * local flags. It is a passive holder: every setter stores its argument as given and every getter
 * returns it, with no defaults beyond Java's own, no validation and no cross-field checks. The
 * boxed Integer fields can be null to mean unset, while the long times and the boolean flags
 * cannot and start at 0 and false.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID so instances can go through Java serialization; it
 * has no toString override, so printing it shows only Object's class name and hash.
 */
public class HotelListRequestBody implements Serializable {

	private static final long serialVersionUID = 7424601877629154074L;
    private String address;
    //早餐标志
    private String breakfastFlag;
    //商圈ID
    private String businessZoneId;
    //入住时间
    private String checkinDate;
    //离店时间
    private String checkoutDate;
    //酒店城市id
    private String cityId;
    /**
     * Stored independently of cityId; nothing here checks that the name and the id refer to the
     * same city.
     */
    private String cityName;
    //当前纬度
    private String currentLatitude;
    //当前经度
    private String currentLongitude;
    //名称中的关键字，以‘，’分隔，如五星，3星
    private String depthName;
    //路径中的关键字，以‘，’分隔，如五星，3星
    private String depthPath;
    //行政区ID
    private String districtZoneId;
    //结束时间
    private long endTime;
    //设施ID串，多个以逗号分开
    private String facilitiesCodes;
    //品牌Id串，多个以逗号分开
    private String hotelBrandCodes;
    //酒店ID
    private String hotelId;
    //关键字
    private String hotelName;
    //关键字类型
    private String keyType;
    //panel显示用
    private String keywordTitle;
    //当前地图中心纬度（两者需要同时传送，实时搜索附近用）
    private String latitude;
	/**
	 * 定位地址名称
	 */
	private String locateName;
    //当前地图中心经度
    private String longitude;
    //住店天数
    private String numberDays;
    private String pic;
    /**
     * 产品类型
     */
    private String productType;
    /**
     * 供应商代号，有就传递，以逗号隔开
     */
    private String protocol;
    //搜索半径，单位公里
    private Integer radius;
    /**
     * Upper bound of the room price filter. As a boxed Integer it can be null for no bound, and
     * unboxing null into an int throws NullPointerException. It is not compared with
     * roomPriceStart, so a start of 500 with an end of 300 is stored as given.
     */
    private Integer roomPriceEnd;
    /**
     * Lower bound of the price filter; null when no lower bound was set.
     */
    private Integer roomPriceStart;
    //递增递减
    private String sortAscOrDesc;
    //排序字段，当前就支持天数，价格等
    private String sortField;
    //星级数据
    private String starData;
    //星级
    private String stars;
    //开始时间
    private long startTime;

    /*以下为自定义字段*/
	private boolean isLocate;
	/**
	 * The fields keep their "is" prefix while the accessors drop it, so JavaBeans-style tools see
	 * properties named keyWordNotData and locate rather than isKeyWordNotData and isLocate.
	 */
	private boolean isKeyWordNotData;

	public String getAddress() {
		return address;
	}

	public String getBreakfastFlag() {
		return breakfastFlag;
	}

	public String getBusinessZoneId() {
		return businessZoneId;
	}

	public String getCheckinDate() {
		return checkinDate;
	}

	public String getCheckoutDate() {
		return checkoutDate;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	/**
	 * The user's own position, held apart from the map-centre latitude and longitude; both pairs
	 * are strings and nothing here parses them.
	 */
	public String getCurrentLatitude() {
		return currentLatitude;
	}

	public String getCurrentLongitude() {
		return currentLongitude;
	}

	public String getDepthName() {
		return depthName;
	}

	public String getDepthPath() {
		return depthPath;
	}

	public String getDistrictZoneId() {
		return districtZoneId;
	}

	/**
	 * Returns 0 when never set, because the field is a primitive long; getStartTime behaves the
	 * same way.
	 */
	public long getEndTime() {
		return endTime;
	}

	public String getFacilitiesCodes() {
		return facilitiesCodes;
	}

	public String getHotelBrandCodes() {
		return hotelBrandCodes;
	}

	public String getHotelId() {
		return hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getKeyType() {
		return keyType;
	}

	public String getKeywordTitle() {
		return keywordTitle;
	}

	/**
	 * Returns the map-centre latitude as text; setLatitude and setLongitude store their values
	 * independently, so sending the pair together is up to the caller.
	 */
	public String getLatitude() {
		return latitude;
	}

	public String getLocateName() {
		return locateName;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getNumberDays() {
		return numberDays;
	}

	public String getPic() {
		return pic;
	}

	public String getProductType() {
		return productType;
	}

	public String getProtocol() {
		return protocol;
	}

	/**
	 * May return null when no radius was set, so a caller that unboxes the result to int has to
	 * handle that case.
	 */
	public Integer getRadius() {
		return radius;
	}

	public Integer getRoomPriceEnd() {
		return roomPriceEnd;
	}

	public Integer getRoomPriceStart() {
		return roomPriceStart;
	}

	public String getSortAscOrDesc() {
		return sortAscOrDesc;
	}

	public String getSortField() {
		return sortField;
	}

	public String getStarData() {
		return starData;
	}

	public String getStars() {
		return stars;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isKeyWordNotData() {
		return isKeyWordNotData;
	}

	public boolean isLocate() {
		return isLocate;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBreakfastFlag(String breakfastFlag) {
		this.breakfastFlag = breakfastFlag;
	}

	public void setBusinessZoneId(String businessZoneId) {
		this.businessZoneId = businessZoneId;
	}

	public void setCheckinDate(String checkinDate) {
		this.checkinDate = checkinDate;
	}

	public void setCheckoutDate(String checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCurrentLatitude(String currentLatitude) {
		this.currentLatitude = currentLatitude;
	}

	public void setCurrentLongitude(String currentLongitude) {
		this.currentLongitude = currentLongitude;
	}

	public void setDepthName(String depthName) {
		this.depthName = depthName;
	}

	public void setDepthPath(String depthPath) {
		this.depthPath = depthPath;
	}

	public void setDistrictZoneId(String districtZoneId) {
		this.districtZoneId = districtZoneId;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFacilitiesCodes(String facilitiesCodes) {
		this.facilitiesCodes = facilitiesCodes;
	}

	public void setHotelBrandCodes(String hotelBrandCodes) {
		this.hotelBrandCodes = hotelBrandCodes;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public void setKeyWordNotData(boolean keyWordNotData) {
		isKeyWordNotData = keyWordNotData;
	}

	public void setKeywordTitle(String keywordTitle) {
		this.keywordTitle = keywordTitle;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLocate(boolean locate) {
		isLocate = locate;
	}

	public void setLocateName(String locateName) {
		this.locateName = locateName;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setNumberDays(String numberDays) {
		this.numberDays = numberDays;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setRadius(Integer radius) {
		this.radius = radius;
	}

	public void setRoomPriceEnd(Integer roomPriceEnd) {
		this.roomPriceEnd = roomPriceEnd;
	}

	public void setRoomPriceStart(Integer roomPriceStart) {
		this.roomPriceStart = roomPriceStart;
	}

	public void setSortAscOrDesc(String sortAscOrDesc) {
		this.sortAscOrDesc = sortAscOrDesc;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public void setStarData(String starData) {
		this.starData = starData;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	/**
	 * Stored without any check against endTime; a start of 200 with an end of 100 is kept as
	 * passed.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
