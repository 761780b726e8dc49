/*
 * Holds the price parts of a flight ticket as boxed Doubles, where null marks a part that was not
 * supplied. Account's same-named fields differ: they are primitive doubles that default to 0. No
 * total is computed here.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

public class AccountFlightPriceDetail implements Serializable {

    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
     * changing these members makes streams written earlier unreadable.
     */
    private Double netPrice;       //票面价
    private Double flightTax;      //机场建设费
    private Double flightOilTax;   //燃油附加费
    private Double alteration;     //变更费
    private Double otherPrice;     //其他费

    public AccountFlightPriceDetail() {
    }

    public Double getAlteration() {
        return alteration;
    }

    public Double getFlightOilTax() {
        return flightOilTax;
    }

    public Double getFlightTax() {
        return flightTax;
    }

    public Double getNetPrice() {
        return netPrice;
    }

    public Double getOtherPrice() {
        return otherPrice;
    }

    public void setAlteration(Double alteration) {
        this.alteration = alteration;
    }

    public void setFlightOilTax(Double flightOilTax) {
        this.flightOilTax = flightOilTax;
    }

    public void setFlightTax(Double flightTax) {
        this.flightTax = flightTax;
    }

    public void setNetPrice(Double netPrice) {
        this.netPrice = netPrice;
    }

    public void setOtherPrice(Double otherPrice) {
        this.otherPrice = otherPrice;
    }
}
