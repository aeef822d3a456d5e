/*
 * String-in, string-out decimal arithmetic and formatting for prices, built on BigDecimal so
 * values keep their exact decimal digits. The add, subtract and multiply methods throw on text
 * that is not a number. The scaling, formatting and comparison methods catch the failure and
 * return the input or a fallback value instead. addThousandsSeparators builds on isDecimal, and
 * prefixPlusSign builds on compare.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字格式化工具类
 */
public final class NumberUtils {

	/**
	 * 乘法
	 *
	 * @param v1
	 *            A被乘数
	 * @param v2
	 *            B乘数
	 * @return A * B
	 */
	public static String multiply3(String v1, String v2) {
		// The product's scale is the sum of the two input scales, so "1.5" times "2.25" gives
		// "3.375".
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.multiply(b2).toString();
	}

	/**
	 * 提供（相对）精确的减法运算。
	 *
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的差
	 */
	public static String subtract3(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.subtract(b2).toString();
	}

	/**
	 * 提供（相对）精确的加法运算。
	 *
	 * @return 两个参数的和
	 */
	public static String add3(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.add(b2).toString();
	}

	/**
	 * 保留小数位，舍弃模式的
	 */
	public static String truncateScale(String str, int scale) {
		try {
			// ROUND_DOWN drops extra digits toward zero: at scale 2, "1.239" gives "1.23" and
			// "-1.239" gives "-1.23". A larger scale pads with zeros.
			return new BigDecimal(str).setScale(scale, BigDecimal.ROUND_DOWN).toString();
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * 保留小数位，四舍五入的
	 */
	public static String roundScale(String str, int scale) {
		try {
			// ROUND_HALF_UP: at scale 2, "1.235" gives "1.24" and "1.234" gives "1.23".
			return new BigDecimal(str).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * 格式化百分比
	 */
	public static String formatPercent(String percent) {
		try {
			// The input is a fraction, not a percent: "0.1234" gives "12.34%".
			DecimalFormat df = new DecimalFormat("##0.00%");
			return df.format(Double.parseDouble(percent));
		} catch (Exception e) {
			return percent;
		}
	}

	/**
	 * 比较字符串, v1大于v2返回1 v1小于v2返回-1 v1等于v2返回0 若v1或v2不是数字则返回-1.
	 */
	public static int compare(String v1, String v2) {
		try {
			BigDecimal b1 = new BigDecimal(v1);
			BigDecimal b2 = new BigDecimal(v2);
			// compareTo ignores scale, so "1.0" and "1.00" give 0. Because bad input also gives
			// -1, a result of -1 does not prove that v1 is smaller.
			return b1.compareTo(b2);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 判断是否触发报警
	 *
	 * @param lastPrice 最后的价格
	 * @param alertPrice 报警价
	 * @param upDown 判断上涨还是下跌
	 * @return 是否触发
	 */
	public static boolean isPriceTriggered(String lastPrice, String alertPrice, float upDown) {
		try {
			if (TextUtils.isEmpty(lastPrice) || TextUtils.isEmpty(alertPrice)) {
				return false;
			}
			double nowPrices = Double.parseDouble(lastPrice);
			double alertPrices = Double.parseDouble(alertPrice);
			// upDown multiplies the alert price. With alertPrice "10" and upDown 1.05, the target
			// is 10.5 and the upward check fires once lastPrice reaches 10.5. Any upDown of 1 or
			// less takes the downward branch, so 0.95 fires at 9.5 or below.
			alertPrices = upDown * alertPrices;
			if (upDown > 1) {//上涨
				if (nowPrices >= alertPrices) {
					return true;
				}
			} else {//下跌
				if (nowPrices <= alertPrices) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 判断是否为指定格式的数字
	 *
	 * @return 是则true 否则false
	 */
	public static boolean isDecimal(String number) {
		try {
			// Accepts anything BigDecimal parses, including exponent forms such as "1E3", which
			// CommonUtils.isNumber rejects.
			new BigDecimal(number);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 数字增加  ","
	 *
	 * @param number
	 *            被增加的数字
	 * @return 返回增加了  ","的String类型的数字
	 */
	public static String addThousandsSeparators(String number) {
		if (TextUtils.isEmpty(number) || !isDecimal(number)) {
			return number;
		}
		try {
			// The integer part goes back through the no-dot branch. The fraction part is reversed,
			// grouped and reversed back, so its commas count from the decimal point:
			// "1234567.12345" becomes "1,234,567.123,45".
			if (number.contains(".")) { // 包含小数，整数部分和小数部分分别每三位插入逗号
				String[] ary = number.split("\\.");
				StringBuilder thousand = new StringBuilder();
				for (int i = 0; i < ary.length; i++) {
					if (i == 0) {
						thousand.append((addThousandsSeparators(ary[i])));
						thousand.append(".");
					} else {
						StringBuilder num = new StringBuilder(ary[i]);
						thousand.append(new StringBuilder(addThousandsSeparators(num.reverse().toString())).reverse()
								.toString());
					}
				}
				return thousand.toString();
			}
			String s = "";
			// The sign is removed before grouping so it is never counted as a digit, then put back
			// in front: "-1234" gives "-1,234".
			if (number.startsWith("-")) { // 负数
				s = "-";
				number = number.substring(1);
			} else if (number.startsWith("+")) {
				s = "+";
				number = number.substring(1);
			}
			char[] chars = number.toCharArray();
			StringBuilder n = new StringBuilder();
			for (int i = 0; i < chars.length; i++) {
				// Characters are read from the end with a comma before every third one, and the
				// builder is reversed afterwards: "1234567" builds "765,432,1" and becomes
				// "1,234,567".
				if (i % 3 == 0 && i != 0) {
					n.append(",");
				}
				n.append(chars[chars.length - 1 - i]);
			}
			n.reverse();
			return s + n.toString();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return number;
	}

	public static String prefixPlusSign(String number) {
		// Percent signs and commas are stripped only for the comparison, so "12.5%" and "1,200"
		// get a plus while the returned text keeps its formatting. Zero, negatives and non-numbers
		// are returned unchanged.
		if (!TextUtils.isEmpty(number) && compare(number.replaceAll("%", "").replaceAll(",", ""), "0") > 0
				&& !number.startsWith("+")) {
			return "+" + number;
		}
		return number;
	}

}
