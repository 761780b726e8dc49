/*
 * Models one leg of an application (a flight, train, drive, bus or lodging) as a serializable bean
 * that sorts by start time. Identity is the travelId alone: equals and hashCode ignore every other
 * field, while allTheSame compares the content and ignores the ids. toChangedString turns a leg
 * into the one-line text used in change records.
 */
package com.obdevo.chailv.applyFor.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 申请单上的一段行程（10 飞机, 11 火车, 12 自驾, 14 大巴, 16 住宿）。equals 以 travelId 为准，自然顺序按开始时间。
 */
public class Travel implements Serializable, Comparable<Travel> {

    private static final long serialVersionUID = -2659812676468815689L;
    private String travelId;
    private String applyId;
    private int type;
    private String depart;
    private String departDepthPath;
    private String arrive;
    private String arriveDepthPath;
    /**
     * Only read for type 16. Other types use depart and arrive instead.
     */
    private String city; // 住宿城市（type 16）
    /**
     * Kept as a string, so ordering relies on this fixed-width format.
     */
    private String startTime; // yyyy-MM-dd HH:mm:ss
    private String endTime;
    private String seatName;

    public String getApplyId() {
        return applyId;
    }

    public String getArrive() {
        return arrive;
    }

    public String getArriveDepthPath() {
        return arriveDepthPath;
    }

    public String getCity() {
        return city;
    }

    public String getDepart() {
        return depart;
    }

    public String getDepartDepthPath() {
        return departDepthPath;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSeatName() {
        return seatName;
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

    public void setArriveDepthPath(String arriveDepthPath) {
        this.arriveDepthPath = arriveDepthPath;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public void setDepartDepthPath(String departDepthPath) {
        this.departDepthPath = departDepthPath;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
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

    /**
     * 各字段都相同
     */
    public boolean allTheSame(Travel other) {
        // Compares type and every route, time and seat field, but not travelId or applyId. This
        // lets a saved leg and an edited copy be checked for real changes. TextUtils.equals treats
        // two nulls as equal.
        return other != null && type == other.type
                && TextUtils.equals(depart, other.depart)
                && TextUtils.equals(departDepthPath, other.departDepthPath)
                && TextUtils.equals(arrive, other.arrive)
                && TextUtils.equals(arriveDepthPath, other.arriveDepthPath)
                && TextUtils.equals(city, other.city)
                && TextUtils.equals(startTime, other.startTime)
                && TextUtils.equals(endTime, other.endTime)
                && TextUtils.equals(seatName, other.seatName);
    }

    /**
     * 变更记录里的行程描述，如 "飞机 北京--上海 行程时间 2019-01-01 08:00:00"
     */
    public String toChangedString() {
        // The text has four parts in order: a type word, then the place, then the start time, then
        // an optional "~end". For example, type 11 from A to B gives "火车 A--B 行程时间 start".
        StringBuilder builder = new StringBuilder();
        switch (type) {
            case 10:
                builder.append("飞机");
                break;
            case 11:
                builder.append("火车");
                break;
            case 12:
                builder.append("自驾");
                break;
            case 14:
                builder.append("大巴");
                break;
            case 16:
                builder.append("住宿");
                break;
            default:
                builder.append("行程");
                break;
        }
        builder.append(" ");
        // Lodging shows its single city. Other types show "depart--arrive", with null sides
        // printed as empty.
        if (type == 16) {
            builder.append(city == null ? "" : city);
        } else {
            builder.append(depart == null ? "" : depart).append("--").append(arrive == null ? "" : arrive);
        }
        builder.append(" 行程时间 ").append(startTime == null ? "" : startTime);
        // A null or empty endTime leaves off the "~" part, so a one-time leg ends at its start
        // time.
        if (!TextUtils.isEmpty(endTime)) {
            builder.append("~").append(endTime);
        }
        return builder.toString();
    }

    @Override
    public int compareTo(Travel o) {
        // Null start times count as "", so they sort before all others. Two legs with the same
        // start compare as 0 even when their travelIds differ.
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
        // A leg whose travelId is null equals only itself, because the instance check above is the
        // only way it returns true.
        return travelId != null && travelId.equals(((Travel) obj).travelId);
    }

    @Override
    public int hashCode() {
        // The identity hash for a null id keeps hashCode matching equals, which then only matches
        // the same instance.
        return travelId == null ? System.identityHashCode(this) : travelId.hashCode();
    }
}
