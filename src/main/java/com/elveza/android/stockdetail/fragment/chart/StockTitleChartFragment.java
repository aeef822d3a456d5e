/*
 * Shows a one-line price title for a bound stock on a ChartView, drawn by the inner TitleLayer in
 * one of seven styles picked by mode. onBindStock stores the stock; onReset clears every layer,
 * creates a fresh PriceMeta and a title layer that shares it, and cancels the running job;
 * onActivate then redraws and, once a stock is bound, starts a socket job. The job uses one of two
 * protocols depending on stock.isToWindowsServer(). Its success callback drops replies for another
 * code, writes formatted texts into the shared PriceMeta and calls refresh. In the two horizontal
 * modes refresh also broadcasts volume and amount texts, and onReceiveData can overlay a second
 * layer at index 2.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.SocketJobKeys;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.symbol.SymbolNormalizer;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceMeta;
import com.elveza.android.stockdetail.chart.StockCategories;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.math.BigDecimal;

public class StockTitleChartFragment extends ChartFragment {
    /**
     * Set by onBindStock; TitleLayer.draw draws nothing while it is null, and startJob is only
     * reached with it non-null.
     */
    private Stock stock;
    /**
     * Built once, at field initialisation, with the application context. onCreateView hands back
     * this same instance each time it runs.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());


    /**
     * Replaced on every onReset and shared by reference with titleLayer. The apply methods change
     * it in place, so the next refresh draws the new texts without another setData call. The
     * getters read it, so they need onReset to have run first.
     */
    private PriceMeta priceData;
    /**
     * The job started by startJob; onReset cancels it so a reply for the old state does not keep
     * updating the view.
     */
    private Job loadJob;
    /**
     * Drawn by refresh through drawLayer without an index, separate from the index-2 slot used by
     * quoteLayer.
     */
    private TitleLayer titleLayer;
    /**
     * Created lazily by onReceiveData and reused afterwards; only ever drawn at index 2.
     */
    private TitleLayer quoteLayer;
    /**
     * One of the TitleLayer STYLE constants. It picks the layer style in onReset, the job label in
     * startJob, and whether onReceiveData and refresh do their extra board work.
     */
    private int mode;

    /**
     * Static, so all instances share one decoded arrow image; it is decoded on the first index-row
     * draw and kept after that.
     */
    private static Bitmap bitmap;

    /**
     * Returns the prebuilt chart view sized to fill its parent; the inflater and container are not
     * used.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setName(getClass().getName());
        chartView.setDebugable(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(params);
        return chartView;
    }

    /**
     * Reacts only in the two horizontal modes. The board values arrive nested under
     * REFRESH_BOARD_KEY. A true SHOW_CLEAR flag rebuilds the overlay; an absent or false flag
     * removes it.
     */
    @Override
    protected void onReceiveData(DataBundle data) {
        if (mode != TitleLayer.STYLE_H_SUMMARY_1 && mode != TitleLayer.STYLE_H_QUOTE_1) {
            return;
        }
        DataBundle boardData = data.get(PriceBoardFragment.REFRESH_BOARD_KEY);
        if (boardData == null) {
            return;
        }
        // The null check comes first so the Boolean is never unboxed while absent.
        if (boardData.get(PriceBoardFragment.SHOW_CLEAR_KEY) != null && boardData.get(PriceBoardFragment.SHOW_CLEAR_KEY)) {
            // Works on the result of copy() rather than on priceData, so the board values go only
            // to the overlay and not to the title layer's own data.
            PriceMeta data1 = priceData.copy();

            Double priceLatest = boardData.get(PriceBoardFragment.LATEST_PRICE_KEY);
            Double prevClost = boardData.get(PriceBoardFragment.PREV_CLOSE_KEY);

            if (priceLatest != null && prevClost != null) {
                // Board prices are doubles and are scaled to integer units by 10^type, so
                // changeColor compares them the same way as socket values. For example, 12.5 with
                // type 2 gives 1250. The cast truncates any fraction that is left.
                data1.endTime = (long) (priceLatest * Math.pow(10, data1.type));
                data1.textA = formatNumber(priceLatest, data1.type);
                // Guards the division below. With a zero or negative previous close nothing is
                // drawn, and whatever index-2 layer exists keeps its old data.
                if (prevClost > 0) {
                    data1.startTime = (long) (prevClost * Math.pow(10, data1.type));
                    // Example: latest 12.5, previous 12.0 and type 2 give diff 0.5, so textC is
                    // "+0.50" and textB is 0.5 / 12 * 100 = 4.1666…, shown as "+4.17%". A negative
                    // diff gets its minus sign from formatNumber, and zero gets no sign.
                    Double diff = (priceLatest - prevClost);
                    data1.textC = (diff > 0 ? "+" : "") + formatNumber(diff, data1.type);
                    data1.textB = (diff > 0 ? "+" : "") + formatNumber(diff / prevClost * 100, 2) + "%";

                    if (quoteLayer == null){
                        quoteLayer = new TitleLayer();
                    }

                    quoteLayer.setData(data1);
                    quoteLayer.setStyle(mode);
                    // Index 2 is the same slot that the else branch removes, so showing and
                    // clearing the overlay stay paired.
                    chartView.drawLayer(2, quoteLayer);
                }
            }
        } else {
            chartView.removeLayer(2);
        }
    }

    /**
     * Requests nine basic-info fields for the stock's code with market, as a REQUEST push type.
     * The job is bound to this fragment and uses the commMarket life. A failure still calls
     * refresh, so the layer redraws from whatever priceData already holds.
     */
    private Job buildQuoteJob(String debugLabel) {
        DataBundle data = new DataBundle();

        data.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        data.put(BasicInfoProtocol.PUSH_TYPE, PushType.REQUEST);

        data.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                BasicInfoProtocol.PREV_CLOSE,
                BasicInfoProtocol.PREV_SETTLE,
                BasicInfoProtocol.DECIMAL,
                BasicInfoProtocol.STATUS,
                BasicInfoProtocol.LATEST_PRICE,
                BasicInfoProtocol.AMOUNT,
                BasicInfoProtocol.VOLUME,
                BasicInfoProtocol.INCOME,
                BasicInfoProtocol.OUTCOME});

        return SocketJobBuilder.create(new BasicInfoProtocol(), debugLabel).request(data).build().bindTo(this).life(MarketHoursLife.commMarket).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle o = job.getResponse();
                String code = o.get(BasicInfoProtocol.CODE);
                // Ignores replies whose code is not the current stock's, so a reply for a
                // different code never overwrites priceData.
                if (!stock.getStockCodeWithMarket().equals(code)) {
                    return;
                }
                applyQuoteData(o);

                refresh();
            }
        }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
                refresh();
            }
        }).build();
    }

    /**
     * Requests price fields through P5501Request. In push mode the code is first converted with
     * toSocketCode, which is why the success check normalises the echoed code before comparing it.
     * The life chosen depends on whether the stock is tradable, on push mode, and on the
     * permission check.
     */
    private Job buildServerJob(String debugLabel) {
        DataBundle data = new DataBundle();

        if (usePushRequest()) {
            StockSocketHelper.requestPushForStock(stock, data);
            data.put(P5501Request.CODE, StockSocketHelper.toSocketCode(stock.getStockCodeWithMarket()));
        } else {
            data.put(P5501Request.CODE, stock.getStockCodeWithMarket());
        }

        // Asks for no detail rows: the data type is Nothing, the offset is 0 and the detail field
        // list is empty. Only the body fields listed above matter.
        data.put(P5501Request.DATA_TYPE, DataType.Nothing);
        data.put(P5501Request.FIELDS, new SocketField[]{
                P5501Request.PREV_CLOSE,
                P5501Request.LATEST_PRICE,
                P5501Request.PREV_SETTLE,
                P5501Request.DECIMAL,
                P5501Request.DISPLAY_DECIMAL,
                P5501Request.AMOUNT,
                P5501Request.VOLUME});
        data.put(P5501Request.Detail.OFFSET, 0L);
        data.put(P5501Request.Detail.FIELDS, new SocketField[0]);

        SocketJobBuilder builder = SocketJobBuilder.create(new P5501Request(), debugLabel).request(data).bindTo(this).build().onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle o = job.getResponse();
                // The code is read from the request bundle echoed under SocketJobKeys.REQUEST, not
                // from the body.
                String code = o.get(SocketJobKeys.REQUEST).get(P5501Request.CODE);
                String plain = SymbolNormalizer.toPlainSymbol(code);
                if (!stock.getStockCodeWithMarket().equals(plain)) {
                    return;
                }
                applyServerData(o);

                refresh();
            }
        }).onFail(new JobCallback() {
            @Override
            public void run(Job job) {
                refresh();
            }
        });
        // Tradable stocks always get the hk life, and also the default loop life when neither push
        // mode nor the permission is present. Other stocks use the market-hours life from
        // StockQuotaUtil, or no life when it returns null.
        if (StockSocketHelper.isTradableStock(stock.getStockCodeWithMarket())) {
            if (usePushRequest() || PermissionManager2.hasHKOrLandIPPermission()) {
                return builder.life(MarketHoursLife.hk).build();
            }
            return builder.life(MarketHoursLife.hk).life(LoopJob.DEFAULT_LOOP).build();
        } else {
            if (StockQuotaUtil.getMarketHoursLife(stock) == null) {
                return builder.build();
            }
            return builder.life(StockQuotaUtil.getMarketHoursLife(stock)).build();
        }
    }

    /**
     * Reads every value from the bundle nested under ORDER_QUEUE. Prices are integers scaled by
     * type, the number of decimals that PriceFormatter is given.
     */
    private void applyQuoteData(DataBundle o) {
        priceData.type = o.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.DECIMAL);
        StockStatus finishType = o.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.STATUS);
        priceData.finished = finishType != StockStatus.NORMAL;// 非正常状态下

        long zs = o.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.PREV_CLOSE);
        long shijiPrevClose = o.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.PREV_SETTLE);

        // Stocks flagged to use yesterday's settlement, and codes matching isPrefixNBasic, measure
        // change against the previous settle; all others use the previous close.
        if (stock.isUseYesterdaySettle() || StockMarketUtil.isPrefixNBasic(stock.getStockCodeWithMarket())) {
            priceData.startTime = shijiPrevClose;
        } else {
            priceData.startTime = zs;
        }


        long priceLatest = o.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.LATEST_PRICE);
        // Without a positive latest price, or when the status is not NORMAL, endTime falls back to
        // startTime. The change then comes out as zero and changeColor picks the neutral colour.
        if (priceLatest > 0 && !priceData.finished) {
            priceData.endTime = priceLatest;
            priceData.textA = PriceFormatter.formatPrice(priceLatest, priceData.type);
        } else {
            priceData.endTime = priceData.startTime;
            priceData.textA = PriceFormatter.formatPrice(priceData.endTime, priceData.type);
        }

        // The guard avoids dividing by zero. When startTime is 0, textB and textC keep their
        // previous values, which is null before the first good reply. Example: start 1000, end
        // 1050 gives diff 50 and 50 * 1.0 / 1000 * 100 = 5.0, shown as "+5.00%". Multiplying by
        // 1.0 makes the division floating point, so it is not rounded down to 0.
        if (priceData.startTime > 0) {
            long diff = priceData.endTime - priceData.startTime;
            priceData.textC = (diff > 0 ? "+" : "") + PriceFormatter.formatPrice(diff, priceData.type, priceData.type);
            priceData.textB = (diff > 0 ? "+" : "") + formatNumber(diff * 1.0 / priceData.startTime * 100, 2) + "%";
        }

        Long zengchi = o.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.AMOUNT);
        priceData.textD = AmountFormat.formatAmount(zengchi);

        long chengjiao = o.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.VOLUME);

        priceData.textE = AmountFormat.formatVolume(chengjiao);

        // Income and outcome are set only on this path; applyServerData leaves textF and textG
        // untouched.
        long income = o.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.INCOME);
        priceData.textF = PriceFormatter.formatPrice((int) income, priceData.type, priceData.type);
        long outcome = o.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.OUTCOME);
        priceData.textG = PriceFormatter.formatPrice((int) outcome, priceData.type, priceData.type);
    }


    /**
     * Same derivation as applyQuoteData, reading from the BODY bundle. Two decimal counts are
     * used: type gives the raw scale and typeC the displayed precision. The trading status is not
     * checked here, so any positive latest price is used.
     */
    private void applyServerData(DataBundle o) {

        short type = o.get(P5501Request.BODY).get(P5501Request.DECIMAL);

        short typeC = o.get(P5501Request.BODY).get(P5501Request.DISPLAY_DECIMAL);

        long zs = o.get(P5501Request.BODY).get(P5501Request.PREV_CLOSE);
        long shijiPrevClose = o.get(P5501Request.BODY).get(P5501Request.PREV_SETTLE);

        if (stock.isUseYesterdaySettle() || StockMarketUtil.isPrefixNBasic(stock.getStockCodeWithMarket())) {
            priceData.startTime = shijiPrevClose;
        } else {
            priceData.startTime = zs;
        }


        long priceLatest = o.get(P5501Request.BODY).get(P5501Request.LATEST_PRICE);
        if (priceLatest > 0) {
            priceData.endTime = priceLatest;
        } else {
            priceData.endTime = priceData.startTime;
        }
        priceData.textA = PriceFormatter.formatPrice(priceData.endTime, type, typeC);

        if (priceData.startTime > 0) {
            long diff = priceData.endTime - priceData.startTime;
            priceData.textC = (diff > 0 ? "+" : "") + PriceFormatter.formatPrice(diff, type, typeC);
            priceData.textB = (diff > 0 ? "+" : "") + formatNumber(diff * 1.0 / priceData.startTime * 100, 2) + "%";
        }

        long zengchi = o.get(P5501Request.BODY).get(P5501Request.AMOUNT);

        priceData.textD = AmountFormat.formatAmount(zengchi);

        long chengjiao = o.get(P5501Request.BODY).get(P5501Request.VOLUME);

        priceData.textE = AmountFormat.formatVolume(chengjiao);
    }


    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP rounding applies to that
     * exact value. For example, 4.1666… with unit 2 gives "4.17", and unit is also the number of
     * decimals in the output.
     */
    public static String formatNumber(double f, int unit) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(unit, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * Call this before onReset and onActivate: the layer style is copied in onReset, and the job
     * label is chosen from mode in startJob.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * One paint is shared by every draw method and each method changes its size and colour.
     * drawPriceRow and drawCompactRow never set a size, so they draw with whatever size the paint
     * holds: 12sp from the constructor or the last size set.
     */
    private class TitleLayer extends ChartView.ChartLayer {
        public static final int STYLE_NORMAL = 0;
        public static final int STYLE_NORMAL_1 = 1;
        public static final int STYLE_COMPACT = 2;
        public static final int STYLE_MULTI = 3;
        public static final int STYLE_ITEM_MULTI = 4;
        public static final int STYLE_H_SUMMARY_1 = 5;
        public static final int STYLE_H_QUOTE_1 = 6;

        private PriceMeta data;
        private Paint textPaint = new Paint();
        private Paint fillPaint;
        private float padding;
        private float paddingY;
        private int style;

        /**
         * paddingY raises the name line in the name row so that the code line fits below it.
         */
        TitleLayer() {
            textPaint.setTextSize(DensityUtil.sp2px(12));
            textPaint.setAntiAlias(true);
            padding = DensityUtil.dpToPx(8);
            paddingY = DensityUtil.sp2px(10);


            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Draws nothing until both the outer stock and data exist. A style outside the seven
         * constants also draws nothing.
         */
        @Override
        public void draw(Canvas canvas) {
            if (StockTitleChartFragment.this.stock == null || data == null) {
                return;
            }


            switch (style) {
                case STYLE_NORMAL:
                    fillPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_4));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);

                    drawNameRow(canvas);
                    break;
                case STYLE_NORMAL_1:
                    fillPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_7_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawPriceRow(canvas);
                    break;
                case STYLE_COMPACT:
                    drawCompactRow(canvas);
                    break;
                case STYLE_MULTI:
                    drawIndexRow(canvas);
                    break;
                case STYLE_ITEM_MULTI:
                    drawHorizontalRow(canvas);
                    break;
                case STYLE_H_SUMMARY_1:
                    fillPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawSummaryRow(canvas);
                    break;
                case STYLE_H_QUOTE_1:
                    fillPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_1));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                    drawWideSummary(canvas);
                    break;
            }

        }

        public void setData(PriceMeta data) {
            this.data = data;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        /**
         * The width minus 10dp is split into five columns. The name starts at the left of column
         * one. Price, change, percent and amount are right-aligned to the ends of columns two to
         * five, at x = startX + perX * k minus the text width. The division is integer before it
         * becomes float, so a width of 1013 gives perX 200 and the price's right edge at 10 + 400
         * = 410.
         */
        private void drawHorizontalRow(Canvas canvas) {
            int capacity = 5;
            int padding = DensityUtil.dpToPx(10);
            float perX = (canvas.getWidth() - padding) / capacity;
            float startX = padding;
            float centerY = canvas.getHeight() / 2;

            String name = StockCategories.normalizeCode(StockTitleChartFragment.this.stock.getStockName());
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
            fitTextSize(name, perX, 13);
            drawTextCentered(name, startX, centerY, canvas);

            int textColor = changeColor(data);

            textPaint.setColor(textColor);
            fitTextSize(data.textA, perX, 12);
            float start = startX + perX * 2 - textPaint.measureText(data.textA);
            drawTextCentered(data.textA, start, centerY, canvas);

            fitTextSize(data.textC, perX, 12);
            start = startX + perX * 3 - textPaint.measureText(data.textC);
            drawTextCentered(data.textC, start, centerY, canvas);

            fitTextSize(data.textB, perX, 12);
            start = startX + perX * 4 - textPaint.measureText(data.textB);
            drawTextCentered(data.textB, start, centerY, canvas);

            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));

            fitTextSize(data.textD, perX, 12);
            start = startX + perX * 5 - textPaint.measureText(data.textD);
            drawTextCentered(data.textD, start, centerY, canvas);
        }

        /**
         * Lays out left to right. After each piece, startX grows by that piece's measured width
         * plus padding. Between the name and the price, and before the percent, it draws a
         * LocaleResources label in a muted colour.
         */
        private void drawPriceRow(Canvas canvas) {
            float startX = padding;

            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12));
            String name = StockTitleChartFragment.this.stock.getStockName();
            name = ellipsize(name, 4);
            drawTextCentered(name, startX, canvas.getHeight() / 2, canvas);
            startX += textPaint.measureText(name) + padding;

            int textColor = changeColor(data);

            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            drawTextCentered(LocaleResources.getString(""), startX, canvas.getHeight() / 2, canvas);
            startX += textPaint.measureText(LocaleResources.getString("")) + padding;

            textPaint.setColor(textColor);
            drawTextCentered(data.textA, startX, canvas.getHeight() / 2, canvas);
            startX += textPaint.measureText(data.textA) + padding;

            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            drawTextCentered(LocaleResources.getString(""), startX, canvas.getHeight() / 2, canvas);
            startX += textPaint.measureText(LocaleResources.getString("")) + padding;

            textPaint.setColor(textColor);
            drawTextCentered(data.textB, startX, canvas.getHeight() / 2, canvas);
        }


        /**
         * Two-line name block: the name sits above centre and the code sits near the bottom at
         * 10sp. The prices start after the wider of the name and the code-with-market string. The
         * size is reset to 12sp afterwards because the paint is shared.
         */
        private void drawNameRow(Canvas canvas) {
            float startX = padding;

            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12));
            String name = StockTitleChartFragment.this.stock.getStockName();
            name = ellipsize(name, 4);
            drawTextCentered(name, startX, (canvas.getHeight() - paddingY) / 2f, canvas);
            float offset2 = textPaint.measureText(name);

            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_17));
            textPaint.setTextSize(DensityUtil.sp2px(10));
            drawTextCentered(StockTitleChartFragment.this.stock.getCode(), startX, (canvas.getHeight() - paddingY / 2f - DensityUtil.dpToPx(3)), canvas);

            startX += Math.max(offset2, textPaint.measureText(StockTitleChartFragment.this.stock.getStockCodeWithMarket())) + padding;

            textPaint.setTextSize(DensityUtil.sp2px(12));
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12));
            drawTextCentered(data.textA + "  " + data.textB + "  " + data.textC, startX, (canvas.getHeight() - paddingY) / 2, canvas);
        }

        /**
         * Like drawNameRow with larger sizes: name 15sp, code 12sp, prices 14sp. The prices use
         * the HK colour pair and are centred vertically.
         */
        private void drawSummaryRow(Canvas canvas) {
            float startX = padding;
            float vOffset = DensityUtil.sp2px(12);

            textPaint.setTextSize(DensityUtil.sp2px(15));
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12_1));
            String name = StockTitleChartFragment.this.stock.getStockName();
            name = ellipsize(name, 4);
            drawTextCentered(name, startX, (canvas.getHeight() - vOffset - DensityUtil.dpToPx(3)) / 2 + DensityUtil.dpToPx(3), canvas);
            float offset2 = textPaint.measureText(name);

            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12_1));
            textPaint.setTextSize(vOffset);
            drawTextCentered(StockTitleChartFragment.this.stock.getCode(), startX, (canvas.getHeight() - vOffset / 2 - DensityUtil.dpToPx(3)), canvas);

            startX += Math.max(offset2, textPaint.measureText(StockTitleChartFragment.this.stock.getStockCodeWithMarket())) + padding;

            textPaint.setTextSize(DensityUtil.sp2px(14));
            textPaint.setColor(changeColorHk(data));
            drawTextCentered(data.textA + "  " + data.textB + "  " + data.textC, startX, (canvas.getHeight()) / 2, canvas);
        }

        /**
         * Puts the name and code on the same centre line at 16sp, one after the other. The prices
         * follow at 14sp with wider gaps.
         */
        private void drawWideSummary(Canvas canvas) {
            float startX = padding;

            textPaint.setTextSize(DensityUtil.sp2px(16));
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12_1));
            String name = StockTitleChartFragment.this.stock.getStockName();
            name = ellipsize(name, 4);
            drawTextCentered(name, startX, canvas.getHeight() / 2, canvas);
            float offset2 = textPaint.measureText(name);

            startX += textPaint.measureText(name) + padding;

            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12_1));
            textPaint.setTextSize(DensityUtil.sp2px(16));
            drawTextCentered(StockTitleChartFragment.this.stock.getCode(), startX, canvas.getHeight() / 2, canvas);

            startX += Math.max(offset2, textPaint.measureText(StockTitleChartFragment.this.stock.getStockCodeWithMarket())) + padding;

            textPaint.setTextSize(DensityUtil.sp2px(14));
            textPaint.setColor(changeColorHk(data));
            drawTextCentered(data.textA + "      " + data.textB + "      " + data.textC, startX, (canvas.getHeight()) / 2, canvas);
        }

        /**
         * Draws only price, percent and change on one line, coloured by the direction of the
         * change.
         */
        private void drawCompactRow(Canvas canvas) {
            float startX = padding;

            int textColor = changeColor(data);

            textPaint.setColor(textColor);
            drawTextCentered(data.textA + "  " + data.textB + "  " + data.textC, startX, canvas.getHeight() / 2, canvas);
        }

        /**
         * Scales the arrow bitmap into a box 9dp wide and 4dp tall that ends 10dp from the right
         * edge. What is left, after 12dp on each side and 19dp for the arrow, is split into five
         * columns. The name may take two columns, and price, change and percent are right-aligned
         * to the ends of columns three, four and five; no amount is drawn.
         */
        private void drawIndexRow(Canvas canvas) {
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.mkt_ic_stock_index_popup_arrow_up);
            }
            int drawableRight = canvas.getWidth();
            int indexMiddle/*竖向中间线上下居中*/ = canvas.getHeight() / 2;
            RectF corner = new RectF(drawableRight - DensityUtil.dpToPx(19), indexMiddle - DensityUtil.dpToPx(2), drawableRight - DensityUtil.dpToPx(10), indexMiddle + DensityUtil.dpToPx(2));
            canvas.drawBitmap(bitmap, null, corner, null);

            int capacity = 5;
            int padding = DensityUtil.dpToPx(12);
            float perX = (canvas.getWidth() - padding * 2 - DensityUtil.dpToPx(19)) / capacity;
            float startX = padding;
            float centerY = canvas.getHeight() / 2;
            String name = StockCategories.normalizeCode(StockTitleChartFragment.this.stock.getStockName());
            textPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_66_1));
            fitTextSize(name, perX * 2, 13);
            drawTextCentered(name, startX, centerY, canvas);

            int textColor = changeColor(data);

            textPaint.setColor(textColor);
            fitTextSize(data.textA, perX, 13);
            float start = startX + perX * 3 - textPaint.measureText(data.textA);
            drawTextCentered(data.textA, start, centerY, canvas);

            fitTextSize(data.textC, perX, 13);
            start = startX + perX * 4 - textPaint.measureText(data.textC);
            drawTextCentered(data.textC, start, centerY, canvas);

            fitTextSize(data.textB, perX, 13);
            start = startX + perX * 5 - textPaint.measureText(data.textB);
            drawTextCentered(data.textB, start, centerY, canvas);

        }

        // Shrinks the text size step by step until the text fits, but not below 6.
        private void fitTextSize(String text, float maxWidth, int startSize) {
            // Sizes here go through dpToPx, while the constructor uses sp2px. The paint keeps the
            // final size, which is why callers measure the same text right after fitting it.
            textPaint.setTextSize(DensityUtil.dpToPx(startSize));
            float currentWidth = textPaint.measureText(text);
            while (currentWidth > maxWidth && --startSize >= 6) {
                textPaint.setTextSize(DensityUtil.dpToPx(startSize));
                currentWidth = textPaint.measureText(text);
            }
        }

        /**
         * Counts a weighted length: characters from 0x4E00 up to below 0x9EAF count 1 and all
         * others count 0.5. A string is cut to length characters plus "..." only when its weighted
         * length is over 6 and it has more than length characters. Eight counted-as-1 characters
         * become four plus "...", while ten ASCII letters (weight 5) stay whole.
         */
        private String ellipsize(String sourceStr, int length) {
            double len = 0d;
            for (char temp : sourceStr.toCharArray()) {
                if (temp >= 0x4E00 && temp < 0x9EAF) {
                    len += 1;
                } else {
                    len += 0.5;
                }
            }
            if (len > 6 && sourceStr.length() > length) {
                return sourceStr.substring(0, length) + "...";
            }
            return sourceStr;
        }

        /**
         * Rise and fall colours come from the default skin pair. An unchanged price, including the
         * no-price fallback where end equals start, gets em_skin_color_60.
         */
        private int changeColor(PriceMeta data) {

            if (data.endTime > data.startTime) {
                return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.rise());
            } else if (data.endTime == data.startTime) {
                return ResourceUtil.getColor(R.color.em_skin_color_60);
            } else {
                return ResourceUtil.getColor(SkinColorPairs.defaultTextColors.fall());
            }
        }

        /**
         * Same comparison as changeColor, but using the tab colour pair and a separate neutral
         * colour for the horizontal styles.
         */
        private int changeColorHk(PriceMeta data) {
            if (data.endTime > data.startTime) {
                return ResourceUtil.getColor(SkinColorPairs.tabColors.rise());
            } else if (data.endTime == data.startTime) {
                return ResourceUtil.getColor(R.color.em_skin_color_HK_12);
            } else {
                return ResourceUtil.getColor(SkinColorPairs.tabColors.fall());
            }
        }

        /**
         * Converts a vertical centre into a baseline: baseline = y + (bottom − top) / 2 − bottom.
         * With top −20 and bottom 5 the offset is 7.5. x is the left edge under the paint's
         * default left alignment.
         */
        private void drawTextCentered(String text, float x, float y, Canvas canvas) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            float offsetY = fontTotalHeight / 2 - fontMetrics.bottom;
            float newY = y + offsetY;
            canvas.drawText(text, x, newY, textPaint);
        }
    }

    /**
     * The new PriceMeta is created before the layer that shares it, and the layer takes the
     * current mode here. loadJob is cancelled but still holds the old job until startJob replaces
     * it.
     */
    @Override
    protected void onReset() {
        chartView.removeAllLayer();

        priceData = new PriceMeta();

        titleLayer = new TitleLayer();
        titleLayer.setData(priceData);
        titleLayer.setStyle(mode);

        if (loadJob != null) {
            loadJob.cancel();
        }
    }


    @Override
    protected void onBindStock(Stock stock) {
        // Only stores the stock; the job starts later, in onActivate.
        this.stock = stock;
    }


    @Override
    protected void onActivate() {
        // Draws the current, possibly empty, data first, then starts loading only if a stock is
        // bound.
        refresh();
        if (stock != null) {
            startJob();
        }
    }

    /**
     * The label depends on mode. Only the default branch appends the stock code, so the other
     * modes always use a fixed label.
     */
    private void startJob() {
        String debugLabel;
        if (mode == TitleLayer.STYLE_MULTI) {
            debugLabel = "StockTitleChartFragmentDOCK";
        } else if (mode == TitleLayer.STYLE_ITEM_MULTI) {
            debugLabel = "StockTitleChartFragmentPOPU";
        } else if (mode == TitleLayer.STYLE_COMPACT) {
            debugLabel = "StockTitleChartFragmentCOMP";
        } else if (mode == TitleLayer.STYLE_NORMAL_1) {
            debugLabel = "StockTitleChartFragmentRMAK";
        } else {
            debugLabel = "StockTitleChartFragment";
            debugLabel += stock.getStockCodeWithMarket();
        }
        // The stock's isToWindowsServer flag chooses between the P5501 request and the basic-info
        // request; both callbacks end in refresh.
        if (stock.isToWindowsServer()) {
            loadJob = buildServerJob(debugLabel + "");
        } else {
            loadJob = buildQuoteJob(debugLabel + "");
        }
        loadJob.start();
    }

    /**
     * Called after every job success and failure. In the horizontal modes it sends the volume
     * (textE) and amount (textD) texts onward, nested under BROADCAST_BOARD_KEY.
     */
    @Override
    public void refresh() {
        chartView.drawLayer(titleLayer);
        if (mode == TitleLayer.STYLE_H_SUMMARY_1 || mode == TitleLayer.STYLE_H_QUOTE_1) {
            DataBundle dataBundle = new DataBundle();
            dataBundle.put(PriceBoardFragment.VOLUME_STR_KEY, priceData.textE);
            dataBundle.put(PriceBoardFragment.AMOUNT_STR_KEY, priceData.textD);

            DataBundle broadcastData = new DataBundle();
            broadcastData.put(PriceBoardFragment.BROADCAST_BOARD_KEY, dataBundle);
            dispatchData(broadcastData);
        }
    }

    /**
     * Holds the latest formatted price, or null before the first reply that sets it.
     */
    public String getPriceText() {
        return priceData.textA;
    }

    /**
     * Set only by applyQuoteData, so it stays null for stocks loaded through the server request.
     */
    public String getIncomeText() {
        return priceData.textF;
    }

    public String getOutcomeText() {
        return priceData.textG;
    }

    /**
     * Returns false in this class. Returning true would switch buildServerJob to the push-style
     * request and leave out the loop life for tradable stocks.
     */
    public boolean usePushRequest(){
        return false;
    }
}
