/*
 * Represents one leg of an old-style trip plan, either transport or lodging, as plain fields with
 * getters and setters. Trips sort by their startTime text but count as equal when they share a
 * travelId, so sorting and set lookup rest on different fields.
 */
package com.obdevo.chailv.expenseplan.entity;

import java.io.Serializable;

/**
 * 旧版出差计划的一段行程（交通或住宿），本地缓存于 travel 表。按 travelId 判等，自然顺序按开始时间。
 */
public class Travel implements Serializable, Comparable<Travel> {

    private static final long serialVersionUID = -1074450075923036934L;
    private String travelId;
    private String applyId;
    private String oid; // 关联订单
    private int type;
    private String city;
    private String depart;
    private String arrive;
    /**
     * Times are kept as text, and compareTo compares that text character by character. This
     * matches time order only when every value uses the same zero-padded layout: "09:30" sorts
     * before "10:00", but "9:30" sorts after it.
     */
    private String startTime;
    private String endTime;
    private String recordTime;
    private String remark;

    public String getApplyId() {
        return applyId;
    }

    public String getArrive() {
        return arrive;
    }

    public String getCity() {
        return city;
    }

    public String getDepart() {
        return depart;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getOid() {
        return oid;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTravelId() {
        return travelId;
    }

    public int getType() {
        return type;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setArrive(String arrive) {
        this.arrive = arrive;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(Travel o) {
        // A missing startTime counts as the empty string, which sorts before every other value, so
        // trips without a start come first instead of raising a NullPointerException.
        String s1 = startTime == null ? "" : startTime;
        String s2 = o.startTime == null ? "" : o.startTime;
        return s1.compareTo(s2);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Travel)) {
            return false;
        }
        // A Travel with a null travelId equals only itself, even when compared with another Travel
        // whose id is also null. compareTo can return 0 for two trips that are not equal, so a
        // TreeSet of trips keeps only one per start time.
        return travelId != null && travelId.equals(((Travel) obj).travelId);
    }

    @Override
    public int hashCode() {
        // The identity hash is used when there is no id, which matches equals above. If travelId
        // changes while the object sits in a HashSet or HashMap, it stays under the old hash and
        // lookups miss it.
        return travelId == null ? System.identityHashCode(this) : travelId.hashCode();
    }
}
