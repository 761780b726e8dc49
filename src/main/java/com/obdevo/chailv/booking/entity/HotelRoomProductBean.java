/*
 * Holds one product row of the hotel detail list, a product id and its rate plan name, as plain
 * strings set and read without checks.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * -酒店详情页列表的对象.
 */
public class HotelRoomProductBean implements Serializable{

	/**
	 * Fixed version for Java serialization; changing it breaks reading of earlier serialized
	 * copies.
	 */
	private static final long serialVersionUID = 1880518027934320200L;
	/**
	 * 产品ID
	 * */
	private String id;
	/**
	 * 商品名称
	 * */
	private String ratePlanName;

	public String getId() {
		return id;
	}

	public String getRatePlanName() {
		return ratePlanName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRatePlanName(String ratePlanName) {
		this.ratePlanName = ratePlanName;
	}
}
