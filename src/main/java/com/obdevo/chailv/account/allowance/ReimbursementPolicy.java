/*
 * Holds one company's reimbursement rule as a serializable data bean. It stores identifiers and a
 * creation time as strings, three integer lodging standards by city tier, one string per transport
 * mode, and a list of Allowance sub-rules. Setters store values as given, with no checks, and
 * toString prints every field.
 */
package com.obdevo.chailv.account.allowance;

import java.io.Serializable;
import java.util.List;

/**
 * Default Java serialization also writes the subRules list and each element in it, so those must
 * be serializable too or writing an instance fails.
 */
public class ReimbursementPolicy implements Serializable {
    // 报销规则ID
    private String reimburseRuleId;
    // 该规则所属企业
    private String companyId;
    // 报销规则代号
    private String code;
    // 创建时间
    private String createTime;
    // 一级城市住宿标准
    private int lodgingLv1;
    // 二级城市住宿标准
    private int lodgingLv2;
    // 三级城市住宿标准
    private int lodgingLv3;
    // 当地交通
    private String localTrans;
    // 飞机
    private String airplane;
    // 普通列车
    private String train;
    // 动车
    private String bulletTrain;
    // 高铁
    private String highSpeedTrain;
    // 公共汽车
    private String coach;
    // 包车
    private String car;
    // 轮船
    private String ship;
    // 补助标准
    private List<Allowance> subRules;

    /**
     * Every string field starts as "" so its getter returns non-null until a setter passes null.
     * The three lodging ints keep Java's default of 0, and subRules stays null, so callers must
     * check getSubRules for null before iterating.
     */
    public ReimbursementPolicy() {
        this.reimburseRuleId = "";
        this.companyId = "";
        this.code = "";
        this.createTime = "";
        this.localTrans = "";
        this.airplane = "";
        this.train = "";
        this.bulletTrain = "";
        this.highSpeedTrain = "";
        this.coach = "";
        this.car = "";
        this.ship = "";
    }

    public String getReimburseRuleId() {
        return reimburseRuleId;
    }

    /**
     * Like every setter here, this accepts null or any other value without checks, replacing the
     * constructor's "" default.
     */
    public void setReimburseRuleId(String reimburseRuleId) {
        this.reimburseRuleId = reimburseRuleId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLodgingLv1() {
        return lodgingLv1;
    }

    /**
     * No range check, so zero or negative standards are stored as given; the same holds for the
     * tier 2 and tier 3 setters.
     */
    public void setLodgingLv1(int lodgingLv1) {
        this.lodgingLv1 = lodgingLv1;
    }

    public int getLodgingLv2() {
        return lodgingLv2;
    }

    public void setLodgingLv2(int lodgingLv2) {
        this.lodgingLv2 = lodgingLv2;
    }

    public int getLodgingLv3() {
        return lodgingLv3;
    }

    public void setLodgingLv3(int lodgingLv3) {
        this.lodgingLv3 = lodgingLv3;
    }

    public String getLocalTrans() {
        return localTrans;
    }

    public void setLocalTrans(String localTrans) {
        this.localTrans = localTrans;
    }

    public String getAirplane() {
        return airplane;
    }

    public void setAirplane(String airplane) {
        this.airplane = airplane;
    }

    public String getTrain() {
        return train;
    }

    public void setTrain(String train) {
        this.train = train;
    }

    public String getBulletTrain() {
        return bulletTrain;
    }

    public void setBulletTrain(String bulletTrain) {
        this.bulletTrain = bulletTrain;
    }

    public String getHighSpeedTrain() {
        return highSpeedTrain;
    }

    public void setHighSpeedTrain(String highSpeedTrain) {
        this.highSpeedTrain = highSpeedTrain;
    }

    public String getCoach() {
        return coach;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getShip() {
        return ship;
    }

    public void setShip(String ship) {
        this.ship = ship;
    }

    /**
     * Returns the stored list reference itself, not a copy, so a caller's changes to it show up in
     * this policy.
     */
    public List<Allowance> getSubRules() {
        return subRules;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list alter this policy; passing
     * null restores the constructor's state for this field.
     */
    public void setSubRules(List<Allowance> subRules) {
        this.subRules = subRules;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes and ints bare. A null subRules prints as null;
        // otherwise the list's own toString is used, which calls each Allowance's toString.
        return "ReimbursementPolicy{" +
                "reimburseRuleId='" + reimburseRuleId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", code='" + code + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lodgingLv1=" + lodgingLv1 +
                ", lodgingLv2=" + lodgingLv2 +
                ", lodgingLv3=" + lodgingLv3 +
                ", localTrans='" + localTrans + '\'' +
                ", airplane='" + airplane + '\'' +
                ", train='" + train + '\'' +
                ", bulletTrain='" + bulletTrain + '\'' +
                ", highSpeedTrain='" + highSpeedTrain + '\'' +
                ", coach='" + coach + '\'' +
                ", car='" + car + '\'' +
                ", ship='" + ship + '\'' +
                ", subRules=" + subRules +
                '}';
    }
}
