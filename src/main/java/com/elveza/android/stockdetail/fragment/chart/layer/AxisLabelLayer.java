/*
 * Draws the intraday chart's axis text: the session start and end times in the bottom strip, and
 * up to five price rows in the plot area, each with a price on the left and a percent change from
 * the close on the right. Rows above the close use the rise color, rows below it use the fall
 * color, and the middle row shows the close itself. setDayData and setStock must be called before
 * the first draw, since draw reads both without null checks. labelCount picks the rows: 1 draws
 * the middle row, 2 the top and bottom rows, 3 those three, and 5 all five; any other value draws
 * no price rows.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;

/**
 * 轴上的文字
 */
public class AxisLabelLayer extends ChartView.ChartLayer {

    private Paint textPaint;
    private Paint.FontMetrics fontMetrics;
    /**
     * Height of a text line from its top metric to its bottom metric, used below to place
     * baselines so text sits flush against or centred on a row.
     */
    private float textHeight;

    private SectionChartLayer chartRegions;
    private OneDayData dayData;
    private Stock stock;
    private int labelCount = 5;
    // 是否加上时间标签层
    private boolean showTimeLabels = true;

    public AxisLabelLayer(SectionChartLayer chartRegions) {
        this.chartRegions = chartRegions;
        textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.sp2px(9.0F));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.bottom - fontMetrics.top;
    }

    @Override
    public void draw(Canvas canvas) {
        drawAxisLabels(canvas);
    }

    private void drawAxisLabels(Canvas canvas) {
        /* 画时间文字 */
        if (dayData.startTime != null && dayData.endTime != null && showTimeLabels) {
            Rect rect = chartRegions.getBottomRect();
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_62_1));
            // The end time is shifted left by its own width so its right edge meets the right edge
            // of the bottom strip.
            float endTimeWidth = textPaint.measureText(dayData.showEndBidding ? dayData.endTimeBid : dayData.endTime);
            String showBid = dayData.showBidding ? dayData.startTimeBid : dayData.startTime;
            String showBidEnd = dayData.showEndBidding ? dayData.endTimeBid : dayData.endTime;
            drawCenteredText(showBid, rect.left, rect.top + (rect.height() / 2.0F), canvas);
            drawCenteredText(showBidEnd, rect.right - endTimeWidth, rect.top + (rect.height() / 2.0F), canvas);
        }

        // When the close is 0 these placeholders stay in place and the percents fall back to fixed
        // strings, while lowerMid and minData of 0 make the fall rows return early below.
        String maxValue = PriceFormatter.PLACEHOLDER, bValue = PriceFormatter.PLACEHOLDER, aStr = PriceFormatter.PLACEHOLDER,
                minValue = PriceFormatter.PLACEHOLDER, minStr = "-0.50%", bottomValue = PriceFormatter.PLACEHOLDER;
        float lowerMid;
        String percent;
        String bStr;
        String minPercent;
        long minData;

        if (dayData.closePrice == 0) {
            minPercent = "-1.00%";
            lowerMid = 0;
            percent = "1.00%";
            bStr = "0.50%";
            minData = 0;
        } else {
            long maxData;
            // Without points or a recorded high, the range is set to one percent either side of
            // the close; for example, close 1000 gives 1010 and 990.
            if (dayData.mData.length != 0 && dayData.maxPrice != 0) {
                maxData = dayData.maxPrice;
                minData = dayData.minPrice;
            } else {
                maxData = Math.round(dayData.closePrice * 1.01D);
                minData = Math.round(dayData.closePrice * 0.99D);
            }

            maxValue = PriceFormatter.formatPrice(maxData, dayData.decLen, dayData.showDecLen, stock.isWaiHui());
            percent = PriceFormatter.formatRate(maxData, dayData.closePrice);

            // The upper mid row sits halfway between the close and the high; for example, high
            // 1100 and close 1000 give halfRange 50, upperMid 1050 and lowerMid 950. The upper
            // price is rounded up and the lower one down.
            float halfRange = (maxData - dayData.closePrice) * 1F / 2;
            double upperMid = maxData - halfRange;
            bValue = PriceFormatter.formatPrice((long) (int) Math.ceil(upperMid), dayData.decLen, dayData.showDecLen, stock.isWaiHui());
            bStr = PriceFormatter.formatRate(upperMid, dayData.closePrice);

            aStr = PriceFormatter.formatPrice(dayData.closePrice, dayData.decLen, dayData.showDecLen, stock.isWaiHui());

            lowerMid = dayData.closePrice - halfRange;
            minValue = PriceFormatter.formatPrice((long) (int) Math.floor(lowerMid), dayData.decLen, dayData.showDecLen, stock.isWaiHui());
            bottomValue = PriceFormatter.formatPrice(minData, dayData.decLen, dayData.showDecLen, stock.isWaiHui());
            // The lower rows mirror the upper ones around the close: their percents reuse the
            // upside strings and get a minus sign when drawn, while the bottom price still shows
            // minData.
            minPercent = percent;

            minStr = bStr;
        }

        if (labelCount == 0) {
            return;
        }
        Rect rect = chartRegions.getPlotRect();

        //A部分开始
        textPaint.setColor(ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getRiseColor()));
        if (labelCount == 2 || labelCount == 3 || labelCount == 5) {
            float columnWith = textPaint.measureText(percent);
            // A baseline at top plus textHeight minus the bottom metric puts the text's top edge
            // on the plot's top edge.
            canvas.drawText(maxValue, rect.left, rect.top + textHeight - fontMetrics.bottom, textPaint);
            canvas.drawText(percent, rect.right - columnWith, rect.top + textHeight - fontMetrics.bottom, textPaint);
        }

        if (labelCount == 5) {
            // With five rows the spacing is a quarter of the plot height, so rows fall at 0, A,
            // 2A, 3A and 4A; for example, height 400 gives A 100. Adding half of textHeight
            // centres the text on its row.
            float A = rect.height() * 1F / (labelCount - 1);
            float columnWith = textPaint.measureText(bStr);
            canvas.drawText(bValue, rect.left, rect.top + A + textHeight / 2 - fontMetrics.bottom, textPaint);
            canvas.drawText(bStr, rect.right - columnWith, rect.top + A + textHeight / 2 - fontMetrics.bottom, textPaint);
        }

        //A部分
        if (labelCount == 1 || labelCount == 3 || labelCount == 5) {
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            canvas.drawText(aStr, rect.left, rect.top + rect.height() / 2 + textHeight / 2 - fontMetrics.bottom, textPaint);
        }

        //B部分
        if (lowerMid <= 0) {
            return;
        }
        textPaint.setColor(ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getFallColor()));
        if (labelCount == 5) {
            String value = "-" + minStr;
            float A = rect.height() * 1F / (labelCount - 1);
            float columnWith = textPaint.measureText(value);
            canvas.drawText(minValue, rect.left, rect.top + A * 3 + textHeight / 2 - fontMetrics.bottom, textPaint);
            canvas.drawText(value, rect.right - columnWith, rect.top + A * 3 + textHeight / 2 - fontMetrics.bottom, textPaint);
        }

        //B部分
        if (minData <= 0) {
            return;
        }
        if (labelCount == 2 || labelCount == 3 || labelCount == 5) {
            String value = "-" + minPercent;
            float columnWith = textPaint.measureText(value);
            // A baseline at the bottom minus the bottom metric puts the text's lower edge on the
            // plot's bottom edge.
            canvas.drawText(bottomValue, rect.left, rect.bottom - fontMetrics.bottom, textPaint);
            canvas.drawText(value, rect.right - columnWith, rect.bottom - fontMetrics.bottom, textPaint);
        }
    }

    private void drawCenteredText(String text, float x, float y, Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting by half the line height minus the bottom metric centres the text box vertically
        // on y; x stays the left edge because the paint aligns left.
        float baseline = y + (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(text, x, baseline, textPaint);
    }

    public void setDayData(OneDayData dayData) {
        this.dayData = dayData;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setShowTimeLabels(boolean showTimeLabels) {
        this.showTimeLabels = showTimeLabels;
    }
}
