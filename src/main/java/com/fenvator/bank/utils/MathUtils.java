package com.fenvator.bank.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算，包括减乘除和四舍五入
 */

public class MathUtils {
    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double subtract2(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so 0.1 stays exactly 0.1 and not its
        // binary expansion. NaN or infinity input throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Example: subtract2(1.0, 0.9) returns 0.1, while plain 1.0 - 0.9 gives
        // 0.09999999999999998.
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double multiply2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到小数点后4位，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double divide2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A zero divisor throws ArithmeticException. Examples: divide2(1, 3) is 0.3333 and
        // divide2(2, 3) is 0.6667.
        return b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v 需要四舍五入的数字
     * @return 四舍五入后的结果
     */
    public static double round(double v) {
        // Keeps two decimals: 3.14159 becomes 314.159, rounds to 314, and returns 3.14.
        return (double) Math.round(v * 100) / 100;
    }
}
