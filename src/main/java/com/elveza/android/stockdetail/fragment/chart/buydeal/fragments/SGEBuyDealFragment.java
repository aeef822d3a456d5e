/*
 * Shows a live order-book and trade-list panel for one stock, drawn on a ChartView layer instead
 * of inflated views. After a stock is bound, activation starts two socket jobs: P5512 for
 * order-book data and P5514 for the latest deals. Each job's first response stores a snapshot in
 * the layer, and later pushes are merged into it before the layer is redrawn. The layer draws one
 * of two layouts, chosen by a mode byte that is shared through BuyDealHelper.drawMode. Tapping
 * below the top region toggles the layout.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.P5514Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

public class SGEBuyDealFragment extends AbsBuyDealFragment {

    /**
     * Built once from the application context and returned by every onCreateView call, so layers
     * and data outlive view recreation.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    private SGEBuyDealLayer layer;
    /**
     * -1 marks that no snapshot has supplied the precision yet; onReset restores it.
     */
    private int priceDecimals = -1;
    private int volumeDecimals = -1;
    /**
     * Holds P5514's PREVIOUS_CLOSE, or P5512's PREVIOUS_SETTLE for stocks that use yesterday's
     * settle, and is passed to the deal-list drawing.
     */
    private long settleVolume = 0L;
    private static final int ROW_GAP = DensityUtil.dpToPx(6f);

    public SGEBuyDealFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(params);
        return chartView;
    }

    private boolean isCompareChart() {
        return getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1 ||
                getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2;
    }

    private boolean hasBottomBar() {
        // The bottom bar is drawn only in portrait, and never in SELF_STOCK_LAND_CHART mode.
        return portrait && getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Jobs are cancelled before the fields are cleared so a late response cannot refill them
        // for the old stock.
        cancelJobs();
        this.priceDecimals = -1;
        this.volumeDecimals = -1;
        this.settleVolume = 0L;
        if (chartView != null) {
            chartView.removeAllLayer();
        }
    }

    @Override
    protected void onChartModeChanged(ChartFragment.ChartMode from, ChartFragment.ChartMode to) {
        super.onChartModeChanged(from, to);

        // Reset, rebind and activate must run in this order: the rebind builds a fresh layer whose
        // bottom inset and level counts depend on the new mode.
        onReset();
        onBindStock(this.stock);
        onActivate();
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // A new layer discards both snapshots, so pushes that arrive before a new snapshot are
        // logged and dropped rather than merged.
        this.layer = new SGEBuyDealLayer();
        chartView.drawLayer(this.layer);
    }

    @Override
    protected void onActivate() {
        if (stock == null) {
            return;
        }

        if (this.layer != null) {
            // Picks up the helper-wide mode, which a tap may have changed since this layer was
            // created.
            this.layer.setMode(BuyDealHelper.drawMode);
            chartView.drawLayer(this.layer);
        }
        requestJobs();
    }

    private void requestJobs() {
        // The second compare chart asks for a single response with PushType.REQUEST; every other
        // mode keeps the push subscription.
        final boolean acceptPush = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        this.chartJob = buildBuySellJob(this.stock, acceptPush);
        this.chartJob.start();

        this.dealDetailJob = buildDealDetailJob(this.stock, acceptPush);
        this.dealDetailJob.start();
    }

    private Job buildDealDetailJob(Stock stock, boolean acceptPush) {
        DataBundle params = new DataBundle();
        if (!acceptPush) {
            params.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        params.put(P5514Protocol.CODE, stock.getStockCodeWithMarket());
        params.put(P5514Protocol.FIELDS, new SocketField[]{P5514Protocol.DEAL_TIME, P5514Protocol.DEAL_PRICE,
                P5514Protocol.DEAL_VOLUME, P5514Protocol.DEAL_DIRECTION, P5514Protocol.DEAL_OPEN_INTEREST_CHANGE,
                P5514Protocol.DEAL_AVG_PRICE});
        // Requests by count, capped at 30, which matches the 30-deal cap kept by appendDealDetail.
        params.put(P5514Protocol.REQUEST_TYPE, RequestType.COUNT);
        params.put(P5514Protocol.COUNT, Integer.valueOf(30)); //成交明细数据：最多30条

        SocketJobBuilder builder = SocketJobBuilder
                .create(new P5514Protocol(), "SGEBuyDealFragment-P5514" + reqsTagSuffix)
                .request(params)
                .bindTo(this)
                .push()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle dealDetail = job.getResponse();
                        onDealDetailResponse(dealDetail);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        LogUtil.log("");
                    }
                });
        // US stocks tie the job's life to NYSE market hours; other markets use the builder's
        // default.
        if (stock.isUSA()) {
            builder.life(MarketHoursLife.nyse);
        }

        return builder.build();
    }

    private void onDealDetailResponse(DataBundle dealDetail) {
        // A non-push response is a full snapshot: it sets the precision fields and replaces the
        // deal list. A push only appends deals.
        if (!dealDetail.get(ExtraField.PUSH_FLAG).isPush()) {
            this.priceDecimals = dealDetail.get(P5514Protocol.PRICE_DECIMALS).shortValue();
            this.volumeDecimals = dealDetail.get(P5514Protocol.VOLUME_DECIMALS).shortValue();
            this.settleVolume = dealDetail.get(P5514Protocol.PREVIOUS_CLOSE).longValue();
            layer.setDealDetailData(dealDetail);

            // For stocks that use yesterday's settle, PREVIOUS_SETTLE from an order-book snapshot
            // that is already stored replaces PREVIOUS_CLOSE. onBuySellResponse covers the other
            // arrival order, so settleVolume ends up from P5512 whichever response comes first.
            if (stock.isUseYesterdaySettle() && this.layer.buySellData != null) {
                long settleVolume = this.layer.buySellData.get(P5512Protocol.PREVIOUS_SETTLE).longValue();
                this.settleVolume = settleVolume;
            }
        } else {
            layer.appendDealDetail(dealDetail);
        }
        chartView.drawLayer(this.layer);
    }

    private Job buildBuySellJob(Stock stock, boolean acceptPush) {
        DataBundle params = new DataBundle();
        if (!acceptPush) {
            params.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        params.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] fields = {
                P5512Protocol.ORDER_BOOK,
                P5512Protocol.PREVIOUS_SETTLE,
                P5512Protocol.SETTLE,
                P5512Protocol.CURRENT_VOLUME,
                P5512Protocol.OPEN_INTEREST,
                P5512Protocol.MOVING_AVG_PRICE,
        };
        params.put(P5512Protocol.FIELDS, fields);

        SocketJobBuilder jobBuilder = SocketJobBuilder
                .create(new P5512Protocol(), "SGEBuyDealFragment-P5512" + reqsTagSuffix)
                .request(params)
                .bindTo(this)
                .push()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        onBuySellResponse(response);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        LogUtil.log("");
                    }
                });
        // Same market-hours rule as the deal-detail job.
        if (stock.isUSA()) {
            jobBuilder.life(MarketHoursLife.nyse);
        }
        return jobBuilder.build();
    }

    private void onBuySellResponse(DataBundle dataBundle) {

        // Only the BODY bundle is stored or merged; the outer bundle is read only for its push
        // flag.
        DataBundle dataBundle2 = dataBundle.get(P5512Protocol.BODY);

        if (!dataBundle.get(ExtraField.PUSH_FLAG).isPush()) {
            layer.setBuySellData(dataBundle2);
            if (stock.isUseYesterdaySettle()) {
                long settleVolume = dataBundle2.get(P5512Protocol.PREVIOUS_SETTLE).longValue();
                this.settleVolume = settleVolume;
            }
        } else {
            // Pushes carry only changed order-book fields, so they are merged into the stored
            // snapshot.
            layer.updateBuySellData(dataBundle2);
        }
        chartView.drawLayer(this.layer);
    }

    class SGEBuyDealLayer extends ChartView.ChartLayer {

        /**
         * 盘口数据
         */
        private DataBundle buySellData;
        /**
         * 成交明细
         */
        private DataBundle dealDetailData;

        /**
         * Hit regions are built on first request and then cached.
         */
        private LayerRegion[] regions;

        private byte mode = BuyDealHelper.drawMode;
        final int rowHeight = DensityUtil.dpToPx(13f);
        final int bottomBarHeight = 18;
        /**
         * Set from the fragment's mode when the layer is created, then recomputed on every draw.
         */
        int bottomInset = hasBottomBar() ? DensityUtil.dpToPx(bottomBarHeight) : 0;
        private Drawable upArrow, downArrow;

        /**
         * 画笔
         */
        private Paint paint;

        public SGEBuyDealLayer() {

            this.paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9f));

            upArrow = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_up);
            downArrow = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_down);
        }

        public void setBuySellData(DataBundle buySellData) {
            this.buySellData = buySellData;
        }

        /**
         * Merges the pushed bundle into the ORDER_BOOK sub-bundle of the stored snapshot. Without
         * a snapshot, the push is logged and discarded.
         */
        public void updateBuySellData(DataBundle buySellData) {
            if (this.buySellData != null && buySellData != null) {
                DataBundle allData = this.buySellData.get(P5512Protocol.ORDER_BOOK);
                allData.merge(buySellData);
            } else {
                LogUtil.error("SGEBuyDealFragment", "updateBuySellData error!");
            }
        }

        public void setDealDetailData(DataBundle dealDetailData) {
            this.dealDetailData = dealDetailData;
        }

        /**
         * Relies on setDealDetailData having stored a snapshot. New deals go after the old ones
         * and only the newest 30 are kept. Example: 28 stored plus 5 pushed gives 33, and
         * copyOfRange(33 - 30, 33) keeps entries 3 to 32.
         */
        public void appendDealDetail(DataBundle dealDetailData) {
            DataBundle[] array1 = dealDetailData.get(P5514Protocol.DEAL_LIST);
            if (array1 == null || array1.length == 0) {
                Logger.error("SGEBuyDealFragment", "appendDealDetail error!");
                return;
            }
            DataBundle[] array2 = this.dealDetailData.get(P5514Protocol.DEAL_LIST);
            int array1Length = array1.length;
            int array2Length = array2.length;

            DataBundle[] newArray = new DataBundle[array1Length + array2Length];
            System.arraycopy(array2, 0, newArray, 0, array2Length);
            System.arraycopy(array1, 0, newArray, array2Length, array1Length);

            // keep only the latest 30 deals
            DataBundle[] temp = null;
            if (newArray.length > 30) {
                temp = Arrays.copyOfRange(newArray, newArray.length - 30, newArray.length);
            } else {
                temp = newArray;
            }
            this.dealDetailData.put(P5514Protocol.DEAL_LIST, temp);
        }

        public void setMode(byte mode) {
            this.mode = mode;
        }

        @Override
        public LayerRegion[] getRegions() {
            if (regions == null) {
                // Uses whatever bottomInset held on the first call. The top region covers
                // everything above the bar and the second covers the bar strip, which is empty
                // when the inset is 0.
                Rect rect1 = new Rect(0, 0, getWidth(), getHeight() - bottomInset);
                Rect rect2 = new Rect(0, getHeight() - bottomInset, getWidth(), getHeight());
                regions = new LayerRegion[]{
                        new LayerRegion(LocaleResources.getString(""), rect1),
                        new LayerRegion(LocaleResources.getString(""), rect2),
                };
            }
            return regions;
        }

        @Override
        public void onRegionClick(LayerRegion region) {
            // A click on a region whose label equals this lookup opens the detail page; any other
            // click toggles between the two layouts.
            if (region.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            } else { //切换模式
                // Writes the toggled value back to the helper so the next activation, in this or
                // another instance, restores it.
                mode = mode == 0 ? (byte) 1 : (byte) 0;
                chartView.drawLayer(SGEBuyDealFragment.this.layer);
                BuyDealHelper.drawMode = mode;
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Mode 0 draws order book plus deal list; any other value draws the compact deal-only
            // layout.
            if (mode == 0) {
                drawBuySellLayout(canvas);
            } else {
                drawDealOnlyLayout(canvas);
            }
        }

        private void drawBuySellLayout(Canvas canvas) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();

            // The inset is recalculated on each draw because the bottom-bar rule depends on
            // orientation and chart mode, which can change after the layer is built.
            if (hasBottomBar()) {
                bottomInset = DensityUtil.dpToPx(bottomBarHeight);
                Rect rect = new Rect(0, height - bottomInset, width, height);
                BuyDealHelper.drawRowFrame(canvas, rect, paint);
            } else {
                bottomInset = 0;
            }

            final int maxHeight = height - bottomInset;

            // The top band is ten rows tall with depth 5, or six rows with depth 3 on compare
            // charts, plus a gap. Example: if dpToPx gives 26 for 13dp, 12 for 6dp and 34 for
            // 17dp, t1 = 272 and t2 = 306.
            float t1 = isCompareChart() ? (6 * rowHeight + ROW_GAP) : (10 * rowHeight + ROW_GAP);
            float t2 = t1 + DensityUtil.dpToPx(17f);

            RectF rectF1 = new RectF(0, 0, width, t1);
            RectF rectF2 = new RectF(0, t1, width, t2);
            RectF rectF3 = new RectF(0, t2, width, maxHeight);
            // Deal rows are whatever whole rows fit below the icon strip. Continuing the example
            // with a height of 600 and a 36px bar, maxHeight = 564, the band is 258 tall, and 258
            // / 26 gives 9 rows.
            int dealRows = (int) (rectF3.height() / rowHeight);

            BuyDealHelper.drawBuySell5512OnRect(canvas, rectF1, paint, buySellData,
                    isCompareChart() ? 3 : 5, stock);
            BuyDealHelper.drawIconRow(canvas, rectF2, paint, upArrow);
            BuyDealHelper.drawDealDetail5514OnRect(canvas, rectF3, paint, dealDetailData,
                    dealRows, priceDecimals, volumeDecimals, settleVolume);
        }

        private void drawDealOnlyLayout(Canvas canvas) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();

            if (hasBottomBar()) {
                bottomInset = DensityUtil.dpToPx(bottomBarHeight);
                Rect rect = new Rect(0, height - bottomInset, width, height);
                BuyDealHelper.drawRowFrame(canvas, rect, paint);
            } else {
                bottomInset = 0;
            }

            final int maxHeight = height - bottomInset;

            // The top band is two rows tall and is drawn with depth 1, which leaves most of the
            // height for deals.
            float t1 = 2 * rowHeight + ROW_GAP;
            float t2 = t1 + DensityUtil.dpToPx(17f);

            RectF rectF1 = new RectF(0, 0, width, t1);
            RectF rectF2 = new RectF(0, t1, width, t2);
            RectF rectF3 = new RectF(0, t2, width, maxHeight);
            int dealRows = (int) (rectF3.height() / rowHeight);
            // Capped at 30 because appendDealDetail and the request keep at most 30 deals.
            dealRows = Math.min(dealRows, 30);

            BuyDealHelper.drawBuySell5512OnRect(canvas, rectF1, paint, buySellData, 1, stock);
            // The down arrow here and the up arrow in the other layout mark which layout is
            // showing.
            BuyDealHelper.drawIconRow(canvas, rectF2, paint, downArrow);
            BuyDealHelper.drawDealDetail5514OnRect(canvas, rectF3, paint, dealDetailData,
                    dealRows, priceDecimals, volumeDecimals, settleVolume);
        }
    }
}
