/*
 * Formats timestamps and countdown durations into display strings, rounds doubles to two places,
 * measures time against a server time stored under the "date" preference key, and throttles
 * repeated clicks. Apart from that preference read, most methods depend only on their arguments;
 * lastClickTime is the only shared field, guarded by the synchronized click check.
 */
package com.fenvator.bank.utils;

import android.text.format.DateFormat;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Android日期格式化工具类
 */
public class ToolsUtil {
    /**
     * Time of the previous isDoubleClick call in milliseconds; because it starts at 0, the first
     * call returns false.
     */
    private static long lastClickTime = 0;

    /**
     * 时间戳转日期
     */
    public static String formatDate(String date) {
        // A null string gives ""; any other value must parse as epoch milliseconds, or
        // Long.parseLong throws NumberFormatException.
        if (date != null) {
            long lcc = Long.parseLong(date);
            // Uses the device's default time zone, so the same timestamp can give different dates
            // on devices in different zones.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            return formatter.format(lcc);
        } else {
            return "";
        }
    }


    public static String formatMonthDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.MONTH counts from 0, so 1 is added before the string is joined: January gives
        // "1月".
        String month = calendar.get(Calendar.MONTH) + 1 + "月";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "日";
        return month + day;
    }

    public static String formatHourMinute(Long time) {
        // Formats in 24-hour form in the default time zone; the Long is unboxed, so null cannot be
        // passed.
        return DateFormat.format("HH:mm", time).toString();
    }

    /**
     * 获取剩余小时数
     */
    public static String getRemainingHours(long endDate, long nowDate) {
        // Returns only the hours left over after whole days: 26 hours remaining gives "2".
        long diff = (endDate - nowDate) / 1000;
        long day = diff / (24 * 60 * 60);
        long hour = (diff % (24 * 60 * 60)) / (60 * 60);
        long minute = (diff % (60 * 60)) / 60;
        return hour + "";

    }

    /**
     * 格式化时间显示
     */
    public static String formatDuration(long diff) {
        // Input is in seconds. Example: 125 gives "00:02:05", 7325 gives "02:02:05".
        long hour = diff / (60 * 60);
        long minute = diff % (60 * 60) / 60;
        long second = diff % 60;

        // Hours of 100 or more print in full, since only values under 10 get a leading zero:
        // 360000 seconds gives "100:00:00".
        String result = (hour < 10 ? "0" : "") + hour + ":";
        if (minute == 0) {
            result += "00:";
        } else if (minute >= 10) {
            result += minute + ":";
        } else {
            result += "0" + minute + ":";
        }

        if (second == 0) {
            result += "00";
        } else if (second >= 10) {
            result += second;
        } else {
            result += "0" + second;
        }
        return result;
    }

    /**
     * 格式化剩余时间
     */
    public static String formatRemainingTime(long endDate, long nowDate) {
        // Milliseconds become whole seconds first, so any remainder below one second is dropped.
        long diff = (endDate - nowDate) / 1000;
        long day = diff / (24 * 60 * 60);
        long hour = (diff % (24 * 60 * 60)) / (60 * 60);
        long minute = (diff % (60 * 60)) / 60;
        long second = diff % 60;

        // Hours count whole days too, so 25 hours give "25:00:00".
        String result = (day * 24 + hour < 10 ? "0" : "") + (day * 24 + hour) + ":";

        if (minute == 0) {
            result += "00:";
        } else if (minute >= 10) {
            result += minute + ":";
        } else {
            result += "0" + minute + ":";
        }

        if (second == 0) {
            result += "00";
        } else if (second >= 10) {
            result += second;
        } else {
            result += "0" + second;
        }

        return result;
    }

    /**
     * double四舍五入保存2位小数
     */
    public static

    BigDecimal toScale2(double data) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 is taken as the decimal 2.675
        // and HALF_UP gives 2.68.
        BigDecimal bmp = BigDecimal.valueOf(data);
        bmp = bmp.setScale(2, BigDecimal.ROUND_HALF_UP);//四舍五入，保留2位小数点
        return bmp;
    }

    /**
     * 获取服务器时间，如果存有就用存储的时间，否则用手机时间
     */
    public static long getTimeDifference(long getTime) {
        long saveDate = SPUtils.getLong("date", 0);
        // A stored 0 means no server time was saved; SPUtils.getLong also returns 0 when the key
        // is absent.
        if (saveDate == 0) {//没有存服务器时间则用手机时间
            saveDate = System.currentTimeMillis();
        }
        // Positive when getTime is later than the stored server time, or than the current phone
        // time when none is stored.
        return getTime - saveDate;
    }

    /**
     * 将 long 型毫秒转换成 00:00:00
     */
    public static String formatMinutesSeconds(long point) {
        // Input is in milliseconds. Example: 125000 gives "00:02:05"; hours count whole days too,
        // so 90005000 gives "25:00:05".
        long days = point / 1000 / 60 / 60 / 24;
        long hours = (point - days * 1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minutes = (point - days * 1000 * 60 * 60 * 24 - hours * 1000 * 60 * 60) / (1000 * 60);
        // Any leftover milliseconds below one second are dropped.
        long seconds = (point - days * 1000 * 60 * 60 * 24 - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;

        String minutesStr = "";
        String secondsStr = "";

        if (minutes < 10) {
            minutesStr = "0" + minutes;
        } else {
            minutesStr = minutes + "";
        }

        if (seconds < 10) {
            secondsStr = "0" + seconds;
        } else {
            secondsStr = seconds + "";
        }

        return (days * 24 + hours < 10 ? "0" : "") + (days * 24 + hours) + ":" + minutesStr + ":" + secondsStr;
    }

    /**
     * Takes milliseconds. Above one hour the result shows days, hours and minutes with units:
     * 90061000 gives "1天01时01分". One hour or less gives "HH:mm:ss", and because the test is
     * strictly greater, exactly 3600000 gives "01:00:00".
     */
    public static String formatDurationWithUnits(long duration) {
        long days = duration / 1000 / 60 / 60 / 24;
        long hours = (duration - days * 1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long minutes = (duration - days * 1000 * 60 * 60 * 24 - hours * 1000 * 60 * 60) / (1000 * 60);
        long seconds = (duration - days * 1000 * 60 * 60 * 24 - hours * 1000 * 60 * 60 - minutes * 1000 * 60) / 1000;

        String daysStr = days + "";
        String hoursStr;
        String minutesStr;
        String secondsStr;

        if (hours < 10) {
            hoursStr = "0" + hours;
        } else {
            hoursStr = hours + "";
        }

        if (minutes < 10) {
            minutesStr = "0" + minutes;
        } else {
            minutesStr = minutes + "";
        }

        if (seconds < 10) {
            secondsStr = "0" + seconds;
        } else {
            secondsStr = seconds + "";
        }

        String result;
        if (duration > (1000 * 60 * 60)) {
            result = daysStr + "天" + hoursStr + "时" + minutesStr + "分";
        } else {
            result = hoursStr + ":" + minutesStr + ":" + secondsStr;
        }

        return result;
    }

    /**
     * 连续点击时避免频繁点击
     *
     * @return true 表示距上次点击不超过500毫秒
     */
    public synchronized static boolean isDoubleClick() {
        // Every call records its time, so a steady run of taps, each within 500 ms of the last,
        // keeps returning true.
        long time = System.currentTimeMillis();
        boolean isCompleteClick = time - lastClickTime <= 500;
        lastClickTime = time;    // 记录上次时间
        return isCompleteClick;
    }
}
