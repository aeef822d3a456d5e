/*
 * Sums the stock's deals into groups and draws one horizontal bar per group, split into buy, sell
 * and other parts. onActivate starts a looping 5514 request for DEAL_COUNT deals. Each response is
 * posted to the fragment handler, where onDeals takes the decimals, rebuilds groups and schedules
 * a redraw. requestFields, groupKey, groupLabel and rowsInOrder are the points subclasses
 * override, so the same request, summing and drawing serve other groupings. DistributionLayer
 * reads groups and calls groupLabel and rowsInOrder at draw time.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 分价成交: the day's deals of the stock (5514) summed per price, active buys and sells apart, drawn
 * as one bar per price with the highest price on top. {@link DealDistributionVolumeFragment} groups
 * the same deals by deal size instead.
 */
public class DealDistributionPriceFragment extends StockItemBaseFragment {
    /** Deals read for the distribution. */
    private static final int DEAL_COUNT = 2000;
    /**
     * Direction codes read from each deal. Any other code, or none at all, goes to the third
     * (other) column.
     */
    private static final int DIRECTION_BUY = 1;
    private static final int DIRECTION_SELL = 2;

    /**
     * Created with the application context at construction, and returned by each onCreateView
     * call.
     */
    protected final ChartView chartView = new ChartView(AppContextHolder.getContext());
    /** key -> {buy volume, sell volume, other volume}. */
    protected final TreeMap<Long, long[]> groups = new TreeMap<>();
    /**
     * These defaults hold until a response carries its own values. The price decimals label price
     * groups, and the volume decimals format the totals.
     */
    protected short priceDecimals = 2;
    protected short volumeDecimals = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        chartView.drawLayer(new DistributionLayer());
        return chartView;
    }

    @Override
    protected void onActivate() {
        Stock stock = getStock();
        if (stock == null) {
            return;
        }
        DataBundle request = new DataBundle();
        // The request type is COUNT, asking for DEAL_COUNT deals with the columns that
        // requestFields returns.
        request.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        request.put(P5514Protocol.CODE, stock.getStockCodeWithMarket());
        request.put(P5514Protocol.FIELDS, requestFields());
        request.put(P5514Protocol.REQUEST_TYPE, RequestType.COUNT);
        request.put(P5514Protocol.COUNT, DEAL_COUNT);
        // The job name joins the concrete subclass name, the protocol number and the stock code,
        // and the job runs with the default loop life.
        SocketJobBuilder.create(new P5514Protocol(), getClass().getSimpleName() + "-P5514-" + stock.getStockCodeWithMarket())
                .request(request)
                .bindTo(this)
                .life(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle response = job.getResponse();
                        // Responses without a deal list are dropped before posting, so onDeals can
                        // read the list without a null check.
                        if (response == null || response.get(P5514Protocol.DEAL_LIST) == null) {
                            return;
                        }
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onDeals(response);
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private void onDeals(DataBundle response) {
        // Decimals are taken only when present; otherwise the last values stay.
        if (response.get(P5514Protocol.PRICE_DECIMALS) != null) {
            priceDecimals = response.get(P5514Protocol.PRICE_DECIMALS);
        }
        if (response.get(P5514Protocol.VOLUME_DECIMALS) != null) {
            volumeDecimals = response.get(P5514Protocol.VOLUME_DECIMALS);
        }
        // Groups are rebuilt from scratch on every response, so no sums carry over from one
        // response to the next.
        groups.clear();
        for (DataBundle deal : response.get(P5514Protocol.DEAL_LIST)) {
            long volume = deal.get(P5514Protocol.DEAL_VOLUME);
            Integer direction = deal.get(P5514Protocol.DEAL_DIRECTION);
            // groupKey runs twice for a new group, once to look it up and once to store it, so it
            // must return the same key for the same deal.
            long[] sums = groups.get(groupKey(deal));
            if (sums == null) {
                sums = new long[3];
                groups.put(groupKey(deal), sums);
            }
            // Direction 1 goes to column 0 (buy), 2 to column 1 (sell), and anything else or
            // missing to column 2. For example, the deals (1025, 300, buy), (1025, 200, sell) and
            // (1025, 100, none) give 1025 → {300, 200, 100}.
            int column = direction == null ? 2 : direction == DIRECTION_BUY ? 0 : direction == DIRECTION_SELL ? 1 : 2;
            sums[column] += volume;
        }
        // The redraw is requested only after the whole list has been summed.
        chartView.postInvalidate();
    }

    /** The deal columns asked for. */
    protected SocketField[] requestFields() {
        return new SocketField[]{P5514Protocol.DEAL_TIME, P5514Protocol.DEAL_PRICE, P5514Protocol.DEAL_VOLUME,
                P5514Protocol.DEAL_DIRECTION};
    }

    /** The groups in drawing order, top row first: the highest key first. */
    protected List<Map.Entry<Long, long[]>> rowsInOrder() {
        // descendingMap puts the highest key first. The entries are copied into a new list, so a
        // subclass can re-sort it without touching groups.
        return new ArrayList<>(groups.descendingMap().entrySet());
    }

    /** The group a deal is counted in: its price. */
    protected long groupKey(DataBundle deal) {
        // The raw price is the key, so deals with equal raw prices fall into the same group.
        return deal.get(P5514Protocol.DEAL_PRICE);
    }

    /** The row label of a group. */
    protected String groupLabel(long key) {
        return PriceFormatter.formatPrice(key, priceDecimals);
    }

    /** One bar per group, its buy part red and its sell part green, the largest group full width. */
    private class DistributionLayer extends ChartView.ChartLayer {
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            if (groups.isEmpty()) {
                return;
            }
            // max is the largest group total over all groups, including any not drawn. Starting at
            // 1 avoids dividing by zero when all totals are 0.
            long max = 1;
            for (long[] sums : groups.values()) {
                max = Math.max(max, sums[0] + sums[1] + sums[2]);
            }
            textPaint.setTextSize(DensityUtil.dpToPx(11.0f));
            textPaint.setColor(Color.GRAY);
            // The label space is the width of a ten-character sample at 11 dp. The same width is
            // held back on the right for the total text.
            float labelWidth = textPaint.measureText("000000.000");
            // Rows are at most 18 dp high and shrink so that all groups fit. For example, with a
            // height of 600 px and 50 groups, rows are 12 px whenever 18 dp is larger than that.
            float rowHeight = Math.min(DensityUtil.dpToPx(18.0f), (float) getHeight() / groups.size());
            // The bar area is the width minus both label spaces, so the largest total runs from
            // the left labels up to the space kept on the right.
            float barWidth = getWidth() - labelWidth * 2;
            float y = 0;
            for (Map.Entry<Long, long[]> entry : rowsInOrder()) {
                long[] sums = entry.getValue();
                // Each part is its share of max times barWidth. For example, 500 at a max of 1000
                // with a barWidth of 400 spans 200 px.
                float buy = barWidth * sums[0] / max;
                float sell = barWidth * sums[1] / max;
                float other = barWidth * sums[2] / max;
                // Bars fill the middle 60 per cent of each row, from 20 to 80 per cent of its
                // height.
                float top = y + rowHeight * 0.2f;
                float bottom = y + rowHeight * 0.8f;
                paint.setColor(Color.RED);
                // Buy, sell and other parts are drawn end to end, each starting where the previous
                // one stopped.
                canvas.drawRect(labelWidth, top, labelWidth + buy, bottom, paint);
                paint.setColor(PriceFormatter.FALL_COLOR);
                canvas.drawRect(labelWidth + buy, top, labelWidth + buy + sell, bottom, paint);
                paint.setColor(Color.GRAY);
                canvas.drawRect(labelWidth + buy + sell, top, labelWidth + buy + sell + other, bottom, paint);
                // This centres the text vertically in the row. ascent is negative, so subtracting
                // half of ascent plus descent moves the baseline down from the row's centre.
                float baseline = y + rowHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
                canvas.drawText(groupLabel(entry.getKey()), 0, baseline, textPaint);
                // The total is written 4 dp to the right of where the bar ends, with
                // volumeDecimals passed for both decimal arguments.
                canvas.drawText(PriceFormatter.formatPrice(sums[0] + sums[1] + sums[2], volumeDecimals, volumeDecimals),
                        labelWidth + buy + sell + other + DensityUtil.dpToPx(4.0f), baseline, textPaint);
                y += rowHeight;
                // Drawing stops once the next row would start at or below the bottom edge.
                if (y >= getHeight()) {
                    break;
                }
            }
        }
    }
}
