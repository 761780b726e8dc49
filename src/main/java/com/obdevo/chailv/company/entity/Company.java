/*
 * Holds one company's profile and its expense and travel settings: identity, owner, name, limits,
 * invite and payment codes, a staff record, allowed reimbursement types, business purposes,
 * over-standard reasons, billing info and several policy switches. It is a serializable value
 * carrier whose equals and hashCode both key on companyId, so two objects built separately for the
 * same company compare equal and share a hash. Some fields start with defaults (level 1, member
 * limit -1, enabled, zero attachments) that hold until a setter overwrites them.
 */
package com.obdevo.chailv.company.entity;

import android.text.TextUtils;

import com.obdevo.chailv.company.BillingInfo;
import com.obdevo.chailv.staff.entity.Staff;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公司类
 */

public class Company implements Serializable {

    /**
     * Fixed so that data serialized before a compatible field change can still be read back.
     */
    private static final long serialVersionUID = -8962062732344201256L;

    /**
     * ObjectId("58618cf773b43191d08c5dad")
     */
    private String companyId;
    /**
     * 企业所有人
     * ObjectId("5852838af5027444ec3ef63d")
     */
    private String companyCreator;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 1
     * 公司等级
     */
    private int companyLevel = 1;
    /**
     * -1
     * 人数限制
     */
    private int companyMaxMember = -1;
    /**
     * 2940993047000
     * 公司创建时间
     */
    private long companyCreateTime;
    /**
     * true
     * 是否启用
     */
    private boolean companyEnable = true;
    /**
     * 公司邀请码
     */
    private String companyCertId;
    /**
     * 公司介绍
     */
    private String companyDescription;
    /**
     * {"companyIconBig"：...,"companyIconSmall"：...}
     * 公司的图标和缩略图
     */
    private String companyIcon;
    /**
     * ObjectId("585561fa73b43129cddffbre")
     * 支付宝企业码
     */
    private String companyPayId;
    /**
     * {
     * "departmentId":"ObjectId("53c99fb842150404mmrc9tnl	")",
     * "departmentName":"行政",
     * "jobTitleId":"ObjectId("56c99ee842150404ydedgcfm	")",
     * "jobTitleName":"CEO"
     * }
     */
    private Staff staff;

    /**
     * "reimburseType": {
     * "allowEnt":true,
     * "allowStay":true,
     * "allowAir":true,
     * "allowTrain":true,
     * "allowLocal":true
     * "allowCoach":true,
     * "allowCar":true,
     * "allowShip":true,
     * "allowSubsidy":true,
     * "allowOther":true
     * },
     * <p>
     * 公司报销类型至少要有一种
     */
    private ReimburseType reimburseType;

    /**
     * Starts as null, so callers must check before iterating; the getter returns this same list
     * rather than a copy.
     */
    private ArrayList<BusinessPurposes> businessPurposesList;

    /**
     * A boxed Integer starting at 0; the setter accepts null, so getAccountMaxAttachments can
     * return null and unboxing it to int would then throw a NullPointerException.
     */
    private Integer accountMaxAttachments = 0;

    /**
     * Starts as null; each ExceedReason in it carries its own type code and enabled flag.
     */
    private ArrayList<ExceedReason> exceedReasonList;

    /**
     * Starts as null like the other lists, and its getter hands back the stored list itself.
     */
    private ArrayList<BillingInfo> billingInfoList;
    /**
     * 申请/报销时是否需要添加附件
     */
    private boolean authApplyForAttachments;
    /**
     * 报销时是否需要附件
     */
    private boolean authReimburseAttachments;
    /**
     * 申请/报销时默认事由
     */
    private String businessPurposesId;

    /**
     * 差旅标准详情
     */
    private CompanyBasicConfig companyBasicConfig;

    /**
     * 差补承诺
     */
    private boolean reimburseSubsidyPromise;

    /**
     * 申请单截止提交日
     */
    private boolean applyForDeadlineEnable;
    /**
     * 开启新的审批流
     */
    private boolean newApprovalUsable;

    /**
     * Equality is by companyId: a Company equals itself, or another Company with a non-null id
     * equal to this one's. For example, two separately parsed objects with the id "a1" are equal
     * even if their names differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Company) {
            // A company whose id is null is not equal to any other company. An empty id on both
            // sides counts as equal.
            return o == this || ((Company) o).companyId != null && ((Company) o).companyId.equals(companyId);
        }
        // Here o is not a Company, so it cannot be this instance and Object.equals returns false.
        return super.equals(o);
    }

    public Integer getAccountMaxAttachments() {
        return accountMaxAttachments;
    }

    public ReimburseType getReimburseType() {
        return reimburseType;
    }

    public void setReimburseType(ReimburseType reimburseType) {
        this.reimburseType = reimburseType;
    }

    public ArrayList<BillingInfo> getBillingInfoList() {
        return billingInfoList;
    }

    /**
     * Reads the same field as isApplyForDeadlineEnable, so callers and mapping tools using either
     * name get one value.
     */
    public boolean getApplyForDeadlineEnable() {
        return applyForDeadlineEnable;
    }

    public boolean isApplyForDeadlineEnable() {
        return applyForDeadlineEnable;
    }

    public boolean isAuthApplyForAttachments() {
        return authApplyForAttachments;
    }

    public boolean isAuthReimburseAttachments() {
        return authReimburseAttachments;
    }

    public ArrayList<ExceedReason> getExceedReasonList() {
        return exceedReasonList;
    }

    public boolean isNewApprovalUsable() {
        return newApprovalUsable;
    }

    public boolean isReimburseSubsidyPromise() {
        return reimburseSubsidyPromise;
    }

    public ArrayList<BusinessPurposes> getBusinessPurposesList() {
        return businessPurposesList;
    }

    /**
     * Defaults to true, so an object that never had this set reads as enabled.
     */
    public boolean isCompanyEnable() {
        return companyEnable;
    }

    public int getCompanyLevel() {
        return companyLevel;
    }

    public int getCompanyMaxMember() {
        return companyMaxMember;
    }

    public String getBusinessPurposesId() {
        return businessPurposesId;
    }

    public CompanyBasicConfig getCompanyBasicConfig() {
        return companyBasicConfig;
    }

    public String getCompanyCertId() {
        return companyCertId;
    }

    public long getCompanyCreateTime() {
        return companyCreateTime;
    }

    public String getCompanyCreator() {
        return companyCreator;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public String getCompanyIcon() {
        return companyIcon;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyPayId() {
        return companyPayId;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setAccountMaxAttachments(Integer accountMaxAttachments) {
        this.accountMaxAttachments = accountMaxAttachments;
    }

    public void setApplyForDeadlineEnable(boolean applyForDeadlineEnable) {
        this.applyForDeadlineEnable = applyForDeadlineEnable;
    }

    public void setAuthApplyForAttachments(boolean authApplyForAttachments) {
        this.authApplyForAttachments = authApplyForAttachments;
    }

    public void setAuthReimburseAttachments(boolean authReimburseAttachments) {
        this.authReimburseAttachments = authReimburseAttachments;
    }

    public void setBillingInfoList(ArrayList<BillingInfo> billingInfoList) {
        this.billingInfoList = billingInfoList;
    }

    public void setBusinessPurposesId(String businessPurposesId) {
        this.businessPurposesId = businessPurposesId;
    }

    public void setBusinessPurposesList(ArrayList<BusinessPurposes> businessPurposesList) {
        this.businessPurposesList = businessPurposesList;
    }

    public void setCompanyBasicConfig(CompanyBasicConfig companyBasicConfig) {
        this.companyBasicConfig = companyBasicConfig;
    }

    public void setCompanyCertId(String companyCertId) {
        this.companyCertId = companyCertId;
    }

    public void setCompanyCreateTime(long companyCreateTime) {
        this.companyCreateTime = companyCreateTime;
    }

    public void setCompanyCreator(String companyCreator) {
        this.companyCreator = companyCreator;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }

    public void setCompanyEnable(boolean companyEnable) {
        this.companyEnable = companyEnable;
    }

    public void setCompanyIcon(String companyIcon) {
        this.companyIcon = companyIcon;
    }

    /**
     * Changing the id changes what equals and hashCode return; see hashCode before doing this on
     * an object held in a set or used as a map key.
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyLevel(int companyLevel) {
        this.companyLevel = companyLevel;
    }

    public void setCompanyMaxMember(int companyMaxMember) {
        this.companyMaxMember = companyMaxMember;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyPayId(String companyPayId) {
        this.companyPayId = companyPayId;
    }

    public void setExceedReasonList(ArrayList<ExceedReason> exceedReasonList) {
        this.exceedReasonList = exceedReasonList;
    }

    public void setNewApprovalUsable(boolean newApprovalUsable) {
        this.newApprovalUsable = newApprovalUsable;
    }

    public void setReimburseSubsidyPromise(boolean reimburseSubsidyPromise) {
        this.reimburseSubsidyPromise = reimburseSubsidyPromise;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    /**
     * Consistent with equals: objects with the same non-null companyId share a hash, while an
     * object without an id uses its identity hash, since equals then matches only that instance.
     * Changing companyId while the object is in a HashSet or is a HashMap key moves its hash, and
     * the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        if(companyId != null) {
            return companyId.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Prints only companyBasicConfig, not the id or name, so log lines show the travel
        // standard settings alone.
        return "Company{" +
                "companyBasicConfig=" + companyBasicConfig +
                '}';
    }
}
