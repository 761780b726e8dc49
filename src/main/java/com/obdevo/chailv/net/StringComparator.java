/*
 * Orders strings lexicographically by UTF-16 code units, exactly as String.compareTo does, and a
 * null first argument throws.
 */
package com.obdevo.chailv.net;

import java.util.Comparator;

public class StringComparator implements Comparator<String> {
    @Override
    public int compare(String s1, String s2) {
        return s1.compareTo(s2);
    }
}
