/*
 * Serializable holder for a parsed invoice result of two names and a value, set through the
 * three-argument constructor or directly on the public fields.
 */
package com.obdevo.chailv.main.workbox.verification.invoices.bean;

import java.io.Serializable;

/**
 * 发票解析结果对象
 */
public class InvoiceResult implements Serializable {
	private static final long serialVersionUID = 6737771950717425115L;

	public String name1;// 第一个名称
	public String name2;// 第二个名称
	public String value;// 值

	public InvoiceResult() {
	}

	public InvoiceResult(String name1, String name2, String value) {
		this.name1 = name1;
		this.name2 = name2;
		this.value = value;
	}
}
