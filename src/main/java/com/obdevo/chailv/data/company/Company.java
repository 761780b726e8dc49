/*
 * Serializable record of one company, carrying its reimbursement allow flags as a ReimburseType
 * and the staff entry as a Staff. Identity is based on companyId: equals and hashCode use it when
 * it is non-empty and fall back to object identity otherwise. TextUtils.isEmpty treats null and ""
 * alike here. Defaults are level 1, max members -1 and enabled true, and they hold until a setter
 * or parsing replaces them.
 */
package com.obdevo.chailv.data.company;

import android.text.TextUtils;

import java.io.Serializable;

public class Company implements Serializable{
    /**
     * A fixed version id keeps serialized companies readable across compatible changes; changing
     * it stops older streams from deserializing.
     */
    private static final long serialVersionUID = -8962062732344201256L;

    private String companyId;

    private String companyName;

    private String companyDescription;

    private String companyIcon;

    private String companyCreator;

    private int companyLevel = 1;

    /**
     * Defaults to -1 unless it is set.
     */
    private int companyMaxMember = -1;

    private String companyCertId;

    private String companyPayId;

    private boolean companyEnable = true;

    /**
     * Kept as a long, while Policy stores its createTime as a String.
     */
    private long companyCreateTime;

    private ReimburseType reimburseType;

    private Staff staff;

    public String getCompanyId() {
        return companyId;
    }

    /**
     * companyId has a setter, so changing it on a Company stored in a HashSet or used as a HashMap
     * key changes its hash, and the entry is then not found.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }

    public String getCompanyIcon() {
        return companyIcon;
    }

    public void setCompanyIcon(String companyIcon) {
        this.companyIcon = companyIcon;
    }

    public String getCompanyCreator() {
        return companyCreator;
    }

    public void setCompanyCreator(String companyCreator) {
        this.companyCreator = companyCreator;
    }

    public int getCompanyLevel() {
        return companyLevel;
    }

    public void setCompanyLevel(int companyLevel) {
        this.companyLevel = companyLevel;
    }

    public int getCompanyMaxMember() {
        return companyMaxMember;
    }

    public void setCompanyMaxMember(int companyMaxMember) {
        this.companyMaxMember = companyMaxMember;
    }

    public String getCompanyCertId() {
        return companyCertId;
    }

    public void setCompanyCertId(String companyCertId) {
        this.companyCertId = companyCertId;
    }

    public String getCompanyPayId() {
        return companyPayId;
    }

    public void setCompanyPayId(String companyPayId) {
        this.companyPayId = companyPayId;
    }

    public boolean isCompanyEnable() {
        return companyEnable;
    }

    public void setCompanyEnable(boolean companyEnable) {
        this.companyEnable = companyEnable;
    }

    public long getCompanyCreateTime() {
        return companyCreateTime;
    }

    public void setCompanyCreateTime(long companyCreateTime) {
        this.companyCreateTime = companyCreateTime;
    }

    public ReimburseType getReimburseType() {
        return reimburseType;
    }

    public void setReimburseType(ReimburseType reimburseType) {
        this.reimburseType = reimburseType;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    @Override
    public int hashCode() {
        // A null or empty id uses the identity hash, in step with equals, so such a company
        // matches only itself.
        return TextUtils.isEmpty(companyId) ? super.hashCode() : companyId.hashCode();
    }

    /**
     * Example: two separately built companies with id "A" are equal and share "A".hashCode(),
     * whatever their names or staff.
     */
    @Override
    public boolean equals(Object obj) {
        // Compares only companyId; a company without an id and
        // other types fall back to identity.
        return obj instanceof Company && !TextUtils.isEmpty(companyId) ? companyId.equals(((Company) obj).companyId) : super.equals(obj);
    }
}
