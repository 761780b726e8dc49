/*
 * Serializable bank card record holding the bank name, card number and card type, with plain
 * accessors.
 */
package com.obdevo.chailv.company;

import java.io.Serializable;

/**
 * 员工绑定的银行卡；type 0 为个人卡，1 为公务卡。
 */
public class BankCard implements Serializable {

    private static final long serialVersionUID = -4150051486812092963L;
    private String bankName;
    /**
     * Kept as a String, so long digit runs and leading zeros survive.
     */
    private String number;
    /**
     * Defaults to 0, the personal card, when never set.
     */
    private int type;

    public String getBankName() {
        return bankName;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }
}
