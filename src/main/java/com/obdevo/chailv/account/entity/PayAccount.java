/*
 * Serializable bean for one company payment account package; PayAccountAdapter shows its name.
 * availableType holds a Gson JsonArray, so the allowed booking types stay raw JSON for callers to
 * read.
 */
package com.obdevo.chailv.account.entity;

import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * 公司的支付账套（供应商账号），availableType 为可用的预订类型。
 */
public class PayAccount implements Serializable {

    private static final long serialVersionUID = -1372864357684965430L;
    private String companyId;
    private String packageId;
    private String name;
    /**
     * enable and selectable are separate flags, and both are false until set.
     */
    private boolean enable;
    /**
     * A raw JSON array of booking types; it is null when not set.
     */
    private JsonArray availableType;
    private String serviceTelphone;
    private String account; // 账套号
    private boolean selectable;

    public String getAccount() {
        return account;
    }

    public JsonArray getAvailableType() {
        return availableType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getServiceTelphone() {
        return serviceTelphone;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvailableType(JsonArray availableType) {
        this.availableType = availableType;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setServiceTelphone(String serviceTelphone) {
        this.serviceTelphone = serviceTelphone;
    }
}
