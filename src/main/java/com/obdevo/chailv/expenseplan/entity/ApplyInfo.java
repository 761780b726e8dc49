/*
 * Holds one business-trip application as Gson reads it from the server: dates, reason, budget,
 * approval state, linked orders, trips and travellers. It is a plain mutable bean whose getters
 * hand back the stored field itself, so the lists from getTravels, getTravellers and getOrderArr
 * are the same objects the bean keeps. The applyProcess field goes through the nested
 * LatestProcess deserializer, which reduces a list of approval nodes to one node. newExpense
 * starts a reimbursement by copying the identifying fields into a fresh Expense.
 */
package com.obdevo.chailv.expenseplan.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.obdevo.chailv.expense.entity.Expense;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 旧版出差申请（出差计划）：时间、事由、预算、行程、出行人与审批状态。
 */
public class ApplyInfo implements Serializable {

    private static final long serialVersionUID = -1572154906246865774L;
    @Expose private String applyId;
    @Expose private String txm; // 申请单号
    @Expose private String userId;
    @Expose private String staffId;
    @Expose private String companyId;
    @Expose private String projectId;
    @Expose private String projectName;
    @Expose private String projectNum;//项目编号
    /**
     * The three dates are stored as long numbers with no conversion or check here, so nothing in
     * this class keeps the start before the end.
     */
    @Expose private long applyDate;
    @Expose private long applyStartDate;
    @Expose private long applyEndDate;
    @Expose private String actionType;
    @Expose private String businessReason;
    @Expose private String description;
    /**
     * The budget is a double, so amounts added together can pick up binary rounding; for example,
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    @Expose private double applyMoney;
    /**
     * Primitive fields such as international and applyState fall back to false and 0 when the JSON
     * lacks them, so a missing value reads the same as those values.
     */
    @Expose private boolean international;
    @Expose private int applyState;
    /**
     * The adapter is set on this field and not on the ApplyProcess class, so only this field is
     * unwrapped from a list, and other reads of ApplyProcess get Gson's normal handling.
     */
    @JsonAdapter(LatestProcess.class)
    @Expose private ApplyProcess applyProcess; // 最近的审批节点
    @Expose private String apId;
    @Expose private String approverName;
    /**
     * The list fields are never initialised here, so they stay null when the JSON omits them and
     * callers have to check before iterating.
     */
    @Expose private List<OrderArr> orderArr;
    @Expose private ArrayList<Travel> travels;
    @Expose private ArrayList<Traveller> travellers;

    public String getActionType() {
        return actionType;
    }

    public String getApId() {
        return apId;
    }

    public long getApplyDate() {
        return applyDate;
    }

    public long getApplyEndDate() {
        return applyEndDate;
    }

    public String getApplyId() {
        return applyId;
    }

    public double getApplyMoney() {
        return applyMoney;
    }

    public ApplyProcess getApplyProcess() {
        return applyProcess;
    }

    public long getApplyStartDate() {
        return applyStartDate;
    }

    public int getApplyState() {
        return applyState;
    }

    public String getApproverName() {
        return approverName;
    }

    public String getBusinessReason() {
        return businessReason;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDescription() {
        return description;
    }

    public List<OrderArr> getOrderArr() {
        return orderArr;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getStaffId() {
        return staffId;
    }

    public ArrayList<Traveller> getTravellers() {
        return travellers;
    }

    public ArrayList<Travel> getTravels() {
        return travels;
    }

    public String getTxm() {
        return txm;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isInternational() {
        return international;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setApplyDate(long applyDate) {
        this.applyDate = applyDate;
    }

    public void setApplyEndDate(long applyEndDate) {
        this.applyEndDate = applyEndDate;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyMoney(double applyMoney) {
        this.applyMoney = applyMoney;
    }

    public void setApplyProcess(ApplyProcess applyProcess) {
        this.applyProcess = applyProcess;
    }

    public void setApplyStartDate(long applyStartDate) {
        this.applyStartDate = applyStartDate;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public void setApproverName(String approverName) {
        this.approverName = approverName;
    }

    public void setBusinessReason(String businessReason) {
        this.businessReason = businessReason;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInternational(boolean international) {
        this.international = international;
    }

    public void setOrderArr(List<OrderArr> orderArr) {
        this.orderArr = orderArr;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
    }

    public void setTravels(ArrayList<Travel> travels) {
        this.travels = travels;
    }

    public void setTxm(String txm) {
        this.txm = txm;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 由本申请生成一张新的报销单：带上申请、公司、项目与出差类型
     */
    public Expense newExpense() {
        Expense expense = new Expense();
        // Only the application id, company, project id and name, and the trip type are set. Dates,
        // money, trips, travellers and the project number are not passed on. The copied values are
        // immutable Strings, so later changes to this bean do not reach the Expense.
        expense.setApplyId(applyId);
        expense.setCompanyId(companyId);
        expense.setProjectId(projectId);
        expense.setProjectName(projectName);
        expense.setActionType(actionType);
        return expense;
    }

    public String getProjectNum() {
        return projectNum;
    }

    public void setProjectNum(String projectNum) {
        this.projectNum = projectNum;
    }

    /** the server sends the approval nodes newest first (PlanListDetail reads them as a list); the plan keeps the newest */
    static class LatestProcess implements JsonDeserializer<ApplyProcess> {
        @Override
        public ApplyProcess deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // An array is reduced to its first element, which is the newest node. For example,
            // [nodeB, nodeA] becomes nodeB. An empty array [] becomes null, and Gson turns a null
            // element into a null field.
            if (json.isJsonArray()) {
                json = json.getAsJsonArray().size() == 0 ? null : json.getAsJsonArray().get(0);
            }
            // A plain object, or the element picked above, goes through Gson's own adapter for
            // ApplyProcess. This does not recurse back into LatestProcess, because the adapter is
            // bound to the field. Writing is not handled here, so Gson writes the field as one
            // object, and this branch reads it back unchanged.
            return context.deserialize(json, ApplyProcess.class);
        }
    }
}
