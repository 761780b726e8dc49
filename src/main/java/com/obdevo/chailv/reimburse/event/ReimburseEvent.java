/*
 * Holds a reimbursement and an integer action code as a mutable pair. The empty constructor leaves
 * the action at 0 and the reimbursement null until the setters run; the two-argument constructor
 * fills both at once.
 */
package com.obdevo.chailv.reimburse.event;

import com.obdevo.chailv.reimburse.entity.Reimburse;

public class ReimburseEvent{

    private static final String TAG = "ReimburseEvent";

    private int action;
    private Reimburse reimburse;

    public ReimburseEvent() {

    }

    public int
    getAction () {
        return action;
    }

    public Reimburse getReimburse () {
        return reimburse;
    }

    public void
    setAction (int action) {
        this.action = action;
    }

    public void setReimburse (Reimburse reimburse) {
        this.reimburse = reimburse;
    }

    public ReimburseEvent(int action, Reimburse reimburse) {
        this.action = action;
        this.reimburse = reimburse;
    }

}
