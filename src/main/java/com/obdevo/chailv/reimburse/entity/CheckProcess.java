/*
 * Serializable record of one check step on a reimbursement, holding who sent it, who checks it, an
 * amount and a text content. The state codes 0 to 5 are declared here, but no field of this class
 * holds them. uniqueId returns chkId, so the identity is null until setChkId is called.
 */
package com.obdevo.chailv.reimburse.entity;

import com.obdevo.chailv.base.BaseProcess;

import java.io.Serializable;

public class CheckProcess extends BaseProcess implements Serializable {

    private static final long serialVersionUID = 3608242009675257113L;

    /**
     * Consecutive codes from 0 to 5, unlike the spaced codes declared in BillLog.
     */
    public final static int CHECK_UNSCANED = 0;
    public final static int CHECK_PROCESSING = 1;
    public final static int CHECK_REJECT = 2;
    public final static int CHECK_WAIT_PAYING = 3;
    public final static int CHECK_COMPLETE = 4;
    public final static int CHECK_ABSOLUTE = 5;

    private String chkId;
    private String reimburseId;
    private String companyId;
    private String sendStaffId;
    private String checkStaffId;
    /**
     * Plain double, so it reads 0.0 until set and carries binary rounding; for example, 0.1 + 0.2
     * is not exactly 0.3.
     */
    private double amount;
    private String content;

    public double getAmount() {
        return amount;
    }

    public String getChkId() {
        return chkId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getContent() {
        return content;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public String getCheckStaffId() {
        return checkStaffId;
    }

    public String getSendStaffId() {
        return sendStaffId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setChkId(String chkId) {
        this.chkId = chkId;
    }

    public void setCheckStaffId(String checkStaffId) {
        this.checkStaffId = checkStaffId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public void setSendStaffId(String sendStaffId) {
        this.sendStaffId = sendStaffId;
    }

    @Override
    protected String uniqueId() {
        return chkId;
    }
}
