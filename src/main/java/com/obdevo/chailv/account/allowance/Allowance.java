/*
 * Serializable holder for one allowance subrule: identifiers, the content text, a money rate and a
 * currency code. AddAllowance reads its money as the per-day rate, checks its currency against
 * "CNY", and stores it as Gson JSON on saved accounts.
 */
package com.obdevo.chailv.account.allowance;

import java.io.Serializable;

public class Allowance implements Serializable {

    /**
     * Fixed so Java serialization keeps accepting this class's serialized form after compatible
     * edits.
     */
    private static final long serialVersionUID = -2326745843689424219L;
    private String subRuleId;
    private String companyId;
    private String reimburseRuleId;
    private String content;
    /**
     * autoCalculation multiplies this by the number of days in the picked range.
     */
    private double money;
    /**
     * Defaults to "CNY" for objects built by this class's constructor.
     */
    private String currency = "CNY";
    public String getSubRuleId() {
        return subRuleId;
    }

    public void setSubRuleId(String subRuleId) {
        this.subRuleId = subRuleId;
    }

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

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Lists all six fields and is not used for equality.
     */
    @Override
    public String toString() {
        return "Allowance{" +
                "subRuleId='" + subRuleId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", reimburseRuleId='" + reimburseRuleId + '\'' +
                ", content='" + content + '\'' +
                ", money=" + money +
                ", currency='" + currency + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Two Allowances are equal when their reimburseRuleId matches. Without a reimburseRuleId
        // an Allowance equals only itself. hashCode follows the same rule.
        return o instanceof Allowance && reimburseRuleId != null ? reimburseRuleId.equals(((Allowance) o).getReimburseRuleId()) : super.equals(o);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when no reimburseRuleId is set.
        return reimburseRuleId != null ? reimburseRuleId.hashCode() : super.hashCode();
    }
}
