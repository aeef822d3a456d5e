/*
 * Draws an information box over a chart for the BrokerSummary at selectedIndex. The owner supplies
 * items, stock, the selected index and the price decimal limits through setters. draw returns
 * early unless the index lies inside items. Otherwise it sizes the box from the row count of the
 * current mode, places it at the right edge for selections in the first half and at the left edge
 * otherwise, and paints a translucent fill and a border. It then hands off to one of four row
 * layouts. Each layout clips to the box, centres a date title, then moves a label rect and a value
 * rect down one rowHeight per row, using the shared paint for values.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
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
import java.text.DecimalFormat;

/**
 * <p>图表层：显示选中项的信息框
 */
public class TrendLayer extends ChartView.ChartLayer {
    /** 左边距 */
    public static final int leftMargin = DensityUtil.dpToPx(0f);
    /** 右边距 */
    public static final int rightMargin = DensityUtil.dpToPx(0f);
    /** 背景色 */
    private int backgroundColor;
    /** 边框色 */
    private int borderColor;
    /** 文字色 */
    private int textColor;
    /** 数值色 */
    private int valueColor;
    /** 涨色 */
    private int upColor;
    /** 跌色 */
    private int downColor;
    /** 行高 */
    private float rowHeight;
    /** 标题行高 */
    private float titleRowHeight;
    /** 文字高度 */
    private float textHeight;
    /**
     * Read only by drawStandard, which dereferences it without a check, so it must be set before a
     * draw in mode 1 or any other mode outside 2–4.
     */
    private Stock stock;
    /** BrokerSummary的数组 */
    private BrokerSummary[] items;
    /** 模式：2-精简、3-明细、4-扩展，其他为标准（默认1） */
    private int mode = 1;
    /** 绘图对象 */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 背景框矩形 */
    private Rect rect = new Rect();
    /** 背景框宽度 */
    private int boxWidth;
    /** 背景框高度 */
    private int boxHeight;
    /** 价格格式化参数 */
    private int minDecimals = 2;
    /** 价格格式化参数 */
    private int maxDecimals = 2;
    /** 选中项索引 */
    private int selectedIndex = -1;

    /**
     * Measures two text heights. The title row is 1.2 times the line height at 14 dp, and body
     * rows are 1.3 times the line height at 12 dp, so a 12 dp line of 40 px gives a rowHeight of
     * 52 px. textHeight keeps the 12 dp value.
     */
    public TrendLayer(int mode) {
        this.mode = mode;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DensityUtil.dpToPx(14f));
        // Font metrics must be read after setTextSize; top is negative, so bottom minus top is the
        // full line height.
        textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        titleRowHeight = textHeight * 1.2f;
        paint.setTextSize(DensityUtil.dpToPx(12f));
        textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        rowHeight = textHeight * 1.3f;

        // Colours are resolved once here and cached, so colour changes made after construction do
        // not reach this instance.
        backgroundColor = ResourceUtil.getColor(R.color.em_skin_color_67);
        borderColor = ResourceUtil.getColor(R.color.em_skin_color_9_1);
        textColor = ResourceUtil.getColor(R.color.em_skin_color_16_1);
        valueColor = ResourceUtil.getColor(R.color.em_skin_color_15);
        // Up and down colours come from the title colour pair and tint signed values in the
        // standard and extended layouts.
        downColor = ResourceUtil.getColor(SkinColorPairs.titleColors.getDownColorRes());
        upColor = ResourceUtil.getColor(SkinColorPairs.titleColors.getUpColorRes());
    }

    /**
     * The array is stored as given; draw checks selectedIndex against its current length on every
     * call.
     */
    public void setItems(BrokerSummary[] items) {
        this.items = items;
    }

    /**
     * The min and max limits (both 2 by default) are passed to PriceFormatter for the sell-amount
     * row in all four layouts.
     */
    public void setMinDecimals(int minDecimals) {
        this.minDecimals = minDecimals;
    }

    public void setMaxDecimals(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * The initial -1, or any index outside items, makes draw paint nothing.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public void draw(Canvas canvas) {
        // A single guard covers null, empty and out-of-range input, and it protects every
        // items[selectedIndex] access in the layout methods.
        if (null == items || items.length < 1 || selectedIndex < 0 || selectedIndex >= items.length) {
            return;
        }

        // Each height matches its layout's row count. Mode 3 has brokers+3 rows, so with 2
        // brokers, a title of 20 and rows of 52 the box is 20+104+156 = 280 px. Mode 4 has three
        // rows, and every other mode has five.
        if (mode == 3) {
            boxHeight = (int) (titleRowHeight + rowHeight * 2 + rowHeight * (items[selectedIndex].getBrokers().length + 1));
        } else if (mode == 4) {
            boxHeight = (int) (titleRowHeight + rowHeight * 3);
        } else {
            boxHeight = (int) (titleRowHeight + rowHeight * 5);
        }

        // Two fifths of the canvas width, for example 432 px on a 1080 px canvas.
        boxWidth = canvas.getWidth() * 2 / 5;

        // 调整信息框
        if (null == rect) {
            rect = new Rect();
        }
        // With 10 items, indices 0 to 5 (below 10/2+1 = 6) use the right side and 6 to 9 use the
        // left. On a 1080 px canvas the right box spans 649 to 1080 and the left box spans 0 to
        // 431; the top is 0 in both cases.
        if (selectedIndex < (items.length / 2 + 1)) {
            rect.set(canvas.getWidth() - rightMargin - boxWidth + 1, 0, canvas.getWidth() - rightMargin, boxHeight - 1);
        } else {
            rect.set(leftMargin, 0, leftMargin + boxWidth - 1, boxHeight - 1);
        }

        drawBackground(canvas);

        // Modes other than 2, 3 and 4 use the standard layout, which agrees with the five-row
        // height chosen above.
        if (mode == 2) {
            drawCompact(canvas);
        } else if (mode == 3) {
            drawWithDetails(canvas);
        } else if (mode == 4) {
            drawExtended(canvas);
        } else {
            drawStandard(canvas);
        }
    }

    /**
     * 绘制信息框背景
     */
    private void drawBackground(Canvas canvas) {
        // setColor also sets alpha from the colour, so the alpha of 0xE6 (about 90% opaque) is
        // applied after it. The border is then drawn opaque with the stroke style.
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // 绘制框内容
        paint.setAlpha(0xE6);
        canvas.drawRect(rect, paint);
        paint.setAlpha(0xFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(rect, paint);
    }

    /**
     * 绘制信息内容
     *
     * @param canvas
     */
    private void drawStandard(Canvas canvas) {
        Rect r;
        // The clip keeps long text inside the box; the restore at the end must stay paired with
        // this save.
        canvas.save();
        canvas.clipRect(rect);

        // Labels use their own paint so that the shared paint can keep right alignment and value
        // colours; a new paint is allocated on each draw.
        Paint tmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tmpPaint.setColor(textColor);// 字颜色
        tmpPaint.setStyle(Paint.Style.FILL);
        tmpPaint.setTextSize(DensityUtil.dpToPx(14f));
        tmpPaint.setTextAlign(Paint.Align.CENTER);

        // Columns are inset 3 dp on each side and split at two fifths of the width. For example,
        // xa 652 and xc 1077 give xb = (1956+2154)/5 = 822, so labels get 170 px and values 255
        // px.
        int xa = rect.left + DensityUtil.dpToPx(3f);
        int xc = rect.right - DensityUtil.dpToPx(3f);
        int ya = rect.top;
        int yb = (int) (ya + titleRowHeight);
        int xb = (xa * 3 + xc * 2) / 5;
        Rect dateRectText = new Rect(xa, ya, xb, yb);
        Rect dateRectValue = new Rect(xb, ya, xc, yb);

        // 绘制日期标题
        r = new Rect(xa, ya, xc, yb);
        // The item's type value is used as the date and split by formatDate into digits 1–4, 5–6
        // and 7–8; for example, 12345678 yields 1234, 56 and 78.
        ChartView.drawTextWithRect(canvas, r, formatDate((long) items[selectedIndex].getType()), tmpPaint, 0, 0, 0f);

        DecimalFormat df = new DecimalFormat("");
        // 设置行文字样式
        tmpPaint.setTextSize(DensityUtil.dpToPx(12f));
        tmpPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);

        // Rows are measured from 0 rather than rect.top; the two agree because draw always sets
        // the top to 0.
        dateRectText.top = (int) titleRowHeight;
        dateRectText.bottom = (int) (dateRectText.top + rowHeight);
        dateRectValue.top = (int) titleRowHeight;
        dateRectValue.bottom = (int) (dateRectValue.top + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(valueColor);
        // Sell volume is shown divided by 100 with two decimals through formatPercent.
        ChartView.drawTextWithRect(canvas, dateRectValue, formatPercent(items[selectedIndex].getSellVolume()), paint, 0, 0, 0f);

        // top and bottom are ints, so each step drops the fraction of rowHeight; a rowHeight of
        // 52.6 moves every row by 52 px.
        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(valueColor);
        ChartView.drawTextWithRect(canvas, dateRectValue, df.format(items[selectedIndex].getBuyVolume()), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        // The third row depends on the stock code. When isPrefixW accepts it, net volume is shown
        // and tinted by sign; otherwise buy amount is shown in the value colour.
        if (StockMarketUtil.isPrefixW(stock.getStockCodeWithMarket())) {
            ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
            paint.setColor(valueColor);
            // A zero value keeps valueColor; only a strictly positive or strictly negative value
            // switches to the up or down colour.
            if (items[selectedIndex].getNetVolume() > 0L) {
                paint.setColor(upColor);
            } else if (items[selectedIndex].getNetVolume() < 0L) {
                paint.setColor(downColor);
            }
            ChartView.drawTextWithRect(canvas, dateRectValue, df.format(items[selectedIndex].getNetVolume()), paint, 0, 0, 0f);
        } else {
            ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
            paint.setColor(valueColor);
            ChartView.drawTextWithRect(canvas, dateRectValue, df.format(items[selectedIndex].getBuyAmount()), paint, 0, 0, 0f);
        }

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        // getLevel's result is passed straight to setColor as a colour int for the last two rows.
        paint.setColor(items[selectedIndex].getLevel());
        ChartView.drawTextWithRect(canvas, dateRectValue, formatNumber(items[selectedIndex].getSellAmount(), minDecimals, maxDecimals), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(items[selectedIndex].getLevel());
        ChartView.drawTextWithRect(canvas, dateRectValue, items[selectedIndex].getName(), paint, 0, 0, 0f);

        // Restores left alignment on the shared paint for any later user.
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.restore();
    }

    /**
     * 绘制信息内容（精简）
     *
     * @param canvas
     */
    private void drawCompact(Canvas canvas) {
        // Uses the same frame as drawStandard but with a fixed order and no stock-dependent row:
        // sell volume as a percent, net volume (not tinted here), buy volume, sell amount and
        // name.
        Rect r;
        canvas.save();
        canvas.clipRect(rect);

        Paint tmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tmpPaint.setColor(textColor);// 字颜色
        tmpPaint.setStyle(Paint.Style.FILL);
        tmpPaint.setTextSize(DensityUtil.dpToPx(14f));
        tmpPaint.setTextAlign(Paint.Align.CENTER);

        int xa = rect.left + DensityUtil.dpToPx(3f);
        int xc = rect.right - DensityUtil.dpToPx(3f);
        int ya = rect.top;
        int yb = (int) (ya + titleRowHeight);
        int xb = (xa * 3 + xc * 2) / 5;
        Rect dateRectText = new Rect(xa, ya, xb, yb);
        Rect dateRectValue = new Rect(xb, ya, xc, yb);

        // 绘制日期标题
        r = new Rect(xa, ya, xc, yb);
        ChartView.drawTextWithRect(canvas, r, formatDate((long) items[selectedIndex].getType()), tmpPaint, 0, 0, 0f);

        DecimalFormat df = new DecimalFormat("");
        // 设置行文字样式
        tmpPaint.setTextSize(DensityUtil.dpToPx(12f));
        tmpPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);

        dateRectText.top = (int) titleRowHeight;
        dateRectText.bottom = (int) (dateRectText.top + rowHeight);
        dateRectValue.top = (int) titleRowHeight;
        dateRectValue.bottom = (int) (dateRectValue.top + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(valueColor);
        ChartView.drawTextWithRect(canvas, dateRectValue, formatPercent(items[selectedIndex].getSellVolume()), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(valueColor);
        // Net volume is drawn in the plain value colour even when it is negative, unlike the
        // standard layout.
        ChartView.drawTextWithRect(canvas, dateRectValue, df.format(items[selectedIndex].getNetVolume()), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(valueColor);
        ChartView.drawTextWithRect(canvas, dateRectValue, df.format(items[selectedIndex].getBuyVolume()), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(items[selectedIndex].getLevel());
        ChartView.drawTextWithRect(canvas, dateRectValue, formatNumber(items[selectedIndex].getSellAmount(), minDecimals, maxDecimals), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(items[selectedIndex].getLevel());
        ChartView.drawTextWithRect(canvas, dateRectValue, items[selectedIndex].getName(), paint, 0, 0, 0f);

        paint.setTextAlign(Paint.Align.LEFT);

        canvas.restore();
    }

    /**
     * 绘制信息内容（明细）
     *
     * @param canvas
     */
    private void drawWithDetails(Canvas canvas) {
        // Draws one row per broker, with the broker's type as the label and its buy volume divided
        // by 100 as the value, and then three summary rows; this matches the brokers+3 height set
        // in draw.
        Rect r;
        canvas.save();
        canvas.clipRect(rect);

        Paint tmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tmpPaint.setColor(textColor);// 字颜色
        tmpPaint.setStyle(Paint.Style.FILL);
        tmpPaint.setTextSize(DensityUtil.dpToPx(14f));
        tmpPaint.setTextAlign(Paint.Align.CENTER);

        int xa = rect.left + DensityUtil.dpToPx(3f);
        int xc = rect.right - DensityUtil.dpToPx(3f);
        int ya = rect.top;
        int yb = (int) (ya + titleRowHeight);
        // Splits at one third instead of two fifths, giving labels two thirds of the width. For
        // example, xa 652 and xc 1077 give xb = (652+2154)/3 = 935.
        int xb = (xa * 1 + xc * 2) / 3;
        Rect dateRectText = new Rect(xa, ya, xb, yb);
        Rect dateRectValue = new Rect(xb, ya, xc, yb);

        // 绘制日期标题
        r = new Rect(xa, ya, xc, yb);
        ChartView.drawTextWithRect(canvas, r, formatDate((long) items[selectedIndex].getType()), tmpPaint, 0, 0, 0f);

        new DecimalFormat("");
        // 设置行文字样式
        tmpPaint.setTextSize(DensityUtil.dpToPx(12f));
        tmpPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);

        dateRectText.top = (int) titleRowHeight;
        dateRectText.bottom = (int) (dateRectText.top + rowHeight);
        dateRectValue.top = (int) titleRowHeight;
        dateRectValue.bottom = (int) (dateRectValue.top + rowHeight);

        // The colour is set once before the loop, so every broker row and the sell-volume row
        // after it share valueColor.
        paint.setColor(valueColor);
        // getBrokers() must return an array; an empty one skips straight to the summary rows.
        for (int i = 0; i < items[selectedIndex].getBrokers().length; i++) {
            ChartView.drawTextWithRect(canvas, dateRectText, items[selectedIndex].getBrokers()[i].getType(), tmpPaint, 0, 0, 0f);
            ChartView.drawTextWithRect(canvas, dateRectValue, formatPercent((long) items[selectedIndex].getBrokers()[i].getBuyVolume()), paint, 0, 0, 0f);

            dateRectText.top = (int) (dateRectText.top + rowHeight);
            dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
            dateRectValue.top = (int) (dateRectValue.top + rowHeight);
            dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);
        }

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        ChartView.drawTextWithRect(canvas, dateRectValue, formatPercent(items[selectedIndex].getSellVolume()), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(items[selectedIndex].getLevel());
        ChartView.drawTextWithRect(canvas, dateRectValue, formatNumber(items[selectedIndex].getSellAmount(), minDecimals, maxDecimals), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(items[selectedIndex].getLevel());
        ChartView.drawTextWithRect(canvas, dateRectValue, items[selectedIndex].getName(), paint, 0, 0, 0f);

        paint.setTextAlign(Paint.Align.LEFT);

        canvas.restore();
    }

    /**
     * 绘制信息内容（扩展）
     *
     * @param canvas
     */
    private void drawExtended(Canvas canvas) {
        // Shows three rows: net amount in units of 100,000,000, tinted by sign, then sell amount
        // and name.
        Rect r;
        canvas.save();
        canvas.clipRect(rect);

        Paint tmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tmpPaint.setColor(textColor);// 字颜色
        tmpPaint.setStyle(Paint.Style.FILL);
        tmpPaint.setTextSize(DensityUtil.dpToPx(14f));
        tmpPaint.setTextAlign(Paint.Align.CENTER);

        int xa = rect.left + DensityUtil.dpToPx(3f);
        int xc = rect.right - DensityUtil.dpToPx(3f);
        int ya = rect.top;
        int yb = (int) (ya + titleRowHeight);
        int xb = (xa * 3 + xc * 2) / 5;
        Rect dateRectText = new Rect(xa, ya, xb, yb);
        Rect dateRectValue = new Rect(xb, ya, xc, yb);

        // 绘制日期标题
        r = new Rect(xa, ya, xc, yb);
        ChartView.drawTextWithRect(canvas, r, formatDate((long) items[selectedIndex].getType()), tmpPaint, 0, 0, 0f);

        new DecimalFormat("");
        // 设置行文字样式
        tmpPaint.setTextSize(DensityUtil.dpToPx(12f));
        tmpPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);

        dateRectText.top = (int) titleRowHeight;
        dateRectText.bottom = (int) (dateRectText.top + rowHeight);
        dateRectValue.top = (int) titleRowHeight;
        dateRectValue.bottom = (int) (dateRectValue.top + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(valueColor);
        if (items[selectedIndex].getNetAmount() > 0L) {
            paint.setColor(upColor);
        } else if (items[selectedIndex].getNetAmount() < 0L) {
            paint.setColor(downColor);
        }
        // Two decimals are kept, so a net amount of 356000000 is shown as 3.56 followed by the
        // localized suffix.
        ChartView.drawTextWithRect(canvas, dateRectValue, formatAmount(items[selectedIndex].getNetAmount(), 2), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(items[selectedIndex].getLevel());
        ChartView.drawTextWithRect(canvas, dateRectValue, formatNumber(items[selectedIndex].getSellAmount(), minDecimals, maxDecimals), paint, 0, 0, 0f);

        dateRectText.top = (int) (dateRectText.top + rowHeight);
        dateRectText.bottom = (int) (dateRectText.bottom + rowHeight);
        dateRectValue.top = (int) (dateRectValue.top + rowHeight);
        dateRectValue.bottom = (int) (dateRectValue.bottom + rowHeight);

        ChartView.drawTextWithRect(canvas, dateRectText, LocaleResources.getString(""), tmpPaint, 0, 0, 0f);
        paint.setColor(items[selectedIndex].getLevel());
        ChartView.drawTextWithRect(canvas, dateRectValue, items[selectedIndex].getName(), paint, 0, 0, 0f);

        paint.setTextAlign(Paint.Align.LEFT);

        canvas.restore();
    }

    // 格式化价格数值
    private String formatNumber(long number, int min, int max) {
        // Limits come from setMinDecimals and setMaxDecimals.
        return PriceFormatter.formatPrice(number, min, max);
    }

    // 数值除以100并保留两位小数
    private String formatPercent(long num) {
        // The division happens in float before BigDecimal rounds half-up to two places, so 12345
        // becomes 123.45 and 5 becomes 0.05; values beyond the float's 24-bit precision lose low
        // digits.
        return BigDecimal.valueOf(num / 100f).setScale(2, BigDecimal.ROUND_HALF_UP) + "";
    }

    // 格式化日期数值
    private String formatDate(long date) {
        // The value needs at least eight digits; a shorter one makes substring throw
        // StringIndexOutOfBoundsException.
        String str = "" + date;
        return str.substring(0, 4) + "" + str.substring(4, 6) + "" + str.substring(6, 8);
    }

    // 格式化金额
    private String formatAmount(double num, int i) {
        // BigDecimal.valueOf goes through the double's string form, so 356000000 / 100000000
        // rounds cleanly to 3.56.
        return BigDecimal.valueOf(num / 100000000).setScale(i, BigDecimal.ROUND_HALF_UP) + LocaleResources.getString("");
    }
}
