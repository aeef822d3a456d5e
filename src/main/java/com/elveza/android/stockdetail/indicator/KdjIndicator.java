/*
 * Draws a three-line K/D/J oscillator panel inside a clipped rectangle and supplies per-bar legend
 * text. draw picks the period triple and recomputes every series for all points through
 * computeValues into the shared values array. It then scales the visible window to one common
 * min/max, draws line segments and finally the three axis labels. getLegendItems reads the same
 * values array, so it works only after draw has run at least once.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.chart.IndicatorMath;

import java.text.DecimalFormat;

public class KdjIndicator extends BaseIndicator {

	/**
	 * Periods used unless DrawParams supplies exactly three: RSV window, K smoothing, D smoothing.
	 */
	private int[] defaultParams = {9, 3, 3};

	/**
	 * Rows 0, 1 and 2 hold K, D and J for each point; reallocated on every draw and read later by
	 * getLegendItems.
	 */
	private double[][] values;

	/**
	 * First bar index from which each line is drawn: K from the K-smoothing period minus one, D
	 * and J from the D-smoothing period minus one; with the defaults all three are 2.
	 */
	private int[] startIndexes;

	int kColor;

	int dColor;

	int jColor;

	public KdjIndicator(Rect bounds) {
		this.bounds = bounds;
		this.kColor = flatColor;
		this.dColor = ma2Color;
		this.jColor = ma3Color;
	}

	@Override
	public void draw(Canvas canvas, DrawParams p) {
		canvas.save();
		canvas.clipRect(this.bounds);

		values = new double[3][p.points.length];
		int[] params = defaultParams;
		if (p.periods != null && p.periods.length == 3) {
			params = p.periods;
		}
		startIndexes = new int[3];
		startIndexes[0] = params[1] - 1;
		startIndexes[1] = startIndexes[2] = params[2] - 1;
		computeValues(p.points, p.points.length, params);

		// [0] is the maximum, [1] the minimum
		double[] minMax = PriceFormatter.calcMaxMin(values[0], p.endIndex, 0.0D, 0.0D,
				Math.max(p.startIndex, 2));
		double valueMax = minMax[0];
		double valueMin = minMax[1];

		minMax = PriceFormatter.calcMaxMin(values[1], p.endIndex, 0.0D, 0.0D,
				Math.max(p.startIndex, 2));
		double temp1 = minMax[0];
		double temp2 = minMax[1];
		minMax = PriceFormatter.calcMaxMin(values[2], p.endIndex, 0.0D, 0.0D,
				Math.max(p.startIndex, 2));
		// Merge the three ranges, each scanned from max(startIndex, 2) up to endIndex, into one
		// scale so all lines share the same axis.
		valueMax = valueMax > temp1 ? valueMax : temp1;
		valueMax = valueMax > minMax[0] ? valueMax : minMax[0];
		valueMin = valueMin < temp2 ? valueMin : temp2;
		valueMin = valueMin < minMax[1] ? valueMin : minMax[1];

		double allMax = valueMax;
		double allMin = valueMin;
		// A flat range would make allMax - allMin zero and divide by zero in the y mapping, so
		// fall back to 0..1.
		if (allMax == allMin) {
			allMax = 1.0;
			allMin = 0.0;
		}

		int drawX = bounds.left + 1;
		int drawY = bounds.top;
		int drawHeight = bounds.height();

		// Centres each point in its bar: with barWidth 8, xOff is 3 and bar n sits at left + 1 +
		// 8n + 3.
		int xOff = p.barWidth / 2 - 1;
		int xPeriod = p.barWidth;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1.5F);

		// Stops one before endIndex because each step draws the segment from bar i to bar i + 1.
		for (int i = p.startIndex; i < p.endIndex - 1; i++) {
			int x = i - p.startIndex;
			x = x * xPeriod + drawX + xOff;
			if (i >= startIndexes[0]) {
				// Maps allMax to the top edge and allMin to the bottom: with range 0..100, height
				// 200 and top 10, a value of 50 gives 10 - 200 * (50 - 100) / 100 = 110.
				int y1 = (int) (drawY - drawHeight * (values[0][i] - allMax) / (allMax - allMin));
				int y2 = (int) (drawY - drawHeight * (values[0][i + 1] - allMax) / (allMax - allMin));
				paint.setColor(kColor);
				canvas.drawLine(x, y1, x + xPeriod, y2, paint);
			}

			if (i >= startIndexes[1]) {
				int y1 = (int) (drawY - drawHeight * (values[1][i] - allMax) / (allMax - allMin));
				int y2 = (int) (drawY - drawHeight * (values[1][i + 1] - allMax) / (allMax - allMin));
				paint.setColor(dColor);
				canvas.drawLine(x, y1, x + xPeriod, y2, paint);
			}

			if (i >= startIndexes[2]) {
				int y1 = (int) (drawY - drawHeight * (values[2][i] - allMax) / (allMax - allMin));
				int y2 = (int) (drawY - drawHeight * (values[2][i + 1] - allMax) / (allMax - allMin));
				paint.setColor(jColor);
				canvas.drawLine(x, y1, x + xPeriod, y2, paint);
			}
		}

		// Restore before the labels so the clip set above no longer applies to them.
		canvas.restore();

		DecimalFormat format = new DecimalFormat("#0.00");
		String labelMax = format.format(allMax);
		String labelMiddle = format.format((allMax + allMin) / 2.0);
		String labelMin = format.format(allMin);
		this.drawValueLabels(canvas, this.bounds, labelMax, labelMiddle, labelMin);
	}

	@Override
	public LegendItem[] getLegendItems(int index) {
		// Slot 3 is an empty label in textColor; slots 0 to 2 carry K, D and J at the given index,
		// which must lie within the arrays built by the last draw.
		LegendItem[] items = new LegendItem[4];

		items[3] = new LegendItem();
		items[3].color = textColor;
		items[3].label = "";

		DecimalFormat format = new DecimalFormat("#0.00");
		items[0] = new LegendItem();
		items[0].color = kColor;
		items[0].label = "K:" + format.format(values[0][index]);
		items[1] = new LegendItem();
		items[1].color = dColor;
		items[1].label = "D:" + format.format(values[1][index]);
		items[2] = new LegendItem();
		items[2].color = jColor;
		items[2].label = "J:" + format.format(values[2][index]);

		return items;
	}

	/**
	 * Fills values for indexes 0 to pointsLength - 1 in one pass, each series seeded at its first
	 * index and then smoothed from its previous value through IndicatorMath.sma; values must
	 * already be sized to at least pointsLength.
	 */
	public void computeValues(KLine[] points, int pointsLength, int[] params) {
		double[] rsv = new double[pointsLength];

		// 1.计算RSV
		for (int i = 0; i < pointsLength; i++) {
			long location = i;

			long step = params[0];
			rsv[i] = IndicatorMath.calcRsv(points, pointsLength, location, step, 0);
			// K at index 0 has no previous value, so it starts as the RSV itself.
			if (i == 0) {
				values[0][i] = rsv[i];
			} else {
				step = params[1];
				values[0][i] = IndicatorMath.sma(rsv[i], step, 1L, values[0][i - 1]);
			}

			// 计算D
			if (i >= 2) {
				// D equals K at indexes 0 and 1 and is smoothed from index 2 on.
				step = params[2];
				values[1][i] = IndicatorMath.sma(values[0][i], step, 1L, values[1][i - 1]);
			} else {
				values[1][i] = values[0][i];
			}

			// 计算J
			if (i >= 2) {
				// J = 3K - 2D, so K 60 and D 50 give 80; before index 2 J equals K.
				values[2][i] = values[0][i] * 3.0D - values[1][i] * 2.0D;
			} else {
				values[2][i] = values[0][i];
			}
		}

		for (int i = 0; i < pointsLength; i++) {
			// Round to two decimals: 12.3456 becomes 1234.56, rounds to 1235 and yields 12.35.
			values[0][i] = Math.round(values[0][i] * 100) / 100.0D;
			values[1][i] = Math.round(values[1][i] * 100) / 100.0D;
			values[2][i] = Math.round(values[2][i] * 100) / 100.0D;
		}
	}
}
