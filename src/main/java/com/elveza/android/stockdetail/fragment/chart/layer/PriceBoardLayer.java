/*
 * Paints a quote summary panel as a ChartView layer: a large price with an arrow, the change and
 * change percent below it, and a grid of labelled values. In the normal layout it also draws a
 * right-hand area, which is either a row of extra values, an up/flat/down ratio bar or a date
 * header. setStock must come before bindPriceBoard, which reads the stock's type to decide which
 * values go into valueStore and in what order they go into leftKeys and rightKeys. draw then sizes
 * every rectangle from the canvas and paints from those lists. All drawers share one textPaint and
 * set its size, alignment, color and bold flag before each use. getRegions and onRegionClick
 * expose the date header and the right-hand strip as tap targets that call the ChartLayerListener.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.QuoteColorSettings;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one bound quote at a time. draw and bindPriceBoard are both synchronized on the instance,
 * so a bind never replaces valueStore or the key lists while a draw is reading them.
 */
public class PriceBoardLayer extends ChartView.ChartLayer {
    /**
     * Fixed at construction. It selects the two-row, eight-cell layout and bindCompactData, and
     * makes draw stop after the left rows.
     */
    private boolean compactLayout;
    /**
     * Read by bindPriceBoard, bindCompactData and isIndexLike, so setStock has to be called before
     * the first bind and draw.
     */
    private Stock stock;
    private PriceBoardData priceBoard;
    /**
     * Shared by every text drawer. Each caller sets size, alignment, color and bold before
     * drawing, because the previous caller leaves its settings behind.
     */
    private Paint textPaint;
    private Paint fillPaint;
    private Paint circlePaint;
    /**
     * Keys shown in the rowRects grid, in order. drawLeftRows pairs index i with rowRects[i], so
     * the list may hold at most six keys in the normal layout and eight in the compact layout.
     */
    private ArrayList<DataKey<String>> leftKeys;
    /**
     * Keys shown in the bottom row. drawRightRows pairs index i with bottomRects[i], so at most
     * three keys fit.
     */
    private ArrayList<DataKey<String>> rightKeys;
    /**
     * Rebuilt on every bind. It maps each key to the display string drawn for it, and keys that
     * were never put read back as null.
     */
    private DataBundle valueStore;

    /**
     * Vertical gap between rows, recomputed by each layout pass. drawHeader uses half of it to
     * start the header background above the bottom row.
     */
    private int rowSpacing;
    /**
     * Index 0 holds the large price; index 1 holds the change and change percent.
     */
    private Rect[] priceRects;
    /**
     * Cells of the first two grid rows, left to right and then top to bottom: six cells normally,
     * eight in the compact layout.
     */
    private Rect[] rowRects;
    /**
     * Three cells of the third row, built only by the normal layout. drawRatioBar uses only the
     * vertical span of the first cell.
     */
    private Rect[] bottomRects;
    /**
     * Tap area around the header text at the right end of the bottom row. onRegionClick identifies
     * the header region by comparing rect references against this field, so it must be the same
     * object that getRegions hands out.
     */
    private Rect headerRect;
    /**
     * Full-height strip at the right edge, used as the tap region that leads to listener.show().
     */
    private Rect arrowRect;
    /**
     * Box that holds the three scroll dots, centered horizontally in the right padding.
     */
    private Rect indicatorRect;
    private int bigTextSize;
    private int smallTextSize;
    private int normalTextSize;
    private int textColor;
    private int defaultColor;

    /**
     * Set by every bind branch. It widens the right padding from 9dp to 22dp, enables the scroll
     * dots and makes getRegions return the arrow region.
     */
    private boolean showIndicator;
    private ChartLayerListener listener;

    /**
     * Each key's name comes from a localized string and is drawn as the row label through
     * getName(). The drawers also compare keys with equals to pick out special cases such as the
     * order-ratio labels.
     */
    private final DataKey<String> keyLatestPrice = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyChangeValue = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyChangePercent = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyOpenPrice = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyHighPrice = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyLowPrice = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyVolume = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyTurnover = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyTurnoverWithUnit = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyPrevClose = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyExtendedChange = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyExtendedChangePercent = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyBidPrice = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyAmount = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyFundIncome = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyPositionDelta = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyVolumeInLots = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyAmountAlt = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyPriceAlt = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyNetValue = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyPremiumRate = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyUpValue = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyDownValue = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyUsTurnoverRate = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyPeTtm = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyOrderRatio = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyOrderRatioAlt = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyTurnoverRate = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyVolumeRatio = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyDiscountPremium = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyUpCount = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyDownCount = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyFlatCount = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyStrikePrice = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyDaysToExercise = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyUnderlyingChange = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyOpenInterest = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyDiffValue = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyAvailableQuota = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyAverageYield = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyForeignBid = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyForeignAsk = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyForeignSettle = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyBid = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyAsk = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keySettle = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyBidAskRatio = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyPositionDiff = DataKey.of(LocaleResources.getString(""));
    private final DataKey<String> keyDate = DataKey.of(LocaleResources.getString(""));
    /**
     * Right-aligned text in the date header, and also the text of the header tap region.
     */
    private String headerText = LocaleResources.getString("");
    /**
     * Per-key value color; drawers fall back to defaultColor when a key is absent. Unlike
     * valueStore it is never cleared, so a color put by an earlier bind stays on a key until a
     * later bind overwrites it. It is a synchronized map because binds write it and draws read it.
     */
    private Map<DataKey<String>, Integer> valueColors = Collections.synchronizedMap(new HashMap<>());
    /**
     * Reused by drawRatioBar for both the bar and its labels. It is reset at the start of each use
     * so no earlier Xfermode or style carries over.
     */
    private final Paint barPaint = new Paint();
    /**
     * Small 6sp paint for the raised label drawn after the order-ratio names.
     */
    private Paint labelPaint;

    /**
     * Builds the paints and reads sizes and colors once. Text sizes are converted from sp and
     * stored as pixel values for the life of the layer.
     */
    public PriceBoardLayer(boolean compactLayout) {
        this.compactLayout = compactLayout;

        textPaint = new Paint();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_67));

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFFD8D8D8);

        bigTextSize = DensityUtil.sp2px(22);
        smallTextSize = DensityUtil.sp2px(11);
        normalTextSize = DensityUtil.sp2px(12);
        textColor = ResourceUtil.getColor(R.color.em_skin_color_60);
        defaultColor = ResourceUtil.getColor(R.color.em_skin_color_66_1);
        // No bind path writes colors for these four keys, so up and down counts and values keep
        // the primary and secondary text colors for the life of the layer.
        valueColors.put(keyUpCount, ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getPrimary()));
        valueColors.put(keyDownCount, ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getSecondary()));
        valueColors.put(keyUpValue, ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getPrimary()));
        valueColors.put(keyDownValue, ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getSecondary()));

        labelPaint = new Paint();
        // rowBaseline places text drawn with this paint so that its font top meets the top of the
        // row.
        labelPaint.setTextSize(DensityUtil.sp2px(6));
        labelPaint.setColor(textColor);
        labelPaint.setAntiAlias(true);
    }

    /**
     * Lays out, clears the background, then paints the price and the left grid, followed in the
     * normal layout by the right-hand area and possibly the scroll dots. Layout runs first on
     * every frame because all drawers read the rectangle arrays it rebuilds from the current
     * canvas size. The dots appear only when showIndicator is set and no date is bound, since a
     * bound date turns the right-hand area into the header. A prior bindPriceBoard is required,
     * because it creates priceBoard and valueStore.
     */
    @Override
    public synchronized void draw(Canvas canvas) {
        layoutRects(canvas);

        // The fill color is set again each frame because drawHeader repaints fillPaint with the
        // header color.
        fillPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_67));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);

        drawPriceBoard(canvas);

        drawLeftRows(canvas);

        // The compact layout builds no bottom row, header or indicator boxes, so drawing stops
        // here.
        if (compactLayout) return;

        drawRightRows(canvas);

        if (showIndicator) {
            if (PriceFormatter.PLACEHOLDER.equals(valueStore.get(keyDate))) {
                drawScrollIndicator(canvas);
            }
        }
    }

    /**
     * Draws the change pair into priceRects[1] and the price into priceRects[0]. When
     * hasExtendedPrice is true, a fixed localized tip replaces the change pair and change stays
     * the placeholder, so no arrow is drawn.
     */
    private void drawPriceBoard(Canvas canvas) {
        textPaint.setAntiAlias(true);

        // PriceBoardData.getColorByPair compares the two values. The same helper colors open,
        // high, low and several bound values.
        int priceColor = PriceBoardData.getColorByPair(priceBoard.latestPrice, priceBoard.basePrice);
        textPaint.setColor(priceColor);

        String change = PriceFormatter.PLACEHOLDER;
        if (hasExtendedPrice()) {
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
            textPaint.setTextSize(normalTextSize);
            drawCenteredText(LocaleResources.getString(""),
                    priceRects[1].left + priceRects[1].width() / 2f, priceRects[1].top + priceRects[1].height() / 2f,
                    canvas, textPaint);
        } else {
            // The try block adjusts the two strings only when change parses as a number. A
            // non-numeric change throws NumberFormatException, which is ignored, so both strings
            // are drawn as stored.
            String changePercent = valueStore.get(keyChangePercent);
            change = valueStore.get(keyChangeValue);
            try {
                if (Double.parseDouble(change) > 0 && !changePercent.contains("")) {
                    changePercent = "" + changePercent;
                }
                if (Double.parseDouble(change) > 0 && !change.contains("")) {
                    change = "" + change;
                }
                if (Double.parseDouble(change) < 0 && !changePercent.contains("")) {
                    changePercent = "" + changePercent;
                }
            } catch (NumberFormatException ignore) {
            }
            // Shrinks the text size until both strings plus a 9dp gap fit the rect, then centers
            // the pair. change is drawn left-aligned from the left padding and the percent
            // right-aligned to the right padding, so exactly the margin separates them. Example:
            // width 200, measured text 120 and margin 9 give padding (200 − 129) / 2 = 35.5. The
            // pair then occupies 35.5 to 164.5 with 9 pixels between the two strings.
            int margin = DensityUtil.dpToPx(9);
            fitTextToWidth(changePercent + change, priceRects[1].width() - margin, normalTextSize);
            float textWidth = textPaint.measureText(changePercent + change);
            textWidth += margin;
            float padding = (priceRects[1].width() - textWidth) / 2;
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setFakeBoldText(true);
            canvas.drawText(change, priceRects[1].left + padding, centerBaseline(textPaint, priceRects[1].top + priceRects[1].height() / 2f), textPaint);

            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(changePercent, priceRects[1].right - padding, centerBaseline(textPaint, priceRects[1].top + priceRects[1].height() / 2f), textPaint);
            textPaint.setFakeBoldText(false);
        }

        Drawable arrow = null;
        // An arrow is chosen only when a real change string was set. Prefix tests on it select an
        // up-named or down-named drawable pair, and QuoteColorSettings.ColorSelector.select picks
        // one of the two. If neither test matches, no arrow is drawn.
        if (!change.equals(PriceFormatter.PLACEHOLDER)) {
            if (change.startsWith("")) {
                arrow = QuoteColorSettings.ColorSelector.select(ResourceUtil.getDrawable(R.drawable.mkt_ic_up_green), ResourceUtil.getDrawable(R.drawable.mkt_ic_up_red));
            } else if (change.startsWith("")) {
                arrow = QuoteColorSettings.ColorSelector.select(ResourceUtil.getDrawable(R.drawable.mkt_ic_down_red), ResourceUtil.getDrawable(R.drawable.mkt_ic_down_green));
            }
        }

        // The arrow's width plus a 5dp gap is removed from the price width before fitting, so the
        // price and the icon fit priceRects[0] together.
        final int gap = DensityUtil.dpToPx(5);
        int drawableWidth = arrow == null ? 0 : arrow.getIntrinsicWidth() + gap;
        textPaint.setTextSize(bigTextSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // With no usable latest price (null, empty or the placeholder), the base price is shown in
        // its place. The delayed and undelayed cases draw the same way.
        if (priceBoard.delayed && isEmptyValue(valueStore.get(keyLatestPrice))) {
            fitTextToWidth(priceBoard.basePrice, priceRects[0].width() - drawableWidth, bigTextSize);
            drawTextWithIcon(priceBoard.basePrice, priceRects[0], canvas, arrow, gap);
        } else if (isEmptyValue(valueStore.get(keyLatestPrice))) {
            // 无价格
            fitTextToWidth(priceBoard.basePrice, priceRects[0].width() - drawableWidth, bigTextSize);
            drawTextWithIcon(priceBoard.basePrice, priceRects[0], canvas, arrow, gap);
        } else {
            // 正常显示价格
            fitTextToWidth(valueStore.get(keyLatestPrice), priceRects[0].width() - drawableWidth, bigTextSize);
            drawTextWithIcon(valueStore.get(keyLatestPrice), priceRects[0], canvas, arrow, gap);
        }
    }

    /**
     * Treats null, empty and the placeholder alike as no value.
     */
    private boolean isEmptyValue(String value) {
        return TextUtils.isEmpty(value) || PriceFormatter.PLACEHOLDER.equals(value);
    }

    /**
     * True only when the board is both delayed and has its delay tip enabled.
     */
    private boolean hasExtendedPrice() {
        return priceBoard.delayed && priceBoard.delayTipEnabled;
    }


    /**
     * For each left key, fits "name value" into its cell at one shared size. The name is drawn
     * left-aligned at the cell's left edge and the value bold and right-aligned at its right edge.
     * The key at index i goes to rowRects[i].
     */
    private void drawLeftRows(Canvas canvas) {
        for (int i = 0; i < leftKeys.size(); i++) {
            Rect rect = rowRects[i];
            DataKey<String> leftKey = leftKeys.get(i);
            // A key with no stored value shows the placeholder instead of drawing null.
            String leftValue = valueStore.get(leftKey) == null ? PriceFormatter.PLACEHOLDER : valueStore.get(leftKey);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // Fitting the joined string sets one text size for both the label and the value, so
            // the two stay the same size within the cell.
            fitTextToWidth(leftKey.getName() + " " + leftValue, rect.width(), normalTextSize);

            canvas.drawText(leftKey.getName(), rect.left, centerBaseline(textPaint, rect.top + rect.height() / 2f), textPaint);
            // The value color comes from valueColors if present, otherwise defaultColor; the label
            // always uses textColor.
            if (valueColors.containsKey(leftKey)) {
                textPaint.setColor(valueColors.get(leftKey));
            } else {
                textPaint.setColor(defaultColor);
            }
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setFakeBoldText(true);
            canvas.drawText(leftValue, rect.right, centerBaseline(textPaint, rect.top + rect.height() / 2f), textPaint);
            textPaint.setFakeBoldText(false);
        }
    }

    /**
     * Chooses one of three right-hand displays. A bound date other than the placeholder gets the
     * date header, index-like stocks get the ratio bar, and all others get up to three labelled
     * values in bottomRects.
     */
    private void drawRightRows(Canvas canvas) {
        // 有日期时显示日期栏
        if (!PriceFormatter.PLACEHOLDER.equals(valueStore.get(keyDate))) {
            drawHeader(canvas);
            return;
        }

        // 如果是指数
        if (isIndexLike()) {
            drawRatioBar(canvas);
        } else {

            // Uses the same label-left, value-right layout as drawLeftRows, with bottomRects[i] as
            // the cell. The two order-ratio keys get an extra small raised label after their name.
            for (int i = 0; i < rightKeys.size(); i++) {
                DataKey<String> rightKey = rightKeys.get(i);
                String rightValue = valueStore.get(rightKey);
                textPaint.setColor(textColor);
                textPaint.setTextAlign(Paint.Align.LEFT);
                // For keyOrderRatio, the fit includes the small label's width through the
                // four-argument fitTextToWidth. The label is drawn with labelPaint right after the
                // name and raised by rowBaseline; its x offset comes from measuring a localized
                // string with textPaint at the fitted size.
                if (rightKey.equals(keyOrderRatio)) {
                    fitTextToWidth(rightKey.getName() + " " + rightValue, bottomRects[i].width(), normalTextSize,
                            rightKey);
                    canvas.drawText(rightKey.getName(), bottomRects[i].left, centerBaseline(textPaint,
                            bottomRects[i].bottom - bottomRects[i].height() / 2f), textPaint);
                    canvas.drawText("", bottomRects[i].left + textPaint.measureText(
                            LocaleResources.getString("")), rowBaseline(bottomRects[i].top),
                            labelPaint);
                } else if (rightKey.equals(keyOrderRatioAlt)) {
                    // keyOrderRatioAlt draws a localized caption instead of the key's name, and
                    // the small label is placed at the end of that caption's measured width.
                    fitTextToWidth(LocaleResources.getString("") + rightValue, bottomRects[i].width(),
                            normalTextSize, rightKey);
                    canvas.drawText(LocaleResources.getString(""), bottomRects[i].left, centerBaseline
                            (textPaint, bottomRects[i].bottom - bottomRects[i].height() / 2f), textPaint);
                    float x = bottomRects[i].left + textPaint.measureText(LocaleResources.getString(""));
                    canvas.drawText(LocaleResources.getString(""), x, rowBaseline(bottomRects[i].top),
                            labelPaint);
                } else {
                    fitTextToWidth(rightKey.getName() + " " + rightValue, bottomRects[i].width(), normalTextSize);
                    canvas.drawText(rightKey.getName(), bottomRects[i].left, centerBaseline(textPaint,
                            bottomRects[i].bottom - bottomRects[i].height() / 2f), textPaint);
                }

                // The value color follows the same rule as in the left rows.
                if (valueColors.containsKey(rightKey)) {
                    textPaint.setColor(valueColors.get(rightKey));
                } else {
                    textPaint.setColor(defaultColor);
                }
                textPaint.setTextAlign(Paint.Align.RIGHT);
                textPaint.setFakeBoldText(true);
                canvas.drawText(rightValue, bottomRects[i].right, centerBaseline(textPaint,
                        bottomRects[i].bottom - bottomRects[i].height() / 2f), textPaint);
                textPaint.setFakeBoldText(false);
            }

        }
    }

    /**
     * True when any of nine StockMarketUtil checks matches the stock. It drives both the ratio bar
     * in drawRightRows and the top-anchored price layout in layoutRects.
     */
    private boolean isIndexLike() {
        return StockMarketUtil.isDomesticIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isIndexOfType(stock.getStockCodeWithMarket(), stock.getStockType())
                || StockMarketUtil.isMainIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isSpotIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isForeignIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isSpotPriceIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isSectorIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isCompositeIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isIndustryIndex(stock.getStockCodeWithMarket());
    }

    /**
     * Draws the up-count label on the left, the down-count label on the right and a proportional
     * bar between them across the full width, within the bottom row's vertical band. Coordinates
     * are made relative to that band with translate.
     */
    private void drawRatioBar(Canvas canvas) {
        int barHeight = DensityUtil.dpToPx(4);
        int labelTextSize = DensityUtil.dpToPx(11);
        int margin = DensityUtil.dpToPx(9);

        // 上涨家数、下跌家数
        Rect targetRect = new Rect(0, bottomRects[0].top, getWidth(), bottomRects[0].bottom);
        // canvas.save pairs with canvas.restore at the end; the saveLayer inside is undone
        // separately by restoreToCount.
        canvas.save();
        canvas.translate(0, targetRect.top);

        int red = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getPrimary());
        int green = ResourceUtil.getColor(SkinColorPairs.defaultTextColors.getSecondary());

        // centerY is relative to the band after the translate, so the bar and the labels center
        // vertically within the bottom row.
        int rectWidth = targetRect.width();
        int centerY = targetRect.height() / 2;

        // The label text size is set here as well, because the label widths must be measured
        // before the bar's ends are known.
        barPaint.reset();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);


        barPaint.setTextSize(labelTextSize);
        String upCountStr = valueStore.get(keyUpCount);
        String downCountStr = valueStore.get(keyDownCount);
        String flatCountStr = valueStore.get(keyFlatCount);
        // Null, empty or placeholder counts become 0. The total then decides whether the bar shows
        // proportions or a plain background.
        int upCount = isEmptyValue(upCountStr) ? 0 : Integer.parseInt(upCountStr);
        int downCount = isEmptyValue(downCountStr) ? 0 : Integer.parseInt(downCountStr);
        int flatCount = isEmptyValue(flatCountStr) ? 0 : Integer.parseInt(flatCountStr);
        int total = upCount + downCount + flatCount;
        String upCountDisplay;
        String downCountDisplay;

        // With no counts, both labels put the placeholder between the same prefix and suffix
        // strings. The later color test compares against that same string to draw them grey.
        if (total <= 0) {
            upCountDisplay = LocaleResources.getString("") + PriceFormatter.PLACEHOLDER + LocaleResources.getString("");
            downCountDisplay = LocaleResources.getString("") + PriceFormatter.PLACEHOLDER + LocaleResources.getString("");
        } else {
            upCountDisplay = LocaleResources.getString("") + upCount + LocaleResources.getString("");
            downCountDisplay = LocaleResources.getString("") + downCount + LocaleResources.getString("");
        }

        // The bar fills the space left between the two labels, with a 9dp outer margin and an 8dp
        // gap next to each label. Example: width 360, labels 40 and 50 wide, margin 9 and gap 8
        // give barLeft 9 + 40 + 8 = 57, barRight 360 − 9 − 50 − 8 = 293 and barWidth 236.
        float barMargin = DensityUtil.dpToPx(8);
        float upCountLabelWidth = barPaint.measureText(upCountDisplay);
        float downCountLabelWidth = barPaint.measureText(downCountDisplay);

        // 进度条坐标
        float barLeft = margin + upCountLabelWidth + barMargin;
        float barRight = rectWidth - margin - downCountLabelWidth - barMargin;
        float barWidth = barRight - barLeft;

        // halfBar also serves as the corner radius, which gives the bar semicircular ends.
        float halfBar = barHeight / 2;
        float top = centerY - halfBar;
        float bottom = centerY + halfBar;

        barPaint.setStyle(Paint.Style.FILL);
        RectF backgroundRect = new RectF(barLeft, top, barRight, bottom);
        // Without counts, only the rounded background is drawn.
        if (total <= 0) {
            barPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_62_1));
            canvas.drawRoundRect(backgroundRect, halfBar, halfBar, barPaint);
        } else {
            // The segments are drawn inside an offscreen layer bounded by the background. The
            // rounded background goes in first, and SRC_ATOP then lets each segment rect paint
            // only where that background is opaque, so the square rects take on its rounded ends.
            // restoreToCount composites the layer back.
            int count = canvas.saveLayer(backgroundRect, barPaint, Canvas.ALL_SAVE_FLAG);

            barPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_62_1));
            canvas.drawRoundRect(backgroundRect, halfBar, halfBar, barPaint);

            barPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            // 上涨
            float upCountBarRight = barLeft + (upCount * 1f / total) * barWidth;
            // 下跌
            float downCountBarLeft = upCountBarRight + (flatCount * 1f / total) * barWidth;

            // The up segment runs from barLeft for its share of barWidth, the flat segment follows
            // for its share, and the down segment fills the rest to barRight. Example: up 30, flat
            // 10, down 60 and barWidth 200 give up from 0 to 60, flat from 60 to 80 and down from
            // 80 to 200. Segments with a zero count are skipped.
            if (upCount > 0) {
                barPaint.setColor(red);
                RectF r = new RectF(backgroundRect);
                r.right = upCountBarRight;
                canvas.drawRect(r, barPaint);
            }

            if (downCount > 0) {
                barPaint.setColor(green);
                RectF r = new RectF(backgroundRect);
                r.left = downCountBarLeft;
                canvas.drawRect(r, barPaint);
            }

            // The flat segment is painted in the background color, so it shows as a gap between
            // the two colored parts.
            if (flatCount > 0) {
                barPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_62_1));
                RectF r = new RectF(backgroundRect);
                r.left = upCountBarRight;
                r.right = downCountBarLeft;
                canvas.drawRect(r, barPaint);
            }
            canvas.restoreToCount(count);
            barPaint.setXfermode(null);
        }

        // Each label is centered half its own width in from the outer margin, so both sit flush
        // against the 9dp margins.
        float upCountLabelLeft = margin + upCountLabelWidth / 2f;
        float downCountLabelLeft = rectWidth - margin - downCountLabelWidth / 2f;
        // The baseline uses barPaint's metrics at labelTextSize. The same size is set again after
        // the reset below, so the labels center on the bar's center line.
        float baseline = centerY + (barPaint.getFontMetrics().bottom - barPaint.getFontMetrics().top) / 2f - barPaint.getFontMetrics().bottom;
        // 文字
        barPaint.reset();
        barPaint.setAntiAlias(true);
        barPaint.setTextSize(labelTextSize);
        barPaint.setTextAlign(Paint.Align.CENTER);

        // A label built from the placeholder is drawn grey; a real count uses the up or down
        // color.
        if ((LocaleResources.getString("") + PriceFormatter.PLACEHOLDER + LocaleResources.getString("")).equals(upCountDisplay)) {
            barPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_62_1));
        } else {
            barPaint.setColor(red);
        }
        canvas.drawText(upCountDisplay, upCountLabelLeft, baseline, barPaint);

        if ((LocaleResources.getString("") + PriceFormatter.PLACEHOLDER + LocaleResources.getString("")).equals(downCountDisplay)) {
            barPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_62_1));
        } else {
            barPaint.setColor(green);
        }
        canvas.drawText(downCountDisplay, downCountLabelLeft, baseline, barPaint);

        canvas.restore();
    }

    /**
     * Replaces the right-hand values with a tinted band. It runs from the bottom row's left edge,
     * starting half a row gap above that row, down to the canvas corner. The band holds headerText
     * on the right and the bound date on the left; the date is passed through replaceAll before it
     * is fitted and drawn.
     */
    private void drawHeader(Canvas canvas) {
        fillPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_73));
        Rect rect = new Rect(bottomRects[0].left, bottomRects[0].top - rowSpacing / 2, canvas.getWidth(),
                canvas.getHeight());
        canvas.drawRect(rect, fillPaint);
        int margin = DensityUtil.dpToPx(5);
        textPaint.setTextSize(normalTextSize);
        textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_100_2));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(headerText, rect.right - margin,
                centerBaseline(textPaint, rect.top + rect.height() / 2f), textPaint);

        // 中间日期文字
        String date = valueStore.get(keyDate);
        if (date != null) {
            date = date.replaceAll("", "");
        }
        // The date is shrunk to fit the band width less both margins and a width measured for the
        // date at normal size.
        fitTextToWidth(date + " ",
                rect.width() - 2 * margin - textPaint.measureText(date), normalTextSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(valueStore.get(keyDate).replaceAll("", ""), rect.left + margin,
                centerBaseline(textPaint, rect.top + rect.height() / 2f), textPaint);
    }


    /**
     * Variant used for the order-ratio rows. The width of the small raised label, measured with
     * labelPaint, is added to every measurement so that name, value and label fit together; other
     * keys add nothing.
     */
    private void fitTextToWidth(String text, float width, float textSize, DataKey<String> key) {
        textPaint.setTextSize(textSize);
        float extra = 0f;
        if (key.equals(keyOrderRatio)) {
            extra = labelPaint.measureText("");
        } else if (key.equals(keyOrderRatioAlt)) {
            extra = labelPaint.measureText(LocaleResources.getString(""));
        }
        float textWidth = textPaint.measureText(text) + extra;
        // Steps the size down one pixel at a time. Example: text measuring 120 at size 12 in a
        // width of 100 shrinks to about 110 at size 11, then 100 at size 10, where it stops
        // because it no longer exceeds the width.
        while (textWidth > width) {
            textSize--;
            // Lower bound: when the next size would fall below 6, the loop stops and the paint
            // keeps size 6, even if the text still overflows.
            if (textSize < 6) {
                break;
            }
            textPaint.setTextSize(textSize);
            textWidth = textPaint.measureText(text) + extra;
        }
    }

    /**
     * Leaves textPaint at the chosen size, and callers draw right after without setting the size
     * again. The search starts at textSize, so the text never grows past it.
     */
    private void fitTextToWidth(String text, float width, float textSize) {
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(text);
        while (textWidth > width) {
            textSize--;
            if (textSize < 6) {
                break;
            }
            textPaint.setTextSize(textSize);
            textWidth = textPaint.measureText(text);
        }
    }

    /**
     * Without an icon, draws the text bold and centered in r. With an icon, it centers text, gap
     * and icon as one group: the text is left-aligned from the left padding and the icon ends at
     * the right padding, vertically centered. Example: width 200, text 120, icon 20 and gap 5 give
     * padding 27.5, with the text from 27.5 to 147.5 and the icon from 152.5 to 172.5.
     */
    private void drawTextWithIcon(String text, Rect r, Canvas canvas, Drawable drawable,
                                  int gap) {
        textPaint.setFakeBoldText(true);
        if (drawable == null) {
            drawCenteredText(text, r.left + r.width() / 2f, r.top + r.height() / 2f, canvas, textPaint);
        } else {
            float textWidth = textPaint.measureText(text);
            float padding = (r.width() - textWidth - drawable.getIntrinsicWidth() - gap) / 2;
            // r.height() / 2 is integer division, so the center rounds down for odd heights.
            canvas.drawText(text, r.left + padding, centerBaseline(textPaint, r.top + r.height() / 2), textPaint);
            int drawableX = (int) (r.right - padding - drawable.getIntrinsicWidth());
            int drawableY = (int) (r.top + (r.height() - drawable.getIntrinsicHeight()) / 2f);
            drawable.setBounds(drawableX, drawableY, drawableX + drawable.getIntrinsicWidth(),
                    drawableY + drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        textPaint.setFakeBoldText(false);
    }

    /**
     * Centers horizontally by setting CENTER alignment on the given paint, and that alignment
     * stays set for later callers.
     */
    private void drawCenteredText(String text, float centerX, float centerY, Canvas canvas, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, centerX, centerBaseline(paint, centerY), paint);
    }

    /**
     * Returns the baseline that centers the font's full top-to-bottom box on centerY. Example: top
     * −20 and bottom 6 give a box height of 26 and a baseline of centerY + 13 − 6 = centerY + 7,
     * so the box spans centerY − 13 to centerY + 13.
     */
    private float centerBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return centerY + (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
    }

    /**
     * Draws three dots, each as wide as the box, at the box's top, middle and bottom,
     * right-aligned. The layout makes the box five widths tall. With width 8 and height 40, the
     * dot centers sit at 4, 20 and 36, leaving one diameter of space between dots.
     */
    private void drawScrollIndicator(Canvas canvas) {
        // Covers the case where no normal layout has run yet.
        if (indicatorRect == null) return;
        int radius = indicatorRect.width() / 2;
        canvas.drawCircle(indicatorRect.right - radius, indicatorRect.top + radius, radius, circlePaint);
        canvas.drawCircle(indicatorRect.right - radius, (indicatorRect.top + indicatorRect.bottom) / 2, radius, circlePaint);
        canvas.drawCircle(indicatorRect.right - radius, indicatorRect.bottom - radius, radius, circlePaint);
    }

    /**
     * Offers the header and the right strip as taps when a date is bound and a header has been
     * laid out. It offers only the right strip when showIndicator is set.
     */
    @Override
    public LayerRegion[] getRegions() {
        // A date counts as bound when it differs from the placeholder. headerRect stays null until
        // a normal layout has run.
        if (!PriceFormatter.PLACEHOLDER.equals(valueStore.get(keyDate)) && headerRect != null)
            return new LayerRegion[]{
                    new LayerRegion(headerText, headerRect),
                    new LayerRegion(LocaleResources.getString(""), arrowRect),
            };
        if (showIndicator)
            return new LayerRegion[]{
                    new LayerRegion(LocaleResources.getString(""), arrowRect)
            };
        // Null means the layer has no tap regions.
        return null;
    }

    /**
     * Dispatches a tap. The header region, matched by rect identity, passes the date as a number
     * to setTimestamp. The other region, whose text contains a localized string, calls show, but
     * only while no date is bound. Nothing happens without a listener or a rect.
     */
    @Override
    public void onRegionClick(LayerRegion target) {
        if (target.rect == null || listener == null) {
            return;
        }
        // the header's and the arrow's texts are blank, so the header region is told by its rect
        if (target.rect == headerRect) {
            String typeString = valueStore.get(keyDate).replaceAll("", "");
            // the pattern that takes the separators out of the date is blank, so a date that keeps them opens nothing
            if (TextUtils.isDigitsOnly(typeString)) listener.setTimestamp(Long.parseLong(typeString));
        } else if (target.text.contains(LocaleResources.getString(""))) {
            if (!PriceFormatter.PLACEHOLDER.equals(valueStore.get(keyDate)))
                return;
            listener.show();
        }

    }

    /**
     * The listener receives setTimestamp and show from onRegionClick; until it is set, taps are
     * ignored.
     */
    public void setListener(ChartLayerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the baseline at which labelPaint text has its font top on rectTop. Centering a box
     * of the font's height on rectTop plus half that height puts the box's top exactly at rectTop,
     * which raises the small label above the row text's center.
     */
    private float rowBaseline(int rectTop) {
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        return centerBaseline(labelPaint, rectTop + textHeight / 2f);
    }

    /**
     * Normal layout: three rows of normal-size text with equal gaps, a left price column and three
     * value columns, plus the indicator, right-strip and header boxes. Everything is derived from
     * the canvas size and font metrics, so it is recomputed on every draw.
     */
    private void layoutRects(Canvas canvas) {
        if (compactLayout) {
            layoutCompactRects(canvas);
            return;
        }
        // 计算每行文字高度
        textPaint.setTextSize(normalTextSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Row height is descent minus ascent at normal size, and four equal gaps surround the
        // three rows. Example: height 120 with rows 16 tall gives gaps of 18, placing the rows at
        // 18–34, 52–68 and 86–102.
        int rowHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        // 四个间距高度
        rowSpacing = (canvas.getHeight() - rowHeight * 3) / 4;

        // 确定宽度
        int innerPadding = DensityUtil.dpToPx(9);
        // innerPadding2 is 0dp, so it removes nothing from the width.
        int innerPadding2 = DensityUtil.dpToPx(0);
        int rightPadding;
        // With showIndicator set, 22dp is reserved at the right for the dots and the arrow strip;
        // otherwise the right padding equals the 9dp inner padding.
        if (showIndicator) {
            rightPadding = DensityUtil.dpToPx(22);
        } else {
            rightPadding = innerPadding;
        }
        // The content width excludes the right padding and four inner paddings: one at the left
        // edge and one before each of the three value columns.
        int width = canvas.getWidth() - rightPadding - innerPadding2;
        int totalPadding = innerPadding * 4;
        width -= totalPadding;

        // The price column takes 93/312 of the width and each value column 73/312. Since 93 + 3 ×
        // 73 = 312, the four columns fill the width up to truncation. Cell k of a row starts after
        // k + 1 paddings, the price column and k − 1 value columns.
        int labelWidth = (int) (width * 93f / 312);
        int v2Width = (int) (width * 73f / 312);

        // 确定当前价和涨跌幅的位置,两行文字的总高度
        textPaint.setTextSize(bigTextSize);
        // The price and change heights come from ascent and descent at the big and small sizes;
        // textPaint is left at smallTextSize afterwards.
        Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
        float bigTextHeight = fontMetrics2.descent - fontMetrics2.ascent;
        // 计算涨跌幅文字高度
        textPaint.setTextSize(smallTextSize);
        Paint.FontMetrics fontMetrics3 = textPaint.getFontMetrics();
        int margin = DensityUtil.dpToPx(4);
        float smallTextHeight = fontMetrics3.descent - fontMetrics3.ascent;

        // priceTop centers the price and change pair, separated by a 4dp gap, vertically in the
        // canvas.
        int priceTop = (int) ((canvas.getHeight() - bigTextHeight - smallTextHeight - margin) / 2f);
        // Index-like stocks anchor the price at the first row's top and then lift both boxes by
        // 3dp.
        if (isIndexLike()) {
            priceRects = new Rect[]{
                    new Rect(innerPadding, rowSpacing, innerPadding + labelWidth, (int) (rowSpacing + bigTextHeight)),
                    new Rect(innerPadding, (int) (rowSpacing + bigTextHeight + margin), innerPadding + labelWidth, (int) (rowSpacing + bigTextHeight + margin + smallTextHeight))
            };
            for (Rect rect : priceRects) {
                rect.offset(0, -DensityUtil.dpToPx(3));
            }
        } else {
            // The change box is mirrored up from the bottom edge. Because the height minus twice
            // priceTop equals big + small + margin, the gap between the two boxes is exactly the
            // 4dp margin.
            priceRects = new Rect[]{
                    new Rect(innerPadding, priceTop, innerPadding + labelWidth, (int) (priceTop + bigTextHeight)),
                    new Rect(innerPadding, (int) (canvas.getHeight() - priceTop - smallTextHeight), innerPadding + labelWidth, canvas.getHeight() - priceTop)
            };
        }

        // 第一行
        rowRects = new Rect[]{
                // Rect(left、top、right、bottom)
                new Rect(2 * innerPadding + labelWidth, rowSpacing, 2 * innerPadding + labelWidth + v2Width, rowSpacing + rowHeight),
                new Rect(3 * innerPadding + v2Width + labelWidth, rowSpacing, 3 * innerPadding + 2 * v2Width + labelWidth, rowSpacing + rowHeight),
                new Rect(4 * innerPadding + 2 * v2Width + labelWidth, rowSpacing, 4 * innerPadding + 3 * v2Width + labelWidth, rowSpacing + rowHeight),
                // 第二行
                new Rect(2 * innerPadding + labelWidth, 2 * rowSpacing + rowHeight, 2 * innerPadding + v2Width + labelWidth, 2 * rowSpacing + 2 * rowHeight),
                new Rect(3 * innerPadding + v2Width + labelWidth, 2 * rowSpacing + rowHeight, 3 * innerPadding + 2 * v2Width + labelWidth, 2 * rowSpacing + 2 * rowHeight),
                new Rect(4 * innerPadding + 2 * v2Width + labelWidth, 2 * rowSpacing + rowHeight, 4 * innerPadding + 3 * v2Width + labelWidth, 2 * rowSpacing + 2 * rowHeight)};
        // 第三行
        bottomRects = new Rect[]{
                new Rect(2 * innerPadding + labelWidth, 3 * rowSpacing + 2 * rowHeight, 2 * innerPadding + v2Width + labelWidth, 3 * rowSpacing + 3 * rowHeight),
                new Rect(3 * innerPadding + v2Width + labelWidth, 3 * rowSpacing + 2 * rowHeight, 3 * innerPadding + 2 * v2Width + labelWidth, 3 * rowSpacing + 3 * rowHeight),
                new Rect(4 * innerPadding + 2 * v2Width + labelWidth, 3 * rowSpacing + 2 * rowHeight, 4 * innerPadding + 3 * v2Width + labelWidth, 3 * rowSpacing + 3 * rowHeight)};
        // 滚轮
        int indicatorSize = DensityUtil.dpToPx(3);
        // The indicator box is five sizes tall and centered vertically, and offsetRight centers it
        // horizontally within the right padding.
        int y1 = (int) ((canvas.getHeight() - indicatorSize * 5) / 2f);
        int offsetRight = (int) ((rightPadding - indicatorSize) / 2f);

        indicatorRect = new Rect(canvas.getWidth() - offsetRight - indicatorSize, y1, canvas.getWidth() - offsetRight, canvas.getHeight() - y1);
        // The arrow strip covers the right padding plus 5dp, at full height. The header tap box
        // that follows spans the header text's width back from the bottom row's right edge and
        // extends one row gap above and below that row. Its width is measured while textPaint is
        // still at smallTextSize.
        arrowRect = new Rect(canvas.getWidth() - rightPadding - DensityUtil.dpToPx(5), 0, canvas.getWidth(), canvas.getHeight());
        // 日期栏右侧文字的位置
        headerRect = new Rect(
                bottomRects[2].right - (int) (textPaint.measureText(headerText)),
                bottomRects[2].bottom - rowHeight - rowSpacing,
                bottomRects[2].right,
                bottomRects[2].bottom + rowSpacing);
    }

    /**
     * Compact layout: two rows of four value columns after the price column, three equal gaps
     * around the rows and 18dp paddings. It builds no bottom row or indicator boxes.
     */
    private void layoutCompactRects(Canvas canvas) {
        textPaint.setTextSize(normalTextSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int rowHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        int totalHeight = canvas.getHeight();
        // 三个间距高度
        rowSpacing = (totalHeight - rowHeight * 2) / 3;
        // 确定宽度
        int innerPadding = DensityUtil.dpToPx(18);
        // Six paddings are removed: one at the left, one before each of the four value columns and
        // one at the right. The fractions 93/385 and 73/385 add up exactly, since 93 + 4 × 73 =
        // 385.
        int width = canvas.getWidth() - 6 * innerPadding;
        int labelWidth = (int) (width * 93f / 385);
        int v2Width = (int) (width * 73f / 385);

        // 确定当前价和涨跌幅的位置,两行文字的总高度
        textPaint.setTextSize(bigTextSize);
        Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
        float bigTextHeight = fontMetrics2.descent - fontMetrics2.ascent;
        // 计算涨跌幅文字高度
        textPaint.setTextSize(smallTextSize);
        Paint.FontMetrics fontMetrics3 = textPaint.getFontMetrics();
        int margin = DensityUtil.dpToPx(4);
        float smallTextHeight = fontMetrics3.descent - fontMetrics3.ascent;
        // The price boxes start at the first row's top, stacked with a 4dp gap.
        priceRects = new Rect[]{
                new Rect(innerPadding, rowSpacing, innerPadding + labelWidth, (int) (rowSpacing + bigTextHeight)),
                new Rect(innerPadding, (int) (rowSpacing + bigTextHeight + margin), innerPadding + labelWidth, (int) (rowSpacing + bigTextHeight + margin + smallTextHeight))
        };
        // Both boxes move together, so their gap is kept.
        for (Rect rect : priceRects) {
            rect.offset(0, -DensityUtil.dpToPx(4));
        }
        // Cells 0–3 form the first row and cells 4–7 the second, matching up to eight keys from
        // bindCompactData.
        rowRects = new Rect[]{
                // 第一行
                // Rect(left、top、right、bottom)
                new Rect(2 * innerPadding + labelWidth, rowSpacing, 2 * innerPadding + labelWidth + v2Width, rowSpacing + rowHeight),
                new Rect(3 * innerPadding + v2Width + labelWidth, rowSpacing, 3 * innerPadding + 2 * v2Width + labelWidth, rowSpacing + rowHeight),
                new Rect(4 * innerPadding + 2 * v2Width + labelWidth, rowSpacing, 4 * innerPadding + 3 * v2Width + labelWidth, rowSpacing + rowHeight),
                new Rect(5 * innerPadding + 3 * v2Width + labelWidth, rowSpacing, 5 * innerPadding + 4 * v2Width + labelWidth, rowSpacing + rowHeight),
                // 第二行
                new Rect(2 * innerPadding + labelWidth, 2 * rowSpacing + rowHeight, 2 * innerPadding + v2Width + labelWidth, 2 * rowSpacing + 2 * rowHeight),
                new Rect(3 * innerPadding + v2Width + labelWidth, 2 * rowSpacing + rowHeight, 3 * innerPadding + 2 * v2Width + labelWidth, 2 * rowSpacing + 2 * rowHeight),
                new Rect(4 * innerPadding + 2 * v2Width + labelWidth, 2 * rowSpacing + rowHeight, 4 * innerPadding + 3 * v2Width + labelWidth, 2 * rowSpacing + 2 * rowHeight),
                new Rect(5 * innerPadding + 3 * v2Width + labelWidth, 2 * rowSpacing + rowHeight, 5 * innerPadding + 4 * v2Width + labelWidth, 2 * rowSpacing + 2 * rowHeight)
        };
    }

    /**
     * Stores the board, rebuilds valueStore and both key lists, stores the date and colors open,
     * high and low by comparison with the base price. It then either hands off to bindCompactData
     * or walks an ordered chain of stock-type tests. The first matching branch alone decides the
     * shown keys, their order and showIndicator, so moving a test changes which layout a stock
     * gets. Every branch stores the latest price, change and change percent that drawPriceBoard
     * reads.
     */
    public synchronized void bindPriceBoard(PriceBoardData priceBoard) {
        this.priceBoard = priceBoard;
        // A fresh DataBundle drops every value from the previous stock, so a key left unset reads
        // back as null.
        valueStore = new DataBundle();

        leftKeys = new ArrayList<>();
        rightKeys = new ArrayList<>();

        // 日期
        valueStore.put(keyDate, this.priceBoard.date);

        // 开盘价
        int openPriceColor = PriceBoardData.getColorByPair(this.priceBoard.openPrice, this.priceBoard.basePrice);
        valueColors.put(keyOpenPrice, openPriceColor);

        // 最高价
        int highPriceColor = PriceBoardData.getColorByPair(this.priceBoard.highPrice, this.priceBoard.basePrice);
        valueColors.put(keyHighPrice, highPriceColor);

        // 最低价
        int lowPriceColor = PriceBoardData.getColorByPair(this.priceBoard.lowPrice, this.priceBoard.basePrice);
        valueColors.put(keyLowPrice, lowPriceColor);

        // The compact layout binds through its own chain and skips the branches below; the open,
        // high and low colors are already set at this point.
        if (compactLayout) {
            bindCompactData();
            return;
        }

        // Special stocks show six left values ending with the base price, and on the right a
        // rounded difference plus yield and quota.
        if (StockQuotaUtil.isSpecialStock(stock)) {
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);
            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);
            // keyPriceAlt reuses the base price as the sixth left value.
            valueStore.put(keyPriceAlt, this.priceBoard.basePrice);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice);// 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
            leftKeys.add(keyPriceAlt);

            BigDecimal hundred = new BigDecimal(100);
            // The difference is (latest − base) × 100, rounded half up to a whole number, and
            // unparsable prices count as 0 through toDecimal. Example: latest 3.456 and base 3.441
            // give 1.5, which is shown as 2.
            BigDecimal diff = toDecimal(priceBoard.latestPrice).subtract(toDecimal(priceBoard.basePrice)).multiply(hundred);
            // 四舍五入取整
            valueStore.put(keyDiffValue, diff.setScale(0, BigDecimal.ROUND_HALF_UP) + "");
            int color = PriceBoardData.getColorByPair(this.priceBoard.latestPrice, this.priceBoard.basePrice);
            valueColors.put(keyDiffValue, color);
            valueStore.put(keyAvailableQuota, this.priceBoard.availableQuota);
            valueStore.put(keyAverageYield, this.priceBoard.averageYield);

            // Average yield is colored by comparing it with the available quota, not with a price.
            int color1 = PriceBoardData.getColorByPair(this.priceBoard.averageYield, this.priceBoard.availableQuota);
            valueColors.put(keyAverageYield, color1);

            // 右侧
            rightKeys.add(keyDiffValue);
            rightKeys.add(keyAverageYield);
            rightKeys.add(keyAvailableQuota);

        } else if (stock.isDaPan() || stock.isBankuai()) {
            // In the index and sector branch, volume joins the left rows. The right side holds the
            // up, flat and down counts, which drawRightRows shows as text rows, or as the ratio
            // bar when isIndexLike matches.
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            // 成交量
            valueStore.put(keyVolume, this.priceBoard.volume);
            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice);// 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyVolume); // 成交量
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收

            valueStore.put(keyUpCount, priceBoard.upCount);
            valueStore.put(keyFlatCount, priceBoard.flatCount);
            valueStore.put(keyDownCount, priceBoard.downCount);

            // 右侧
            rightKeys.add(keyUpCount);
            rightKeys.add(keyFlatCount);
            rightKeys.add(keyDownCount);
        } else if (stock.isJiJin() && !android.text.TextUtils.isEmpty(priceBoard.tradeStatus)) {
            // Funds with a trade status show fund income on the left and net value plus premium
            // rate on the right. Net value takes the latest-price color and premium rate a fixed
            // skin color.
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);

            valueStore.put(keyFundIncome, this.priceBoard.fundIncome);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice);// 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
            leftKeys.add(keyFundIncome);

            // 右侧
            valueStore.put(keyNetValue, priceBoard.netValue);
            rightKeys.add(keyNetValue);
            valueColors.put(keyNetValue, PriceBoardData.getColorByPair(this.priceBoard.latestPrice, this.priceBoard.basePrice));

            valueColors.put(keyPremiumRate, ResourceUtil.getColor(R.color.em_skin_color_19));
            valueStore.put(keyPremiumRate, priceBoard.getPremiumRate());
            rightKeys.add(keyPremiumRate);

        } else if (stock.isZhaiQuan() || stock.isJiJin() && android.text.TextUtils.isEmpty(priceBoard.tradeStatus)) {
            // Java precedence groups this test as isZhaiQuan or (isJiJin and an empty trade
            // status), so it catches the funds the branch above skipped.
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);

            valueStore.put(keyFundIncome, this.priceBoard.fundIncome);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice);// 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
            leftKeys.add(keyFundIncome);

            // 右侧
            valueStore.put(keyPriceAlt, priceBoard.basePrice);
            valueStore.put(keyUpValue, priceBoard.upValue);
            valueStore.put(keyDownValue, priceBoard.downValue);
            rightKeys.add(keyPriceAlt);
            rightKeys.add(keyUpValue);
            rightKeys.add(keyDownValue);

        } else if (stock.isHuShenGeGu()) {
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            valueStore.put(keyVolume, this.priceBoard.volume);
            // amountType 1 stores turnover with a localized unit suffix under keyTurnoverWithUnit,
            // the suffix chosen by whether currencyType is 3; other types store plain turnover
            // under keyTurnover. The left-row key is chosen separately by usesAmountWithUnit, and
            // a key with no stored value is drawn as the placeholder.
            if (this.priceBoard.amountType == 1) {
                if (this.priceBoard.currencyType == 3) {
                    valueStore.put(keyTurnoverWithUnit, this.priceBoard.turnover + LocaleResources.getString(""));
                } else {
                    valueStore.put(keyTurnoverWithUnit, this.priceBoard.turnover + LocaleResources.getString(""));
                }

            } else {
                valueStore.put(keyTurnover, this.priceBoard.turnover);
            }
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice);// 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyVolume); // 成交量
            if (StockMarketUtil.usesAmountWithUnit(stock.getStockCodeWithMarket(), stock.getStockType())) {
                leftKeys.add(keyTurnoverWithUnit); // 成交额
            } else {
                leftKeys.add(keyTurnover); // 成交额
            }

            leftKeys.add(keyPrevClose); // 昨收
            // The right side uses keyOrderRatioAlt, which draws its own caption and raised label.
            valueStore.put(keyVolumeRatio, priceBoard.volumeRatio);
            valueStore.put(keyTurnoverRate, priceBoard.turnoverRate);
            valueStore.put(keyOrderRatioAlt, priceBoard.orderRatio);
            // 右侧
            rightKeys.add(keyVolumeRatio);
            rightKeys.add(keyTurnoverRate);
            rightKeys.add(keyOrderRatioAlt);
        } else if (stock.isGangGu()) {
            // HK and US futures replace volume with volume in lots. The right side shows bid, ask
            // and settle for HK futures, their foreign counterparts for US futures, and otherwise
            // a trio chosen by suspension.
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            // The same futures test is repeated below when building the left key list, so both
            // places pick the same volume key.
            if (StockMarketUtil.isHkFutures(stock.getStockCodeWithMarket(), stock.getStockType()) ||
                    StockMarketUtil.isUsFutures(stock.getStockCodeWithMarket(), stock.getStockType())) {
                valueStore.put(keyVolumeInLots, priceBoard.volumeInLots);
            } else {
                valueStore.put(keyVolume, this.priceBoard.volume);
            }
            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice);// 最高
            leftKeys.add(keyLowPrice); // 最低
            if (StockMarketUtil.isHkFutures(stock.getStockCodeWithMarket(), stock.getStockType()) ||
                    StockMarketUtil.isUsFutures(stock.getStockCodeWithMarket(), stock.getStockType())) {
                leftKeys.add(keyVolumeInLots);
            } else {
                leftKeys.add(keyVolume); // 成交量
            }

            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
            if (StockMarketUtil.isHkFutures(stock.getStockCodeWithMarket(), stock.getStockType())) {
                valueStore.put(keyBid, priceBoard.bid);
                valueStore.put(keyAsk, priceBoard.ask);
                valueStore.put(keySettle, priceBoard.settle);

                rightKeys.add(keyBid);
                rightKeys.add(keyAsk);
                rightKeys.add(keySettle);

            } else if (StockMarketUtil.isUsFutures(stock.getStockCodeWithMarket(), stock.getStockType())) {
                valueStore.put(keyForeignBid, priceBoard.foreignBid);
                valueStore.put(keyForeignAsk, priceBoard.foreignAsk);
                valueStore.put(keyForeignSettle, priceBoard.foreignSettle);

                rightKeys.add(keyForeignBid);
                rightKeys.add(keyForeignAsk);
                rightKeys.add(keyForeignSettle);

            } else if (isSuspended()) {
                // isSuspended reads the board stored at the top of this method.
                valueStore.put(keyVolumeRatio, priceBoard.volumeRatio);
                valueStore.put(keyBidAskRatio, priceBoard.bidAskRatio);
                valueStore.put(keyPositionDiff, priceBoard.positionDiff);

                rightKeys.add(keyVolumeRatio);
                rightKeys.add(keyBidAskRatio);
                rightKeys.add(keyPositionDiff);
            } else {
                valueStore.put(keyVolumeRatio, priceBoard.volumeRatio);
                valueStore.put(keyOrderRatio, priceBoard.orderRatio);
                valueStore.put(keyDiscountPremium, priceBoard.discountPremium);

                rightKeys.add(keyVolumeRatio);
                rightKeys.add(keyOrderRatio);
                rightKeys.add(keyDiscountPremium);
            }
        } else if (stock.isUSA()) {
            // keyAmount is filled from priceBoard.volumeRatio. The right side shows turnover rate,
            // PE TTM and the order ratio, whose raised label drawRightRows adds.
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            // 成交量和成交额
            valueStore.put(keyVolume, this.priceBoard.volume);
            valueStore.put(keyTurnoverWithUnit, this.priceBoard.turnover);
            valueStore.put(keyAmount, this.priceBoard.volumeRatio);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyVolume); // 成交量
            leftKeys.add(keyTurnoverWithUnit); // 成交额
            leftKeys.add(keyAmount);

            // 右侧
            valueStore.put(keyUsTurnoverRate, priceBoard.usTurnoverRate);
            valueStore.put(keyPeTtm, priceBoard.peTtm);
            valueStore.put(keyOrderRatio, priceBoard.orderRatio);

            rightKeys.add(keyUsTurnoverRate);
            rightKeys.add(keyPeTtm);
            rightKeys.add(keyOrderRatio);
        } else if (stock.isToWindowsServer() && stock.isQhTemplet() || stock.isINE()) {
            // Java precedence groups this test as (isToWindowsServer and isQhTemplet) or isINE.
            // Reference price and position delta join the left rows. Position delta is colored by
            // PriceBoardData.getColorOf on its own value rather than by comparison with the base
            // price.
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            // 左侧
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            valueStore.put(keyBidPrice, this.priceBoard.referencePrice);
            valueStore.put(keyPositionDelta, this.priceBoard.positionDelta);


            leftKeys.add(keyOpenPrice);// 开盘

            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyBidPrice);
            leftKeys.add(keyPositionDelta);
            int color = PriceBoardData.getColorOf(priceBoard.positionDelta);
            valueColors.put(keyPositionDelta, color);

            // 右侧
            valueStore.put(keyOpenInterest, this.priceBoard.openInterest);

            valueStore.put(keyAmountAlt, this.priceBoard.basePrice);
            rightKeys.add(keyOpenInterest);
            rightKeys.add(keyAmountAlt);
        } else if (stock.isWaiHui()) {
            // showIndicator is false here, so the right padding narrows to 9dp and getRegions
            // offers no arrow region unless a date is bound.
            showIndicator = false;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);

            // 左侧
            valueStore.put(keyExtendedChange, this.priceBoard.extendedChange);
            // The left rows here end with the extended change and extended change percent instead
            // of the previous close.
            valueStore.put(keyExtendedChangePercent, this.priceBoard.extendedChangePercent);
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyExtendedChange);
            leftKeys.add(keyExtendedChangePercent);

            // 右侧
            valueStore.put(keyPriceAlt, priceBoard.basePrice);
            rightKeys.add(keyPriceAlt);

        } else if (stock.isGlobalIndex()
                || StockMarketUtil.isForeignIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isSpotIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isSpotPriceIndex(stock.getStockCodeWithMarket())) {
            showIndicator = false;

            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);

            // 左侧
            valueStore.put(keyExtendedChangePercent, this.priceBoard.extendedChangePercent);

            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
            leftKeys.add(keyExtendedChangePercent);

            // 右侧
            valueStore.put(keyPriceAlt, priceBoard.basePrice);
            // Only spot and spot-price indices fill rightKeys. For any other match the list stays
            // empty, and the right-hand area gets only what isIndexLike selects.
            if (StockMarketUtil.isSpotIndex(stock.getStockCodeWithMarket())
                    || StockMarketUtil.isSpotPriceIndex(stock.getStockCodeWithMarket())) {
                valueStore.put(keyUpCount, priceBoard.upCount);
                valueStore.put(keyFlatCount, priceBoard.flatCount);
                valueStore.put(keyDownCount, priceBoard.downCount);

                rightKeys.add(keyUpCount);
                rightKeys.add(keyFlatCount);
                rightKeys.add(keyDownCount);
            }
        } else if (stock.isStockOptions()) {
            // Options show the reference price on the left, and on the right the strike price, the
            // days to exercise and the underlying change with a localized suffix.
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);

            valueStore.put(keyTurnover, this.priceBoard.turnover);
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);
            valueStore.put(keyBidPrice, this.priceBoard.referencePrice);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice);// 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose);// 昨收
            leftKeys.add(keyBidPrice);

            // 右侧
            valueStore.put(keyStrikePrice, priceBoard.strikePrice);// 行权价
            valueStore.put(keyDaysToExercise, priceBoard.daysToExercise);// 距离行权
            valueStore.put(keyUnderlyingChange, priceBoard.underlyingChange + LocaleResources.getString(""));// 标的涨幅

            rightKeys.add(keyStrikePrice);
            rightKeys.add(keyDaysToExercise);
            rightKeys.add(keyUnderlyingChange);
        } else if (stock.isGuZhi() || StockMarketUtil.isIndexFutures(stock.getStockCodeWithMarket())) {
            // The left rows are the same as for options. The right side repeats the base price and
            // shows the up and down values, which keep the fixed colors set in the constructor.
            showIndicator = true;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);
            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);
            valueStore.put(keyBidPrice, this.priceBoard.referencePrice);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
            leftKeys.add(keyBidPrice);

            // 右侧
            valueStore.put(keyAmountAlt, priceBoard.basePrice);
            valueStore.put(keyUpValue, priceBoard.upValue);
            valueStore.put(keyDownValue, priceBoard.downValue);

            rightKeys.add(keyAmountAlt);
            rightKeys.add(keyUpValue);
            rightKeys.add(keyDownValue);
        } else if (StockMarketUtil.isMainIndex(stock.getStockCodeWithMarket())
                || StockMarketUtil.isDomesticIndex(stock.getStockCodeWithMarket())) {
            // Main and domestic indices get showIndicator false and counts on the right, which
            // isIndexLike turns into the ratio bar.
            showIndicator = false;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);
            // 成交量
            valueStore.put(keyVolume, this.priceBoard.volume);
            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);

            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice);// 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyVolume); // 成交量
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收

            // 右侧
            valueStore.put(keyUpCount, priceBoard.upCount);
            valueStore.put(keyFlatCount, priceBoard.flatCount);
            valueStore.put(keyDownCount, priceBoard.downCount);

            rightKeys.add(keyUpCount);
            rightKeys.add(keyFlatCount);
            rightKeys.add(keyDownCount);
        } else {
            // Fallback branch: its left-grid order differs from the other branches and starts with
            // high, open and turnover.
            showIndicator = false;

            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 成交额
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);
            // 成交量
            valueStore.put(keyVolume, this.priceBoard.volume);
            // 昨收
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);

            // 左侧
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyVolume); // 成交量
            leftKeys.add(keyPrevClose); // 昨收

            // 右侧
            valueStore.put(keyVolumeRatio, priceBoard.volumeRatio);
            valueStore.put(keyTurnoverRate, priceBoard.turnoverRate);
            valueStore.put(keyOrderRatio, priceBoard.orderRatio);
            valueStore.put(keyDiscountPremium, priceBoard.discountPremium);

            rightKeys.add(keyVolumeRatio);
            rightKeys.add(keyTurnoverRate);
            rightKeys.add(keyOrderRatio);
        }

    }

    /**
     * Compact binding: every branch sets showIndicator to false and fills only leftKeys, using up
     * to eight keys for the eight compact cells. The chain tests USA, options, isGangGu and main
     * index in that order, then falls back.
     */
    private void bindCompactData() {
        if (stock.isUSA()) {
            showIndicator = false;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);
            // ----------------------------------------------------
            valueStore.put(keyUsTurnoverRate, priceBoard.usTurnoverRate);
            valueStore.put(keyVolume, this.priceBoard.volume); // 成交量
            valueStore.put(keyTurnoverWithUnit, this.priceBoard.turnover); // 成交额
            valueStore.put(keyPrevClose, this.priceBoard.prevClose); // 昨收
            valueStore.put(keyPeTtm, this.priceBoard.peTtm);
            // ----------------------------------------------------
            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            // US turnover rate and PE TTM take grid cells here, because the compact layout has no
            // right-hand row.
            leftKeys.add(keyUsTurnoverRate);
            leftKeys.add(keyVolume); // 成交量
            leftKeys.add(keyTurnoverWithUnit); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
            leftKeys.add(keyPeTtm);
        } else if (stock.isStockOptions()) {
            showIndicator = false;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);
            // ----------------------------------------------------
            valueStore.put(keyStrikePrice, priceBoard.strikePrice);// 行权价
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);
            valueStore.put(keyDaysToExercise, priceBoard.daysToExercise); // 距离行权
            valueStore.put(keyUnderlyingChange, priceBoard.underlyingChange + LocaleResources.getString("")); // 标的涨幅
            // ----------------------------------------------------
            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyStrikePrice); // 行权价
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
            leftKeys.add(keyDaysToExercise); // 距离行权
            leftKeys.add(keyUnderlyingChange); // 标的涨幅
        } else if (stock.isGangGu()) {
            showIndicator = false;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);
            // ----------------------------------------------------
            valueStore.put(keyVolumeRatio, priceBoard.volumeRatio);
            valueStore.put(keyVolume, this.priceBoard.volume); // 成交量
            valueStore.put(keyTurnover, this.priceBoard.turnover); // 成交额
            valueStore.put(keyPrevClose, this.priceBoard.prevClose); // 昨收
            valueStore.put(keyTurnoverRate, this.priceBoard.turnoverRate);
            // ----------------------------------------------------
            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyVolumeRatio);
            leftKeys.add(keyVolume); // 成交量
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
            leftKeys.add(keyTurnoverRate);

            // ----------------------------------------------------
            if (StockMarketUtil.isHkFutures(stock.getStockCodeWithMarket(), stock.getStockType())) {
                // HK futures swap three keys in place, so they take the cells of volume, volume
                // ratio and turnover rate. indexOf finds each key because all three were added
                // just above.
                valueStore.put(keyVolumeInLots, priceBoard.volumeInLots);
                valueStore.put(keyBid, priceBoard.bid);
                valueStore.put(keyAsk, priceBoard.ask);
                int index = leftKeys.indexOf(keyVolume);
                leftKeys.set(index, keyVolumeInLots);
                index = leftKeys.indexOf(keyVolumeRatio);
                leftKeys.set(index, keyBid);
                index = leftKeys.indexOf(keyTurnoverRate);
                leftKeys.set(index, keyAsk);

            } else if (StockMarketUtil.isUsFutures(stock.getStockCodeWithMarket(), stock.getStockType())) {
                // US futures make the same in-place swap with foreign ask and settle.
                valueStore.put(keyVolumeInLots, priceBoard.volumeInLots);
                valueStore.put(keyForeignAsk, priceBoard.foreignAsk);
                valueStore.put(keyForeignSettle, priceBoard.foreignSettle);
                int index = leftKeys.indexOf(keyVolume);
                leftKeys.set(index, keyVolumeInLots);
                index = leftKeys.indexOf(keyVolumeRatio);
                leftKeys.set(index, keyForeignAsk);
                index = leftKeys.indexOf(keyTurnoverRate);
                leftKeys.set(index, keyForeignSettle);

            }
        } else if (StockMarketUtil.isMainIndex(stock.getStockCodeWithMarket())) {
            showIndicator = false;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);
            // ----------------------------------------------------
            valueStore.put(keyVolumeRatio, priceBoard.volumeRatio);
            valueStore.put(keyVolume, this.priceBoard.volume);
            valueStore.put(keyTurnover, this.priceBoard.turnover);
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);
            // ----------------------------------------------------
            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyVolumeRatio);
            leftKeys.add(keyVolume); // 成交量
            leftKeys.add(keyTurnover); // 成交额
            leftKeys.add(keyPrevClose); // 昨收
        } else {
            showIndicator = false;
            // 最新价
            valueStore.put(keyLatestPrice, this.priceBoard.latestPrice);
            // 涨跌额
            valueStore.put(keyChangeValue, this.priceBoard.changeValue);
            // 涨跌幅
            valueStore.put(keyChangePercent, this.priceBoard.changePercent);
            // 开盘
            valueStore.put(keyOpenPrice, this.priceBoard.openPrice);
            // 最高
            valueStore.put(keyHighPrice, this.priceBoard.highPrice);
            // 最低
            valueStore.put(keyLowPrice, this.priceBoard.lowPrice);
            // ----------------------------------------------------
            valueStore.put(keyVolumeRatio, priceBoard.volumeRatio);
            valueStore.put(keyVolume, this.priceBoard.volume);
            // Follows the same turnover-unit rule as the normal binding's isHuShenGeGu branch.
            if (this.priceBoard.amountType == 1) {
                if (this.priceBoard.currencyType == 3) {
                    valueStore.put(keyTurnoverWithUnit, this.priceBoard.turnover + LocaleResources.getString(""));
                } else {
                    valueStore.put(keyTurnoverWithUnit, this.priceBoard.turnover + LocaleResources.getString(""));
                }
            } else {
                valueStore.put(keyTurnover, this.priceBoard.turnover);
            }
            valueStore.put(keyPrevClose, this.priceBoard.prevClose);
            valueStore.put(keyTurnoverRate, priceBoard.turnoverRate);
            // ----------------------------------------------------
            // 左侧
            leftKeys.add(keyOpenPrice);// 开盘
            leftKeys.add(keyHighPrice); // 最高
            leftKeys.add(keyLowPrice); // 最低
            leftKeys.add(keyVolumeRatio);
            leftKeys.add(keyVolume); // 成交量
            if (StockMarketUtil.usesAmountWithUnit(stock.getStockCodeWithMarket(),
                    stock.getStockType())) {
                leftKeys.add(keyTurnoverWithUnit); // 成交额
            } else {
                leftKeys.add(keyTurnover); // 成交额
            }
            leftKeys.add(keyPrevClose); // 昨收
            leftKeys.add(keyTurnoverRate);
        }
    }

    /**
     * Parses a decimal string and returns 0 when the text is not a valid number.
     */
    private static BigDecimal toDecimal(String str) {
        try {
            return new BigDecimal(str);
        } catch (NumberFormatException e) {
            return new BigDecimal(0);
        }
    }

    /**
     * Must be called before bindPriceBoard and draw, both of which read the stock's type.
     */
    public void setStock(Stock currentStock) {
        stock = currentStock;
    }

    /**
     * False when no board is bound.
     */
    private boolean isSuspended() {
        return priceBoard != null && priceBoard.suspended;
    }
}
