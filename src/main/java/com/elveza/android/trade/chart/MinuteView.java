/*
 * Draws an intraday minute chart into an off-screen bitmap that onDraw copies to the screen.
 * Sizing and redrawing go through refreshBitmap, which allocates the bitmap, points the shared
 * canvas at it and calls paint. paint layers the grid, the price and rate labels, the optional
 * previous-close line and tp flag, the time labels and finally the minute curve. Vertical layout
 * comes from topTickHeight, mHeight3 (the bottom time strip) and mHeight2 (middle of the price
 * area above it). The single paint field is shared and replaced by several steps, so each prepares
 * it before use.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.util.log.Logger;
import com.elveza.service.trade.bean.quote.MinuteViewData;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class MinuteView extends AbsBaseView {
    /**
     * Both colors are loaded only by reSkin and hold 0 until it runs.
     */
    private int bgColor;
    private int lineColor;

    /**
     * These are static, so all instances share them and every constructor or resize overwrites
     * them.
     */
    public static float mHeight2 = 0.0f;
    public static float mHeight3 = 0.0f;

    private Paint paint = null;
    /**
     * Bottom of the whole chart frame; it starts from a dimension resource and becomes the view
     * height in onSizeChanged.
     */
    private int topTickHeight = 0;

    public MinuteView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        drawWidth = width;
        topTickHeight = (int) getResources().getDimension(R.dimen.dimen_trade_toptick_height);
        mHeight3 = (int) getResources().getDimension(R.dimen.dimen_trade_minline_height);
        // Example: topTickHeight 200 and mHeight3 40 give mHeight2 80. The price area then spans 0
        // to 160 with its midline at 80, and the time strip spans 160 to 200.
        mHeight2 = (topTickHeight - mHeight3) / 2;
        paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
        tpFlagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_trade_status_tp);
    }

    public MinuteView(Context context, final AttributeSet attrs, final MinuteViewData clientViewData) {
        this(context, attrs);
        if (clientViewData != null) {
            this.viewData = clientViewData;
        }
        // Only this constructor loads the skin colors; the two-argument one leaves bgColor and
        // lineColor unset.
        reSkin(SkinManager.getInstance());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        drawWidth = width;
        height = h;
        // mHeight3 keeps its dimension-resource height; mHeight2 is recomputed so the price
        // area fits the frame that spans the full view.
        topTickHeight = h;
        mHeight2 = (topTickHeight - mHeight3) / 2;

        refreshBitmap();
    }

    @Override
    public void paint() {
        // Recreates a missing or recycled bitmap. When allocation succeeds, refreshBitmap runs a
        // nested full paint, after which this call draws every layer again on the new bitmap.
        if (canvas == null || bitmap == null || bitmap.isRecycled()) {
            refreshBitmap();
        }
        // leftRate scales the plotted width. With width 400 and leftRate 0.75, the curve, labels
        // and divider stop at 300, while the background still fills all 400.
        drawWidth = (int) (width * viewData.leftRate);

        // The grid fills the background, so it must come before the layers drawn on top of it.
        drawGrid();

        drawPrices(canvas);

        if (viewData.isNotSymmetric) {
            paintMinuteLine();
        }
        if (viewData.needPaintTPFlag) {
            drawTPFlag();
        }

        drawTimeLabels();

        drawMinuteCurve(canvas);
    }


    private void drawTPFlag() {
        if (viewData != null && tpFlagBitmap != null) {
            canvas.drawBitmap(tpFlagBitmap, 0, 0, null);
        }
    }

    private void drawTimeLabels() {
        if (viewData != null) {
            // A fresh paint replaces the shared one so settings from earlier steps do not carry
            // over; drawTextVCentered measures with it.
            paint = new Paint();
            paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_time));
            paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_305));
            paint.setAntiAlias(true);
            int[] px = new int[3];
            px[0] = 1;
            // Every label is assumed as wide as "00:00": left at 1, centered, and right-aligned to
            // drawWidth - 1. With drawWidth 301 and text width 40, x is 1, 130 and 260.
            px[1] = (drawWidth - 1 - (int) paint.measureText("00:00")) / 2;
            px[2] = drawWidth - 1 - (int) paint.measureText("00:00");

            // topTickHeight - mHeight3 / 2 is the vertical middle of the time strip, e.g. 180 for
            // 200 and 40.
            drawTextVCentered(viewData.startTime, px[0], (int) (topTickHeight - mHeight3 / 2));
            drawTextVCentered(viewData.middleTime, px[1], (int) (topTickHeight - mHeight3 / 2));
            drawTextVCentered(viewData.endTime, px[2], (int) (topTickHeight - mHeight3 / 2));
        }
    }

    /**
     * 画网格
     */
    private void drawGrid() {
        try {
            paint = new Paint();
            paint.setColor(bgColor);
            paint.setStyle(Paint.Style.FILL);
            // Fills the full width down to topTickHeight, which erases the previous frame before
            // the other layers are redrawn.
            canvas.drawRect(0, 0, width, topTickHeight, paint);


            paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_401));
            canvas.drawLine(0, 0, width - 1, 0, paint);
            // Horizontal rules run at the top, at the border between price area and time strip,
            // and on the last pixel row.
            canvas.drawLine(0, topTickHeight - mHeight3, width - 1,
                    topTickHeight - mHeight3, paint);
            canvas.drawLine(0, topTickHeight - 1, width - 1, topTickHeight - 1, paint);

            canvas.drawLine(drawWidth, 0f, drawWidth, topTickHeight, paint);

            // Without data only the frame and right divider are drawn; the midline and quarter
            // dividers need data.
            if (hasNoData()) {
                return;
            }

            {
                // 画横向中线
                canvas.drawLine(0, mHeight2, drawWidth - 1,
                        mHeight2, paint);

                // 画竖向分隔线
                for (int px : new int[] { drawWidth / 4, drawWidth / 2, drawWidth * 3 / 4 }) {
                    // Dotted dividers sit at a quarter, half and three quarters of drawWidth: a 1
                    // px dash every 3 px, from the top down to height - 1 - mHeight3.
                    int altitude = (int) (height - 1 - mHeight3);
                    for (int py = 0; py < altitude; py += 3) {
                        canvas.drawLine(px, py, px, py + 1, paint);
                    }
                }
            }

        } catch (Error e) {
            // An Error thrown while drawing, such as OutOfMemoryError, is printed and leaves the
            // grid partly drawn; paint goes on with the next layer.
            e.printStackTrace();
        }
    }

    /**
     * 绘制左右两侧的坐标
     *
     * @param canvas 画布
     */
    private void drawPrices(Canvas canvas) {
        // Returns early only when data is null and the center price is negative together.
        // drawPriceRange applies its own hasNoData check.
        if (viewData.data == null && viewData.getCenterPrice() < 0) {
            return;
        }

        // max1 and min1 are divided by ten with rounding, giving the scale that is compared with
        // getCenterPrice.
        long priceUp = roundToTen(viewData.max1);
        long priceDown = roundToTen(viewData.min1);
        drawPriceRange(canvas, priceUp, priceDown);

    }

    private void drawPriceRange(Canvas canvas, long priceUp, long priceDown) {
        if (hasNoData()) {
            return;
        }
        // Example with center 1000: up 1050 and down 980 lie 50 and 20 away, so the upper bound
        // decides. Up 1050 and down 950 tie and fall to the last branch, which mirrors 950 to the
        // same labels. Equal bounds take the fixed percentage bands.
        if (viewData.isNotSymmetric) {
            paintRange(priceUp, priceDown, canvas);
        } else if (Math.abs(priceUp - viewData.getCenterPrice()) > Math.abs(priceDown - viewData.getCenterPrice())) {
            Logger.log("MinView", "paint2Up");
            layoutPricesUp(priceUp, canvas);
        } else if (priceUp == priceDown) {
            Logger.log("MinView", "paintNormal");
            layoutPricesFlat(canvas);
        } else {
            Logger.log("MinView", "paint2Down");
            layoutPricesDown(priceDown, canvas);
        }
    }

    private void layoutPricesUp(long nBigerPrice, Canvas canvas) {
        // Half the distance from center to top gives the middle label. With center 1000 and top
        // 1050 the middle step is 25, the up labels are 1050 and 1025, the fractions are 0.05 and
        // 0.025, and the down labels mirror to 975 and 950.
        long i64MiddlePrice = (nBigerPrice - viewData.getCenterPrice()) / 2;
        viewData.upPrices[0] = PriceFormatter.formatPrice(nBigerPrice,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter
                .formatPrice(nBigerPrice - i64MiddlePrice, viewData.decLen, viewData.decLen2,
                        viewData.isWaihui);
        viewData.upRates[0] = PriceFormatter.formatRate(nBigerPrice,
                viewData.getCenterPrice());
        viewData.upRates[1] = PriceFormatter.formatRate(
                nBigerPrice - i64MiddlePrice, viewData.getCenterPrice());
        float nFakeBigerPrice = (float) nBigerPrice
                / (float) viewData.getCenterPrice() - 1;

        float nFakeMinPrice = (float) (nBigerPrice - i64MiddlePrice)
                / (float) viewData.getCenterPrice() - 1;

        viewData.downRates[0] = viewData.upRates[1];
        viewData.downRates[1] = viewData.upRates[0];

        viewData.downPrices[0] = PriceFormatter
                .formatPrice(
                        (long) Math
                                .round(viewData.getCenterPrice()
                                        * Math.abs(1 - nFakeMinPrice)),
                        viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter
                .formatPrice(
                        (long) Math
                                .round(viewData.getCenterPrice()
                                        * Math.abs(1 - nFakeBigerPrice)),
                        viewData.decLen, viewData.decLen2, viewData.isWaihui);

        paintContent(canvas);
    }

    private void layoutPricesDown(long nMinerPrice, Canvas canvas) {
        // Mirrors the low bound above the center, e.g. 950 around 1000 becomes 1050. The remaining
        // steps match layoutPricesUp, so the labels come out symmetric around the center.
        nMinerPrice = viewData.getCenterPrice() * 2 - nMinerPrice;
        long i64MiddlePrice = (nMinerPrice - viewData.getCenterPrice()) / 2;
        viewData.upPrices[0] = PriceFormatter.formatPrice(nMinerPrice,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter
                .formatPrice(nMinerPrice - i64MiddlePrice, viewData.decLen, viewData.decLen2,
                        viewData.isWaihui);
        viewData.upRates[0] = PriceFormatter.formatRate(nMinerPrice,
                viewData.getCenterPrice());
        viewData.upRates[1] = PriceFormatter.formatRate(
                nMinerPrice - i64MiddlePrice, viewData.getCenterPrice());
        float nFakeBigerPrice = (float) nMinerPrice
                / (float) viewData.getCenterPrice() - 1;

        float nFakeMinPrice = (float) (nMinerPrice - i64MiddlePrice)
                / (float) viewData.getCenterPrice() - 1;

        viewData.downRates[0] = viewData.upRates[1];
        viewData.downRates[1] = viewData.upRates[0];

        viewData.downPrices[0] = PriceFormatter
                .formatPrice(
                        (long) Math
                                .round(viewData.getCenterPrice()
                                        * Math.abs(1 - nFakeMinPrice)),
                        viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter
                .formatPrice(
                        (long) Math
                                .round(viewData.getCenterPrice()
                                        * Math.abs(1 - nFakeBigerPrice)),
                        viewData.decLen, viewData.decLen2, viewData.isWaihui);

        paintContent(canvas);
    }

    private void layoutPricesFlat(Canvas canvas) {
        // Equal bounds give no spread to scale by, so fixed bands of 0.5% and 1% are used. Center
        // 1000 gives up labels from 1010 and 1005 and down labels from 995 and 990. Upper values
        // are cut to int; lower ones are rounded.
        float nFakeMaxPrice = viewData.getCenterPrice() * 1.005f;
        float nFakeMaxPricePlus = viewData.getCenterPrice() * 1.01f;
        viewData.upPrices[0] = PriceFormatter.formatPrice((int) nFakeMaxPricePlus,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter.formatPrice((int) nFakeMaxPrice,
                viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = "1.00%";
        viewData.upRates[1] = "0.50%";

        float nFakeMinPrice = viewData.getCenterPrice() * 0.995f;
        float nFakeMinPricePlus = viewData.getCenterPrice() * 0.99f;
        viewData.downRates[0] = "-0.50%";
        viewData.downRates[1] = "-1.00%";
        viewData.downPrices[0] = PriceFormatter.formatPrice(
                Math.round(nFakeMinPrice), viewData.decLen,
                viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter.formatPrice(
                Math.round(nFakeMinPricePlus), viewData.decLen,
                viewData.decLen2, viewData.isWaihui);

        paintContent(canvas);
    }

    @Override
    protected void paintContent(Canvas canvas) {
        // The shared paint may still carry a shader or another text size from an earlier step, so
        // both are reset first.
        paint.setShader(null);
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        paint.setAntiAlias(true);
        paint.setColor(convertColor(viewData.upPriceColors[0]));
        // The baseline sits one text height down so the glyphs start near the top edge. The rate
        // on the same row is right-aligned 5 px inside drawWidth.
        canvas.drawText(viewData.upPrices[0], 1, (int) (paint.getTextSize()) + 0, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(viewData.upRates[0], drawWidth - 5, (int) (paint.getTextSize()) + 0, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        // This is the bottom of the price area. Lifting the baseline by the descent keeps
        // descenders above the time strip rule.
        float baseLine = mHeight2 * 2;
        paint.setColor(convertColor(viewData.downPriceColors[1]));
        canvas.drawText(viewData.downPrices[1], 1, baseLine - paint.descent(), paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(viewData.downRates[1], drawWidth - 5, baseLine - paint.descent(), paint);

        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawMinuteCurve(Canvas canvas) {
        // 分时线
        if (viewData.data == null || (viewData.max2 < 0) || (viewData.min2 < 0)
                || viewData.data.length <= 0) {
            return;
        }
        if (!viewData.needPaintMinute) {
            return;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        float lastIndex = 1;

        float lastClosePrice = (int) priceToY(viewData.data[0][1] - viewData.min1,
                viewData.max1 - viewData.min1);
        priceToYMirror(viewData.data[0][4] - viewData.min3, viewData.max3
                - viewData.min3);
        // Loops over viewData.length points but spaces x over data.length slots, so a partly
        // filled array leaves the right side empty. x uses integer math: drawWidth 300,
        // data.length 241 and i 100 give 30000 / 241 = 124.
        for (int i = 0; i < viewData.length; i++) {
            float x = drawWidth * 1 * i / viewData.data.length;
            // Column 1 of each row is plotted, offset by min1 and scaled across max1 - min1. The
            // int cast snaps it to whole pixels.
            float y = (int) priceToY(viewData.data[i][1]
                    - viewData.min1, viewData.max1 - viewData.min1);

            paint.setShader(null);
            // 画分时线
            paint.setColor(lineColor);
            paint.setStrokeWidth(3.0f);

            canvas.drawLine((int) lastIndex, lastClosePrice, x, y, paint);

            lastIndex = x;
            lastClosePrice = y;

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing goes into the cached bitmap; onDraw only copies it, rebuilding it first if
        // it is missing or recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            refreshBitmap();
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * 重新创建bitmap，根据canvas画图
     */
    private void refreshBitmap() {
        if (canvas == null) {
            // The canvas is created once and reused; only its target bitmap changes.
            canvas = new Canvas();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        try {
            // ARGB_8888 takes 4 bytes per pixel, so 320 by 480 needs 614,400 bytes. A zero size
            // makes createBitmap throw, which the first catch handles.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            // On failure bitmap stays null and nothing is painted; the next onDraw tries again.
            bitmap = null;
            return;
        } catch (OutOfMemoryError oe) {
            bitmap = null;
            return;
        }

        // paint draws through the shared canvas, so the canvas is pointed at the new bitmap first.
        canvas.setBitmap(bitmap);
        paint();
    }

    /**
     * 价格转换成高度
     *
     * @param nPrice    相对最低价的价格
     * @param nPriceGap 价格区间
     * @return float
     */
    @Override
    protected final float priceToY(long nPrice, long nPriceGap) {
        // Linear map of 0 to the bottom of the price area (2 * mHeight2) and nPriceGap to 0. With
        // mHeight2 80, nPrice 30 and gap 120, the result is 160 * 0.75 = 120.
        return mHeight2 * 2 * 1.0f * (1 - nPrice * 1.0f / nPriceGap * 1.0f);
    }

    /**
     * 价格转换成下半区域的高度
     *
     * @param nPrice    相对最低价的价格
     * @param nPriceGap 价格区间
     * @return float
     */
    protected final float priceToYMirror(long nPrice, long nPriceGap) {
        // Same mapping shifted into the band from 2 * mHeight2 to 3 * mHeight2. With mHeight2 80
        // and nPrice at half the gap, it gives 200.
        return mHeight2 * (3 - nPrice * 1.0f / nPriceGap);
    }

    /**
     * 除以10并四舍五入，如：3495 转换为350
     *
     * @param x 原值
     * @return long
     */
    private long roundToTen(long x) {
        // Rounds half up for non-negative values. A negative x has a remainder of at most 0 and is
        // only truncated toward zero, e.g. -15 gives -1.
        if (x % 10 >= 5) {
            return x / 10 + 1;
        }
        return x / 10;
    }

    //使用居中的时候，此处的y应该是文字中心线坐标，详见canvas.drawText的注释

    /**
     * 在指定位置垂直居中画文字
     *
     * @param str 字符串
     * @param x   横坐标
     * @param y   文字中心线纵坐标
     */
    private void drawTextVCentered(String str, int x, int y) {
        // Uses the current paint's text size, so callers set it first. With top -20 and bottom 5,
        // baseline is y + 12.5 - 5 = y + 7.5.
        Paint.FontMetrics fm = paint.getFontMetrics();
        //原理参考TextView.getBaseLine()+(fm.bottom-fm.top)/2-fm.bottom，使文字居中
        float baseline = y + (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(str, x, baseline, paint);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Only stores the colors; they take effect at the next paint, which this method does not
        // trigger.
        bgColor = theme.getColor(R.color.page_bg);
        lineColor = SkinManager.getInstance().getColor(R.color.em_skin_color_213);

    }
}
