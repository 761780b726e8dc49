/*
 * Describes an expense category: id, display name, print name, two optional rates and a type code.
 * All numeric fields are boxed, so null means unset, distinct from 0 and from the code -1. Nothing
 * limits type to the listed codes.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

public class AccountsType implements Serializable{
    private String id;
    private String name;
    private String namePrint;
    /**
     * Rates are stored as given; nothing here fixes whether six percent is written as 0.06 or 6.
     */
    private Double taxRate;//增值税率
    private Double serviceTaxRate;//增值附加税率
    private Integer type;//0-消费；1-收入；2-报销；9-全部；-1-异常

    public AccountsType() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNamePrint() {
        return namePrint;
    }

    public Double getServiceTaxRate() {
        return serviceTaxRate;
    }

    public Double getTaxRate(){
        return taxRate;
    }

    public Integer getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamePrint(String namePrint) {
        this.namePrint = namePrint;
    }

    public void setServiceTaxRate(Double serviceTaxRate) {
        this.serviceTaxRate = serviceTaxRate;
    }

    public void setTaxRate(Double taxRate) {
        this.taxRate = taxRate;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
