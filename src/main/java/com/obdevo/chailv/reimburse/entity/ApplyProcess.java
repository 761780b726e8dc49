/*
 * Serializable record of one application-approval step, linking a reimbursement, company, staff
 * member, process instance and task by string ids, plus a newApprove flag. Every member is a plain
 * getter or setter with no checks, and uniqueId keeps whatever identity BaseProcess defines.
 */
package com.obdevo.chailv.reimburse.entity;

import com.obdevo.chailv.base.BaseProcess;

import java.io.Serializable;

public class ApplyProcess extends BaseProcess implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable as long as the class changes
     * compatibly.
     */
    private static final long serialVersionUID = 4891301786044203076L;
    private String apId;
    private String reimburseId;
    private String companyId;
    private String staffId;
    private String via;
    private String content;
    private String procInsId;
    private String taskId;
    /**
     * Primitive, so it reads false until set, while the String fields start as null.
     */
    private boolean newApprove;

    public String getApId() {
        return apId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getContent() {
        return content;
    }

    public String getProcInsId() {
        return procInsId;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getVia() {
        return via;
    }

    public boolean isNewApprove() {
        return newApprove;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNewApprove(boolean newApprove) {
        this.newApprove = newApprove;
    }

    public void setProcInsId(String procInsId) {
        this.procInsId = procInsId;
    }

    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setVia(String via) {
        this.via = via;
    }

    /**
     * Simply delegates to BaseProcess, whereas CheckProcess returns its own chkId here.
     */
    @Override
    protected String uniqueId() {
        return super.uniqueId();
    }
}
