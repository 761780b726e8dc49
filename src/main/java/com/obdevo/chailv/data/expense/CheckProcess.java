/*
 * Serializable data holder for one check entry tied to a reimburse id, carrying sender and checker
 * staff ids, a company id, text content and an amount. It plugs into BaseProcess by reporting its
 * check id as the unique id.
 */
package com.obdevo.chailv.data.expense;

import com.obdevo.chailv.base.BaseProcess;

import java.io.Serializable;

public class CheckProcess extends BaseProcess implements Serializable {

    private static final long serialVersionUID = 3608242009675257113L;

    /**
     * Status codes run from 0 to 5. No field in this class stores one, so they are only named
     * values for callers that compare status numbers.
     */
    public static final int CHECK_UNSCANED = 0;
    public static final int CHECK_PROCESSING = 1;
    public static final int CHECK_REJECT = 2;
    public static final int CHECK_WAIT_PAYING = 3;
    public static final int CHECK_COMPLETE = 4;
    public static final int CHECK_ABSOLUTE = 5;

    private String chkId;
    private String reimburseId;
    private String sendStaffId;
    private String checkStaffId;
    private String companyId;
    private String content;
    private double amount;


    public String getChkId() {
        return chkId;
    }

    public void setChkId(String chkId) {
        this.chkId = chkId;
    }

    public String getReimburseId() {
        return reimburseId;
    }

    public void setReimburseId(String reimburseId) {
        this.reimburseId = reimburseId;
    }

    public String getSendStaffId() {
        return sendStaffId;
    }

    public void setSendStaffId(String sendStaffId) {
        this.sendStaffId = sendStaffId;
    }

    public String getCheckStaffId() {
        return checkStaffId;
    }

    public void setCheckStaffId(String checkStaffId) {
        this.checkStaffId = checkStaffId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    protected String uniqueId() {
        return chkId;
    }

}
