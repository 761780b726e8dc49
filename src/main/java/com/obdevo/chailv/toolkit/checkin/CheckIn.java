/*
 * Serializable bean of one sign-in: company and staff ids, coordinates as doubles, place name,
 * remark, and time as text. compareTo compares signTime strings in reverse. That gives newest
 * first only because the fixed-width layout noted on the field sorts by text in time order.
 */
package com.obdevo.chailv.toolkit.checkin;

import java.io.Serializable;

/**
 * 一次签到：员工、位置与签到时间。自然顺序为签到时间从新到旧。
 */
public class CheckIn implements Serializable, Comparable<CheckIn> {

    private static final long serialVersionUID = 3573448725709879060L;
    private String companyId;
    private String staffId;
    private double lat;
    private double lng;
    private String locationName;
    private String remark;
    private String signTime; // yyyy-MM-dd HH:mm:ss

    public String getCompanyId() {
        return companyId;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getRemark() {
        return remark;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    @Override
    public int compareTo(CheckIn o) {
        // A null time becomes "", which in this reversed order sorts after every non-empty time.
        String t1 = signTime == null ? "" : signTime;
        String t2 = o.signTime == null ? "" : o.signTime;
        // Comparing t2 to t1 reverses the order: the later time has the larger digit at the first
        // differing position, so it comes first.
        return t2.compareTo(t1);
    }
}
