/*
 * Holds one cabin offer on a flight as a serializable data bean. It carries price, rebate, service
 * and reward amounts, baggage and supplier details, and the change, sign and back policy texts for
 * adult, baby and child tickets. Every value goes in and out through plain getters and setters,
 * with no computation, validation or cross-field checks. Each field therefore holds whatever the
 * last setter stored, or null (false for lowest) if it was never set. Amounts and prices are kept
 * as strings, so callers must parse them before doing arithmetic.
 */
package com.obdevo.chailv.booking.entity;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

/**
 * 航班舱位信息
 */
public class FlightCabin implements Serializable{

    /**
     * Fixes the serialization stream version; keep it unchanged so instances written earlier can
     * still be read, because a different value makes deserialization fail with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3428773853196288725L;

    /**
     * id
     */
    private  String id;
    /**
     * 基础舱位
     */
    private  String baseCabin;
    /**
     * 舱位等级
     */
    private  String cabinGrade;
    /**
     * 标准价
     */
    private  String standardPrice;
    /**
     * 运价
     */
    private  String protocolTicketPrice;
    /**
     * 航班id
     */
    private  String flightId;
    /**
     * 附加信息
     */
    private  String airRemark;
    /**
     * 行李信息
     */
    private  String freeBaggage;
    /**
     * 供应商id
     */
    private  String supplierId;
    /**
     * 航班号
     */
    private  String flightNum;
    /**
     * 返点金额
     */
    private  String rebateAmount;
    /**
     * 价格
     */
    private  String initTicketPrice;
    /**
     * 日期
     */
    private  String flightDate;
    /**
     * 服务费
     */
    private  String serviceAmount;
    /**
     * 供应商名称
     */
    private  String supplierName;
    /**
     * 舱位
     */
    private  String cabin;
    /**
     * 折扣
     */
    private  String discount;
    /**
     * 最终价
     */
    private  String finallyPrice;
    /**
     * PAT标志
     */
    private  String patFlag;
    /**
     * 舱位级别
     */
    private  String seating;
    /**
     * 积分
     */
    private  String rewardRate;
    /**
     * 积分金额
     */
    private  String rewardAmount;

    // 最低价显示
    private boolean lowest;

    /**
     * Unlike the other policy fields, this and policyUpExpand hold fastjson JSONArray values
     * rather than strings, so their element structure is decided by whoever fills them; this class
     * never inspects them.
     */
    private JSONArray policyDownExpand;
    private JSONArray policyUpExpand;

    /**
     * The three adult policy texts (change, sign, back) have parallel baby and child variants
     * below; each of the nine is a separate string set on its own, so setting one never fills
     * another.
     */
    private String changePolicy;

    private String signPolicy;

    private String backPolicy;

    // 婴儿价格舱位政策
    private String babyChangePolicy;
    private String babySignPolicy;
    private String babyBackPolicy;

    // 儿童票政策
    private String childBackPolicy;
    private String childChangePolicy;
    private String childSignPolicy;

    private String packageId;

    /**
     * 特殊舱位标志
     */
    private String specialFlag;

    /**
     * 产品类型
     */
    private String productType;

    /**
     * 改签描述
     * */
    private String backSignDesc;

    public String getAirRemark() {
        return airRemark;
    }

    public String getBabyBackPolicy() {
        return babyBackPolicy;
    }

    public String getBabyChangePolicy() {
        return babyChangePolicy;
    }

    public String getBabySignPolicy() {
        return babySignPolicy;
    }

    public String getBackPolicy() {
        return backPolicy;
    }

    public String getBackSignDesc() {
        return backSignDesc;
    }

    public String getBaseCabin() {
        return baseCabin;
    }

    public String getCabin() {
        return cabin;
    }

    public String getCabinGrade() {
        return cabinGrade;
    }

    public String getChangePolicy() {
        return changePolicy;
    }

    public String getChildBackPolicy() {
        return childBackPolicy;
    }

    public String getChildChangePolicy() {
        return childChangePolicy;
    }

    public String getChildSignPolicy() {
        return childSignPolicy;
    }

    /**
     * Discount is stored as text, so this class enforces no numeric range or format on it.
     */
    public String getDiscount() {
        return discount;
    }

    /**
     * finallyPrice is not derived from initTicketPrice, serviceAmount, rebateAmount or any other
     * amount here; it holds only what setFinallyPrice last stored, so keeping it consistent with
     * those fields is up to the caller.
     */
    public String getFinallyPrice() {
        return finallyPrice;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public String getFlightId() {
        return flightId;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public String getFreeBaggage() {
        return freeBaggage;
    }

    public String getId() {
        return id;
    }

    public String getInitTicketPrice() {
        return initTicketPrice;
    }

    /**
     * Uses the is-prefix JavaBean form for a primitive boolean, so bean tools see the property as
     * lowest; it reads false until setLowest(true) is called, because a boolean field defaults to
     * false.
     */
    public boolean isLowest() {
        return lowest;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPatFlag() {
        return patFlag;
    }

    /**
     * Returns the array held in the field itself, not a copy, so adding or removing elements
     * through the result changes this cabin's data too; the same holds for getPolicyUpExpand.
     */
    public JSONArray  getPolicyDownExpand() {
        return policyDownExpand;
    }

    public JSONArray  getPolicyUpExpand() {
        return policyUpExpand;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * protocolTicketPrice, standardPrice and initTicketPrice are three separate strings with no
     * link between them in this class.
     */
    public String getProtocolTicketPrice() {
        return protocolTicketPrice;
    }

    public String getRebateAmount() {
        return rebateAmount;
    }

    /**
     * rewardAmount and rewardRate are stored separately; nothing here computes the amount from the
     * rate.
     */
    public String getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardRate() {
        return rewardRate;
    }

    public String getSeating() {
        return seating;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public String getSignPolicy() {
        return signPolicy;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }

    public String getStandardPrice() {
        return standardPrice;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setAirRemark(String airRemark) {
        this.airRemark = airRemark;
    }

    public void setBabyBackPolicy(String babyBackPolicy) {
        this.babyBackPolicy = babyBackPolicy;
    }

    public void setBabyChangePolicy(String babyChangePolicy) {
        this.babyChangePolicy = babyChangePolicy;
    }

    public void setBabySignPolicy(String babySignPolicy) {
        this.babySignPolicy = babySignPolicy;
    }

    public void setBackPolicy(String backPolicy) {
        this.backPolicy = backPolicy;
    }

    public void setBackSignDesc(String backSignDesc) {
        this.backSignDesc = backSignDesc;
    }

    public void setBaseCabin(String baseCabin) {
        this.baseCabin = baseCabin;
    }

    public void setCabin(String cabin) {
        this.cabin = cabin;
    }

    public void setCabinGrade(String cabinGrade) {
        this.cabinGrade = cabinGrade;
    }

    public void setChangePolicy(String changePolicy) {
        this.changePolicy = changePolicy;
    }

    public void setChildBackPolicy(String childBackPolicy) {
        this.childBackPolicy = childBackPolicy;
    }

    public void setChildChangePolicy(String childChangePolicy) {
        this.childChangePolicy = childChangePolicy;
    }

    public void setChildSignPolicy(String childSignPolicy) {
        this.childSignPolicy = childSignPolicy;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFinallyPrice(String finallyPrice) {
        this.finallyPrice = finallyPrice;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public void setFreeBaggage(String freeBaggage) {
        this.freeBaggage = freeBaggage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitTicketPrice(String initTicketPrice) {
        this.initTicketPrice = initTicketPrice;
    }

    /**
     * Accepts only true or false; unlike the string fields, which can be null, lowest has no unset
     * state.
     */
    public void setLowest(boolean lowest) {
        this.lowest = lowest;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPatFlag(String patFlag) {
        this.patFlag = patFlag;
    }

    /**
     * Stores the caller's array reference directly, so later changes the caller makes to that
     * array also show here.
     */
    public void setPolicyDownExpand(JSONArray  policyDownExpand) {
        this.policyDownExpand = policyDownExpand;
    }

    public void setPolicyUpExpand(JSONArray  policyUpExpand) {
        this.policyUpExpand = policyUpExpand;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProtocolTicketPrice(String protocolTicketPrice) {
        this.protocolTicketPrice = protocolTicketPrice;
    }

    public void setRebateAmount(String rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardRate(String rewardRate) {
        this.rewardRate = rewardRate;
    }

    public void setSeating(String seating) {
        this.seating = seating;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setSignPolicy(String signPolicy) {
        this.signPolicy = signPolicy;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public void setStandardPrice(String standardPrice) {
        this.standardPrice = standardPrice;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    /**
     * Declared as a non-static inner class, so a FlightPolicy can only be created through an
     * existing FlightCabin (cabin.new FlightPolicy()) and keeps a hidden reference to it; Java
     * serialization of a FlightPolicy therefore writes that enclosing FlightCabin as well. No
     * field of FlightCabin holds FlightPolicy values; the policy fields above are plain strings
     * and JSONArrays.
     */
    public class FlightPolicy implements Serializable {

        /**
         * Versions the inner class's serialized form separately from the outer class's constant
         * above.
         */
        private static final long serialVersionUID = -5493332246126400201L;
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


}
