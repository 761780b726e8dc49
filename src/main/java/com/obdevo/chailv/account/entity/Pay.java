/*
 * Serializable bean for one company payment account: the owning company id, a display name, the
 * account number and an enabled flag, with plain accessors only.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

/**
 * 公司支付账号（公务卡）：PayAccountList 按公司分组列出，选中后交回记账界面
 */
public class Pay implements Serializable {

    private static final long serialVersionUID = 1L;

    private String companyId;//所属公司id
    private String name;//账号名称
    private String account;//账号
    /**
     * enable is false until it is set; nothing in this class acts on the flag.
     */
    private boolean enable;//是否可用

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
