/*
 * Formats epoch milliseconds as Chinese-labelled date texts in the device's default time zone,
 * using a new formatter on every call.
 */
package com.melvolio.duorouandroid.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the account running water: the month a record is grouped under, and its time.
 */
public class DateUtil {

	/** 流水分组的月份，如 "2016年05月" */
	public static String getMonthForRunningWater(long time) {
		return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(time));
	}

	/** 流水的时间，精确到秒，如 "05-20 14:30:08" */
	public static String getMonthToSecond(long time) {
		return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}
}
