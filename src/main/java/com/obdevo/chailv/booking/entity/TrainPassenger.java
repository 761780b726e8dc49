/*
 * Holds one train passenger's identity, document and contact details as a plain Serializable bean.
 * Every field is set and read only through its matching setter and getter, with no validation, so
 * any string is accepted, including null or an empty one. A document can be described twice: by
 * the string pair cardType and cardNum, and by the int idType with idNumber. Nothing here keeps
 * the two in step.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

//取票人信息
public class TrainPassenger implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; while it stays the same, instances
     * serialized with a compatible field set still load, and a mismatch makes deserialization fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -4633116738783527933L;
    private String cardType;   //证件类型码
    private String cardTypeName; //证件名称
    private String passengerName; //乘车人姓名
    private String cardNum;  //证件号码
    private String gender;  //乘车人性别
    /**
     * Dates such as birthDate and expiredAt are kept as raw strings, so no format or range is
     * checked here.
     */
    private String birthDate;  //出生日期
    private String supplierPassengerId;  //供应商侧乘车人id
    private String country;  //国籍

    private String expiredAt;  //证件有效期止
    private String idNumber;  //证件号
    /**
     * Primitive int, so an unset document type reads back as 0 rather than null, unlike the string
     * fields around it.
     */
    private int idType;  //证件类型
    private String issueCountry;  //证件签发国家

    private String passengerEmail;  //乘车人邮箱
    private String passengerMobile;  //乘车人手机号

    /**
     * Starts as ADULT for every new instance; setPassengerType can replace it with any string,
     * including null, and nothing restores the default.
     */
    private String passengerType = "ADULT"; //乘车人乘车类型，默认：成人

    public String getBirthDate() {
        return birthDate;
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

    public String getCountry() {
        return country;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public String getGender() {
        return gender;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getIdType() {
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

    public String getPassengerType() {
        return passengerType;
    }

    public String getSupplierPassengerId() {
        return supplierPassengerId;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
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

    public void setCountry(String country) {
        this.country = country;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(int idType) {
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

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    public void setSupplierPassengerId(String supplierPassengerId) {
        this.supplierPassengerId = supplierPassengerId;
    }

    /**
     * Builds a one-line dump of all fifteen fields in declaration order, quoting strings and
     * printing idType bare, so an unset string shows as passengerName='null' and a fresh idType as
     * idType=0; document numbers, mobile and email appear in the output too.
     */
    @Override
    public String toString() {
        return "TrainPassenger{" +
                "cardType='" + cardType + '\'' +
                ", cardTypeName='" + cardTypeName + '\'' +
                ", passengerName='" + passengerName + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", gender='" + gender + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", supplierPassengerId='" + supplierPassengerId + '\'' +
                ", country='" + country + '\'' +
                ", expiredAt='" + expiredAt + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", idType=" + idType +
                ", issueCountry='" + issueCountry + '\'' +
                ", passengerEmail='" + passengerEmail + '\'' +
                ", passengerMobile='" + passengerMobile + '\'' +
                ", passengerType='" + passengerType + '\'' +
                '}';
    }
}
