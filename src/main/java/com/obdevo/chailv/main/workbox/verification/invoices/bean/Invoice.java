/*
 * Parses an invoice entry from a name string and a value string: the constructor calls parseName,
 * which splits out a display name and a code and clears old for a "_111" code suffix, then
 * parseValue, which turns each key=value pair into an InvoiceParam.
 */
package com.obdevo.chailv.main.workbox.verification.invoices.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发票json对象实体
 */
public class Invoice implements Serializable {
	private static final long serialVersionUID = 426485523752085163L;

	public String name;// 发票名称
	public String code;// 发票编码
	public ArrayList<InvoiceParam> params;// 发票参数
	public boolean old = true;// 是否是老版本

	public Invoice(String name, String value) {
		parseName(name);
		parseValue(value);
	}

	/**
	 * 解析value
	 *
	 * @param value
	 */
	private void parseValue(String value) {
		params = new ArrayList<InvoiceParam>();
		String[] parts = value.split(" ");
		String[] smallParts = null;
		for (String s : parts) {
			smallParts = s.split("=");
			// Every space-separated part needs an '='; otherwise smallParts[1] throws, and text
			// after a second '=' is dropped.
			params.add(new InvoiceParam(smallParts[0], smallParts[1]));
		}
	}

	/**
	 * 解析发票名
	 *
	 * @param name
	 */
	private void parseName(String name) {
		int index = name.indexOf(")");
		// Example: "A(B_111)" ends with ')', giving name A and code B_111, later B with old false;
		// "A(x)(C)" takes the else branch, giving name "A(x)" and code "C".
		if (index == name.length() - 1) {
			String[] parts = name.replace(")", "").split("\\(");
			this.name = parts[0];
			this.code = parts[1];
		} else {
			this.name = name.substring(0, index + 1);
			this.code = name.substring(index + 2, name.length() - 1);
		}

		if (code.contains("_")) {
			String prefix;
			if (code.endsWith("000")) {
				code = code.replace("_000", "");
			} else if (code.endsWith("111")) {
				code = code.replace("_111", "");
				old = false;
			} else {
				// Other underscored codes keep only the part before the first '_', so "C_5"
				// becomes "C".
				int line = code.indexOf("_");
				prefix = code.substring(0, line);
				code = prefix;
			}
		}
	}

	@Override
	public String toString() {
		return "Invoice{" +
				"name='" + name + '\'' +
				", code='" + code + '\'' +
				", params=" + params +
				", old=" + old +
				'}';
	}
}
