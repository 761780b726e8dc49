/*
 * When a TextView displays its text, each lowercase ASCII letter is shown as the uppercase letter
 * at the same array index. The text itself keeps the letters as typed.
 */
package com.obdevo.chailv.view;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入的小写字母显示为大写
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
