/*
 * Names one reimbursement policy of a company by id, owning company id and display name, plus two
 * timestamp strings, as a Serializable bean with no checks.
 */
package com.obdevo.chailv.company.policy;

import java.io.Serializable;

/**
 * 费用政策（报销政策）。
 */
public class ExpensePolicy implements Serializable {

    private static final long serialVersionUID = 2471054020731942819L;
    /**
     * AccountPolicy carries this same id in its reimbursePolicyId. This class holds no list of
     * those rules, so they are related only by comparing ids.
     */
    private String reimbursePolicyId;
    private String companyId;
    private String policyName;
    /**
     * Timestamps stay unparsed strings in whatever format they were set.
     */
    private String createdAt;
    private String updatedAt;

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getReimbursePolicyId() {
        return reimbursePolicyId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public void setReimbursePolicyId(String reimbursePolicyId) {
        this.reimbursePolicyId = reimbursePolicyId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
