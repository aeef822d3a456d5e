/*
 * Draws the label and current readings of each indicator section laid out by a SectionChartLayer,
 * and turns taps on those labels into index callbacks. For each section, draw takes the indicator
 * key from the day data's quotaArray and draws its label into the layer's label rect.
 * drawQuotaValues then picks a data point, the latest or selectedIndex while selection is shown,
 * formats that key's series and writes them into equal cells to the right of the label. getRegions
 * exposes the label rects as tap regions, and onRegionClick maps a tapped region back to its
 * section index for the listener.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.market.bean.chart.OneDayData;

/**
 * 实时信息条显示层
 */
@SuppressLint("DrawAllocation")
public class InfoBarLayer extends ChartView.ChartLayer {
    /**
     * One paint is shared by every cell. Colour and alignment are set before each text, so any
     * case that changes the alignment must restore it.
     */
    private Paint paint;
    private OneDayData data;
    private boolean showSelection;
    private int selectedIndex;
    /**
     * Supplies the section, label and width geometry. The label rects it returns are widened in
     * place by draw.
     */
    private SectionChartLayer chartLayer;
    /**
     * Optional. Without a listener, taps on labels do nothing.
     */
    private OnIndexListener listener;

    /**
     * Text is 10sp, left aligned and anti-aliased. drawQuotaValues treats left alignment as the
     * default it returns to.
     */
    public InfoBarLayer(SectionChartLayer chartLayer) {
        this.chartLayer = chartLayer;
        this.paint = new Paint();
        this.paint.setTextSize(DensityUtil.sp2px(10));
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn without a layout source, data, or at least one section.
        if (chartLayer == null || data == null || chartLayer.getSectionCount() == 0) {
            return;
        }

        int n = chartLayer.getSectionCount();

        // n 可能为0.
        if (chartLayer.getSectionCount() != chartLayer.getSectionRects().size()) {
            n = Math.min(chartLayer.getSectionCount(), chartLayer.getSectionRects().size());
        }

        for (int i = 0; i < n; i++) {
            // quotaArray must hold an entry for every drawn section.
            String quota = data.quotaArray.get(i);
            // Keys of five or more characters get a label 10dp wider. The width check matches only
            // the labelWidth - 4 width that GridLayer first gives the rect, so the widening
            // happens once.
            if (quota.length() >= 5) {
                Rect labelRect = chartLayer.getLabelRects().get(i);
                int offset = SectionChartLayer.labelWidth - 4;
                if (labelRect.width() == offset) {
                    labelRect.right += DensityUtil.dpToPx(10);
                }
            }
            // The label shows the localized string for the key, then the values are drawn on the
            // same strip.
            ChartFragment.drawLabel(canvas, chartLayer.getLabelRects().get(i), LocaleResources.getString(quota));
            drawQuotaValues(canvas, quota, i);
        }
    }

    private void drawQuotaValues(Canvas canvas, String quota, int position) {
        // Most indicators use three cells. Some cases below rebuild the array with two or four.
        Rect[] cellRects = buildCellRects(3, position);
        // Without selection, the readings come from the last point of mData.
        int quotaPos = data.mData.length - 1;
        int dataBYPos = data.dataBY.length - 1;
        int dataMFPos = data.dataMF.length - 1;

        // An empty mData leaves nothing to show for any indicator.
        if (quotaPos < 0) {
            return;
        }

        // When bidding is shown, chart indices count the pre-open points but dataBY, dataMF,
        // retailLine and fundAngle do not. Those arrays are therefore read at index minus offset,
        // and their limits are their last index shifted by the same amount.
        int offset = data.showBidding ? data.countBeforeOpen : 0;
        int byLimitPos = dataBYPos + offset;
        int mfLimitPos = dataMFPos + offset;

        if (showSelection) {
            // With selection shown, selectedIndex replaces the latest point, and the caller must
            // keep it inside mData.
            quotaPos = selectedIndex;
        }

        String volume, amount;
        switch (quota) {
        case "wnnxrx":

            // A selected point shows column 4 of mData. Otherwise the precomputed total string is
            // shown.
            amount = showSelection ? AmountFormat.formatAmount(data.mData[quotaPos][4]) : data.totalCJE;
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            ChartView.drawTextWithRect(canvas, cellRects[0], amount, paint, 0, 0, 0);
            break;
        case "klidpi":
        case "fuyofj":

            // Column 3 of mData for a selected point, otherwise the precomputed total string.
            volume = showSelection ? AmountFormat.formatDefault(data.mData[quotaPos][3]) : data.totalCJL;
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
            ChartView.drawTextWithRect(canvas, cellRects[0], volume, paint, 0, 0, 0);
            break;
        case "oponqz":
            String dealBuy = AmountFormat.formatDefault(data.mData[quotaPos][8]);
            String dealSell = AmountFormat.formatDefault(data.mData[quotaPos][9]);
            // The third cell holds column 8 minus column 9, formatted with a sign.
            String dealNetBuy = AmountFormat.formatSigned(data.mData[quotaPos][8] - data.mData[quotaPos][9]);
            paint.setColor(ResourceUtil.getColor(SkinColorPairs.titleColors.primary()));
            ChartView.drawTextWithRect(canvas, cellRects[0], LocaleResources.getString("") + dealBuy, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(SkinColorPairs.titleColors.secondary()));
            ChartView.drawTextWithRect(canvas, cellRects[1], LocaleResources.getString("") + dealSell, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            ChartView.drawTextWithRect(canvas, cellRects[2], LocaleResources.getString("") + dealNetBuy, paint, 0, 0, 0);
            break;
        case "auzjwv":
            dealNetBuy = AmountFormat.formatSigned(data.mData[quotaPos][8] - data.mData[quotaPos][9]);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            ChartView.drawTextWithRect(canvas, cellRects[0], LocaleResources.getString("") + dealNetBuy, paint, 0, 0,
                    0);
            break;
        case "MACD":
            // Rows 0, 1 and 2 of dataMACD are separate series, indexed directly by the chart point
            // without the bidding offset. The RSI case below reads dataRSI the same way.
            String macdStr = PriceFormatter.format(data.dataMACD[0][quotaPos], 3);
            String difStr = PriceFormatter.format(data.dataMACD[1][quotaPos], 3);
            String deaStr = PriceFormatter.format(data.dataMACD[2][quotaPos], 3);

            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            ChartView.drawTextWithRect(canvas, cellRects[0], "" + macdStr, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            ChartView.drawTextWithRect(canvas, cellRects[1], "" + difStr, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_29));
            ChartView.drawTextWithRect(canvas, cellRects[2], "" + deaStr, paint, 0, 0, 0);
            break;
        case "RSI":
            String rsi6Str = PriceFormatter.format(data.dataRSI[0][quotaPos], 3);
            String rsi12Str = PriceFormatter.format(data.dataRSI[1][quotaPos], 3);
            String rsi24Str = PriceFormatter.format(data.dataRSI[2][quotaPos], 3);

            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            ChartView.drawTextWithRect(canvas, cellRects[0], "" + rsi6Str, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            ChartView.drawTextWithRect(canvas, cellRects[1], "" + rsi12Str, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_29));
            ChartView.drawTextWithRect(canvas, cellRects[2], "" + rsi24Str, paint, 0, 0, 0);
            break;
        case "acsoja":
            // The cell stays blank when dataLB is absent.
            if (data.dataLB != null) {
                String lbStr = PriceFormatter.format(data.dataLB[quotaPos], 3);
                paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
                ChartView.drawTextWithRect(canvas, cellRects[0], lbStr, paint, 0, 0, 0);
            }
            break;
        case "kvaqev":
            amount = "";
            volume = "";
            // Clamping to byLimitPos keeps a selection past the end of dataBY on its last row. For
            // example, with countBeforeOpen 10 and quotaPos 25, row 15 is read.
            int kvaqevIndex = Math.min(quotaPos, byLimitPos);
            // points before countBeforeOpen belong to the pre-open bidding period and have no value here
            if (kvaqevIndex >= offset) {
                int pos = kvaqevIndex - offset;
                amount = PriceFormatter.format(data.dataBY[pos][5], 3);
                volume = PriceFormatter.format(data.dataBY[pos][6], 3);
            }

            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            ChartView.drawTextWithRect(canvas, cellRects[0], amount, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            ChartView.drawTextWithRect(canvas, cellRects[1], LocaleResources.getString("") + volume, paint, 0, 0,
                    0);
            break;
        case "nzhxvy":
            // Four cells hold columns 1 to 4 of dataBY. All of them stay blank while the point
            // lies in the bidding period.
            cellRects = buildCellRects(4, position);
            String buy;
            String sell;
            amount = "";
            volume = "";
            buy = "";
            sell = "";
            int byIndex = Math.min(quotaPos, byLimitPos);
            if (byIndex >= offset) {
                int pos = byIndex - offset;

                amount = PriceFormatter.format(data.dataBY[pos][1], 3);
                volume = PriceFormatter.format(data.dataBY[pos][2], 3);
                buy = PriceFormatter.format(data.dataBY[pos][3], 3);
                sell = PriceFormatter.format(data.dataBY[pos][4], 3);
            }

            paint.setColor(ResourceUtil.getColor(SkinColorPairs.titleColors.primary()));
            ChartView.drawTextWithRect(canvas, cellRects[0], LocaleResources.getString("") + amount, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            ChartView.drawTextWithRect(canvas, cellRects[1], LocaleResources.getString("") + volume, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_24));
            ChartView.drawTextWithRect(canvas, cellRects[2], LocaleResources.getString("") + buy, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(SkinColorPairs.titleColors.secondary()));
            ChartView.drawTextWithRect(canvas, cellRects[3], LocaleResources.getString("") + sell, paint, 0, 0, 0);
            break;
        case "blhwbd":
            // Two cells hold columns 1 and 2 of dataMF, formatted as large numbers.
            cellRects = buildCellRects(2, position);
            buy = "";
            sell = "";
            int mfLimitIndex = Math.min(quotaPos, mfLimitPos);
            if (mfLimitIndex >= offset) {
                int mfIndex = mfLimitIndex - offset;
                buy = AmountFormat.formatLargeNumber(data.dataMF[mfIndex][1]);
                sell = AmountFormat.formatLargeNumber(data.dataMF[mfIndex][2]);
            }

            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            ChartView.drawTextWithRect(canvas, cellRects[0], LocaleResources.getString("") + buy, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            ChartView.drawTextWithRect(canvas, cellRects[1], LocaleResources.getString("") + sell, paint, 0, 0, 0);
            break;
        case "ekndoh":

            // Returning here skips the value drawing, so the label is left without values.
            if (data.retailLine == null) {
                return;
            }

            // Uses the same clamping and offset as dataBY. A zero reading is left blank.
            int retailIndex = Math.min(quotaPos, data.retailLine.length - 1 + offset);

            volume = "";
            if (retailIndex >= offset) {
                retailIndex = retailIndex - offset;
                if (data.retailLine[retailIndex] != 0) {
                    volume = data.retailLine[retailIndex] + "";
                }
            }
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            ChartView.drawTextWithRect(canvas, cellRects[0], volume, paint, 0, 0, 0);

            break;

        case "tzqodh":// 角度线
            if (data.fundAngle == null) {
                return;
            }
            // Four cells: a right-aligned caption in the first and the value in the second.
            cellRects = buildCellRects(4, position);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            paint.setTextAlign(Paint.Align.RIGHT);

            ChartView.drawTextWithRect(canvas, cellRects[0], LocaleResources.getString(""), paint, 0, 0, 0);

            // Restores the default left alignment for the value and for later sections that share
            // the paint.
            paint.setTextAlign(Paint.Align.LEFT);

            int angleIndex = Math.min(quotaPos, data.fundAngle.length - 1 + offset);

            volume = "";
            if (angleIndex >= offset) {
                angleIndex = angleIndex - offset;
                double angle = data.fundAngle[angleIndex];

                // The colour follows the angle: above 30 it is primary, below -30 secondary,
                // otherwise neutral. For example, 45 shows in the primary colour, and 0 shows no
                // text.
                if (angle > 30) {
                    paint.setColor(ResourceUtil.getColor(SkinColorPairs.titleColors.primary()));
                } else if (angle < -30) {
                    paint.setColor(ResourceUtil.getColor(SkinColorPairs.titleColors.secondary()));
                } else {
                    paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
                }

                if (angle != 0) {
                    volume = angle + "";
                }

            }

            ChartView.drawTextWithRect(canvas, cellRects[1], volume, paint, 0, 0, 0);

            break;

        case "ovhsjh":
        case "rdhsjm":
            if (data.dataHSGT == null || data.dataHSGT.length <= 0) {
                return;
            }
            // Read directly at the chart index with no bidding offset, clamped to the last row of
            // dataHSGT.
            int index = Math.min(quotaPos, Math.max(data.dataHSGT.length - 1, 0));
            String shStr = AmountFormat.formatCompact(data.dataHSGT[index][0]);
            String szStr = AmountFormat.formatCompact(data.dataHSGT[index][1]);
            String zeCStr = AmountFormat.formatCompact(data.dataHSGT[index][2]);

            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_28));
            ChartView.drawTextWithRect(canvas, cellRects[0], LocaleResources.getString("") + shStr, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_29));
            ChartView.drawTextWithRect(canvas, cellRects[1], LocaleResources.getString("") + szStr, paint, 0, 0, 0);
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12));
            ChartView.drawTextWithRect(canvas, cellRects[2], LocaleResources.getString("") + zeCStr, paint, 0, 0, 0);
            break;
        }
    }

    /**
     * Splits the space right of the label into equal cells, inset 3px vertically inside the
     * section's label strip. With layer width 1080 and label right 120, left is 126, and three
     * cells are (1080 - 126 - 10) / 3 = 314px wide, spanning 126-440, 440-754 and 754-1068.
     */
    private Rect[] buildCellRects(int count, int position) {
        Rect[] cellRects = new Rect[count];
        // Index 0 is the section's label strip, so the values sit on the same row as the label.
        Rect sectionRect = chartLayer.getSectionRects().get(position).get(0);

        int left = chartLayer.getLabelRects().get(position).right + 6;
        int cellWidth = (chartLayer.getWidth() - left - 10) / count;

        for (int i = 0; i < count; i++) {
            cellRects[i] = new Rect(cellWidth * i + left, sectionRect.top + 3, cellWidth * (i + 1) + left,
                    sectionRect.bottom - 3);
        }

        return cellRects;
    }

    public void setData(OneDayData data) {
        this.data = data;
    }

    /**
     * When true, drawQuotaValues reads the point at selectedIndex and formats mData values instead
     * of showing the totals.
     */
    public void setBarFillEnabled(boolean fillBar) {
        this.showSelection = fillBar;
    }

    /**
     * The argument is stored as selectedIndex, the data point shown while selection is on.
     */
    public void setSectionCount(int sectionCount) {
        this.selectedIndex = sectionCount;
    }

    @Override
    public LayerRegion[] getRegions() {
        // Returns null, meaning no tap regions, until labels exist.
        if (chartLayer == null || chartLayer.getLabelRects().size() == 0) {
            return null;
        }
        LayerRegion[] hotspots = new LayerRegion[chartLayer.getLabelRects().size()];
        for (int i = 0; i < hotspots.length; i++) {
            // The region text carries the section index so that onRegionClick can recover it.
            hotspots[i] = new LayerRegion("" + i, chartLayer.getLabelRects().get(i));
        }
        return hotspots;
    }

    @Override
    public void onRegionClick(LayerRegion touchedHotspot) {
        // Taps are ignored without a rect or a listener.
        if (touchedHotspot.rect == null || this.listener == null) {
            return;
        }

        // Any parse failure or listener exception is caught and swallowed, so a bad region text
        // just does nothing.
        try {
            int index = Integer.valueOf(touchedHotspot.text.replace("", ""));
            this.listener.onIndexSelected(index);
        } catch (Exception e) {
            return;
        }

    }

    public void setListener(OnIndexListener listener) {
        this.listener = listener;
    }

    public interface OnIndexListener {
        public void onIndexSelected(int index);
    }
}
