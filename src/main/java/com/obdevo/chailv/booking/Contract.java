/*
 * Plain data holder for one booking entry: the company and package it belongs to, a numeric type,
 * the access kind and a display name, set and read through getters and setters with no checks.
 */
package com.obdevo.chailv.booking;

/**
 * 可用的预订入口：某支付账套下的一种预订类型（access 如 PLANE、TRAIN、HOTEL、TAXI）。
 */
public class Contract {

    private String companyId;
    private String packageId;
    /**
     * Numeric type code; nothing in this class interprets its values.
     */
    private int type;
    private String access;
    private String name;

    public String getAccess() {
        return access;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public int getType() {
        return type;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
