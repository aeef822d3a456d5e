/*
 * Keeps a running minute-line series for one instrument and works out the chart's vertical price
 * range from it. updateMinuteData merges each incoming packet into the raw rows in viewData and
 * folds the leading call-auction rows into one first row of viewData.data. When a previous close
 * is known, it then calls computeAsymmetricRange or computeSymmetricRange according to
 * viewData.isNotSymmetric. Both write max1/min1, max2/min2 and the centre price back into the same
 * MinuteViewData that getViewData returns, and the asymmetric one also fills the axis label texts
 * and colours. formatMinuteTime is a standalone helper that turns an integer time into HH:MM text.
 */
package com.elveza.android.trade.controller;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.bean.MinuteLineData;
import com.elveza.android.util.log.Logger;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.MinuteViewData;
import com.elveza.stock.bean.Stock;

public class MinuteLineController {

	/**
	 * Replaced by updateMinuteData whenever a non-null stock is passed; only its name is read, by
	 * isGcStock.
	 */
	private Stock stock; // 股票实体类
	/**
	 * The one shared output object: updates and range computations change it in place, and
	 * max2/min2, plus max1/min1 in the symmetric path, carry over between calls.
	 */
	private MinuteViewData viewData; // 数据实体类

	public MinuteViewData getViewData() {
		return this.viewData;
	}

	/**
	 * Default objects keep stock and viewData non-null before the first update.
	 */
	public MinuteLineController() {
		this.stock = new Stock();
		this.viewData = new MinuteViewData();
	}

	public BuySellFiveRespData buySellFive = new BuySellFiveRespData();

	/**
	 * Returns true only when the packet has rows and the previous close is non-zero, meaning the
	 * range was just recomputed; a null packet or null row array returns false and changes
	 * nothing.
	 */
	public boolean updateMinuteData(MinuteLineData data, Stock stock) {
		if (data != null && data.getData() != null) {
			if (stock != null) {
				this.stock = stock;
			}
			int count = data.getTotalCount() - data.getCountJJ();// 去掉集合竞价后的实际分时数据的长度
			// On the first packet, a total made only of auction rows leaves nothing for the folded
			// series, so the packet is rejected and isFirstIn stays set for the next one.
			if (count <= 0 && viewData.isFirstIn) {
				return false;
			}
			if (viewData.isFirstIn) {
				// Buffers are sized once from the first packet's totals: dataWithJJ gets
				// totalCount rows and data gets totalCount minus the auction count, but only
				// getCount() rows are filled now; later packets write into these same arrays.
				long[][] temp = new long[data.getTotalCount()][5];
				viewData.data = new long[count][5];
				System.arraycopy(data.getData(), 0, temp, 0, data.getCount());
				viewData.dataWithJJ = temp;
				viewData.isFirstIn = false;
				viewData.totalCntJJ = data.getCountJJ();
				viewData.lengthWithJJ = data.getCount();
			} else {
				if (data.getCount() > 0) {
					long[][] temp = data.getData();
					// Column 0 of the packet's first row is the key for finding where the packet
					// overlaps the stored rows; the search runs backwards so the newest match
					// wins, and with no match offset stays at lengthWithJJ and the rows are
					// appended.
					long newAddedFirstMinuteData = temp[0][0];
					int offset = viewData.lengthWithJJ;
					for (int i = viewData.lengthWithJJ - 1; i >= 0; i--) {
						if (viewData.dataWithJJ[i][0] == newAddedFirstMinuteData) {
							offset = i;
							break;
						}
					}
					int copyLen = data.getCount();
					// Clamps the copy to the packet's total. Example: offset 240, getCount() 5 and
					// getTotalCount() 242 give copyLen 2; a match at row 9 with 3 new rows and
					// lengthWithJJ 10 overwrites from row 9 and sets lengthWithJJ to 12.
					if ((data.getCount() + offset) > data.getTotalCount()) {
						copyLen = data.getTotalCount() - offset;
					}
					if (copyLen > 0) {
						// If the copy throws, the error is only logged and lengthWithJJ keeps its
						// old value, so the fold below runs over the previous rows.
						try {
							System.arraycopy(temp, 0, viewData.dataWithJJ, offset, copyLen);
							viewData.lengthWithJJ = offset + copyLen;
							Logger.debug("MinuteController", "temp.len=" + temp.length + ">>>viewData.dataWithJJ=" + viewData.dataWithJJ.length + ">>>offset=" + offset + ">>>copyLen=" + copyLen + ">>>data.getCount=" + data.getCount() + ">>>data.getTotalCount()=" + data.getTotalCount());
						} catch (Throwable t) {
							Logger.error("MinuteController", "setMinLineDataPush exception=" + t.getLocalizedMessage());
						}
					}
				}
			}

			// 去掉集合竞价的数据
			if (data.getCount() > 0) {
				// The loop sums column 3 into row 0, so columns 3 and 4 are cleared first;
				// otherwise sums from earlier calls would pile up.
				viewData.data[0][3] = 0;
				viewData.data[0][4] = 0;
				int realLen = 0;
				for (int i = 0; i < viewData.lengthWithJJ; i++) {
					// Rows 0 through totalCntJJ inclusive collapse into data[0]: column 3 is
					// summed and the other columns take the last such row's values, while later
					// rows shift down by totalCntJJ. Example: totalCntJJ 2 and lengthWithJJ 5 fold
					// rows 0-2 into data[0], move rows 3 and 4 to data[1] and data[2], and give
					// length 3.
					if (i <= viewData.totalCntJJ) {
						viewData.data[0][3] += viewData.dataWithJJ[i][3];
						viewData.data[0][4] = viewData.dataWithJJ[i][4];
						viewData.data[0][1] = viewData.dataWithJJ[i][1];
						viewData.data[0][2] = viewData.dataWithJJ[i][2];
						viewData.data[0][0] = viewData.dataWithJJ[i][0];
						realLen = 1;
					} else {
						viewData.data[i - viewData.totalCntJJ][3] = viewData.dataWithJJ[i][3];
						viewData.data[i - viewData.totalCntJJ][4] = viewData.dataWithJJ[i][4];
						viewData.data[i - viewData.totalCntJJ][1] = viewData.dataWithJJ[i][1];
						viewData.data[i - viewData.totalCntJJ][2] = viewData.dataWithJJ[i][2];
						viewData.data[i - viewData.totalCntJJ][0] = viewData.dataWithJJ[i][0];
						realLen++;
					}
				}
				viewData.length = realLen;

				// 昨收价不为0时计算坐标范围
				if (viewData.getClosePrice() != 0) {
					// With a zero close the folded rows are kept but no range is computed and
					// false is returned.
					if (viewData.isNotSymmetric) {
						computeAsymmetricRange();
					} else {
						computeSymmetricRange();
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 分时中间价线非对称处理
	 */
	public void computeAsymmetricRange() {

		// max and min are local and restart on each call, unlike max2/min2, which only grow from
		// what viewData already holds. Zeros in columns 1 and 2 never lower the minimum, and for
		// isGcStock names column 2 is left out of the minimum.
		long max = Integer.MIN_VALUE;
		long min = Integer.MAX_VALUE;

		boolean isGcStock = isGcStock();

		for (int i = 0; i < viewData.length; i++) {
			// 查找数组最大值
			if (viewData.data[i][1] > max) {
				max = viewData.data[i][1];
			}
			// 查找数组最小值
			if (viewData.data[i][1] < min && viewData.data[i][1] != 0)
				min = viewData.data[i][1];
			if (viewData.data[i][2] > max && viewData.data[i][2] != 0L) {
				max = viewData.data[i][2];
			}
			if (viewData.data[i][2] < min && !isGcStock && viewData.data[i][2] != 0L)
				min = viewData.data[i][2];

			// 查找数组最大值
			if (viewData.data[i][3] > viewData.max2) {
				viewData.max2 = viewData.data[i][3];
			}
			// 查找数组最小值
			if (viewData.data[i][3] < viewData.min2) {
				viewData.min2 = viewData.data[i][3];
			}
		}

		// 取涨跌停与最大最小值的较大值
		if (max < viewData.getUpPrice() * 10L && viewData.getUpPrice() != 0) {
			// Range values are on ten times the scale of the up, down and close prices, hence the
			// *10L; the range is widened to reach the up and down prices when they are set, and
			// always to include the close.
			max = viewData.getUpPrice() * 10L;
		}

		// 取涨跌停与最大最小值的较小值
		if (min > viewData.getDownPrice() * 10L && viewData.getDownPrice() != 0) {
			min = viewData.getDownPrice() * 10L;
		}

		if (max < viewData.getClosePrice() * 10L) {
			max = viewData.getClosePrice() * 10L;
		}
		if (min > viewData.getClosePrice() * 10L) {
			min = viewData.getClosePrice() * 10L;
		}

		// 实际振幅
		int actualValue = (int) (Math.abs(max - min) * 0.06);
		// Padding is 6% of the span, added only when a top or limit price is set. Example: max
		// 11000 and min 9000 give 120, so max1 is 11120, min1 is 8880 and the centre price is
		// (8880+11120)/2/10 = 1000.
		if (viewData.getTopPrice() == 0 && viewData.getLimitPrice() == 0) {
			viewData.max1 = max;
			viewData.min1 = min;
		} else {
			viewData.max1 = max + actualValue;
			viewData.min1 = min - actualValue;
		}

		// Top and limit prices cap the padded range except for isGcStock names; if a cap leaves
		// max1 below the up price, it is reset to the up price plus padding, and min1 is handled
		// the same way against the down price.
		if (viewData.max1 > viewData.getTopPrice() * 10L && viewData.getTopPrice() != 0 && !isGcStock) {
			viewData.max1 = viewData.getTopPrice() * 10L;
		}
		if (viewData.min1 < viewData.getLimitPrice() * 10L && viewData.getLimitPrice() != 0 && !isGcStock) {
			viewData.min1 = viewData.getLimitPrice() * 10L;
		}
		if (viewData.max1 < viewData.getUpPrice() * 10L && viewData.getUpPrice() != 0) {
			viewData.max1 = viewData.getUpPrice() * 10L + actualValue;
		}

		if (viewData.min1 > viewData.getDownPrice() * 10L && viewData.getDownPrice() != 0) {
			viewData.min1 = viewData.getDownPrice() * 10L - actualValue;
		}

		viewData.setCenterPrice((int) (((viewData.min1 + viewData.max1) / 2) / 10));

		// max2 never ends below 2, even when every column 3 value is smaller.
		if (this.viewData.max2 < 2) {
			this.viewData.max2 = 2;
		}

		// 设置为非对称
		this.viewData.setCenterRate(PriceFormatter.formatRate(this.viewData.getCenterPrice(), this.viewData.getClosePrice()));
		this.viewData.setCenterPriceColor(PriceFormatter.priceColorCode(this.viewData.getCenterPrice(), this.viewData.getClosePrice()));

		max = PriceFormatter.toPrice((int) viewData.max1);
		min = PriceFormatter.toPrice((int) viewData.min1);
		// minAbs is half the distance from the top label to the centre, giving two labels above
		// and two below it. Example: top 1100 and centre 1000 give minAbs 50 and labels 1100,
		// 1050, 950 and the bottom value.
		long minAbs = (max - this.viewData.getCenterPrice()) / 2;

		this.viewData.upPrices[0] = PriceFormatter.formatPrice(max, this.viewData.decLen, this.viewData.decLen2, this.viewData.isWaihui);
		this.viewData.upPrices[1] = PriceFormatter.formatPrice(max - minAbs, this.viewData.decLen, this.viewData.decLen2, this.viewData.isWaihui);
		this.viewData.upRates[0] = PriceFormatter.formatRate(max, this.viewData.getClosePrice());
		this.viewData.upRates[1] = PriceFormatter.formatRate(max - minAbs, this.viewData.getClosePrice());
		this.viewData.downRates[0] = PriceFormatter.formatRate(Math.abs(this.viewData.getCenterPrice() - minAbs), this.viewData.getClosePrice());
		this.viewData.downRates[1] = PriceFormatter.formatRate(min, this.viewData.getClosePrice());
		this.viewData.downPrices[0] = PriceFormatter.formatPrice(Math.abs(this.viewData.getCenterPrice() - minAbs), this.viewData.decLen, this.viewData.decLen2, this.viewData.isWaihui);
		this.viewData.downPrices[1] = PriceFormatter.formatPrice(min, this.viewData.decLen, this.viewData.decLen2, this.viewData.isWaihui);

		// Colours are skipped only in the flat case where top, bottom and close all match, which
		// the next block handles.
		if (max != min || max != this.viewData.getClosePrice()) {
			this.viewData.upPriceColors[0] = PriceFormatter.priceColorCode(max, this.viewData.getClosePrice());
			this.viewData.upPriceColors[1] = PriceFormatter.priceColorCode(max - minAbs, this.viewData.getClosePrice());
			this.viewData.downPriceColors[0] = PriceFormatter.priceColorCode(this.viewData.getCenterPrice() - minAbs, this.viewData.getClosePrice());
			this.viewData.downPriceColors[1] = PriceFormatter.priceColorCode(min, this.viewData.getClosePrice());
		}

		// 第一笔数据最小涨跌幅处理
		if (max == min && max == this.viewData.getClosePrice()) {
			// With no movement the labels fall back to fixed steps around the centre. Example:
			// centre 1000 gives 1010, 1005, 995 and 990 for rates 1.00%, 0.50%, -0.50% and -1.00%.
			float rateUp1pct = this.viewData.getCenterPrice() * 1.005f;
			float rateUp2pct = this.viewData.getCenterPrice() * 1.01f;
			float rateDown1pct = this.viewData.getCenterPrice() * 0.995f;
			float rateDown2pct = this.viewData.getCenterPrice() * 0.99f;
			this.viewData.upRates[0] = "1.00%";
			this.viewData.upRates[1] = "0.50%";
			this.viewData.downRates[0] = "-0.50%";
			this.viewData.downRates[1] = "-1.00%";
			this.viewData.upPrices[0] = PriceFormatter.formatPrice((long) (int) rateUp2pct, this.viewData.decLen, this.viewData.decLen2, this.viewData.isWaihui);
			this.viewData.upPrices[1] = PriceFormatter.formatPrice((long) (int) rateUp1pct, this.viewData.decLen, this.viewData.decLen2, this.viewData.isWaihui);
			this.viewData.downPrices[0] = PriceFormatter.formatPrice((long) Math.round(rateDown1pct), this.viewData.decLen, this.viewData.decLen2, this.viewData.isWaihui);
			this.viewData.downPrices[1] = PriceFormatter.formatPrice((long) Math.round(rateDown2pct), this.viewData.decLen, this.viewData.decLen2, this.viewData.isWaihui);

			if (hasPriceLimits()) {
				// Rebuilds max1/min1 symmetric around the scaled close using the larger of their
				// two distances from it, never less than 2.
				long delta = Math.max(Math.abs(viewData.max1 - viewData.getClosePrice() * 10),
						Math.abs(viewData.min1 - viewData.getClosePrice() * 10));
				if (delta < 2) {
					delta = 2;
				}
				viewData.max1 = viewData.getClosePrice() * 10L + delta;
				viewData.min1 = viewData.getClosePrice() * 10L - delta;
			}
		}
	}

	/**
	 * 分时中间价线对称处理
	 */
	public void computeSymmetricRange() {
		// The extremes build up in viewData.max1/min1 themselves, so they start from whatever
		// earlier calls left there and never shrink in this method.
		boolean isGcStock = isGcStock();

		for (int i = 0; i < viewData.length; i++) {
			// 查找数组最大值
			if (viewData.data[i][1] > viewData.max1) {
				viewData.max1 = viewData.data[i][1];
			}
			// 查找数组最小值
			if (viewData.data[i][1] < viewData.min1 && viewData.data[i][1] != 0)
				viewData.min1 = viewData.data[i][1];
			// 查找数组最大值
			if (viewData.data[i][2] > viewData.max1 && viewData.data[i][2] != 0) {
				viewData.max1 = viewData.data[i][2];
			}
			// 查找数组最小值
			if (viewData.data[i][2] < viewData.min1 && !isGcStock && viewData.data[i][2] != 0L)
				viewData.min1 = viewData.data[i][2];

			if (viewData.data[i][3] > viewData.max2) {
				viewData.max2 = viewData.data[i][3];
			}
			// 查找数组最小值
			if (viewData.data[i][3] < viewData.min2) {
				viewData.min2 = viewData.data[i][3];
			}
		}

		// 取涨跌停与最大最小值的较大值
		if (viewData.max1 < viewData.getUpPrice() * 10L && viewData.getUpPrice() != 0) {
			viewData.max1 = viewData.getUpPrice() * 10L;
		}
		// 取涨跌停与最大最小值的较小值
		if (viewData.min1 > viewData.getDownPrice() * 10L && viewData.getDownPrice() != 0) {
			viewData.min1 = viewData.getDownPrice() * 10L;
		}

		// 对称处理，中间价取昨收
		viewData.setCenterPrice(viewData.getClosePrice());

		// Example: close 1000 scales to 10000, and max1 10300 with min1 9800 gives delta 300, so
		// the range becomes 9700 to 10300.
		if (hasPriceLimits()) {
			long delta = Math.max(Math.abs(viewData.max1 - viewData.getClosePrice() * 10),
					Math.abs(viewData.min1 - viewData.getClosePrice() * 10));
			if (delta < 2) {
				delta = 2;
			}
			viewData.max1 = viewData.getClosePrice() * 10L + delta;
			viewData.min1 = viewData.getClosePrice() * 10L - delta;
		}

		if (viewData.max2 < 2) {
			this.viewData.max2 = 2;
		}
	}

	/**
	 * Checks only the name prefix; getStockName() is called without a null check, so the current
	 * stock needs a name.
	 */
	private boolean isGcStock() {
		return stock.getStockName().startsWith("GC") || stock.getStockName().startsWith("Ｒ-");
	}

	/**
	 * True when both up and down prices are positive, or when max1 and min1 have both moved off
	 * Integer.MIN_VALUE and Integer.MAX_VALUE.
	 */
	private boolean hasPriceLimits() {
		if (viewData.getUpPrice() > 0 && viewData.getDownPrice() > 0) {
			return true;
		}
		return viewData.max1 != Integer.MIN_VALUE && viewData.min1 != Integer.MAX_VALUE;
	}

	/**
	 * 时间转换为分时价格走势时间
	 */
	public static String formatMinuteTime(int src) {
		// Keeps only the last four digits, left-pads shorter values with zeros and puts a colon
		// after the second digit. Examples: 930 gives 09:30, 91500 gives 15:00 and 5 gives 00:05.
		String digits = Integer.toString(src);
		if (digits.length() > 4) {
			digits = digits.substring(digits.length() - 4, digits.length());
		}
		String time = "";
		if (digits.length() == 3) {
			digits = "0" + digits;
			time += digits.substring(0, 2);
			time += ":";
			time += digits.substring(2, 4);
		} else if (digits.length() == 2) {
			digits = "00" + digits;
			time += digits.substring(0, 2);
			time += ":";
			time += digits.substring(2, 4);
		} else if (digits.length() == 1) {
			digits = "000" + digits;
			time += digits.substring(0, 2);
			time += ":";
			time += digits.substring(2, 4);
		} else {
			time += digits.substring(0, 2);
			time += ":";
			time += digits.substring(2, 4);
		}
		return time;
	}
}
