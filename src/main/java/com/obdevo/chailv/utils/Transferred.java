/*
 * Replaces each backslash-u escape followed by exactly four hex digits with the one UTF-16 unit it
 * names. Every other character, including a malformed escape, is copied unchanged.
 */
package com.obdevo.chailv.utils;

/**
 * 字符转义
 */
public class Transferred {

    /**
     * 把文字中的 \\uXXXX 转义还原为字符，其余内容不变
     */
    public static String parseUnicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u' && isHex(str, i + 2, i + 6)) {
                sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String str, int start, int end) {
        for (int i = start; i < end; i++) {
            if (Character.digit(str.charAt(i), 16) == -1) {
                return false;
            }
        }
        return true;
    }
}
