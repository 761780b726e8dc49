/*
 * Flat summary of one approval or reimbursement document for checking: document ids and type,
 * approval id, amount, traveller count, state, sender, company and trip dates. Trip dates are
 * strings here, unlike the epoch millis used by Apply. It is only a holder with getters, setters
 * and a toString covering every field, and nothing in it checks or derives values.
 */
package com.obdevo.chailv.applyFor.entity;

import java.io.Serializable;

/**
 * 审批单/报销单
 */
public class CheckForm implements Serializable {

    /**
     * Changing this value makes earlier serialized CheckForm data fail to deserialize.
     */
    private static final long serialVersionUID = -3397078538790344442L;

    /**
     * 单据 ID
     */
    private String documentId;

    /**
     * 单据编号 (申请单编号/报销单编号)
     */
    private String documentNum;

    /**
     * 申请单/报销单
     */
    private String documentType;

    /**
     * 动作类型
     */
    private String actionType;

    /**
     * 审批表ID
     */
    private String approvalId;

    /**
     * 金额
     */
    private double amount;

    /**
     * 差旅人数
     */
    private int travellerCount;

    /**
     * 是否国际
     */
    private boolean international;

    /**
     * 提交时间
     */
    public String submitTime;

    /**
     * 审批单状态
     */
    private int state;

    /**
     * 执行状态
     */
    private boolean executable;

    /**
     * 出差/报销人姓名
     */
    private String senderName;

    /**
     * 公司id
     */
    private String companyId;

    /**
     * 出差起始日期
     */
    private String applyStartDate;

    /**
     * 出差结束日期
     */
    private String applyEndDate;

    /**
     * Included in toString like every other field. It has no derived value here.
     */
    private String target;

    public String getActionType() {
        return actionType;
    }

    public double getAmount() {
        return amount;
    }

    public String getApplyEndDate() {
        return applyEndDate;
    }

    public String getApplyStartDate() {
        return applyStartDate;
    }

    public String getApprovalId() {
        return approvalId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentNum() {
        return documentNum;
    }

    public String getDocumentType() {
        return documentType;
    }

    /**
     * Reads the same field as isExecutable, so both accessors always agree. Bean or reflection
     * tools may pick up either name.
     */
    public boolean getExecutable() {
        return this.executable;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getState() {
        return state;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getTarget() {
        return target;
    }

    public int getTravellerCount() {
        return travellerCount;
    }

    /**
     * Same value as getExecutable.
     */
    public boolean isExecutable() {
        return executable;
    }

    public boolean isInternational() {
        return international;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setApplyEndDate(String applyEndDate) {
        this.applyEndDate = applyEndDate;
    }

    public void setApplyStartDate(String applyStartDate) {
        this.applyStartDate = applyStartDate;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setDocumentNum(String documentNum) {
        this.documentNum = documentNum;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    /**
     * The capitalised parameter still sets the lower-case field.
     */
    public void setInternational(boolean International) {
        this.international = International;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTravellerCount(int travellerCount) {
        this.travellerCount = travellerCount;
    }

    /**
     * Prints every field including nulls, which is useful for logging one form's full state.
     */
    @Override
    public String toString() {
        return "CheckForm{" + "approvalId='" + approvalId + '\'' + ", documentId='" + documentId + '\'' + ", companyId='" + companyId + '\'' + ", target='" + target + '\'' + ", state=" + state + ", executable=" + executable + ", submitTime='" + submitTime + '\'' + ", documentNum='" + documentNum + '\'' + ", actionType='" + actionType + '\'' + ", amount=" + amount + ", documentType='" + documentType + '\'' + ", senderName='" + senderName + '\'' + ", travellerCount=" + travellerCount + ", applyStartDate='" + applyStartDate + '\'' + ", applyEndDate='" + applyEndDate + '\'' + ", international=" + international + '}';
    }
}
