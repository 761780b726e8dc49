/*
 * Holds the flight-specific fields of an order on top of those inherited from Order: route, flight
 * number, cabin class, a discount, separate price components, points earned and a status. Each
 * field is private and reached only through its getter and setter, and nothing here computes, sums
 * or checks values, so any total must be worked out by callers. String fields start as empty
 * strings and numbers at zero, so a fresh instance reads as blank rather than null. The class is
 * Serializable, and toString prints only the fields declared here.
 */
package com.obdevo.chailv.main.order.entity;

import java.io.Serializable;

/**
 * Plan Order 扩展对象
 */
public class PlanOrder extends Order implements Serializable {

    /**
     * Fixes the serialized form's version; changing it makes instances serialized under the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6101093941711541921L;
    // 出发时间
    private String depatureTime = "";
    // 出发地
    private String fromPlace = "";
    // 目的地
    private String toPlace = "";
    // 是否国内飞机
    private boolean inland;
    // 航程类型
    private String voyage = "";
    // 航班号
    private String number = "";
    // 舱位等级
    private String shippingClass = "";
    // 舱位等级描述
    private String shippingClassName = "";
    // 折扣
    private float discount;
    /**
     * The price parts are kept apart and never added up in this class; each defaults to 0.0 and no
     * setter rejects negative values.
     */
    private double netPrice;// 净价
    private double tax;     // 税金
    private double oilTax;  // 燃油税
    private double premium; // 保险
    // 变更及其他费用
    private double alteration;
    private double service; // 服务费
    /**
     * Whole points only, defaulting to 0.
     */
    private int coupons;    // 下单获取积分
    /**
     * Free-form text; no set of allowed values is enforced here.
     */
    private String status = "";
    /**
     * A second departure time and flight number, stored and printed next to depatureTime and
     * number; nothing in this class ties the pairs together.
     */
    private String depatureTime2 = "";
    private String number2 = "";

    /**
     * Leaves every field at its initializer; Order's no-argument constructor runs implicitly
     * first.
     */
    public PlanOrder() {
    }

    public String getDepatureTime() {
        return depatureTime;
    }

    /**
     * Setters store the argument as given, so passing null replaces the empty-string default and
     * toString then prints null for that field.
     */
    public void setDepatureTime(String depatureTime) {
        this.depatureTime = depatureTime;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public boolean isInland() {
        return inland;
    }

    /**
     * Defaults to false, so a new instance counts as not domestic until this is called.
     */
    public void setInland(boolean inland) {
        this.inland = inland;
    }

    public String getVoyage() {
        return voyage;
    }

    public void setVoyage(String voyage) {
        this.voyage = voyage;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getShippingClass() {
        return shippingClass;
    }

    public void setShippingClass(String shippingClass) {
        this.shippingClass = shippingClass;
    }

    public String getShippingClassName() {
        return shippingClassName;
    }

    public void setShippingClassName(String shippingClassName) {
        this.shippingClassName = shippingClassName;
    }

    public float getDiscount() {
        return discount;
    }

    /**
     * Stored as given with no range check; the scale of the number is whatever the caller uses.
     */
    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public double getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(double netPrice) {
        this.netPrice = netPrice;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public double getOilTax() {
        return oilTax;
    }

    public void setOilTax(double oilTax) {
        this.oilTax = oilTax;
    }

    public double getPremium() {
        return premium;
    }

    public void setPremium(double premium) {
        this.premium = premium;
    }

    public double getAlteration() {
        return alteration;
    }

    public void setAlteration(double alteration) {
        this.alteration = alteration;
    }

    public double getService() {
        return service;
    }

    public void setService(double service) {
        this.service = service;
    }

    public int getCoupons() {
        return coupons;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDepatureTime2() {
        return depatureTime2;
    }

    public void setDepatureTime2(String depatureTime2) {
        this.depatureTime2 = depatureTime2;
    }

    public String getNumber2() {
        return number2;
    }

    public void setNumber2(String number2) {
        this.number2 = number2;
    }

    @Override
    public String toString() {
        // Joins fields by concatenation, quoting strings but not numbers or the boolean; a fresh
        // instance gives PlanOrder{depatureTime='', fromPlace='', toPlace='', inland=false, ...
        // discount=0.0, ... coupons=0, status='', ...}, with no Order fields included.
        return "PlanOrder{" +
                "depatureTime='" + depatureTime + '\'' +
                ", fromPlace='" + fromPlace + '\'' +
                ", toPlace='" + toPlace + '\'' +
                ", inland=" + inland +
                ", voyage='" + voyage + '\'' +
                ", number='" + number + '\'' +
                ", shippingClass='" + shippingClass + '\'' +
                ", shippingClassName='" + shippingClassName + '\'' +
                ", discount=" + discount +
                ", netPrice=" + netPrice +
                ", tax=" + tax +
                ", oilTax=" + oilTax +
                ", premium=" + premium +
                ", alteration=" + alteration +
                ", service=" + service +
                ", coupons=" + coupons +
                ", status='" + status + '\'' +
                ", depatureTime2='" + depatureTime2 + '\'' +
                ", number2='" + number2 + '\'' +
                '}';
    }
}
