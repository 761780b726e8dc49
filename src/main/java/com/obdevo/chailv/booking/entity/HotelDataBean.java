/*
 * Groups a city's location filter data into seven lists (airport, brand, bus, district, subway,
 * trade area and train entries), each a typed list with its own getter and setter and each null
 * until set.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店区域商圈地址信息
 */
public class HotelDataBean  implements Serializable {

    private static final long serialVersionUID = 6664293081325570348L;
    /**
     * 机场数据
     */
    private List<AirportBean> AIRPORT;

    /**
     * Under java.beans introspection, a name whose first two letters are capitals is not
     * lower-cased, so getAIRPORT yields a property named AIRPORT, matching the field; renaming
     * either side breaks that match.
     */
    public List<AirportBean> getAIRPORT() {
        return AIRPORT;
    }

    public List<BrandBean> getBRAND() {
        return BRAND;
    }

    public List<BusBean> getBUS() {
        return BUS;
    }

    public List<DistrictBean> getDISTRICT() {
        return DISTRICT;
    }

    public List<SubwayBean> getSUBWAY() {
        return SUBWAY;
    }

    public List<TradeBean> getTRADE() {
        return TRADE;
    }

    public List<TrainBean> getTRAIN() {
        return TRAIN;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show through
     * getAIRPORT.
     */
    public void setAIRPORT(List<AirportBean> AIRPORT) {
        this.AIRPORT = AIRPORT;
    }

    public void setBRAND(List<BrandBean> BRAND) {
        this.BRAND = BRAND;
    }

    public void setBUS(List<BusBean> BUS) {
        this.BUS = BUS;
    }

    public void setDISTRICT(List<DistrictBean> DISTRICT) {
        this.DISTRICT = DISTRICT;
    }

    public void setSUBWAY(List<SubwayBean> SUBWAY) {
        this.SUBWAY = SUBWAY;
    }

    public void setTRADE(List<TradeBean> TRADE) {
        this.TRADE = TRADE;
    }

    public void setTRAIN(List<TrainBean> TRAIN) {
        this.TRAIN = TRAIN;
    }

    /**
     * 品牌数据
     */
    private List<BrandBean> BRAND;

    /**
     * 公交数据
     */
    private List<BusBean> BUS;

    /**
     * 行政区数据
     */
    private List<DistrictBean> DISTRICT;

    /**
     * 地铁数据
     */
    private List<SubwayBean> SUBWAY;

    /**
     * 商圈数据
     */
    private List<TradeBean> TRADE;

    /**
     * 火车数据
     */
    private List<TrainBean> TRAIN;



}
