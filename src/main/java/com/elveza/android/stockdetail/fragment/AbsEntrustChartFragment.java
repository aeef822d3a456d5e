/*
 * Shows the orders queued at one price on one side as a bar chart. Each response to the 5064
 * request is posted to the fragment handler, where onQueue rebuilds the orders list and schedules
 * a redraw. QueueLayer then reads that same list, together with side, while drawing. The side is
 * read twice: once when the request is built, which picks the request type, and again as each
 * response arrives, which picks the table. The price set through setOrder filters which rows are
 * kept. getQueueLimit from the subclass sizes the request, caps the list and sets the column
 * width.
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
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.sdk.net.socket.protocol.p5064.BuySellProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5064.dto.BigFlag;
import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托队列图: the orders queued at one price on one side (the order queue of protocol 5064), one bar
 * per order in queue order, big orders in a stronger colour. The exchange subclasses give how many
 * orders their queue carries.
 */
public abstract class AbsEntrustChartFragment extends StockItemBaseFragment {

    /**
     * Created with the application context when the fragment is constructed, so every onCreateView
     * call returns this same view.
     */
    private final ChartView chartView = new ChartView(AppContextHolder.getContext());
    /**
     * Each entry is {volume, 1 if big else 0}. It is filled only in onQueue, which runs on the
     * fragment handler, and read by QueueLayer.
     */
    private final List<long[]> orders = new ArrayList<>();
    /**
     * Compared for equality with each row's price field, so it must carry the quote's own scaling.
     * It stays 0 until setOrder is called.
     */
    private long price;
    /**
     * Selects the request type and which response table is read. It is BUY until setOrder changes
     * it.
     */
    private BuySellFlag side = BuySellFlag.BUY;

    /** How many orders of the queue the exchange publishes. */
    protected abstract int getQueueLimit();

    /** The price (scaled as the quote sends it) and the side whose queue is shown. */
    public void setOrder(long price, BuySellFlag side) {
        this.price = price;
        this.side = side;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The layer draws from orders, so the chart stays blank until a response has filled the
        // list.
        chartView.drawLayer(new QueueLayer());
        return chartView;
    }

    @Override
    protected void onActivate() {
        Stock stock = getStock();
        // With no stock bound, no request is started.
        if (stock == null) {
            return;
        }
        DataBundle request = new DataBundle();
        request.put(BuySellProtocol.codeField, stock.getStockCodeWithMarket());
        // Of the four columns asked for, onQueue reads price, volume and the big flag.
        request.put(BuySellProtocol.fieldIdList, new SocketField[]{BuySellProtocol.levelField, BuySellProtocol.priceField,
                BuySellProtocol.volumeField, BuySellProtocol.bigFlagField});
        // An offset of 0, with limit and count both set to the subclass's limit, asks for the
        // queue from its start, up to as many orders as the exchange publishes.
        request.put(BuySellProtocol.offsetField, 0);
        request.put(BuySellProtocol.limitField, getQueueLimit());
        // The side's protocol value picks which queue is requested.
        request.put(BuySellProtocol.typeField, (int) side.toValue());
        request.put(BuySellProtocol.countField, getQueueLimit());
        // The job name joins the concrete subclass name, the protocol number and the stock code.
        SocketJobBuilder.create(new BuySellProtocol(), getClass().getSimpleName() + "-P5064-" + stock.getStockCodeWithMarket())
                .request(request)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataBundle response = job.getResponse();
                        // A success with no response body is ignored, so the orders drawn last
                        // stay on screen.
                        if (response == null) {
                            return;
                        }
                        // Handing the rows to the fragment handler keeps every change to orders on
                        // that handler's thread.
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // side is read when the response is handled, so the table taken
                                // follows the side current at that moment.
                                onQueue(response.get(side == BuySellFlag.BUY
                                        ? BuySellProtocol.buyTableField : BuySellProtocol.sellTableField));
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    /** Keeps the rows of the order's price, in queue order: {volume, big flag}. */
    private void onQueue(DataBundle[] rows) {
        // The list is cleared first, so a null table empties the chart instead of leaving old
        // bars.
        orders.clear();
        if (rows != null) {
            for (DataBundle row : rows) {
                Integer rowPrice = row.get(BuySellProtocol.priceField);
                // Rows at other prices, and rows with no price, are skipped. Once the list holds
                // getQueueLimit entries, further matching rows are dropped.
                if (rowPrice != null && rowPrice == price && orders.size() < getQueueLimit()) {
                    Number volume = row.get(BuySellProtocol.volumeField);
                    // A missing volume counts as 0, which gives a zero-height bar that still takes
                    // its slot.
                    orders.add(new long[]{volume == null ? 0 : volume.longValue(),
                            row.get(BuySellProtocol.bigFlagField) == BigFlag.YES ? 1 : 0});
                }
            }
        }
        // postInvalidate schedules a redraw; it can be called from any thread.
        chartView.postInvalidate();
    }

    /** One column per order from the left, heights to the largest order. */
    private class QueueLayer extends ChartView.ChartLayer {
        @Override
        public void draw(Canvas canvas) {
            if (orders.isEmpty()) {
                return;
            }
            // Starting at 1 keeps the division below from dividing by zero when every volume is 0.
            long max = 1;
            for (long[] order : orders) {
                max = Math.max(max, order[0]);
            }
            // The width is split into getQueueLimit slots, not orders.size(), so bars keep their
            // width however many orders arrive. For example, 500 px with a limit of 50 gives 10 px
            // slots.
            float width = (float) getWidth() / getQueueLimit();
            int height = getHeight();
            // Bids are drawn red and asks in the fall colour.
            int base = side == BuySellFlag.BUY ? Color.RED : PriceFormatter.FALL_COLOR;
            for (int i = 0; i < orders.size(); i++) {
                long[] order = orders.get(i);
                paint.setColor(base);
                // Alpha must be set after setColor, because setColor replaces the alpha with the
                // colour's own. Big orders are fully opaque; the others use 140 of 255.
                paint.setAlpha(order[1] == 1 ? 255 : 140);
                // Each bar leaves 1 px on each side and rises from the bottom in proportion to its
                // volume. With a height of 200 and a max of 1000, a volume of 250 tops out at 200
                // - 50 = 150.
                canvas.drawRect(i * width + 1, height - (float) height * order[0] / max, (i + 1) * width - 1, height, paint);
            }
        }
    }
}
