/*
 * Request parameters for fetching one hotel's detail: a company id, a hotel id, check-in and
 * check-out dates and a day count, all held as strings, with a toString for logging.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 详情请求参数
 *
 */
public class HotelDetailRequestBody implements Serializable {

    private static final long serialVersionUID = -3762197859662146805L;
    /**
     * 公司id
     */
    private String companyId;

    /**
     * 酒店Id
     */
    private String hotelId;


    /**
     * 入住时间
     */
    private String checkinDate;

    /**
     * 退房时间
     */
    private String checkoutDate;

    /**
     * 住多少天
     */
    private String numberDays;


    public String getCheckinDate() {
        return checkinDate;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getHotelId() {
        return hotelId;
    }

    /**
     * numberDays is a separate string and is not computed from checkinDate and checkoutDate; the
     * class accepts any combination, so keeping the three consistent is left to the code that
     * fills it.
     */
    public String getNumberDays() {
        return numberDays;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public void setCheckoutDate(String checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setNumberDays(String numberDays) {
        this.numberDays = numberDays;
    }

    /**
     * Quotes every field, so an unset field prints as, for example, hotelId='null'.
     */
    @Override
    public String toString() {
        return "HotelDetailRequestBody{" +
                "companyId='" + companyId + '\'' +
                ", hotelId='" + hotelId + '\'' +
                ", checkinDate='" + checkinDate + '\'' +
                ", checkoutDate='" + checkoutDate + '\'' +
                ", numberDays='" + numberDays + '\'' +
                '}';
    }
}
