/*
 * Each lowercase letter is replaced by the uppercase letter at the same index, so both arrays must
 * keep the same length and order; other characters pass through unchanged.
 */
package com.lorvavik.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框中的小写字母显示为大写（只改变显示，getText 仍是输入的原文）
 */
public class UpCaseUtil extends ReplacementTransformationMethod {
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
