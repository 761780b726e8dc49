/*
 * Describes one supplier's offer for a hotel and is held inside the supplierData list of
 * HotelListData. Fields are read and written only through plain accessors with no validation. lat
 * and lon default to 0.0 when unset, and the other fields are strings that stay null until set.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * Has no toString override, so when HotelListData.toString prints its supplierData list, each
 * entry shows as Object's default class-name-and-hash text rather than its fields.
 */
public class HotelListSupplierData implements Serializable {

	/**
	 * Fixed serialization version; changing it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 491261176743083110L;
	private String address;
	private String bigPicture;
	private String businessZoneName;
	private String category;
	private String commonFacilities;
	private String hotelBrandName;
	private String hotelGroupId;
	private String hotelGroupName;
	/**
	 * This supplier's hotel id, not linked to the hotelId or id of the enclosing HotelListData.
	 */
	private String hotelId;
	private String hotelName;
	/**
	 * Coordinates for this supplier's copy of the hotel, separate from those on HotelListData; 0.0
	 * when never set.
	 */
	private double lat;
	private double lon;
	private String picture;
	private String preferentialType;
	private String productType;
	private String protocol;
	private String score;
	private String stars;
	/**
	 * Supplier identity kept as text next to supplierName and protocol; the three are set
	 * independently, and nothing here ties them together.
	 */
	private String supplierIdentify;
	private String supplierName;

	public String getAddress() {
		return address;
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

	public String getCommonFacilities() {
		return commonFacilities;
	}

	public String getHotelBrandName() {
		return hotelBrandName;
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

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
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

	public String getScore() {
		return score;
	}

	public String getStars() {
		return stars;
	}

	public String getSupplierIdentify() {
		return supplierIdentify;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public void setHotelBrandName(String hotelBrandName) {
		this.hotelBrandName = hotelBrandName;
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

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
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

	public void setScore(String score) {
		this.score = score;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public void setSupplierIdentify(String supplierIdentify) {
		this.supplierIdentify = supplierIdentify;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
}
