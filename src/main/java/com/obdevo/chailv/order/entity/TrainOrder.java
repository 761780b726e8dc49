/*
 * Train ticket order fields on top of Order: train number, stations, departure time, seat class
 * and number, status text, and three money amounts, plus the Train, the chosen Train.Seat and the
 * TrainPassenger. All of it is plain get/set state with no computation.
 */
package com.obdevo.chailv.order.entity;

import com.obdevo.chailv.booking.entity.Train;
import com.obdevo.chailv.booking.entity.TrainPassenger;

import java.io.Serializable;

/**
 * 火车票订单。
 */
public class TrainOrder extends Order implements Serializable {

    /**
     * A serialized copy with a different serialVersionUID fails to load, so change it only
     * together with the field layout.
     */
    private static final long serialVersionUID = -4139344503309947840L;
    private String number; // 车次
    private String fromPlace;
    private String toPlace;
    /**
     * Spelled depatureTime, so the getter, the setter and any Gson mapping by field name use that
     * spelling.
     */
    private String depatureTime; // 发车时间
    private String seat; // 座席
    private String seatNo; // 座位号
    private String status; // 订单状态，如 出票中
    /**
     * The money amounts are doubles and nothing here adds them up; a total such as 553.5 + 20 =
     * 573.5 must be computed by the caller.
     */
    private double face; // 票面价
    private double service; // 服务费
    private double refund; // 退改手续费
    /**
     * Train, TrainPassenger and Train.Seat are serialized with the order, so each must be
     * Serializable for the order to pass through an Intent or Bundle.
     */
    private Train train;
    private TrainPassenger passenger;
    private Train.Seat trainSeat;

    public String getDepatureTime() {
        return depatureTime;
    }

    public double getFace() {
        return face;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public String getNumber() {
        return number;
    }

    public TrainPassenger getPassenger() {
        return passenger;
    }

    public double getRefund() {
        return refund;
    }

    public String getSeat() {
        return seat;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public double getService() {
        return service;
    }

    public String getStatus() {
        return status;
    }

    public String getToPlace() {
        return toPlace;
    }

    public Train getTrain() {
        return train;
    }

    public Train.Seat getTrainSeat() {
        return trainSeat;
    }

    public void setDepatureTime(String depatureTime) {
        this.depatureTime = depatureTime;
    }

    public void setFace(double face) {
        this.face = face;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassenger(TrainPassenger passenger) {
        this.passenger = passenger;
    }

    public void setRefund(double refund) {
        this.refund = refund;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public void setService(double service) {
        this.service = service;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public void setTrain(Train train) {
        this.train = train;
    }

    public void setTrainSeat(Train.Seat trainSeat) {
        this.trainSeat = trainSeat;
    }
}
