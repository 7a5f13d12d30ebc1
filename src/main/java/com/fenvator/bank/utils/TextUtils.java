/*
 * Provides null-safe emptiness checks and masks an inclusive character range of a string with
 * asterisks.
 */
package com.fenvator.bank.utils;

/**
 * Text相关方法
 */
public class TextUtils {

    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    public static boolean isNotEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return false;
        else
            return true;
    }

    public static String maskRange(String source, int start, int end) {
        // Returns source untouched for null or empty text, a negative start, an end at or past the
        // length, or a start after the end.
        if (isEmpty(source) || start < 0 || end >= source.length() || start > end) {
            return source;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i <= start - 1; i++) {
            sb.append(source.charAt(i));
        }
        // Both ends are inclusive and the length stays the same: "13812345678" with 3 and 6 gives
        // "138****5678".
        for (int i = start; i <= end; i++) {
            sb.append('*');
        }
        for (int i = end + 1; i <= source.length() - 1; i++) {
            sb.append(source.charAt(i));
        }
        return sb.toString();
    }

}
