/*
 * Holds one invoice parameter: a value containing ':' is parsed into a list of InvoiceListParam
 * entries, and any other value is kept whole in singleValue.
 */
package com.obdevo.chailv.main.workbox.verification.invoices.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发票params参数类
 */
public class InvoiceParam implements Serializable {

	private static final long serialVersionUID = 4380317153532040034L;
	public String key;//单键值
	public String value;//单值
	public ArrayList<InvoiceListParam> valueList;//值为列表时
	public String singleValue;//单值

	public InvoiceParam(String key, String value){
		this.key = key;
		parseValue(value);
	}

	/**
	 * 解析值
	 * @param value
	 */
	private void parseValue(String value){
		if (value.contains(":")){
			valueList = new ArrayList<InvoiceListParam>();
			String[] params = value.trim().split(",");
			String[] listParams;
			if (params.length > 0){
				for (String param : params){
					if (param.contains(":")){
						// Limit -1 keeps a trailing empty part, so "k:" yields value "", and
						// pieces without ':' were skipped; "1:A,2:B" gives entries 1→A and 2→B.
						listParams = param.split(":", -1);
						valueList.add(new InvoiceListParam(listParams[0], listParams[1]));
					}
				}
			}
		}else{
			singleValue = value;
		}
	}

	/**
	 * Returns each entry's value (the part after ':'), for example [A, B] for "1:A,2:B", or null
	 * when the value was single.
	 */
	public ArrayList<String> getKeyList(){
		ArrayList<String> list = null;

		if (valueList != null){
			list = new ArrayList<String>();
			for (InvoiceListParam invoiceListParam : valueList){
				list.add(invoiceListParam.value);
			}
		}

		return list;
	}
}
