/*
 * Holds one traveller on a booking: name and contact details, an identity document type and
 * number, birth, nationality and document expiry data, gender, price components and insurance
 * counts. passengerType is the only field with a starting value, so a new instance is an adult
 * passenger until setPassengerType changes it, while every other field starts null. All values are
 * strings, prices and counts included, so arithmetic on them needs parsing by the caller. toString
 * prints each field on one line.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 乘客Passenger
 */
public class Passenger implements Serializable {

    private static final long serialVersionUID = -3653467090672965921L;
    /**
     * The field initializer runs on every construction, including the no-arg constructor; passing
     * null to setPassengerType clears it.
     */
    private String passengerType = "ADULT";
    private String passengerName;
    private String passengerMobile;
    private String passengerEmail;
    /**
     * Held as a string, while the index constants in IdType are ints, so any conversion between
     * the two is up to the caller.
     */
    private String idType;
    private String idNumber;
    /**
     * Price parts are strings; adding finallyPrice, airportPrice and fuelPrice needs parsing
     * first, and parsing a null or non-numeric value throws.
     */
    private String finallyPrice;
    private String airportPrice;
    private String fuelPrice;
    private String birthDay;
    private String country;
    private String expiredAt;
    private String issueCountry;
    private String gender;
    /**
     * Trip and return insurance counts are strings, so a count of 2 is stored as "2".
     */
    private String tripInsuCount;
    private String returnInsuCount;

    /**
     * email and birthday are fields apart from passengerEmail and birthDay; setting one of a pair
     * leaves the other unchanged, and toString prints both.
     */
    private String email;
    private String birthday;
    private String settleMain;
    private String passengerNum;

    /**
     * Does nothing beyond the field initializers, which already set passengerType to ADULT.
     */
    public Passenger() {
    }

    public String getAirportPrice() {
        return airportPrice;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public String getFinallyPrice() {
        return finallyPrice;
    }

    public String getFuelPrice() {
        return fuelPrice;
    }

    public String getGender() {
        return gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public String getPassengerEmail() {
        return passengerEmail;
    }

    public String getPassengerMobile() {
        return passengerMobile;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPassengerNum() {
        return passengerNum;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public String getReturnInsuCount() {
        return returnInsuCount;
    }

    public String getSettleMain() {
        return settleMain;
    }

    public String getTripInsuCount() {
        return tripInsuCount;
    }

    public void setAirportPrice(String airportPrice) {
        this.airportPrice = airportPrice;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setFinallyPrice(String finallyPrice) {
        this.finallyPrice = finallyPrice;
    }

    public void setFuelPrice(String fuelPrice) {
        this.fuelPrice = fuelPrice;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public void setPassengerEmail(String passengerEmail) {
        this.passengerEmail = passengerEmail;
    }

    public void setPassengerMobile(String passengerMobile) {
        this.passengerMobile = passengerMobile;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public void setPassengerNum(String passengerNum) {
        this.passengerNum = passengerNum;
    }

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    public void setReturnInsuCount(String returnInsuCount) {
        this.returnInsuCount = returnInsuCount;
    }

    public void setSettleMain(String settleMain) {
        this.settleMain = settleMain;
    }

    public void setTripInsuCount(String tripInsuCount) {
        this.tripInsuCount = tripInsuCount;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset name prints as
        // passengerName='null'.
        return "Passenger{" +
                "passengerType='" + passengerType + '\'' +
                ", passengerName='" + passengerName + '\'' +
                ", passengerMobile='" + passengerMobile + '\'' +
                ", passengerEmail='" + passengerEmail + '\'' +
                ", idType='" + idType + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", finallyPrice='" + finallyPrice + '\'' +
                ", airportPrice='" + airportPrice + '\'' +
                ", fuelPrice='" + fuelPrice + '\'' +
                ", birthDay='" + birthDay + '\'' +
                ", country='" + country + '\'' +
                ", expiredAt='" + expiredAt + '\'' +
                ", issueCountry='" + issueCountry + '\'' +
                ", gender='" + gender + '\'' +
                ", tripInsuCount='" + tripInsuCount + '\'' +
                ", returnInsuCount='" + returnInsuCount + '\'' +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", settleMain='" + settleMain + '\'' +
                ", passengerNum='" + passengerNum + '\'' +
                '}';
    }
}
