/*
 * Carries one policy rule as plain fields: a standard amount with its currency and unit, an
 * account-type code, a policy-type code, an optional city-package id and lists of included or
 * excluded account types, seats and business-purpose ids. Apart from compareTo, every member is a
 * getter or setter with no validation. compareTo orders rules by sort alone, so Collections.sort
 * on a list of them puts the rules in display order. Because Collections.sort is stable, rules
 * with equal sort keep their original order.
 */
package com.obdevo.chailv.company.policy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商旅政策：某费用政策下一种记账类型（可限城市包）的标准。
 */
public class AccountPolicy implements Serializable, Comparable<AccountPolicy> {

    private static final long serialVersionUID = 4339207736141796915L;
    private String accountsPolicyId;
    /**
     * Holds the same kind of id as ExpensePolicy.reimbursePolicyId. Matching the two values is the
     * only link between a rule and its expense policy.
     */
    private String reimbursePolicyId;
    /**
     * accountsType and policyType are unchecked int codes. accountsTypeName is stored separately,
     * so the code and its name can disagree if only one of them is set.
     */
    private int accountsType;
    private String accountsTypeName;
    private int policyType;
    private String displayName;
    private String cityPackageId;
    private String createdAt;
    private String updatedAt;
    /**
     * These lists, like seatList and businessPurposesIds, may be null. Each getter returns the
     * stored list itself, so a caller that adds or removes items changes this policy.
     */
    private ArrayList<Integer> includeAccountsType;
    private ArrayList<Integer> excludeAccountsType;
    private String currency;
    /**
     * value is a primitive that reads 0.0 when never set, while maxStandard is a boxed Double that
     * stays null when unset. A missing maximum can therefore be told apart from a zero one, but a
     * missing value cannot. Unboxing a null maxStandard into a double throws NullPointerException.
     */
    private double value;
    private String unitType;
    private ArrayList<String> seatList;
    private boolean selectable;
    private ArrayList<String> businessPurposesIds;
    /**
     * The only field compareTo reads.
     */
    private int sort;
    /**
     * Unchecked int. This class defines no values for it.
     */
    private int applyState;
    private Double maxStandard;

    public String getAccountsPolicyId() {
        return accountsPolicyId;
    }

    public int getAccountsType() {
        return accountsType;
    }

    public String getAccountsTypeName() {
        return accountsTypeName;
    }

    public int getApplyState() {
        return applyState;
    }

    public ArrayList<String> getBusinessPurposesIds() {
        return businessPurposesIds;
    }

    public String getCityPackageId() {
        return cityPackageId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ArrayList<Integer> getExcludeAccountsType() {
        return excludeAccountsType;
    }

    public ArrayList<Integer> getIncludeAccountsType() {
        return includeAccountsType;
    }

    public Double getMaxStandard() {
        return maxStandard;
    }

    public int getPolicyType() {
        return policyType;
    }

    public String getReimbursePolicyId() {
        return reimbursePolicyId;
    }

    public ArrayList<String> getSeatList() {
        return seatList;
    }

    public int getSort() {
        return sort;
    }

    public String getUnitType() {
        return unitType;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public double getValue() {
        return value;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setAccountsPolicyId(String accountsPolicyId) {
        this.accountsPolicyId = accountsPolicyId;
    }

    public void setAccountsType(int accountsType) {
        this.accountsType = accountsType;
    }

    public void setAccountsTypeName(String accountsTypeName) {
        this.accountsTypeName = accountsTypeName;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public void setBusinessPurposesIds(ArrayList<String> businessPurposesIds) {
        this.businessPurposesIds = businessPurposesIds;
    }

    public void setCityPackageId(String cityPackageId) {
        this.cityPackageId = cityPackageId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExcludeAccountsType(ArrayList<Integer> excludeAccountsType) {
        this.excludeAccountsType = excludeAccountsType;
    }

    public void setIncludeAccountsType(ArrayList<Integer> includeAccountsType) {
        this.includeAccountsType = includeAccountsType;
    }

    public void setMaxStandard(Double maxStandard) {
        this.maxStandard = maxStandard;
    }

    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }

    public void setReimbursePolicyId(String reimbursePolicyId) {
        this.reimbursePolicyId = reimbursePolicyId;
    }

    public void setSeatList(ArrayList<String> seatList) {
        this.seatList = seatList;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * 自然顺序按 sort 从小到大
     */
    @Override
    public int compareTo(AccountPolicy o) {
        // Integer.compare avoids the overflow of subtracting: sort = Integer.MIN_VALUE and o.sort
        // = 1 would give MIN_VALUE - 1, which wraps to a positive number and inverts the order.
        // Equal sort values return 0. Since equals is not overridden, a TreeSet of policies keeps
        // only one policy per sort value. A null o throws NullPointerException.
        return Integer.compare(sort, o.sort);
    }
}
