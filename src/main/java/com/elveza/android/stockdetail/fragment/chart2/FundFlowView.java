/*
 * Draws a fund-flow panel on a canvas as three stacked horizontal bands, sized from the canvas
 * height: the top fifth, the next two fifths and the remaining two fifths. draw paints them top to
 * bottom via drawTopRow, drawDetailGrid and drawBarChart; each reads the optional FundFlowData set
 * by setData and falls back to placeholders or leaves the bars empty when it is null. The three
 * methods share one text paint and the textHeight field, so each one resets text size, alignment
 * and color before drawing. FundFlowData holds eight raw buy/sell amounts and derives the net
 * figures and the bar scale from them.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FundFlowView extends ChartView.ChartLayer {

    /**
     * Used for all text and also as the fill paint for the bars, so its size, color, alignment and
     * style carry over between methods unless reset.
     */
    private final Paint textPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * Null until setData is called; every draw method checks it and draws placeholders or no bars
     * instead.
     */
    private FundFlowData data;
    /**
     * Full line height (font bottom minus top) of textPaint at whatever size was last measured;
     * several methods overwrite it after changing the text size.
     */
    private float textHeight;

    public FundFlowView() {
        super();
        textPaint.setTextSize(DensityUtil.sp2px(15));
        textPaint.setAntiAlias(true);
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        // On Android a stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
        linePaint.setStrokeWidth(0);
    }

    /**
     * Only stores the reference; nothing in this class requests a redraw, so the new values appear
     * on the next draw call.
     */
    public void setData(FundFlowData data) {
        this.data = data;
    }

    @Override
    public void draw(Canvas canvas) {
        // The bands do not overlap, so the order matters mainly for paint state: each later method
        // relies on resetting the size and alignment that the previous one left behind.
        drawTopRow(canvas);
        drawDetailGrid(canvas);
        drawBarChart(canvas);
    }

    /**
     * Splits the width into sixths and centers three columns at 1/6, 3/6 and 5/6; for w = 1080 the
     * centers are x = 180, 540 and 900.
     */
    private void drawTopRow(Canvas canvas) {
        // 计算高度和宽度
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int colorText = ResourceUtil.getColor(R.color.em_skin_color_16_1);
        int colorZero = ResourceUtil.getColor(R.color.em_skin_color_12);
        int colorGreen = ResourceUtil.getColor(SkinColorPairs.titleColors.getPrimary());
        int colorRed = ResourceUtil.getColor(SkinColorPairs.titleColors.getSecondary());
        // The top band takes one fifth of the height; for h = 1000 it is 200 px, and its divider
        // is drawn at y = 200.
        float fillHeight = h / 5.0f;

        float base = fillHeight / 2f - 5f;

        float unitWidth = w / 6f;
        float baseX1 = unitWidth;
        float baseX2 = unitWidth * 3;
        float baseX3 = unitWidth * 5;
        // On the first draw textHeight still holds the constructor's 15sp height; on later draws
        // it holds the 14sp height left by drawBarChart, so this header baseline can shift
        // slightly between the first and later frames.
        float baseY = base - textHeight / 2f;

        // 画表头
        textPaint.setTextSize(DensityUtil.sp2px(15));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(colorText);
        canvas.drawText(LocaleResources.getString(""), baseX1, baseY, textPaint);
        canvas.drawText(LocaleResources.getString(""), baseX2, baseY, textPaint);
        // The third header label is chosen by the sign of the combined super-large plus large net,
        // with zero taken as the non-negative case.
        if( data != null && data.getBigNet() >= 0) {
            canvas.drawText(LocaleResources.getString(""), baseX3, baseY, textPaint);
        } else {
            canvas.drawText(LocaleResources.getString(""), baseX3, baseY, textPaint);
        }

        textPaint.setTextSize(DensityUtil.sp2px(18));
        // Values use a larger 18sp font, so the height is measured again and the value baseline
        // sits one line height below the band's mid line.
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        baseY = base + textHeight;

        // 画数据
        if (data != null) {
            // Amounts are divided by 10,000 and rounded half up to whole numbers: 123456 becomes
            // "12", 125000 becomes "13", and -125000 becomes "-13" because HALF_UP rounds ties
            // away from zero.
            String in = new BigDecimal(data.getBigBuy()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString();
            String out = new BigDecimal(data.getBigSell()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString();
            String arrow = new BigDecimal(data.getBigNet()).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString();

            textPaint.setColor(colorGreen);
            canvas.drawText(in, baseX1, baseY, textPaint);
            textPaint.setColor(colorRed);
            canvas.drawText(out, baseX2, baseY, textPaint);
            // A positive net uses the primary title color, a negative one the secondary, and
            // exactly zero a neutral color.
            if (data.getBigNet() > 0)
                textPaint.setColor(colorGreen);
            else if (data.getBigNet() < 0)
                textPaint.setColor(colorRed);
            else
                textPaint.setColor(colorZero);
            canvas.drawText(arrow, baseX3, baseY, textPaint);
        } else {
            // Without data, all three value slots show the same placeholder in the neutral color.
            String in = PriceFormatter.PLACEHOLDER;
            String out = PriceFormatter.PLACEHOLDER;
            String arrow = PriceFormatter.PLACEHOLDER;
            textPaint.setColor(colorZero);
            canvas.drawText(in, baseX1, baseY, textPaint);
            canvas.drawText(out, baseX2, baseY, textPaint);
            canvas.drawText(arrow, baseX3, baseY, textPaint);
        }

        // 画分割线
        linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_9_1));
        canvas.drawLine(0, fillHeight, w, fillHeight, linePaint);

    }

    /**
     * Draws a 5-row table in the second band: the first row holds the two column headers, and rows
     * 2 to 5 hold a row label in the left column, the buy amount in the middle column and the sell
     * amount in the right column.
     */
    private void drawDetailGrid(Canvas canvas) {
        int h = canvas.getHeight();
        int w = canvas.getWidth();
        int colorText = ResourceUtil.getColor(R.color.em_skin_color_16_1);
        int colorZero = ResourceUtil.getColor(R.color.em_skin_color_12);
        int colorGreen = ResourceUtil.getColor(SkinColorPairs.titleColors.getPrimary());
        int colorRed = ResourceUtil.getColor(SkinColorPairs.titleColors.getSecondary());
        float fillHeight = h / 5.0f;
        // A 40 px margin keeps the table clear of both dividers; for h = 1000 the table runs from
        // y = 240 to y = 560 and each row is (560 - 240) / 5 = 64 px tall.
        float gap = 40;
        float top = fillHeight + gap;
        float bottom = fillHeight * 3 - gap;
        float unitHeight = (bottom - top) / 5;

        float unitWidth = w / 6f;
        float baseX1 = unitWidth;
        float baseX2 = unitWidth * 3;
        float baseX3 = unitWidth * 5;

        textPaint.setTextSize(DensityUtil.sp2px(15));
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;

        // Row centers lie at half-row steps; with the numbers above they are at y = 272, 336, 400,
        // 464 and 528.
        float baseY1 = top + unitHeight / 2f;
        float baseY2 = top + unitHeight * 3 / 2f;
        float baseY3 = top + unitHeight * 5 / 2f;
        float baseY4 = top + unitHeight * 7 / 2f;
        float baseY5 = top + unitHeight * 9 / 2f;
        // Adding half the line height and subtracting the font bottom turns a row center into the
        // baseline that vertically centers the text on it.
        float baseYY1 = baseY1 + textHeight / 2f - textPaint.getFontMetrics().bottom;
        float baseYY2 = baseY2 + textHeight / 2f - textPaint.getFontMetrics().bottom;
        float baseYY3 = baseY3 + textHeight / 2f - textPaint.getFontMetrics().bottom;
        float baseYY4 = baseY4 + textHeight / 2f - textPaint.getFontMetrics().bottom;
        float baseYY5 = baseY5 + textHeight / 2f - textPaint.getFontMetrics().bottom;

        // 画表头
        textPaint.setColor(colorText);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Column headers go in the first row over the middle and right columns, and the left
        // column of that row stays empty.
        canvas.drawText(LocaleResources.getString(""), baseX2, baseYY1, textPaint);
        canvas.drawText(LocaleResources.getString(""), baseX3, baseYY1, textPaint);

        // Row labels go in rows 2 to 5 of the left column, matching the order of the data rows
        // below.
        canvas.drawText(LocaleResources.getString(""), baseX1, baseYY2, textPaint);
        canvas.drawText(LocaleResources.getString(""), baseX1, baseYY3, textPaint);
        canvas.drawText(LocaleResources.getString(""), baseX1, baseYY4, textPaint);
        canvas.drawText(LocaleResources.getString(""), baseX1, baseYY5, textPaint);

        // 画数据
        textPaint.setTextSize(DensityUtil.sp2px(15));
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        // The baseline variables are reused: they now point at rows 2 to 5, so baseYY1 is the
        // super-large row and baseYY4 the small row.
        baseYY1 = baseY2 + textHeight / 2f - textPaint.getFontMetrics().bottom;
        baseYY2 = baseY3 + textHeight / 2f - textPaint.getFontMetrics().bottom;
        baseYY3 = baseY4 + textHeight / 2f - textPaint.getFontMetrics().bottom;
        baseYY4 = baseY5 + textHeight / 2f - textPaint.getFontMetrics().bottom;

        // Without data, all eight cells get the placeholder in the neutral color so the grid keeps
        // its shape.
        if (data == null) {
            textPaint.setColor(colorZero);

            String super_buy = PriceFormatter.PLACEHOLDER;
            String big_buy = PriceFormatter.PLACEHOLDER;
            String middle_buy = PriceFormatter.PLACEHOLDER;
            String small_buy = PriceFormatter.PLACEHOLDER;
            canvas.drawText(super_buy, baseX2, baseYY1, textPaint);
            canvas.drawText(big_buy, baseX2, baseYY2, textPaint);
            canvas.drawText(middle_buy, baseX2, baseYY3, textPaint);
            canvas.drawText(small_buy, baseX2, baseYY4, textPaint);

            String super_sell = PriceFormatter.PLACEHOLDER;
            String big_sell = PriceFormatter.PLACEHOLDER;
            String middle_sell = PriceFormatter.PLACEHOLDER;
            String small_sell = PriceFormatter.PLACEHOLDER;
            canvas.drawText(super_sell, baseX3, baseYY1, textPaint);
            canvas.drawText(big_sell, baseX3, baseYY2, textPaint);
            canvas.drawText(middle_sell, baseX3, baseYY3, textPaint);
            canvas.drawText(small_sell, baseX3, baseYY4, textPaint);
        } else {
            textPaint.setColor(colorGreen);

            // The same divide-by-10,000 and round-half-up-to-integer conversion as the top row, so
            // 2,345,678 becomes "235".
            float base = 4;
            long scale = 0;
            String super_buy = new BigDecimal(data.getSuperLargeBuy()).movePointLeft((int) base).setScale((int) scale, BigDecimal.ROUND_HALF_UP).toString();
            String big_buy = new BigDecimal(data.getLargeBuy()).movePointLeft((int) base).setScale((int) scale, BigDecimal.ROUND_HALF_UP).toString();
            String middle_buy = new BigDecimal(data.getMediumBuy()).movePointLeft((int) base).setScale((int) scale, BigDecimal.ROUND_HALF_UP).toString();
            String small_buy = new BigDecimal(data.getSmallBuy()).movePointLeft((int) base).setScale((int) scale, BigDecimal.ROUND_HALF_UP).toString();
            canvas.drawText(super_buy, baseX2, baseYY1, textPaint);
            canvas.drawText(big_buy, baseX2, baseYY2, textPaint);
            canvas.drawText(middle_buy, baseX2, baseYY3, textPaint);
            canvas.drawText(small_buy, baseX2, baseYY4, textPaint);

            textPaint.setColor(colorRed);
            String super_sell = new BigDecimal(data.getSuperLargeSell()).movePointLeft((int) base).setScale((int) scale, BigDecimal.ROUND_HALF_UP).toString();
            String big_sell = new BigDecimal(data.getLargeSell()).movePointLeft((int) base).setScale((int) scale, BigDecimal.ROUND_HALF_UP).toString();
            String middle_sell = new BigDecimal(data.getMediumSell()).movePointLeft((int) base).setScale((int) scale, BigDecimal.ROUND_HALF_UP).toString();
            String small_sell = new BigDecimal(data.getSmallSell()).movePointLeft((int) base).setScale((int) scale, BigDecimal.ROUND_HALF_UP).toString();
            canvas.drawText(super_sell, baseX3, baseYY1, textPaint);
            canvas.drawText(big_sell, baseX3, baseYY2, textPaint);
            canvas.drawText(middle_sell, baseX3, baseYY3, textPaint);
            canvas.drawText(small_sell, baseX3, baseYY4, textPaint);
        }

        // 画分割线
        linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_9_1));
        // bottom + gap equals three fifths of the height, the top edge of the bar-chart band.
        canvas.drawLine(0, bottom + gap, w, bottom + gap, linePaint);

    }

    /**
     * Draws four vertical bars, one per order size, around a horizontal baseline; bars rise for a
     * net inflow and drop for a net outflow, with heights scaled so that the largest absolute net
     * fills one unitHeight.
     */
    private void drawBarChart(Canvas canvas) {
        // 计算宽度和高度
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int colorText = ResourceUtil.getColor(R.color.em_skin_color_16_1);
        int colorPos = ResourceUtil.getColor(SkinColorPairs.backgroundColors.getPrimary());
        int colorNeg = ResourceUtil.getColor(SkinColorPairs.backgroundColors.getSecondary());
        int colorPosText = ResourceUtil.getColor(SkinColorPairs.titleColors.getPrimary());
        int colorNegText = ResourceUtil.getColor(SkinColorPairs.titleColors.getSecondary());
        float textGap = 6;
        float rightGap = 30;

        // 留白
        w = (int) (w - rightGap);
        // The band starts 50 px below the grid's divider; for h = 1000 that is y = 650.
        float top = h / 5.0f * 3 + 50;
        float right = (float) (w - 3 * 10);
        // The usable width is cut into eighths and bars sit at the odd eighths; for a 1080 px
        // canvas, w becomes 1050, right is 1020, avgWidth is 127.5 and the centers are at 157.5,
        // 412.5, 667.5 and 922.5.
        float avgWidth = right / 8;

        // 计算各个坐标的位置
        float xSuperBuy = avgWidth * 1 + rightGap;
        float xBigBuy = avgWidth * 3 + rightGap;
        float xMiddleBuy = avgWidth * 5 + rightGap;
        float xSmallBuy = avgWidth * 7 + rightGap;

        // 画文字
        textPaint.setTextSize(DensityUtil.sp2px(14));
        textHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        // After keeping 50 px at the bottom and two text lines for the labels and values, half of
        // the remaining height goes above the baseline and half below; with h = 1000 and a 40 px
        // line, that gives (1000 - 50 - 650 - 80) / 2 = 110 px.
        float unitHeight = (h - 50 - top - 2 * textHeight) / 2;
        float baseY = top + unitHeight;

        float baseX1 = xSuperBuy;
        float baseX2 = xBigBuy;
        float baseX3 = xMiddleBuy;
        float baseX4 = xSmallBuy;
        // Category labels sit below the lower half-band, one and a half lines down, so downward
        // bars do not cover them.
        float baseY1 = top + unitHeight * 2 + 3 * textHeight / 2f - textPaint.getFontMetrics().bottom;
        // Each bar is one third of a quarter of the usable width, 85 px when right is 1020.
        float width = right / 4 * 1 / 3;
        String superBuy = LocaleResources.getString("");
        String bigBuy = LocaleResources.getString("");
        String middleBuy = LocaleResources.getString("");
        String smallBuy = LocaleResources.getString("");

        textPaint.setColor(colorText);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(superBuy, baseX1, baseY1, textPaint);
        canvas.drawText(bigBuy, baseX2, baseY1, textPaint);
        canvas.drawText(middleBuy, baseX3, baseY1, textPaint);
        canvas.drawText(smallBuy, baseX4, baseY1, textPaint);

        // 画分割线
        linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_9_1));
        // The baseline runs from the left offset to the reduced width and is drawn even without
        // data.
        canvas.drawLine(rightGap, baseY, w, baseY, linePaint);

        if (data != null) {
            // 正值的数字画在基线下方，负值的画在上方
            float val2 = baseY + textHeight - 5;
            float val3 = baseY - textPaint.getFontMetrics().bottom - textGap;

            // Bar heights are relative to the largest absolute category net, not to the buy or
            // sell totals.
            long maxLive = data.getMaxAbsNet();
            float superHeight = 0f;
            float bigHeight = 0f;
            float middleHeight = 0f;
            float smallHeight = 0f;
            // If every net is zero, the heights stay 0 instead of computing 0/0, which in float
            // arithmetic would give NaN coordinates.
            if (maxLive != 0) {
                superHeight = Math.abs(data.getSuperLargeNet()) * 1f / maxLive * unitHeight;
                bigHeight = Math.abs(data.getLargeNet()) * 1f / maxLive * unitHeight;
                middleHeight = Math.abs(data.getMediumNet()) * 1f / maxLive * unitHeight;
                smallHeight = Math.abs(data.getSmallNet()) * 1f / maxLive * unitHeight;
            }

            // 画填充
            textPaint.setStyle(Paint.Style.FILL);
            // A zero net counts as inflow: it gets the positive colors, a zero-height rectangle
            // and its text below the baseline.
            boolean isSuperBuy = data.getSuperLargeNet() >= 0;
            boolean isBigBuy = data.getLargeNet() >= 0;
            boolean isMiddleBuy = data.getMediumNet() >= 0;
            boolean isSmallBuy = data.getSmallNet() >= 0;
            if (isSuperBuy) {
                textPaint.setColor(colorPos);
            } else {
                textPaint.setColor(colorNeg);
            }

            // For inflow the rectangle spans from baseY - height up to the baseline; for outflow
            // it spans from the baseline down to baseY + height. With nets 200 and -100, the first
            // bar rises a full unitHeight and the second drops half of it.
            canvas.drawRect(xSuperBuy - width / 2, (isSuperBuy ? baseY - superHeight : baseY), xSuperBuy + width / 2, isSuperBuy ? baseY : baseY + superHeight, textPaint);

            if (isSuperBuy)
                textPaint.setColor(colorPosText);
            else
                textPaint.setColor(colorNegText);
            // Uses the same divide-by-10,000 rounding as the grid, so the bar label matches the
            // net implied by the grid's buy and sell cells for that row.
            String buy_1 = new BigDecimal(data.getSuperLargeNet()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            canvas.drawText(buy_1, xSuperBuy, (isSuperBuy ? val2 : val3), textPaint);

            if (isBigBuy) {
                textPaint.setColor(colorPos);
            } else {
                textPaint.setColor(colorNeg);
            }
            canvas.drawRect(xBigBuy - width / 2, (isBigBuy ? baseY - bigHeight : baseY), xBigBuy + width / 2, (isBigBuy ? baseY : baseY + bigHeight), textPaint);

            if (isBigBuy)
                textPaint.setColor(colorPosText);
            else
                textPaint.setColor(colorNegText);
            String buy_2 = new BigDecimal(data.getLargeNet()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            canvas.drawText(buy_2, xBigBuy, (isBigBuy ? val2 : val3), textPaint);

            if (isMiddleBuy) {
                textPaint.setColor(colorPos);
            } else {
                textPaint.setColor(colorNeg);
            }
            canvas.drawRect(xMiddleBuy - width / 2, (isMiddleBuy ? baseY - middleHeight : baseY), xMiddleBuy + width / 2, (isMiddleBuy ? baseY : baseY + middleHeight), textPaint);

            if (isMiddleBuy)
                textPaint.setColor(colorPosText);
            else
                textPaint.setColor(colorNegText);
            String buy_3 = new BigDecimal(data.getMediumNet()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            canvas.drawText(buy_3, xMiddleBuy, (isMiddleBuy ? val2 : val3), textPaint);

            if (isSmallBuy) {
                textPaint.setColor(colorPos);
            } else {
                textPaint.setColor(colorNeg);
            }
            canvas.drawRect(xSmallBuy - width / 2, (isSmallBuy ? baseY - smallHeight : baseY), xSmallBuy + width / 2, (isSmallBuy ? baseY : baseY + smallHeight), textPaint);

            if (isSmallBuy)
                textPaint.setColor(colorPosText);
            else
                textPaint.setColor(colorNegText);
            String buy_4 = new BigDecimal(data.getSmallNet()).movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
            canvas.drawText(buy_4, xSmallBuy, (isSmallBuy ? val2 : val3), textPaint);
        }
    }

    /**
     * Holds the eight raw amounts as plain fields defaulting to 0; every net and total is computed
     * on each call, so nothing derived goes stale after a setter runs.
     */
    public static class FundFlowData {
        private long superLargeBuy;  // 超大单买入
        private long superLargeSell; // 超大单卖出
        private long largeBuy;       // 大单买入
        private long largeSell;      // 大单卖出
        private long mediumBuy;      // 中单买入
        private long mediumSell;     // 中单卖出
        private long smallBuy;       // 小单买入
        private long smallSell;      // 小单卖出


        public long getSuperLargeBuy() {
            return superLargeBuy;
        }

        public void setSuperLargeBuy(long superLargeBuy) {
            this.superLargeBuy = superLargeBuy;
        }

        public long getSuperLargeSell() {
            return superLargeSell;
        }

        public void setSuperLargeSell(long superLargeSell) {
            this.superLargeSell = superLargeSell;
        }

        public long getLargeBuy() {
            return largeBuy;
        }

        public void setLargeBuy(long largeBuy) {
            this.largeBuy = largeBuy;
        }

        public long getLargeSell() {
            return largeSell;
        }

        public void setLargeSell(long largeSell) {
            this.largeSell = largeSell;
        }

        public long getMediumBuy() {
            return mediumBuy;
        }

        public void setMediumBuy(long mediumBuy) {
            this.mediumBuy = mediumBuy;
        }

        public long getMediumSell() {
            return mediumSell;
        }

        public void setMediumSell(long mediumSell) {
            this.mediumSell = mediumSell;
        }

        public long getSmallBuy() {
            return smallBuy;
        }

        public void setSmallBuy(long smallBuy) {
            this.smallBuy = smallBuy;
        }

        public long getSmallSell() {
            return smallSell;
        }

        public void setSmallSell(long smallSell) {
            this.smallSell = smallSell;
        }

        /**
         * Combines the super-large and large buys; the top row shows this sum, and getBigNet
         * subtracts the matching sell sum.
         */
        public long getBigBuy() {
            return getSuperLargeBuy() + getLargeBuy();
        }

        public long getBigSell() {
            return getSuperLargeSell() + getLargeSell();
        }

        public long getBigNet() {
            return getBigBuy() - getBigSell();
        }

        /**
         * A positive result means more was bought than sold in this size class; drawBarChart uses
         * the sign for direction and color.
         */
        public long getSuperLargeNet() {
            return getSuperLargeBuy() - getSuperLargeSell();
        }

        public long getLargeNet() {
            return getLargeBuy() - getLargeSell();
        }

        public long getMediumNet() {
            return getMediumBuy() - getMediumSell();
        }

        public long getSmallNet() {
            return getSmallBuy() - getSmallSell();
        }

        /**
         * Returns the largest absolute value among the four category nets, or 0 when all are zero;
         * for nets 300, -500, 20 and 0 it returns 500, which drawBarChart uses as the height of a
         * full bar.
         */
        public long getMaxAbsNet() {
            long max = 0;
            if (0 < Math.abs(getSuperLargeNet())) {
                max = Math.abs(getSuperLargeNet());
            }
            if (max < Math.abs(getLargeNet())) {
                max = Math.abs(getLargeNet());
            }
            if (max < Math.abs(getMediumNet())) {
                max = Math.abs(getMediumNet());
            }
            if (max < Math.abs(getSmallNet())) {
                max = Math.abs(getSmallNet());
            }
            return max;
        }
    }
}
