/*
 * Holds one reimbursement form: its identifiers, amount, state codes, the accounts it contains,
 * its approval and check histories and its payments. It is Serializable so it can be passed around
 * in serialized form. It is Comparable so that sorting orders forms by creation time. Two forms
 * are equal when they share a non-empty reimburseId, and are otherwise compared by identity.
 * newAccount creates a child Account that already carries the form's company, staff, user and form
 * identifiers.
 */
package com.obdevo.chailv.expense.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.company.Staff;
import com.obdevo.chailv.company.entity.ReimburseType;
import com.obdevo.chailv.reimburse.entity.ApplyProcess;
import com.obdevo.chailv.reimburse.entity.CheckProcess;
import com.obdevo.chailv.reimburse.entity.Payment;

import java.io.Serializable;
import java.util.ArrayList;

public class Expense implements Serializable, Comparable<Expense> {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after the class
     * changes, as long as this value stays the same.
     */
    private static final long serialVersionUID = -5630743697975808667L;

    private String reimburseId;
    private String reimburseNum;
    private String reimburseName;
    private String projectName;
    private String reimburseReportName;
    private double reimburseMoney;
    /**
     * This is the only field compareTo reads, so it decides the sort order of forms.
     */
    private long reimburseCreateDate;
    private int reimburseState;
    //本地同步状态（数据库 a_state）：1 为已同步
    private int expenseState;
    private String projectId;
    //用于标识是多张票据条目还是单张票据条目
    private boolean hasMoreInvoice = true;
    //用于接口上传的类型
    private String actionType;
    private String companyId;
    //用于请求附加的staffId
    private String staffId;
    private String applyId;
    private ArrayList<Account> accounts;
    private ArrayList<ApplyProcess> approvalProcesses;
    private ArrayList<CheckProcess> checkProcesses;
    private Staff staff;
    private String createdAt;
    private String updatedAt;
    /**
     * Both approvalState and checkState start at -2 instead of Java's default 0, so -2 is the
     * value a form has before either setter runs.
     */
    private int approvalState = -2;
    private int checkState = -2;
    private ArrayList<Payment> paymentDetailList;
    private String userId;
    private String documentType;
    private String apId;//待审批记录ID
    private ReimburseType reimburseType;//所选公司允许的报销类型
    /**
     * This field uses the expenseplan package's ApplyProcess, a different type from the reimburse
     * ApplyProcess used by approvalProcesses, so an element of that list cannot be stored here
     * directly.
     */
    private com.obdevo.chailv.expenseplan.entity.ApplyProcess lastApproval;//最近一条审批记录
    private CheckProcess lastCheckProcess;//最近一条核查记录

    public Expense() {
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReimburseNum() {
        return reimburseNum;
    }

    public void setReimburseNum(String reimburseNum) {
        this.reimburseNum = reimburseNum;
    }

    public String getReimburseName() {
        return reimburseName;
    }

    public void setReimburseName(String reimburseName) {
        this.reimburseName = reimburseName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getReimburseReportName() {
        return reimburseReportName;
    }

    public void setReimburseReportName(String reimburseReportName) {
        this.reimburseReportName = reimburseReportName;
    }

    public double getReimburseMoney() {
        return reimburseMoney;
    }

    public void setReimburseMoney(double reimburseMoney) {
        this.reimburseMoney = reimburseMoney;
    }

    public int getReimburseState() {
        return reimburseState;
    }

    public void setReimburseState(int reimburseState) {
        this.reimburseState = reimburseState;
    }

    public int getExpenseState() {
        return expenseState;
    }

    public void setExpenseState(int expenseState) {
        this.expenseState = expenseState;
    }

    public long getReimburseCreateDate() {
        return reimburseCreateDate;
    }

    public void setReimburseCreateDate(long reimburseCreateDate) {
        this.reimburseCreateDate = reimburseCreateDate;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public boolean isHasMoreInvoice() {
        return hasMoreInvoice;
    }

    public void setHasMoreInvoice(boolean hasMoreInvoice) {
        this.hasMoreInvoice = hasMoreInvoice;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    @Override
    public int compareTo(@NonNull Expense o) {
        // Orders forms in ascending order of reimburseCreateDate; for example, 100 against 200
        // gives -1 and equal dates give 0. Comparing explicitly avoids the overflow that
        // subtracting two longs and narrowing the result to int could cause.
        return reimburseCreateDate > o.reimburseCreateDate ? 1 : reimburseCreateDate == o.reimburseCreateDate ? 0 : -1;
    }

    @Override
    public boolean equals(Object obj) {
        // Forms are equal by id only when both have a non-empty reimburseId. If either id is
        // missing, the check falls back to identity, so two forms with no id are equal only when
        // they are the same instance.
        if (obj instanceof Expense && !TextUtils.isEmpty(reimburseId) && !TextUtils.isEmpty(((Expense) obj).reimburseId)) {
            return reimburseId.equals(((Expense) obj).reimburseId);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing the id when it is present and using the identity hash
        // otherwise. Setting reimburseId after the form has been put into a HashSet or used as a
        // HashMap key changes its hash, and the form can then no longer be found there.
        if (!TextUtils.isEmpty(reimburseId)) {
            return reimburseId.hashCode();
        }
        return super.hashCode();
    }

    /**
     * The getters for the lists return the stored list itself, not a copy, so a caller that adds
     * or removes items changes this form's list directly.
     */
    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<Account> accounts) {
        this.accounts = accounts;
    }

    public ArrayList<ApplyProcess> getApprovalProcesses() {
        return approvalProcesses;
    }

    public void setApprovalProcesses(ArrayList<ApplyProcess> approvalProcesses) {
        this.approvalProcesses = approvalProcesses;
    }

    public ArrayList<CheckProcess> getCheckProcesses() {
        return checkProcesses;
    }

    public void setCheckProcesses(ArrayList<CheckProcess> checkProcesses) {
        this.checkProcesses = checkProcesses;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getApprovalState() {
        return approvalState;
    }

    public void setApprovalState(int approvalState) {
        this.approvalState = approvalState;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public ArrayList<Payment> getPaymentDetailList() {
        return paymentDetailList;
    }

    public void setPaymentDetailList(ArrayList<Payment> paymentDetailList) {
        this.paymentDetailList = paymentDetailList;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public ReimburseType getReimburseType() {
        return reimburseType;
    }

    public void setReimburseType(ReimburseType reimburseType) {
        this.reimburseType = reimburseType;
    }

    public com.obdevo.chailv.expenseplan.entity.ApplyProcess getLastApproval() {
        return lastApproval;
    }

    public void setLastApproval(com.obdevo.chailv.expenseplan.entity.ApplyProcess lastApproval) {
        this.lastApproval = lastApproval;
    }

    public CheckProcess getLastCheckProcess() {
        return lastCheckProcess;
    }

    public void setLastCheckProcess(CheckProcess lastCheckProcess) {
        this.lastCheckProcess = lastCheckProcess;
    }

    /** 新建一条属于本报销单的账目 */
    public Account newAccount() {
        // The four identifiers are copied as they are at the moment of the call. Changing the form
        // afterwards does not update accounts already created, and a form without a reimburseId
        // yields an account with no link back to it.
        Account account = new Account();
        account.setReimburseId(reimburseId);
        account.setCompanyId(companyId);
        account.setStaffId(staffId);
        account.setUserId(userId);
        return account;
    }
}
