/*
 * Draws stock quote panels onto an Android Canvas: order-book levels (the ask side above, the bid
 * side below) and lists of recent deals, with separate methods for the A-share, US, HK and
 * P5512/P5514 data layouts. Every draw method takes a Canvas, a target RectF, a caller-owned Paint
 * and a DataBundle. It derives column anchors from the canvas width and dp gaps, resets and sizes
 * the paint through fitTextToWidth or fitTextSize, and centers each text line vertically from the
 * font metrics. Price colors come from PriceFormatter.priceColorCode mapped through
 * getSkinColorForColor, and order-book levels are read by index 0 to 19 through getLevelVolumePair
 * or getLevelVolumeTriple. The class shares two pieces of mutable state: the static
 * separatorPaint, which several methods recolor, and prevPriceKey, which the deal methods write
 * into the caller's bundles. A null bundle, or a dot of -1 where the method takes one, produces
 * rows of placeholders instead of data.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.SocketStatus;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.TradeFlagType;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 买卖盘, 成交明细的辅助方法
 */
public class BuyDealHelper {

    /**
     * Shared static stroke paint for the horizontal separator lines. drawDashedMidLine changes
     * both its color and its path effect. For that reason, each method that draws with it sets the
     * color first, and the dash effect is removed right after the dashed line is drawn. Callers
     * that draw lines with it from outside inherit whatever color the last helper left.
     */
    public static final Paint separatorPaint = new Paint();

    static {
        // Runs once at class load, so this initial color reflects the skin that is active then.
        // Each helper that uses separatorPaint sets the color again before drawing, which is what
        // keeps skin changes visible later.
        separatorPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_73));
        separatorPaint.setStrokeWidth(1);
        separatorPaint.setAntiAlias(true);
        new Paint(Paint.ANTI_ALIAS_FLAG).setTextSize(DensityUtil.dpToPx(12));
    }

    /**
     * Non-forex shorthand that always drops the seconds. For example, 93015 becomes "09:30".
     */
    public static String formatTime(long time) {
        return formatTime(time, false);
    }

    /**
     * 格式化成交时间
     */
    public static String formatTime(long time, boolean isWaiHui) {
        // Reads the decimal digits of time as HHmmss. Trace for 93015: "93015" is padded to
        // "093015", a colon after index 2 gives "09:3015", and a colon at index 5 gives
        // "09:30:15". Zero becomes "00:00:00" and then "00:00". A value with more than six digits
        // is not cut first, so 1234567 yields "12:34:567" and then "12:34".
        StringBuilder builder = new StringBuilder(String.valueOf(time));
        // 时分秒部分补零至6位
        while (builder.length() < 6) {
            // Padding is needed for times before 10:00, which have only five digits. Without it,
            // the colons would land after the wrong digit pairs.
            builder.insert(0, '0');
        }

        // 设置时间格式
        builder.insert(2, ':');
        // The index is 5 rather than 4 because the first colon has already shifted the later
        // digits right by one place.
        builder.insert(5, ':');
        // After padding and two colons the string is at least eight characters long, so
        // substring(0, 5) cannot go out of range. The forex form keeps the seconds, and the other
        // form keeps only HH:mm.
        return isWaiHui ? builder.toString() : builder.substring(0, 5);
    }

    /**
     * 设置Paint的相关属性,传入Paint和字号, 如果最大字号的宽度超出传入的宽度值,则一直缩放到在限制宽度参数
     *
     * @param paint     文字样式
     * @param text      计算宽度的文字
     * @param maxSize   最大的字号
     * @param threshold 容许的文字的最大宽度
     * @param color     字体的颜色
     * @param align     文字的对齐样式
     */
    public static void fitTextSize(Paint paint, String text, int maxSize,
                                    int threshold, int color, Paint.Align align) {
        // The reset clears any typeface, xfermode, path effect or stroke left by earlier drawing,
        // so the result depends only on the arguments. The do-while sets maxSize and measures the
        // text, then tries one pixel smaller each pass. It stops at the first size whose width is
        // at most threshold, and that measured size stays on the paint. A threshold of 0 or less
        // ends the loop after the first pass, at maxSize. Example: text 110 px wide at size 30
        // with a threshold of 100 is tried at 29, 28 and so on until it fits.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        do {
            paint.setTextSize(maxSize);
            maxSize -= 1;
        } while ((paint.measureText(text) > threshold) && (threshold > 0));
        paint.setColor(color);
        paint.setTextAlign(align);
    }

    /**
     * 设置Paint的相关属性,从10dp字号开始, 如果文字宽度超出传入的宽度值,则一直缩放到在限制宽度参数
     */
    public static void fitTextToWidth(Paint paint, String text,
                                       int threshold, int color, Paint.Align align) {
        // Same shrink loop as fitTextSize, but the ceiling is fixed at 10dp. Most callers pass
        // Integer.MAX_VALUE as threshold: then any text fits on the first pass, and the call
        // simply turns the paint into a clean 10dp anti-aliased fill paint with the given color
        // and alignment. Callers rely on this before they read font metrics or draw labels.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // 10dp is the largest size this method ever sets. Each shrink step subtracts one pixel,
        // not one dp, so on dense screens narrow columns are fitted in fine steps.
        int textSize = DensityUtil.dpToPx(10);
        do {
            paint.setTextSize(textSize);
            textSize -= 1;
        } while ((paint.measureText(text) > threshold) && (threshold > 0));
        paint.setColor(color);
        paint.setTextAlign(align);
    }

    /**
     * 绘制每行的边框
     */
    public static void drawRowFrame(Canvas canvas, Rect r, Paint labelPaint) {
        // Unlike the fit helpers, this sets only the alignment and an 8dp size on the caller's
        // paint, without a reset. Any other attribute the caller left on labelPaint carries into
        // the text.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(DensityUtil.dpToPx(8));
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        // This centering formula is used throughout the class: baseline = centerY + (bottom - top)
        // / 2 - bottom. With top = -11 and bottom = 3, lineHeight is 14 and the baseline is
        // centerY + 4. The glyph box then spans centerY - 7 to centerY + 7, evenly around the row
        // center.
        float lineHeight = fontMetrics.bottom - fontMetrics.top;
        float textY = r.centerY() + lineHeight * 0.5f - fontMetrics.bottom;

        // 上边框线段
        separatorPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_73));
        // Separator along the top edge of r, limited to r's horizontal extent, in color 73.
        canvas.drawLine(r.left, r.top, r.right, r.top, separatorPaint);

        // 画内容
        labelPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
        // The localized label is centered on r horizontally at the baseline computed above, in
        // color 60.
        canvas.drawText(LocaleResources.getString(""), r.centerX(), textY, labelPaint);

        // 下边框线段
        separatorPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_73));
        // A matching line on the bottom edge, so the row is framed above and below.
        canvas.drawLine(r.left, r.bottom, r.right, r.bottom, separatorPaint);
    }

    /**
     * 画带背景色的文字行
     */
    public static void drawLabelCell(Canvas canvas, RectF rowRect, Paint labelPaint, String label, boolean label2IsVemax) {
        // 清除画笔样式
        labelPaint.reset();
        // The reset ensures the background fill does not inherit a stroke style, xfermode or
        // shrunken size from earlier use of this paint. The same paint object fills the background
        // and then draws the text.
        labelPaint.setAntiAlias(true); // 设置为抗锯齿

        // 绘制背景颜色
        labelPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_2));
        // The background fills the whole rowRect before the text is drawn, so the text lands on
        // top of it.
        canvas.drawRect(rowRect, labelPaint);

        // 画居中的文字
        int color2 = label2IsVemax
                ? AppContextHolder.getContext().getResources().getColor(R.color.em_skin_color_3)
                : ResourceUtil.getColor(R.color.em_skin_color_12);
        // Subtracting 10dp from the cell width leaves about 5dp on each side of the centered text.
        // fitTextToWidth resets the paint again, so the background color does not leak into the
        // text. The font metrics are read after the fit because the size may have shrunk below
        // 10dp.
        fitTextToWidth(labelPaint, label, (int) (rowRect.width() - DensityUtil.dpToPx(10)), color2,
                Paint.Align.CENTER);
        float lineHeight = labelPaint.getFontMetrics().bottom - labelPaint.getFontMetrics().top;
        float textY = rowRect.centerY() + lineHeight * 0.5f - labelPaint.getFontMetrics().bottom;
        canvas.drawText(label, rowRect.centerX(), textY, labelPaint);

        // 画上边的线段
        separatorPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_73));
        // Only the top edge of the cell gets a separator line.
        canvas.drawLine(rowRect.left, rowRect.top, rowRect.right, rowRect.top, separatorPaint);
    }

    public static void drawIconRow(Canvas canvas, RectF r, Paint labelPaint, Drawable redArrow) {
        // These lines run from x = 0 to the full canvas width, not just across r. Both the top and
        // bottom lines reuse separatorPaint in color 73.
        separatorPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_73));
        canvas.drawLine(0, r.top, canvas.getWidth(), r.top, separatorPaint);
        // With an Integer.MAX_VALUE threshold the loop makes a single pass, so this just sets an
        // 8dp, color-60, center-aligned paint.
        BuyDealHelper.fitTextSize(labelPaint, "", DensityUtil.dpToPx(8), Integer.MAX_VALUE,
                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.CENTER); // 文字对齐方式
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float lineHeight = (fontMetrics.bottom - fontMetrics.top);
        float textY = r.centerY() + lineHeight / 2 - fontMetrics.bottom;
        String txtNet = LocaleResources.getString("");
        // The text is centered on half the canvas width, not on r.centerX().
        canvas.drawText(txtNet, canvas.getWidth() / 2, textY, labelPaint);
        if (redArrow != null) {// 在文字右侧画箭头
            float netInWidth = labelPaint.measureText(txtNet); // 文字的宽度
            // The arrow's left edge is r.centerX() plus half the text width, which is the right
            // end of text centered on r. The text itself is drawn at half the canvas width, so the
            // two agree when r spans the canvas horizontally.
            int toLeft = (int) (r.centerX() + 0.5f * netInWidth); // 箭头距离左边的距离
            int toTop = (int) (r.centerY() - 0.5f * redArrow.getIntrinsicHeight()); // 箭头距离顶端的距离
            // The arrow keeps its intrinsic size and is centered vertically on r.
            redArrow.setBounds(toLeft, toTop, toLeft + redArrow.getIntrinsicWidth(), toTop
                    + redArrow.getIntrinsicHeight()); // 为图片指定绘制区域
            redArrow.draw(canvas); // 画上箭头
        }

        // 最后一根线
        canvas.drawLine(0, r.bottom, canvas.getWidth(), r.bottom, separatorPaint);
    }

    /**
     * 画成交列的表头
     */
    public static void drawDealColumnHeader(Canvas canvas, RectF r, Paint labelPaint) {
        // Both header lines are inset 3dp inside r. The left label starts 5dp from the canvas's
        // left edge, and the right label ends 5dp from its right edge.
        int columnGap = DensityUtil.dpToPx(5);
        int lineGap = DensityUtil.dpToPx(3);

        separatorPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_73));
        canvas.drawLine(0, r.top + lineGap, canvas.getWidth(), r.top + lineGap, separatorPaint);
        BuyDealHelper.fitTextSize(labelPaint, "", DensityUtil.dpToPx(8), Integer.MAX_VALUE,
                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT); // 文字对齐方式
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float lineHeight = (fontMetrics.bottom - fontMetrics.top);
        float baseY = r.centerY() + lineHeight / 2 - fontMetrics.bottom;
        canvas.drawText(LocaleResources.getString(""), columnGap, baseY, labelPaint);
        // Switching to right alignment after the first label makes the second label end at its
        // anchor. The 8dp size and color from fitTextSize stay in effect.
        labelPaint.setTextAlign(Paint.Align.RIGHT); // 从右面开始写字,锚定的是最右端
        canvas.drawText(LocaleResources.getString(""), canvas.getWidth() - columnGap, baseY,
                labelPaint);
        canvas.drawLine(0, r.bottom - lineGap, canvas.getWidth(), r.bottom - lineGap, separatorPaint);
    }

    private static Drawable getDownArrowDrawable() {
        // Looked up on every call. The deal methods give the returned Drawable fresh bounds before
        // each draw, so no position carries over between rows.
        return ResourceUtil.getDrawable(SkinColorPairs.downArrows.fallColor());
    }

    private static Drawable getUpArrowDrawable() {
        return ResourceUtil.getDrawable(SkinColorPairs.priceArrows.riseColor());
    }

    /**
     * Key written into the first displayed deal bundle. It holds the price of the deal just before
     * the displayed window, so that row's arrow can compare against a real predecessor. Because
     * the bundle belongs to the caller's data, the entry stays on that object after drawing.
     */
    private static final DataKey<Long> prevPriceKey = DataKey.of("上一条成交价");

    public static byte drawMode;

    /**
     * 画沪深个股的成交明细区域
     *
     * @param canvas 画布
     * @param r      区域大小
     * @param data   成交明细数据块
     * @param rowNum 要绘制的区域的行数
     * @param dot    价格小数位
     */
    public static void drawHSDealDetailOnRect(Canvas canvas, RectF r, Paint labelPaint, DataBundle data, int rowNum, int dot, long prcSet) {
        // Three columns. Time is left-aligned at columnGap in a 30dp slot. Price is right-aligned
        // at columnGap + timeWidth + deitalFillWidth. Volume is right-aligned at r.width() -
        // columnGap. Example at density 2 on a 400 px canvas: the gap is 10, the time slot 60 and
        // the inner gap 14, so deitalFillWidth = (400 - 20 - 60 - 14) / 2 = 153. The price column
        // then ends at 223.
        try {
            // 时间、价格、成交量区域的留白
            int columnGap = DensityUtil.dpToPx(5);

            // 时间的格式为09:15这样的
            int timeWidth = DensityUtil.dpToPx(30);
            int gapBetweenDetail = DensityUtil.dpToPx(3 + 4);
            int deitalFillWidth = (canvas.getWidth() - columnGap * 2 - timeWidth - gapBetweenDetail) / 2;

            float gobalHeight = r.height();
            float gobalWidth = r.width();
            // Row i spans r.top + i * internalHeight to r.top + (i + 1) * internalHeight. With a
            // height of 200 and rowNum = 10, each row is 20 px tall.
            float internalHeight = gobalHeight / rowNum;
            // The font metrics are taken once at 10dp, and every row's baseline uses that line
            // height even when a cell's text is shrunk later.
            fitTextToWidth(labelPaint, "", Integer.MAX_VALUE, ResourceUtil.getColor(R.color.em_skin_color_60),
                    Paint.Align.LEFT); // 文字对齐方式
            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            float lineHeight = (fontMetrics.bottom - fontMetrics.top);
            // A dot of -1 is treated like missing data: the else branch draws placeholders in
            // every row.
            if (data != null && dot != -1) {
                // 画数据
                DataBundle[] allDealArray = data.get(TradeQueryProtocol.tableDataField);
                // 如果收到的数据多于区域的行数, 只显示最新的成交数据
                int dataSkipCount = Math.max(0, allDealArray.length - rowNum);
                DataBundle[] dealArray = new DataBundle[allDealArray.length - dataSkipCount];
                // arraycopy copies references, so dealArray holds the same bundle objects as the
                // caller's table. The put below therefore writes into the caller's data.
                System.arraycopy(allDealArray, dataSkipCount, dealArray, 0, dealArray.length);
                if (dataSkipCount > 0) {
                    // 记录被跳过的上一条成交明细的成交价
                    dealArray[0].put(prevPriceKey, allDealArray[dataSkipCount - 1].get(TradeQueryProtocol.liPriceField));
                }
                for (int i = 0; i < dealArray.length; i++) {
                    float upFloat = r.top + internalHeight * i;
                    float downFloat = r.top + internalHeight * (i + 1);
                    float baseLine = upFloat + (downFloat - upFloat) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                    DataBundle dealDeail = dealArray[i];
                    long dealTime = dealDeail.get(TradeQueryProtocol.iTimeField); // 成交时间
                    long dealPrize = dealDeail.get(TradeQueryProtocol.liPriceField); // 成交价
                    long dealDetail = dealDeail.get(TradeQueryProtocol.liVolumeField); // 成交量
                    // A missing trade flag counts as 0. The volume color below uses fall color for
                    // 1, rise color for 2, and neutral color 60 for anything else.
                    short dealType = (dealDeail.get(TradeQueryProtocol.tradeFlagField) == null) ? 0 : dealDeail.get(TradeQueryProtocol.tradeFlagField).toValue();

                    String time = formatTime(dealTime);
                    String prize = PriceFormatter.formatPrice(dealPrize, dot);
                    // Volume shows a placeholder only when both price and volume are 0. The price
                    // is still formatted in that case.
                    String detail = (dealPrize == 0 && dealDetail == 0) ? PriceFormatter.PLACEHOLDER : AmountFormat.formatCompact(dealDetail);

                    // 填成交时间
                    fitTextToWidth(labelPaint, time, timeWidth,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                    canvas.drawText(time, columnGap, baseLine, labelPaint);

                    // 填成交价
                    fitTextToWidth(labelPaint, prize, deitalFillWidth,
                            getSkinColorForColor(PriceFormatter.priceColorCode(dealPrize, prcSet)), Paint.Align.RIGHT); // 文字对齐方式
                    // x1 is both the right anchor of the price text and the left edge of the
                    // arrow, so the arrow sits just right of the price column.
                    int x1 = columnGap + timeWidth + deitalFillWidth;
                    canvas.drawText(prize, x1, baseLine, labelPaint);

                    // 填成交量
                    fitTextToWidth(labelPaint, detail, deitalFillWidth,
                            dealType == 1 ? ResourceUtil.getColor(SkinColorPairs.defaultTextColors.fallColor())
                                    : dealType == 2 ? ResourceUtil.getColor(SkinColorPairs.defaultTextColors.riseColor())
                                    : ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(detail, gobalWidth - columnGap, baseLine, labelPaint);

                    // 画上升下降的箭头
                    long prePrize = 0;
                    // For the first row, the previous price is the stored prevPriceKey value if
                    // there is one. Otherwise it is the row's own price, which makes the two equal
                    // and suppresses the arrow.
                    if (i == 0) {
                        // 获取前一条成交数据的价格
                        prePrize = dealArray[0].get(prevPriceKey) == null ?
                                dealArray[0].get(TradeQueryProtocol.liPriceField) :
                                dealArray[0].get(prevPriceKey);
                    } else {
                        prePrize = dealArray[i - 1].get(TradeQueryProtocol.liPriceField);
                    }
                    Drawable drawable = null;
                    // The comparisons are strict, so an unchanged price draws no arrow. For
                    // example, 1050 after 1048 gets an up arrow, and 1048 after 1048 gets none.
                    if (dealPrize > prePrize) {
                        drawable = getUpArrowDrawable();
                    } else if (dealPrize < prePrize) {
                        drawable = getDownArrowDrawable();
                    }
                    if (drawable != null) {
                        int toLeft = x1; // 箭头距离左边的距离
                        // The arrow is centered vertically on the row's midpoint at its intrinsic
                        // height.
                        int toTop = (int) ((upFloat + (downFloat - upFloat) / 2) - 0.5f * drawable.getIntrinsicHeight()); // 箭头距离顶端的距离
                        drawable.setBounds(toLeft, toTop, toLeft + drawable.getIntrinsicWidth(), toTop + drawable.getIntrinsicHeight()); // 为图片指定绘制区域
                        drawable.draw(canvas); // 画箭头
                    }

                }
                // 画空的行数,区域还有空余
                for (int i = dealArray.length; i < rowNum; i++) {
                    float upFloat = r.top + internalHeight * i;
                    float downFloat = r.top + internalHeight * (i + 1);
                    float baseLine = upFloat + (downFloat - upFloat) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线

                    // 成交时间
                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap, baseLine, labelPaint);

                    // 成交价
                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap + timeWidth + deitalFillWidth, baseLine, labelPaint);

                    // 成交量
                    canvas.drawText(PriceFormatter.PLACEHOLDER, gobalWidth - columnGap, baseLine, labelPaint);
                }
            } else {
                // 数据尚未拉出来,显示空行
                for (int i = 0; i < rowNum; i++) {
                    float upFloat = r.top + internalHeight * i;
                    float downFloat = r.top + internalHeight * (i + 1);
                    float baseLine = upFloat + (downFloat - upFloat) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线

                    // 成交时间
                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap, baseLine, labelPaint);

                    // 成交价
                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap + timeWidth + deitalFillWidth, baseLine, labelPaint);

                    // 成交量
                    canvas.drawText(PriceFormatter.PLACEHOLDER, gobalWidth - columnGap, baseLine, labelPaint);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing field or a null table, stops drawing mid-area. Rows
            // already drawn stay on the canvas, and the message is logged under the BuyDealHelper
            // tag.
            Logger.e("BuyDealHelper", "drawHSDealDetailOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 画沪深个股买卖盘的区域
     *
     * @param canvas 画布
     * @param r      区域
     * @param data   行情快照数据
     * @param rowNum 需要绘制买卖盘的区域的行数
     * @param dot    价格小数位
     * @param stock  股票
     */
    public static void drawHSBuySellOnRect(Canvas canvas, RectF r, Paint paint, DataBundle data, int rowNum, int dot, long prcSet, Stock stock) {
        // The area is split into an ask half above and a bid half below, with a ratio bar or a
        // dashed line at the center. Each row has a level label at columnGap, a price ending at
        // columnGap + priceWidth + wantWidth, and a volume ending at r.width() - columnGap.
        // Example at density 2 on a 400 px canvas: wantWidth = (400 - 20 - 60) / 2 = 160, so
        // prices end at 230.
        try {
            // 区域的留白
            int columnGap = DensityUtil.dpToPx(5);
            int priceWidth = DensityUtil.dpToPx(30);// 买卖价写字的宽度
            int wantWidth = (canvas.getWidth() - columnGap * 2 - priceWidth) / 2;// 总共两列
            float gobalWidth = r.width();
            float gobalHeight = r.height();
            int dashWordGap = DensityUtil.dpToPx(2); // 虚线和文字的gap
            int linMidGap = DensityUtil.dpToPx(2);
            float halfHeight = gobalHeight / 2;
            // Each half loses 6 px, half of dashWordGap (integer division) and linMidGap before
            // being split into rowNum slots. Example: a height of 200 at density 2 gives (100 - 6
            // - 2 - 4) / 5 = 17.6 px per slot.
            float dataHeight = (halfHeight - 6 - dashWordGap / 2 - linMidGap) / rowNum;// 卖盘和买盘上下各分配一半的高度,减去内部间隔的空白

            String stockCode = stock.getStockCodeWithMarket();
            int stockType = stock.getStockType();

            // A-shares, B-shares, funds and bonds get the ratio bar. Other security types get the
            // dashed center line.
            if (StockMarketUtil.isHsAStock(stockCode, stockType) || StockMarketUtil.isHsBStock(stockCode, stockType) ||
                    StockMarketUtil.isHsFund(stockCode, stockType) || StockMarketUtil.isHsBond(stockCode, stockType)) {
                Long ratioValue;
                float ratioUp;
                if (data != null && (ratioValue = data.get(BasicInfoProtocol.orderRatio)) != null) {
                    // orderRatio is scaled by 10000. For example, 6500 gives 0.65, so 65% of the
                    // bar from the left is drawn in rise color. A null bundle or a missing ratio
                    // gives an even 0.5 split.
                    ratioUp = ratioValue * 1f / 10000;
                } else {
                    ratioUp = 0.5f;
                }
                drawRatioBar(canvas, r, paint, ratioUp, columnGap, dashWordGap);
            } else {
                drawDashedMidLine(canvas, r);
            }
            // drawRatioBar left fill-style state on the paint, and this call resets it to 10dp so
            // the font metrics below describe the label size.
            fitTextToWidth(paint, "", Integer.MAX_VALUE,
                    ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float lineHeight = (fontMetrics.bottom - fontMetrics.top);

            if (data != null && dot != -1) {
                // 画数据
                int arrayHead = 5;
                // Chooses the first level index so that the rows are centered on levels 9 and 10
                // (sell1 and buy1). rowNum 1 starts at 9 and reads levels 9 to 10. rowNum 3 starts
                // at 7 and reads 7 to 12. Any other count starts at 5, so rowNum 5 reads 5 to 14.
                // An index above 19 yields zeros from getLevelVolumePair.
                switch (rowNum) {
                    case 1:
                        arrayHead = 9;
                        break;
                    case 3:
                        arrayHead = 7;
                        break;
                }
                // Loops over 2 * rowNum rows. The first rowNum are ask levels, drawn top to bottom
                // from the farthest level to sell1. The rest are bid levels, from buy1 downward.
                for (int i = 0; i < rowNum * 2; i++) {
                    long[] levelInfo = getLevelVolumePair(data, i + arrayHead);
                    long prize = levelInfo[0];
                    String wantPrize = PriceFormatter.formatPrice(levelInfo[0], dot);
                    long wantVolume = levelInfo[1];// 委托量
                    // Volume shows a placeholder only when both the price and the volume at that
                    // level are 0. An empty level still formats its zero price.
                    String wantItem = (prize == 0 && levelInfo[1] == 0) ? PriceFormatter.PLACEHOLDER : AmountFormat.formatCompact(wantVolume);

                    // 画档位名称
                    fitTextToWidth(paint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60),
                            Paint.Align.LEFT);// 文字对齐方式
                    float baseLine;
                    if (i < rowNum) { // 卖盘的绘制
                        // Ask slot i is measured from canvas y = 0 and not from r.top. Its center
                        // (i + 0.5) * dataHeight is shifted down 3 px and then text-centered.
                        // Example: with dataHeight 17.6, slot 0 centers at 3 + 8.8 = 11.8.
                        baseLine = (dataHeight * i + dataHeight * (i + 1)) / 2 + 3 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                        // The suffix counts down from rowNum, so with rowNum = 5 the labels read
                        // 5, 4, 3, 2, 1 from the top.
                        canvas.drawText(LocaleResources.getString("") + String.valueOf(rowNum - i), columnGap, baseLine, paint);
                    } else { // 买盘的绘制
                        // level runs from 1 to rowNum over the bid rows. The baseline is the
                        // center of slot (i - rowNum), placed below halfHeight plus the gap terms
                        // and 3 px. Example: i = rowNum gives level 1 in the first slot under the
                        // divider.
                        int level = i - (rowNum - 1);
                        baseLine = halfHeight + dashWordGap * 0.5f + linMidGap + 3
                                + ((i - rowNum) * dataHeight + level * dataHeight) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                        canvas.drawText(LocaleResources.getString("") + String.valueOf(level), columnGap, baseLine, paint);
                    }

                    fitTextToWidth(paint, wantPrize, wantWidth,
                            getSkinColorForColor(PriceFormatter.priceColorCode(prize, prcSet)), Paint.Align.RIGHT); // 文字对齐方式
                    // The price is colored by comparing it with prcSet and right-aligned at the
                    // end of the price column.
                    canvas.drawText(wantPrize, columnGap + priceWidth + wantWidth, baseLine, paint);

                    // 显示委托量
                    fitTextToWidth(paint, wantItem, wantWidth,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                    // Volume is right-aligned 5dp from r's right edge, in neutral color.
                    canvas.drawText(wantItem, r.width() - columnGap, baseLine, paint);
                }
            } else {
                // The placeholder branch repeats the data branch's label and baseline layout, so
                // rows line up whether or not data has arrived.
                for (int i = 0; i < rowNum * 2; i++) {
                    String wantPrize = PriceFormatter.PLACEHOLDER;
                    String wantItem = PriceFormatter.PLACEHOLDER;

                    // 画档位名称
                    fitTextToWidth(paint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                    float baseLine;
                    if (i < rowNum) { // 卖盘的绘制
                        // Same value as the data-branch formula with the 3 px term written first.
                        baseLine = 3 + (dataHeight * i + dataHeight * (i + 1)) / 2
                                + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                        canvas.drawText(LocaleResources.getString("") + String.valueOf(rowNum - i),
                                columnGap, baseLine, paint);
                    } else { // 买盘的绘制
                        int level = i - (rowNum - 1);
                        baseLine = halfHeight + dashWordGap * 0.5f + linMidGap + 3
                                + ((i - rowNum) * dataHeight + level * dataHeight) / 2
                                + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                        canvas.drawText(LocaleResources.getString("") + String.valueOf(level),
                                columnGap, baseLine, paint);
                    }

                    // The placeholders are drawn at 10dp with right alignment, without fitting to
                    // the column width. The volume placeholder reuses this paint state.
                    fitTextToWidth(paint, "", Integer.MAX_VALUE, ResourceUtil.getColor(R.color.em_skin_color_60),
                            Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(wantPrize, columnGap + priceWidth + wantWidth, baseLine, paint);

                    // 显示委托量
                    canvas.drawText(wantItem, r.width() - columnGap, baseLine, paint);
                }
            }
        } catch (Exception e) {
            Logger.e("BuyDealHelper", "drawHSBuySellOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Draws a pill-shaped bar centered vertically on r.centerY(), inset columnGap on each side and
     * barHeightPx tall. A fall-colored pill is filled first, then a rise-colored part covering
     * ratio of its width. After paint.reset the stroke width is 0, so strokeHalf is 0 and the
     * height equals barHeightPx. Example: r.width() = 400, gap 10, ratio 0.65 gives a bar from 10
     * to 390 and a rise part from 10 to 10 + 0.65 * 380 = 257.
     */
    private static void drawRatioBar(Canvas canvas, RectF r, Paint paint, float ratio, float columnGap, int barHeightPx) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        float gobalWidth = r.width();
        int color1 = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.riseColor());
        int color2 = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.fallColor());
        float strokeHalf = paint.getStrokeWidth() * 0.5f;
        float strokeFull = strokeHalf * 2;
        float allHeight = barHeightPx - strokeFull;
        float allWidth = (gobalWidth - 2f * columnGap) - strokeFull;
        // A radius of half the height turns both ends into full semicircles.
        float roundRaius = 0.5f * allHeight;// 两个圆角的半径
        // The edges are truncated to whole pixels, and the rise rectangle's right edge is
        // truncated the same way, so the two parts share exact pixel boundaries.
        int rectTop = (int) (r.centerY() - roundRaius); // 边框

        float rectLeft = (int) (columnGap + strokeHalf);
        float rectRight = (int) (rectLeft + allWidth);
        float rectBottom = (int) (rectTop + allHeight);

        float boudGreepW = allWidth;
        RectF bound = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        RectF boundGreen = new RectF(rectLeft, rectTop, (int) (rectLeft + ratio * boudGreepW), rectBottom);
        paint.setColor(color2);
        // The fall-colored rounded background is drawn first so the rise part can be laid over it.
        canvas.drawRoundRect(bound, roundRaius, roundRaius, paint); // 画下跌色的圆角背景
        // SRC_ATOP keeps the source only where the destination already has alpha. On a layer that
        // is transparent around the pill, the square ends of the rise rectangle stay inside the
        // rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)); // 交集显示新图像
        paint.setColor(color1);
        canvas.drawRect(boundGreen, paint); // 按比例画上涨色部分
        // The xfermode is cleared because the same paint draws the text next. fitTextToWidth would
        // also clear it through its reset.
        paint.setXfermode(null); // 清除混合模式
    }

    /**
     * 画美股个股买卖盘区域
     */
    public static void drawUSBuySellOnRect(Canvas canvas, RectF r, Paint paint, DataBundle data, Stock stock) {
        // Draws one ask row and one bid row, one in each half of r. What they show depends on the
        // mode: quote time plus price, price only for forex, or price plus volume otherwise.
        // Labels sit at columnGap, and the right-hand values end at the canvas width minus
        // columnGap.
        try {
            // 区域的留白
            int columnGap = DensityUtil.dpToPx(5);
            int priceWidth = DensityUtil.dpToPx(30);// 买卖价写字的宽度
            int wantWidth = (canvas.getWidth() - columnGap * 2 - priceWidth) / 2;
            int dashWordGap = DensityUtil.dpToPx(2); // 虚线和文字的gap
            int linMidGap = DensityUtil.dpToPx(2);
            int totalWidth = canvas.getWidth();

            String stockCode = stock.getStockCodeWithMarket();
            if (StockMarketUtil.isUsStock(stockCode)) {
                Long ratioValue;
                float riseRatio;
                if (data != null && data.get(P5512Protocol.BODY) != null
                        && (ratioValue = data.get(P5512Protocol.BODY).get(P5512Protocol.orderRatio)) != null) {
                    // The ratio is inverted compared with the A-share path. For example, 6500
                    // gives 1 - 0.65 = 0.35 of the bar in rise color. Missing data gives 0.5.
                    riseRatio = 1f - ratioValue * 1f / 10000;
                } else {
                    riseRatio = 0.5f;
                }
                drawRatioBar(canvas, r, paint, riseRatio, columnGap, dashWordGap);
            } else {
                // 画中线
                drawDashedMidLine(canvas, r);
            }
            fitTextToWidth(paint, "", Integer.MAX_VALUE,
                    ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
            float lineHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
            // Each baseline is the midpoint of its half, plus text centering. The upper half runs
            // from 0 to centerY - dashWordGap / 2 - linMidGap, and the lower half from centerY +
            // the same gaps to r.bottom. Example with r from 0 to 100 at density 2: the upper
            // midpoint is (0 + 44) / 2 = 22 and the lower midpoint is (56 + 100) / 2 = 78.
            float baseLineSell4 = r.centerY() - dashWordGap * 0.5f - linMidGap + lineHeight;
            baseLineSell4 *= 0.5f;
            baseLineSell4 -= paint.getFontMetrics().bottom;
            float baseLineBuy4 = r.centerY() + dashWordGap * 0.5f + linMidGap + r.bottom + lineHeight;
            baseLineBuy4 *= 0.5f;
            baseLineBuy4 -= paint.getFontMetrics().bottom;
            // 画上下两行的名称
            if (StockMarketUtil.isUsQuoteWithTime(stockCode)) {
                fitTextToWidth(paint, "", Integer.MAX_VALUE,
                        ResourceUtil.getColor(R.color.em_skin_color_60),
                        Paint.Align.LEFT);// 文字对齐方式
                canvas.drawText(LocaleResources.getString(""), columnGap, baseLineSell4, paint);
                canvas.drawText(LocaleResources.getString(""), columnGap, baseLineBuy4, paint);
            } else if (stock.isWaiHui()) {
                fitTextToWidth(paint, "", Integer.MAX_VALUE,
                        ResourceUtil.getColor(R.color.em_skin_color_60),
                        Paint.Align.LEFT);// 文字对齐方式
                canvas.drawText(LocaleResources.getString(""), columnGap, baseLineSell4, paint);
                canvas.drawText(LocaleResources.getString(""), columnGap, baseLineBuy4, paint);
            } else {
                // In the default mode, the label is shrunk to fit the 20- or 30dp priceWidth, and
                // both labels are drawn at that size.
                fitTextToWidth(paint, LocaleResources.getString(""),
                        priceWidth, ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                canvas.drawText(LocaleResources.getString(""), columnGap, baseLineSell4, paint);
                canvas.drawText(LocaleResources.getString(""), columnGap, baseLineBuy4, paint);
            }

            if (data != null) {
                String sellPriceText;
                String buyPriceText;
                String sellVolumeText;
                String buyVolumeText;
                long preClose;
                long sellPrice = 0;
                long buyPrice;
                // When realtime US quotes are restricted and the user lacks the right, every value
                // becomes a placeholder. The prices and preClose stay 0, so they carry no real
                // comparison into the color calculation.
                if (StockMarketUtil.isUsRealtimeRestricted(stockCode) && !SocketStatus.hasUsRealtimeRight()) {
                    sellPriceText = PriceFormatter.PLACEHOLDER;
                    sellVolumeText = PriceFormatter.PLACEHOLDER;
                    buyPriceText = PriceFormatter.PLACEHOLDER;
                    buyVolumeText = PriceFormatter.PLACEHOLDER;
                    buyPrice = 0;
                    preClose = 0;
                } else {
                    // The close price is read with a default of 0. The reference price for
                    // coloring is the settle or the close, chosen by isUseYesterdaySettle.
                    long preClosePrize = data.get(P5512Protocol.preClosePrice, Long.valueOf(0L)).longValue();
                    long yesSet = data.get(P5512Protocol.preSettlePrice).longValue();
                    preClose = stock.isUseYesterdaySettle() ? yesSet : preClosePrize;
                    short dot = data.get(P5512Protocol.priceDot).shortValue();
                    short typeId = data.get(P5512Protocol.priceTypeId).shortValue();

                    // 解析卖一买一的委托价和委托量
                    DataBundle levelGroup = data.get(P5512Protocol.BODY);
                    // The sell1 and buy1 prices are used as read, without the 22-bit unpacking
                    // that getLevelVolumeTriple applies.
                    sellPrice = levelGroup.get(P5512Protocol.SELL1_PRICE).longValue();
                    buyPrice = levelGroup.get(P5512Protocol.BUY1_PRICE).longValue();
                    long sellVolume = levelGroup.get(P5512Protocol.sell1Volume).longValue();
                    long buyVolume = levelGroup.get(P5512Protocol.buy1Volume).longValue();

                    // The price text comes from formatPairValue with the type id, decimal count
                    // and forex flag. Volume shows a placeholder only when both price and volume
                    // on that side are 0.
                    sellPriceText = PriceFormatter.formatPairValue(sellPrice, typeId, dot, stock.isWaiHui());
                    sellVolumeText = (sellPrice == 0 && sellVolume == 0) ? PriceFormatter.PLACEHOLDER
                            : AmountFormat.formatCompact(sellVolume);
                    buyPriceText = PriceFormatter.formatPairValue(buyPrice, typeId, dot, stock.isWaiHui());
                    buyVolumeText = (buyPrice == 0 && buyVolume == 0) ? PriceFormatter.PLACEHOLDER
                            : AmountFormat.formatCompact(buyVolume);
                }

                // Time mode shows the quote time in a middle column and the price at the far
                // right. Volumes are not drawn.
                if (StockMarketUtil.isUsQuoteWithTime(stockCode)) {
                    fitTextToWidth(paint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                    float labelMinWidth = paint.measureText(LocaleResources.getString(""))
                            + DensityUtil.dpToPx(1);
                    // The remaining width after the label and both gaps is split in two. Example:
                    // a 400 px canvas, a 30 px label plus 2 px, and a gap of 10 give (400 - 32 -
                    // 20) / 2 = 174 px per column.
                    int wantU4Width = (int) (canvas.getWidth() - labelMinWidth - columnGap * 2) / 2;

                    long aSide;
                    if (data.get(P5512Protocol.quoteTime) == null) {
                        aSide = 0;
                    } else {
                        aSide = data.get(P5512Protocol.quoteTime).longValue();
                    }
                    // A missing or zero quoteTime shows a placeholder. Otherwise formatTime keeps
                    // the seconds only for forex.
                    String fillPrize = aSide == 0 ? PriceFormatter.PLACEHOLDER : formatTime(aSide, stock.isWaiHui());
                    fitTextToWidth(paint, fillPrize, wantU4Width,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT);// 文字对齐方式
                    float xPos = labelMinWidth + columnGap + wantU4Width;
                    canvas.drawText(fillPrize, xPos, baseLineSell4, paint);// 显示时间
                    // The same time string is drawn on both rows. This second fit only repeats the
                    // first one, so both rows use the same size.
                    fitTextToWidth(paint, fillPrize, wantU4Width,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT);// 文字对齐方式
                    canvas.drawText(fillPrize, xPos, baseLineBuy4, paint);// 显示时间

                    // Each price is colored against preClose and fitted to the column width before
                    // being drawn at the right edge.
                    fitTextToWidth(paint, sellPriceText, wantU4Width,
                            getSkinColorForColor(PriceFormatter.priceColorCode(sellPrice, preClose)), Paint.Align.RIGHT);// 文字对齐方式
                    canvas.drawText(sellPriceText, totalWidth - columnGap, baseLineSell4, paint);

                    fitTextToWidth(paint, buyPriceText, wantU4Width,
                            getSkinColorForColor(PriceFormatter.priceColorCode(buyPrice, preClose)), Paint.Align.RIGHT);// 文字对齐方式
                    canvas.drawText(buyPriceText, totalWidth - columnGap, baseLineBuy4, paint);
                } else if (stock.isWaiHui()) {
                    // 只写价格
                    fitTextToWidth(paint, "", Integer.MAX_VALUE,
                            getSkinColorForColor(PriceFormatter.priceColorCode(sellPrice, preClose)), Paint.Align.RIGHT);// 文字对齐方式
                    canvas.drawText(sellPriceText, totalWidth - columnGap, baseLineSell4, paint);

                    fitTextToWidth(paint, "", Integer.MAX_VALUE,
                            getSkinColorForColor(PriceFormatter.priceColorCode(buyPrice, preClose)), Paint.Align.RIGHT);// 文字对齐方式
                    canvas.drawText(buyPriceText, totalWidth - columnGap, baseLineBuy4, paint);
                } else {
                    // 画卖价
                    fitTextToWidth(paint, sellPriceText, wantWidth,
                            getSkinColorForColor(PriceFormatter.priceColorCode(sellPrice, preClose)), Paint.Align.RIGHT);// 文字对齐方式
                    canvas.drawText(sellPriceText, columnGap + priceWidth + wantWidth, baseLineSell4, paint);

                    // 画买价
                    fitTextToWidth(paint, buyPriceText, wantWidth,
                            getSkinColorForColor(PriceFormatter.priceColorCode(buyPrice, preClose)), Paint.Align.RIGHT);// 文字对齐方式
                    canvas.drawText(buyPriceText, columnGap + priceWidth + wantWidth, baseLineBuy4, paint);

                    // 显示委托量
                    fitTextToWidth(paint, sellVolumeText, wantWidth,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(sellVolumeText, totalWidth - columnGap, baseLineSell4, paint);

                    // 显示委托量
                    fitTextToWidth(paint, buyVolumeText, wantWidth, ResourceUtil.getColor(R.color.em_skin_color_60),
                            Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(buyVolumeText, totalWidth - columnGap, baseLineBuy4, paint);
                }
            } else {
                // With no data, right-aligned placeholders replace the values. The text size is
                // whatever the label step left: 10dp, or the fitted label size in the default
                // mode.
                paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
                paint.setTextAlign(Paint.Align.RIGHT); // 文字对齐方式

                canvas.drawText(PriceFormatter.PLACEHOLDER, totalWidth - columnGap, baseLineSell4, paint);// 在最右侧对齐
                canvas.drawText(PriceFormatter.PLACEHOLDER, totalWidth - columnGap, baseLineBuy4, paint);
            }
        } catch (Exception e) {
            Logger.e("BuyDealHelper", "drawUSBuySellOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 画美股的成交区域
     *
     * @param canvas 画布
     * @param r      区域
     * @param data   成交块数据
     * @param rowNum 要绘制的区域的行数
     * @param dot    价格格式化所用的参数
     * @param typeId 价格格式化所用的参数
     * @param stock  股票
     */
    public static void drawUSDealDetailOnRect(Canvas canvas, RectF r, Paint labelPaint, DataBundle data, int rowNum, int dot, int typeId, long prcSet, Stock stock) {
        // Uses the same column geometry as drawHSDealDetailOnRect, but reads P5514 deal fields and
        // formats prices with typeId and dot. Forex securities get a two-column time-and-price
        // layout with no volume or arrows. Other securities get time, price, colored volume and
        // change arrows.
        try {
            // 时间、价格、成交量区域的留白
            int columnGap = DensityUtil.dpToPx(5);
            int timeWidth = DensityUtil.dpToPx(30);
            int gapBetweenDetail = DensityUtil.dpToPx(3 + 4);
            int deitalFillWidth = (canvas.getWidth() - columnGap * 2 - timeWidth - gapBetweenDetail) / 2;

            float gobalHeight = r.height();
            float gobalWidth = r.width();
            float internalHeight = gobalHeight / rowNum;
            fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                    ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            float lineHeight = (fontMetrics.bottom - fontMetrics.top);
            if (data != null && dot != -1) {
                // 画数据
                float upFloat;
                float downFloat;
                float baseLine;

                // The window logic matches the A-share method: only the last rowNum deals are
                // kept, and the last skipped price is stored under prevPriceKey on the first kept
                // bundle.
                DataBundle[] allDealArray = data.get(P5514Protocol.DEAL_LIST);
                // 如果收到的数据多于区域的行数, 只显示最新的成交数据
                int dataSkipCount = Math.max(0, allDealArray.length - rowNum);
                DataBundle[] dealArray = new DataBundle[allDealArray.length - dataSkipCount];
                System.arraycopy(allDealArray, dataSkipCount, dealArray, 0, dealArray.length);
                if (dataSkipCount > 0) {
                    // 记录被跳过的上一条成交明细的成交价
                    dealArray[0].put(prevPriceKey, allDealArray[dataSkipCount - 1].get(P5514Protocol.priceField));
                }
                for (int i = 0; i < dealArray.length; i++) {
                    DataBundle dealDeail = dealArray[i];
                    upFloat = r.top + internalHeight * i;
                    downFloat = r.top + internalHeight * (i + 1);
                    baseLine = upFloat + (downFloat - upFloat) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                    long dealTime = dealDeail.get(P5514Protocol.TIME); // 成交时间
                    long dealPrice = dealDeail.get(P5514Protocol.priceField); // 成交价
                    long dealVolu = dealDeail.get(P5514Protocol.volumeField); // 成交量

                    String time = formatTime(dealTime, stock.isWaiHui());
                    String prize = PriceFormatter.formatPrice(dealPrice, typeId, dot);
                    String detail = (dealPrice == 0 && dealVolu == 0) ? PriceFormatter.PLACEHOLDER
                            : AmountFormat.formatCompact(dealVolu);

                    // In forex mode, the time with seconds goes at the left and the price at r's
                    // right edge. Both are drawn at 10dp without fitting to a column.
                    if (stock.isWaiHui()) {
                        fitTextToWidth(labelPaint, time, Integer.MAX_VALUE,
                                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                        canvas.drawText(time, columnGap, baseLine, labelPaint);

                        fitTextToWidth(labelPaint, prize, Integer.MAX_VALUE,
                                getSkinColorForColor(PriceFormatter.priceColorCode(dealPrice, prcSet)), Paint.Align.RIGHT); // 文字对齐方式
                        canvas.drawText(prize, gobalWidth - columnGap, baseLine, labelPaint);
                    } else {
                        fitTextToWidth(labelPaint, time, timeWidth,
                                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                        canvas.drawText(time, columnGap, baseLine, labelPaint);

                        fitTextToWidth(labelPaint, prize, deitalFillWidth, getSkinColorForColor(PriceFormatter.priceColorCode(dealPrice, prcSet)),
                                Paint.Align.RIGHT); // 文字对齐方式
                        int x1 = columnGap + timeWidth + deitalFillWidth;
                        canvas.drawText(prize, x1, baseLine, labelPaint);

                        // BUY colors the volume with the rise color and SELL with the fall color.
                        // Any other flag, or none, uses neutral color 60.
                        TradeFlagType flagType = dealDeail.get(P5514Protocol.tradeFlagField);
                        fitTextToWidth(labelPaint, detail, deitalFillWidth,
                                flagType == TradeFlagType.BUY ? ResourceUtil
                                        .getColor(SkinColorPairs.defaultTextColors.riseColor())
                                        : (flagType == TradeFlagType.SELL ? ResourceUtil
                                        .getColor(SkinColorPairs.defaultTextColors.fallColor())
                                        : ResourceUtil.getColor(R.color.em_skin_color_60)),
                                Paint.Align.RIGHT); // 文字对齐方式
                        canvas.drawText(detail, gobalWidth - columnGap, baseLine, labelPaint);

                        // 上升下降的箭头
                        long prePrize = 0;
                        // The first row compares against the stored price, or against itself when
                        // nothing was skipped, which leaves that row without an arrow.
                        if (i == 0) {
                            // 获取前一条成交数据的价格
                            prePrize = dealArray[0].get(prevPriceKey) == null ?
                                    dealArray[0].get(P5514Protocol.priceField) :
                                    dealArray[0].get(prevPriceKey);
                        } else {
                            prePrize = dealArray[i - 1].get(P5514Protocol.priceField);
                        }
                        Drawable drawable = null;
                        if (dealPrice > prePrize) {
                            drawable = getUpArrowDrawable();
                        } else if (dealPrice < prePrize) {
                            drawable = getDownArrowDrawable();
                        }
                        if (drawable != null) {
                            int toLeft = x1; // 箭头距离左边的距离
                            int toTop = (int) ((upFloat + (downFloat - upFloat) / 2) - 0.5f * drawable
                                    .getIntrinsicHeight()); // 箭头距离顶端的距离
                            drawable.setBounds(toLeft, toTop, toLeft
                                    + drawable.getIntrinsicWidth(), toTop + drawable.getIntrinsicHeight()); // 为图片指定绘制区域
                            drawable.draw(canvas); // 画箭头
                        }
                    }
                }
                // 画空的行数,区域还有空余
                for (int i = dealArray.length; i < rowNum; i++) {
                    upFloat = r.top + internalHeight * i;
                    downFloat = r.top + internalHeight * (i + 1);
                    baseLine = upFloat + (downFloat - upFloat) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线

                    // 成交时间
                    fitTextToWidth(labelPaint, PriceFormatter.PLACEHOLDER, timeWidth,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap, baseLine, labelPaint);

                    if (stock.isWaiHui()) {
                        fitTextToWidth(labelPaint, PriceFormatter.PLACEHOLDER, Integer.MAX_VALUE,
                                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                        canvas.drawText(PriceFormatter.PLACEHOLDER, gobalWidth - columnGap, baseLine, labelPaint);
                    } else {
                        fitTextToWidth(labelPaint, PriceFormatter.PLACEHOLDER, deitalFillWidth,
                                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                        canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap + timeWidth + deitalFillWidth, baseLine,
                                labelPaint);

                        fitTextToWidth(labelPaint, PriceFormatter.PLACEHOLDER, deitalFillWidth,
                                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                        canvas.drawText(PriceFormatter.PLACEHOLDER, gobalWidth - columnGap, baseLine, labelPaint);
                    }
                }
            } else {
                // 数据尚未拉出来,显示空行
                for (int i = 0; i < rowNum; i++) {
                    float upFloat = r.top + internalHeight * i;
                    float downFloat = r.top + internalHeight * (i + 1);
                    float baseLine = upFloat + (downFloat - upFloat) / 2 + lineHeight / 2
                            - fontMetrics.bottom;// 绘图的基线

                    // 成交时间
                    fitTextToWidth(labelPaint, PriceFormatter.PLACEHOLDER, timeWidth,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap, baseLine, labelPaint);
                    if (stock.isWaiHui()) {
                        fitTextToWidth(labelPaint, PriceFormatter.PLACEHOLDER, Integer.MAX_VALUE,
                                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                        canvas.drawText(PriceFormatter.PLACEHOLDER, gobalWidth - columnGap, baseLine, labelPaint);
                    } else {
                        fitTextToWidth(labelPaint, PriceFormatter.PLACEHOLDER, deitalFillWidth,
                                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                        canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap + timeWidth + deitalFillWidth, baseLine,
                                labelPaint);

                        fitTextToWidth(labelPaint, PriceFormatter.PLACEHOLDER, deitalFillWidth,
                                ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                        canvas.drawText(PriceFormatter.PLACEHOLDER, gobalWidth - columnGap, baseLine, labelPaint);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("BuyDealHelper", "drawUSDealDetailOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 画港股买卖盘的区域
     */
    public static void drawHKBuySellOnRect(Canvas canvas, RectF r, Paint paint, DataBundle data, Stock stock) {
        // Draws two rows, sell1 (level 9) on top and buy1 (level 10) below. Each row has a label,
        // a price column, and a column with the volume plus the high-bit value appended. Prices
        // end at columnGap + priceWidth + wantWidth1, and the volume text ends at the canvas's
        // right edge minus columnGap.
        try {
            // 区域的留白
            int columnGap = DensityUtil.dpToPx(5);

            int priceWidth = DensityUtil.dpToPx(20);// 买卖价写字的宽度
            // The remaining width is split in a 1 : 1.2 ratio. Example: a 400 px canvas, gap 10
            // and priceWidth 40 give (400 - 20 - 40) / 2.2 = 154 for prices and 184 for volume,
            // totalling about the 340 available.
            int wantWidth1 = (int) ((canvas.getWidth() - columnGap * 2 - priceWidth) / 2.2f);// 价格列宽度
            int wantWidth2 = (int) (wantWidth1 * 1.2f);// 委托量列宽度
            int dashWordGap = DensityUtil.dpToPx(2); // 虚线和文字的gap
            int linMidGap = DensityUtil.dpToPx(2);
            int totalWidth = canvas.getWidth();

            fitTextToWidth(paint, "", Integer.MAX_VALUE,
                    ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
            paint.setTextSize(DensityUtil.dpToPx(9));
            String stockCode = stock.getStockCodeWithMarket();
            int stockType = stock.getStockType();
            if (StockMarketUtil.isHkStock(stockCode, stockType) || StockMarketUtil.isHkWarrant(stockCode, stockType) ||
                    StockMarketUtil.isHkCbbc(stockCode, stockType) || StockMarketUtil.isHkFund(stockCode, stockType) ||
                    StockMarketUtil.isHkIndex(stockCode)) {
                Long ratioValue;
                float riseRatio;
                // The same inverted ratio as the US path is applied. The bar appears for HK
                // stocks, warrants, CBBCs, funds and indexes, and the dashed line for anything
                // else.
                if (data != null && data.get(P5512Protocol.BODY) != null
                        && (ratioValue = data.get(P5512Protocol.BODY).get(P5512Protocol.orderRatio)) != null) {
                    riseRatio = 1f - ratioValue * 1f / 10000;
                } else {
                    riseRatio = 0.5f;
                }

                // 先画一个背景，分开
                drawRatioBar(canvas, r, paint, riseRatio, columnGap, dashWordGap);
            } else {
                // 画中线
                drawDashedMidLine(canvas, r);
            }
            fitTextToWidth(paint, "", Integer.MAX_VALUE,
                    ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = (fontMetrics.bottom - fontMetrics.top);
            // Like the US method, each baseline is the midpoint of its half (above or below the
            // center gap), plus text centering.
            float baseLineTop4 = (r.centerY() - dashWordGap * 0.5f - linMidGap) * 0.5f
                    + textHeight * 0.5f - fontMetrics.bottom; // 上线
            float baseLineBottom4 = (r.centerY() + dashWordGap * 0.5f + linMidGap + r.bottom) * 0.5f
                    + textHeight * 0.5f - fontMetrics.bottom; // 下线

            // 画上下两行的名称
            fitTextToWidth(paint, LocaleResources.getString(""),
                    priceWidth, ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
            canvas.drawText(LocaleResources.getString(""), columnGap, baseLineTop4, paint);
            canvas.drawText(LocaleResources.getString(""), columnGap, baseLineBottom4, paint);

            if (data != null && data.get(P5512Protocol.BODY) != null) {
                // 取价格格式化参数
                short dot1 = data.get(P5512Protocol.priceTypeId).shortValue();
                short dot2 = data.get(P5512Protocol.priceDot).shortValue();
                // 取收盘价用于颜色判断
                long preClose = data.get(P5512Protocol.preClosePrice).longValue();

                DataBundle sideInof = data.get(P5512Protocol.BODY);
                // Level 9 maps to SELL1: [0] is the price, [1] the high bits of the packed value,
                // and [2] the volume.
                long[] wantU4 = getLevelVolumeTriple(sideInof, 9);

                // 上行价格
                String wantInPrizeStr = PriceFormatter.formatPrice(wantU4[0], dot1, dot2);
                String wantStr = (wantU4[0] == 0 && wantU4[2] == 0) ? PriceFormatter.PLACEHOLDER
                        : AmountFormat.formatCompact(wantU4[2]);
                // The high-bit value [1] is turned into text and appended after the volume. The
                // combined string is then fitted as one piece to wantWidth2.
                String orderStr = "" + String.valueOf(wantU4[1]) + "";
                fitTextToWidth(paint, wantInPrizeStr, wantWidth1,
                        getSkinColorForColor(PriceFormatter.priceColorCode(wantU4[0], preClose)),
                        Paint.Align.RIGHT); // 文字对齐方式
                float xPos = columnGap + priceWidth + wantWidth1;
                canvas.drawText(wantInPrizeStr, xPos, baseLineTop4, paint);

                // 显示委托量
                fitTextToWidth(paint, wantStr + orderStr, wantWidth2, ResourceUtil.getColor(R.color.em_skin_color_60),
                        Paint.Align.RIGHT); // 文字对齐方式
                canvas.drawText(wantStr + orderStr, totalWidth - columnGap, baseLineTop4, paint);

                // Level 10 maps to BUY1 for the lower row, unpacked the same way.
                long[] sell10Wanr = getLevelVolumeTriple(sideInof, 10);

                // 下行价格
                String wantInPrizeStr5 = PriceFormatter.formatPrice(sell10Wanr[0], dot1, dot2);
                String wantStr5 = (sell10Wanr[0] == 0 && sell10Wanr[2] == 0) ? PriceFormatter.PLACEHOLDER : AmountFormat.formatCompact(sell10Wanr[2]);
                String orderStr5 = "" + String.valueOf(sell10Wanr[1]) + "";

                fitTextToWidth(paint, wantInPrizeStr5, wantWidth1, getSkinColorForColor(PriceFormatter.priceColorCode(sell10Wanr[0], preClose)),
                        Paint.Align.RIGHT); // 文字对齐方式
                canvas.drawText(wantInPrizeStr5, xPos, baseLineBottom4, paint);

                // 显示委托量
                fitTextToWidth(paint, wantStr5 + orderStr5, wantWidth2,
                        ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                canvas.drawText(wantStr5 + orderStr5, totalWidth - columnGap, baseLineBottom4, paint);
            } else {
                // Without BODY data, both rows show a price placeholder and a doubled placeholder
                // in the volume column, fitted like real values.
                String wantPrizeStr = PriceFormatter.PLACEHOLDER;
                String wantStr = PriceFormatter.PLACEHOLDER;
                String orderStr = PriceFormatter.PLACEHOLDER;
                // 上行价格
                fitTextToWidth(paint, wantPrizeStr, wantWidth1,
                        ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                float xPos = columnGap + priceWidth + wantWidth1;
                canvas.drawText(wantPrizeStr, xPos, baseLineTop4, paint);

                // 显示委托量
                fitTextToWidth(paint, wantStr + orderStr, wantWidth2, ResourceUtil.getColor(R.color.em_skin_color_60),
                        Paint.Align.RIGHT); // 文字对齐方式
                canvas.drawText(wantStr + orderStr, totalWidth - columnGap, baseLineTop4, paint);

                // 下行价格
                fitTextToWidth(paint, wantPrizeStr, wantWidth1,
                        ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                canvas.drawText(wantPrizeStr, xPos, baseLineBottom4, paint);
                // 显示委托量
                fitTextToWidth(paint, wantStr + orderStr, wantWidth2,
                        ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                canvas.drawText(wantStr + orderStr, totalWidth - columnGap, baseLineBottom4, paint);
            }
        } catch (Exception e) {
            Logger.e("BuyDealHelper", "drawHKBuySellOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 画买卖盘的区域
     *
     * @param canvas 画布
     * @param r      区域
     * @param data   行情快照数据
     * @param rowNum 要绘制的区域的行数
     */
    public static void drawBuySell5512OnRect(Canvas canvas, RectF r, Paint labelPaint, DataBundle data, int rowNum, Stock stock) {
        // Order-book layout like drawHSBuySellOnRect, but levels come from the P5512 BODY through
        // getLevelVolumeTriple. A dashed divider is always drawn, and each half loses only 6 px
        // before being split into rowNum slots. Example: a height of 200 with rowNum 5 gives (100
        // - 6) / 5 = 18.8 px per slot.
        try {
            // 区域的留白
            int columnGap = DensityUtil.dpToPx(5);

            int priceWidth = DensityUtil.dpToPx(30);// 买卖价写字的宽度
            int wantWidth = (canvas.getWidth() - columnGap * 2 - priceWidth) / 2;
            float gobalWidth = r.width();
            float halfHeight = r.height() / 2;

            float dataHeight = (halfHeight - 6) / rowNum;// 卖盘和买盘上下各分配一半的高度,减去内部间隔的空白

            // 画中线
            drawDashedMidLine(canvas, r);
            fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                    ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            float lineHeight = (fontMetrics.bottom - fontMetrics.top);
            if (data != null) {
                // 画数据
                short dot1 = data.get(P5512Protocol.priceTypeId).shortValue();
                short dot2 = data.get(P5512Protocol.priceDot).shortValue();
                // The color reference is the previous settle price when the stock uses it,
                // otherwise the previous close.
                long prcSet;
                if (stock.isUseYesterdaySettle()) {
                    prcSet = data.get(P5512Protocol.preSettlePrice).longValue();
                } else {
                    prcSet = data.get(P5512Protocol.preClosePrice).longValue();
                }

                DataBundle level5Info = data.get(P5512Protocol.BODY);
                // This uses the same centering table as the A-share method: rowNum 1 starts at 9,
                // rowNum 3 at 7, and anything else at 5.
                int arrayHead = 5;
                switch (rowNum) {
                    case 1:
                        arrayHead = 9;
                        break;
                    case 3:
                        arrayHead = 7;
                        break;
                }
                for (int i = 0; i < rowNum * 2; i++) {
                    // Only the unpacked price [0] and the volume [2] are used. The high-bit part
                    // [1] is ignored in this view.
                    long[] levelInfo = getLevelVolumeTriple(level5Info, i + arrayHead);

                    long prize = levelInfo[0];
                    String wantPrize = PriceFormatter.formatPrice(levelInfo[0], dot1, dot2);
                    long wantVolume = levelInfo[2];
                    String wantItem = (prize == 0 && levelInfo[2] == 0) ? PriceFormatter.PLACEHOLDER
                            : AmountFormat.formatCompact(wantVolume);

                    // 画档位名称
                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60),
                            Paint.Align.LEFT);// 文字对齐方式
                    float baseLine;
                    if (i < rowNum) { // 卖盘的绘制
                        baseLine = (dataHeight * i + dataHeight * (i + 1)) / 2 + 3 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                        canvas.drawText(LocaleResources.getString("") + String.valueOf(rowNum - i), columnGap, baseLine, labelPaint);
                    } else { // 买盘的绘制
                        int level = i - (rowNum - 1);
                        // This version has no dashWordGap or linMidGap terms, so the bid slots
                        // start directly at halfHeight + 3.
                        baseLine = halfHeight + 3 + ((i - rowNum) * dataHeight + level * dataHeight) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                        canvas.drawText(LocaleResources.getString("") + String.valueOf(level), columnGap, baseLine, labelPaint);
                    }

                    fitTextToWidth(labelPaint, wantPrize, wantWidth,
                            getSkinColorForColor(PriceFormatter.priceColorCode(prize, prcSet)), Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(wantPrize, columnGap + priceWidth + wantWidth, baseLine, labelPaint);

                    // 显示委托量
                    fitTextToWidth(labelPaint, wantItem, wantWidth,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(wantItem, gobalWidth - columnGap, baseLine, labelPaint);
                }
            } else {
                for (int i = 0; i < rowNum * 2; i++) {
                    String wantPrize = PriceFormatter.PLACEHOLDER;
                    String wantItem = PriceFormatter.PLACEHOLDER;

                    // 画档位名称
                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.LEFT);// 文字对齐方式
                    float baseLine;
                    if (i < rowNum) { // 卖盘的绘制
                        baseLine = (dataHeight * i + dataHeight * (i + 1)) / 2 + 3
                                + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                        canvas.drawText(LocaleResources.getString("") + String.valueOf(rowNum - i),
                                columnGap, baseLine, labelPaint);
                    } else { // 买盘的绘制
                        int level = i - (rowNum - 1);
                        baseLine = halfHeight + 3 + ((i - rowNum) * dataHeight + level * dataHeight) / 2
                                + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                        canvas.drawText(LocaleResources.getString("") + String.valueOf(level),
                                columnGap, baseLine, labelPaint);
                    }

                    // Placeholder rows use a single 10dp right-aligned paint for both the price
                    // and volume columns.
                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(wantPrize, columnGap + priceWidth + wantWidth, baseLine, labelPaint);

                    // 显示委托量
                    canvas.drawText(wantItem, gobalWidth - columnGap, baseLine, labelPaint);
                }
            }
        } catch (Exception e) {
            // Unlike the other draw methods, failures here are reported through
            // Logger.logException.
            Logger.logException("BuyDealHelper", "exception drawBuySell5512OnRect:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Draws a dashed line across r's width starting at x = 0, at r's vertical center, with 2dp
     * dashes and 2dp spaces in color 63.
     */
    private static void drawDashedMidLine(Canvas canvas, RectF r) {
        separatorPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_63));
        separatorPaint.setPathEffect(new DashPathEffect(new float[]{
                DensityUtil.dpToPx(2), DensityUtil.dpToPx(2)}, 0));
        canvas.drawLine(0, r.centerY(), r.width(), r.centerY(), separatorPaint);// 画一根卖盘买盘之间的虚线
        // Removing the dash effect matters because separatorPaint is shared. Without this, every
        // later separator line would also be dashed.
        separatorPaint.setPathEffect(null); // 清空原来的效果
    }

    /**
     * The broker-market deal rows ({@link P5514#DEAL_ITEMS}): time, price and volume of the newest
     * rows that fit, then a line with the bid, ask and total deal counts once they are known.
     */
    public static void drawDealDetails(Canvas canvas, RectF r, Paint paint, DataBundle data, int rows,
                                       int bidCount, int askCount, long totalCount) {
        // Returns without drawing when there are no items or fewer than two rows, because the last
        // row is kept for the count line. There is no try/catch here, so exceptions reach the
        // caller.
        DataBundle[] items = data == null ? null : data.get(P5514.DEAL_ITEMS);
        if (items == null || rows < 2) {
            return;
        }
        float rowHeight = r.height() / rows;
        int columnGap = DensityUtil.dpToPx(5);
        // At most rows - 1 deals are drawn, leaving the final row free for the counts.
        int shown = Math.min(items.length, rows - 1);
        paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
        for (int i = 0; i < shown; i++) {
            // Takes the newest entries from the end of the array. Example: 8 items with 5 rows
            // gives shown = 4, drawing items 4 to 7 in order.
            DataBundle item = items[items.length - shown + i];
            // Each baseline sits three quarters of the way down its row. Example: a height of 100
            // with 5 rows gives rowHeight 20, so the first deal's baseline is r.top + 15.
            float baseLine = r.top + rowHeight * (i + 1) - rowHeight / 4;
            Long time = item.get(P5514.DEAL_TIME);
            Long price = item.get(P5514.DEAL_PRICE);
            Long volume = item.get(P5514.DEAL_VOLUME);
            paint.setTextAlign(Paint.Align.LEFT);
            // Each missing field is drawn as a placeholder on its own, so a deal with only a price
            // still shows its price. Time sits at the left, price at the center, and volume at the
            // right.
            canvas.drawText(time == null ? PriceFormatter.PLACEHOLDER : formatTime(time), r.left + columnGap, baseLine, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            // The price is formatted with the fixed arguments 0 and 3, not with precision values
            // from the data.
            canvas.drawText(price == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(price, 0, 3),
                    r.centerX(), baseLine, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(volume == null ? PriceFormatter.PLACEHOLDER : AmountFormat.formatCompact(volume),
                    r.right - columnGap, baseLine, paint);
        }
        // The count line is drawn only when both counts are zero or more. A negative bid or ask
        // count skips it. Example output: "12 / 8 / 20" on the last row.
        if (bidCount >= 0 && askCount >= 0) {
            float baseLine = r.top + rowHeight * rows - rowHeight / 4;
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(bidCount + " / " + askCount + " / " + totalCount, r.left + columnGap, baseLine, paint);
        }
        // Leaves the caller's paint left-aligned no matter which column was drawn last.
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * 画成交明细的区域
     */
    public static void drawDealDetail5514OnRect(Canvas canvas, RectF r, Paint labelPaint, DataBundle data, int rowNum, int dot, int typeId, long prcSet) {
        // Deal list like drawHSDealDetailOnRect, but reads P5514 fields and formats prices with
        // typeId and dot. The time is always HH:mm, arrows are always drawn, and the volume color
        // mapping is 2 for fall and 1 for rise.
        try {
            int columnGap = DensityUtil.dpToPx(5);

            int timeWidth = DensityUtil.dpToPx(30);
            int gapBetweenDetail = DensityUtil.dpToPx(3 + 4);
            int deitalFillWidth = (canvas.getWidth() - columnGap * 2 - timeWidth - gapBetweenDetail) / 2;

            float gobalHeight = r.height();
            float gobalWidth = r.width();
            float internalHeight = gobalHeight / rowNum;
            // The 9dp size is set without a reset, so the line height comes from 9dp metrics. The
            // cell text drawn afterwards is up to 10dp, because fitTextToWidth sets its own size.
            labelPaint.setTextSize(DensityUtil.dpToPx(9));
            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            float lineHeight = (fontMetrics.bottom - fontMetrics.top);
            if (data != null && dot != -1) {
                // 画数据
                DataBundle[] allDealArray = data.get(P5514Protocol.DEAL_LIST);
                // 如果收到的数据多于区域的行数, 只显示最新的成交数据
                int dataSkipCount = Math.max(0, allDealArray.length - rowNum);
                DataBundle[] dealArray = new DataBundle[allDealArray.length - dataSkipCount];
                System.arraycopy(allDealArray, dataSkipCount, dealArray, 0, dealArray.length);
                if (dataSkipCount > 0) {
                    // 记录被跳过的上一条成交明细的成交价
                    dealArray[0].put(prevPriceKey, allDealArray[dataSkipCount - 1].get(P5514Protocol.priceField));
                }
                for (int i = 0; i < dealArray.length; i++) {
                    float upFloat = r.top + internalHeight * i;
                    float downFloat = r.top + internalHeight * (i + 1);
                    float baseLine = upFloat + (downFloat - upFloat) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线
                    DataBundle dealDeail = dealArray[i];
                    long dealtime = dealDeail.get(P5514Protocol.TIME); // 成交时间
                    long dealPrize = dealDeail.get(P5514Protocol.priceField); // 成交价
                    long dealDetail = dealDeail.get(P5514Protocol.volumeField); // 成交量
                    // A missing flag becomes 0, which maps to neutral color 60 in the volume
                    // coloring below.
                    short dealType = (dealDeail.get(P5514Protocol.tradeFlagField) == null) ? 0 : dealDeail.get(P5514Protocol.tradeFlagField).toValue();

                    String time = formatTime(dealtime);
                    String prize = PriceFormatter.formatPrice(dealPrize, typeId, dot);
                    String detail = (dealPrize == 0 && dealDetail == 0) ? PriceFormatter.PLACEHOLDER
                            : AmountFormat.formatCompact(dealDetail);

                    // 成交时间
                    fitTextToWidth(labelPaint, time, timeWidth,
                            ResourceUtil.getColor(R.color.em_skin_color_60),
                            Paint.Align.LEFT);// 文字对齐方式
                    canvas.drawText(time, columnGap, baseLine, labelPaint);

                    fitTextToWidth(labelPaint, prize, deitalFillWidth,
                            getSkinColorForColor(PriceFormatter.priceColorCode(dealPrize, prcSet)), Paint.Align.RIGHT); // 文字对齐方式
                    int x1 = columnGap + timeWidth + deitalFillWidth;
                    canvas.drawText(prize, x1, baseLine, labelPaint);

                    fitTextToWidth(labelPaint, detail, deitalFillWidth,
                            dealType == 2 ? ResourceUtil.getColor(SkinColorPairs.defaultTextColors.fallColor())
                                    : (dealType == 1 ? ResourceUtil.getColor(SkinColorPairs.defaultTextColors.riseColor())
                                    : ResourceUtil.getColor(R.color.em_skin_color_60)),
                            Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(detail, gobalWidth - columnGap, baseLine, labelPaint);

                    // 画上升下降的箭头
                    long prePrize = 0;
                    if (i == 0) {
                        // 获取前一条成交数据的价格
                        prePrize = dealArray[0].get(prevPriceKey) == null ?
                                dealArray[0].get(P5514Protocol.priceField) :
                                dealArray[0].get(prevPriceKey);
                    } else {
                        prePrize = dealArray[i - 1].get(P5514Protocol.priceField);
                    }
                    Drawable drawable = null;
                    if (dealPrize > prePrize) {
                        drawable = getUpArrowDrawable();
                    } else if (dealPrize < prePrize) {
                        drawable = getDownArrowDrawable();
                    }
                    if (drawable != null) {
                        int toLeft = x1; // 箭头距离左边的距离
                        int toTop = (int) ((upFloat + (downFloat - upFloat) / 2) - 0.5f * drawable.getIntrinsicHeight()); // 箭头距离顶端的距离
                        drawable.setBounds(toLeft, toTop, toLeft + drawable.getIntrinsicWidth(), toTop + drawable.getIntrinsicHeight()); // 为图片指定绘制区域
                        drawable.draw(canvas); // 画箭头
                    }
                }
                // 画空的行数,区域还有空余
                for (int i = dealArray.length; i < rowNum; i++) {
                    float upFloat = r.top + internalHeight * i;
                    float downFloat = r.top + internalHeight * (i + 1);
                    float baseLine = upFloat + (downFloat - upFloat) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线

                    // 成交时间
                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60),
                            Paint.Align.LEFT);// 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap, baseLine, labelPaint);

                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap + timeWidth + deitalFillWidth, baseLine, labelPaint);

                    canvas.drawText(PriceFormatter.PLACEHOLDER, gobalWidth - columnGap, baseLine, labelPaint);
                }
            } else {
                // 数据尚未拉出来,显示空行
                for (int i = 0; i < rowNum; i++) {
                    float upFloat = r.top + internalHeight * i;
                    float downFloat = r.top + internalHeight * (i + 1);
                    float baseLine = upFloat + (downFloat - upFloat) / 2 + lineHeight / 2 - fontMetrics.bottom;// 绘图的基线

                    // 成交时间
                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60),
                            Paint.Align.LEFT);// 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap, baseLine, labelPaint);

                    fitTextToWidth(labelPaint, "", Integer.MAX_VALUE,
                            ResourceUtil.getColor(R.color.em_skin_color_60), Paint.Align.RIGHT); // 文字对齐方式
                    canvas.drawText(PriceFormatter.PLACEHOLDER, columnGap + timeWidth + deitalFillWidth, baseLine, labelPaint);

                    canvas.drawText(PriceFormatter.PLACEHOLDER, gobalWidth - columnGap, baseLine, labelPaint);
                }
            }
        } catch (Exception e) {
            Logger.e("BuyDealHelper", "drawDealDetail5514OnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Converts the raw color code from priceColorCode into the current skin's rise, fall or
     * neutral color. Color.RED maps to rise. Color.GREEN, or the other literal tested alongside
     * it, maps to fall. Any other value maps to color 60.
     */
    public static int getSkinColorForColor(int rawColor) {
        if (rawColor == Color.RED) {
            return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.riseColor());
        } else if (rawColor == -16724992 || rawColor == Color.GREEN) {
            return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.fallColor());
        } else {
            return ResourceUtil.getColor(R.color.em_skin_color_60);
        }
    }

    /**
     * 获取指定档位上的价格和数量
     *
     * @param data  基本面快照数据
     * @param level 需要获取的档位
     * @return 0位置为价格, 1位置为数量
     */
    public static long[] getLevelVolumePair(DataBundle data, int level) {
        // Maps a level index to a price and volume from the basic-info snapshot. Indexes 0 to 9
        // are sell10 down to sell1, and 10 to 19 are buy1 up to buy10, so 9 and 10 are the two
        // innermost levels. Any other index returns {0, 0}, which the callers draw as a zero price
        // with a volume placeholder.
        long[] levelVolu = new long[2];
        long vol2 = 0, vol3 = 0;
        switch (level) {
            case 0:
                vol2 = data.get(BasicInfoProtocol.sell10Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell10Volume).longValue();
                break;
            case 1:
                vol2 = data.get(BasicInfoProtocol.sell9Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell9Volume).longValue();
                break;
            case 2:
                vol2 = data.get(BasicInfoProtocol.sell8Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell8Volume).longValue();
                break;
            case 3:
                vol2 = data.get(BasicInfoProtocol.sell7Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell7Volume).longValue();
                break;
            case 4:
                vol2 = data.get(BasicInfoProtocol.sell6Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell6Volume).longValue();
                break;
            case 5:
                vol2 = data.get(BasicInfoProtocol.sell5Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell5Volume).longValue();
                break;
            case 6:
                vol2 = data.get(BasicInfoProtocol.sell4Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell4Volume).longValue();
                break;
            case 7:
                vol2 = data.get(BasicInfoProtocol.sell3Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell3Volume).longValue();
                break;
            case 8:
                vol2 = data.get(BasicInfoProtocol.sell2Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell2Volume).longValue();
                break;
            case 9:
                vol2 = data.get(BasicInfoProtocol.sell1Price).longValue();
                vol3 = data.get(BasicInfoProtocol.sell1Volume).longValue();
                break;
            case 10:
                vol2 = data.get(BasicInfoProtocol.buy1Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy1Volume).longValue();
                break;

            case 11:
                vol2 = data.get(BasicInfoProtocol.buy2Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy2Volume).longValue();
                break;
            case 12:
                vol2 = data.get(BasicInfoProtocol.buy3Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy3Volume).longValue();
                break;
            case 13:
                vol2 = data.get(BasicInfoProtocol.buy4Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy4Volume).longValue();
                break;
            case 14:
                vol2 = data.get(BasicInfoProtocol.buy5Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy5Volume).longValue();
                break;
            case 15:
                vol2 = data.get(BasicInfoProtocol.buy6Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy6Volume).longValue();
                break;
            case 16:
                vol2 = data.get(BasicInfoProtocol.buy7Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy7Volume).longValue();
                break;
            case 17:
                vol2 = data.get(BasicInfoProtocol.buy8Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy8Volume).longValue();
                break;
            case 18:
                vol2 = data.get(BasicInfoProtocol.buy9Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy9Volume).longValue();
                break;
            case 19:
                vol2 = data.get(BasicInfoProtocol.buy10Price).longValue();
                vol3 = data.get(BasicInfoProtocol.buy10Volume).longValue();
                break;
            default:
                break;
        }
        // Slot 0 is the price and slot 1 the volume. These are raw values, not unpacked the way
        // getLevelVolumeTriple unpacks them.
        levelVolu[0] = vol2;
        levelVolu[1] = vol3;
        return levelVolu;
    }

    /**
     * 获取指定档位上的价格和数量
     *
     * @param data  行情快照数据
     * @param level 需要获取的档位
     * @return 0位置为价格(打包值的低22位), 1位置为打包值的高位部分, 2位置为数量
     */
    public static long[] getLevelVolumeTriple(DataBundle data, int level) {
        // Uses the same 0 to 19 level table as getLevelVolumePair, with P5512 keys. Any other
        // index leaves both values 0, producing {0, 0, 0}.
        long valueQ = 0; // 打包的价格
        long valueLiQ = 0; // 数量
        switch (level) {
            case 0:
                valueQ = data.get(P5512Protocol.SELL10_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell10Volume).longValue();
                break;
            case 1:
                valueQ = data.get(P5512Protocol.SELL9_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell9Volume).longValue();
                break;
            case 2:
                valueQ = data.get(P5512Protocol.SELL8_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell8Volume).longValue();
                break;
            case 3:
                valueQ = data.get(P5512Protocol.SELL7_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell7Volume).longValue();
                break;
            case 4:
                valueQ = data.get(P5512Protocol.SELL6_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell6Volume).longValue();
                break;
            case 5:
                valueQ = data.get(P5512Protocol.SELL5_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell5Volume).longValue();
                break;
            case 6:
                valueQ = data.get(P5512Protocol.SELL4_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell4Volume).longValue();
                break;
            case 7:
                valueQ = data.get(P5512Protocol.SELL3_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell3Volume).longValue();
                break;
            case 8:
                valueQ = data.get(P5512Protocol.SELL2_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell2Volume).longValue();
                break;
            case 9:
                valueQ = data.get(P5512Protocol.SELL1_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.sell1Volume).longValue();
                break;
            case 10:
                valueQ = data.get(P5512Protocol.BUY1_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy1Volume).longValue();
                break;

            case 11:
                valueQ = data.get(P5512Protocol.BUY2_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy2Volume).longValue();
                break;
            case 12:
                valueQ = data.get(P5512Protocol.BUY3_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy3Volume).longValue();
                break;
            case 13:
                valueQ = data.get(P5512Protocol.BUY4_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy4Volume).longValue();
                break;
            case 14:
                valueQ = data.get(P5512Protocol.BUY5_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy5Volume).longValue();
                break;
            case 15:
                valueQ = data.get(P5512Protocol.BUY6_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy6Volume).longValue();
                break;
            case 16:
                valueQ = data.get(P5512Protocol.BUY7_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy7Volume).longValue();
                break;
            case 17:
                valueQ = data.get(P5512Protocol.BUY8_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy8Volume).longValue();
                break;
            case 18:
                valueQ = data.get(P5512Protocol.BUY9_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy9Volume).longValue();
                break;
            case 19:
                valueQ = data.get(P5512Protocol.BUY10_PRICE).longValue();
                valueLiQ = data.get(P5512Protocol.buy10Volume).longValue();
                break;
            default:
                break;
        }

        long[] levelVolu = new long[3];
        // The low 22 bits become the price. Example: a packed value of (3 << 22) | 1234 = 12584146
        // gives 1234 here.
        levelVolu[0] = 0x3fffffL & valueQ;
        // The bits above 22 are shifted down into slot 1, so the example above yields 3. The shift
        // is signed, so a negative packed value gives a negative high part.
        levelVolu[1] = (valueQ & ~0x3fffffL) >> 22;
        levelVolu[2] = valueLiQ;
        return levelVolu;
    }

}
