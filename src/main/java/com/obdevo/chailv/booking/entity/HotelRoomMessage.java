/*
 * Bundles data passed between the hotel detail and room views: the chosen room, the hotel detail,
 * an Apply record and a room product, each exposed through a getter and setter pair.
 */
package com.obdevo.chailv.booking.entity;

import com.obdevo.chailv.applyFor.entity.Apply;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用于传递详情列表的数据
 */
public class HotelRoomMessage implements Serializable {

	private DetailRoomsBean detailRoomsBean;
	private HotelDetailData hotelDetailData;
	private ArrayList<DetailRoomsBean>list;
	private Apply apply;
	private HotelRoomsProductsBean roomsProductsBean;

	/**
	 * Creates list as an empty ArrayList, so it is not null after construction; the other fields
	 * stay null until their setters run.
	 */
	public HotelRoomMessage() {
		this.list = new ArrayList<>();
	}

	public Apply getApply() {
		return apply;
	}

	public DetailRoomsBean getDetailRoomsBean() {
		return detailRoomsBean;
	}

	public HotelDetailData getHotelDetailData() {
		return hotelDetailData;
	}

	public HotelRoomsProductsBean getRoomsProductsBean() {
		return roomsProductsBean;
	}

	public void setApply(Apply apply) {
		this.apply = apply;
	}

	public void setDetailRoomsBean(DetailRoomsBean detailRoomsBean) {
		this.detailRoomsBean = detailRoomsBean;
	}

	public void setHotelDetailData(HotelDetailData hotelDetailData) {
		this.hotelDetailData = hotelDetailData;
	}

	public void setRoomsProductsBean(HotelRoomsProductsBean roomsProductsBean) {
		this.roomsProductsBean = roomsProductsBean;
	}
}
