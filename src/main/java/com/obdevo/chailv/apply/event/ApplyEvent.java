/*
 * Pairs an int action code with an Apply as a mutable holder. The no-arg constructor leaves the
 * action at 0 and the Apply null until the setters are called.
 */
package com.obdevo.chailv.apply.event;

import com.obdevo.chailv.apply.entity.Apply;

public class ApplyEvent {

    private static final String TAG = ApplyEvent.class.getSimpleName();

    private int action;

    private Apply apply;

    public ApplyEvent() {

    }

    public ApplyEvent(int action, Apply apply) {
        this.action = action;
        this.apply = apply;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Apply getApply() {
        return apply;
    }

    public void setApply(Apply apply) {
        this.apply = apply;
    }
}
