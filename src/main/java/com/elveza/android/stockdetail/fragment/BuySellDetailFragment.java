/*
 * Lists the single orders of the order book as text lines inside a scroll view. onActivate starts
 * two jobs. The first is a one-shot basic-info request whose only effect is to update
 * priceDecimals. The second is a market-hours request for the book, whose responses are posted to
 * the fragment handler and handed to showOrders. showOrders rebuilds every row on each response:
 * asks in reverse of the order received, then bids as received, each line built by addRow with
 * whatever priceDecimals holds at that moment. If the book arrives before the info response,
 * prices show with the default 2 decimals until the next book response.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5064.OrderBookProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5064.dto.BigFlag;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.bean.Stock;

/**
 * 逐笔委托: the single orders of the order book (protocol 5064), the asks from the best one up and
 * the bids from the best one down, one line each with its price and volume; big orders bold.
 */
public class BuySellDetailFragment extends StockItemBaseFragment {
    /**
     * The number of rows asked for on each side.
     */
    private static final int ORDER_COUNT = 20;

    /**
     * This is null until onCreateView runs, which is why showOrders checks it.
     */
    private LinearLayout rowsView;
    /**
     * Holds two places until the basic-info response supplies the quote's value. addRow reads it
     * at every rebuild.
     */
    private int priceDecimals = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ScrollView takes only one child, so all the rows go into a vertical LinearLayout
        // placed inside it.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        rowsView = new LinearLayout(inflater.getContext());
        rowsView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rowsView);
        return scrollView;
    }

    @Override
    protected void onActivate() {
        Stock stock = getStock();
        if (stock == null) {
            // With no stock bound, neither job is started.
            return;
        }
        DataBundle info = new DataBundle();
        info.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        // Only the price decimal field is requested.
        info.put(BasicInfoProtocol.fieldListKey, new SocketField[]{BasicInfoProtocol.priceDecimalField});
        // This job runs with the ONCE life, while the book job below uses the market-hours life.
        SocketJobBuilder.create(new BasicInfoProtocol(), "BuySellDetailFragment-P5056-" + stock.getStockCodeWithMarket())
                .request(info)
                .bindTo(this)
                .life(LoopJob.ONCE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        // The decimals sit in the bundle under ORDER_QUEUE. Each step is
                        // null-checked, so a partial response keeps the current value.
                        if (response != null && response.get(BasicInfoProtocol.ORDER_QUEUE) != null
                                && response.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.priceDecimalField) != null) {
                            priceDecimals = response.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.priceDecimalField);
                        }
                    }
                })
                .build()
                .start();
        DataBundle query = new DataBundle();
        query.put(OrderBookProtocol.stockCodeField, stock.getStockCodeWithMarket());
        // Sequence, price, volume and big flag columns are asked for; addRow reads the last three.
        query.put(OrderBookProtocol.fieldIdList, new SocketField[]{OrderBookProtocol.seqField, OrderBookProtocol.priceField,
                OrderBookProtocol.volumeField, OrderBookProtocol.bigFlagField});
        // A base of 0 with a count of ORDER_COUNT on both sides asks for the first 20 orders of
        // each side.
        query.put(OrderBookProtocol.sellBaseField, 0);
        query.put(OrderBookProtocol.sellCountField, ORDER_COUNT);
        query.put(OrderBookProtocol.buyBaseField, 0);
        query.put(OrderBookProtocol.buyCountField, ORDER_COUNT);
        SocketJobBuilder.create(new OrderBookProtocol(), "BuySellDetailFragment-P5064-" + stock.getStockCodeWithMarket())
                .request(query)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle response = job.getResponse();
                        if (response == null) {
                            // A missing response leaves the rows already shown.
                            return;
                        }
                        // The view changes happen in the posted runnable, on the fragment
                        // handler's thread.
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showOrders(response.get(OrderBookProtocol.sellRowsField), response.get(OrderBookProtocol.buyRowsField));
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private void showOrders(DataBundle[] sells, DataBundle[] buys) {
        // Responses that arrive before onCreateView are dropped.
        if (rowsView == null) {
            return;
        }
        // All old rows are removed first, so each response replaces the whole list. A null side
        // simply shows no rows for that side.
        rowsView.removeAllViews();
        if (sells != null) {
            // Walking the asks from the end puts the first ask row received at the bottom of the
            // ask block, next to the bids. Received as a1, a2, a3, they show as a3, a2, a1.
            for (int i = sells.length - 1; i >= 0; i--) {
                addRow(sells[i], PriceFormatter.FALL_COLOR);
            }
        }
        if (buys != null) {
            // Bids keep the order they were received in, below the asks.
            for (DataBundle row : buys) {
                addRow(row, Color.RED);
            }
        }
    }

    private void addRow(DataBundle row, int color) {
        // Either value may be absent, and PriceFormatter.PLACEHOLDER is shown in its place.
        Long price = row.get(OrderBookProtocol.priceField);
        Long volume = row.get(OrderBookProtocol.volumeField);
        TextView line = new TextView(rowsView.getContext());
        // The padding is given in dp and converted to pixels: 12 dp at the sides, 3 dp at top and
        // bottom.
        line.setPadding(DensityUtil.dpToPx(12.0f), DensityUtil.dpToPx(3.0f), DensityUtil.dpToPx(12.0f), DensityUtil.dpToPx(3.0f));
        line.setTextColor(color);
        // The price is formatted with the current priceDecimals, and the volume is printed as the
        // raw number, with four spaces between them.
        line.setText((price == null ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice(price, priceDecimals)) + "    "
                + (volume == null ? PriceFormatter.PLACEHOLDER : String.valueOf(volume)));
        // Fake bold thickens the strokes of the current typeface. Every row sets it explicitly,
        // true only for rows flagged BigFlag.YES.
        line.getPaint().setFakeBoldText(row.get(OrderBookProtocol.bigFlagField) == BigFlag.YES);
        rowsView.addView(line);
    }
}
