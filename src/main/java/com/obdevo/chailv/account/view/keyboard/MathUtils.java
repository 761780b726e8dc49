/*
 * Evaluates arithmetic typed on the account keyboard, and steps counts and money amounts that are
 * shown as text. arithmetic passes the expression to parseExp, which rewrites the string one
 * reduction at a time: innermost parentheses first, then the first multiplication or division,
 * then the first addition or subtraction. calculate computes each two-operand piece with
 * BigDecimal. Negative intermediate results travel as bracketed operands such as "[-3]", and
 * arithmetic strips the brackets at the end. The count and money helpers read the digits out of
 * strings such as "3张" or "￥1500" and build new display strings.
 */
package com.obdevo.chailv.account.view.keyboard;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 计算工具
 */
public class MathUtils {

    /**
     * Zero amount with two decimals; moneyAdd and moneyMinus write the same text as a literal.
     */
    public final static String DEFAULT_MONEY = "￥0.00";
    /**
     * Zero amount without decimals, the fallback for every early return in moneyFormat.
     */
    public final static String DEFAULT_MONEY_INT = "￥0";

    /**
     * A null or empty operand counts as zero, so add(null, "2.5") gives "2.5".
     */
    public static String add(String str1, String str2) {
        str1 = str1 == null || str1.length() <= 0 ? "0.0" : str1;
        str2 = str2 == null || str2.length() <= 0 ? "0.0" : str2;
        BigDecimal bd1 = new BigDecimal(str1);
        BigDecimal bd2 = new BigDecimal(str2);
        bd1 = bd1.add(bd2);
        return BDtoString(bd1);
    }

    /**
     * Subtracts str2 from str1, with the same empty-as-zero rule as add, e.g. minus("5", "7.5")
     * gives "-2.5".
     */
    public static String minus(String str1, String str2) {
        str1 = str1 == null || str1.length() <= 0 ? "0.0" : str1;
        str2 = str2 == null || str2.length() <= 0 ? "0.0" : str2;
        BigDecimal bd1 = new BigDecimal(str1);
        BigDecimal bd2 = new BigDecimal(str2);
        bd1 = bd1.subtract(bd2);
        return BDtoString(bd1);
    }

    /**
     * Converts the exact BigDecimal to a double, then formats it with the default locale's number
     * format, so the decimal separator and fraction digits follow that locale. Grouping is turned
     * off so that 12345 prints as "12345" rather than "12,345".
     */
    private static String BDtoString(BigDecimal bd) {
        Double r = bd.doubleValue();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        return nf.format(r);
    }

    public static String arithmetic(String exp) {
        // parseExp can return a negative result in brackets, e.g. "2-5" comes back as "[-3]", so
        // the brackets are removed to give "-3".
        return parseExp(exp).replaceAll("[\\[\\]]", "");
    }

    /**
     * Reduces the expression one step per call and recurses until only one operand is left, e.g.
     * "2+3*4" becomes "2+12" and then "14". Input without parentheses that matches none of the
     * patterns is returned without change.
     */
    private static String parseExp(String exp) {
        // 简化表达式，去掉外层括号和空白
        exp = exp.replaceAll("\\s+", "").replaceAll("^\\(([^\\(\\)]+)\\)$", "$1")
                .replaceFirst("^-(\\d+(\\.\\d+)?)", "[-$1]");

        // 最小表达式，只包括两个操作数和一个运算符，这不是必须的，只是用于过程优化
        // 此处操作数可以为正数和负数，负数优先添加中括号
        String MIN_EXPRESSION = "^((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\]))[\\+\\-\\*\\/]((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\]))$";

        // Bracketed negatives such as "[-2]" are the only form of negative operand the patterns
        // accept, so a bare leading minus is first put into that form.
        String exp1;
        // An exact two-operand expression is computed directly. For example, "[-2]+3" goes to
        // calculate and gives "1".
        if (exp.matches(MIN_EXPRESSION)) {
            // 简单的算术，直接计算出结果
            exp1 = calculate(exp);
            // 负数加中括号，这不是必须的，只是用来简化操作数运算符的标示
            if (!(Double.parseDouble(exp1) >= 0)) {
                // Wrapping a negative result lets the operand patterns in later steps match it.
                // For example, "-3" from "2-5" becomes "[-3]", so "[-3]*2" is still one valid
                // multiplication.
                exp1 = "[" + exp1 + "]";
            }
        } else {
            // 没有括号的表达式，先算乘除再算加减，递归计算
            String SIMPLE_EXPRESSION = "^[^\\(\\)]+$";
            // 优先级较高乘除
            String PRIOR_OPERATOR_EXPRESSION = "(((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\]))[\\*\\/]((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\])))";
            // 优先级较低加减
            String OPERATOR_EXPRESSION = "(((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\]))[\\+\\-]((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\])))";

            // Without parentheses, each pass replaces one operator pair with its value and
            // recurses. "2+3*4" first has "3*4" replaced by "12", and the next call computes
            // "2+12" as "14".
            if (exp.matches(SIMPLE_EXPRESSION)) {
                Pattern patt = Pattern.compile(PRIOR_OPERATOR_EXPRESSION);
                Matcher mat = patt.matcher(exp);
                if (mat.find()) {
                    // 乘除运算
                    String exp_s = mat.group();
                    // replaceFirst with the same pattern replaces the pair that find located,
                    // because both scan from the start.
                    exp = exp.replaceFirst(PRIOR_OPERATOR_EXPRESSION, parseExp(exp_s));
                } else {
                    mat = Pattern.compile(OPERATOR_EXPRESSION).matcher(exp);
                    if (mat.find()) {
                        // 加减运算
                        String exp_s = mat.group();
                        exp = exp.replaceFirst(OPERATOR_EXPRESSION, parseExp(exp_s));
                    } else {
                        // No operator pair is left, as with a lone number like "14" or "[-3]", so
                        // the string is returned and the recursion stops.
                        return exp;
                    }
                }
                // Recurse on the shortened expression until a single operand remains.
                exp1 = parseExp(exp);
            } else {
                // 计算括号最小表达式
                String MIN_PARENTHESES = "\\([^\\(\\)]+\\)";
                // Only a group with no parentheses inside it matches, so nesting is resolved from
                // the inside out. For example, "((1+2)*3)" first turns "(1+2)" into "3".
                Pattern patt = Pattern.compile(MIN_PARENTHESES);
                Matcher mat = patt.matcher(exp);
                if (mat.find()) {
                    // 递归计算最小括号表达式
                    String exp_s = mat.group();
                    // The matched group keeps its parentheses, and parseExp removes them before
                    // evaluating. So "(1+2)*3" becomes "3*3" and then "9".
                    exp = exp.replaceFirst(MIN_PARENTHESES, parseExp(exp_s));
                }
                exp1 = parseExp(exp);
            }
        }
        return exp1;
    }

    /**
     * 简单四则运算，不带括号的运算表达式，由两个数字和一个运算符组成
     */
    private static String calculate(String exp) {
        // 先去除中括号
        exp = exp.replaceAll("[\\[\\]]", "");
        // 把第一个运算符替换为逗号，然后取得干净的操作数
        String nums[] = exp.replaceFirst("(\\d)[\\+\\-\\*\\/]", "$1,").split(",");
        // calculate first replaces only an operator that follows a digit, so a leading minus stays
        // with the number. For example, "-2+3" splits into "-2" and "3", and "2--3" (from
        // "2-[-3]") splits into "2" and "-3".
        BigDecimal bg1 = new BigDecimal(nums[0]);
        BigDecimal bg2 = new BigDecimal(nums[1]);

        // 取出操作符
        BigDecimal result = null;
        // The greedy ".*" takes the last digit that has an operator and more text after it. So
        // "2--3" yields "-" as the operator, and the result is 5.
        String symbol = exp.replaceFirst("^.*\\d([\\+\\-\\*\\/]).+$", "$1");
        if ("+".equals(symbol)) {
            result = bg1.add(bg2);
        } else if ("-".equals(symbol)) {
            result = bg1.subtract(bg2);
        } else if ("*".equals(symbol)) {
            result = bg1.multiply(bg2);
        } else if ("/".equals(symbol)) {
            // A quotient that does not terminate (for example 1/3) is rounded to DECIMAL128
            // precision; dividing by zero throws ArithmeticException.
            result = bg1.divide(bg2, MathContext.DECIMAL128);
        }
        // A string whose operator matched none of the four branches yields null. toPlainString
        // keeps large or small results out of exponent form, e.g. 1000*1000 prints as "1000000".
        return result != null ? result.toPlainString() : null;
    }

    /**
     * Adds one to the number of sheets. The count is read from the first run of digits the pattern
     * finds, so the input must start with it, e.g. "3张" becomes "4张". Empty input gives "0张".
     */
    public static String accountAdd(String tmp) {
        String result;
        if (TextUtils.isEmpty(tmp)) {
            return "0张";
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(tmp);
        if (matcher.find()) {
            int i = Integer.parseInt(matcher.group());
            result = i + 1 + "张";
        } else {
            result = "0张";
        }
        return result;
    }

    public static String accountMinus(String tmp) {
        String result;
        if (TextUtils.isEmpty(tmp)) {
            return "0张";
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(tmp);
        if (matcher.find()) {
            // The count never goes below zero: "1张" and "0张" both give "0张", and "5张" gives "4张".
            if (Integer.parseInt(matcher.group()) - 1 <= 0) {
                return "0张";
            }
            result = Integer.parseInt(matcher.group()) - 1 + "张";
        } else {
            result = "0张";
        }
        return result;
    }

    /**
     * Raises the whole-yuan digits after ￥ by 500. Decimals are ignored, so "￥0.00" reads as 0 and
     * gives "￥500".
     */
    public static String moneyAdd(String tmp) {
        String result;
        if (TextUtils.isEmpty(tmp)) {
            return "￥0.00";
        }
        Pattern pattern = Pattern.compile("[￥]([0-9]*)");
        Matcher matcher = pattern.matcher(tmp);
        if (matcher.find()) {
            // A step that would reach 100000 or more leaves the amount as it was. For example,
            // "￥99600" stays "￥99600".
            if (Integer.parseInt(matcher.group(1)) + 500 >= 100000) {
                return "￥" + matcher.group(1);
            }
            result = "￥" + (Integer.parseInt(matcher.group(1)) + 500);
        } else {
            result = "￥0.00";
        }
        return result;
    }

    public static String moneyMinus(String tmp) {
        String result;
        if (TextUtils.isEmpty(tmp)) {
            return "￥0.00";
        }
        Pattern pattern = Pattern.compile("[￥]([0-9]*)");
        Matcher matcher = pattern.matcher(tmp);
        if (matcher.find()) {
            // A step that would reach zero or less gives the zero amount, e.g. "￥500" gives
            // "￥0.00" and "￥1200" gives "￥700".
            if (Integer.parseInt(matcher.group(1)) - 500 <= 0) {
                return "￥0.00";
            }
            result = "￥" + (Integer.parseInt(matcher.group(1)) - 500);
        } else {
            result = "￥0.00";
        }
        return result;
    }

    /**
     * Rewrites the digits after ￥. If they contain no '0', the result is "￥0". Otherwise the first
     * '0' is removed and the rest is parsed as an integer. For example, "￥05" gives "￥5", "￥0"
     * gives "￥0", and "￥005" gives "05", which parses to "￥5".
     */
    public static String moneyFormat(String result) {
        if (TextUtils.isEmpty(result)) {
            return MathUtils.DEFAULT_MONEY_INT;
        }
        Pattern pattern = Pattern.compile("[￥]([0-9]*)");
        Matcher matcher = pattern.matcher(result);
        if (matcher.find()) {
            String dataTmp = matcher.group(1);
            if (TextUtils.isEmpty(dataTmp)) {
                return MathUtils.DEFAULT_MONEY_INT;
            }
            if (dataTmp.indexOf("0") != -1) {
                dataTmp = dataTmp.replaceFirst("0", "");
            } else {
                return MathUtils.DEFAULT_MONEY_INT;
            }
            if (TextUtils.isEmpty(dataTmp)) {
                return MathUtils.DEFAULT_MONEY_INT;
            }
            return "￥" + Integer.parseInt(dataTmp);
        }
        return MathUtils.DEFAULT_MONEY_INT;
    }
}
