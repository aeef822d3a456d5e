/*
 * Draws a LON panel plus its moving average around a dotted zero axis, as bars and lines, and
 * supplies per-bar legend text. computeValues builds a running total of volume times
 * close-to-close change over a short price range, smooths it with periods 10 and 20, and keeps
 * their difference and its moving average. draw chooses the averaging period, fills values, widens
 * the scale to include zero, then draws bars, lines and axis labels. getLegendItems reads values
 * and startIndexes, so draw must run first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class LonIndicator extends BaseIndicator {

	/**
	 * Period of the LONMA moving average, used unless DrawParams supplies exactly one value.
	 */
	private int[] defaultParams = {10};

	/**
	 * Row 0 is LON and row 1 its moving average; row 1 is replaced by the array
	 * IndicatorMath.movingAverage returns.
	 */
	double[][] values;

	private int[] startIndexes;

	public LonIndicator(Rect bounds) {
		this.bounds = bounds;
	}

	@Override
	public void draw(Canvas canvas, DrawParams p) {
		canvas.save();
		canvas.clipRect(this.bounds);

		values = new double[2][p.points.length];
		int[] params = defaultParams;
		if (p.periods != null && p.periods.length == 1) {
			params = p.periods;
		}
		startIndexes = new int[2];
		// LON is shown from bar 19 on; LONMA starts period - 1 bars later, bar 28 with the default
		// 10.
		startIndexes[0] = 19;
		startIndexes[1] = startIndexes[0] + params[0] - 1;

		computeValues(p.points, p.points.length, p.precision, params);

		// [0] is the maximum, [1] the minimum
		double[] minMax = PriceFormatter.calcMaxMin(values[0], p.endIndex, 0.0D, 0.0D, Math.max(p.startIndex, startIndexes[0]));
		double valueMax = minMax[0];
		double valueMin = minMax[1];

		minMax = PriceFormatter.calcMaxMin(values[1], p.endIndex, 0.0D, 0.0D, Math.max(p.startIndex, startIndexes[1]));
		double temp;
		temp = valueMax;
		valueMax = valueMax > minMax[0] ? temp : minMax[0];
		temp = valueMin;
		valueMin = valueMin < minMax[1] ? temp : minMax[1];

		// Forcing the range to include zero keeps the zero axis inside the panel; the range can
		// then be flat only when both ends are 0.
		valueMax = Math.max(0.0, valueMax);
		valueMin = Math.min(0.0, valueMin);

		double allMax = valueMax;
		double allMin = valueMin;

		if (allMax == allMin) {
			allMax = 1.0;
			allMin = 0.0;
		}

		int drawX = bounds.left + 1;
		int drawY = bounds.top;
		int drawWidth = bounds.width();
		int drawHeight = bounds.height();

		int xOff = p.barWidth / 2 - 1;
		int xPeriod = p.barWidth;

		// Distance of the zero axis below the top: with max 30, min -10 and height 200 it is 200 *
		// 30 / 40 = 150.
		double zeroOffset = drawHeight * allMax / (allMax - allMin);
		double zeroY = drawY + zeroOffset;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5F);

		paint.setColor(riseColor);
		// Dotted zero axis: one point every two pixels across the width.
		for (int x = drawX; x < drawX + drawWidth; x = x + 2) {
			canvas.drawPoint(x, (float) zeroY, paint);
		}

		// Runs through endIndex - 1 so the last bar gets a bar; the connecting lines below stop
		// one earlier because they need i + 1.
		for (int i = p.startIndex; i < p.endIndex; i++) {
			int x = i - p.startIndex;
			x = x * xPeriod + drawX + xOff;

			if (i >= startIndexes[0]) {
				double value1 = values[0][i];
				double y2;
				double y1;
				// Bars grow up from the zero axis in riseColor for positive values and down in
				// dropColor for negative ones; an exact zero, tested through BigDecimal, draws a
				// zero-length bar in flatColor.
				if (value1 > 0.0D) {
					y2 = zeroY;
					y1 = zeroY - value1 * (drawHeight / (allMax - allMin));
					paint.setColor(riseColor);
				} else if (new BigDecimal(value1).compareTo(new BigDecimal(0)) == 0) {
					y2 = zeroY;
					y1 = zeroY - value1 * (drawHeight / (allMax - allMin));
					paint.setColor(flatColor);
				} else {
					y2 = zeroY;
					// Same height as zeroY - value1 * scale, since value1 is negative here.
					y1 = Math.abs(value1) * (drawHeight / (allMax - allMin)) + zeroY;
					paint.setColor(dropColor);
				}
				canvas.drawLine(x, (int) y2, x, (int) y1, paint);
			}

			if (i < p.endIndex - 1) {
				int x1 = x;
				int x2 = x1 + xPeriod;

				if (i >= startIndexes[0]) {
					int y1 = (int) (drawY - drawHeight * (values[0][i] - allMax) / (allMax - allMin));
					int y2 = (int) (drawY - drawHeight * (values[0][i + 1] - allMax) / (allMax - allMin));
					paint.setColor(flatColor);
					canvas.drawLine(x1, y1, x2, y2, paint);
				}
				if (i >= startIndexes[1]) {
					int y1 = (int) (drawY - drawHeight * (values[1][i] - allMax) / (allMax - allMin));
					int y2 = (int) (drawY - drawHeight * (values[1][i + 1] - allMax) / (allMax - allMin));
					paint.setColor(ma2Color);
					canvas.drawLine(x1, y1, x2, y2, paint);
				}
			}
		}

		canvas.restore();

		DecimalFormat format = new DecimalFormat("#0.00");
		String labelMax = format.format(allMax);
		String labelMiddle = format.format((allMax + allMin) / 2.0);
		String labelMin = format.format(allMin);
		this.drawValueLabels(canvas, this.bounds, labelMax, labelMiddle, labelMin);
	}

	@Override
	public LegendItem[] getLegendItems(int index) {
		LegendItem[] items = new LegendItem[2];

		DecimalFormat format = new DecimalFormat("#0.00");

		items[0] = new LegendItem();
		items[0].color = flatColor;
		// Before each line's start index the label is empty, matching the bars and lines that draw
		// skips.
		if (index >= startIndexes[0])
			items[0].label = "LON:" + format.format(values[0][index]);
		else
			items[0].label = "";

		items[1] = new LegendItem();
		items[1].color = ma2Color;
		if (index >= startIndexes[1])
			items[1].label = "LONMA:" + format.format(values[1][index]);
		else
			items[1].label = "";

		return items;
	}

	/**
	 * Builds the running total, smooths it twice and stores the difference and its moving average
	 * in values, which draw must have allocated.
	 */
	private void computeValues(KLine[] points, int pointsLength, int precision, int[] periods) {
		for (int i = 0; i < precision; i++) {
		}
		double[] tmp = new double[pointsLength];
		tmp[0] = 0;
		for (int i = 1; i < pointsLength; i++) {
			// Difference between IndicatorMath.highest and IndicatorMath.lowest over the two bars
			// ending at i, scaled by 100; a zero difference adds nothing to the total and avoids a
			// division by zero.
			double value = IndicatorMath.highest(points, pointsLength, i, 2L) - IndicatorMath.lowest(points, pointsLength, i, 2L);
			value = value * 100.0D;
			if (value != 0) {
				// Step added to the total: the two bars' combined volume divided by the scaled
				// range, times the close-to-close change.
				value = (points[i - 1].volume + points[i].volume) / value * (points[i].close - points[i - 1].close);
			} else {
				value = 0;
			}
			// Running total, starting from 0 at index 0.
			tmp[i] = tmp[i - 1] + value;
		}

		double[] tmp1 = new double[pointsLength];
		double[] tmp2 = new double[pointsLength];

		tmp2[0] = tmp1[0] = tmp[0];
		values[0][0] = 0;
		for (int i = 1; i < pointsLength; i++) {
			// At index 1 each average is seeded with the current total as its previous value, then
			// both carry forward with periods 10 and 20.
			if (i == 1) {
				tmp1[i] = IndicatorMath.sma(tmp[i], 10L, 1L, tmp[i]);
				tmp2[i] = IndicatorMath.sma(tmp[i], 20L, 1L, tmp[i]);
			} else if (i > 1) {
				tmp1[i] = IndicatorMath.sma(tmp[i], 10L, 1L, tmp1[i - 1]);
				tmp2[i] = IndicatorMath.sma(tmp[i], 20L, 1L, tmp2[i - 1]);
			}
			// LON is the 10-period average minus the 20-period average; index 0 stays 0.
			values[0][i] = tmp1[i] - tmp2[i];
		}

		values[1] = IndicatorMath.movingAverage(values[0], periods[0]);
	}

}
