/*
 * Serializable record of one payment entry, holding a type code, a bank card, a remark, the staff
 * id, a subtotal, and a finance-side amount with a flag marking it as adjusted. The display names
 * and int codes for the three types are separate constants that nothing here links, so callers
 * must pair them by hand.
 */
package com.obdevo.chailv.reimburse.entity;

import com.obdevo.chailv.company.BankCard;

import java.io.Serializable;

public class Payment implements Serializable {

    public final static String TYPE_CASH_NAME = "现金/个人卡";
    public final static String TYPE_BUSINESS_CARD_NAME = "公务卡";
    public final static String TYPE_BORROW_MONEY_NAME = "冲借款";

    /**
     * type is a primitive int, so an unset Payment reads 0, which is TYPE_CASH.
     */
    public final static int TYPE_CASH = 0;
    public final static int TYPE_BUSINESS_CARD = 1;
    public final static int TYPE_BORROW_MONEY = 2;

    private static final long serialVersionUID = -7601251907297381058L;

    private int type;
    private String remark;
    /**
     * Serializing a Payment also serializes this card, which fails with NotSerializableException
     * unless BankCard is Serializable or the field is null.
     */
    private BankCard bankCard;
    private double subtotal;
    /**
     * Kept apart from subtotal; no setter copies one into the other or sets financialAdjusted, so
     * callers must keep the three in step.
     */
    private double financialMoney;
    private boolean financialAdjusted = false;
    private String staffId;

    public BankCard getBankCard() {
        return bankCard;
    }

    public double getFinancialMoney() {
        return financialMoney;
    }

    public String getRemark() {
        return remark;
    }

    public String getStaffId() {
        return staffId;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public int getType() {
        return type;
    }

    public boolean isFinancialAdjusted() {
        return financialAdjusted;
    }

    public void setBankCard(BankCard bankCard) {
        this.bankCard = bankCard;
    }

    public void setFinancialAdjusted(boolean financialAdjusted) {
        this.financialAdjusted = financialAdjusted;
    }

    public void setFinancialMoney(double financialMoney) {
        this.financialMoney = financialMoney;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public void setType(int type) {
        this.type = type;
    }
}
