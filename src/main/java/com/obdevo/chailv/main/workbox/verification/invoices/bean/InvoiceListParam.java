/*
 * Holds one key:value entry of a list-valued InvoiceParam; deliverValue is not set by this
 * constructor and stays null until assigned.
 */
package com.obdevo.chailv.main.workbox.verification.invoices.bean;

import java.io.Serializable;

public class InvoiceListParam implements Serializable {

	private static final long serialVersionUID = -3740571205334000494L;
	public String key;//列表对应键
	public String value;//列表对应的值
	public String deliverValue;//传递到服务器的参数

	public InvoiceListParam(String key, String value){
		this.key = key;
		this.value = value;
	}
}
