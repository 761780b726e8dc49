/*
 * Describes one stop on a train run: train number and date, the station name and its number in the
 * sequence, arrival and departure times, stay and run durations, origin and destination codes and
 * a supplier id. Every value is a string with plain accessors and no parsing, so times and
 * durations keep whatever text form they were set with, and the class has no toString of its own.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

public class StopStation implements Serializable {

    /**
     * arrivalTime : 07:09
     * departureTime : 07:09
     * fromStation : SHV
     * id : ff8080814ba9681f014bcbd13faa04f9
     * runTimeSpan : 27小时5分钟
     * station : 新北江
     * stationNo : 02
     * stayTimeSpan : 6分
     * supplierId : ff808081494d6a2701494d6c5d8d0003
     * toStation : CQW
     * trainDate : 2015-03-19
     * trainNo : K2
     */

    private static final long serialVersionUID = -3385593989689392979L;
    private String arrivalTime;
    private String departureTime;
    private String fromStation;
    private String id;
    @Deprecated
    private String runTimeSpan;
    private String station;
    /**
     * Stop number is a string, so comparing stops by it compares text: zero-padded values such as
     * 02 and 10 order as numbers would, while unpadded 9 and 10 would not.
     */
    private String stationNo;
    private String stayTimeSpan;
    private String supplierId;
    private String toStation;
    private String trainDate;
    private String trainNo;

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getId() {
        return id;
    }

    public String getRunTimeSpan() {
        return runTimeSpan;
    }

    public String getStation() {
        return station;
    }

    public String getStationNo() {
        return stationNo;
    }

    public String getStayTimeSpan() {
        return stayTimeSpan;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getToStation() {
        return toStation;
    }

    public String getTrainDate() {
        return trainDate;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Still writable even though the field is marked deprecated; nothing here stops or warns about
     * setting it.
     */
    public void setRunTimeSpan(String runTimeSpan) {
        this.runTimeSpan = runTimeSpan;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public void setStayTimeSpan(String stayTimeSpan) {
        this.stayTimeSpan = stayTimeSpan;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }
}
