/*
 * Builds random strings of ASCII letters and digits.
 */
package com.lorvavik.utils;

import java.util.Random;

/**
 * 随机字符串
 */
public class CharacterUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 由字母和数字组成的随机字符串
     */
    public static String getRandomString2(int length) {
        // Each character is drawn uniformly from the 62 in CHARS; a length of 0 or less gives an
        // empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
