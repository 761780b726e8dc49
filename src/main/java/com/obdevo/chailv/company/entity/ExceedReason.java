/*
 * Holds one reason a user can give for exceeding a standard: its id, text, booking type code and
 * whether it is enabled, as a serializable bean with plain getters and setters.
 */
package com.obdevo.chailv.company.entity;

import java.io.Serializable;

/**
 * 超出标准表
 */
@SuppressWarnings("CanBeFinal")
public class ExceedReason implements Serializable {

    private static final long serialVersionUID = 5808245934605081119L;

    /**
     * 超范原因ID
     */
    private String exceedReasonId;
    /**
     * 超范原因
     */
    private String content;
    /**
     * 超范类型
     * 0航空 1火车 2汽车 3酒店
     */
    private int accountsType;
    /**
     * 是否启用
     */
    private boolean enable;

    public String getExceedReasonId() {
        return exceedReasonId;
    }

    public String getContent() {
        return content;
    }

    /**
     * False until set, so a reason built without data counts as disabled.
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * An unset reason returns 0, which the field note lists as the air type, because int fields
     * default to 0.
     */
    public int getAccountsType() {
        return accountsType;
    }

    public void setAccountsType(int accountsType) {
        this.accountsType = accountsType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExceedReasonId(String exceedReasonId) {
        this.exceedReasonId = exceedReasonId;
    }
}
