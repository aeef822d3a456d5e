/*
 * A list of warrants on the current stock, loaded once each time the fragment becomes active.
 * refresh sends a single 5530 request for the first WARRANT_COUNT rows, sorted descending by sort
 * field 0, with an empty filter list. The success callback hands the rows to the fragment handler,
 * and showRows rebuilds one horizontal line per row in the vertical container made by
 * onCreateView. Each line has four equal-width cells; any missing value shows the formatter's
 * placeholder.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5530.P5530Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterItem;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.SortType;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关窝轮: the most active warrants of the Hong Kong stock shown (5530, its underlying code with no
 * filter), one row each with name, code, price and change rate.
 */
public class RelevantWarrantsFragment extends StockItemBaseFragment {
    /**
     * The request's COUNT, so at most this many rows are asked for.
     */
    private static final int WARRANT_COUNT = 5;

    /**
     * Built in onCreateView and still null before that, which showRows checks.
     */
    private LinearLayout rowsView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rowsView = new LinearLayout(inflater.getContext());
        rowsView.setOrientation(LinearLayout.VERTICAL);
        return rowsView;
    }

    /**
     * Each activation asks again, so the list is current whenever the tab is shown.
     */
    @Override
    protected void onActivate() {
        refresh();
    }

    @Override
    public void refresh() {
        Stock stock = getStock();
        // An inactive fragment sends nothing; onActivate calls refresh again later.
        if (stock == null || !isActive()) {
            return;
        }
        DataBundle request = new DataBundle();
        request.put(P5530Protocol.PUSH_TYPE, PushType.REQUEST);
        request.put(P5530Protocol.UNDERLYING_CODE, stock.getStockCodeWithMarket());
        request.put(P5530Protocol.FILTER_ITEMS, new ArrayList<FilterItem>());
        request.put(P5530Protocol.SORT_FIELD, (short) 0);
        // Start 0 with DESC and sort field 0 takes the top rows by that field.
        request.put(P5530Protocol.SORT_TYPE, SortType.DESC);
        request.put(P5530Protocol.START, 0);
        request.put(P5530Protocol.COUNT, WARRANT_COUNT);
        // The two scale columns come back on each row, so every row can format its own price and
        // rate.
        request.put(P5530Protocol.COLUMN_FIELDS, new SocketField[]{P5530Protocol.STOCK_NAME, P5530Protocol.STOCK_CODE,
                P5530Protocol.PRICE, P5530Protocol.RATE, P5530Protocol.ROW_PRICE_SCALE, P5530Protocol.ROW_RATIO_SCALE});
        // The job name includes the stock code, which keeps requests for different stocks apart;
        // LoopJob.ONCE sends the request a single time.
        SocketJobBuilder.create(new P5530Protocol(), "RelevantWarrantsFragment-P5530-" + stock.getStockCodeWithMarket())
                .request(request)
                .bindTo(this)
                .life(LoopJob.ONCE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle response = job.getResponse();
                        // A response without a row list leaves the rows already shown unchanged.
                        if (response == null || response.get(P5530Protocol.ROWS) == null) {
                            return;
                        }
                        // Views are changed only in the runnable posted to the fragment handler.
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRows(response.get(P5530Protocol.ROWS));
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private void showRows(List<DataBundle> rows) {
        // A response that arrives before the view exists is dropped.
        if (rowsView == null) {
            return;
        }
        // Old rows are cleared first, so a new response replaces the list instead of adding to it.
        rowsView.removeAllViews();
        for (DataBundle row : rows) {
            // Without a scale in the row, the price uses 3 decimals and the rate uses 2.
            int priceScale = row.get(P5530Protocol.ROW_PRICE_SCALE) == null ? 3 : row.get(P5530Protocol.ROW_PRICE_SCALE);
            int ratioScale = row.get(P5530Protocol.ROW_RATIO_SCALE) == null ? 2 : row.get(P5530Protocol.ROW_RATIO_SCALE);
            LinearLayout line = new LinearLayout(rowsView.getContext());
            line.setPadding(DensityUtil.dpToPx(12.0f), DensityUtil.dpToPx(6.0f), DensityUtil.dpToPx(12.0f), DensityUtil.dpToPx(6.0f));
            addCell(line, row.get(P5530Protocol.STOCK_NAME), Gravity.START);
            addCell(line, row.get(P5530Protocol.STOCK_CODE), Gravity.CENTER);
            addCell(line, row.get(P5530Protocol.PRICE) == null ? PriceFormatter.PLACEHOLDER
                    : PriceFormatter.formatPrice(row.get(P5530Protocol.PRICE), priceScale), Gravity.END);
            // The rate goes through the same formatter with its own scale, and a percent sign is
            // added after it.
            addCell(line, row.get(P5530Protocol.RATE) == null ? PriceFormatter.PLACEHOLDER
                    : PriceFormatter.formatPrice(row.get(P5530Protocol.RATE), ratioScale) + "%", Gravity.END);
            rowsView.addView(line);
        }
    }

    /**
     * Width 0 with weight 1 gives each of the four cells a quarter of the line, so the columns
     * line up from row to row.
     */
    private static void addCell(LinearLayout line, String text, int gravity) {
        TextView cell = new TextView(line.getContext());
        cell.setText(text == null ? PriceFormatter.PLACEHOLDER : text);
        cell.setGravity(gravity);
        line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    }
}
