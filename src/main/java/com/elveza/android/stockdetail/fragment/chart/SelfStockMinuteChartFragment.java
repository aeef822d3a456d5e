/*
 * Shows an intraday minute chart for one stock, with a price board drawn in a strip on its right.
 * On activation it takes one of two request paths, chosen by stock.isToWindowsServer(). One path
 * sends a P5523 minute request and a P5512 board request; the other sends a P5056 realtime quote,
 * which then chains a P5095 minute request, plus a BasicInfoProtocol board request. Replies for
 * any other stock code are dropped. Matching replies update the shared priceBoard (and dayData)
 * and call refresh, which snapshots dayData and redraws the grid, minute and board layers. onReset
 * must run before onActivate, since it builds the layers, priceBoard and requestData.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartOverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.android.stocktable.ui.view.RiseFallBar;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

import skin.lib.SkinTheme;

/**
 * Relies on stock, dayData, chartView and the request helpers inherited from
 * AbsMinuteChartFragment; this subclass adds the side price board and picks which protocols feed
 * it.
 */
public class SelfStockMinuteChartFragment extends AbsMinuteChartFragment {
    /**
     * Formatted strings read by PriceBoardPainter on every draw; written by both updateMinuteBoard
     * and updateQuoteBoard, and replaced with a fresh instance in onReset.
     */
    private PriceBoardData priceBoard;
    /**
     * Accumulates BasicInfoProtocol replies: the first reply is kept whole, and later ones are
     * merged into its ORDER_QUEUE sub-bundle.
     */
    private DataBundle requestData;

    private SectionChartLayer gridLayer;
    private PriceBoardPainter priceBoardLayer;
    private ChartOverlayLayer minuteLayer;

    /**
     * Kept apart from the inherited stock that every request and layer uses; it is only stored by
     * setStock and returned by reloadStock.
     */
    private Stock stock2;
    /**
     * When true, updateQuoteBoard posts the rise, fall and flat counts on the default EventBus
     * after each board update.
     */
    private boolean riseFallEventEnabled = false;
    /**
     * Read only in initLayers, so a change takes effect at the next onReset, not on the current
     * grid.
     */
    private boolean volumeVisible = false;

    /**
     * Appended to every request tag so that two instances for the same stock get distinct tags;
     * loaded from the REQS_TAG_SUFFIX parameter in onReset.
     */
    private String reqTagSuffix = "";

    public Stock reloadStock() {
        return stock2;
    }

    /**
     * Lets the first onResume pass without restarting requests; persisted in onSaveInstanceState
     * so a recreated fragment keeps the value.
     */
    private boolean isFirstIn = true;

    public void setStock(Stock mStock) {
        stock2 = mStock;
    }

    /**
     * Builds the BasicInfoProtocol board request with ten price and count fields for the current
     * stock and returns the job unstarted. The only caller passes false, which sets PUSH_TYPE to
     * REQUEST; with true the key is left out.
     */
    private Job requestPriceBoardData(boolean mIntervalEnabled, String reqTag) {
        DataBundle request = new DataBundle();
        request.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        request.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                BasicInfoProtocol.LATEST_PRICE,
                BasicInfoProtocol.HIGH_PRICE,
                BasicInfoProtocol.LOW_PRICE,
                BasicInfoProtocol.VOLUME,
                BasicInfoProtocol.AMOUNT,
                BasicInfoProtocol.DECIMAL,
                BasicInfoProtocol.preCloseField,
                BasicInfoProtocol.RISE_COUNT,
                BasicInfoProtocol.FALL_COUNT,
                BasicInfoProtocol.FLAT_COUNT
        });
        // PUSH_TYPE is put only when interval delivery is off; otherwise the request carries no
        // push type.
        if (!mIntervalEnabled) {
            request.put(BasicInfoProtocol.PUSH_TYPE, PushType.REQUEST);
        }

        // The job is bound to this fragment, lives for MarketHoursLife.commMarket, and its result
        // goes through the onSuccess callback below.
        return SocketJobBuilder.create(new BasicInfoProtocol(), reqTag)
                .request(request)
                .bindTo(this)
                .life(MarketHoursLife.commMarket).build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        String code = data.get(BasicInfoProtocol.CODE);
                        // A reply can arrive after the fragment has moved to another stock, so
                        // only a code equal to the current stock's updates the board.
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        updateQuoteBoard(job.getResponse());
                        refresh();
                    }
                })
                .build();
    }

    /**
     * Builds the P5512 board request used on the Windows-server path: always a one-shot REQUEST,
     * with a lifetime taken from StockQuotaUtil for this stock.
     */
    private Job requestMinuteBoardData(String reqTag) {
        DataBundle request = new DataBundle();
        request.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        request.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        request.put(P5512Protocol.FIELDS, new SocketField[]{
                P5512Protocol.PRE_CLOSE,    //昨收
                P5512Protocol.PRE_SETTLE,
                P5512Protocol.DECIMAL,    //小数点位数
                P5512Protocol.DISPLAY_DECIMAL,
                P5512Protocol.HIGH_PRICE,
                P5512Protocol.LOW_PRICE,
                P5512Protocol.AMOUNT,
                P5512Protocol.TOTAL_COUNT,
                P5512Protocol.RISE_COUNT,
                P5512Protocol.FALL_COUNT
        });
        return SocketJobBuilder.create(new P5512Protocol(), reqTag)
                .request(request)
                .build()
                .life(StockQuotaUtil.getMarketHoursLife(stock))
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // Same stock-code check as the P5056 callback, here on the P5512 reply.
                        DataBundle data = job.getResponse();
                        String code = data.get(P5512Protocol.CODE);
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        updateMinuteBoard(data);
                        refresh();
                    }
                })
                .build();
    }


    /**
     * Reads the BODY sub-bundle of a P5512 reply and formats every price with both DECIMAL and
     * DISPLAY_DECIMAL.
     */
    private void updateMinuteBoard(DataBundle data) {
        DataBundle oneData = data.get(P5512Protocol.BODY);
        short decimal = (short) oneData.get(P5512Protocol.DECIMAL);
        short volDecimal = (short) oneData.get(P5512Protocol.DISPLAY_DECIMAL);
        long closePrice;
        // Stocks flagged to use yesterday's settlement take PRE_SETTLE as the reference price; all
        // others take PRE_CLOSE.
        if (stock.isUseYesterdaySettle()) {
            closePrice = oneData.get(P5512Protocol.PRE_SETTLE).longValue();
        } else {
            closePrice = oneData.get(P5512Protocol.PRE_CLOSE).longValue(); //昨收
        }
        // The reference price is stored in dayData as well, so the snapshot cloned in refresh
        // carries it to the minute layer.
        dayData.closePrice = closePrice;
        priceBoard.preClose = PriceFormatter.formatPrice(closePrice, decimal, volDecimal);
        // range and swing hold the high and the low price.
        long range = oneData.get(P5512Protocol.HIGH_PRICE);
        priceBoard.highPrice = PriceFormatter.formatPrice(range, decimal, volDecimal);
        long swing = oneData.get(P5512Protocol.LOW_PRICE);
        priceBoard.lowPrice = PriceFormatter.formatPrice(swing, decimal, volDecimal);

        // Unlike updateQuoteBoard, no placeholder or ten-thousand scaling is applied here;
        // AmountFormat.formatAmount gets the raw value.
        long amount = oneData.get(P5512Protocol.AMOUNT); //额
        priceBoard.amount = AmountFormat.formatAmount(amount);

        Integer total = oneData.get(P5512Protocol.TOTAL_COUNT);
        Integer outter = oneData.get(P5512Protocol.RISE_COUNT);
        Integer inner = oneData.get(P5512Protocol.FALL_COUNT);

        // Counts change only when all three are present; otherwise the previous strings stay. With
        // total 0 every count shows the placeholder. Flat is derived, e.g. total 50, rise 30, fall
        // 15 gives flat 5.
        if (outter != null && inner != null && total != null) {
            if (total == 0) {
                priceBoard.riseCount = PriceFormatter.PLACEHOLDER;
                priceBoard.fallCount = PriceFormatter.PLACEHOLDER;
                priceBoard.flatCount = PriceFormatter.PLACEHOLDER;
            } else {
                priceBoard.riseCount = "" + outter;
                priceBoard.fallCount = "" + inner;
                priceBoard.flatCount = "" + (total - outter - inner);
            }
        }
    }

    /**
     * Merges a BasicInfoProtocol reply into requestData and then reformats every board field from
     * the merged ORDER_QUEUE, so fields missing from a partial reply keep their earlier values.
     */
    private void updateQuoteBoard(DataBundle reply) {
        String stockCode = reply.get(BasicInfoProtocol.CODE);
        if (!stock.getStockCodeWithMarket().equals(stockCode)) {
            return;
        }
        // After onReset, requestData is empty, so the first matching reply replaces it whole;
        // later replies are merged into the stored ORDER_QUEUE.
        if (requestData.get(BasicInfoProtocol.ORDER_QUEUE) != null) {
            requestData.get(BasicInfoProtocol.ORDER_QUEUE).merge(reply.get(BasicInfoProtocol.ORDER_QUEUE));
        } else {
            requestData = reply;
        }

        // This protocol gives one decimal count, used both for storage and for display.
        short decimal = (short) requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.DECIMAL); //小数 位数
        priceBoard.decimal = decimal;
        priceBoard.displayDecimal = decimal;
        long lastClose = requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.preCloseField); //昨收
        long min = requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.LATEST_PRICE);
        // A latest price of zero shows the placeholder and leaves latestPriceValue at its previous
        // value.
        if (min == 0) {
            priceBoard.latestPrice = PriceFormatter.PLACEHOLDER;
        } else {
            priceBoard.latestPriceValue = min;
            priceBoard.latestPrice = PriceFormatter.formatPrice(min, decimal, decimal);
        }
        priceBoard.preClose = PriceFormatter.formatPrice(lastClose, decimal);

        long rangeValue = requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.HIGH_PRICE);
        priceBoard.highPrice = PriceFormatter.formatPrice((int) rangeValue, decimal, decimal);
        long swingValue = requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.LOW_PRICE);
        priceBoard.lowPrice = PriceFormatter.formatPrice((int) swingValue, decimal, decimal);
        long volumeValue = requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.VOLUME); //量
        priceBoard.volume = AmountFormat.formatVolume(volumeValue);
        long amountValue = requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.AMOUNT); //额
        // Amounts of zero or less show the placeholder. Below 10000 the raw number is shown.
        // Otherwise it is divided by 10000 and rounded half up, e.g. 123456 gives 12 and 125000
        // gives 13, before formatTenThousands.
        if (amountValue <= 0) {
            priceBoard.amount = PriceFormatter.PLACEHOLDER;
        } else {
            if (amountValue < 10000) {
                priceBoard.amount = String.valueOf(amountValue);
            } else {
                priceBoard.amount = AmountFormat.formatTenThousands(new BigDecimal(amountValue * 1.0 / 10000).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
            }
        }

        // sell, buy and neutral hold the rise, fall and flat counts.
        int sell = requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.RISE_COUNT);
        priceBoard.riseCount = "" + sell;
        int buy = requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.FALL_COUNT);

        priceBoard.fallCount = "" + buy;
        int neutral = requestData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.FLAT_COUNT);
        priceBoard.flatCount = "" + neutral;
        // Posted only after priceBoard is fully updated, carrying the reply's code so subscribers
        // can filter by stock.
        if (riseFallEventEnabled) {
            // post an event for rise-fall bar
            RiseFallBar.RiseFallData data = new RiseFallBar.RiseFallData();
            data.setCode(stockCode);
            data.setFlat(neutral);
            data.setFall(buy);
            data.setRise(sell);
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Becoming visible runs inactivate before activate so requests restart from a stopped state;
     * becoming hidden only inactivates.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (stock != null) {
                Logger.info("SelfStockMinuteChartFragment", "activate in setUserVisibleHint:" + stock.getStockCodeWithMarket());
            }
            inactivate();
            activate();
        } else {
            if (stock != null) {
                Logger.info("SelfStockMinuteChartFragment", "inactivate in setUserVisibleHint:" + stock.getStockCodeWithMarket());
            }
            inactivate();
        }
    }

    /**
     * Stops updates whenever the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        inactivate();
    }

    /**
     * The first resume only clears the flag; every later resume restarts requests with inactivate
     * followed by activate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirstIn) {
            isFirstIn = false;
            Logger.info("SelfStockMinuteChartFragment", "firstIn is true");
        } else {
            inactivate();
            activate();
            if (stock != null) {
                Logger.info("SelfStockMinuteChartFragment", "firstIn is false activate stock:" + stock.getStockCodeWithMarket());
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the flag so onActivityCreated can restore it after recreation.
        super.onSaveInstanceState(outState);
        outState.putBoolean("firstIn", isFirstIn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Defaults to true if the key is absent, so the first resume after such a restore is
            // skipped.
            isFirstIn = savedInstanceState.getBoolean("firstIn", true);
            Logger.info("SelfStockMinuteChartFragment", "restore from onActivityCreated firstIn:" + isFirstIn);
        }
    }

    /**
     * Redraws after the base class applies the theme; PriceBoardPainter rereads the divider colour
     * on each draw.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        refresh();
    }

    /**
     * Rebuilds the layers from the current stock and volumeVisible, then clears the board and
     * merged reply state and reloads the tag suffix; all of these are needed before onActivate can
     * send requests.
     */
    @Override
    protected void onReset() {
        super.onReset();
        if (stock != null) {
            Logger.info("SelfStockMinuteChartFragment", "onReset:" + stock.getStockCodeWithMarket());
        }
        initLayers();
        priceBoard = new PriceBoardData();
        requestData = new DataBundle();
        reqTagSuffix = getParameter("REQS_TAG_SUFFIX", "");
    }

    /**
     * Returns early, without calling super.onActivate, when dayData or stock is null. Otherwise it
     * sets up a single quota entry and starts the requests.
     */
    @Override
    protected void onActivate() {
        if (stock != null) {
            Logger.info("SelfStockMinuteChartFragment", "onActivate:" + stock.getStockCodeWithMarket());
        }
        if (dayData == null || stock == null) {
            Logger.error("SelfStockMinuteChartFragment", "onActivate invoked before onReset!!!");
            return;
        }
        super.onActivate();
        dayData.showBidding = false;
        dayData.quotaNum = 1;
        // An empty code puts an empty quota tag; any other code uses getStockTag.
        if ("".equals(stock.getStockCodeWithMarket()) || "".equals(stock.getStockCodeWithMarket())) {
            dayData.quotaArray.put(0, "");
        } else {
            dayData.quotaArray.put(0, getStockTag(stock));
        }

        sendMinuteDataRequest();
    }

    @Override
    protected void onInactivate() {
        if (stock != null) {
            Logger.info("SelfStockMinuteChartFragment", "onInactivate:" + stock.getStockCodeWithMarket());
        }
    }

    /**
     * On the non-Windows path, each realtime quote parsed by the base class triggers a P5095
     * minute data request for the same stock.
     */
    @Override
    public void parseRealtimeQuote(DataBundle reply, OneDayData result, Stock quoteStock) {
        super.parseRealtimeQuote(reply, result, quoteStock);
        requestMinuteData(false, "SelfStockMinuteChartFragment-P5095-" + stock.getStockCodeWithMarket() + reqTagSuffix).start();
    }

    /**
     * The Windows-server path starts the P5512 board request and then the P5523 minute job. The
     * other path starts the BasicInfoProtocol board request, then the P5056 quote job, whose parse
     * starts the minute request.
     */
    private void sendMinuteDataRequest() {
        Logger.info("SelfStockMinuteChartFragment", "send minute data request");
        Job job;
        if (stock.isToWindowsServer()) {
            job = requestCleanMinuteData(false, "SelfStockMinuteChartFragment-P5523-" + stock.getStockCodeWithMarket() + reqTagSuffix);
            requestMinuteBoardData("SelfStockMinuteChartFragment-P5512-priceboard-" + stock.getStockCodeWithMarket()
                    + reqTagSuffix).start();
        } else {
            job = requestRealtimeQuote("SelfStockMinuteChartFragment-P5056-meta-" + stock.getStockCodeWithMarket()
                    + reqTagSuffix);
            requestPriceBoardData(false, "SelfStockMinuteChartFragment-P5056-priceboard-" + stock.getStockCodeWithMarket() + reqTagSuffix).start();
        }
        // The main job is started last, after its board request has already started.
        job.start();
    }

    /**
     * Clones dayData while holding this fragment's lock, so the layers draw a snapshot rather than
     * data being changed by later replies; then redraws all three layers in order.
     */
    @Override
    public void refresh() {
        OneDayData clone;
        synchronized (this) {
            clone = dayData.clone();
        }
        calcTotalCount(clone);
        chartView.drawLayer(new ChartView.ChartLayer[]{gridLayer, minuteLayer, priceBoardLayer});
    }


    public void setRiseFallEventEnabled(boolean enabled) {
        riseFallEventEnabled = enabled;
    }

    public void setVolumeVisible(boolean volumeVisible) {
        this.volumeVisible = volumeVisible;
    }

    /**
     * Builds one grid section without bar fill or border, with a frame only when volume is
     * visible. The right inset of 117 matches the width PriceBoardPainter.draw reserves for the
     * board.
     */
    private void initLayers() {
        gridLayer = new SectionChartLayer();
        gridLayer.setBarFillEnabled(false);
        gridLayer.setBorderEnabled(false);
        gridLayer.setSectionCount(1);
        gridLayer.setLowerWeights(1.0F, 1.0F);
        gridLayer.setFrameEnabled(volumeVisible);
        gridLayer.setInsets(0, 1, 117, 0);
        priceBoardLayer = new PriceBoardPainter();
        // The minute layer draws inside gridLayer's sections and has no indicator.
        minuteLayer = new ChartOverlayLayer(gridLayer);
        minuteLayer.setStock(stock);
        minuteLayer.setIndicatorVisible(false);
        minuteLayer.setTitle(LocaleResources.getString(""));
    }


    /**
     * Only hands the snapshot to the minute layer; nothing is counted here.
     */
    private void calcTotalCount(OneDayData minuteData) {
        minuteLayer.setDayData(minuteData);
    }

    /**
     * Draws a vertical divider and label and value rows in the strip right of the chart, from the
     * current priceBoard strings.
     */
    private class PriceBoardPainter extends ChartView.ChartLayer {
        /**
         * Zero means not fitted yet; the size is fitted once on the first draw from that canvas
         * height and is not recomputed later.
         */
        float textSize = 0f;
        int padding = DensityUtil.dpToPx(5f);
        /**
         * Read once at construction, unlike the divider colour, which is reread on every draw.
         */
        int labelColor = ResourceUtil.getColor(R.color.em_skin_color_17);
        Rect textBounds = new Rect();
        Paint textPaint;
        Paint linePaint;

        PriceBoardPainter() {
            textPaint = new Paint();
            textPaint.setColor(labelColor);
            textPaint.setAntiAlias(true);

            linePaint = new Paint();
            linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_18));
            linePaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            if (textSize == 0) {
                textSize = fitTextSize(canvas.getHeight(), DensityUtil.sp2px(14.0f));
            }

            int right = canvas.getWidth();
            // The board starts 117 dp in from the right edge, where the divider line is drawn.
            right = right - DensityUtil.dpToPx(117);
            linePaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_18));
            canvas.drawLine(right, 0, right, canvas.getHeight(), linePaint);

            // Row height is padding plus the measured text height, and row n sits at y * n; e.g.
            // padding 10 and height 20 give rows at 30, 60 and 90.
            float y = padding + textBounds.height();

            float x = right; //与上面的线对齐
            int labelFixedWidth = textBounds.width();
            // The value column starts after the measured label width plus two paddings, so values
            // line up across rows.
            float xx = right + labelFixedWidth + padding * 2;


            textPaint.setColor(labelColor);
            canvas.drawText(LocaleResources.getString(""), x + padding, y, textPaint);
            // High and low are each coloured by comparing them with the previous close.
            int range = PriceBoardData.getColorByPair(priceBoard.highPrice, priceBoard.preClose);
            textPaint.setColor(range);
            canvas.drawText(priceBoard.highPrice, xx, y, textPaint);
            textPaint.setColor(labelColor);
            canvas.drawText(LocaleResources.getString(""), x + padding, y * 2, textPaint);
            int swing = PriceBoardData.getColorByPair(priceBoard.lowPrice, priceBoard.preClose);
            textPaint.setColor(swing);
            canvas.drawText(priceBoard.lowPrice, xx, y * 2, textPaint);

            // Rows 1 and 2 hold high and low. The amount row appears only when the amount is not
            // the placeholder, and later rows move up when it is absent.
            int iRow = 3;

            if (!PriceFormatter.PLACEHOLDER.equals(priceBoard.amount)) {
                textPaint.setColor(labelColor);
                canvas.drawText(LocaleResources.getString(""), x + padding, y * iRow, textPaint);
                canvas.drawText(priceBoard.amount, xx, y * iRow, textPaint);
                iRow++;
            }

            // Index stocks get three more rows: rise in the rise colour, flat in the label colour
            // and fall in the fall colour.
            if (isIndexStock(stock)) {
                textPaint.setColor(labelColor);
                canvas.drawText(LocaleResources.getString(""), x + padding, y * iRow, textPaint);
                textPaint.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getRiseColor()));
                canvas.drawText(priceBoard.riseCount, xx, y * iRow, textPaint);
                iRow++;

                textPaint.setColor(labelColor);
                canvas.drawText(LocaleResources.getString(""), x + padding, y * iRow, textPaint);
                canvas.drawText(priceBoard.flatCount, xx, y * iRow, textPaint);
                iRow++;

                textPaint.setColor(labelColor);
                canvas.drawText(LocaleResources.getString(""), x + padding, y * iRow, textPaint);
                textPaint.setColor(ResourceUtil.getColor(SkinColorPairs.ColorSlots.getFallColor()));
                canvas.drawText(priceBoard.fallCount, xx, y * iRow, textPaint);
            }
        }

        /**
         * For Windows-server stocks, the fragment's stock code is checked against five fixed index
         * codes; any other stock is checked with StockMarketUtil.isIndex. A null stock is not an
         * index.
         */
        private boolean isIndexStock(Stock stockO) {
            if (stockO != null) {
                if (stockO.isToWindowsServer()) {
                    switch (stock.getStockCodeWithMarket()) {
                        // 恒生
                        case "QQZS|HSI":
                            // 国企
                        case "QQZS|HSCEI":
                            // 标普
                        case "QQZS|SPX":
                            // 道琼斯
                        case "QQZS|DJIA":
                            // 纳斯达克
                        case "QQZS|NDX":
                            return true;
                        default:
                            return false;
                    }
                } else if (StockMarketUtil.isIndex(stockO.getStockCodeWithMarket())) {
                    return true;
                }
            }
            return false;
        }

        // shrinks the text size until six rows with their padding fit into the height
        private int fitTextSize(float totalHeight, int textSize) {
            // Measures the first two characters of the label to get the row height, then needs six
            // rows plus seven paddings. It steps the size down by one until that fits the height
            // or the size would drop below 6; e.g. rows of 28 with padding 10 need 238, too tall
            // for 200.
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(LocaleResources.getString(""), 0, 2, textBounds);
            int contentHeight = 6 * textBounds.height() + padding * 7;
            while (contentHeight > totalHeight) {
                if (--textSize >= 6) {
                    textPaint.setTextSize(textSize);
                    textPaint.getTextBounds(LocaleResources.getString(""), 0, 2, textBounds);
                    contentHeight = 6 * textBounds.height() + padding * 7;
                } else {
                    break;
                }
            }
            return textSize;
        }
    }

}
