/*
 * Draws a ten-row order book. onActivate builds a 5056 request for all ten price and volume
 * fields, plus the price decimal count and the previous close. Its success callback posts the
 * ORDER_QUEUE bundle into the shared quote field on the fragment handler, then invalidates the
 * chart. LevelLayer reads quote on every draw: five ask rows on top, five bid rows below.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.bean.Stock;

/**
 * 五档: the five ask levels above the five bid levels of the stock (quote snapshot, protocol 5056),
 * each row its price, coloured against the previous close, and its volume.
 */
public class BuySellQueueChartFragment extends ChartFragment {
    /**
     * Listed from level 5 down to level 1, so the highest ask is drawn on the top row and the best
     * ask sits just above the best bid.
     */
    private static final SocketField<Long, ?>[][] SELL_LEVELS = new SocketField[][]{
            {BasicInfoProtocol.sell5Price, BasicInfoProtocol.sell5Volume}, {BasicInfoProtocol.sell4Price, BasicInfoProtocol.sell4Volume},
            {BasicInfoProtocol.sell3Price, BasicInfoProtocol.sell3Volume}, {BasicInfoProtocol.sell2Price, BasicInfoProtocol.sell2Volume},
            {BasicInfoProtocol.sell1Price, BasicInfoProtocol.sell1Volume}};
    private static final SocketField<Long, ?>[][] BUY_LEVELS = new SocketField[][]{
            {BasicInfoProtocol.buy1Price, BasicInfoProtocol.buy1Volume}, {BasicInfoProtocol.buy2Price, BasicInfoProtocol.buy2Volume},
            {BasicInfoProtocol.buy3Price, BasicInfoProtocol.buy3Volume}, {BasicInfoProtocol.buy4Price, BasicInfoProtocol.buy4Volume},
            {BasicInfoProtocol.buy5Price, BasicInfoProtocol.buy5Volume}};

    /**
     * Built when the fragment is constructed, using the application context, so onCreateView only
     * sets it up and returns it.
     */
    private final ChartView chartView = new ChartView(AppContextHolder.getContext());
    /**
     * Written only on the fragment handler and null until the first response; while it is null the
     * layer draws nothing.
     */
    private DataBundle quote;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The single layer reads the shared quote, so an invalidate is all a new response needs.
        chartView.drawLayer(new LevelLayer());
        return chartView;
    }

    @Override
    protected void onActivate() {
        Stock stock = getStock();
        if (stock == null) {
            return;
        }
        // 5 levels × 4 fields (ask price, ask volume, bid price, bid volume) + 2 = 22 entries. The
        // loop fills indices 0–19, and the two extra fields take 20 and 21.
        SocketField<?, ?>[] fields = new SocketField[SELL_LEVELS.length * 4 + 2];
        int n = 0;
        for (int i = 0; i < SELL_LEVELS.length; i++) {
            fields[n++] = SELL_LEVELS[i][0];
            fields[n++] = SELL_LEVELS[i][1];
            fields[n++] = BUY_LEVELS[i][0];
            fields[n++] = BUY_LEVELS[i][1];
        }
        // After the loop n is 20, so the decimal field goes in slot 20 and the close in 21, the
        // last slot.
        fields[n++] = BasicInfoProtocol.priceDecimalField;
        fields[n] = BasicInfoProtocol.YESTERDAY_CLOSE;
        DataBundle request = new DataBundle();
        request.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        request.put(BasicInfoProtocol.fieldListKey, fields);
        // The stock code in the job name keeps jobs for different stocks apart, and bindTo ties
        // the job to this fragment.
        SocketJobBuilder.create(new BasicInfoProtocol(), "BuySellQueueChartFragment-P5056-" + stock.getStockCodeWithMarket())
                .request(request)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle response = job.getResponse();
                        // A response without the order-queue bundle keeps the last quote on
                        // screen.
                        if (response == null || response.get(BasicInfoProtocol.ORDER_QUEUE) == null) {
                            return;
                        }
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                quote = response.get(BasicInfoProtocol.ORDER_QUEUE);
                                chartView.postInvalidate();
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    /** Ten rows: asks 5..1, then bids 1..5. */
    private class LevelLayer extends ChartView.ChartLayer {
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            if (quote == null) {
                return;
            }
            // With no decimal count, prices are shown with 2 decimals.
            Short decimals = quote.get(BasicInfoProtocol.priceDecimalField);
            int scale = decimals == null ? 2 : decimals;
            Long close = quote.get(BasicInfoProtocol.YESTERDAY_CLOSE);
            textPaint.setTextSize(DensityUtil.dpToPx(11.0f));
            // Ten equal rows. For example, a 200-pixel-high layer gives 20-pixel rows.
            float rowHeight = getHeight() / 10.0f;
            for (int i = 0; i < 10; i++) {
                SocketField<Long, ?>[] level = i < 5 ? SELL_LEVELS[i] : BUY_LEVELS[i - 5];
                Long price = quote.get(level[0]);
                Long volume = quote.get(level[1]);
                // Subtracting half of ascent plus descent centres the text on the row's middle.
                // With 20-pixel rows, row 0 is centred at y = 10 and row 5 (bid 1) at y = 110.
                float baseline = rowHeight * i + rowHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
                // A price of 0 counts as an empty level, the same as a missing one.
                boolean empty = price == null || price == 0;
                // Grey for an empty level, a missing close, or a price equal to the close; red
                // above the close; the formatter's fall colour below it.
                textPaint.setColor(empty || close == null || price.longValue() == close ? Color.GRAY
                        : price > close ? Color.RED : PriceFormatter.FALL_COLOR);
                textPaint.setTextAlign(Paint.Align.LEFT);
                // The price is drawn left-aligned at x = 0, and the volume right-aligned at the
                // layer's width, so they sit at opposite edges.
                canvas.drawText(empty ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(price, scale), 0, baseline, textPaint);
                textPaint.setColor(Color.GRAY);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                // The volume is shown as its raw number, with no scaling.
                canvas.drawText(volume == null ? PriceFormatter.PLACEHOLDER : String.valueOf(volume), getWidth(), baseline, textPaint);
            }
        }
    }
}
