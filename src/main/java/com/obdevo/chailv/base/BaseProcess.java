/*
 * Holds one approval-flow node and routes node identity through the overridable uniqueId, which
 * both equals and hashCode call, so a subclass that changes the key keeps the two consistent. The
 * state field's codes are listed on that field.
 */
package com.obdevo.chailv.base;

import java.io.Serializable;

/**
 * 审批流程节点的公共部分：审批人、状态与起止时间。
 * Two nodes are equal when their uniqueId() matches; by default that is the approver (target),
 * so repeated rounds of one approver count as the same node.
 */
public class BaseProcess implements Serializable {

    private static final long serialVersionUID = -6235127043981572713L;
    private String approvalId;
    private String target;
    private String realName;
    /**
     * -1 驳回处理中, 0 审批中, 1 通过, 2 驳回, 3 待处理
     */
    private int state;
    private String startTime;
    private String endTime;
    private boolean archived;

    public String getApprovalId() {
        return approvalId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRealName() {
        return realName;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getTarget() {
        return target;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Identity key used by equals and hashCode. Subclasses may return a different key, and both
     * methods follow it. Null means the node has no identity key.
     */
    protected String uniqueId() {
        return target;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BaseProcess)) {
            return false;
        }
        String id = uniqueId();
        // A null key makes the node equal only to itself, through the reference check above.
        // Otherwise the key is compared with the other node's own uniqueId, which may be a
        // subclass override.
        return id != null && id.equals(((BaseProcess) obj).uniqueId());
    }

    @Override
    public int hashCode() {
        String id = uniqueId();
        // Keyless nodes fall back to the identity hash, which matches equals treating them as
        // equal only to themselves.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
