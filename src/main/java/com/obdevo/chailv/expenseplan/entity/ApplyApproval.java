/*
 * Holds one approval outcome for an application: when it was decided, the approver's real name and
 * account, and the result state. The string fields start empty, but the constructor overwrites all
 * four with whatever it is given, null included.
 */
package com.obdevo.chailv.expenseplan.entity;

import java.io.Serializable;

/**
 * 申请的审批情况实体类
 */
public class ApplyApproval implements Serializable {
    /**
     * A fixed id lets stored or transferred instances be read back after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -6582010705923664234L;

    //审批日期
    private long resultDate;
    //审批人姓名
    private String userRealName = "";
    //结果状态
    private int resultState;
    //审批人账号
    private String userAccount = "";

    public ApplyApproval(long resultDate, String userRealName,
                         int resultState, String userAccount) {
        this.resultDate = resultDate;
        this.userRealName = userRealName;
        this.resultState = resultState;
        this.userAccount = userAccount;
    }

    public long getResultDate() {
        return resultDate;
    }

    public void setResultDate(long resultDate) {
        this.resultDate = resultDate;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public int getResultState() {
        return resultState;
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all four fields, in declaration order, for logging. A null
        // name or account prints as the text null.
        return "ApplyApproval [resultDate=" + resultDate +
                ", userRealName=" + userRealName +
                ", resultState=" + resultState +
                ", userAccount=" + userAccount +
                "]";
    }
}
