/*
 * Serializable record of one train trip: the staff member travelling, an accounts id, the train
 * number, departure and arrival stations, and a departure time held as a long. It has only
 * getters, setters and a toString for logging.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

public class TrafficNoInfo implements Serializable {

    private static final long serialVersionUID = 9180687005358891160L;

    private StaffInfo staff;
    private String accountsId;
    // 到达地
    private String toStation;
    private long departureTime;
    // 车次
    private String trainNo;
    // 出发地
    private String fromStation;

    public String getAccountsId() {
        return accountsId;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public String getFromStation() {
        return fromStation;
    }

    public StaffInfo getStaff() {
        return staff;
    }

    public String getToStation() {
        return toStation;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public void setAccountsId(String accountsId) {
        this.accountsId = accountsId;
    }

    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public void setStaff(StaffInfo staff) {
        this.staff = staff;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    @Override
    public String toString() {
        // The staff part is printed through StaffInfo, which has no toString, so it shows the
        // default class-and-hash form, or "null" when no staff is set. departureTime appears as
        // the raw long.
        return "TrafficNoInfo{" +
                "staff=" + staff +
                ", accountsId='" + accountsId + '\'' +
                ", toStation='" + toStation + '\'' +
                ", departureTime=" + departureTime +
                ", trainNo='" + trainNo + '\'' +
                ", fromStation='" + fromStation + '\'' +
                '}';
    }
}
