/*
 * Serializable request body with a single accountId field and no checks; an unset accountId stays
 * null.
 */
package com.obdevo.chailv.toolkit.invoice.entity;

import java.io.Serializable;

/**
 * 更新发票（PUT rest/invoice/{invoiceId}）的请求体：发票关联的记账。
 */
public class UpdateInvoiceEntity implements Serializable {

    private static final long serialVersionUID = -3677603834810597363L;
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
