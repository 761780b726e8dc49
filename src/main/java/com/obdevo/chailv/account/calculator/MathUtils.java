/*
 * String-based decimal arithmetic and stepper helpers for a calculator screen. arithmetic
 * evaluates an infix expression by recursive rewriting: parseExp replaces the innermost
 * parenthesised group, then the first multiply/divide pair, then the first add/subtract pair, with
 * the value from calculate, until one binary operation remains. Negative intermediate results are
 * carried as "[-n]" so the regexes read the minus as part of the number, and arithmetic strips the
 * brackets at the end. The other methods add or subtract strings through BigDecimal, or step
 * counts ending in 张 and ￥ amounts up or down.
 */
package com.obdevo.chailv.account.calculator;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathUtils {
    /**
     * Returned by moneyAdd and moneyMinus on empty or unmatched input, and by moneyMinus when the
     * result would be zero or below.
     */
    public static final String DEFAULT_MONEY = "￥0.00";
    /**
     * Returned by moneyFormat whenever it cannot produce a non-zero amount.
     */
    public static final String DEFAULT_MONEY_INT = "￥0";

    /**
     * Null or empty operands count as 0.0; any other string must be a valid BigDecimal literal or
     * the constructor throws NumberFormatException. E.g. add("1.5", "") gives "1.5".
     */
    public static String add(String num1, String num2) {
        if (num1 == null || num1.length() <= 0) {
            num1 = "0.0";
        }
        if (num2 == null || num2.length() <= 0) {
            num2 = "0.0";
        }
        BigDecimal number1 = new BigDecimal(num1);
        BigDecimal number2 = new BigDecimal(num2);
        return BDtoString(number1.add(number2));
    }

    public static String minus(String num1, String num2) {
        if (num1 == null || num1.length() <= 0) {
            num1 = "0.0";
        }
        if (num2 == null || num2.length() <= 0) {
            num2 = "0.0";
        }
        BigDecimal number1 = new BigDecimal(num1);
        BigDecimal number2 = new BigDecimal(num2);
        return BDtoString(number1.subtract(number2));
    }

    /**
     * Converts through double and the default-locale NumberFormat with grouping off, so 12345.5
     * prints as "12345.5", not "12,345.5"; the default format keeps at most three fraction digits,
     * so 1.23456 becomes "1.235".
     */
    private static String BDtoString(BigDecimal db) {
        Double d = db.doubleValue();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        return nf.format(d);
    }

    public static String arithmetic(String exp) {
        String result = parseExp(exp);
        // Strips the brackets that mark negative values, e.g. "[-5]" becomes "-5".
        result = result.replaceAll("[\\[\\]]", "");
        return result;
    }

    private static String parseExp(String exp) {
        String result;
        String str = exp.replaceAll("\\s+", "");//Remove redundant spaces
        // Drops one pair of parentheses wrapping the whole string, as when the innermost group
        // "(3+4)" is passed back in.
        exp = str.replaceAll("^\\((.+)\\)$", "$1");
        // Matches exactly one binary operation whose operands are unsigned decimals or bracketed
        // negatives; this is the base case of the recursion.
        String minRegex = "^((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\]))[\\+\\-\\*\\/]((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\]))$";
        if (exp.matches(minRegex)) {
            result = calculate(exp);
            double temp = Double.parseDouble(result);
            // Negative results are bracketed so later passes, whose operand patterns accept a
            // minus only inside brackets, don't read it as a subtraction. E.g. "1-6" gives "[-5]".
            if (!(temp >= 0)) {
                result = "[" + result + "]";
            }
        } else {
            String regex = "^[^\\(\\)]+$";
            if (exp.matches(regex)) {
                //multiplication and division
                String regex1 = "(((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\]))[\\*\\/]((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\])))";
                //addition and subtraction
                String regex2 = "(((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\]))[\\+\\-]((\\d+(\\.\\d+)?)|(\\[\\-\\d+(\\.\\d+)?\\])))";
                String minExp;
                Pattern patt = Pattern.compile(regex1);
                Matcher mat = patt.matcher(exp);
                // Multiplication and division are reduced before addition and subtraction,
                // leftmost first, which gives the usual precedence: "1+2*3" becomes "1+6", then
                // "7".
                if (mat.find()) {
                    minExp = mat.group();
                    exp = exp.replaceFirst(regex1, parseExp(minExp));
                } else {
                    mat = Pattern.compile(regex2).matcher(exp);
                    if (mat.find()) {
                        minExp = mat.group();
                        exp = exp.replaceFirst(regex2, parseExp(minExp));
                    } else {
                        // No operator left to reduce: a lone number is already the result.
                        return exp;
                    }
                }
                // Recurse on the shortened string; each pass that finds a match removes one
                // operator, working down to the minRegex base case.
                result = parseExp(exp);
            } else {
                // Innermost group: a parenthesised run with no other parentheses inside. "2*(3+4)"
                // becomes "2*7" after the recursive call strips the pair and evaluates "3+4".
                String minParentheses = "\\([^\\(\\)]+\\)";
                Pattern patt = Pattern.compile(minParentheses);
                Matcher mat = patt.matcher(exp);
                if (mat.find()) {
                    String temp = mat.group();
                    exp = exp.replaceFirst(minParentheses, parseExp(temp));
                }
                result = parseExp(exp);
            }
        }
        return result;
    }

    /**
     * Evaluates one binary operation such as "[-5]*2". After the brackets are removed, the first
     * operator preceded by a digit splits the operands, so a leading minus stays with the first
     * number: "-5*2" gives "-5" and "2".
     */
    private static String calculate(String exp) {
        exp = exp.replaceAll("[\\[\\]]", "");
        String[] number;
        String regex = "(\\d)[\\+\\-\\*\\/]";
        number = exp.replaceFirst(regex, "$1,").split(",");
        BigDecimal number1 = new BigDecimal(number[0]);
        BigDecimal number2 = new BigDecimal(number[1]);
        BigDecimal result = null;
        // Greedy ".*" picks the last operator that follows a digit, so in "-5*-2" the operator is
        // "*" and the second operand keeps its minus.
        regex = "^.*\\d([\\+\\-\\*\\/]).+$";
        String operator = exp.replaceFirst(regex, "$1");
        if ("+".equals(operator)) {
            result = number1.add(number2);
        } else if ("-".equals(operator)) {
            result = number1.subtract(number2);
        } else if ("*".equals(operator)) {
            result = number1.multiply(number2);
        } else if ("/".equals(operator)) {
            // Division is rounded to DECIMAL64 precision, so a non-terminating quotient like 1/3
            // is rounded; a zero divisor still throws ArithmeticException.
            result = number1.divide(number2, MathContext.DECIMAL64);
        }
        return result != null ? result.toPlainString() : null;
    }

    /**
     * Reads the leading digits of a count such as "3张" and returns it plus one, "4张"; empty input
     * gives "0张".
     */
    public static String accountAdd(String result) {
        if (TextUtils.isEmpty(result)) {
            return "0张";
        } else {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                return (Integer.parseInt(matcher.group()) + 1) + "张";
            } else {
                return "0张";
            }
        }
    }

    public static String accountMinus(String result) {
        if (TextUtils.isEmpty(result)) {
            return "0张";
        } else {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                // Clamps at zero: "1张" and "0张" both give "0张".
                if (Integer.parseInt(matcher.group()) - 1 <= 0) {
                    return "0张";
                } else {
                    return (Integer.parseInt(matcher.group()) - 1) + "张";
                }
            } else {
                return "0张";
            }
        }
    }

    /**
     * Raises the whole-number amount after ￥ by 500, ignoring any fraction, so "￥0.00" gives
     * "￥500". If the sum would reach 100000 the amount is returned unchanged, e.g. "￥99600" stays
     * "￥99600".
     */
    public static String moneyAdd(String result) {
        if (TextUtils.isEmpty(result)) {
            return DEFAULT_MONEY;
        } else {
            Pattern pattern = Pattern.compile("[￥]([0-9]*)");
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                if (Integer.parseInt(matcher.group(1)) + 500 >= 100000) {
                    return "￥" + matcher.group(1);
                } else {
                    return "￥" + (Integer.parseInt(matcher.group(1)) + 500);
                }
            } else {
                return DEFAULT_MONEY;
            }
        }
    }

    /**
     * Lowers the amount by 500, and any result of zero or less yields "￥0.00": "￥300" gives
     * "￥0.00", while "￥1200" gives "￥700".
     */
    public static String moneyMinus(String result) {
        if (TextUtils.isEmpty(result)) {
            return DEFAULT_MONEY;
        } else {
            Pattern pattern = Pattern.compile("[￥]([0-9]*)");
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                if (Integer.parseInt(matcher.group(1)) - 500 <= 0) {
                    return DEFAULT_MONEY;
                } else {
                    return "￥" + (Integer.parseInt(matcher.group(1)) - 500);
                }
            } else {
                return DEFAULT_MONEY;
            }
        }
    }

    /**
     * Takes the digits after ￥, deletes the first '0' among them and parses the rest as an int.
     * "￥0.00" gives digits "0", which become empty, so "￥0" is returned; digits with no '0' also
     * give "￥0".
     */
    public static String moneyFormat(String result) {
        if (TextUtils.isEmpty(result)) {
            return DEFAULT_MONEY_INT;
        } else {
            Pattern pattern = Pattern.compile("[￥]([0-9]*)");
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                String money = matcher.group(1);
                if (TextUtils.isEmpty(money)) {
                    return DEFAULT_MONEY_INT;
                } else {
                    if (money.indexOf("0") != -1) {
                        money = money.replaceFirst("0", "");
                        if (TextUtils.isEmpty(money)) {
                            return DEFAULT_MONEY_INT;
                        } else {
                            return "￥" + Integer.parseInt(money);
                        }
                    } else {
                        return DEFAULT_MONEY_INT;
                    }
                }
            } else {
                return DEFAULT_MONEY_INT;
            }
        }
    }
}
