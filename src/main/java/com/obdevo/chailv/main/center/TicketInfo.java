/*
 * Holds one saved ticket-booking passenger as a plain serializable bean, with a getter and a
 * setter for each field and no checks or derived values.
 */
package com.obdevo.chailv.main.center;

import java.io.Serializable;

/**
 * 旧版常用乘客（订票人）信息。
 */
public class TicketInfo implements Serializable {

    /**
     * A fixed version lets instances serialized earlier keep loading after compatible field
     * changes; a different value makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2652787638701577735L;
    private String userId;
    private String scretId;
    private String userName;
    private String phoneNum;
    private String email;
    /**
     * idCardType and ticketInfo_state are plain ints whose meaning this class does not define, and
     * both read 0 until set.
     */
    private int idCardType;
    private String idCardNum;
    private int ticketInfo_state;

    public String getEmail() {
        return email;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public int getIdCardType() {
        return idCardType;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getScretId() {
        return scretId;
    }

    public int getTicketInfo_state() {
        return ticketInfo_state;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public void setIdCardType(int idCardType) {
        this.idCardType = idCardType;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setScretId(String scretId) {
        this.scretId = scretId;
    }

    public void setTicketInfo_state(int ticketInfo_state) {
        this.ticketInfo_state = ticketInfo_state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
