/*
 * Holds one key=value parameter of an Invoice, keeping a plain value as singleValue or, when it
 * contains ':', splitting it into InvoiceListParam pairs.
 */
package com.obdevo.chailv.toolkit.invoice.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceParam implements Serializable {

    private static final long serialVersionUID = 4380317153532040034L;

    public String key;

    public String value;

    public String singleValue;

    public ArrayList<InvoiceListParam> valueList;

    public InvoiceParam(String key, String value) {
        this.key = key;
        parseValue(value);
    }

    /**
     * 对value进行分类，当value类型为集合时，将此集合拆解成一个键值对列表
     */
    private void parseValue(String singleValue) {
        // Example: " a:1,b:2 " is trimmed and split on commas into pairs (a,1) and (b,2); items
        // without ':' are skipped.
        if (singleValue.contains(":")) {
            valueList = new ArrayList<>();
            singleValue = singleValue.trim();
            String[] array = singleValue.split(",");
            for (String s : array) {
                if (s.contains(":")) {
                    String[] keyValue = s.split(":", -1);
                    valueList.add(new InvoiceListParam(keyValue[0], keyValue[1]));
                }
            }
        } else {
            this.singleValue = singleValue;
        }
    }

    /**
     * Collects each pair's value field, not its key, in list order; null when the value was not a
     * list.
     */
    public ArrayList<String> getKeyList() {
        if (valueList != null){
            ArrayList<String> keyList = new ArrayList<>();
            for (InvoiceListParam param : valueList) {
                keyList.add(param.value);
            }
            return keyList;
        }
        return null;
    }
}
