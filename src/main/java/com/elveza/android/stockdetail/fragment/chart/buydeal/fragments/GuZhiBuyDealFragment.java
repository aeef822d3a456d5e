/*
 * Draws two parts on one ChartView layer: a two-row buy/sell block from an order-queue snapshot,
 * and a list of at most 30 recent deals under an icon row. onBindStock creates the layer.
 * onActivate starts a trade-query job, starts a basic-info job in some chart modes, and pushes an
 * empty price board; each response then updates the layer and redraws. Buy/sell data also arrives
 * through onDataReceived from price-board output and is handled on a single background thread.
 * Full responses replace stored data, pushes are merged or appended, and the layer's synchronized
 * methods share one lock with draw.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GuZhiBuyDealFragment extends AbsBuyDealFragment {

    /**
     * Height in pixels above the two buy/sell rows.
     */
    private static final int topPadding = DensityUtil.dpToPx(6.0F);

    private BuyDealLayer buyDealLayer;
    /**
     * Created once per instance from the application context, so every onCreateView call returns
     * this same view.
     */
    private ChartView chartView = new ChartView(AppContextHolder.getContext());
    /**
     * Reset to -1 in onReset and set again only by a full order-queue response. totalVolume
     * follows the same path from 0. Both are passed to the draw helpers.
     */
    private int precision;
    private long totalVolume;
    /**
     * A single thread runs the submitted buy/sell updates one at a time, in submission order, so a
     * push is applied after the snapshot submitted before it.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(layoutParams);
        return chartView;
    }

    protected boolean isChartReady() {
        return chartView != null && stock != null && buyDealLayer != null;
    }

    @Override
    protected void onDataReceived(DataBundle dataBundle) {
        // Checked again inside the task, because visibility can change between submission and run.
        if (!getUserVisibleHint()) {
            Logger.d("GuZhiBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }
        // Only a BUY_SELL_OUTPUT bundle nested inside PRICE_BOARD_OUTPUT is handled; any other
        // data is ignored.
        final DataBundle priceBoardFragmentOuput = dataBundle.get(PriceBoardFragment.PRICE_BOARD_OUTPUT);
        if (priceBoardFragmentOuput != null) {
            final DataBundle buySellOuput = priceBoardFragmentOuput.get(PriceBoardFragment.BUY_SELL_OUTPUT);
            if (buySellOuput != null) {
                singleExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (!getUserVisibleHint()) {
                            Logger.d("GuZhiBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                            return;
                        }
                        handleBuySellData(buySellOuput);
                    }
                });
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Stops both jobs and removes the drawn layers; the precision of -1 marks it as unknown
        // until the next full snapshot.
        cancelJobs();
        this.precision = -1;
        this.totalVolume = 0;
        if (chartView != null) {
            chartView.removeAllLayer();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // A new layer for each bound stock drops the previous stock's snapshot and deals.
        buyDealLayer = new BuyDealLayer();
        chartView.drawLayer(new ChartView.ChartLayer[]{buyDealLayer});
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null) {
            return;
        }
        refreshChart(stock);
    }

    private void refreshChart(Stock stock) {
        requestChartData(stock);
        // Asks for 30 deals, matching the 30-row cap in appendDealDetail and draw. The second
        // compare chart passes false, so its request carries the REQUEST push type.
        dealDetailJob = requestDealDetail(stock, 30,
                getChartMode() != ChartMode.COMPARE_CHART_NO2);
        dealDetailJob.start();
    }

    private void requestChartData(Stock stock) {
        // reg is false only for the second compare chart. The basic-info job starts for options,
        // that chart, the self-stock landscape chart, or when opened from
        // BuySellQueueDetailActivity; otherwise buy/sell data comes only through onDataReceived.
        boolean reg = (getChartMode() != ChartMode.COMPARE_CHART_NO2);
        if (stock.isStockOptions() || getChartMode() == ChartMode.COMPARE_CHART_NO2 || getChartMode() == ChartMode.SELF_STOCK_LAND_CHART
                || isFromBuySellQueueActivity()) {
            // 期权、对比图、自选栏位、买卖盘图，都需要基本信息
            chartJob = requestBasicInfo(stock, reg);
            chartJob.start();
        }
        // Runs whether or not a basic-info job was started.
        pushEmptyPriceBoard();
    }

    /**
     * 发送空的价格面板数据。
     */
    private void pushEmptyPriceBoard() {
        DataBundle dataBundle = new DataBundle();
        DataBundle dataBundlePriceBoard = new DataBundle();
        dataBundle.put(PriceBoardFragment.REFRESH_BOARD_KEY, dataBundlePriceBoard);
        dispatchData(dataBundle);
    }

    private boolean isFromBuySellQueueActivity() {
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            // The argument must equal BuySellQueueDetailActivity's simple class name; a missing
            // argument or any other value gives false.
            String activityName = bundle.getString("BuySellQueueDetailActivity");
            if (BuySellQueueDetailActivity.class.getSimpleName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    private Job requestDealDetail(Stock stock, int size, boolean autoRegister) {
        DataBundle toSend = new DataBundle();
        // When autoRegister is false the push type is set to REQUEST; otherwise the field is left
        // out.
        if (!autoRegister) {
            toSend.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }
        toSend.put(TradeQueryProtocol.codeField, stock.getStockCodeWithMarket());
        SocketField[] socketFields = new SocketField[]{
                TradeQueryProtocol.dealTimeField,
                TradeQueryProtocol.dealPriceField,
                TradeQueryProtocol.dealVolumeField,
                TradeQueryProtocol.dealDirectionField,
                TradeQueryProtocol.dealFlagField
        };
        toSend.put(TradeQueryProtocol.requestFieldsField, socketFields);
        // Asks by count, for size records of the five listed deal fields.
        toSend.put(TradeQueryProtocol.requestTypeField, RequestType.COUNT);
        toSend.put(TradeQueryProtocol.countField, size);
        // The tag joins a fixed name with reqsTagSuffix. The job is bound to this fragment and its
        // life is MarketHoursLife.commMarket.
        return SocketJobBuilder.create(new TradeQueryProtocol(), "BuySellAndDealDetailChartFragment-P5058" + reqsTagSuffix)
                .request(toSend).bindTo(this).life(MarketHoursLife.commMarket).push()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle dataBundle = job.getResponse();
                        updateDealDetail(dataBundle);
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.debug("onFail p5058");
                    }
                }).build();
    }

    private void updateDealDetail(DataBundle content) {
        // A response without the push flag replaces the whole deal list, while a pushed one is
        // appended and trimmed to 30 by appendDealDetail.
        if (!content.get(ExtraField.PUSH_FLAG).isPush()) {
            buyDealLayer.setDealDetails(content);
        } else {
            buyDealLayer.appendDealDetail(content);
        }
        chartView.drawLayer(new ChartView.ChartLayer[]{buyDealLayer});
    }

    private Job requestBasicInfo(Stock stock, boolean autoRegister) {
        DataBundle toSend = new DataBundle();
        if (!autoRegister) {
            toSend.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }
        toSend.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] socketFields = {BasicInfoProtocol.priceField,
                BasicInfoProtocol.totalVolumeField,
                BasicInfoProtocol.PRECISION,
                BasicInfoProtocol.ORDER_QUEUE};
        toSend.put(BasicInfoProtocol.fieldListKey, socketFields);
        return SocketJobBuilder.create(new BasicInfoProtocol(), "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + reqsTagSuffix)
                .request(toSend).push().bindTo(this).life(MarketHoursLife.commMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The same response goes out as price-board output for other fragments and
                        // into the local buy/sell handling.
                        dispatchBasicInfo(job.getResponse());
                        handleBuySellData(job.getResponse());
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.info("onFail P5056");
                    }
                }).build();
    }


    private void handleBuySellData(DataBundle dataBundle) {
        try {
            // Without the push flag, the response is a full snapshot: precision and totalVolume
            // are read from its ORDER_QUEUE bundle and the whole response is stored. A push merges
            // only its ORDER_QUEUE into the stored snapshot, and updateBuySell drops it when no
            // snapshot exists yet.
            boolean isIncrementalData = dataBundle.get(ExtraField.PUSH_FLAG).isPush();
            DataBundle chartData = dataBundle.get(BasicInfoProtocol.ORDER_QUEUE);
            if (!isIncrementalData) {
                // Holds the layer's lock, which draw also takes, so a frame never pairs the new
                // precision and totalVolume with the old snapshot.
                synchronized (buyDealLayer) {
                    precision = chartData.get(BasicInfoProtocol.PRECISION).shortValue();
                    totalVolume = chartData.get(BasicInfoProtocol.totalVolumeField).longValue();
                    buyDealLayer.setSnapshot(dataBundle);
                }
            } else {
                buyDealLayer.updateBuySell(chartData);
            }

            chartView.drawLayer(new ChartView.ChartLayer[]{buyDealLayer});
        } catch (Exception e) {
            Logger.e("GuZhiBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void dispatchBasicInfo(DataBundle dataBundle) {
        // Wraps the response as PRICE_BOARD_OUTPUT containing BUY_SELL_OUTPUT, the same nesting
        // that onDataReceived reads.
        DataBundle output = new DataBundle();
        output.put(PriceBoardFragment.BUY_SELL_OUTPUT, dataBundle);

        DataBundle outputParent = new DataBundle();
        outputParent.put(PriceBoardFragment.PRICE_BOARD_OUTPUT, output);

        dispatchData(outputParent);
    }


    private class BuyDealLayer extends ChartView.ChartLayer {
        /**
         * Height in pixels of one buy/sell row and of one deal row.
         */
        final int cellSize = DensityUtil.dpToPx(13.0F);
        DataBundle snapshot;
        DataBundle dealDetails;
        Paint paint = new Paint();

        BuyDealLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9.0F));
        }

        public synchronized void setSnapshot(DataBundle dataBundle) {
            // Stores dataBundle.clone(); updateBuySell later merges pushes into its ORDER_QUEUE
            // entry.
            snapshot = (DataBundle) dataBundle.clone();
        }

        public synchronized void updateBuySell(DataBundle dataBundle) {
            if (snapshot == null || dataBundle == null) {
                Logger.e("GuZhiBuyDealFragment", "updateBuySellData error!");
                return;
            }
            // snapshot holds the whole response, so the merge goes into its ORDER_QUEUE entry
            // rather than into the top-level bundle.
            snapshot.get(BasicInfoProtocol.ORDER_QUEUE).merge(dataBundle);
        }

        public synchronized void setDealDetails(DataBundle details) {
            dealDetails = details;
        }

        public synchronized void appendDealDetail(DataBundle details) {
            DataBundle[] dataBundles = details.get(TradeQueryProtocol.detailsField);
            // An empty or absent details array in a push leaves the stored list unchanged.
            if (dataBundles == null || dataBundles.length == 0) {
                Logger.e("GuZhiBuyDealFragment", "appendDealDetail error!");
                return;
            }
            // Starts from an empty list if no full response with a details array is stored yet.
            if (dealDetails == null) {
                dealDetails = new DataBundle();
            }
            DataBundle[] currDetails = dealDetails.get(TradeQueryProtocol.detailsField);
            if (currDetails == null) {
                currDetails = new DataBundle[0];
            }
            int newBundleLen = dataBundles.length;
            int oldBundleLen = currDetails.length;
            // Puts old deals first and new ones after, then keeps the last 30. For example, 25
            // stored plus 10 new gives 35, and copyOfRange(35 - 30, 35) drops the 5 oldest.
            DataBundle[] finalDetails = new DataBundle[oldBundleLen + newBundleLen];
            System.arraycopy(currDetails, 0, finalDetails, 0, oldBundleLen);
            System.arraycopy(dataBundles, 0, finalDetails, oldBundleLen, newBundleLen);
            final int maxNum = 30;
            if (finalDetails.length > maxNum) {
                finalDetails = Arrays.copyOfRange(finalDetails, finalDetails.length - maxNum, finalDetails.length);
            }
            dealDetails.put(TradeQueryProtocol.detailsField, finalDetails);
        }


        @Override
        public synchronized void draw(Canvas rawCanvas) {
            // Lays out from top to bottom: the buy/sell block is topPadding plus two cells, then a
            // 17dp icon row, then deals down to the canvas bottom.
            float buyBottom = topPadding + cellSize * 2;
            float tabBottom = buyBottom + DensityUtil.dpToPx(17.0F);
            float dealBottom = rawCanvas.getHeight();

            RectF rectBuySell = new RectF(0, 0, rawCanvas.getWidth(), buyBottom);
            RectF rectTabBar = new RectF(0, buyBottom, rawCanvas.getWidth(), tabBottom);
            RectF rectDealDetail = new RectF(0, tabBottom, rawCanvas.getWidth(), dealBottom);
            final int maxNum = 30;
            // Counts the rows that fit, capped at 30. For example, with 13dp cells and 200dp left,
            // 200/13 is about 15.4, truncated to 15 rows.
            final int length = (int) Math.min(rectDealDetail.height() / cellSize, maxNum);

            // Before the first full response, snapshot is null and null is passed in its place.
            BuyDealHelper.drawHSBuySellOnRect(rawCanvas, rectBuySell, paint, snapshot != null ? snapshot.get(BasicInfoProtocol.ORDER_QUEUE) : null,
                    1, precision, totalVolume, stock);
            BuyDealHelper.drawIconRow(rawCanvas, rectTabBar, paint, null);
            BuyDealHelper.drawHSDealDetailOnRect(rawCanvas, rectDealDetail, paint, dealDetails, length, precision, totalVolume);
        }
    }
}
