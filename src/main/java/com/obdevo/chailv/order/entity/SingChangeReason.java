/*
 * One selectable reason for a ticket change: its text and a selected flag that a list can toggle;
 * it is serializable so it can be put into an Intent.
 */
package com.obdevo.chailv.order.entity;

import java.io.Serializable;

/**
 * 改签原因选项。
 */
public class SingChangeReason implements Serializable {

    private static final long serialVersionUID = 221711619296707955L;
    private String reason;
    private boolean selected;

    public String getReason() {
        return reason;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
