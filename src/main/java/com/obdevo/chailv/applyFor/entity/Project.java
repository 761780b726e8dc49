/*
 * Carries a company project as a serializable bean with its ids, name and code, an enable flag,
 * start and end times kept as strings, a process type and its approvers. The approvers are held
 * twice: once as the raw applyManager string, and once as Staff lists for applications and for
 * reimbursements. Each setter stores only its own field, so nothing here keeps the string and the
 * lists in step. The getters hand back the stored lists and map themselves, so a caller that edits
 * them edits the project.
 */
package com.obdevo.chailv.applyFor.entity;

import com.obdevo.chailv.staff.entity.Staff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公司项目。applyManager 为逗号分隔的审批人 staffId，payAccountLimit 按预订类型（plane、train…）限定可用的账套 packageId。
 */
public class Project implements Serializable {

    private static final long serialVersionUID = -2343598288047748958L;
    private String cpId;
    private String companyId;
    private String name;
    private String code;
    private boolean enable;
    private String startTime;
    private String endTime;
    private int processType; // 1 为自动提交
    private String applyManager;
    /**
     * Filling applyManagers does not fill reimburseManagers or applyManager. Each of these stays
     * null until its own setter runs.
     */
    private ArrayList<Staff> applyManagers; // 申请单审批人
    private ArrayList<Staff> reimburseManagers; // 报销单审批人
    /**
     * Each value is a list of packageIds allowed for one booking-type key. A type with no key, or
     * a map that was never set, gets no handling here.
     */
    private HashMap<String, ArrayList<String>> payAccountLimit;

    public String getApplyManager() {
        return applyManager;
    }

    public ArrayList<Staff> getApplyManagers() {
        return applyManagers;
    }

    public String getCode() {
        return code;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored map itself, so changes to it are seen by every holder of this project.
     */
    public HashMap<String, ArrayList<String>> getPayAccountLimit() {
        return payAccountLimit;
    }

    public int getProcessType() {
        return processType;
    }

    public ArrayList<Staff> getReimburseManagers() {
        return reimburseManagers;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setApplyManager(String applyManager) {
        this.applyManager = applyManager;
    }

    public void setApplyManagers(ArrayList<Staff> applyManagers) {
        this.applyManagers = applyManagers;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayAccountLimit(HashMap<String, ArrayList<String>> payAccountLimit) {
        this.payAccountLimit = payAccountLimit;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public void setReimburseManagers(ArrayList<Staff> reimburseManagers) {
        this.reimburseManagers = reimburseManagers;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
