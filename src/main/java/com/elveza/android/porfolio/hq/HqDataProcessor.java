/*
 * Static helpers that turn raw quote data into display values, with prices held as scaled long
 * integers. processHqData writes the day's change-rate text into HqData. It then computes the
 * upper and lower bounds of the price-level display, and their rate texts, from the levels, the
 * day's high and low, yesterday's close and the limit prices. formatScaled and formatPrice insert
 * a decimal point into a scaled long. The private rate helpers express a price's change against
 * yesterday's close in hundredths of a percent.
 */
package com.elveza.android.porfolio.hq;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.porfolio.hq.model.HqData;
import com.elveza.android.porfolio.hq.model.PriceLevels;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;

public class HqDataProcessor {

  public static final String EMPTY_VALUE = PriceFormatter.PLACEHOLDER;

  public static void processHqData(HqData hq, Stock stock) {
    if (hq == null || stock == null) {
      return;
    }
    Logger.d("PfTrade", "dealHqData currentPrice:" + hq.currentPrice + " ystdClosePrice:" + hq.ystdClosePrice);
    String perc = formatRatePercent(hq.currentPrice, hq.ystdClosePrice);
    hq.changeRateText = perc;
    if (hq.priceLevels == null) {
      return;
    }
    PriceLevels priceLevel = hq.priceLevels;


    // 各档位的最高价和最低价
    long max = Long.MIN_VALUE;
    long min = Long.MAX_VALUE;
    boolean special = isSpecialStock(stock);
    // Scans levels from startIndex through endIndex and stops at the first null entry, so any
    // levels after it are ignored.
    for (int i = priceLevel.startIndex; i <= priceLevel.endIndex; i++) {
      if (priceLevel.levels[i] != null) {
        max = Math.max(priceLevel.levels[i].price, max);
        min = Math.min(priceLevel.levels[i].price, min);
      } else {
        break;
      }
    }


    max = Math.max(hq.highPrice, max);
    min = Math.min(hq.lowPrice, min);
    // Example: levels plus high and low spanning 990 to 1120 give a range of 130 and a margin of 7
    // (7.8 truncated), which widens the bounds to 983 and 1127 when a limit price exists.
    double thr = Math.abs(max - min);
    final double weight = 0.06;
    long thre = (long) (thr * weight);
    // 有涨停跌停价时上下各留出一段余量
    if (hq.limitUpPrice != 0 || hq.limitDownPrice != 0) {
      if (!special) {
        max += thre;
        min -= thre;
      }
    }
    /* 上下极值取昨日收盘价 */
    max = Math.max(hq.ystdClosePrice, max);
    min = Math.min(hq.ystdClosePrice, min);

    // 限制在涨停价 跌停价范围内
    if (!special && (hq.limitUpPrice != 0 || hq.limitDownPrice != 0)) {
      max = Math.min(hq.limitUpPrice, max);
      min = Math.max(hq.limitDownPrice, min);
    }
    priceLevel.maxPrice = max;
    priceLevel.minPrice = min;
    // With yesterday's close at 1050, bounds of 1127 and 983 give 7.33% and -6.38%.
    priceLevel.maxRateText = formatRatePercent(max, hq.ystdClosePrice);
    priceLevel.minRateText = formatRatePercent(min, hq.ystdClosePrice);
  }

  private static String formatRatePercent(long price, long ystdClosePrice) {
    // A zero price or a zero close returns the placeholder instead of a rate.
    if (price == 0 || ystdClosePrice == 0) {
      return PriceFormatter.PLACEHOLDER;
    }
    long rate = calcChangeRate(price, ystdClosePrice);
    return formatScaled(rate, 2) + "%";
  }

  /**
   * Stocks whose name starts with one of these prefixes are not clamped to the limit prices.
   */
  private static boolean isSpecialStock(Stock stock) {
    return stock.getStockName().startsWith("") || stock
        .getStockName().startsWith("");
  }

  public static String formatScaled(long v, int scale) {
    String value = String.valueOf(Math.abs(v));
    int length = value.length();
    // Pads with zeros to at least scale+1 digits so a digit always sits before the point: v=5 with
    // scale=2 becomes 005, then 0.05. The sign is added after padding.
    for (int i = length; i <= scale; i++) {
      value = "0" + value;
    }
    if (v < 0) {
      value = "-" + value;
    }
    if (scale == 0) {
      return value;
    }
    return value.substring(0, value.length() - scale) + "."
        + value.substring(value.length() - scale);
  }

  /**
   * Change rate in hundredths of a percent, rounded half away from zero.
   */
  private static long calcChangeRate(long price, long ystdClosePrice) {
    if (price == 0 || ystdClosePrice == 0) {
      return 0;
    }
    // The change is scaled by one million, i.e. ten-thousandths of a percent. Because Java
    // division truncates toward zero, adding ±50 before dividing by 100 rounds half away from
    // zero. For example, 1127 against 1050 gives 73333, then 73383, then 733.
    long rate = (price - ystdClosePrice) * 1000000L / ystdClosePrice;
    rate = rate + (rate >= 0 ? 50 : -50);
    return rate / 100L;
  }

  public static String formatPrice(long val, HqData hq) {
    // Formats the same way as formatScaled with hq.decimalDigits as the scale, except that zero
    // shows as EMPTY_VALUE; for example, 12345 with two digits gives 123.45.
    if (val == 0) {
      return EMPTY_VALUE;
    }
    String value = String.valueOf(Math.abs(val));
    int length = value.length();
    for (int i = length; i <= hq.decimalDigits; i++) {
      value = "0" + value;
    }
    if (val < 0) {
      value = "-" + value;
    }
    if (hq.decimalDigits == 0) {
      return value;
    }
    return value.substring(0, value.length() - hq.decimalDigits) + "."
        + value.substring(value.length() - hq.decimalDigits);
  }
}
