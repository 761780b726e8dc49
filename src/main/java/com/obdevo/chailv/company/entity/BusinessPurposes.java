/*
 * Holds one business purpose a company offers: its id, its text, whether it is enabled and the
 * account type it applies to. It is a serializable value carrier with getters, setters and a
 * toString that prints all four fields.
 */
package com.obdevo.chailv.company.entity;

import java.io.Serializable;

/**
 * 业务事由类
 */
public class BusinessPurposes implements Serializable {

    /**
     * Fixed so that data serialized before a compatible field change can still be read back.
     */
    private static final long serialVersionUID = 6144878968774005523L;

    /**
     * businessPurposeId : ObjectId("58624b2173b4318d388a7sab")
     *
     * purposes : 商务谈判
     *
     * enable : true
     *
     * accountsTypes：0或1 自定义ObjectId("58624b2173b4318d388a7sab")   0飞机     1 高铁/汽车/轮船
     */

    private String businessPurposesId;
    private String purposes;
    /**
     * A primitive that defaults to false, so a purpose built without a setter call counts as
     * disabled.
     */
    private boolean enable;
    /**
     * Kept as text because, per the note above, it may hold a type code or a custom id; compare it
     * with string equality, not as a number.
     */
    private String accountsTypes;


    public String getAccountsTypes() {
        return accountsTypes;
    }

    public String getBusinessPurposesId() {
        return businessPurposesId;
    }

    public String getPurposes() {
        return purposes;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAccountsTypes(String accountsTypes) {
        this.accountsTypes = accountsTypes;
    }

    public void setBusinessPurposesId(String businessPurposesId) {
        this.businessPurposesId = businessPurposesId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPurposes(String purposes) {
        this.purposes = purposes;
    }

    @Override
    public String toString() {
        return "BusinessPurposes{" +
                "businessPurposesId='" + businessPurposesId + '\'' +
                ", purposes='" + purposes + '\'' +
                ", enable=" + enable +
                ", accountsTypes='" + accountsTypes + '\'' +
                '}';
    }
}
