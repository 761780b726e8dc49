/*
 * Models a train service: the run between two stations with departure and arrival dates and times,
 * a service amount, and a list of seat classes, each with its own prices and supplier. The nested
 * Seat type belongs to a Train through the seats list. TrainType and SeatCode only collect string
 * codes that can be compared against trainType and seatCode. Every time, date and duration is a
 * raw string, so no arithmetic or validation happens here.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

public class Train implements Serializable {

    private static final long serialVersionUID = -3164911403996978092L;
    /**
     * The clock times are separate strings from the date fields, and this class never combines
     * them.
     */
    private String fromTime;
    private String arriveDate;
    private String createDate;
    private String departureDate;
    private String fromCity;
    private String fromStation;
    private String id;
    /**
     * runTimeSpan is a string too, and no duration is derived from the times here.
     */
    private String runTimeSpan;
    private String saleDateTime;
    /**
     * saleFlag and saleDateTime are passed through as strings with no interpretation in this
     * class.
     */
    private String saleFlag;
    /**
     * serviceAmount is a primitive double, so it reads 0.0 when not supplied.
     */
    private double serviceAmount;
    private String toCity;
    private String toStation;
    private String toTime;
    private String trainDate;
    private String trainNo;//车次号
    /**
     * trainType is an unrestricted string, and the TrainType constants are not enforced on it.
     */
    private String trainType;
    private String trainTypeName;
    private String updateDate;
    /**
     * seats is null until set. Each entry is a Seat whose trainId refers to the train it belongs
     * to.
     */
    private List<Seat> seats;

    public String getArriveDate() {
        return arriveDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getFromStation() {
        return fromStation;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getId() {
        return id;
    }

    public String getRunTimeSpan() {
        return runTimeSpan;
    }

    public String getSaleDateTime() {
        return saleDateTime;
    }

    public String getSaleFlag() {
        return saleFlag;
    }

    public List<Seat> getSeats() {
        return seats;
    }

    public double getServiceAmount() {
        return serviceAmount;
    }

    public String getToCity() {
        return toCity;
    }

    public String getToStation() {
        return toStation;
    }

    public String getToTime() {
        return toTime;
    }

    public String getTrainDate() {
        return trainDate;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public String getTrainType() {
        return trainType;
    }

    public String getTrainTypeName() {
        return trainTypeName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRunTimeSpan(String runTimeSpan) {
        this.runTimeSpan = runTimeSpan;
    }

    public void setSaleDateTime(String saleDateTime) {
        this.saleDateTime = saleDateTime;
    }

    public void setSaleFlag(String saleFlag) {
        this.saleFlag = saleFlag;
    }

    public void setSeats(List<Seat> seats) {
        this.seats = seats;
    }

    public void setServiceAmount(double serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public void setTrainTypeName(String trainTypeName) {
        this.trainTypeName = trainTypeName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Represents one seat class on a train, with its own supplier and prices. As a static nested
     * class it can be created and serialized without a Train instance.
     */
    public static class Seat implements Serializable {

        private static final long serialVersionUID = 1643165466546526288L;
        private String createDate;
        private String id;

        /**
         * lowerPrice, middleBerthPrice and upperPrice are separate berth prices next to price. All
         * four are primitives that default to 0.0, so an unset price cannot be told from a zero
         * one.
         */
        private double lowerPrice;
        private double middleBerthPrice; //中铺
        private double upperPrice; // 硬卧 上
        private double price;

        /**
         * seatCode is a string, so the digit codes in SeatCode must be matched as "4" and not the
         * number 4.
         */
        private String seatCode; // 见 SeatCode
        private String seatName; // 硬座 二等座 硬卧 一等座 商务座 特等座
        /**
         * seatNum is a string rather than a count, and nothing here parses it.
         */
        private String seatNum;

        /**
         * Each seat class names its own supplier, so seats on one train can come from different
         * suppliers.
         */
        private String supplierId;
        private String supplierName;

        private String trainId; // 列车车次 Id
        private String updateDate;

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public double getLowerPrice() {
            return lowerPrice;
        }

        public double getMiddleBerthPrice() {
            return middleBerthPrice;
        }

        public double getPrice() {
            return price;
        }

        public String getSeatCode() {
            return seatCode;
        }

        public String getSeatName() {
            return seatName;
        }

        public String getSeatNum() {
            return seatNum;
        }

        public String getSupplierId() {
            return supplierId;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getTrainId() {
            return trainId;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public double getUpperPrice() {
            return upperPrice;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLowerPrice(double lowerPrice) {
            this.lowerPrice = lowerPrice;
        }

        public void setMiddleBerthPrice(double middleBerthPrice) {
            this.middleBerthPrice = middleBerthPrice;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setSeatCode(String seatCode) {
            this.seatCode = seatCode;
        }

        public void setSeatName(String seatName) {
            this.seatName = seatName;
        }

        public void setSeatNum(String seatNum) {
            this.seatNum = seatNum;
        }

        public void setSupplierId(String supplierId) {
            this.supplierId = supplierId;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public void setTrainId(String trainId) {
            this.trainId = trainId;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpperPrice(double upperPrice) {
            this.upperPrice = upperPrice;
        }
    }

    /**
     * Holds train type codes as constants with no instances or logic. The codes are case-sensitive
     * strings. KKS and KT share one label, and so do KPK and PK, so each code stays distinct even
     * where its label repeats.
     */
    public static class TrainType {
        public static final String C = "C";  //城际
        public static final String D = "D";  //动车
        public static final String G = "G";  //高铁
        /**
         * GD, KS and XGZ have no label next to them, so their meaning is not given in this class.
         */
        public static final String GD = "GD";
        public static final String KKS = "KKS"; //快速
        public static final String KPK = "KPK"; //普快
        public static final String KPM = "KPM"; //普快（慢）
        public static final String KS = "KS";
        public static final String KT = "KT"; //快速
        public static final String PK = "PK"; //普快
        public static final String PM = "PM";//普快（慢）
        public static final String XGZ = "XGZ";
        public static final String Z = "Z";//直达
    }

    /**
     * Unlike TrainType, this is an inner, non-static class. Its members are compile-time
     * constants, so they are read as Train.SeatCode.FOUR without any Train or SeatCode instance.
     */
    public class SeatCode {
        public static final String FOUR = "4";//硬卧
        public static final String M = "M"; //一等座
        public static final String NINE = "9"; //商务座
        /**
         * Digit codes and letter codes share one namespace. O (letter) and ONE ("1") look alike
         * but are different strings, so they must not be confused.
         */
        public static final String O = "O"; //二等座
        public static final String ONE = "1";//硬座
        public static final String P = "P"; //特等座
        public static final String SIX = "6";//无座
        public static final String THREE = "3";//软卧
        public static final String TWO = "2"; //软座
    }

}
