/*
 * Value object posted on EventBus with an int action code and the Apply it concerns.
 * ApplyListFragment switches on the code to replace, remove or prepend that Apply in its list.
 */
package com.obdevo.chailv.applyFor.event;

import com.obdevo.chailv.applyFor.entity.Apply;

public class ApplyEvent {

    private static final String TAG = "ApplyEvent";

    private int action;
    private Apply apply;

    public ApplyEvent() {
    }

    public int getAction() {

        return action;
    }

    public Apply getApply() {
        return apply;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setApply(Apply apply) {
        this.apply = apply;
    }

    public ApplyEvent(int action, Apply apply) {

        this.action = action;
        this.apply = apply;
    }
}
