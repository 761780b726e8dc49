/*
 * Stores a company's invoicing details as six string fields with getters and setters and no
 * checks. Because it is Serializable, it can be passed as an Intent extra.
 */
package com.obdevo.chailv.company;

import java.io.Serializable;

/**
 * 公司的开票信息模板。
 */
public class BillingInfo implements Serializable {

    /**
     * Explicit serialVersionUID. Changing it makes data serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2094027084409522874L;
    private String title; // 抬头
    private String taxNumber; // 税号
    /**
     * No field is validated or trimmed, and any of them stays null until its setter is called.
     */
    private String address;
    private String telephone;
    private String bankName; // 开户行
    private String bankAccount;

    public String getAddress() {
        return address;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
