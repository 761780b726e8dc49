/*
 * Serializable data holder for one company's profile, limits, account ids, enabled flag and
 * creation time, plus a nested reimbursement-category set, over-standard reason list, billing
 * template list, basic config and a Staff record. Every getter and setter reads or writes its
 * field directly, with no validation or copying. Equality and hashing are keyed on companyId when
 * it is non-empty; otherwise both fall back to Object identity, so an id-less Company is only
 * equal to itself.
 */
package com.obdevo.chailv.company;

import android.text.TextUtils;

import com.obdevo.chailv.company.entity.ExceedReason;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Company entity
 *
 */
public class Company implements Serializable {
    /**
     * Fixed so that serialized Company objects still deserialize after the class changes; changing
     * it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -8962062732344201256L;
    private String companyId;
    private String companyName;           // firm name
    private String companyDescription;    // Company Profile
    private String companyIcon;           //firm icon
    private String companyCreator;        //Founder
    /**
     * A new instance starts at level 1 until setCompanyLevel overwrites it.
     */
    private int companyLevel = 1;         //company level
    /**
     * Holds -1 until setCompanyMaxMember is called; nothing in this class gives the value a
     * further meaning.
     */
    private int companyMaxMember = -1;    //MaxMember of company
    private String companyCertId;         //Certified Company Account Number
    private String companyPayId;          //Paid Company Account Number
    /**
     * A new instance is enabled by default.
     */
    private boolean companyEnable = true; //   company availability
    private long companyCreateTime;       //Company creation time
    /**
     * The nested objects and lists below stay null until their setters run, so callers must check
     * for null.
     */
    private ReimburseType reimburseType;  //Reimburse Type
    /**
     * Declared as ArrayList, a Serializable type, so the lists travel with the Company;
     * serializing still throws NotSerializableException if an element type is not Serializable.
     */
    private ArrayList<ExceedReason> exceedReasonList;//Standard Exceed Reasons
    private ArrayList<BillingInfo> billingInfoList; //Invoice message template
    private CompanyBasicConfig companyBasicConfig;
    private Staff staff;                  //Staff





    public String getCompanyId() {
        return companyId;
    }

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
        // Both null and "" ids fall through to the identity hash, matching equals, so hash-based
        // collections stay consistent.
        if (!TextUtils.isEmpty(companyId)) return companyId.hashCode();
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Without a non-empty id identity is used, matching hashCode.
        if (o instanceof Company && !TextUtils.isEmpty(companyId)) return companyId.equals(((Company) o).companyId);
        // Example: a Company with id "" compared to another with id "" reaches this identity check
        // and is unequal unless both references are the same object.
        return super.equals(o);
    }

    public ArrayList<BillingInfo> getBillingInfoList() {
        // Returns the stored list itself, so changes a caller makes to it also change this
        // Company.
        return billingInfoList;
    }

    public void setBillingInfoList(ArrayList<BillingInfo> billingInfoList) {
        this.billingInfoList = billingInfoList;
    }

    public ArrayList<ExceedReason> getExceedReasonList() {
        return exceedReasonList;
    }

    public void setExceedReasonList(ArrayList<ExceedReason> exceedReasonList) {
        this.exceedReasonList = exceedReasonList;
    }

    public CompanyBasicConfig getCompanyBasicConfig() {
        return companyBasicConfig;
    }

    public void setCompanyBasicConfig(CompanyBasicConfig companyBasicConfig) {
        this.companyBasicConfig = companyBasicConfig;
    }
}
