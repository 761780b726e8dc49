/*
 * Carries one supplier's identity, contact details, access strings, rental period and an integer
 * weight as a plain mutable bean with getters and setters only. There is no toString override, so
 * printing an instance gives Object's default class-and-hash form rather than any field value.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

public class Supplier implements Serializable {

    private static final long serialVersionUID = -6877384696960838667L;

    private String id;
    private String name;
    /**
     * accessSecurit and accessToken are ordinary non-transient fields, so they are written out
     * with the object whenever it is serialized.
     */
    private String accessSecurit;
    private String accessToken;
    /**
     * The rental period bounds are raw strings. Nothing here checks their format or that the start
     * comes before the invalid date.
     */
    private String rentInvalidDate;
    private String rentStartDate;
    private String supplierEmail;
    /**
     * SupplierDataBean has a field with the same name and type.
     */
    private String supplierIdentify;
    private String supplierMobile;
    private String supplierTelphone;
    /**
     * weight is a primitive int, so a supplier with no weight set reads as 0. Nothing in this
     * class gives it an ordering meaning.
     */
    private int weight;

    public String getAccessSecurit() {
        return accessSecurit;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRentInvalidDate() {
        return rentInvalidDate;
    }

    public String getRentStartDate() {
        return rentStartDate;
    }

    public String getSupplierEmail() {
        return supplierEmail;
    }

    public String getSupplierIdentify() {
        return supplierIdentify;
    }

    public String getSupplierMobile() {
        return supplierMobile;
    }

    public String getSupplierTelphone() {
        return supplierTelphone;
    }

    public int getWeight() {
        return weight;
    }

    public void setAccessSecurit(String accessSecurit) {
        this.accessSecurit = accessSecurit;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRentInvalidDate(String rentInvalidDate) {
        this.rentInvalidDate = rentInvalidDate;
    }

    public void setRentStartDate(String rentStartDate) {
        this.rentStartDate = rentStartDate;
    }

    public void setSupplierEmail(String supplierEmail) {
        this.supplierEmail = supplierEmail;
    }

    public void setSupplierIdentify(String supplierIdentify) {
        this.supplierIdentify = supplierIdentify;
    }

    public void setSupplierMobile(String supplierMobile) {
        this.supplierMobile = supplierMobile;
    }

    public void setSupplierTelphone(String supplierTelphone) {
        this.supplierTelphone = supplierTelphone;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
