/*
 * Draws a price-bar panel with two Dk lines on top. draw allocates dkValues and fills it through
 * computeDk, which hands the work to DKIndex. It then picks one vertical range that covers the
 * visible bars and both lines, and maps every value into bounds with that range before drawing the
 * labels. A zero in dkValues means no value: zeros are kept out of the low bound where the code
 * allows, and segments that start at zero are not drawn. dkValues and params are replaced on each
 * draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.stockdetail.chart.IndicatorMath;
import com.elveza.stock.util.StockMarketUtil;

import java.text.DecimalFormat;

/**
 * 动卡指标
 */
public class DkIndexRenderer extends BaseIndicator {

	private int[] dkPeriods = new int[] { 12, 50 };
	/**
	 * Row 0 is drawn in kLineColor and row 1 in dLineColor. Each row is indexed like
	 * params.longValues, and 0 means no value.
	 */
	double[][] dkValues;
	int kLineColor;
	int dLineColor;

	public DkIndexRenderer(Rect bounds)
	{
		this.bounds = bounds;
		kLineColor = ma2Color;
		dLineColor = ma3Color;
	}

	@Override
	public void draw(Canvas canvas, DrawParams params)
	{
		canvas.save();
		canvas.clipRect(bounds);
		this.params = params;
		// This is 10^precision and is handed to getKlineMaxMin; a precision of 2 gives 100.
		int scale = 1;
		for (int i = 0; i < params.precision; i++)
			scale *= 10;
		// dkValues must be allocated before computeDk runs, because computeDk writes into it and
		// returns nothing. params.endIndex is passed as computeDk's count, so entries at or past
		// the visible end stay zero.
		dkValues = new double[2][params.longValues.length];
		computeDk(params.longValues, params.title, params.selectedIndex, params.count, params.precision, params.endIndex);

		// Takes the range of each line over the visible bars [startIndex, endIndex), with
		// startIndex clamped at 0.
		double[] dl = minMax(dkValues[0], params.endIndex, 0, 0, Math.max(params.startIndex, 0));
		double high = dl[0];
		double low = dl[1];
		double[] ds = minMax(dkValues[1], params.endIndex, 0, 0, Math.max(params.startIndex, 0));

		double v[] = IndicatorMath.getKlineMaxMin(params.points, params.endIndex, Math.max(params.startIndex, 0), scale);
		double bl = v[0];
		double bh = v[1];

		// The first value from getKlineMaxMin is folded into the top bound and the second into the
		// bottom bound, so bars and lines share one scale.
		high = Math.max(high, ds[0]);
		high = Math.max(high, bl);

		// A zero low counts as no value, so the second line's low replaces it. A zero second low
		// is never allowed to pull the bound down.
		if (low == 0)
			low = ds[1];
		else if (ds[1] != 0)
			low = Math.min(low, ds[1]);
		low = Math.min(low, bh);

		// Keeps every y mapping below from dividing by zero.
		if (high == low)
		{
			high = 1;
			low = 0;
		}

		int startX = bounds.left;
		// The mapping is y = top - maxHeight*(value-high)/(high-low), so high lands on the top
		// edge and low on the bottom edge. For example, with high 10, low 0, height 100 and top 0,
		// a value of 5 gives y = 50.
		int bottomY = bounds.top;
		int maxHeight = bounds.height();

		int section = params.barWidth / 2 - 1;
		int barWidth = params.barWidth;
		Paint priceBarPaint = new Paint();
		priceBarPaint.setAntiAlias(true);
		priceBarPaint.setStrokeWidth(1.5f);
		for (int i = params.startIndex; i < params.endIndex; i++)
		{
			int index = i;
			// offsets are measured from the top edge, relative to the highest value
			double barHeightHigh = maxHeight * (PriceFormatter.scaleValue(params.points[index].high, params.precision) - high) / (high - low);
			double barHeightLow = maxHeight * (PriceFormatter.scaleValue(params.points[index].low, params.precision) - high) / (high - low);
			if (params.points[index].open <= params.points[index].close)
			{
				priceBarPaint.setColor(riseColor);
			} else
			{
				priceBarPaint.setColor(dropColor);
			}
			// Draws a vertical stroke from the bar's high to its low, in riseColor when open <=
			// close.
			canvas.drawLine(startX + (index - params.startIndex) * barWidth, (int) (bottomY - barHeightHigh),
					startX + (index - params.startIndex) * barWidth, (int) (bottomY - barHeightLow), priceBarPaint);

			// Draws a short horizontal tick at the high, reaching half a bar width to the right.
			canvas.drawLine(startX + (index - params.startIndex) * barWidth, (int) (bottomY - maxHeight * (PriceFormatter.scaleValue(params.points[index].high, params.precision) - high) / (high - low)),
					(int) (barWidth / 2 + (double) (startX + (index - params.startIndex) * barWidth)), (int) (bottomY - maxHeight * (PriceFormatter.scaleValue(params.points[index].high, params.precision) - high) / (high - low)),
					priceBarPaint);

			// Each line segment joins this bar to the next one, so the last visible bar starts no
			// segment.
			if (index + 1 >= params.endIndex)
				continue;
			// The segment is skipped only when its start value is zero; the end value is not
			// checked.
			if (dkValues[0][index] != 0)
			{
				priceBarPaint.setColor(kLineColor);
				canvas.drawLine(startX + section + (index - params.startIndex) * barWidth, (int) (bottomY - maxHeight * (dkValues[0][index] - high) / (high - low)),
						startX + section + (index - params.startIndex) * barWidth + barWidth,
						(int) (bottomY - maxHeight * (dkValues[0][index + 1] - high) / (high - low)),
						priceBarPaint);
			} 
			if (dkValues[1][index] != 0)
			{
				priceBarPaint.setColor(dLineColor);
				canvas.drawLine(startX + section + (index - params.startIndex) * barWidth,
						(int) (bottomY - maxHeight * (dkValues[1][index] - high) / (high - low)), startX + section + (index - params.startIndex) * barWidth + barWidth,
						(int) (bottomY - (maxHeight * (dkValues[1][index + 1] - high) / (high - low))), priceBarPaint);
			}
		}
		canvas.restore();
		// The labels are drawn after restore, so the clip no longer applies to them.
		drawValueLabels(canvas, bounds, PriceFormatter.formatPrice(high, params.scale, StockMarketUtil.isForexOrRate(params.title)),
				PriceFormatter.formatPrice((high + low) / 2, params.scale, StockMarketUtil.isForexOrRate(params.title)), PriceFormatter.formatPrice(low, params.scale, StockMarketUtil.isForexOrRate(params.title)));

	}

	/**
	 * Returns {max, min} of koc over [k, i). It returns null when i < 0 and {0, 0} when the range
	 * is empty, and it overwrites the high and low arguments before use. For example, koc {0, 5,
	 * 3} with k 0 and i 3: low starts at 0, becomes 5 at t=1, then 3, giving {5, 3}.
	 */
	public static double[] minMax(double[] koc, int i, double high, double low, int k)
	{
		if (i < 0)
			return null;
		double[] minMax = new double[2];
		if (k >= i)
			return minMax;
		high = koc[k];
		low = high;
		for (int t = k + 1; t < i; t++)
		{
			// a zero minimum is replaced by the first non-zero value
			if (low == 0 && koc[t] != 0)
				low = koc[t];
			low = Math.min(low, koc[t]);
			high = Math.max(high, koc[t]);
		}
		minMax[0] = high;
		minMax[1] = low;
		return minMax;
	}

	@Override
	public LegendItem[] getLegendItems(int index)
	{
		// Builds three entries, the two line colors plus a textColor entry, all with empty labels.
		LegendItem[] items = new LegendItem[3];
		items[2] = new LegendItem();
		items[2].color = textColor;
		items[2].label = "";

		String pattern = "#0.00";
		DecimalFormat decimalFormat = new DecimalFormat(pattern);

		items[0] = new LegendItem();
		items[0].color = kLineColor;
		items[0].label = "";

		items[1] = new LegendItem();
		items[1].color = dLineColor;
		items[1].label = "";

		return items;
	}

	/**
	 * Requires dkValues to be allocated with at least longValues.length columns. It also requires
	 * code to have at least two characters, since substring(2) drops the first two.
	 */
	public void computeDk(long[][] longValues, String code, int setCode, int period, int precision, int count)
	{
		String shortCode = code.substring(2);
		int unit = StockMarketUtil.getMarketTypeOf(code);
		boolean isIndex = DKIndex.isSpecialTreatment(code);
		boolean isVolume = DKIndex.isSupportedCode(code, setCode);
		int fixScale = DKIndex.getScaleFactor(unit, precision);

		int[][] newLongValues = DKIndex.sliceRecentBars(longValues, count);
		// Receives the DKIndex output; only the first two of its three columns are read below.
		int[][] tempArr = new int[newLongValues.length][3];
		DKIndex.computeDKDataNew2(tempArr.length, newLongValues, tempArr, shortCode, unit, period, isIndex, isVolume, fixScale);
		int shift = 0;
		// When longValues holds at least DKIndex.maxBars rows, shift lines up tempArr row 0 with
		// bar count - maxBars, clamped at 0. For example, if count exceeds maxBars by 30, shift is
		// 30 and bar 30 reads tempArr[0].
		if (longValues.length >= DKIndex.maxBars)
			shift = Math.max(0, count - DKIndex.maxBars);

		for (int i = 0; i < longValues.length; i++)
		{
			// Bars before shift, or at or after count, get 0, the no-value marker that draw skips.
			if (i < shift || i >= count)
			{
				dkValues[0][i] = 0;
				dkValues[1][i] = 0;
			} else
			{
				// The integer results are divided by DKIndex.baseScale to give doubles.
				dkValues[0][i] = (double) (tempArr[i - shift][0]) / DKIndex.baseScale;
				dkValues[1][i] = (double) (tempArr[i - shift][1]) / DKIndex.baseScale;
			}
		}
	}
}
