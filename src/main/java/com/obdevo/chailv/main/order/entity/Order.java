/*
 * Carries the fields shared by flight, train and hotel orders, and HotelOrder and TrainOrder
 * extend it with their own details. It is a plain serializable bean with no logic beyond field
 * access.
 */
package com.obdevo.chailv.main.order.entity;

import java.io.Serializable;

/**
 * 订单基础对象：机票、火车票、酒店订单共有的字段
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;
    private String oid;//订单ID
    private String accountsId;//已记账的账目ID
    private String companyId;//所属公司ID
    private String userName;//乘坐人/入住人
    /**
     * The total is a double, so adding several orders can show binary rounding; for example, 0.1 +
     * 0.2 yields 0.30000000000000004.
     */
    private double total;//订单总额
    /**
     * corpAccounts defaults to false, so an order whose data omits it reads as not paid by the
     * corporate card. The card name and number are separate fields that stay null in that case.
     */
    private boolean corpAccounts;//是否公务卡支付
    private String corpAccountsName;//公务卡卡名
    private String corpAccountsNum;//公务卡卡号
    /**
     * orderTime is plain text and is not parsed or checked here.
     */
    private String orderTime;//订单日期
    private String customId;//提交人
    private String code;//申请单号
    private String department;//部门
    private String remark;//备注

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getAccountsId() {
        return accountsId;
    }

    public void setAccountsId(String accountsId) {
        this.accountsId = accountsId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isCorpAccounts() {
        return corpAccounts;
    }

    public void setCorpAccounts(boolean corpAccounts) {
        this.corpAccounts = corpAccounts;
    }

    public String getCorpAccountsName() {
        return corpAccountsName;
    }

    public void setCorpAccountsName(String corpAccountsName) {
        this.corpAccountsName = corpAccountsName;
    }

    public String getCorpAccountsNum() {
        return corpAccountsNum;
    }

    public void setCorpAccountsNum(String corpAccountsNum) {
        this.corpAccountsNum = corpAccountsNum;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getCustomId() {
        return customId;
    }

    public String getCode() {
        return code;
    }

    public String getDepartment() {
        return department;
    }

    public String getRemark() {
        return remark;
    }
}
