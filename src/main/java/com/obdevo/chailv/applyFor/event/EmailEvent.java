/*
 * Event carrying a single isApply flag, set by the only constructor and changeable through
 * setApply.
 */
package com.obdevo.chailv.applyFor.event;

public class EmailEvent {

    private boolean isApply;

    public EmailEvent(boolean isApply) {
        this.isApply = isApply;
    }

    public boolean isApply() {
        return isApply;
    }

    public void setApply(boolean apply) {
        isApply = apply;
    }
}
