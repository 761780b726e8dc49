/*
 * Event that bundles an agree flag with an Apply and a Reimburse. Any field not given to a
 * constructor stays false or null.
 */
package com.obdevo.chailv.applyFor.event;

import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.reimburse.entity.Reimburse;

public class CheckEvent {
    private static final String TAG = "CheckEvent";
    private boolean agree;
    private Apply apply;
    private Reimburse reimburse;

    public CheckEvent() {
    }

    public Apply getApply() {
        return apply;
    }

    public Reimburse getReimburse() {
        return reimburse;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public void setApply(Apply apply) {
        this.apply = apply;
    }

    public void setReimburse(Reimburse reimburse) {
        this.reimburse = reimburse;
    }

    /**
     * Both objects are stored as given, so a caller can pass null for whichever one the event is
     * not about. Nothing here requires either to be set.
     */
    public CheckEvent(boolean agree, Apply apply, Reimburse reimburse) {

        this.agree = agree;
        this.apply = apply;
        this.reimburse = reimburse;
    }
}
