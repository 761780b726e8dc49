/*
 * Serializable holder for an approval state and a check state, each an int that starts at -1 until
 * its setter runs.
 */
package com.obdevo.chailv.expense.entity;

import java.io.Serializable;

public class ExpandState implements Serializable {

    private static final long serialVersionUID = -4116184881956356501L;

    /**
     * Both fields default to -1, so a fresh instance reports -1 for each state until a value is
     * set.
     */
    private int approvalState = -1;
    private int checkState = -1;

    public int getApprovalState() {
        return approvalState;
    }

    public void setApprovalState(int approvalState) {
        this.approvalState = approvalState;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

}
