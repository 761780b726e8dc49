/*
 * One approval step of an application, extending BaseProcess with ids, a step number, the acting
 * staff, content, process and task ids and a newApprove flag. Apply keeps a list of these in
 * applyProcesses and, in the deprecated lastAPC field, a single one. Apart from uniqueId it only
 * stores values through getters and setters.
 */
package com.obdevo.chailv.applyFor.entity;

import com.obdevo.chailv.base.BaseProcess;

import java.io.Serializable;

public class ApplyProcess extends BaseProcess implements Serializable
{

    /**
     * Fixed so that serialized instances still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = -1112806375634471894L;
    private String apcId;
    private String applyId;
    private String companyId;
    private String via;
    /**
     * Plain int, so an unset step reads as 0.
     */
    private int stepping;
    private String staffId;
    private String content;
    private String procInsId;
    private String taskId;
    private boolean newApprove;

    public String getApcId() {
        return apcId;
    }

    public String getApplyId() {
        return applyId;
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

    public String getStaffId() {
        return staffId;
    }

    public int getStepping() {
        return stepping;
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

    public void setApcId(String apcId) {
        this.apcId = apcId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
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

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStepping(int stepping) {
        this.stepping = stepping;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setVia(String via) {
        this.via = via;
    }

    /**
     * Only delegates to BaseProcess, so ids are produced exactly as the base class does.
     */
    @Override
    protected String uniqueId() {
        return super.uniqueId();
    }
}
