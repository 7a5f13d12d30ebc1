/*
 * Checks phone-number strings against a pattern and turns doubles into plain or thousands-grouped
 * strings, always rounding toward negative infinity.
 */
package com.fenvator.bank.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证方法类
 */
public class VerifyUtils {

    /**
     * 验证手机号码
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            // matches() needs the whole string to fit: a 1, one character from the bracket set,
            // then exactly nine digits, eleven characters in all.
            String regex = "^1[3|4|5|7|8]\\d{9}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(phoneNumber);
            return matcher.matches();
        }
    }

    /**
     * 保留两位小数，向下取整
     */
    public static String formatTwoDecimals(double moneyStr) {
        DecimalFormat df = new DecimalFormat("0.00");
        // FLOOR truncates positives and moves negatives down: 12.349 gives "12.34", and -1.001
        // gives "-1.01".
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(moneyStr);
    }

    public static String formatInteger(double moneyStr) {
        DecimalFormat df = new DecimalFormat("0");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(moneyStr);
    }

    /**
     * 格式化金额 保留两位小数
     */
    public static String formatGroupedTwoDecimals(double money) {
        // Grouping and decimal marks follow the default locale; with comma grouping, 1234567.891
        // gives "1,234,567.89".
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(money);
    }

    /**
     * 格式化数量
     */
    public static String formatGroupedInteger(double money) {
        DecimalFormat decimalFormat = new DecimalFormat("###,##0");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(money);
    }

}
