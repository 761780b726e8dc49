/*
 * Invoice check result screen whose two BaseActivity hooks have empty bodies.
 */
package com.obdevo.chailv.main.workbox.verification.invoices;

import com.obdevo.chailv.base.BaseActivity;

/**
 * 查验发票 -> 查询结果
 */
public class InvoiceQueryResult extends BaseActivity {

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
