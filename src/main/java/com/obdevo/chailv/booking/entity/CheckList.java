/*
 * Holds one checkin person's name, phone, email, number and ID card number as Strings, with
 * accessors that store values unchanged. It is Serializable under a fixed serialVersionUID, and
 * toString prints all five fields.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 入住人列表
 */
public class CheckList implements Serializable {
    private static final long serialVersionUID = -4029249958167929502L;
    private String checkinerName;
    private String checkinerPhone;
    private String checkinerEmail;
    private String checkinerNum;
    private String checkinerIdCardNum;

    public String getCheckinerEmail() {
        return checkinerEmail;
    }

    public String getCheckinerIdCardNum() {
        return checkinerIdCardNum;
    }

    public String getCheckinerName() {
        return checkinerName;
    }

    public String getCheckinerNum() {
        return checkinerNum;
    }

    public String getCheckinerPhone() {
        return checkinerPhone;
    }

    public void setCheckinerEmail(String checkinerEmail) {
        this.checkinerEmail = checkinerEmail;
    }

    public void setCheckinerIdCardNum(String checkinerIdCardNum) {
        this.checkinerIdCardNum = checkinerIdCardNum;
    }

    public void setCheckinerName(String checkinerName) {
        this.checkinerName = checkinerName;
    }

    public void setCheckinerNum(String checkinerNum) {
        this.checkinerNum = checkinerNum;
    }

    public void setCheckinerPhone(String checkinerPhone) {
        this.checkinerPhone = checkinerPhone;
    }

    @Override
    public String toString() {
        // Quotes each field in declaration order, e.g. name "A" with the rest null gives
        // "CheckList{checkinerName='A', checkinerPhone='null', ...}". The phone and ID card number
        // appear in full, so anything that logs this object writes them out.
        return "CheckList{" + "checkinerName='"
                + checkinerName
                + '\''
                + ", checkinerPhone='"
                + checkinerPhone
                + '\''
                + ", checkinerEmail='"
                + checkinerEmail
                + '\''
                + ", checkinerNum='"
                + checkinerNum
                + '\''
                + ", checkinerIdCardNum='"
                + checkinerIdCardNum
                + '\''
                + '}';
    }
}
