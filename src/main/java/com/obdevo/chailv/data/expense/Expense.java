/*
 * Serializable, sortable record of one reimbursement claim: identifiers, names, money, four long
 * timestamps, integer states, and lists of accounts, approval processes and check processes. Plain
 * getters and setters store and return values and list references as given. Ordering follows the
 * creation timestamp, while equality and hashing follow the reimburse id when it is non-empty and
 * fall back to object identity otherwise, so the two notions of sameness are independent of each
 * other.
 */
package com.obdevo.chailv.data.expense;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.expense.entity.ExpandState;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 报销单
 */

public class Expense implements Serializable, Comparable<Expense> {

    private static final long serialVersionUID = -5630743697975808667L;

    /**
     * Starts at 1 rather than the int default of 0, so a freshly built Expense already reports a
     * sql state of 1 before any setter runs.
     */
    private int reimburseSqlState = 1;
    private String reimburseId;
    private String userId;
    private String reimburseNum;
    private String reimburseName;
    private double reimburseMoney;
    private String reimburseReportName;
    private String projectName;
    private String reimburseSqlDate;
    private String companyId;
    private String staffId;
    /**
     * Of the four long timestamps, only reimburseCreateDate takes part in compareTo; the other
     * three are carried but never compared.
     */
    private long reimburseCreateDate;
    private long reimburseSubmitDate;
    private long reimburseUpdateDate;
    private long reimburseResultDate;
    private int reimburseState;
    private String actionType;
    private String applyId;

    private int txmState;
    private String approvalProcess;
    private String userAccount;

    private String projectId;
    private boolean hasMoreInvoice;

    /**
     * The expand state and the three lists start null and stay null until their setter runs, so
     * callers must null-check them before iterating.
     */
    private ExpandState expand;
    private ArrayList<Account> accounts;
    private ArrayList<ApplyProcess> approvalProcesses;
    private ArrayList<CheckProcess> checkProcesses;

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

    public long getReimburseCreateDate() {
        return reimburseCreateDate;
    }

    public void setReimburseCreateDate(long reimburseCreateDate) {
        this.reimburseCreateDate = reimburseCreateDate;
    }

    public long getReimburseSubmitDate() {
        return reimburseSubmitDate;
    }

    public void setReimburseSubmitDate(long reimburseSubmitDate) {
        this.reimburseSubmitDate = reimburseSubmitDate;
    }

    public long getReimburseUpdateDate() {
        return reimburseUpdateDate;
    }

    public void setReimburseUpdateDate(long reimburseUpdateDate) {
        this.reimburseUpdateDate = reimburseUpdateDate;
    }

    public long getReimburseResultDate() {
        return reimburseResultDate;
    }

    public void setReimburseResultDate(long reimburseResultDate) {
        this.reimburseResultDate = reimburseResultDate;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getTxmState() {
        return txmState;
    }

    public void setTxmState(int txmState) {
        this.txmState = txmState;
    }

    public String getApprovalProcess() {
        return approvalProcess;
    }

    public void setApprovalProcess(String approvalProcess) {
        this.approvalProcess = approvalProcess;
    }

    public int getReimburseSqlState() {
        return reimburseSqlState;
    }

    public void setReimburseSqlState(int reimburseSqlState) {
        this.reimburseSqlState = reimburseSqlState;
    }

    public String getReimburseSqlDate() {
        return reimburseSqlDate;
    }

    public void setReimburseSqlDate(String reimburseSqlDate) {
        this.reimburseSqlDate = reimburseSqlDate;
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
    public int compareTo(@NonNull Expense another) {
        return this.reimburseCreateDate > another.reimburseCreateDate ? 1 : this.reimburseCreateDate
                == another.reimburseCreateDate ? 0 : -1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Expense && !TextUtils.isEmpty(this.reimburseId) && !TextUtils.isEmpty(((Expense) o)
                .reimburseId) ? this.reimburseId.equals(((Expense) o).reimburseId) : super.equals(o);
    }

    @Override
    public int hashCode() {
        return !TextUtils.isEmpty(this.reimburseId) ? this.reimburseId.hashCode() : super.hashCode();
    }

    public ExpandState getExpand() {
        return expand;
    }

    public void setExpand(ExpandState expand) {
        this.expand = expand;
    }

    public ArrayList<Account> getAccounts() {
        // Returns the stored list itself, so edits made through it change this Expense.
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
}
