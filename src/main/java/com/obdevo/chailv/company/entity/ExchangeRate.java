/*
 * Carries one company's exchange rate for a currency: the rate as a double, creation and update
 * times kept as raw strings, and a flag for the company's default currency. It is a serializable
 * bean with getters and setters only, and no conversion, parsing or equality logic lives here, so
 * two objects with the same id are still distinct under equals.
 */
package com.obdevo.chailv.company.entity;

import java.io.Serializable;

/**
 * 汇率类
 */
public class ExchangeRate implements Serializable {


    private static final long serialVersionUID = 131252891344252096L;

    /**
     * "exchangeRateId":"ObjectId("5858dfaafd2a1a0670c6wd32")",
     * "companyId":"ObjectId("585584efb455fe113c49ba59")",
     * "currency":"USD",
     * "rate":6.35,
     * "createdAt":"2016-12-27 16:51:22"
     * "updatedAt":"2016-12-27 16:51:22"
     * "defaultCurrency":true
     */

    private String exchangeRateId;
    private String companyId;
    private String currency;
    /**
     * A primitive double that defaults to 0.0 when not set, so a missing rate reads as zero rather
     * than null.
     */
    private double rate;
    /**
     * Stored as received; nothing here parses or validates the time text, and the same holds for
     * updatedAt.
     */
    private String createdAt;
    private String updatedAt;
    /**
     * Defaults to false, and each object keeps its own flag; nothing here compares it with the
     * flags on other rates.
     */
    private boolean defaultCurrency;

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExchangeRateId() {
        return exchangeRateId;
    }

    public double getRate() {
        return rate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isDefaultCurrency() {
        return defaultCurrency;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDefaultCurrency(boolean defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public void setExchangeRateId(String exchangeRateId) {
        this.exchangeRateId = exchangeRateId;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
