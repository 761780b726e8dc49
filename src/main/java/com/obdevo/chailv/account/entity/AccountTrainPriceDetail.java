/*
 * Holds a train ticket's face price, service fee and change fee as boxed Doubles; null means not
 * supplied, and no total is formed.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

public class AccountTrainPriceDetail implements Serializable {

    /**
     * Unboxing an unset part throws NullPointerException.
     */
    private Double netPrice;        //票面价
    private Double service;         //服务费
    private Double alteration;      //变更费

    public AccountTrainPriceDetail() {
    }

    public Double getAlteration() {
        return alteration;
    }

    public Double getNetPrice() {
        return netPrice;
    }

    public Double getService() {
        return service;
    }

    public void setAlteration(Double alteration) {
        this.alteration = alteration;
    }

    public void setNetPrice(Double netPrice) {
        this.netPrice = netPrice;
    }

    public void setService(Double service) {
        this.service = service;
    }
}
