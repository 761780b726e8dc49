/*
 * Serializable holder for a staff member's id and user name, with plain getters and setters. It
 * defines no toString, so printing it shows Object's default form.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

public class StaffInfo implements Serializable {

    private static final long serialVersionUID = 4630202165966168812L;

    private String staffUserName;
    private String staffId;

    public String getStaffId() {
        return staffId;
    }

    public String getStaffUserName() {
        return staffUserName;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffUserName(String staffUserName) {
        this.staffUserName = staffUserName;
    }
}
