/*
 * Carries the data for one booked ticket as a Serializable bean with plain accessors and no logic.
 * It pairs the rider's document and personal details with the seat class and its display name, the
 * total fare and the chosen Train.Seat.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

public class TrainTicketInfo implements Serializable {

    /**
     * Serialization version identifier, to be left unchanged while instances serialized earlier
     * must still load.
     */
    private static final long serialVersionUID = 2585777170116739819L;
    private String cardType;  //证件类型码
    private String cardTypeName;  //证件名称
    private String cardNum;  //证件号码
    private String seatingName;// 席等名称
    private String seating;  //席等
    /**
     * The total fare is a string, so no numeric parsing or rounding happens here; callers must
     * convert it before any arithmetic.
     */
    private String ticketAmount; //总票价
    private String gender;//乘车人性别
    private String birthDate;  //出生日期
    /**
     * The field and its accessors are spelled passagerName, unlike passengerName in
     * TrainPassenger, so copying between the two classes has to map these names by hand.
     */
    private String passagerName; //乘车人姓名
    private Train.Seat bookSeat;  //座位信息

    public String getBirthDate() {
        return birthDate;
    }

    public Train.Seat getBookSeat() {
        return bookSeat;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getGender() {
        return gender;
    }

    public String getPassagerName() {
        return passagerName;
    }

    public String getSeating() {
        return seating;
    }

    public String getSeatingName() {
        return seatingName;
    }

    public String getTicketAmount() {
        return ticketAmount;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setBookSeat(Train.Seat bookSeat) {
        this.bookSeat = bookSeat;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPassagerName(String passagerName) {
        this.passagerName = passagerName;
    }

    public void setSeating(String seating) {
        this.seating = seating;
    }

    public void setSeatingName(String seatingName) {
        this.seatingName = seatingName;
    }

    public void setTicketAmount(String ticketAmount) {
        this.ticketAmount = ticketAmount;
    }
}
