/*
 * Builds an invoice type from a display string and a parameter string, then answers lookups
 * against it. The constructor first runs parseName, which splits the display string into name and
 * code and may strip a suffix from the code and fill matches. It then runs parseValue, which turns
 * space-separated key=value tokens into InvoiceParam objects. contains and getListParm search
 * those params by key, and maybe tests the parsed code as a prefix of a billing code.
 */
package com.obdevo.chailv.toolkit.invoice.entity;

import android.text.TextUtils;

import com.obdevo.chailv.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class Invoice implements Serializable {

    private static final long serialVersionUID = 426485523752085163L;

    public String name;
    public String code;

    /**
     * Copied into matches by parseName for the _111 and _222 code suffixes respectively.
     */
    private final String[] MATCH_NORMAL = {"3", "6"};
    private final String[] MATCH_SPECIAL = {"1", "2", "5", "7"};
    private final String[] MATCH_MOTOR = {"2"};

    public ArrayList<String> matches = new ArrayList<>();
    public ArrayList<InvoiceParam> params;

    public Invoice(String name, String value) {
        parseName(name);
        parseValue(value);
    }

    /**
     * 截取发票名和发票代码
     */
    private void parseName(String nameStr) {
        // The else branch takes this first ')' as the end of the name: "A(B)(1234)" gives name
        // "A(B)" and code from index 5 up to the final character, "1234".
        int lastParenthesisIndex = nameStr.indexOf(")");
        // When the only closing parenthesis is the last character, as in "Name(1234_111)", it is
        // dropped, and splitting on '(' gives name "Name" and code "1234_111".
        if (lastParenthesisIndex == nameStr.length() - 1) {
            nameStr = nameStr.replace(")", "");
            String[] strings = nameStr.split("\\(");
            name = strings[0];
            code = strings[1];
        } else {
            name = nameStr.substring(0, lastParenthesisIndex + 1);
            code = nameStr.substring(lastParenthesisIndex + 2, nameStr.length() - 1);
        }
        // _000 is just removed; _111 is removed and 3 and 6 are added to matches, so "1234_111"
        // becomes "1234"; _222 adds 1, 2, 5 and 7; _333 becomes a leading 0, so "1234_333" becomes
        // "01234"; any other underscore cuts the code there, so "1234_9" becomes "1234".
        if (code.contains("_")) {
            if (code.endsWith("_000")) {
                code = code.replace("_000","");
            } else if (code.endsWith("_111")) {
                code = code.replace("_111", "");
                matches.addAll(Arrays.asList(MATCH_NORMAL));
            } else if (code.endsWith("_222")) {
                code = code.replace("_222", "");
                matches.addAll(Arrays.asList(MATCH_SPECIAL));
            } else if (code.endsWith("_333")) {
                code = code.replace("_333", "");
                code = "0" + code;
            } else {
                int temp = code.indexOf("_");
                code = code.substring(0, temp);
            }
        }
    }

    /**
     * 将参数转化为实体类
     */
    private void parseValue(String values) {
        params = new ArrayList<>();
        // Tokens are split on single spaces and each must contain '='; its left part becomes the
        // key.
        String[] valuesStrings = values.split(" ");
        for (String valueString : valuesStrings) {
            String[] str = valueString.split("=");
            params.add(new InvoiceParam(str[0], str[1]));
        }
    }

    /**
     * 根据key值返回此Invoice是否包含此key值
     */
    public boolean contains(String key) {
        if (!CommonUtils.INSTANCE.isListEmpty(params) && !TextUtils.isEmpty(key)) {
            for (InvoiceParam param : params) {
                if (key.equalsIgnoreCase(param.key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回fplb参数的值，得到对应的发票列表名和发票列表码
     */
    public ArrayList<InvoiceListParam> getListParm() {
        // Returns the list of the first param keyed FPLB in any case; null if there is none or its
        // value had no ':'.
        if (!CommonUtils.INSTANCE.isListEmpty(params)) {
            for (InvoiceParam param : params) {
                if ("FPLB".equalsIgnoreCase(param.key)) {
                    return param.valueList;
                }
            }
        }
        return null;
    }

    /**
     * With code "1500", "15001..." matches but "15000..." does not. If the code is not a prefix
     * and is longer than four characters, its last two are dropped: for "123456", "12349..."
     * matches while "123402...", "1234001..." and "1234002..." do not.
     */
    public boolean maybe(String billingCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(billingCode)) {
            if (billingCode.startsWith(code)) {
                result = true;
                if (code.equals("1500")) {
                    if (billingCode.startsWith("15000")) {
                        result = false;
                    }
                }
            } else if (code.length() > 4) {
                String invoiceCode = code.substring(0, code.length() - 2);
                if (billingCode.startsWith(invoiceCode)
                        && !billingCode.startsWith(invoiceCode + "02")
                        && !billingCode.startsWith(invoiceCode + "001")
                        && !billingCode.startsWith(invoiceCode + "002")) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "Invoice{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", params=" + params +
                '}';
    }
}
