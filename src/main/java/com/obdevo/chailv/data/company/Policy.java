/*
 * Serializable reimbursement rule set for a company, keyed by reimburseRuleId and companyId.
 * Per-transport settings (car, trains, ship, airplane, coach, local) are plain strings. Lodging
 * amounts are three doubles, one per level, and extra amounts are a list of SubRule items that
 * repeat the rule id. The class holds only fields and accessors, and nothing here checks values.
 */
package com.obdevo.chailv.data.company;

import java.io.Serializable;
import java.util.ArrayList;

public class Policy implements Serializable {
    /**
     * A fixed version id keeps stored Policy objects readable across compatible changes.
     */
    private static final long serialVersionUID = -8456585144564239814L;

    private String reimburseRuleId;

    private String companyId;

    /**
     * The transport settings are free strings whose format is set by whoever fills them; null when
     * absent.
     */
    private String car;

    private String bulletTrain;

    private String highSpeedTrain;

    private String ship;

    /**
     * The three lodging amounts default to 0.0 when not set.
     */
    private double lodgingLv1;

    private double lodgingLv2;

    private double lodgingLv3;

    private String localTrans;

    private String code;

    private String airplane;

    /**
     * A String here, while Company keeps its create time as a long.
     */
    private String createTime;

    private String coach;

    private String train;

    /**
     * Stays null unless it is set, so callers must check before iterating.
     */
    private ArrayList<SubRule> subRules;

    /**
     * Extra money rule tied to a policy by reimburseRuleId; like its outer class it is
     * Serializable, so a Policy with non-null subRules can be serialized.
     */
    public static class SubRule implements Serializable {
        /**
         * Repeats the owning Policy's rule id; nothing here makes the two match.
         */
        private String reimburseRuleId;

        private String subRuleId;

        private String companyId;

        private String content;

        private String currency;

        /**
         * A double amount that goes with the currency string.
         */
        private double money;

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getReimburseRuleId() {
            return reimburseRuleId;
        }

        public void setReimburseRuleId(String reimburseRuleId) {
            this.reimburseRuleId = reimburseRuleId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getSubRuleId() {
            return subRuleId;
        }

        public void setSubRuleId(String subRuleId) {
            this.subRuleId = subRuleId;
        }
    }

    public double getLodgingLv1() {
        return lodgingLv1;
    }

    public void setLodgingLv1(double lodgingLv1) {
        this.lodgingLv1 = lodgingLv1;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLocalTrans() {
        return localTrans;
    }

    public void setLocalTrans(String localTrans) {
        this.localTrans = localTrans;
    }

    public double getLodgingLv2() {
        return lodgingLv2;
    }

    public void setLodgingLv2(double lodgingLv2) {
        this.lodgingLv2 = lodgingLv2;
    }

    public double getLodgingLv3() {
        return lodgingLv3;
    }

    public void setLodgingLv3(double lodgingLv3) {
        this.lodgingLv3 = lodgingLv3;
    }

    public String getShip() {
        return ship;
    }

    public void setShip(String ship) {
        this.ship = ship;
    }

    public String getReimburseRuleId() {
        return reimburseRuleId;
    }

    public void setReimburseRuleId(String reimburseRuleId) {
        this.reimburseRuleId = reimburseRuleId;
    }

    public String getBulletTrain() {
        return bulletTrain;
    }

    public void setBulletTrain(String bulletTrain) {
        this.bulletTrain = bulletTrain;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getAirplane() {
        return airplane;
    }

    public void setAirplane(String airplane) {
        this.airplane = airplane;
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

    public String getTrain() {
        return train;
    }

    public void setTrain(String train) {
        this.train = train;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this Policy.
     */
    public ArrayList<SubRule> getSubRules() {
        return subRules;
    }

    /**
     * Keeps the given list without copying it, so later changes by the caller show here.
     */
    public void setSubRules(ArrayList<SubRule> subRules) {
        this.subRules = subRules;
    }
}
