/*
 * Holds one hotel entry of a hotel list as plain mutable state: fields are set and read through
 * plain accessors, with no validation, defaults or links between fields. Nested data comes in as a
 * HotelCityBean, a list of HotelCommonFacility and a list of HotelListSupplierData, each stored by
 * reference. The primitive coordinates, times and price start at zero, so an unset value cannot be
 * told apart from a real zero. toString prints every field for logging.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class implements Serializable, Java serialization of an instance also needs the
 * objects held in hotelCity, commonFacility and supplierData to be serializable.
 */
public class HotelListData implements Serializable {

	/**
	 * Fixed version stamp for Java serialization; keeping it unchanged lets copies written before
	 * a compatible field change still be read, while changing it makes older serialized copies
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3827792724367718681L;
	private String trafficGuide;
	private String basisServiceSet;
	private String longBrief;
	private String address;
	private String bigPicture;
	private String districtZoneName;
	private String businessZoneName;
	private String category;
	/**
	 * Facilities as a single text value, stored separately from the commonFacility list below;
	 * nothing here keeps the two consistent.
	 */
	private String commonFacilities;
	private List<HotelCommonFacility> commonFacility;
	private String createDate;
	private String hotelBusinessAreaId;
	//酒店城市实体类
	private HotelCityBean hotelCity;
	/**
	 * Kept independently of hotelCity, so setting one does not update the other.
	 */
	private String hotelCityId;
	private String hotelGroupId;
	private String hotelGroupName;
	private String hotelName;
	/**
	 * Separate from hotelId further down; both are plain strings and neither is derived from the
	 * other.
	 */
	private String id;
	/**
	 * Coordinates are doubles that default to 0.0, so a hotel whose position was never set reads
	 * as latitude 0, longitude 0.
	 */
	private double lat;
	private double lon;
	/**
	 * Held as a raw long and printed unchanged by toString; no unit or date conversion happens in
	 * this class, and the same goes for renovationDate.
	 */
	private long openTime;
	private String picture;
	private String preferentialType;
	private String productType;
	private String protocol;
	private long renovationDate;
	/**
	 * Score and stars are text, so they compare as strings, where "10" sorts before "9"; numeric
	 * ordering needs them parsed first.
	 */
	private String score;
	private String stars;
	/**
	 * Each supplier entry repeats fields such as address, hotelName, lat and lon; those copies are
	 * independent of the same fields on this object.
	 */
	private List<HotelListSupplierData> supplierData;
	private String updateDate;
	/**
	 * A long that reads 0 when no price was set; this class fixes no currency or unit for it.
	 */
	private long lowestPrice;
	private String phone;
	/**
	 * Stored as text next to checkinDate and checkoutDate with no check that the count matches the
	 * span between them, so dates one day apart with numberDays "3" are kept as given.
	 */
	private String numberDays;
	private String checkinDate;
	private String checkoutDate;
	private String hotelId;
	private String cityName;

	public String getAddress() {
		return address;
	}

	public String getBasisServiceSet() {
		return basisServiceSet;
	}

	public String getBigPicture() {
		return bigPicture;
	}

	public String getBusinessZoneName() {
		return businessZoneName;
	}

	public String getCategory() {
		return category;
	}

	public String getCheckinDate() {
		return checkinDate;
	}

	public String getCheckoutDate() {
		return checkoutDate;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCommonFacilities() {
		return commonFacilities;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through the result changes
	 * this object; it is null until setCommonFacility is called.
	 */
	public List<HotelCommonFacility> getCommonFacility() {
		return commonFacility;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getDistrictZoneName() {
		return districtZoneName;
	}

	public String getHotelBusinessAreaId() {
		return hotelBusinessAreaId;
	}

	public HotelCityBean getHotelCity() {
		return hotelCity;
	}

	public String getHotelCityId() {
		return hotelCityId;
	}

	public String getHotelGroupId() {
		return hotelGroupId;
	}

	public String getHotelGroupName() {
		return hotelGroupName;
	}

	public String getHotelId() {
		return hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public String getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getLongBrief() {
		return longBrief;
	}

	public long getLowestPrice() {
		return lowestPrice;
	}

	public String getNumberDays() {
		return numberDays;
	}

	public long getOpenTime() {
		return openTime;
	}

	public String getPhone() {
		return phone;
	}

	public String getPicture() {
		return picture;
	}

	public String getPreferentialType() {
		return preferentialType;
	}

	public String getProductType() {
		return productType;
	}

	public String getProtocol() {
		return protocol;
	}

	public long getRenovationDate() {
		return renovationDate;
	}

	public String getScore() {
		return score;
	}

	public String getStars() {
		return stars;
	}

	/**
	 * Returns the held list reference, null until setSupplierData runs; changes made through it
	 * show up in this object and in its toString output.
	 */
	public List<HotelListSupplierData> getSupplierData() {
		return supplierData;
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

	public void setCheckinDate(String checkinDate) {
		this.checkinDate = checkinDate;
	}

	public void setCheckoutDate(String checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCommonFacilities(String commonFacilities) {
		this.commonFacilities = commonFacilities;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list appear here too.
	 */
	public void setCommonFacility(List<HotelCommonFacility> commonFacility) {
		this.commonFacility = commonFacility;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setDistrictZoneName(String districtZoneName) {
		this.districtZoneName = districtZoneName;
	}

	public void setHotelBusinessAreaId(String hotelBusinessAreaId) {
		this.hotelBusinessAreaId = hotelBusinessAreaId;
	}

	public void setHotelCity(HotelCityBean hotelCity) {
		this.hotelCity = hotelCity;
	}

	public void setHotelCityId(String hotelCityId) {
		this.hotelCityId = hotelCityId;
	}

	public void setHotelGroupId(String hotelGroupId) {
		this.hotelGroupId = hotelGroupId;
	}

	public void setHotelGroupName(String hotelGroupName) {
		this.hotelGroupName = hotelGroupName;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setLowestPrice(long lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	public void setNumberDays(String numberDays) {
		this.numberDays = numberDays;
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

	public void setRenovationDate(long renovationDate) {
		this.renovationDate = renovationDate;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public void setSupplierData(List<HotelListSupplierData> supplierData) {
		this.supplierData = supplierData;
	}

	public void setTrafficGuide(String trafficGuide) {
		this.trafficGuide = trafficGuide;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Builds the text by plain concatenation in field-declaration order. String fields are wrapped
	 * in single quotes, while numbers, the nested hotelCity and the two lists use their own
	 * toString. A null string prints as hotelName='null', which looks the same as the literal text
	 * "null". A new field only appears here if it is added to this chain by hand.
	 */
	@Override
	public String toString() {
		return "HotelListData{" +
				"trafficGuide='" + trafficGuide + '\'' +
				", basisServiceSet='" + basisServiceSet + '\'' +
				", longBrief='" + longBrief + '\'' +
				", address='" + address + '\'' +
				", bigPicture='" + bigPicture + '\'' +
				", districtZoneName='" + districtZoneName + '\'' +
				", businessZoneName='" + businessZoneName + '\'' +
				", category='" + category + '\'' +
				", commonFacilities='" + commonFacilities + '\'' +
				", commonFacility=" + commonFacility +
				", createDate='" + createDate + '\'' +
				", hotelBusinessAreaId='" + hotelBusinessAreaId + '\'' +
				", hotelCity=" + hotelCity +
				", hotelCityId='" + hotelCityId + '\'' +
				", hotelGroupId='" + hotelGroupId + '\'' +
				", hotelGroupName='" + hotelGroupName + '\'' +
				", hotelName='" + hotelName + '\'' +
				", id='" + id + '\'' +
				", lat=" + lat +
				", lon=" + lon +
				", openTime=" + openTime +
				", picture='" + picture + '\'' +
				", preferentialType='" + preferentialType + '\'' +
				", productType='" + productType + '\'' +
				", protocol='" + protocol + '\'' +
				", renovationDate=" + renovationDate +
				", score='" + score + '\'' +
				", stars='" + stars + '\'' +
				", supplierData=" + supplierData +
				", updateDate='" + updateDate + '\'' +
				", lowestPrice=" + lowestPrice +
				", phone='" + phone + '\'' +
				", numberDays='" + numberDays + '\'' +
				", checkinDate='" + checkinDate + '\'' +
				", checkoutDate='" + checkoutDate + '\'' +
				", hotelId='" + hotelId + '\'' +
				", cityName='" + cityName + '\'' +
				'}';
	}
}
