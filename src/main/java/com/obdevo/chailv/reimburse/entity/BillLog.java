/*
 * Serializable record of one log entry for a bill's steps, built on BaseProcess. It declares
 * integer step codes as constants but stores the step and its state as Strings, so a comparison
 * between them needs a conversion. Members are plain getters and setters, and because uniqueId is
 * not overridden, BaseProcess supplies the identity.
 */
package com.obdevo.chailv.reimburse.entity;

import com.obdevo.chailv.base.BaseProcess;

import java.io.Serializable;

public class BillLog extends BaseProcess implements Serializable {

    private static final long serialVersionUID = 3608242009675257114L;

    /**
     * The codes are not in declaration order: -1 and 0 come first, then 15 and 16 before 10, and
     * the largest is 50; nothing in this class reads them.
     */
    public final static int CHECK_UNSCANED = -1;
    public final static int CHECK_ACCEPTED = 0;
    public final static int CHECK_REJECT = 15;
    public final static int CHECK_WAIT_ACCOUNTED = 16;
    public final static int CHECK_SHARE = 10;
    public final static int CHECK_ACCOUNTED = 20;
    public final static int CHECK_AUDIT = 30;
    public final static int CHECK_CHECKED = 40;
    public final static int CHECK_PAYING = 50;

    private String billLogId;
    private String billId;
    /**
     * Held as a String, so matching it against the int codes above needs Integer.parseInt or a
     * String.valueOf comparison, and parsing throws NumberFormatException on non-numeric text.
     */
    private String billStepState;
    private String billStep;
    private String remarks;
    private String createBy;
    private String createdAt;
    /**
     * createdAt, updatedAt and billStep each have an F-suffixed companion; each has its own setter
     * and nothing here derives one from the other, so both must be filled by whoever builds the
     * entry.
     */
    private String createdAtF;
    private String updateBy;
    private String updatedAt;
    private String updatedAtF;
    private String billStepF;

    public String getBillId() {
        return billId;
    }

    public String getBillLogId() {
        return billLogId;
    }

    public String getBillStep() {
        return billStep;
    }

    public String getBillStepF() {
        return billStepF;
    }

    public String getBillStepState() {
        return billStepState;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedAtF() {
        return createdAtF;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUpdatedAtF() {
        return updatedAtF;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillLogId(String billLogId) {
        this.billLogId = billLogId;
    }

    public void setBillStep(String billStep) {
        this.billStep = billStep;
    }

    public void setBillStepF(String billStepF) {
        this.billStepF = billStepF;
    }

    public void setBillStepState(String billStepState) {
        this.billStepState = billStepState;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedAtF(String createdAtF) {
        this.createdAtF = createdAtF;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedAtF(String updatedAtF) {
        this.updatedAtF = updatedAtF;
    }
}
