/*
 * A serializable value holder for a company's reimbursement policy. It keeps an identifier,
 * company and rule ids, a creation time as text, one string per transport kind, three numeric
 * lodging amounts, a local transport string, and a list of nested sub-rules. Each sub-rule carries
 * its own company and rule ids, text content, currency and amount. Every member is a plain field
 * with a getter and setter and no checks, so any validation or unit handling is left to callers.
 */
package com.obdevo.chailv.company;

import java.io.Serializable;
import java.util.ArrayList;

public class Policy implements Serializable{

    /**
     * Fixed so serialized instances stay readable. Changing it makes previously serialized Policy
     * objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8456585144564239814L;
    private String code;
    private String reimburseRuleId;
    private String companyId;
    private String createTime;
    /**
     * Held as the concrete ArrayList, which implements Serializable. It stays null until
     * setSubRuleList is called, and the getter hands out this same list, so edits through it
     * change this Policy.
     */
    private ArrayList<SubRule> subRuleList;
    /**
     * The transport fields are free-form strings; this class enforces no format or allowed values
     * for them.
     */
    private String airplane;
    private String train;
    private String bulletTrain;
    private String highSpeedTrain;
    private String coach;
    private String car;
    private String ship;
    /**
     * The lodging amounts are primitives, so an unset level reads as 0.0 and cannot be told apart
     * from an explicit zero.
     */
    private double lodgingLv1;
    private double lodgingLv2;
    private double lodgingLv3;
    private String localTrans;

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

    public ArrayList<SubRule> getSubRuleList() {
        return subRuleList;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show up here.
     */
    public void setSubRuleList(ArrayList<SubRule> subRuleList) {
        this.subRuleList = subRuleList;
    }


    /**
     * Static nested, so it serializes without an enclosing Policy. Its companyId and
     * reimburseRuleId are separate copies that nothing here keeps in line with the outer Policy's
     * fields.
     */
    public static class SubRule implements Serializable{


        /**
         * Separate serialization id for the nested class; the same compatibility rule applies.
         */
        private static final long serialVersionUID = 6493816170213463213L;
        private String companyId;
        private String reimburseRuleId;
        private String content;
        private String currency;
        /**
         * The amount defaults to 0.0 when unset. The currency is kept alongside it as unchecked
         * text, so the two must be interpreted together.
         */
        private double money;
        private String subRuleId;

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
}
