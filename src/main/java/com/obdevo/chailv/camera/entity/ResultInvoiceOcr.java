/*
 * Serializable pair holding the Account generated from an invoice and the recognised InvoiceOcr.
 * Either field is null until its setter runs.
 */
package com.obdevo.chailv.camera.entity;

import com.obdevo.chailv.account.entity.Account;

import java.io.Serializable;

/**
 * 发票识别接口的返回：据发票生成的记账与识别出的发票。
 */
public class ResultInvoiceOcr implements Serializable {

    private static final long serialVersionUID = 1072585858162315751L;
    private Account account;
    private InvoiceOcr invoice;

    public Account getAccount() {
        return account;
    }

    public InvoiceOcr getInvoice() {
        return invoice;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setInvoice(InvoiceOcr invoice) {
        this.invoice = invoice;
    }
}
