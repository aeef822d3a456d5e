/*
 * Draws the best ask queue above a middle line and the best bid queue below it. onActivate sends
 * one 5064 request and reads both the buy and sell tables from each response. The callback posts
 * those tables to showQueues on the fragment handler. setQueueData offers a second way in: it
 * splits one mixed list by comparing prices against the first ask row currently held. Both paths
 * end in showQueues, which replaces the two arrays QueueLayer reads and schedules a redraw. Every
 * bar is scaled to the largest volume across both sides.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5064.BuySellProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5064.dto.BigFlag;
import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.bean.Stock;

/**
 * 全息队列: the order queues of the best ask (top half) and the best bid (bottom half), one bar per
 * queued order (protocol 5064), big orders in a stronger colour. A level-2 quote can also hand in a
 * fresher queue list through {@link #setQueueData}.
 */
public class BuySellFullQueueFragment extends StockItemBaseFragment {
    /**
     * This is the number of orders asked for on each side, the most drawn per side, and the number
     * of column slots across the width.
     */
    private static final int QUEUE_LIMIT = 50;
    /**
     * This value is sent as the request type, yet the response is still read for both the buy
     * table and the sell table.
     */
    private static final int TYPE_BUY = 0;
    private static final int TYPE_SELL = 1;

    private final ChartView chartView = new ChartView(AppContextHolder.getContext());
    /**
     * Never null, because showQueues swaps null for an empty array, so the layer can loop without
     * checks.
     */
    private DataBundle[] buyQueue = new DataBundle[0];
    private DataBundle[] sellQueue = new DataBundle[0];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        chartView.drawLayer(new QueueLayer());
        return chartView;
    }

    @Override
    protected void onActivate() {
        Stock stock = getStock();
        if (stock == null) {
            return;
        }
        DataBundle request = new DataBundle();
        request.put(BuySellProtocol.codeField, stock.getStockCodeWithMarket());
        request.put(BuySellProtocol.fieldIdList, new SocketField[]{BuySellProtocol.levelField, BuySellProtocol.priceField,
                BuySellProtocol.volumeField, BuySellProtocol.bigFlagField});
        // An offset of 0, with limit and count both set to QUEUE_LIMIT, asks for up to 50 orders
        // from the start of the queue.
        request.put(BuySellProtocol.offsetField, 0);
        request.put(BuySellProtocol.limitField, QUEUE_LIMIT);
        request.put(BuySellProtocol.typeField, TYPE_BUY);
        request.put(BuySellProtocol.countField, QUEUE_LIMIT);
        SocketJobBuilder.create(new BuySellProtocol(), "BuySellFullQueueFragment-P5064-" + stock.getStockCodeWithMarket())
                .request(request)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle response = job.getResponse();
                        if (response == null) {
                            // A missing response leaves both queues as drawn.
                            return;
                        }
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Both tables are taken from the same response.
                                showQueues(response.get(BuySellProtocol.buyTableField), response.get(BuySellProtocol.sellTableField));
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    /**
     * A queue list from the level-2 quote, rows with the 5064 queue columns: the rows at or above
     * the best ask price shown are the ask queue, the others the bid queue.
     */
    public void setQueueData(DataBundle[] queue) {
        // A null list leaves both queues as they are.
        if (queue == null) {
            return;
        }
        // The split price is the price of the first row of the ask queue currently shown. With no
        // ask queue, or no price on that row, Long.MAX_VALUE sends every priced row to the bids.
        long bestAsk = sellQueue.length > 0 && sellQueue[0].get(BuySellProtocol.priceField) != null
                ? sellQueue[0].get(BuySellProtocol.priceField) : Long.MAX_VALUE;
        java.util.List<DataBundle> buys = new java.util.ArrayList<>();
        java.util.List<DataBundle> sells = new java.util.ArrayList<>();
        // Rows without a price go to the bids. For example, with a best ask of 1025, rows priced
        // 1024, 1025 and 1030 split into one bid and two asks.
        for (DataBundle row : queue) {
            Integer price = row.get(BuySellProtocol.priceField);
            (price != null && price >= bestAsk ? sells : buys).add(row);
        }
        // If no row reaches the ask price, the current ask queue is kept rather than emptied. The
        // bid queue is always replaced, even by an empty array.
        showQueues(buys.toArray(new DataBundle[0]), sells.isEmpty() ? sellQueue : sells.toArray(new DataBundle[0]));
    }

    private void showQueues(DataBundle[] buys, DataBundle[] sells) {
        // Null tables become empty arrays.
        buyQueue = buys == null ? new DataBundle[0] : buys;
        sellQueue = sells == null ? new DataBundle[0] : sells;
        chartView.postInvalidate();
    }

    /** The ask queue above the middle line, the bid queue below it, heights to the largest order. */
    private class QueueLayer extends ChartView.ChartLayer {
        @Override
        public void draw(Canvas canvas) {
            // The max spans both sides, so ask and bid bars share one scale. Starting at 1 avoids
            // dividing by zero when every volume is 0.
            long max = 1;
            for (DataBundle row : buyQueue) {
                max = Math.max(max, volume(row));
            }
            for (DataBundle row : sellQueue) {
                max = Math.max(max, volume(row));
            }
            float half = getHeight() / 2.0f;
            // The width is split into 50 slots however many orders there are; at 600 px, each slot
            // is 12 px.
            float width = (float) getWidth() / QUEUE_LIMIT;
            // Orders beyond QUEUE_LIMIT are not drawn.
            for (int i = 0; i < sellQueue.length && i < QUEUE_LIMIT; i++) {
                setColor(PriceFormatter.FALL_COLOR, sellQueue[i]);
                // Ask bars grow upward from the middle. With a half-height of 100 and a max of
                // 800, a volume of 200 tops out at 100 - 25 = 75.
                canvas.drawRect(i * width + 1, half - half * volume(sellQueue[i]) / max, (i + 1) * width - 1, half, paint);
            }
            for (int i = 0; i < buyQueue.length && i < QUEUE_LIMIT; i++) {
                setColor(Color.RED, buyQueue[i]);
                // Bid bars hang downward from the middle on the same scale.
                canvas.drawRect(i * width + 1, half, (i + 1) * width - 1, half + half * volume(buyQueue[i]) / max, paint);
            }
        }

        /**
         * Alpha is set after setColor, because setColor replaces the alpha with the colour's own.
         * Big orders are opaque; the others use 140 of 255.
         */
        private void setColor(int color, DataBundle row) {
            paint.setColor(color);
            paint.setAlpha(row.get(BuySellProtocol.bigFlagField) == BigFlag.YES ? 255 : 140);
        }

        private long volume(DataBundle row) {
            Long volume = row.get(BuySellProtocol.volumeField);
            // A missing volume counts as 0.
            return volume == null ? 0L : volume;
        }
    }
}
