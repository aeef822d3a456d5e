/*
 * Computes MACD over all points on each draw and renders the visible range as a histogram around a
 * dotted zero axis, with DIF and DEA lines drawn on top. draw allocates difDea and macdValues, and
 * computeMacd fills them through the two EMA helpers. One shared scale, maxHeight/(|h|+|l|), maps
 * all three series. getLegendItems reads those same arrays, so it needs a prior draw and an index
 * inside them.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.PriceFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * MACD指标
 * 用快的EMA减去慢的EMA，得到DIF，再用EMA(DIF,n)，得到DEA，MACD红绿柱=（DIF-DEA）*2 
 */
public class MacdRenderer extends BaseIndicator {

	double[] macdValues;
	/**
	 * Once computeMacd finishes, row 0 holds DIF and row 1 holds DEA. Before that, row 1 briefly
	 * holds the slow EMA.
	 */
	double[][] difDea;
	private int[] defaultPeriods = { 12, 26, 9 };

	public MacdRenderer(Rect bounds)
	{
		this.bounds = bounds;
	}

	@Override
	public void draw(Canvas canvas, DrawParams params)
	{
		canvas.save();
		canvas.clipRect(bounds);
		difDea = new double[2][params.points.length];
		macdValues = new double[params.points.length];
		// Custom periods are used only when exactly three are given, in fast, slow, signal order.
		int[] periods = params.periods != null && params.periods.length == 3 ? params.periods : defaultPeriods;

		computeMacd(params.points, params.points.length, params.precision, periods);

		// DIF，DEA，MACD最大最小值
		double[] mix1 = PriceFormatter.calcMaxMin(difDea[0], params.endIndex, 0, 0, Math.max(params.startIndex, 0));
		double h1 = mix1[0];
		double l1 = mix1[1];
		double[] mix2 = PriceFormatter.calcMaxMin(difDea[1], params.endIndex, 0, 0, Math.max(params.startIndex, 0));
		double h2 = mix2[0];
		double l2 = mix2[1];
		double[] mix3 = PriceFormatter.calcMaxMin(macdValues, params.endIndex, 0, 0, Math.max(params.startIndex, 0));
		double h3 = mix3[0];
		double l3 = mix3[1];
		// 求最大最小值
		double h = h1 > h2 ? h1 : h2;
		h = h > h3 ? h : h3;// DIF，DEA，MACD的最大值

		double l = l1 < l2 ? l1 : l2;
		l = l < l3 ? l : l3;// DIF，DEA，MACD的最小值

		// Avoids a zero divisor when every visible value is equal.
		if (h == l)
		{
			h = 1;
			l = 0;
		}

		int left = bounds.left + 1;
		int bottomY = bounds.top;
		// Because left is shifted by one pixel, right ends one pixel past the panel's right edge.
		int right = left + bounds.width();
		int maxHeight = bounds.height();

		int section = params.barWidth / 2 - 1;
		int barWidth = params.barWidth;

		// 正负的0轴位置的划分
		double realheight = maxHeight * h / (Math.abs(h) + Math.abs(l));
		double zeroLine = bottomY + realheight;

		Paint priceBarPaint = new Paint();
		priceBarPaint.setAntiAlias(true);
		priceBarPaint.setStrokeWidth(1.5f);
		priceBarPaint.setColor(riseColor);
		// 0轴虚线
		for (int i = left; i < right; i += 2)
			// 画0轴
			canvas.drawPoint(i, (float) zeroLine, priceBarPaint);

		for (int i = params.startIndex; i < params.endIndex; i++)
		{
			int index = i;
			double barHeight = macdValues[index];
			double y = 0;
			if (macdValues[index] > 0)
			{// 正数，增长
				y = zeroLine - barHeight * (maxHeight / (Math.abs(h) + Math.abs(l)));
				priceBarPaint.setColor(riseColor);
			} else if (new BigDecimal(macdValues[index]).compareTo(new BigDecimal(0)) == 0)
			{// 为零，用另外的颜色
				y = zeroLine - barHeight * (maxHeight / (Math.abs(h) + Math.abs(l)));
				priceBarPaint.setColor(flatColor);
			} else
			{
				// 为负数，跌；正数因为是从下往上画的所以减，负数是从上往下画的，所以加上现在的柱高度
				y = zeroLine + Math.abs(barHeight) * (maxHeight / (Math.abs(h) + Math.abs(l)));
				priceBarPaint.setColor(dropColor);
			}

			// Each bar runs from the axis to y, with a scale of maxHeight/(|h|+|l|) pixels per
			// unit. For example, at 30 px per unit, 0.5 rises 15 px above the axis.
			canvas.drawLine(left + (index - params.startIndex) * barWidth + section, (int) zeroLine, left + (index - params.startIndex) * barWidth + section, (int) y, priceBarPaint);
			// 画DIF,DEA线
			if (index + 1 >= params.endIndex)
				continue;
			priceBarPaint.setColor(flatColor);
			// Uses the same mapping as zeroLine, y = top - maxHeight*(v-h)/(|h|+|l|). Each segment
			// needs index+1, which is why the last bar is skipped above.
			canvas.drawLine(left + (index - params.startIndex) * barWidth + section, (int) (bottomY - maxHeight * (difDea[0][index] - h) / (Math.abs(h) + Math.abs(l))), left + (index - params.startIndex)
					* barWidth + section + barWidth, (int) (bottomY - maxHeight * (difDea[0][index + 1] - h) / (Math.abs(h) + Math.abs(l))), priceBarPaint);
			priceBarPaint.setColor(ma2Color);
			canvas.drawLine(left + (index - params.startIndex) * barWidth + section, (int) (bottomY - maxHeight * (difDea[1][index] - h) / (Math.abs(h) + Math.abs(l))), left + (index - params.startIndex)
					* barWidth + section + barWidth, (int) (bottomY - maxHeight * (difDea[1][index + 1] - h) / (Math.abs(h) + Math.abs(l))), priceBarPaint);
		}
		canvas.restore();
		// 值标签
		DecimalFormat df = new DecimalFormat("#0.00");
		drawValueLabels(canvas, bounds, df.format(h), df.format((h + l) / 2), df.format(l));

	}

	@Override
	public LegendItem[] getLegendItems(int index)
	{
		// The labels read the arrays at index, so draw must have run first. The fourth, textColor
		// entry has an empty label.
		LegendItem[] items = new LegendItem[4];
		items[3] = new LegendItem();
		items[3].color = textColor;
		items[3].label = "";

		DecimalFormat decimalFormat = new DecimalFormat("#0.00");

		items[0] = new LegendItem();
		items[0].color = flatColor;
		items[0].label = "DIF:" + decimalFormat.format(difDea[0][index]);

		items[1] = new LegendItem();
		items[1].color = ma2Color;
		items[1].label = "DEA:" + decimalFormat.format(difDea[1][index]);

		items[2] = new LegendItem();
		items[2].color = ma3Color;
		items[2].label = "M:" + decimalFormat.format(macdValues[index]);

		return items;
	}

	private void computeMacd(KLine[] points, int i, int precision, int[] periods)
	{
		int scale = 1;
		for (int j = 0; j < precision; j++)
			scale *= 10;

		// The fast EMA goes into row 0 and the slow EMA into row 1, and the subtraction below
		// turns row 0 into DIF. Row 1 must be used for that subtraction before emaSmooth
		// overwrites it.
		emaFromPrices(points, difDea[0], i, periods[0], scale);
		// -- 慢速EMA
		emaFromPrices(points, difDea[1], i, periods[1], scale);

		for (int k = 0; k < i; k++)
			difDea[0][k] -= difDea[1][k];

		// Computes DEA as the signal EMA of DIF, written over the slow EMA in row 1.
		emaSmooth(difDea[0], difDea[1], i, periods[2]);

		// The histogram value is twice DIF minus DEA; for example, DIF 0.3 and DEA 0.1 give 0.4.
		for (int k = 0; k < i; k++)
			macdValues[k] = (difDea[0][k] - difDea[1][k]) * 2;
	}

	/**
	 * Seeds with the first value, then weights each new value by 2/(period+1). A period of 9 gives
	 * out = 0.2*x + 0.8*previous. Nothing is written when dataCount < 1.
	 */
	private void emaSmooth(double[] data, double[] outData, int dataCount, int period)
	{
		if (dataCount < 1)
			return;
		outData[0] = data[0];
		for (int i = 1; i < dataCount; i++)
		{
			// mult*price + (1-mult)*last
			outData[i] = (2.0 * data[i] + (period - 1) * outData[i - 1]) / (period + 1.0);
		}
	}

	/**
	 * Applies the same recurrence to closes, each divided by scale. A precision of 2 gives a scale
	 * of 100, so a close of 1234 enters as 12.34.
	 */
	private void emaFromPrices(KLine[] points, double[] outData, int dataCount, int period, int scale)
	{
		if (dataCount < 1)
			return;

		outData[0] = (double) points[0].close / scale;

		for (int i = 1; i < dataCount; i++)
		{
			// mult*price + (1-mult)*last
			outData[i] = (2.0 * (double) points[i].close / scale + (period - 1) * outData[i - 1]) / (period + 1.0);
		}
	}
}
