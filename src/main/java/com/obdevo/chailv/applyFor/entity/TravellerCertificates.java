/*
 * Holds one traveller certificate in the number-typed form, as a serializable bean: type number
 * and name, id number, holder name, expiry, issuing country and passport type. Every field is a
 * plain stored value, with no checks.
 */
package com.obdevo.chailv.applyFor.entity;

import java.io.Serializable;

/**
 * 出行人的一个证件（旧格式，证件类型为序号：0 身份证, 1 护照, 2 港澳通行证, 3 台湾通行证）。
 */
public class TravellerCertificates implements Serializable {

    private static final long serialVersionUID = -3042753567101446270L;
    /**
     * Stored as given, not derived from idType, so a caller that changes one must set the other to
     * match.
     */
    private String idTypeName;
    /**
     * Number type 0 to 3, the same scheme as Traveller.idType.
     */
    private int idType;
    private String idNumber;
    private String name;
    private String expiredAt;
    private String issueCountry;
    private String passportType;

    public String getExpiredAt() {
        return expiredAt;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getIdType() {
        return idType;
    }

    public String getIdTypeName() {
        return idTypeName;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public String getName() {
        return name;
    }

    public String getPassportType() {
        return passportType;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setIdTypeName(String idTypeName) {
        this.idTypeName = idTypeName;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassportType(String passportType) {
        this.passportType = passportType;
    }
}
