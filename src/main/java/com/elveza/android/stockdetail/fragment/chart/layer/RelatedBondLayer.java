/*
 * Draws a one-row info strip as a chart layer, picking a layout on each draw from the flags of the
 * shared PriceBoardData: changed gives the options or index row, loading gives the Hong Kong or US
 * pre/post row, and locked gives the rotating bond row. Stock and board data must be set before
 * draw, which also lays out the rectangles that prepareAnimator later reads. An external
 * ValueAnimator drives the bond rotation: attachAnimator copies its value into animValue and
 * advances bondIndex at the end, while drawBonds scrolls the current and next rows upward by that
 * amount.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;
import skin.lib.SkinManager;

import java.util.List;

/**
 * Description: 正股关联可转债面板
 */

public class RelatedBondLayer extends ChartView.ChartLayer {
    /**
     * Receives click callbacks from onRegionClick; while it is null, clicks are ignored.
     */
    private ChartLayerListener listener;

    /**
     * Its changed, loading and locked flags choose the layout in draw and the click regions in
     * getRegions; both dereference it without a null check, so it must be set first.
     */
    private PriceBoardData priceBoardData;
    private boolean rising;
    private Stock stock;

    private List<RelatedStockBondConfig.RelatedStockBond> bonds;
    /**
     * Index of the bond row shown at rest; it advances modulo the list size at each animation end,
     * and drawBonds draws nothing if it is not below the current list size.
     */
    private int bondIndex = 0;

    /**
     * Pixel offset, from 0 to the content height, by which both bond rows are shifted up during a
     * rotation.
     */
    private int animValue = 0;
    private boolean animating = false;

    /**
     * The three rectangles are built lazily in draw and rebuilt whenever the usable width changes;
     * until the first draw they are null.
     */
    private Rect fullRect;
    private Rect secondRect;
    private Rect contentRect;

    private Paint textPaint = new Paint();

    private int grayColor;
    private int textSize;

    private Bitmap usBitmap;
    private Paint bitmapPaint;

    public RelatedBondLayer() {
        textPaint.setAntiAlias(true);
        // Base text size in pixels; each row resets the paint to it, and fitTextSize may then
        // shrink the paint for that row only.
        textSize = DensityUtil.sp2px(12);

        grayColor = ResourceUtil.getColor(R.color.em_skin_color_60);
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setPriceBoardData(PriceBoardData priceBoardData) {
        this.priceBoardData = priceBoardData;
    }

    public void setRising(boolean rising) {
        this.rising = rising;
    }

    public void setBonds(List<RelatedStockBondConfig.RelatedStockBond> bonds) {
        this.bonds = bonds;
    }

    public void setListener(ChartLayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        // Horizontal inset on each side of the strip; contentRect and secondRect sit inside it,
        // while fullRect covers the whole canvas.
        int canvasEdge = DensityUtil.dpToPx(5);
        int contentWidth = canvas.getWidth() - canvasEdge * 2;
        // Rebuilds only when missing, empty or resized; for example, a 400px canvas with a 10px
        // inset gives a content width of 380, spanning 10 to 390.
        if (contentRect == null || contentRect.isEmpty() || contentWidth != contentRect.width()) {
            contentRect = new Rect(canvasEdge, 0, canvas.getWidth() - canvasEdge, canvas.getHeight());
            // Same size as contentRect but placed directly below it, so the next bond scrolls in
            // from underneath; with a 60px-high canvas it spans 60 to 120.
            secondRect = new Rect(canvasEdge, contentRect.bottom, canvas.getWidth() - canvasEdge, contentRect.bottom + contentRect.height());
            fullRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        }
        // The flags are tested in order, so changed wins over loading, which wins over locked;
        // with none set, nothing is drawn.
        if (priceBoardData.changed) {
            if (stock.isStockOptions()) {
                drawStockOptions(canvas);
            } else {
                drawIndexBoard(canvas);
            }
        } else if (priceBoardData.loading) {
            // A loading stock that is neither Hong Kong nor US draws nothing.
            if (stock.isGangGu()) { // 1、港股
                drawGangGu(canvas);
            } else if (stock.isUSA()) { // 2、美股
                // The bitmap and its filtering paint are created once, on the first US draw, and
                // then reused.
                if (usBitmap == null) {
                    usBitmap = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.us_pre_post_expand)).getBitmap();
                    bitmapPaint = new Paint();
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setFilterBitmap(true);
                }
                drawPrePost(canvas);
            }
        } else if (priceBoardData.locked) {
            drawBonds(canvas);
        }
    }

    public void prepareAnimator(ValueAnimator animator) {
        // Reads contentRect, so at least one draw must have run first; the range of exactly one
        // content height makes each rotation move one full row.
        animator.setIntValues(0, contentRect.height());
    }

    public void attachAnimator(ValueAnimator animator) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only stores the frame value; nothing here requests a redraw, so the host must
                // redraw for the scroll to show.
                animValue = (int) animation.getAnimatedValue();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets the offset so the first frame starts with the current bond fully visible.
                animValue = 0;
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (bonds != null && bonds.size() > 0) {
                    // Advances after the scroll so the row that slid in becomes the resting row;
                    // for example, with three bonds, index 2 wraps to 0. The size guard avoids a
                    // modulo by zero.
                    bondIndex = (bondIndex + 1) % bonds.size();
                }
                animating = false;
            }
        });
    }

    private void drawBonds(Canvas canvas) {
        // A null list, an empty list (index 0 is not below size 0) or a stale index leaves the
        // strip blank.
        if (bonds == null || bondIndex >= bonds.size()) {
            return;
        }
        canvas.save();
        // The clip hides whatever has been shifted outside the content area: the outgoing row
        // above it and the incoming row below it.
        canvas.clipRect(contentRect);
        if (animating) {
            int topRelativeBond = bondIndex;
            // The next bond wraps to the start, so with a single bond both rows show the same
            // bond.
            int bottomRelativeBond = (topRelativeBond + 1) % bonds.size();

            RelatedStockBondConfig.RelatedStockBond topBond = bonds.get(topRelativeBond);
            RelatedStockBondConfig.RelatedStockBond bottomBond = bonds.get(bottomRelativeBond);

            // Both rows shift by the same offset: at the animation's end value, the top row is
            // fully above the clip and the second row lands exactly on contentRect.
            drawBond(canvas, topBond, contentRect, animValue);
            drawBond(canvas, bottomBond, secondRect, animValue);
        } else {
            drawBond(canvas, bonds.get(bondIndex), contentRect, 0);
        }
        canvas.restore();
    }

    private void drawBond(Canvas canvas, RelatedStockBondConfig.RelatedStockBond bond, Rect clip, int y) {
        // These placeholders stay for any bond type not handled below, and for type 1 when the
        // stock matches none of its three branches.
        String buyText = PriceFormatter.PLACEHOLDER;
        String sellText = PriceFormatter.PLACEHOLDER;
        String percentText = PriceFormatter.PLACEHOLDER;
        String desText1 = "", desText2 = "";
        // The bond type selects which PriceBoardData fields feed the buy, sell and percent columns
        // of the row.
        switch (bond.type) {
            case 1: {
                buyText = priceBoardData.buyPrice;
                sellText = priceBoardData.sellPrice;

                if (stock.isBShare()) { // B股
                    // The range text is requested with true for Shanghai codes and false
                    // otherwise.
                    percentText = StockCodeUtil.isShanghai(stock.getStockCodeWithMarket()) ? priceBoardData.getRangeText(true) : priceBoardData.getRangeText(false);
                    desText1 = LocaleResources.getString("");
                    desText2 = LocaleResources.getString("");

                } else if (stock.isGangGu()) { // 港股

                    percentText = priceBoardData.getTradeRangeText();
                    desText1 = LocaleResources.getString("");
                    desText2 = LocaleResources.getString("");

                } else if (RelatedStockBondManager.isKeZhuanZhai(stock.getStockCodeWithMarket())) {
                    percentText = priceBoardData.getChangeRateText();
                    desText1 = LocaleResources.getString("");
                    desText2 = LocaleResources.getString("");
                }
                break;
            }
            case 2:
            {
                buyText = priceBoardData.buyAmount;
                sellText = priceBoardData.sellAmount;

                boolean isStarA = bond.code.startsWith("");
                percentText = isStarA ? priceBoardData.getRangeText(true) : priceBoardData.getRangeText(false);
                desText1 = LocaleResources.getString("");
                desText2 = LocaleResources.getString("");
                break;
            }
            case 3: {
                buyText = priceBoardData.buyCount;
                sellText = priceBoardData.sellCount;

                percentText = priceBoardData.getTradeRangeText();
                desText1 = LocaleResources.getString("");
                desText2 = LocaleResources.getString("");
                break;
            }
            case 4: {
                buyText = priceBoardData.lastPrice;
                sellText = priceBoardData.extraA;
                percentText = priceBoardData.getChangeRateText();
                desText1 = LocaleResources.getString("");
                desText2 = LocaleResources.getString("");
                break;
            }
        }
        // The displayed name is looked up through StockDataBaseHelper from the bond's code and
        // name.
        drawBondRow(canvas,
                StockDataBaseHelper.getInstance().getCurrentLangStockName(bond.code, bond.name),
                buyText, sellText, percentText, desText1, desText2,
                clip, y);
    }

    private void drawBondRow(Canvas canvas, String bondName, String buyText, String sellText, String percentText, String desText1, String desText2, Rect clip, int y) {
        String yijiaText = PriceFormatter.PLACEHOLDER;
        // The percent text gains a prefix only when it parses as a positive number.
        percentText = formatValue(percentText);
        try {
            // The ratio is built only when both buy and sell parse as floats; a parse failure,
            // such as on placeholder text, leaves the placeholder in place.
            yijiaText = formatRatio(Float.valueOf(buyText), Float.valueOf(sellText));
        } catch (Exception e) {
        }

        int minSpacing = DensityUtil.dpToPx(10);

        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        Drawable glzgIcon = SkinManager.getInstance().getDrawable(R.drawable.mkt_ic_glzg);
        Drawable arrowRight = SkinManager.getInstance().getDrawable(R.drawable.mkt_ic_circular_arrow_right);

        // The total fixed width of the row: the gaps and both icon widths. The text gets whatever
        // width remains.
        float textOffset = minSpacing * 2 + DensityUtil.dpToPx(2) + DensityUtil.dpToPx(10) + glzgIcon.getIntrinsicWidth() + DensityUtil.dpToPx(5) + arrowRight.getIntrinsicWidth() + DensityUtil.dpToPx(5);
        String spacingText = desText1 + bondName + buyText + yijiaText + desText2 + percentText + "";
        float textSize = this.textSize;
        // The shrunken size stays on textPaint, so every measure and draw later in this row uses
        // it.
        fitTextSize(spacingText, clip.width() - textOffset, textSize);
        float textSpace = textPaint.measureText(spacingText);

        // 剩余宽度，作为中间的间隔
        float marginSpacing = (clip.width() - textSpace - textOffset);


        // The vertical center of the clip, raised by the scroll offset y so the text moves
        // together with the icons.
        int y1 = clip.bottom - clip.height() / 2 - y;
        textPaint.setColor(grayColor);

        float left = DensityUtil.dpToPx(5);
        int top = (clip.height() - glzgIcon.getIntrinsicHeight()) / 2;
        // The icon is centered vertically in the clip and shifted up by the same offset y as the
        // text.
        glzgIcon.setBounds(clip.left + (int) left, clip.top + top - y, clip.left + (int) left + glzgIcon.getIntrinsicWidth(), clip.bottom - top - y);
        glzgIcon.draw(canvas);
        left += glzgIcon.getIntrinsicWidth() + DensityUtil.dpToPx(5);
        drawCenteredText(desText1, clip.left + left, y1, canvas);
        left += DensityUtil.dpToPx(10) + textPaint.measureText(desText1);
        drawCenteredText(bondName, clip.left + left, y1, canvas);
        left += textPaint.measureText(bondName) + DensityUtil.dpToPx(2);
        // One color, picked from the buy and sell pair, is used for both the buy value and the
        // ratio.
        int nextColor = PriceBoardData.getColorByPair(buyText, sellText);
        textPaint.setColor(nextColor);
        textPaint.setFakeBoldText(true);
        drawCenteredText(buyText, clip.left + left, y1, canvas);
        left += textPaint.measureText(buyText) + minSpacing;
        textPaint.setColor(nextColor);
        drawCenteredText(yijiaText, clip.left + left, y1, canvas);
        left += textPaint.measureText(yijiaText) + marginSpacing;
        textPaint.setColor(grayColor);
        textPaint.setFakeBoldText(false);
        drawCenteredText(desText2, clip.left + left, y1, canvas);
        left += textPaint.measureText(desText2) + DensityUtil.dpToPx(2);
        textPaint.setColor(PriceBoardData.getColorOf(percentText));
        textPaint.setFakeBoldText(true);

        if (!PriceFormatter.PLACEHOLDER.equals(percentText)) {
            drawCenteredText(percentText + "", clip.left + left, y1, canvas);
        } else {
            drawCenteredText(PriceFormatter.PLACEHOLDER, clip.left + left, y1, canvas);
        }
        textPaint.setFakeBoldText(false);

        // The arrow is pinned 5dp from the clip's right edge, independent of where the text run
        // ends.
        float nextLeft = clip.right - DensityUtil.dpToPx(5) - arrowRight.getIntrinsicWidth();
        top = (clip.height() - arrowRight.getIntrinsicHeight()) / 2;
        arrowRight.setBounds((int) nextLeft, clip.top + top - y, (int) nextLeft + arrowRight.getIntrinsicWidth(), clip.bottom - top - y);
        arrowRight.draw(canvas);
    }

    private void drawStockOptions(Canvas canvas) {

        // Without a note, the options row draws nothing.
        if (priceBoardData.note == null || "".equals(priceBoardData.note)) {
            return;
        }
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        int minSpacing = DensityUtil.dpToPx(10);


        int y1 = contentRect.bottom - contentRect.height() / 2;
        String yijiaText = PriceFormatter.PLACEHOLDER;
        String percentText = PriceFormatter.PLACEHOLDER;
        try {
            // The difference between tag and source is formatted with as many decimals as tag has,
            // and the ratio is formatted from the same two values. A parse failure leaves both as
            // placeholders.
            float nextLeft = Float.valueOf(priceBoardData.tag);
            float yijia = Float.valueOf(priceBoardData.source);
            int size = countDecimals(priceBoardData.tag);
            float price = nextLeft - yijia;
            yijiaText = PriceFormatter.formatDecimalString(price + "", size);
            yijiaText = formatValue(yijiaText);
            percentText = formatRatio(nextLeft, yijia);
        } catch (Exception e) {
        }
        // This row has no text fitting: items run left to right with a fixed gap and may overflow
        // on narrow canvases.
        float nextLeft = DensityUtil.dpToPx(5);
        textPaint.setColor(grayColor);
        drawCenteredText(LocaleResources.getString(""), contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(LocaleResources.getString("")) + minSpacing;
        drawCenteredText(priceBoardData.note, contentRect.left + nextLeft, y1, canvas);
        int nextColor = PriceBoardData.getColorByPair(priceBoardData.tag, priceBoardData.source);
        textPaint.setColor(nextColor);

        textPaint.setFakeBoldText(true);
        nextLeft += textPaint.measureText(priceBoardData.note) + minSpacing;
        drawCenteredText(priceBoardData.tag, contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(priceBoardData.tag) + minSpacing;
        drawCenteredText(percentText, contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(percentText) + minSpacing;
        drawCenteredText(yijiaText, contentRect.left + nextLeft, y1, canvas);

        textPaint.setFakeBoldText(false);

    }

    private void drawIndexBoard(Canvas canvas) {
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        int minSpacing = DensityUtil.dpToPx(10);

        String yijiaText = PriceFormatter.PLACEHOLDER;
        String percentText = PriceFormatter.PLACEHOLDER;
        try {
            float optionMap = Float.parseFloat(priceBoardData.tag);
            float yijia = Float.parseFloat(priceBoardData.referenceValue);
            float optionStrikePrice = Float.valueOf(priceBoardData.source);
            int size = countDecimals(priceBoardData.tag);
            // The range here is referenceValue minus tag, while the percent ratio uses tag against
            // source.
            float priceRange = yijia - optionMap;

            yijiaText = PriceFormatter.formatDecimalString(priceRange + "", size);
            percentText = formatRatio(optionMap, optionStrikePrice);
        } catch (Exception e) {
        }


        int y1 = contentRect.bottom - contentRect.height() / 2;

        // The fixed part of the width is four gaps plus 10dp; the slack computed below goes after
        // the percent text.
        float textOffset = minSpacing * 4 + DensityUtil.dpToPx(10);
        String spacingText = LocaleResources.getString("") + priceBoardData.note + priceBoardData.tag + percentText + LocaleResources.getString("") + yijiaText;
        float textSize = this.textSize;
        fitTextSize(spacingText, contentRect.width() - textOffset, textSize);
        float textSpace = textPaint.measureText(spacingText);


        float marginSpacing = (contentRect.width() - textSpace - textOffset);


        float nextLeft = DensityUtil.dpToPx(5);
        textPaint.setColor(grayColor);
        drawCenteredText(LocaleResources.getString(""), contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(LocaleResources.getString("")) + minSpacing;
        drawCenteredText(priceBoardData.note, contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(priceBoardData.note) + minSpacing;
        // The color of tag and percent comes from tag against source.
        int nextColor = PriceBoardData.getColorByPair(priceBoardData.tag, priceBoardData.source);
        textPaint.setColor(nextColor);

        textPaint.setFakeBoldText(true);
        drawCenteredText(priceBoardData.tag, contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(priceBoardData.tag) + minSpacing;
        drawCenteredText(percentText, contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(percentText) + marginSpacing;
        textPaint.setColor(grayColor);
        textPaint.setFakeBoldText(false);
        drawCenteredText(LocaleResources.getString(""), contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(LocaleResources.getString("")) + minSpacing;
        // The range value is colored from referenceValue against tag, the same operands as its
        // subtraction.
        int changeRateColor = PriceBoardData.getColorByPair(priceBoardData.referenceValue, priceBoardData.tag);
        textPaint.setColor(changeRateColor);
        textPaint.setFakeBoldText(true);
        drawCenteredText(yijiaText, contentRect.left + nextLeft, y1, canvas);
        textPaint.setFakeBoldText(false);


    }

    private void drawPrePost(Canvas canvas) {
        // The NON display type draws nothing; any other type shows the pre icon for PRE and the
        // post icon otherwise.
        if (PriceBoardData.DisplayType.NON == priceBoardData.displayType) {
            return;
        }
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        int minSpacing = DensityUtil.dpToPx(10);

        int y1 = contentRect.bottom - contentRect.height() / 2;
        Drawable preIcon = LocaleResources.getDrawable(R.drawable.mkt_ic_panqian);
        Drawable arrowUp;
        // The rising flag chooses whether the right-hand arrow points up or down.
        if (rising) {
            arrowUp = SkinManager.getInstance().getDrawable(R.drawable.mkt_ic_gray_circular_arrow_up);
        } else {
            arrowUp = SkinManager.getInstance().getDrawable(R.drawable.mkt_ic_gray_circular_arrow_down);
        }

        // The fixed part of the width is three gaps, 16dp of padding, two 5dp margins and both
        // icon widths.
        float textOffset = minSpacing * 3 + DensityUtil.dpToPx(10) + DensityUtil.dpToPx(6) + preIcon.getIntrinsicWidth() + DensityUtil.dpToPx(5) + arrowUp.getIntrinsicWidth() + DensityUtil.dpToPx(5);

        // The buy and sell values gain a prefix when they parse as positive; they are also used in
        // the fitted text, so the measured width matches what is drawn.
        String buy = formatValue(priceBoardData.extraI);
        String sell = formatValue(priceBoardData.extraJ);
        String spacingText = LocaleResources.getString("") + priceBoardData.extraH + buy + sell + priceBoardData.extraG + LocaleResources.getString("");

        float textSize = this.textSize;
        fitTextSize(spacingText, contentRect.width() - textOffset, textSize);
        float textSpace = textPaint.measureText(spacingText);
        float marginSpacing = (contentRect.width() - textSpace - textOffset);


        float nextLeft = DensityUtil.dpToPx(5);

        textPaint.setColor(grayColor);
        int top = (contentRect.height() - preIcon.getIntrinsicHeight()) / 2;

        if (priceBoardData.displayType == PriceBoardData.DisplayType.PRE) {
            preIcon.setBounds(contentRect.left + (int) nextLeft, contentRect.top + top, contentRect.left + (int) nextLeft + preIcon.getIntrinsicWidth(), contentRect.bottom - top);
            preIcon.draw(canvas);
            nextLeft += preIcon.getIntrinsicWidth() + DensityUtil.dpToPx(5);
            drawCenteredText(LocaleResources.getString(""), contentRect.left + nextLeft, y1, canvas);
        } else {
            Drawable postIcon = LocaleResources.getDrawable(R.drawable.mkt_ic_panhou);
            postIcon.setBounds(contentRect.left + (int) nextLeft, contentRect.top + top, contentRect.left + (int) nextLeft + preIcon.getIntrinsicWidth(), contentRect.bottom - top);
            postIcon.draw(canvas);
            nextLeft += postIcon.getIntrinsicWidth() + DensityUtil.dpToPx(5);
            drawCenteredText(LocaleResources.getString(""), contentRect.left + nextLeft, y1, canvas);
        }
        // The bold value group takes its color from extraI.
        int nextColor = PriceBoardData.getColorOf(priceBoardData.extraI);

        textPaint.setColor(nextColor);

        textPaint.setFakeBoldText(true);

        nextLeft += textPaint.measureText(LocaleResources.getString("")) + minSpacing;
        drawCenteredText(priceBoardData.extraH, contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(priceBoardData.extraH) + minSpacing;
        drawCenteredText(buy, contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(buy) + minSpacing;
        drawCenteredText(sell, contentRect.left + nextLeft, y1, canvas);

        textPaint.setColor(grayColor);

        textPaint.setFakeBoldText(false);

        // The slack width is placed before extraG, pushing the last label group to the right.
        nextLeft += textPaint.measureText(sell) + marginSpacing;
        drawCenteredText(priceBoardData.extraG, contentRect.left + nextLeft, y1, canvas);
        nextLeft += textPaint.measureText(priceBoardData.extraG) + DensityUtil.dpToPx(6);
        drawCenteredText(LocaleResources.getString(""), contentRect.left + nextLeft, y1, canvas);


        // The arrow is centered vertically and right-aligned with a 5dp margin.
        top = (contentRect.height() - arrowUp.getIntrinsicHeight()) / 2;
        arrowUp.setBounds(contentRect.right - DensityUtil.dpToPx(5) - arrowUp.getIntrinsicWidth(), contentRect.top + top, contentRect.right - DensityUtil.dpToPx(5), contentRect.bottom - top);
        arrowUp.draw(canvas);
    }

    private void drawGangGu(Canvas canvas) {
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Like the options row, this row has no text fitting; the cover and drop values gain a
        // prefix only when they parse as positive.
        String coverText = formatValue(priceBoardData.extraE);
        String dropText = formatValue(priceBoardData.extraF);
        int minSpacing = DensityUtil.dpToPx(10);

        int y1 = contentRect.bottom - contentRect.height() / 2;
        float left = DensityUtil.dpToPx(5);

        Drawable starH = SkinManager.getInstance().getDrawable(R.drawable.mkt_ic_glzg);

        int top = (contentRect.height() - starH.getIntrinsicHeight()) / 2;
        starH.setBounds(contentRect.left + (int) left, contentRect.top + top, contentRect.left + (int) left + starH.getIntrinsicWidth(), contentRect.bottom - top);
        starH.draw(canvas);
        left += starH.getIntrinsicWidth() + DensityUtil.dpToPx(5);

        textPaint.setColor(grayColor);
        drawCenteredText(LocaleResources.getString(""), contentRect.left + left, y1, canvas);
        left += DensityUtil.dpToPx(10) + textPaint.measureText(LocaleResources.getString(""));

        drawCenteredText(StockDataBaseHelper.getInstance().getCurrentLangStockName(priceBoardData.extraC, priceBoardData.extraB), contentRect.left + left, y1, canvas);
        int nextColor = PriceBoardData.getColorOf(priceBoardData.extraE);
        textPaint.setColor(nextColor);
        textPaint.setFakeBoldText(true);
        left += textPaint.measureText(priceBoardData.extraB) + minSpacing;
        drawCenteredText(priceBoardData.extraD, contentRect.left + left, y1, canvas);
        left += textPaint.measureText(priceBoardData.extraD) + minSpacing;
        drawCenteredText(coverText, contentRect.left + left, y1, canvas);
        left += textPaint.measureText(coverText) + minSpacing;
        drawCenteredText(dropText, contentRect.left + left, y1, canvas);
        textPaint.setFakeBoldText(false);

        Drawable arrowRight = SkinManager.getInstance().getDrawable(R.drawable.mkt_ic_circular_arrow_right);
        float nextLeft = contentRect.right - DensityUtil.dpToPx(5) - arrowRight.getIntrinsicWidth();
        top = (contentRect.height() - arrowRight.getIntrinsicHeight()) / 2;
        arrowRight.setBounds((int) nextLeft, contentRect.top + top, (int) (nextLeft + arrowRight.getIntrinsicWidth()), contentRect.bottom - top);
        arrowRight.draw(canvas);
    }

    private void drawCenteredText(String text, float x, float y, Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves the center y to a baseline: with an ascent of -11 and a descent of 3, the glyph
        // height is 14, so the baseline is y + 7 - 3 = y + 4, and the glyphs span y - 7 to y + 7.
        float baselineY = y + (fm.descent - fm.ascent) / 2 - fm.descent;
        canvas.drawText(text, x, baselineY, textPaint);
    }

    @Override
    public ChartView.ChartLayer.LayerRegion[] getRegions() {
        // Returns one region covering the full canvas, edges included, when locked, or when
        // loading for a US or Hong Kong stock; otherwise it returns null. The rectangle comes from
        // draw, so it is null before the first draw.
        if (priceBoardData.locked) {
            return new LayerRegion[]{
                    new LayerRegion("", fullRect),
            };
        }
        if (priceBoardData.loading) {
            if (stock.isUSA()) {
                return new LayerRegion[]{
                        new LayerRegion("", fullRect),
                };
            }
            if (stock.isGangGu()) {
                return new LayerRegion[]{
                        new LayerRegion("", fullRect),
                };
            }
        }
        return null;
    }

    @Override
    public void onRegionClick(LayerRegion region) {
        // Regions without a rectangle, and clicks while no listener is set, are ignored.
        if (region.rect == null || listener == null) {
            return;
        }
        if ("".equals(region.text)) {
            // Hands the listener the index of the bond currently at rest.
            listener.setPeriod(bondIndex);
        } else if ("".equals(region.text)) {
            listener.hide();
        } else if ("".equals(region.text)) {
            listener.setDisplayType(priceBoardData.displayType);
        }
    }

    /**
     * 计算浮点数小数位数
     */
    private static int countDecimals(String price) {
        // Counts the characters after the separator's position; the count is 0 when the separator
        // is absent or at position 0.
        int size = 0;
        int index = price.indexOf("");
        if (index > 0) {
            size = price.length() - 1 - index;
        }
        return size;
    }

    private void fitTextSize(String text, float limit, float size) {
        // Steps the paint size down 1px at a time until the text fits the limit. Once the next
        // size would fall below 6, it stops and keeps 6. For example, text 300px wide at 24px
        // against a 250px limit ends near 20px.
        textPaint.setTextSize(size);
        float textWidth = textPaint.measureText(text);
        while (textWidth > limit) {
            size--;
            if (size < 6) {
                break;
            }
            textPaint.setTextSize(size);
            textWidth = textPaint.measureText(text);
        }
    }

    private String formatRatio(double muchane, double zhenggu) {
        // If either value is zero, returns the placeholder without calling calcRatio.
        if (muchane == 0 || zhenggu == 0) {
            return PriceFormatter.PLACEHOLDER;
        }
        // The ratio is formatted with two decimals; only a positive result gets the extra prefix.
        long yijiaValue = PriceFormatter.calcRatio(muchane, zhenggu);
        if (yijiaValue > 0) {
            return "" + PriceFormatter.formatPrice(yijiaValue, 2) + "";
        } else {
            return PriceFormatter.formatPrice(yijiaValue, 2) + "";
        }
    }

    /**
     * 正数加前缀，否则原样返回
     */
    private String formatValue(String price) {
        // Empty text and the placeholder are returned unchanged.
        if (StringUtil.isEmpty(price) || PriceFormatter.PLACEHOLDER.equals(price)) {
            return price;
        }
        String lowPrice = price.replaceAll("", "");
        try {
            // Non-numeric text, zero and negative values come back unchanged; only a positive
            // parse gets the prefix.
            double lowPrice1 = Double.parseDouble(lowPrice);
            if (lowPrice1 > 0) {
                return "" + price;
            } else {
                return price;
            }
        } catch (Exception e) {
            return price;
        }
    }

}
