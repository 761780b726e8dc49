/*
 * Holds one reimbursement document as a plain data object: identifiers, amounts, state codes,
 * timestamps, and the lists of accounts, approval steps, bill logs, payments, vouchers, subsidy
 * rows and custom field values that belong to it. The getters and setters pass the stored
 * reference straight through, so lists handed in or out are shared, not copied. Identity rests on
 * reimburseId: equals and hashCode use it when it is non-empty and fall back to object identity
 * otherwise. Natural ordering uses reimburseCreateDate instead. The class implements Serializable
 * with a pinned serialVersionUID.
 */
package com.obdevo.chailv.reimburse.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.applyFor.entity.CustomFieldValue;
import com.obdevo.chailv.staff.entity.Staff;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报销单
 */

public class Reimburse implements Serializable,Comparable<Reimburse> {

    /**
     * Fixed type tag for this document kind. Nothing shown assigns it to documentType, which stays
     * null until setDocumentType is called.
     */
    public static final String DOCUMENT_TYPE = "reimburse";

    /**
     * Pinned so Java serialization keeps accepting previously serialized instances as fields
     * change; altering it makes those older forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -5630743697975808667L;

    /**
     * Key for equals and hashCode. While it is null or empty, two instances are equal only if they
     * are the same object.
     */
    private String reimburseId;//报销单Id
    private String userId;//用户Id

    private String reimburseNum;//报销单编号
    private String reimburseName;//报销单名称
    private String projectName;//项目名
    private String reimburseReportName;//报销报告名
    private double reimburseMoney;//报销金额
    private int reimburseState;//报销单状态
    /**
     * Numeric creation time that compareTo orders by; larger values sort later.
     */
    private long reimburseCreateDate;//创建日期
    private String companyId;//公司Id
    private String staffId;//申请员工Id
    private String actionType;//操作标识
    private String projectId;//项目id
    private String applyId;//申请单id
    private String processInstanceId;//流程实例id（任务id）
    /**
     * The list fields are declared as concrete ArrayList rather than List, so the setters accept
     * only ArrayList instances.
     */
    private ArrayList<Account> accounts;//财务账户(银行卡信息)
    private ArrayList<ApplyProcess> approvalProcesses;//审批列表
    @Deprecated
    private ArrayList<CheckProcess> checkProcesses;//复核列表, useless now.
    private ArrayList<BillLog> billLogs;
    private Staff staff;//员工
    /**
     * Text timestamps kept apart from the numeric reimburseCreateDate; nothing in this class keeps
     * the two in step.
     */
    private String createdAt;//创建时间
    private String updatedAt;//更新时间
    /**
     * Starts at -2 instead of the int default 0, so an instance whose approval state was never set
     * differs from one set to 0. The codes themselves are not defined in this class.
     */
    private int approvalState = -2;//审批状态
    /**
     * Same -2 starting value as approvalState, applied to the check state.
     */
    private int checkState = -2;//审核状态
    private ArrayList<Payment> paymentDetailList;//付款明细
    private String documentType;//"reimburse"
    private ArrayList<FileRepertory> fileRepertories;//凭证
    private String alertRemarks;//审批单备注

    private String businessPurposesId;//事由uuid

    private double reimburseMoneyPersonal;//报销到个人的金额
    private double reimburseMoneyCorp;//报销到公司的金额

    private ArrayList<ReimburseSubsidyPromise> reimburseSubsidyPromises;
    private ArrayList<CustomFieldValue> customFieldInstances;//自定义字段

    private String billState; //报销单账单状态

    @Override
    public int hashCode() {
        // TextUtils.isEmpty treats null and "" alike, and both fall back to the identity hash from
        // Object. With a usable id, instances sharing it hash equally, which matches equals.
        if (!TextUtils.isEmpty(reimburseId)) {
            return reimburseId.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public int compareTo(@NonNull Reimburse another) {
        // Ascending by reimburseCreateDate: with dates 5 and 9, the first compares as -1 against
        // the second and the second as 1 against the first. It uses a three-way test rather than
        // subtracting the longs, whose difference could overflow when narrowed to int. Equal dates
        // give 0 whatever the ids, so Collections.sort, being stable, leaves such ties in their
        // input order.
        return this.reimburseCreateDate > another.reimburseCreateDate ? 1 :
                this.reimburseCreateDate == another.reimburseCreateDate ? 0 : -1;
    }

    @Override
    public boolean equals(Object obj) {
        // The id path is taken only when obj is a Reimburse and this instance has a non-empty id.
        // A null obj fails instanceof and reaches super.equals, which returns false.
        if (obj instanceof Reimburse && !TextUtils.isEmpty(reimburseId)) {
            Reimburse another = (Reimburse) obj;
            // If the other side lacks an id, the comparison also falls back to identity, so an
            // instance with an id and one without never match by content.
            if (!TextUtils.isEmpty(another.reimburseId)) {
                return reimburseId.equals(another.reimburseId);
            }
        }
        return super.equals(obj);
    }

    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    public String getActionType() {
        return actionType;
    }

    public String getAlertRemarks() {
        return alertRemarks;
    }

    public String getApplyId() {
        return applyId;
    }

    public ArrayList<ApplyProcess> getApprovalProcesses() {
        return approvalProcesses;
    }

    public int getApprovalState() {
        return approvalState;
    }

    public ArrayList<BillLog> getBillLogs() {
        return billLogs;
    }

    public String getBillState() {
        return billState;
    }

    public String getBusinessPurposesId() {
        return businessPurposesId;
    }

    /**
     * Still exposes the deprecated review list. Apart from its setter, only toString touches the
     * field in this class.
     */
    public ArrayList<CheckProcess> getCheckProcesses() {
        return checkProcesses;
    }

    public int getCheckState() {
        return checkState;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<CustomFieldValue> getCustomFieldInstances() {
        return customFieldInstances;
    }

    public String getDocumentType() {
        return documentType;
    }

    public ArrayList<FileRepertory> getFileRepertories() {
        return fileRepertories;
    }

    public ArrayList<Payment> getPaymentDetailList() {
        return paymentDetailList;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public long getReimburseCreateDate() {
        return reimburseCreateDate;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public double getReimburseMoney() {
        return reimburseMoney;
    }

    public double getReimburseMoneyCorp() {
        return reimburseMoneyCorp;
    }

    public double getReimburseMoneyPersonal() {
        return reimburseMoneyPersonal;
    }

    public String getReimburseName() {
        return reimburseName;
    }

    public String getReimburseNum() {
        return reimburseNum;
    }

    public String getReimburseReportName() {
        return reimburseReportName;
    }

    public int getReimburseState() {
        return reimburseState;
    }

    public ArrayList<ReimburseSubsidyPromise> getReimburseSubsidyPromises() {
        return reimburseSubsidyPromises;
    }

    public Staff getStaff() {
        return staff;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store the given reference without copying or null checks, so passing null makes the
     * matching getter return null afterwards.
     */
    public void setAccounts(ArrayList<Account> accounts) {
        this.accounts = accounts;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAlertRemarks(String alertRemarks) {
        this.alertRemarks = alertRemarks;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApprovalProcesses(ArrayList<ApplyProcess> approvalProcesses) {
        this.approvalProcesses = approvalProcesses;
    }

    public void setApprovalState(int approvalState) {
        this.approvalState = approvalState;
    }

    public void setBillLogs(ArrayList<BillLog> billLogs) {
        this.billLogs = billLogs;
    }

    public void setBillState(String billState) {
        this.billState = billState;
    }

    public void setBusinessPurposesId(String businessPurposesId) {
        this.businessPurposesId = businessPurposesId;
    }

    public void setCheckProcesses(ArrayList<CheckProcess> checkProcesses) {
        this.checkProcesses = checkProcesses;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomFieldInstances(ArrayList<CustomFieldValue> customFieldInstances) {
        this.customFieldInstances = customFieldInstances;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setFileRepertories(ArrayList<FileRepertory> fileRepertories) {
        this.fileRepertories = fileRepertories;
    }

    public void setPaymentDetailList(ArrayList<Payment> paymentDetailList) {
        this.paymentDetailList = paymentDetailList;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Changing this moves the instance in any order produced by compareTo, so lists sorted earlier
     * must be sorted again.
     */
    public void setReimburseCreateDate(long reimburseCreateDate) {
        this.reimburseCreateDate = reimburseCreateDate;
    }

    /**
     * Changing the id changes the results of hashCode and equals. An instance must not be re-keyed
     * while it sits in a HashSet or as a HashMap key, or lookups will miss it.
     */
    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public void setReimburseMoney(double reimburseMoney) {
        this.reimburseMoney = reimburseMoney;
    }

    public void setReimburseMoneyCorp(double reimburseMoneyCorp) {
        this.reimburseMoneyCorp = reimburseMoneyCorp;
    }

    public void setReimburseMoneyPersonal(double reimburseMoneyPersonal) {
        this.reimburseMoneyPersonal = reimburseMoneyPersonal;
    }

    public void setReimburseName(String reimburseName) {
        this.reimburseName = reimburseName;
    }

    public void setReimburseNum(String reimburseNum) {
        this.reimburseNum = reimburseNum;
    }

    public void setReimburseReportName(String reimburseReportName) {
        this.reimburseReportName = reimburseReportName;
    }

    public void setReimburseState(int reimburseState) {
        this.reimburseState = reimburseState;
    }

    public void setReimburseSubsidyPromises(ArrayList<ReimburseSubsidyPromise> reimburseSubsidyPromises) {
        this.reimburseSubsidyPromises = reimburseSubsidyPromises;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints every field, nested lists through their own toString. Null values print as the
        // text null through string concatenation, and processInstanceId appears near the end
        // rather than in declaration order.
        return "Reimburse{" +
                "reimburseId='" + reimburseId + '\'' +
                ", userId='" + userId + '\'' +
                ", reimburseNum='" + reimburseNum + '\'' +
                ", reimburseName='" + reimburseName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", reimburseReportName='" + reimburseReportName + '\'' +
                ", reimburseMoney=" + reimburseMoney +
                ", reimburseState=" + reimburseState +
                ", reimburseCreateDate=" + reimburseCreateDate +
                ", companyId='" + companyId + '\'' +
                ", staffId='" + staffId + '\'' +
                ", actionType='" + actionType + '\'' +
                ", projectId='" + projectId + '\'' +
                ", applyId='" + applyId + '\'' +
                ", accounts=" + accounts +
                ", approvalProcesses=" + approvalProcesses +
                ", checkProcesses=" + checkProcesses +
                ", billLogs=" + billLogs +
                ", staff=" + staff +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", approvalState=" + approvalState +
                ", checkState=" + checkState +
                ", paymentDetailList=" + paymentDetailList +
                ", documentType='" + documentType + '\'' +
                ", fileRepertories=" + fileRepertories +
                ", alertRemarks='" + alertRemarks + '\'' +
                ", businessPurposesId='" + businessPurposesId + '\'' +
                ", processInstanceId='" + processInstanceId + '\'' +
                ", reimburseMoneyPersonal=" + reimburseMoneyPersonal +
                ", reimburseMoneyCorp=" + reimburseMoneyCorp +
                ", reimburseSubsidyPromises=" + reimburseSubsidyPromises +
                ", customFieldInstances=" + customFieldInstances +
                ", billState='" + billState + '\'' +
                '}';
    }
}
