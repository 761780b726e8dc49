/*
 * Base type of the region lookups that AreaFactory returns, each providing query and queryFromNet.
 */
package com.obdevo.chailv.main.workbox.verification.utils;

/**
 * Http请求发票信息抽象父类
 */
public abstract class InvoiceQuery {

    public abstract void query();

    public abstract void queryFromNet();

}
