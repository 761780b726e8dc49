/*
 * Holds one key and value pair split from a list-type InvoiceParam value, plus a deliverValue
 * field the constructor leaves null.
 */
package com.obdevo.chailv.toolkit.invoice.entity;

import java.io.Serializable;

public class InvoiceListParam implements Serializable {

    private static final long serialVersionUID = -3740571205334000494L;

    /** 发票列表名 */
    public String key;

    /** 发票列表码 */
    public String value;

    /** 发票值 */
    public String deliverValue;

    public InvoiceListParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
