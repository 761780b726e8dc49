/*
 * Carries an account name, a password and a verification code as plain strings, with getters and
 * setters only. It declares no serialVersionUID, so Java computes one from the class structure,
 * and changing any field changes that value.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

public class Train12306Account implements Serializable{

    private String account12306;
    private String pwd12306;
    /**
     * 验证码
     */
    private String verificationCode;

    public String getAccount12306() {
        return account12306;
    }

    public String getPwd12306() {
        return pwd12306;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setAccount12306(String account12306) {
        this.account12306 = account12306;
    }

    public void setPwd12306(String pwd12306) {
        this.pwd12306 = pwd12306;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
