/*
 * Event carrying an Apply, a Reimburse and an int action code. Its constructor takes them in that
 * order, unlike ApplyEvent, which puts the action first.
 */
package com.obdevo.chailv.applyFor.event;

import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.reimburse.entity.Reimburse;

public class ProjectFinishEvent {

    private static final String TAG = "ProjectFinishEvent";

    /**
     * ApplyListFragment ignores the event when the apply is null. Otherwise it replaces the row
     * for 1, removes it for 4, and for any other code prepends it, but only in the unsubmitted
     * list.
     */
    private int action;
    private Apply apply;
    private Reimburse reimburse;

    public ProjectFinishEvent(Apply apply, Reimburse reimburse, int action) {
        this.apply = apply;
        this.reimburse = reimburse;
        this.action = action;
    }

    public int getAction() {

        return action;
    }

    public Apply getApply() {
        return apply;
    }

    public Reimburse getReimburse() {
        return reimburse;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setApply(Apply apply) {
        this.apply = apply;
    }

    public void setReimburse(Reimburse reimburse) {
        this.reimburse = reimburse;
    }
}
