package com.melvolio.duorouandroid.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtil {

	/**
	 * Rounds half up the exact double value, then pads to two digits: 2.0 gives "2.00", 1.5 gives
	 * "1.50".
	 */
	public static String format2(double data) {
		BigDecimal decimal = new BigDecimal(data);
		double f1 = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		// Plain digits at any size: String.valueOf writes 1.0E7 from ten million on.
		String r = new DecimalFormat("0.0#", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(f1);
		String dataVal = r.substring(r.indexOf(".") + 1);
		if (dataVal.length() < 2) {
			r = r + "0";
		}
		return r;
	}
	
	/**
	 * Pads at most one zero: 1.25 gives "1.250".
	 */
	public static String format4(double data) {
		BigDecimal decimal = new BigDecimal(data);
		double f1 = decimal.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
		// Plain digits at any size: String.valueOf writes 1.0E-4 below 0.001.
		String r = new DecimalFormat("0.0###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(f1);
		String dataVal = r.substring(r.indexOf(".") + 1);
		if (dataVal.length() < 4) {
			r = r + "0";
		}
		return r;
	}

}
