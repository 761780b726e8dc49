/*
 * Models one traveller as a serializable bean: name forms, contact details, gender, birth day,
 * country, a main id number and type, who the person is (source), and certificates. The
 * certificates come in two forms: idList holds TravellerCertificates_V1 entries with code types,
 * and travellerCertificatesList holds TravellerCertificates entries with number types. Identity is
 * travellerId alone, so two beans with different details but the same id are equal and hash alike.
 * TravellerCertificates_V1.getCertificateList reads idList first and falls back to idType only
 * when that list is null or empty.
 */
package com.obdevo.chailv.applyFor.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 出行人（常用旅客）。equals 与 hashCode 以 travellerId 为准。
 */
public class Traveller implements Serializable {

    private static final long serialVersionUID = 3451089139284555699L;
    private String travellerId;
    private String bindId;
    private String userId;
    private String companyId;
    private String name;
    private String zhName;
    private String enFirstName;
    private String enLastName;
    private int gender;
    private String phone;
    private String email;
    private String birthDay;
    private String country;
    private String idNumber;
    /**
     * Number type read by TravellerCertificates_V1.getCertificateList: 1 passport, 2 HK and Macao
     * pass, 3 Taiwan pass, and any other value ID card.
     */
    private int idType;
    private int source; // 0 本人, 1 员工, 2 外部人员
    private String sourceRemarks;
    private String createTime;
    /**
     * Certificates with code types. When null or empty, the certificate text comes from idType
     * instead.
     */
    private ArrayList<TravellerCertificates_V1> idList;
    /**
     * Certificates with number types. These are separate from idList, and setting one list leaves
     * the other as it was.
     */
    private ArrayList<TravellerCertificates> travellerCertificatesList;

    public String getBindId() {
        return bindId;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCountry() {
        return country;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public String getEnFirstName() {
        return enFirstName;
    }

    public String getEnLastName() {
        return enLastName;
    }

    public int getGender() {
        return gender;
    }

    public ArrayList<TravellerCertificates_V1> getIdList() {
        return idList;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getSource() {
        return source;
    }

    public String getSourceRemarks() {
        return sourceRemarks;
    }

    public ArrayList<TravellerCertificates> getTravellerCertificatesList() {
        return travellerCertificatesList;
    }

    public String getTravellerId() {
        return travellerId;
    }

    public String getUserId() {
        return userId;
    }

    public String getZhName() {
        return zhName;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnFirstName(String enFirstName) {
        this.enFirstName = enFirstName;
    }

    public void setEnLastName(String enLastName) {
        this.enLastName = enLastName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIdList(ArrayList<TravellerCertificates_V1> idList) {
        this.idList = idList;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceRemarks(String sourceRemarks) {
        this.sourceRemarks = sourceRemarks;
    }

    public void setTravellerCertificatesList(ArrayList<TravellerCertificates> travellerCertificatesList) {
        this.travellerCertificatesList = travellerCertificatesList;
    }

    public void setTravellerId(String travellerId) {
        this.travellerId = travellerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Traveller)) {
            return false;
        }
        // With a null travellerId a traveller equals only itself. Any two beans with the same
        // non-null id are equal, whatever their other fields hold.
        return travellerId != null && travellerId.equals(((Traveller) obj).travellerId);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash for a null id, matching equals, which then only accepts
        // the same instance.
        return travellerId == null ? System.identityHashCode(this) : travellerId.hashCode();
    }
}
