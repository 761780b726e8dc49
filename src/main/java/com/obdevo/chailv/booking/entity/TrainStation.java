/*
 * Describes one railway station as a Serializable bean: its city, its names in two forms with
 * their initials, a three-character code, coordinates and two display flags. The accessors only
 * store and return values. The initials and English names are not derived from the names, so
 * callers must fill them consistently.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

//车站
public class TrainStation  implements Serializable {

    /**
     * Serialization version identifier; changing it makes earlier serialized stations unreadable.
     */
    private static final long serialVersionUID = -7317029938400463892L;

    private String id;  //ID
    private String cityName;  //对应城市
    private String  cityNameEn;  //城市名称英文（拼音）
    private String cityFirstChar;//城市首字母

    private String trainName;  //对应站名称
    private String trainNameEn;  //站名称英文（拼音）
    private String trainFirstChar;  //站首字母
    private String trainThreeCode; //三字码

    /**
     * Coordinates are primitives, so a station whose position was never set reports 0.0 for both
     * rather than signalling absence.
     */
    private double longitude; //经度
    private double latitude;//纬度

    /**
     * depthName and depthPath have accessors but are left out of toString, so they never show in
     * its output.
     */
    private String depthName;
    private String depthPath;

    /**
     * Both flags default to false; histroy is spelled this way in the field and in isHistroy and
     * setHistroy, so renaming it also changes the public accessor names.
     */
    private boolean hot;  //是否热门
    private boolean histroy; //是否是历史记录

    public String getCityFirstChar() {
        return cityFirstChar;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public String getDepthName() {
        return depthName;
    }

    public String getDepthPath() {
        return depthPath;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTrainFirstChar() {
        return trainFirstChar;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getTrainNameEn() {
        return trainNameEn;
    }

    public String getTrainThreeCode() {
        return trainThreeCode;
    }

    public boolean isHistroy() {
        return histroy;
    }

    public boolean isHot() {
        return hot;
    }

    public void setCityFirstChar(String cityFirstChar) {
        this.cityFirstChar = cityFirstChar;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public void setDepthName(String depthName) {
        this.depthName = depthName;
    }

    public void setDepthPath(String depthPath) {
        this.depthPath = depthPath;
    }

    public void setHistroy(boolean histroy) {
        this.histroy = histroy;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTrainFirstChar(String trainFirstChar) {
        this.trainFirstChar = trainFirstChar;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public void setTrainNameEn(String trainNameEn) {
        this.trainNameEn = trainNameEn;
    }

    public void setTrainThreeCode(String trainThreeCode) {
        this.trainThreeCode = trainThreeCode;
    }

    /**
     * Lists twelve of the fourteen instance fields, quoting strings and printing doubles and
     * booleans bare, e.g. longitude=0.0, hot=false for a fresh instance.
     */
    @Override
    public String toString() {
        return "TrainStation{" +
                "id='" + id + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityNameEn='" + cityNameEn + '\'' +
                ", cityFirstChar='" + cityFirstChar + '\'' +
                ", trainName='" + trainName + '\'' +
                ", trainNameEn='" + trainNameEn + '\'' +
                ", trainFirstChar='" + trainFirstChar + '\'' +
                ", trainThreeCode='" + trainThreeCode + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", hot=" + hot +
                ", histroy=" + histroy +
                '}';
    }
}
