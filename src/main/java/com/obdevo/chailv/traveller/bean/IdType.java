/*
 * A serializable value object for one identity document, matching the JSON shape in the class
 * comment plus a passportType field. UseTravellerReplaceAdapter edits instances in place as the
 * user types. lifeTime is a date string; the adapter stores 3000-01-01 in it to mean the long-term
 * option. toString leaves out passportType.
 */
package com.obdevo.chailv.traveller.bean;

import java.io.Serializable;

/**
 * {
 * 	"id": 0,	//身份证件id
 * 	"idTypeName": "string",		//证件名称, 参照证件类型
 * 	"idNumber": "string",	//证件号码
 * 	"lifeTime": "2019-03-29",	//证件有效期截止日
 * 	"countryOfValidity": "CN"	//签发国或地区
 * }
 */

public class IdType implements Serializable {

    private int id;
    private String idTypeName;
    private String idNumber;
    private String lifeTime;
    private String countryOfValidity;
    /**
     * Holds one of the PassportType constants, or null until a passport type is chosen.
     */
    private String passportType;


    public String getCountryOfValidity() {
        return countryOfValidity;
    }

    public int getId() {
        return id;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdTypeName() {
        return idTypeName;
    }

    public String getLifeTime() {
        return lifeTime;
    }

    public String getPassportType() {
        return passportType;
    }

    public void setCountryOfValidity(String countryOfValidity) {
        this.countryOfValidity = countryOfValidity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdTypeName(String idTypeName) {
        this.idTypeName = idTypeName;
    }

    public void setLifeTime(String lifeTime) {
        this.lifeTime = lifeTime;
    }

    public void setPassportType(String passportType) {
        this.passportType = passportType;
    }

    @Override
    public String toString() {
        return "IdType{" +
                "id=" + id +
                ", idTypeName='" + idTypeName + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", lifeTime='" + lifeTime + '\'' +
                ", countryOfValidity='" + countryOfValidity + '\'' +
                '}';
    }

    /**
     * String constants rather than an enum. The adapter compares them with equals against
     * passportType, which is itself a String.
     */
    public static class PassportType {
        /**
         * 因私护照
         */
        public static final String PASSPORT = "PASSPORT";

        /**
         * 因公护照
         */
        public static final String PASSPORT_FOR_PUBLIC_AFFAIRS = "PASSPORT_FOR_PUBLIC_AFFAIRS";
    }

}
