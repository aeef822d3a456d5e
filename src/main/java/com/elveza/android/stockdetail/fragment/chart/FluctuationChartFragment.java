/*
 * Shows a single-section minute chart for one stock on a chosen trade date, built from grid,
 * curve, hot-message and optional header layers. setTradeDate cancels any pending job, clears the
 * decision items and runs inactivate, reset and activate. onReset rebuilds the layers, and
 * onActivate configures dayData and, once a trade date is set, starts a realtime quote request.
 * parseRealtimeQuote then starts either a P6025 request for the trade date or a minute-data
 * request. The P6025 success path fills dayData and calls refresh, which hands a clone of dayData
 * to each layer and redraws them; hot-message selections are redrawn and broadcast locally.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p6025.P6025;
import com.elveza.android.sdk.net.socket.protocol.p6025.dto.ClientAgentType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartOverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.HotMsgLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.android.stocktable.ui.fragment.decision.data.model.FluctuationItem;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FluctuationChartFragment extends AbsMinuteChartFragment implements HotMsgLayer.SelectionListener {
    private SectionChartLayer gridLayer; // 框线图层
    private ChartOverlayLayer curveLayer; // 曲线图层
    private HotMsgLayer hotMsgLayer; //热点信息图层
    private List<FluctuationItem> decisionItems; // 投资决策
    private HeaderInfoLayer headerLayer;
    private Job pendingJob;
    private boolean showHeader = true;
    private long tradeDate = 0;
    /**
     * Index used when redrawing the hot-message layer on selection; initLayers sets it to 3 with
     * the header and 2 without.
     */
    private int layerIndex = 2; // 隐藏header情况下重置的index为2

    /**
     * A trade date of 0 means none has been set, and the quote and day-data requests are skipped
     * until setTradeDate supplies one.
     */
    private boolean reloadStock() {
        return tradeDate != 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the placeholder stock and layers here means refresh and the setters find
        // non-null layers from creation on.
        onReset();
    }

    @Override
    public Stock getStock() {
        return stock;
    }

    @Override
    public void parseRealtimeQuote(DataBundle data, OneDayData dayData, Stock stock) {
        super.parseRealtimeQuote(data, dayData, stock);

        if (!reloadStock()) {
            return;
        }

        // The current date is formatted into a number and compared with tradeDate: a different day
        // fetches that day's data via P6025, while a match falls back to the ordinary minute-data
        // request.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("");
        long dateTime = Long.valueOf(formatter.format(date));
        if (tradeDate != 0 && tradeDate != dateTime) {
            pendingJob = createFluctuationJob(this.stock, "FluctuationChartFragment-P6025");
        } else {
            pendingJob = requestMinuteData(false, "FluctuationChartFragment-P5095");
        }
        // pendingJob is kept so setTradeDate can cancel it when the date changes.
        pendingJob.start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // A placeholder stock replaces the previous one, and initLayers then binds the new curve
        // layer to it.
        stock = new Stock("", LocaleResources.getString(""));
        initLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // dayData is set up for one quota line keyed by this stock's tag, without bidding or the
        // average in the max/min range, before the quote is requested.
        dayData.showBidding = false;
        dayData.calMaxMinWithAvg = false;
        dayData.quotaNum = 1;
        dayData.quotaArray.put(0, getStockTag(stock));
        requestQuote();
    }

    /**
     * 设置了交易日时发起P5056请求
     */
    private void requestQuote() {
        if (!reloadStock()) {
            return;
        }
        requestRealtimeQuote("FluctuationChartFragment-P5056").start();
    }

    /**
     * 请求指定交易日的数据（P6025）
     */
    private Job createFluctuationJob(Stock curMarket, String sender) {
        // Type 3, flag 0 and data type 0 are sent as fixed values, together with the trade date,
        // the app version and the stock's id and request code.
        DataBundle sendData = new DataBundle();
        sendData.put(P6025.REQUEST_TYPE, Short.valueOf((short) 3));
        sendData.put(P6025.CLIENT_AGENT_TYPE, ClientAgentType.ANDROID);
        sendData.put(P6025.VERSION_CODE, Integer.valueOf(AppInfo.getVersionCode()));
        sendData.put(P6025.REQUEST_FLAG, Byte.valueOf((byte) 0));
        sendData.put(P6025.TRADE_DATE, Long.valueOf(tradeDate));
        sendData.put(P6025.DATA_TYPE, Byte.valueOf((byte) 0));
        sendData.put(P6025.STOCK_ID, Long.valueOf(StockMarketUtil.getStockId(stock.getStockCodeWithMarket())));
        sendData.put(P6025.STOCK_CODE, curMarket.getRequestCode());

        return SocketJobBuilder.create(new P6025(), sender)
                .request(sendData)
                .build()
                .life(LoopJob.DEFAULT_LOOP)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle bundle = job.getResponse();
                        // Replies for a date other than the current tradeDate are dropped, so a
                        // late response after setTradeDate cannot overwrite the new day's chart.
                        if (tradeDate != bundle.get(P6025.TRADE_DATE).longValue()) {
                            return;
                        }
                        applyPriceData(bundle);
                        refresh();
                    }
                })
                .build();
    }

    /**
     * Copies the minute list into rows of [time, price, average price, volume, amount] and widens
     * dayData's running max and min of price, volume and amount. Prices pass through
     * PriceFormatter.adjustPrice unless the stock goes to the windows server. For example, rows
     * priced 1000 and 1050 push maxPrice to at least 1050 and minPrice to at most 1000. A null or
     * empty list changes only closePrice.
     */
    @SuppressWarnings("unchecked")
    private void applyPriceData(DataBundle bundle) {
        //收盘价
        dayData.closePrice = bundle.get(P6025.CLOSE_PRICE).intValue();
        List<DataBundle> priceList = bundle.get(P6025.MINUTE_LIST);
        if (priceList != null && priceList.size() > 0) {
            long[][] mData = new long[priceList.size()][5];
            for (int i = 0; i < priceList.size(); i++) {
                //时间
                mData[i][0] = priceList.get(i).get(P6025.TIME).longValue();
                if (!stock.isToWindowsServer()) {
                    mData[i][1] = PriceFormatter.adjustPrice(priceList.get(i).get(P6025.PRICE).longValue());
                } else {
                    mData[i][1] = priceList.get(i).get(P6025.PRICE).longValue();
                }
                //均价
                mData[i][2] = priceList.get(i).get(P6025.AVG_PRICE).longValue();
                //成交量
                mData[i][3] = priceList.get(i).get(P6025.VOLUME).longValue();
                //成交额
                mData[i][4] = priceList.get(i).get(P6025.AMOUNT).longValue();

                // 更新dayData中的Max和Min
                if (mData[i][1] >= dayData.maxPrice) {
                    dayData.maxPrice = mData[i][1];
                }
                if (mData[i][1] <= dayData.minPrice) {
                    dayData.minPrice = mData[i][1];
                }
                if (mData[i][3] >= dayData.maxCJL) {
                    dayData.maxCJL = mData[i][3];
                }
                if (mData[i][3] <= dayData.minCJL) {
                    dayData.minCJL = mData[i][3];
                }
                if (mData[i][4] >= dayData.maxCJE) {
                    dayData.maxCJE = mData[i][4];
                }
                if (mData[i][4] <= dayData.minCJE) {
                    dayData.minCJE = mData[i][4];
                }
            }
            // The finished array replaces dayData.mData in one step, and totalCount follows the
            // row count.
            dayData.mData = mData;
            dayData.totalCount = priceList.size();
            //最大，最小值
            calculateMaxMinPrice(dayData);
        }
    }

    @Override
    public void refresh() {
        if (dayData == null) {
            return;
        }
        OneDayData tempDayData;
        // Layers receive this clone rather than dayData itself; it is taken while holding the
        // fragment's monitor.
        synchronized (this) {
            tempDayData = dayData.clone();
        }
        calcTotalCount(tempDayData);
        // The header layer is passed only when it is enabled and was created; in both cases the
        // hot-message layer comes last in the array.
        if (showHeader && headerLayer != null) {
            chartView.drawLayer(new ChartView.ChartLayer[]{gridLayer, curveLayer, headerLayer, hotMsgLayer});
        } else {
            chartView.drawLayer(new ChartView.ChartLayer[]{gridLayer, curveLayer, hotMsgLayer});
        }
    }

    /**
     * 初始化
     */
    private void initLayers() {
        //背景网格图层
        gridLayer = new SectionChartLayer();
        gridLayer.setBorderEnabled(false); // 不画边框线
        gridLayer.setBarFillEnabled(false); // 不画用于装柱子的块
        gridLayer.setSectionCount(1);
        // The header choice is read only here, so setShowHeader takes effect at the next
        // initLayers, which runs from onReset. The top inset is 23 with the header and 1 without.
        if (showHeader) {
            gridLayer.setInsets(0, 23, 0, 0);
            headerLayer = new HeaderInfoLayer();
            layerIndex = 3;
        } else {
            gridLayer.setInsets(0, 1, 0, 0);
            headerLayer = null;
            layerIndex = 2;
        }
        //分时线图层
        curveLayer = new ChartOverlayLayer(gridLayer);
        //热点信息图层
        hotMsgLayer = new HotMsgLayer(gridLayer);
        // Taps on hot messages call back into onSelected.
        hotMsgLayer.setListener(this);

        curveLayer.setStock(stock);
        curveLayer.setIndicatorVisible(false);
        curveLayer.setPriceLayerVisible(false);
    }

    //将tempDayData设置给各图层
    private void calcTotalCount(OneDayData tempDayData) {
        curveLayer.setDayData(tempDayData);
        hotMsgLayer.setDayData(tempDayData);
        // Stored decision items are handed over only when the layer has none yet, which covers
        // items set before a rebuild.
        if (hotMsgLayer.getDecisionItems() == null && decisionItems != null) {
            hotMsgLayer.setDecisionItems(decisionItems);
        }
        if (showHeader && headerLayer != null) {
            headerLayer.setData(tempDayData);
        }
    }

    /**
     * Stores the items for layers built later and, if the hot-message layer already exists, passes
     * them on and redraws at once.
     */
    public void setDecisionItems(List<FluctuationItem> decisionItems) {
        this.decisionItems = decisionItems;
        if (hotMsgLayer != null) {
            hotMsgLayer.setDecisionItems(decisionItems);
            refresh();
        }
    }

    public void setTradeDate(long tradeDate) {
        // An unchanged date returns early, so repeated calls do not cancel and restart requests.
        if (this.tradeDate == tradeDate) {
            return;
        }
        if (pendingJob != null) {
            pendingJob.cancel();
        }
        // Items from the old date are dropped before the lifecycle is run again for the new date.
        decisionItems = null;
        this.tradeDate = tradeDate;
        inactivate();
        reset();
        activate();
    }

    @Override
    public void onSelected(int position) {
        // Only the hot-message layer is redrawn at layerIndex, and the position is then broadcast
        // under the action select_item.
        chartView.drawLayer(layerIndex, new ChartView.ChartLayer[]{hotMsgLayer});
        Intent intent = new Intent("select_item");
        intent.putExtra("select_position", position);
        LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * Draws a one-line header: the stock name, then the last price and change rate coloured by
     * direction against the close, and a divider at headerHeight. setData must run before draw,
     * because draw reads data's fields directly.
     */
    private class HeaderInfoLayer extends ChartView.ChartLayer {
        private OneDayData data;
        private Paint paint;
        private int headerHeight;

        private HeaderInfoLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(14f));
            headerHeight = DensityUtil.dpToPx(22f);
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_12));
            float x = DensityUtil.dpToPx(6f);
            drawTextLine(stock.getStockName(), x, headerHeight, paint, canvas);
            x += (paint.measureText(stock.getStockName()) + DensityUtil.dpToPx(8f));

            // With no minute rows the current price equals the close, so diff is 0 and the neutral
            // colour is used; a close of 1000 and a last row of 1020 give diff 20 and the rise
            // colour.
            long pre = data.closePrice;
            long cur = pre;
            if (data.mData != null && data.mData.length > 0) {
                cur = data.mData[data.mData.length - 1][1];
            }
            long diff = cur - pre;
            String rate = PriceFormatter.formatRate(cur, pre);
            if (diff > 0) {
                paint.setColor(ResourceUtil.getColor(SkinColorPairs.priceColors.getRiseColor()));
            } else if (diff < 0) {
                paint.setColor(ResourceUtil.getColor(SkinColorPairs.priceColors.getFallColor()));
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            }
            drawTextLine(PriceFormatter.formatPrice(cur, 2, 2) + "  " + rate, x, headerHeight, paint, canvas);

            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_9_1));
            canvas.drawLine(0, headerHeight, canvas.getWidth(), headerHeight, paint);
        }

        private void drawTextLine(String text, float left, float height, Paint paint, Canvas canvas) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            // Centres the text vertically in a band of the given height; with height 60, top -28
            // and bottom 8, textHeight is 36 and the baseline is 30 + 18 - 8 = 40.
            float baseline = height / 2 + textHeight / 2 - fm.bottom;
            canvas.drawText(text, left, baseline, paint);
        }

        void setData(OneDayData data) {
            this.data = data;
        }
    }
}
