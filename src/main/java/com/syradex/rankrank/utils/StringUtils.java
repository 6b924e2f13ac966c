/*
 * Compares two CharSequences by content, treating two nulls as equal.
 */
package com.syradex.rankrank.utils;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}
