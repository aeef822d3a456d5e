/*
 * Draws a two-line LWR panel as continuous paths and supplies per-bar legend text. draw picks the
 * three periods, refills values1 and values2 through computeValues, scales the visible window to
 * their joint min/max, builds one path per line and then draws the axis labels. getLegendItems
 * reads both arrays, so draw must run first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;

import java.text.DecimalFormat;

public class LwrIndicator extends BaseIndicator {

	/**
	 * RSV window, first smoothing and second smoothing periods, used unless DrawParams supplies
	 * exactly three.
	 */
	private int[] defaultParams = {9, 3, 3};

	private int line1Color;

	private int line2Color;

	/**
	 * LWR1 value for every point, reallocated on each draw.
	 */
	private double[] values1;

	/**
	 * LWR2 value for every point, reallocated on each draw.
	 */
	private double[] values2;

	public LwrIndicator(Rect bounds) {
		this.bounds = bounds;

		this.line1Color = flatColor;
		this.line2Color = ma2Color;
	}

	@Override
	public void draw(Canvas canvas, DrawParams p) {
		canvas.save();
		canvas.clipRect(this.bounds);

		int[] params = defaultParams;
		if (p.periods != null && p.periods.length == 3) {
			params = p.periods;
		}

		values1 = new double[p.points.length];
		values2 = new double[p.points.length];
		computeValues(p.points, p.points.length, params);

		// [0] is the maximum, [1] the minimum
		double[] minMax = PriceFormatter.calcMaxMin(values1, p.endIndex, 0.0D, 0.0D, Math.max(p.startIndex, params[0] - 1));
		double valueMax = minMax[0];
		double valueMin = minMax[1];

		minMax = PriceFormatter.calcMaxMin(values2, p.endIndex, 0.0D, 0.0D, Math.max(p.startIndex, params[0] - 1));
		double temp1 = minMax[0];
		double temp2 = minMax[1];
		// Joint range of both lines, scanned from max(startIndex, params[0] - 1), so bars before
		// the first full RSV window are left out of the scale.
		valueMax = valueMax > temp1 ? valueMax : temp1;
		valueMin = valueMin < temp2 ? valueMin : temp2;

		double allMax = valueMax;
		double allMin = valueMin;
		// A flat range would make the y mapping divide by zero, so fall back to 0..1.
		if (allMax == allMin) {
			allMax = 1.0;
			allMin = 0.0;
		}

		int drawX = bounds.left + 1;
		int drawY = bounds.top;
		int drawHeight = bounds.height();

		int xOff = p.barWidth / 2 - 1;
		int xPeriod = p.barWidth;

		Paint paint = new Paint();
		// Stroke style is needed because drawPath with the default fill style would fill the area
		// each path encloses.
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5F);

		Path pathMA1 = new Path();
		Path pathMA2 = new Path();
		// The first visible point of each path starts with moveTo; later points extend it with
		// lineTo.
		boolean first = false;
		boolean firstMA2 = false;
		// Unlike the range scan, every bar from startIndex to endIndex - 1 is added to the paths.
		for (int i = p.startIndex; i < p.endIndex; i++) {
			int x = i - p.startIndex;
			x = x * xPeriod + drawX + xOff;

			double y = drawY - drawHeight * (values1[i] - allMax) / (allMax - allMin);
			if (!first) {
				pathMA1.moveTo(x, (float) y);
				first = true;
			} else {
				pathMA1.lineTo(x, (float) y);
			}

			y = drawY - drawHeight * (values2[i] - allMax) / (allMax - allMin);
			if (!firstMA2) {
				pathMA2.moveTo(x, (float) y);
				firstMA2 = true;
			} else {
				pathMA2.lineTo(x, (float) y);
			}
		}
		paint.setColor(line1Color);
		canvas.drawPath(pathMA1, paint);

		paint.setColor(line2Color);
		canvas.drawPath(pathMA2, paint);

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
		items[0].color = line1Color;
		items[0].label = "LWR1:" + format.format(values1[index]);

		items[1] = new LegendItem();
		items[1].color = line2Color;
		items[1].label = "LWR2:" + format.format(values2[index]);

		return items;
	}

	public void computeValues(KLine[] points, int pointsLength, int[] periods) {

		// With no points both arrays keep the zeros they were created with.
		if (pointsLength <= 0 || points == null) {
			return;
		}

		double[] tmp = new double[pointsLength];
		for (int i = 0; i < pointsLength; i++) {
			long location = i;

			// Index 0 of both arrays is never assigned and stays 0.
			tmp[i] = IndicatorMath.calcLwrRsv(points, pointsLength, location, periods[0], 0);

			// At index 1 LWR1 is seeded from tmp[0]; from index 2 it smooths from its own previous
			// value.
			if (i == 1) {
				values1[i] = IndicatorMath.sma(tmp[i], periods[1], 1L, tmp[i - 1]);
			} else if (i > 1) {
				values1[i] = IndicatorMath.sma(tmp[i], periods[1], 1L, values1[i - 1]);
			}

			if (i == 1) {
				// LWR2 smooths LWR1 with periods[2]; at index 1 its seed is values1[0], which is
				// 0.
				values2[i] = IndicatorMath.sma(values1[i], periods[2], 1L, values1[i - 1]);
			} else if (i > 1) {
				values2[i] = IndicatorMath.sma(values1[i], periods[2], 1L, values2[i - 1]);
			}
		}

		for (int i = 0; i < pointsLength; i++) {
			// Round to two decimals, so 7.894 becomes 789.4, rounds to 789 and yields 7.89.
			values1[i] = Math.round(values1[i] * 100) / 100.0D;
			values2[i] = Math.round(values2[i] * 100) / 100.0D;
		}
	}
}
