/*
 * Serializable carrier for one exchange-rate lookup. Every field is a String kept exactly as set,
 * with no parsing or checks.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

/**
 * 汇率查询结果：currencyF 兑 currencyT 的汇率，result 为换算结果。
 */
public class CurrencyResult implements Serializable {

    private static final long serialVersionUID = 1103638971890573161L;
    private String currencyF;
    /**
     * Display name of the source currency; no name field is kept for currencyT.
     */
    private String currencyF_Name;
    private String currencyT;
    /**
     * The rate and the result are strings, so callers must parse them before doing arithmetic.
     */
    private String exchange;
    private String result;
    /**
     * The update time is kept as the given text, not as a parsed date.
     */
    private String updateTime;

    public String getCurrencyF() {
        return currencyF;
    }

    public String getCurrencyF_Name() {
        return currencyF_Name;
    }

    public String getCurrencyT() {
        return currencyT;
    }

    public String getExchange() {
        return exchange;
    }

    public String getResult() {
        return result;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCurrencyF(String currencyF) {
        this.currencyF = currencyF;
    }

    public void setCurrencyF_Name(String currencyF_Name) {
        this.currencyF_Name = currencyF_Name;
    }

    public void setCurrencyT(String currencyT) {
        this.currencyT = currencyT;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
