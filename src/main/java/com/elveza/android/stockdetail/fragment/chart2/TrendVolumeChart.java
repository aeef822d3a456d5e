/*
 * Draws a time series in which each array entry takes one of 90 equal horizontal steps. The upper
 * plot holds two lines with five-row axis labels; chart types 1 and 2 add a lower band of signed
 * bars for the net-volume field, with the selected or latest value printed between the two areas.
 * Callers set quotes, stock and decimals, and each draw recomputes layout sizes and value ranges
 * before painting. The touch helpers getIndexAt, clampY, getVolumeAt, getPriceAt and
 * getSelectedLabel read those cached sizes and ranges, so they give meaningful results only after
 * a draw. One shared Paint serves every drawing step.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.BrokerSummary;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

public class TrendVolumeChart extends ChartView.ChartLayer {

    public static final int leftPadding = DensityUtil.dpToPx(0);
    public static final int rightPadding = DensityUtil.dpToPx(0);
    //横轴下文字占位
    private static final int bottomPadding = DensityUtil.dpToPx(25);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on each draw to describe the bar band instead of allocating a new Rect per frame.
     */
    private Rect bounds = new Rect();
    private int viewWidth;
    private int viewHeight;
    private int priceAreaHeight;
    private int plotWidth;
    private int volumeAreaTop;
    private int volumeAreaHeight;

    private BrokerSummary quotes[];
    /**
     * Value ranges recomputed by computeRange on every draw; the pairs map the sell-amount,
     * sell-volume, net-volume and net-amount fields onto screen height.
     */
    private long maxPrice = 0;
    private long minPrice = 0;
    private long maxVolume = 0;
    private long minVolume = 0;
    private long maxFlow = 0;
    private long minFlow = 0;
    private long maxRatio = 0;
    private long minRatio = 0;

    private int priceDecimals = 2;
    private int volumeDecimals = 2;


    /**
     * -1 means no selection, and draw then shows the last entry's value. Set by setSelectedIndex
     * or getIndexAt.
     */
    private int selectedIndex = -1;
    private boolean showVolumeArea = true;
    /**
     * Types 1 and 2 add the bar band, and type 2 also uses a flat bar color and a zero lower bound
     * for the bars. Type 4 plots the net-amount field in place of sell volume in the main line and
     * left labels.
     */
    private int chartType = 1;
    private int backgroundColor;
    private int frameColor;
    private int textColor;
    private int lineColor;
    private int flatBarColor;
    private int avgLineColor;
    private int flatTextColor;
    private int downTextColor;
    private int upTextColor;
    private int downBarColor;
    private int upBarColor;

    private Stock stock;

    public TrendVolumeChart(int chartType) {
        super();
        this.chartType = chartType;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil.dpToPx(12));
        paint.setStyle(Paint.Style.FILL);

        backgroundColor = ResourceUtil.getColor(R.color.em_skin_color_67);
        frameColor = ResourceUtil.getColor(R.color.stock_minute_frame_color);
        textColor = ResourceUtil.getColor(R.color.em_skin_color_17_1);
        lineColor = ResourceUtil.getColor(R.color.em_skin_color_23);
        flatBarColor = ResourceUtil.getColor(R.color.em_skin_color_34);
        avgLineColor = ResourceUtil.getColor(R.color.em_skin_color_21);
        flatTextColor =  ResourceUtil.getColor(R.color.em_skin_color_15);
        downTextColor = ResourceUtil.getColor(SkinColorPairs.titleColors.getDownColorId());
        upTextColor = ResourceUtil.getColor(SkinColorPairs.titleColors.getUpColorId());
        downBarColor = ResourceUtil.getColor(SkinColorPairs.backgroundColors.getDownColorId());
        upBarColor = ResourceUtil.getColor(SkinColorPairs.backgroundColors.getUpColorId());
    }

    public void setQuotes(BrokerSummary[] quotes) {
        this.quotes = quotes;
    }

    public void setPriceDecimals(int priceDecimals) {
        this.priceDecimals = priceDecimals;
    }

    public void setVolumeDecimals(int volumeDecimals) {
        this.volumeDecimals = volumeDecimals;
    }

    public void setStock(Stock s) {
        this.stock = s;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Scans all entries for the min and max of four fields, seeding from entry 0, which must be
     * non-null, and skipping later null entries. Degenerate ranges are widened so that later
     * divisions have a nonzero span. These checks sit inside the loop, so they run after each
     * entry is merged and not at all for a one-entry array.
     */
    private void computeRange() {
        minPrice = maxPrice = quotes[0].getSellAmount();
        minVolume = maxVolume = quotes[0].getSellVolume();
        minFlow = maxFlow = quotes[0].getNetVolume();
        minRatio = maxRatio = quotes[0].getNetAmount();
        for (int i = 1; i < quotes.length; i++) {
            if (quotes[i] == null) continue;
            minPrice = minPrice < quotes[i].getSellAmount() ? minPrice : quotes[i].getSellAmount();
            maxPrice = maxPrice > quotes[i].getSellAmount() ? maxPrice : quotes[i].getSellAmount();
            // Equal price bounds widen by 10 on each side, e.g. 500 and 500 become 490 and 510.
            if (maxPrice == minPrice) {
                maxPrice += 10;
                minPrice -= 10;
            }

            minVolume = minVolume < quotes[i].getSellVolume() ? minVolume : quotes[i].getSellVolume();
            maxVolume = maxVolume > quotes[i].getSellVolume() ? maxVolume : quotes[i].getSellVolume();
            // The sell-volume span is kept at least 4 by raising the max.
            if (maxVolume - minVolume < 4) {
                maxVolume = minVolume + 4;
            }
            // Chart type 2 puts the lower bar bound at zero, which places the zero line on the
            // band's bottom edge.
            minFlow = (chartType == 2) ? 0 : minFlow < quotes[i].getNetVolume() ? minFlow : quotes[i].getNetVolume();
            maxFlow = maxFlow > quotes[i].getNetVolume() ? maxFlow : quotes[i].getNetVolume();
            if (maxFlow == minFlow) {
                maxFlow = minFlow + 1;
            }
            minRatio = minRatio < quotes[i].getNetAmount() ? minRatio : quotes[i].getNetAmount();
            maxRatio = maxRatio > quotes[i].getNetAmount() ? maxRatio : quotes[i].getNetAmount();
            if (maxRatio == minRatio) {
                // Equal net-amount bounds widen by 10,000,000 on each side.
                maxRatio += 10000000;
                minRatio -= 10000000;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        showVolumeArea = (chartType == 1) || (chartType == 2);
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        // The height above bottomPadding is split into 3.4 parts: the upper plot gets 2.4 when the
        // band is shown and all of it otherwise. Example: height 365 and bottomPadding 25 give
        // priceAreaHeight 340*2.4/3.4 = 240. The band is then 340/3.4-25 = 75 high and runs from
        // 240+25 = 265 to 340, leaving 25 for the time labels.
        priceAreaHeight = (int) ((canvas.getHeight() - bottomPadding) * (showVolumeArea ? (3.4f - 1) : (3.4f - 0)) / 3.4f);
        if (showVolumeArea) {
            volumeAreaHeight = (int) ((canvas.getHeight() - bottomPadding) / 3.4f) - bottomPadding;
            volumeAreaTop = priceAreaHeight + bottomPadding;
        } else {
            volumeAreaHeight = 0;
            volumeAreaTop = priceAreaHeight;
        }
        plotWidth = viewWidth - leftPadding - rightPadding;

        if (bounds == null) {
            bounds = new Rect(leftPadding, volumeAreaTop, leftPadding + plotWidth, volumeAreaTop + volumeAreaHeight);
        } else {
            bounds.left = leftPadding;
            bounds.top = volumeAreaTop;
            bounds.right = leftPadding + plotWidth;
            bounds.bottom = volumeAreaTop + volumeAreaHeight;
        }

        // Background, frame and grid are painted before the empty check, so an empty chart still
        // shows its frame.
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, viewWidth - 1, viewHeight - 1, paint);
        drawFrame(canvas);
        drawGrid(canvas);
        if (quotes == null || quotes.length < 1) return;

        // Ranges must be computed before any step that maps values to pixels.
        computeRange();
        drawPriceLines(canvas);
        drawYLabels(canvas);
        drawXLabels(canvas);
        if (showVolumeArea) {
            drawVolumeBars(canvas, bounds);
            drawLatestValue(canvas);
            // Type 2 shows only the band's top value; the other types show its top and bottom
            // values.
            if (chartType == 2) {
                drawTopLabel(canvas, bounds, formatScaled(maxFlow, 2));
            } else {
                drawBoundLabels(canvas, bounds, formatScaled(maxFlow, 2), formatScaled((maxFlow + minFlow) / 2, 2),
                        formatScaled(minFlow, 2));
            }
        }
    }


    private void drawFrame(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        canvas.drawRect(leftPadding, 0, viewWidth - rightPadding - 1, priceAreaHeight - 1, paint);
        if (showVolumeArea) {
            canvas.drawRect(leftPadding, volumeAreaTop, viewWidth - rightPadding - 1, volumeAreaTop + volumeAreaHeight - 1, paint);
        }
    }

    /**
     * Dotted horizontal lines at a quarter, a half and three quarters of the upper plot, one point
     * every 3 px.
     */
    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        int yi[] = {priceAreaHeight / 4, priceAreaHeight / 2, priceAreaHeight * 3 / 4};
        for (int y : yi) {
            for (int x = leftPadding + 1; x < leftPadding + plotWidth - 1; x += 3) {
                canvas.drawPoint(x, y, paint);
            }
        }
    }

    /**
     * Five rows from the top to the bottom of the upper plot step linearly from max to min. Left
     * labels come from the sell-volume range shown in hundredths, or for type 4 from the
     * net-amount range in units of 100,000,000; right labels come from the price range. Example:
     * maxVolume 1000 and minVolume 200 give row 2 the value 1000-800*2/4 = 600, shown as 6.00.
     */
    private void drawYLabels(Canvas canvas) {
        // 五行
        float yi[] = {-2, priceAreaHeight / 4 - 2, priceAreaHeight / 2 - 2, priceAreaHeight * 3 / 4 - 2, priceAreaHeight - 2};
        int count = yi.length;

        paint.setTextSize(DensityUtil.dpToPx(11));
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics f = paint.getFontMetrics();
        float topHalfLineHeight = (float) Math.ceil(f.descent - f.ascent);
        for (int i = 0; i < count; i++) {
            float y = yi[i];
            long leftContent = (maxVolume * 1 - (maxVolume - minVolume) * 1 * i / 4);
            long rightContent = (maxPrice * 1 - (maxPrice - minPrice) * 1 * i / 4);
            String leftLabel = formatPrice(leftContent);
            String rightLabel = formatValue(rightContent, priceDecimals, volumeDecimals);
            if (chartType == 4) {
                leftLabel = formatYi(maxRatio * 1.0f - (maxRatio - minRatio) * 1.0f * i / 4, 2);
            }

            // The top row is moved down by a line height so it stays inside the plot; the other
            // rows sit just above their grid line.
            if (i == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(leftLabel, leftPadding + 3, y + topHalfLineHeight - 2, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(rightLabel, leftPadding + plotWidth - 3, y + topHalfLineHeight - 2, paint);
            } else {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(leftLabel, leftPadding + 3, y - 2, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(rightLabel, leftPadding + plotWidth - 3, y - 2, paint);
            }
        }
        // Leaves the paint left-aligned and in stroke style.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Draws only the top and bottom strings. The top one is shifted down a line height to sit
     * inside the band, and the bottom one sits just above the band's lower edge.
     */
    private void drawBoundLabels(Canvas canvas, Rect r, String top, String mid, String bm) {
        paint.setTextSize(DensityUtil.dpToPx(11));
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics f = paint.getFontMetrics();
        int topHalfLineHeight = (int) Math.ceil(f.descent - f.ascent);
        int yi[] = {r.top - 2, r.bottom - 2};
        String v[] = {top, bm};
        int count = yi.length;
        for (int i = 0; i < count; i++) {
            int y = yi[i];
            canvas.drawText(v[i], r.left + 3, y - 2 + ((i < count / 2) ? topHalfLineHeight : 0), paint);
        }
    }

    /**
     * Single label inside the band's top-left corner, its baseline one line height below the top.
     */
    private void drawTopLabel(Canvas canvas, Rect r, String top) {
        paint.setTextSize(DensityUtil.dpToPx(11));
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics f = paint.getFontMetrics();
        int topHalfLineHeight = (int) Math.ceil(f.descent - f.ascent);
        int y = r.top - 4;
        canvas.drawText(top, r.left + 3, y + topHalfLineHeight, paint);
    }

    // 绘制主曲线和价格曲线
    private void drawPriceLines(Canvas canvas) {
        // Each entry takes plotWidth/90 px, and its point sits w/2-1 px into its step; e.g.
        // plotWidth 360 gives w=4 and r=1, so entry 10 is at x=41.
        float w = plotWidth / 90f;
        float r = w / 2 - 1;
        float x, minL;
        boolean started = false;
        boolean startedPrice = false;
        Path path = new Path(), pricePath = new Path();
        for (int i = 0; i < quotes.length; i++) {
            x = leftPadding + i * w + r;
            // Type 4 draws the net-amount field in the main line; the other types draw sell
            // volume.
            if (chartType == 4) {
                float minR = toY(quotes[i].getNetAmount() - minRatio, maxRatio - minRatio);
                if (!started) {
                    path.moveTo(x, minR);
                    started = true;
                } else {
                    path.lineTo(x, minR);
                }
            } else {
                minL = toY(quotes[i].getSellVolume() - minVolume, maxVolume - minVolume);
                if (!started) {
                    path.moveTo(x, minL);
                    started = true;
                } else {
                    path.lineTo(x, minL);
                }
            }

            // The second line always plots the sell-amount field on the price range.
            float minP = toY(quotes[i].getSellAmount() - minPrice, maxPrice - minPrice);
            if (!startedPrice) {
                pricePath.moveTo(x, minP);
                startedPrice = true;
            } else {
                pricePath.lineTo(x, minP);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(avgLineColor);
        // The second line is drawn first at 60% opacity so that the main line lies on top. Opacity
        // and stroke width are reset afterwards, with 0 giving a hairline.
        paint.setAlpha((int) (255 * 0.6));
        canvas.drawPath(pricePath, paint);
        paint.setAlpha(255);
        paint.setColor(lineColor);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(0f);
    }

    /**
     * Bars are 4 px wide and run between the value's y and the zero line inside band r. Positive
     * values rise above that line, negative ones hang below it, and zero draws nothing.
     */
    private void drawVolumeBars(Canvas canvas, Rect r) {
        final float w = plotWidth / 90f;
        final float r1 = w / 2 - 1;

        int left = r.left;
        int top = r.top;
        int height = r.height();

        // Zero-line offset inside the band; e.g. height 75 with range -50..150 gives 74 -
        // 50/200*74 = 55.5.
        float volumeZeroY = valueToY(height, 0L, maxFlow, minFlow);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(frameColor);
        canvas.drawLine(r.left, top + volumeZeroY, r.right, top + volumeZeroY, paint);
        for (int i = 0; i < quotes.length; i++) {
            int color = 0;
            float x = left + i * w + r1;
            // Type 2 uses one flat color; the other types color each bar by the sign of its net
            // volume.
            if (chartType == 2) {
                color = flatBarColor;
                paint.setAlpha(204);
                paint.setColor(color);
            } else {
                color = quotes[i].getNetVolume() > 0 ? upBarColor
                        : downBarColor;
                paint.setColor(color);
            }

            float vm = 0;
            if (quotes[i].getNetVolume() > 0) {
                vm = top + valueToY(height, quotes[i].getNetVolume(), maxFlow, minFlow);
                // When the bar's top coincides with the zero line, its bottom is pushed 1 px lower
                // so that a tiny value stays visible.
                canvas.drawRect(x - 2, vm, x + 2, top + volumeZeroY - vm == 0 ? top + volumeZeroY + 1 : top + volumeZeroY, paint);
            } else if (quotes[i].getNetVolume() < 0) {
                vm = top + valueToY(height, quotes[i].getNetVolume(), maxFlow, minFlow);
                // Same 1 px extension for a negative bar whose end coincides with the zero line.
                canvas.drawRect(x - 2, top + volumeZeroY, x + 2, vm - (top + volumeZeroY) == 0 ? vm + 1 : vm, paint);
            }
        }
        paint.setAlpha(255);
    }

    /**
     * Maps v in [0, d] onto the upper plot, with 0 at row priceAreaHeight-1 and d at row 0; e.g.
     * priceAreaHeight 241 and v = d/2 give 120. Callers pass v already offset by the range
     * minimum.
     */
    private float toY(long v, long d) {
        return (priceAreaHeight - 1) - ((float) v / d) * (priceAreaHeight - 1);
    }

    /**
     * Prints a label and a value, vertically centered in the gap between the upper plot and the
     * band. Requires stock to be set, and the label text depends on which StockMarketUtil test the
     * stock's code passes. The value comes from selectedIndex when set and from the last entry
     * otherwise, so a non-negative selectedIndex must be a valid index.
     */
    private void drawLatestValue(Canvas canvas) {
        paint.setTextSize(DensityUtil.dpToPx(12));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
        Paint.FontMetrics f = paint.getFontMetrics();
        float textHeight = (float) Math.ceil(f.descent - f.ascent);
        float topHalfLineHeight = priceAreaHeight + (bottomPadding + textHeight) / 2 - paint.descent() + 1;
        // 绘制标签
        String label = LocaleResources.getString("");
        if (StockMarketUtil.isPrefixW(stock.getStockCodeWithMarket())) {
            if (chartType == 2) {
                label = LocaleResources.getString("");
            }
        } else if (StockMarketUtil.isLegacyCode(stock.getStockCodeWithMarket())) {
            label = LocaleResources.getString("");
        } else {
            label = LocaleResources.getString("");
        }
        canvas.drawText(label, leftPadding, topHalfLineHeight, paint);

        int i = quotes.length - 1;
        if (selectedIndex >= 0) i = selectedIndex;

        // 绘制数值
        if (chartType == 2) {
            paint.setColor(flatTextColor);
        } else {
            // Colored by the sign of the net volume, with the flat color for zero.
            if (quotes[i].getNetVolume() > 0) {
                paint.setColor(upTextColor);
            } else if (quotes[i].getNetVolume() < 0) {
                paint.setColor(downTextColor);
            } else {
                paint.setColor(flatTextColor);
            }
        }
        // The value starts right after the measured width of the label.
        canvas.drawText(formatScaled(quotes[i].getNetVolume(), 2), leftPadding + paint.measureText(label), topHalfLineHeight, paint);
    }

    /**
     * Shows the times of the first and last entries at the left and right edges, with the baseline
     * 25 px above the canvas bottom. An 8-digit type value is shown as it is; any other length
     * goes through PriceFormatter.formatTime with its first four characters dropped.
     */
    private void drawXLabels(Canvas canvas) {
        paint.setTextSize(DensityUtil.dpToPx(11));
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);

        String l = String.valueOf(quotes[0].getType());
        l = l.length() != 8 ? PriceFormatter.formatTime(quotes[0].getType()).substring(4) : l;
        canvas.drawText(l, leftPadding + 5, canvas.getHeight() - 25, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        l = String.valueOf(quotes[quotes.length - 1].getType());
        l = l.length() != 8 ? PriceFormatter.formatTime(quotes[quotes.length - 1].getType()).substring(4) : l;
        canvas.drawText(l, viewWidth - rightPadding - 5,
                canvas.getHeight() - 25, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
    }

    private String formatValue(long n, int decimal, int decimalL) {
        return PriceFormatter.formatPrice(n, decimal, decimalL);
    }

    /**
     * Treats n as hundredths, rounded half-up to two decimals: 12345 gives 123.45.
     */
    private String formatPrice(long n) {
        return BigDecimal.valueOf(n / 100.0f).setScale(2, BigDecimal.ROUND_HALF_UP) + "";
    }

    /**
     * Below 10,000 in magnitude the integer is shown as it is. Larger values are divided by 10,000
     * and rounded half-up, e.g. 123456 with 2 decimals gives 12.35; either form is followed by a
     * localized suffix.
     */
    private String formatScaled(long n, int decimal) {
        if (Math.abs(n) < 10000) return n + LocaleResources.getString("");
        return BigDecimal.valueOf(n / 10000.0f).setScale(decimal, BigDecimal.ROUND_HALF_UP).toString()
                + LocaleResources.getString("");
    }

    /**
     * Maps a touch x to an entry, stores it in selectedIndex and returns the x pixel of that
     * entry's point. Returns -1 when there is no data or x is more than a step left of the plot.
     * Positions past the last entry select the last one: 50 entries with w=4 and x=300 give slot
     * 75, clamped to 49, returning 49*4+1 = 197. With more than 90 entries the index is capped at
     * 89.
     */
    public int getIndexAt(float x) {
        if (quotes == null || quotes.length == 0) {
            return -1;
        }
        float w = plotWidth / 90f;
        float r = w / 2 - 1;

        int len = quotes.length;
        int min = Math.max(0, len - 90);

        // The cast truncates toward zero, so an x less than one step left of the plot still yields
        // 0.
        int i = Math.min((int) ((x - leftPadding) / w), (int) (len * w));
        if (i < 0) {
            return -1;
        }
        selectedIndex = (i >= len - min ? len - min - 1 : i);
        return (selectedIndex > -1 ? ((int) (selectedIndex * w + r) < 0 ? leftPadding
                : (int) (selectedIndex * w + r) + leftPadding) : -1);
    }

    /**
     * Caps y at the upper plot's height; smaller values pass through unchanged.
     */
    public int clampY(float y) {
        return (int) y >= priceAreaHeight ? priceAreaHeight : (int) y;
    }

    /**
     * Inverse of toY on the sell-volume range, floored at minVolume. With priceAreaHeight 241,
     * y=120 and range 200..1000, it gives 600, shown as 6.00.
     */
    public String getVolumeAt(float y) {
        long mVi = maxVolume - (long) ((y / (priceAreaHeight - 1))
                * (maxVolume - minVolume));
        mVi = (mVi < minVolume) ? minVolume : mVi;
        return formatPrice(mVi);
    }

    /**
     * Same inverse mapping on the price range, formatted with the price and volume decimals.
     */
    public String getPriceAt(float y) {
        long mVi = maxPrice - (long) ((y / (priceAreaHeight - 1))
                * (maxPrice - minPrice));
        mVi = (mVi < minPrice) ? minPrice : mVi;
        return formatValue(mVi, priceDecimals, volumeDecimals);
    }

    /**
     * Time of the selected entry in the X-label format, or an empty string when there is no valid
     * selection.
     */
    public String getSelectedLabel() {
        if (quotes != null && selectedIndex <= quotes.length - 1 && selectedIndex >= 0) {
            String l = String.valueOf(quotes[selectedIndex].getType());
            l = l.length() != 8 ? PriceFormatter.formatTime(quotes[selectedIndex].getType()).substring(4) : l;
            return l;
        }
        return "";
    }

    /**
     * Divides by 100,000,000, rounds half-up to the given decimals and adds a localized suffix.
     */
    private String formatYi(double n, int decimal) {
        return BigDecimal.valueOf(n / (100000000.0)).setScale(decimal, BigDecimal.ROUND_HALF_UP)
                + LocaleResources.getString("");
    }

    /**
     * Maps value from [minValue, maxValue] to a y offset in a band of the given height, with
     * maxValue at 0 and minValue at height-1.
     */
    private float valueToY(int height, long value, long maxValue, long minValue) {
        return height - 1 - (float) (value - minValue) / (maxValue - minValue) * (height - 1);
    }
}
