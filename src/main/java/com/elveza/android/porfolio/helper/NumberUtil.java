/*
 * Numeric helpers that work on strings: integer parsing with a fallback, percent and count
 * formatting, and BigDecimal arithmetic that takes and returns decimal strings so values keep
 * exact precision. The formatting methods catch any parse error and return a fixed fallback. The
 * arithmetic helpers, scale and compare throw NumberFormatException on a malformed string and
 * NullPointerException on null.
 */
package com.elveza.android.porfolio.helper;

import android.text.TextUtils;

import com.elveza.core.intl.text.StringConstants;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public final class NumberUtil {
	/**
	 * Returns 0 for null, empty, non-integer or out-of-range input.
	 */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		}
		catch (Exception e) {
		}
		return 0;
	}

	public static String formatPercent(String s) {
		return formatPercent(s, true);
	}

	/**
	 * The sign is taken from the input before scaling. With pre true the input is a fraction and
	 * is multiplied by 100: "0.12345" becomes "12.34500", truncates to "12.34" and returns
	 * "+12.34%"; "-0.05" gives "-5.00%". Zero or unparsable input gives "0.00%", while "0.00001"
	 * gives "+0.00%".
	 */
	public static String formatPercent(String s, boolean pre) {
		try {
			int compare = compare(s, "0");
			if (pre) {
				s = multiply2(s, "100");
			}
			s = scale(s, 2);
			if (compare > 0) {
				return "+" + s + "%";
			}
			else if (compare < 0) {
				return s + "%";
			}
		}
		catch (Exception ex) {
		}
		return "0.00%";
	}

	/**
	 * Values under 10000 come back unchanged. Larger ones are divided by 10000 and given one
	 * decimal plus label5, so "123456" becomes 12.3456 and then "12.3" followed by the label. If
	 * parsing fails, null or empty input gives "0" and anything else is returned as is.
	 */
	public static String formatCount(String s) {
		try {
			int i = Integer.parseInt(s);
			if (i < 10000) return s;

			DecimalFormat format = new DecimalFormat("#.0");
			double d = i;
			d = d / 10000;
			return format.format(d) + StringConstants.label5;
		}
		catch (Exception e) {
		}
		return TextUtils.isEmpty(s) ? "0" : s;
	}

	//乘
	public static String multiply2(String a, String b) {
		// The product's scale is the sum of the operand scales, so "0.123" times "100" gives
		// "12.300".
		BigDecimal bigDecimal = new BigDecimal(a);
		BigDecimal pre = bigDecimal.multiply(new BigDecimal(b));
		return pre.toString();
	}

	//减
	public static String subtract2(String a, String b) {
		BigDecimal bigDecimal = new BigDecimal(a);
		BigDecimal pre = bigDecimal.subtract(new BigDecimal(b));
		return pre.toString();
	}

	//加
	public static String add2(String a, String b) {
		BigDecimal o1 = new BigDecimal(a);
		BigDecimal o2 = new BigDecimal(b);
		return o1.add(o2).toString();
	}

	//保留小数点几位
	public static String scale(String str, int scale) {
		// ROUND_DOWN truncates toward zero and pads with zeros: "1.239" gives "1.23", "-1.239"
		// gives "-1.23", and "5" gives "5.00".
		BigDecimal pre = new BigDecimal(str).setScale(scale, BigDecimal.ROUND_DOWN);
		return pre.toString();
	}

	//大于，等于，小于
	public static int compare(String a, String b) {
		// compareTo ignores scale, so "1.0" and "1" compare equal; the result is -1, 0 or 1.
		BigDecimal bigDecimal = new BigDecimal(a);
		return bigDecimal.compareTo(new BigDecimal(b));
	}
}
