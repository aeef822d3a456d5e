/*
 * Shows a stock's order book and its recent trade-by-trade records in two views that replace each
 * other on tap: a scrollable list of 20 price levels with a buy-ratio bar in the middle, and a
 * canvas chart with one buy/sell summary row above the latest trades. Each bind creates the views
 * and layers, and each activate starts two push subscriptions. Order-book responses go to the list
 * adapter, the chart layer and other fragments through dispatchData. Trade responses go to both
 * chart layers. A full response replaces stored data and a push is merged or appended. A tap on
 * either view switches which one is visible and records the choice in a static field.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.activity.HorizontalSuperLv2Activity;
import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.HSBuySellItemHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.view.BuySellPercentView;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.ui.StockSuperL2Item;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.LogHelper;
import com.elveza.android.util.log.LogUtil;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

/**
 * 沪深盘口 和 历史成交 悬浮交替
 */

public class SuperL2SHBuyDealFragment extends AbsBuyDealFragment {


    /**
     * Kept so syncChartHeight can remove the listener it added before, so repeated binds do not
     * stack listeners on the container.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Lists the order-book levels. It has no adapter until the first order-book response arrives,
     * and the touch handling uses that to tell the two states apart.
     */
    private RecyclerView mRecyclerView;


    // buy sell 默认地展示,item数量 为 buy 10 + 1(百分比）+ sell 10 = 21
    // 逐笔成交默认展示 30 笔
    private int mDealCount = 30;
    // 价格精度
    private int mPriceScale = -1;
    // 价格比较基准（昨收或昨结）
    private long mVolumeBase = 0l;
    // 逐笔成交容器
    private ChartView mDealChartView;

    // 盘口图层
    private BuySideLayer mBuySellLayer;
    // 逐笔成交图层
    private SellSideLayer mDealdetailLayer;

    /**
     * Root of the inflated layout. mBuySellView and mRvContainer are found in it once, in
     * onCreateView.
     */
    private View mRootView;
    /**
     * Canvas view that hosts BuySideLayer. applyViewState and toggleView always give it the
     * opposite visibility of mRvContainer.
     */
    private ChartView mBuySellView;
    // 买卖档位适配器
    private BuySellAdapter mAdapter;
    /**
     * Created in setupViews. Used after the first data arrives to scroll the ratio row to the
     * middle.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Container holding both the level list and mDealChartView. Each method that touches views
     * returns early while it is null.
     */
    private ViewGroup mRvContainer;
    /**
     * Kept so setupViews can remove the previous click listener before adding a new one.
     */
    private RecyclerItemClickListener mOnItemTouchListener;

    /**
     * Gap in pixels between stacked areas. It is subtracted when centring the ratio row and added
     * into the summary-row height of BuySideLayer.
     */
    private static int sItemGap;
    /**
     * Static, so the chosen view survives new instances of this fragment. 0 shows the list and 1
     * shows the chart. onActivate restores it and toggleView writes it.
     */
    private static byte sViewState;

    /**
     * Running order-book state. A full response replaces it and a push is merged into it. It is
     * cloned before each dispatch, so receivers never hold the bundle that later pushes change.
     */
    private DataBundle mPriceData = new DataBundle();

    static {
        // Computed once per class load from 6dp, so every instance shares the same pixel gap.
        sItemGap = DensityUtil.dpToPx(6);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses layout_l2_buysell as the container for the list and the trade chart. Those two
        // children are looked up later, in setupViews, once a stock is bound.
        mRootView = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        mBuySellView = mRootView.findViewById(R.id.chart_view);
        mRvContainer = mRootView.findViewById(R.id.layer_l2_buysell);

        return mRootView;
    }

    @Override
    protected void onReset() {
        // Cancels the running subscriptions first so no late response writes into state that is
        // being cleared. Scale -1 makes buildLevels show placeholders until the next full response
        // sets a real scale.
        super.onReset();
        cancelJobs();
        mPriceScale = -1;
        mVolumeBase = 0L;
        if (null != mBuySellView) {
            mBuySellView.removeAllLayer();
        }
        if (null != mDealChartView) {
            mDealChartView.removeAllLayer();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        // setupViews must run before syncChartHeight. The height listener returns early while
        // mDealChartView is still null, and only setupViews assigns it.
        super.onBindStock(stock);
        setupViews();
        syncChartHeight();
    }

    @Override
    protected void onActivate() {
        // Restores the shared view state before requesting data, so the first response draws into
        // whichever view the user last chose.
        super.onActivate();
        applyViewState(sViewState);
        requestData();
    }


    private void requestData() {
        // Starts both subscriptions at once. They run independently, and each response redraws
        // what it owns.
        requestBuySell(stock);
        requestLevel2(stock);
    }


    /**
     * Sizes the trade chart from the measured height of its container. Without this the chart
     * keeps its layout height when the container grows or shrinks.
     */
    private void syncChartHeight() {
        if (mRvContainer == null) {
            return;
        }
        mRvContainer.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);

        mRvContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    int lastHeight = 0;
                    // Minimum chart height: 60dp, plus 18dp when needsExtraRow adds a bottom
                    // strip. mHideHeight adds the gap to that as the cut-off.
                    int bottomHeight = DensityUtil.dpToPx(60) + (needsExtraRow() ? DensityUtil.dpToPx(18) : 0);
                    int mHideHeight = bottomHeight + L2HKBuyDealFragment.sItemGap;


                    @Override
                    public void onGlobalLayout() {
                        if (mRvContainer == null || mDealChartView == null) {
                            return;
                        }
                        // 底部跟着变化 需要重新计算
                        bottomHeight = DensityUtil.dpToPx(60) + (needsExtraRow() ? DensityUtil.dpToPx(18) : 0);
                        // Recomputed on every layout because portrait and chart mode can change
                        // after the listener is created, which moves the bottom strip.
                        mHideHeight = bottomHeight + L2HKBuyDealFragment.sItemGap;

                        // The equal-height check stops the loop where setLayoutParams triggers
                        // another layout pass and calls this method again with the same height.
                        int height = mRvContainer.getMeasuredHeight();
                        if (height == lastHeight) {
                            return;
                        }

                        lastHeight = height;
                        ViewGroup.LayoutParams p = mDealChartView.getLayoutParams();
                        if (height > mHideHeight) {
                            // If the container is taller than the cut-off, the chart fills it
                            // minus the gap. Otherwise it stays at the minimum. Example: with
                            // bottomHeight 180px and gap 18px the cut-off is 198. A 500px
                            // container gives 482, and a 150px container gives 180.
                            p.height = height - L2HKBuyDealFragment.sItemGap;
                        } else {
                            p.height = bottomHeight;
                        }
                        mDealChartView.setLayoutParams(p);
                    }
                });
    }


    // 请求5058逐笔成交数据
    private void requestLevel2(Stock stock) {
        // Subscribes to the last mDealCount (30) trades, with time, price, volume and direction.
        dealDetailJob = buildLevel2Job(stock, mDealCount, true);
        dealDetailJob.start();
    }

    private Job buildLevel2Job(Stock stock, int reqCount, boolean bind) {
        DataBundle dataBundle = new DataBundle();
        if (!bind) {
            dataBundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        dataBundle.put(TradeQueryProtocol.STOCK_CODE, stock.getStockCodeWithMarket());
        SocketField[] fieldIds = new SocketField[]{TradeQueryProtocol.DEAL_TIME, TradeQueryProtocol.DEAL_PRICE,
                TradeQueryProtocol.DEAL_VOLUME, TradeQueryProtocol.DEAL_FLAG};
        dataBundle.put(TradeQueryProtocol.REQUEST_FIELDS, fieldIds);
        dataBundle.put(TradeQueryProtocol.REQUEST_TYPE, RequestType.COUNT);
        dataBundle.put(TradeQueryProtocol.REQUEST_COUNT, reqCount);
        // The tag joins a fixed name with reqsTagSuffix. bindTo(this) and the market-hours life
        // tie the job to this fragment and to trading hours, as the job library defines.
        return SocketJobBuilder.create(new TradeQueryProtocol(), "SuperL2SHBuyDealFragment-P5058" + reqsTagSuffix)
                .request(dataBundle).bindTo(this)
                .life(MarketHoursLife.commMarket)
                .push().onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle dataBundle = job.getResponse();
                        handleLevel2Data(dataBundle);
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        LogUtil.info("");
                    }
                }).build();
    }


    /**
     * 处理历史成交数据：全量数据替换，增量数据追加
     *
     * @param dataBundle
     */
    private void handleLevel2Data(DataBundle dataBundle) {
        // A full (non-push) response replaces the stored trades in both layers. A push is appended
        // and trimmed to mDealCount. A push must come after a full response, because appending
        // reads the stored snapshot.
        if (!dataBundle.get(ExtraField.PUSH_FLAG).isPush()) {
            // 全量数据
            mBuySellLayer.setSnapshot(dataBundle);
            // Each layer clones what it is given, so the two layers never share a list.
            mDealdetailLayer.setSnapshot(dataBundle);
        } else { // 增量数据
            mBuySellLayer.appendDealDetail(dataBundle);
            mDealdetailLayer.appendDealDetail(dataBundle);
        }
        // Both views are redrawn, because BuySideLayer also draws the trade rows under its summary
        // row.
        mBuySellView.drawLayer(new ChartView.ChartLayer[]{mBuySellLayer});
        mDealChartView.drawLayer(new ChartView.ChartLayer[]{mDealdetailLayer});
    }


    // 请求5056挂单数据
    private void requestBuySell(Stock stock) {
        // Subscribes to the order queue, buy ratio and trade status, plus both reference prices
        // and the price decimals.
        chartJob = buildBuySellJob(stock, true);
        chartJob.start();
    }

    private Job buildBuySellJob(final Stock stock, boolean bind) {
        DataBundle dataBundle = new DataBundle();
        if (!bind) {
            dataBundle.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        }
        dataBundle.put(BasicInfoProtocol.stockCodeKey, stock.getStockCodeWithMarket());
        SocketField[] fieldIds = new SocketField[]{
                BasicInfoProtocol.YESTERDAY_CLOSE, BasicInfoProtocol.YESTERDAY_SETTLE, BasicInfoProtocol.priceDecimalField,
                BasicInfoProtocol.ORDER_QUEUE, BasicInfoProtocol.BUY_RATIO, BasicInfoProtocol.TRADE_STATUS
        };
        dataBundle.put(BasicInfoProtocol.fieldListKey, fieldIds);
        return SocketJobBuilder.create(new BasicInfoProtocol(),
                "SuperL2SHBuyDealFragment-P5056" + reqsTagSuffix)
                .request(dataBundle).push().bindTo(this).life(MarketHoursLife.commMarket).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The view update runs first from the raw response. The merged copy below
                        // is only used for other fragments.
                        handleBuySellData(job.getResponse());
                        DataBundle dataBundle = job.getResponse();
                        // A push carries only changed fields, so it is merged into the stored
                        // bundle. A full response replaces the stored bundle outright.
                        if (dataBundle.get(ExtraField.PUSH_FLAG).isPush()) {
                            BasicInfoProtocol.merge(mPriceData, dataBundle);
                        } else {
                            mPriceData = dataBundle;
                        }
                        dispatchBuySellData((DataBundle) mPriceData.clone());
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        LogUtil.debug("");
                    }
                }).build();
    }

    private void dispatchBuySellData(DataBundle buySellData) {
        // Wraps the data under the broadcast key so other fragments can find it in dispatchData's
        // bundle.
        DataBundle dataBundle = new DataBundle();
        dataBundle.put(StockSuperL2Item.ACTION_BROADCAST_BUY_DEAL_DATA, buySellData);
        dispatchData(dataBundle);
    }

    // 买卖盘口
    private void handleBuySellData(DataBundle buySellData) {
        try {
            // Reads the ORDER_QUEUE bundle of the response. Scale and reference price are taken
            // only from a full response, and pushes reuse the values stored then.
            boolean isIncr = buySellData.get(ExtraField.PUSH_FLAG).isPush();
            DataBundle snapShot = buySellData.get(BasicInfoProtocol.ORDER_QUEUE);
            BuySellAdapter.BuySellData pendingData;
            if (!isIncr) {
                // 精度
                mPriceScale = snapShot.get(BasicInfoProtocol.priceDecimalField).shortValue();
            }
            // Edits a deep copy of the pending data off the UI thread. Only the finished copy is
            // handed to the UI thread as current data, so rows being bound never see half-applied
            // changes.
            pendingData = mAdapter.getPendingData().copy();
            if (!isIncr) {
                if (stock.isUseYesterdaySettle()) {
                    mVolumeBase = snapShot.get(BasicInfoProtocol.YESTERDAY_SETTLE).longValue();
                } else {
                    mVolumeBase = snapShot.get(BasicInfoProtocol.YESTERDAY_CLOSE).longValue();
                }
                // mPriceScale and mVolumeBase must be set before this call, because buildLevels
                // reads both to format prices and pick colours.
                pendingData.setSnapshot(snapShot);
                mBuySellLayer.setBuySellData(snapShot);
            } else {
                pendingData.updateBuySellData(snapShot);
                mBuySellLayer.updateBuySellData(snapShot);
            }
            // The edited copy becomes the pending data that the next response copies from, so
            // pushes build on it.
            mAdapter.setPendingData(pendingData);
            final BuySellAdapter.BuySellData current = pendingData;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setCurrentData(current);
                    if (mRecyclerView.getAdapter() == null) {
                        // The first data sets the adapter. Row 10, the ratio row, is then scrolled
                        // to half the list height minus half the gap, which centres the boundary
                        // between the two sides.
                        mRecyclerView.setAdapter(mAdapter);
                        // 让买卖分界处居中显示
                        mLayoutManager.scrollToPositionWithOffset(
                                10, mRecyclerView.getHeight() / 2 - sItemGap / 2);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

            // 重绘图层
            mBuySellView.drawLayer(new ChartView.ChartLayer[]{mBuySellLayer});
            // Any exception in this method, such as a missing field, is only logged. The adapter
            // and layers keep their previous data.
            mDealChartView.drawLayer(new ChartView.ChartLayer[]{mDealdetailLayer});
        } catch (Exception e) {
            LogUtil.error("L2SHBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    // 买卖档位适配器
    private class BuySellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds two data sets: currentData is read when binding rows on the UI thread, and
         * pendingData is the base for the next update.
         */
        LayoutInflater mInflater;

        BuySellData currentData;
        BuySellData pendingData;

        BuySellAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            currentData = new BuySellData();
            pendingData = new BuySellData();
        }

        public DataKey<String> getPriceKey() {
            return currentData.priceKey;
        }

        /**
         * Stores the order-book bundle and the buy ratio, and caches 20 ready-to-bind level
         * bundles of label, price, volume and colour. The DataKey fields are the keys used to read
         * those bundles.
         */
        class BuySellData implements Cloneable {
            DataBundle snapshot;
            Long buyRatio;
            DataBundle[] levels = new DataBundle[20];
            DataKey<String> priceKey = DataKey.of("price");
            DataKey<String> textKey = DataKey.of("");
            DataKey<Integer> colorKey = DataKey.of("priceColor");
            DataKey<String> volumeKey = DataKey.of("volume");

            @Override
            protected Object clone() throws CloneNotSupportedException {
                // clone delegates to copy, so cloning is always deep for the snapshot and the
                // levels.
                return this.copy();
            }

            {
                // Fills levels with placeholder rows when the object is built, so the adapter can
                // bind all 20 rows before any data arrives.
                levels = buildLevels(null);
            }

            public synchronized void setSnapshot(DataBundle snapShot) {
                // Keeps a clone, so later changes to the response bundle do not change this
                // snapshot.
                this.snapshot = (DataBundle) snapShot.clone();
                this.levels = buildLevels(this.snapshot);
                this.buyRatio = snapShot.get(BasicInfoProtocol.BUY_RATIO);
            }

            public synchronized void updateBuySellData(DataBundle dealDetailData) {
                // A push before any full snapshot is logged and ignored.
                if (this.snapshot == null || dealDetailData == null) {
                    LogHelper.error("SuperL2SHBuyDealFragment", "updateBuySellData error!");
                    return;
                }
                // Merges pushed fields over the ORDER_QUEUE bundle stored inside the snapshot,
                // then rebuilds every level from the result. The ratio is kept unless the push
                // carries a new one.
                DataBundle buySellData = snapshot.get(BasicInfoProtocol.ORDER_QUEUE);
                if (buySellData != null) {
                    buySellData.putAll(dealDetailData);
                }
                levels = buildLevels(snapshot);
                Long ratio = dealDetailData.get(BasicInfoProtocol.BUY_RATIO);
                if (null != ratio) {
                    this.buyRatio = ratio;
                }
            }

            private DataBundle[] buildLevels(DataBundle buyData) {
                DataBundle[] buildLevels = new DataBundle[20];
                // Indexes 0–9 get labels counting 10 down to 1, and indexes 10–19 get labels
                // counting 1 up to 10. Example: index 3 gets 7 and index 14 gets 5.
                for (int i = 0; i < 20; i++) {
                    DataBundle level = new DataBundle();
                    String text = i < 10 ? LocaleResources.getString("") + (10 - i) :
                            LocaleResources.getString("") + (i - 9);
                    level.put(this.textKey, text);

                    String price = PriceFormatter.PLACEHOLDER;
                    String volume = PriceFormatter.PLACEHOLDER;
                    Integer color = ResourceUtil.getColor(R.color.equal_white);

                    // Without data or with no known scale (-1), a level keeps placeholder price
                    // and volume and the neutral colour.
                    if (buyData != null && mPriceScale != -1) {
                        long[] vals = BuyDealHelper.getLevelVolumePair(buyData.get(BasicInfoProtocol.ORDER_QUEUE), i);
                        price = PriceFormatter.formatPrice(vals[0], mPriceScale);

                        // A level whose price and volume are both zero shows the placeholder
                        // volume. Its colour comes from comparing the price with the reference
                        // price in mVolumeBase.
                        if (vals[0] == 0 && vals[1] == 0) {
                            volume = PriceFormatter.PLACEHOLDER;
                        } else {
                            volume = AmountFormat.formatCompact(vals[1]);
                        }
                        color = BuyDealHelper.getSkinColorForColor(PriceFormatter.compare(vals[0], mVolumeBase));
                    }
                    level.put(this.colorKey, color);
                    level.put(this.priceKey, price);
                    level.put(this.volumeKey, volume);
                    buildLevels[i] = level;
                }
                return buildLevels;
            }

            protected BuySellData copy() throws CloneNotSupportedException {
                // super.clone copies fields shallowly. The snapshot and each level bundle are then
                // cloned, while the DataKey objects stay shared, so keys still match across
                // copies.
                BuySellData copy = (BuySellData) super.clone();
                if (this.snapshot != null) {
                    copy.snapshot = (DataBundle) this.snapshot.clone();
                }
                if (this.levels != null) {
                    copy.levels = this.levels.clone();
                    for (int i = 0; i < this.levels.length; i++) {
                        copy.levels[i] = (DataBundle) this.levels[i].clone();
                    }
                }
                return copy;
            }
        }


        /**
         * Called only on the UI thread, just before the list is notified.
         */
        public void setCurrentData(BuySellData data) {
            currentData = data;
        }

        public void setPendingData(BuySellData data) {
            pendingData = data;
        }

        public BuySellData getPendingData() {
            return pendingData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 第11个是百分比，否则内容
            if (viewType == 0) {
                View view = mInflater.inflate(R.layout.list_item_hs_buysell, parent, false);
                return new HSBuySellItemHolder(view);
            } else {
                View view = mInflater.inflate(R.layout.list_item_buysell_percent, parent, false);
                return new CommonViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Level rows read the label, colour, price and volume stored by buildLevels, using the
            // keys of currentData.
            if (holder instanceof HSBuySellItemHolder) {
                HSBuySellItemHolder itemHolder = (HSBuySellItemHolder) holder;
                DataBundle item = getItem(position);
                String price = item.get(currentData.priceKey);
                String volume = item.get(currentData.volumeKey);

                itemHolder.noView.setText(item.get(currentData.textKey));
                itemHolder.priceView.setTextColor(item.get(currentData.colorKey));
                itemHolder.priceView.setText(price);
                itemHolder.amountView.setText(volume);
            } else if (holder instanceof CommonViewHolder) {
                // 百分比
                float percent = currentData.buyRatio != null ?
                        currentData.buyRatio * 1.0f / 10000.0f : 0.5f;
                // The bar shows buyRatio divided by 10000, so 6500 gives 0.65. With no ratio it
                // shows an even 0.5.
                BuySellPercentView view = (BuySellPercentView) ((CommonViewHolder) holder).findView(R.id.pv_buy_sell);
                view.setPercent(percent);
            }
        }

        public DataBundle getItem(int position) {
            // Maps list positions onto the 20 levels around the ratio row at position 10.
            // Positions 0–9 map to levels 0–9, and positions 11–20 map to levels 10–19. Example:
            // position 15 gives levels[14].
            if (position < 10) {
                return currentData.levels[position];
            } else {
                return currentData.levels[position - 1];
            }
        }

        @Override
        public int getItemCount() {
            // 10 个卖档 + 10 个买档 + 1 个比例
            return 21;
        }

        @Override
        public int getItemViewType(int position) {
            // The middle row, position 10, is the ratio bar.
            if (position == 10) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Chart-mode layer. It draws a summary row of the order book (in paint), an expand icon row,
     * and as many recent trades (in snapshot) as fit. It splits its area into two click regions.
     */
    private class BuySideLayer extends ChartView.ChartLayer {
        DataBundle snapshot;
        DataBundle paint;
        final int padding = DensityUtil.dpToPx(13);
        int bottomHeight;


        Paint mPaint = new Paint();

        Drawable mExpandDrawable;


        BuySideLayer() {
            super();
            // Set here so getRegions works before the first draw. After that, drawContent updates
            // it on every draw.
            bottomHeight = needsExtraRow() ? DensityUtil.dpToPx(18) : 0;
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(DensityUtil.dpToPx(9));
            mPaint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            mExpandDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_down);
        }

        public synchronized void setSnapshot(final DataBundle dealDetailData) {
            this.snapshot = (DataBundle) dealDetailData.clone();
        }

        public synchronized void appendDealDetail(DataBundle dealDetailData) {
            // 增量数据直接补到最后
            DataBundle[] appendItems = dealDetailData.get(TradeQueryProtocol.DEAL_DETAILS);
            // An empty or missing push is logged and ignored, which leaves the stored trades as
            // they were.
            if (appendItems == null || appendItems.length == 0) {
                LogHelper.error("SuperL2SHBuyDealFragment", "appendDealDetail error!");
                return;
            }
            // Old trades come first, then new ones, and only the last mDealCount are kept.
            // Example: 28 stored plus 5 new is 33, so copyOfRange(3, 33) drops the 3 oldest.
            DataBundle[] originItems = snapshot.get(TradeQueryProtocol.DEAL_DETAILS);
            DataBundle[] finalItems = new DataBundle[appendItems.length + originItems.length];
            System.arraycopy(originItems, 0, finalItems, 0, originItems.length);
            System.arraycopy(appendItems, 0, finalItems, originItems.length, appendItems.length);

            if (finalItems.length > mDealCount) {
                finalItems = Arrays.copyOfRange(finalItems, finalItems.length - mDealCount, finalItems.length);
            }
            snapshot.put(TradeQueryProtocol.DEAL_DETAILS, finalItems);
        }

        public synchronized void setBuySellData(DataBundle dealDetailData) {
            // Clones the order-book response and copies its buy ratio into the ORDER_QUEUE
            // sub-bundle. The ratio then sits in the bundle that drawHSBuySellOnRect receives.
            this.paint = (DataBundle) dealDetailData.clone();
            DataBundle dataBundle = paint.get(BasicInfoProtocol.ORDER_QUEUE);
            if (null != dataBundle) {
                dataBundle.put(BasicInfoProtocol.BUY_RATIO, dealDetailData.get(BasicInfoProtocol.BUY_RATIO));
            }
        }

        public synchronized void updateBuySellData(DataBundle dealDetailData) {
            if (this.paint == null || dealDetailData == null) {
                LogHelper.error("SuperL2SHBuyDealFragment", "updateBuySellData error!");
                return;
            }
            // Merges a pushed ORDER_QUEUE over the stored one, so fields not in the push keep
            // their last values.
            paint.get(BasicInfoProtocol.ORDER_QUEUE).putAll(dealDetailData);
        }

        @Override
        public ChartView.ChartLayer.LayerRegion[] getRegions() {
            // The upper region covers everything above the bottom strip and the lower region is
            // the strip itself. With no strip the lower region has zero height.
            Rect rect = new Rect(0, 0, getWidth(), getHeight() - bottomHeight);
            Rect rect2 = new Rect(0, getHeight() - bottomHeight, getWidth(), getHeight());

            return new ChartView.ChartLayer.LayerRegion[]{
                    new ChartView.ChartLayer.LayerRegion(LocaleResources.getString(""), rect),
                    new ChartView.ChartLayer.LayerRegion(LocaleResources.getString(""), rect2)
            };
        }

        @Override
        public void onRegionClick(ChartView.ChartLayer.LayerRegion layerRegion) {
            // The region whose text equals the localized string checked here opens the detail
            // activity. Every other region toggles back to the list.
            if (layerRegion.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            } else {
                toggleView();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            drawContent(canvas);
        }

        private void drawContent(Canvas canvas) {
            int h = canvas.getHeight();
            int w = canvas.getWidth();
            if (needsExtraRow()) {
                // The strip is re-checked on every draw so it follows changes in orientation or
                // chart mode. Its height is saved for getRegions.
                bottomHeight = DensityUtil.dpToPx(18);
                // 底部额外一行
                BuyDealHelper.drawRowFrame(canvas,
                        new Rect(0, h - bottomHeight, w, h), mPaint);
            } else {
                bottomHeight = 0;
            }
            int h1 = h - bottomHeight;
            // Summary row height is two row paddings plus the gap. The icon row adds one padding
            // plus 3dp, and the trade rows get the rest down to the strip.
            float m1 = 2 * padding + sItemGap;
            float m2 = m1 + padding + DensityUtil.dpToPx(3);

            RectF rf1 = new RectF(0, 0, w, m1);
            RectF rf2 = new RectF(0, m1, w, m2);
            RectF rf3 = new RectF(0, m2, w, h1);

            // The number of trade rows is the whole number of paddings that fit, capped at
            // mDealCount. Example: 260px with a 39px padding gives 6 rows.
            int count = Math.min((int) (rf3.height() / padding), mDealCount);
            // Draws a single order-book row. Before the first order-book response a null queue is
            // passed.
            BuyDealHelper.drawHSBuySellOnRect(canvas, rf1, mPaint,
                    paint != null ? paint.get(BasicInfoProtocol.ORDER_QUEUE) : null, 1, mPriceScale, mVolumeBase, stock);
            BuyDealHelper.drawIconRow(canvas, rf2, mPaint, mExpandDrawable);
            BuyDealHelper.drawHSDealDetailOnRect(canvas, rf3, mPaint, snapshot, count, mPriceScale, mVolumeBase);
        }
    }

    /**
     * Trade-list layer shown under the level list. It draws an up-arrow icon row and then the
     * recent trades, with the same two click regions and trimming as BuySideLayer.
     */
    private class SellSideLayer extends ChartView.ChartLayer {
        DataBundle data;
        final int padding = DensityUtil.dpToPx(13);
        int bottomHeight;

        Paint paint = new Paint();
        Drawable arrowMoreDrawable;

        SellSideLayer() {
            super();
            bottomHeight = needsExtraRow() ? DensityUtil.dpToPx(18) : 0;
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
            arrowMoreDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.mkt_ic_buysell_arrow_up);
        }

        public synchronized void setSnapshot(DataBundle dealDetailData) {
            data = (DataBundle) dealDetailData.clone();
        }

        public synchronized void appendDealDetail(DataBundle dealDetailData) {
            DataBundle[] appendItems = dealDetailData.get(TradeQueryProtocol.DEAL_DETAILS);
            // An empty or missing push is logged and ignored. A real push needs setSnapshot to
            // have run first, because data is read below.
            if (appendItems == null || appendItems.length == 0) {
                LogHelper.error("SuperL2SHBuyDealFragment", "appendDealDetail error!");
                return;
            }
            DataBundle[] originItems = data.get(TradeQueryProtocol.DEAL_DETAILS);
            DataBundle[] finalItems = new DataBundle[appendItems.length + originItems.length];
            System.arraycopy(originItems, 0, finalItems, 0, originItems.length);
            System.arraycopy(appendItems, 0, finalItems, originItems.length, appendItems.length);

            // Trims to the newest mDealCount trades, like BuySideLayer.
            if (finalItems.length > mDealCount) {
                finalItems = Arrays.copyOfRange(finalItems, finalItems.length - mDealCount, finalItems.length);
            }
            data.put(TradeQueryProtocol.DEAL_DETAILS, finalItems);
        }

        @Override
        public void draw(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            if (needsExtraRow()) {
                bottomHeight = DensityUtil.dpToPx(18);
                // 底部额外一行
                BuyDealHelper.drawRowFrame(canvas,
                        new Rect(0, h - bottomHeight, w, h), paint);
            } else {
                bottomHeight = 0;
            }
            int h1 = h - bottomHeight;
            // The icon row has a fixed height of 17dp. Trade rows fill the rest above the bottom
            // strip.
            float m1 = DensityUtil.dpToPx(17);
            RectF rf1 = new RectF(0, 0, w, m1);
            RectF rf2 = new RectF(0, m1, w, h1);
            BuyDealHelper.drawIconRow(canvas, rf1, paint, arrowMoreDrawable);

            // Row count is the rows that fit at one padding each, capped at mDealCount.
            int count = (int) Math.min(rf2.height() / padding, mDealCount);
            BuyDealHelper.drawHSDealDetailOnRect(canvas, rf2, paint, data, count, mPriceScale, mVolumeBase);
        }


        @Override
        public LayerRegion[] getRegions() {
            // Uses bottomHeight from the last draw, so the lower region matches the strip drawn
            // last.
            Rect rect = new Rect(0, 0, getWidth(), getHeight() - bottomHeight);
            Rect rect2 = new Rect(0, getHeight() - bottomHeight, getWidth(), getHeight());
            return new LayerRegion[]{
                    new LayerRegion(LocaleResources.getString(""), rect),
                    new LayerRegion(LocaleResources.getString(""), rect2)
            };
        }


        @Override
        public void onRegionClick(LayerRegion layerRegion) {
            // Same dispatch as BuySideLayer: the matching region opens the detail activity and any
            // other region toggles the views.
            if (layerRegion.text.equals(LocaleResources.getString(""))) {
                openMoreActivity();
            } else {
                toggleView();
            }
        }

    }


    // 适配买卖盘口
    private void setupViews() {
        // Needs both the container and a context. Without them nothing is set up, and the other
        // methods keep skipping on their null checks.
        if (mRvContainer == null) {
            return;
        }
        final Context context = getContext();

        if (context == null) {
            return;
        }
        mRecyclerView = (RecyclerView) mRvContainer.findViewById(R.id.rv_level2);
        mDealChartView = mRvContainer.findViewById(R.id.chart_view_dealdetail);

        // 仅显示逐笔成交条目
        mRvContainer.findViewById(R.id.tv_lookup_thousand_buysell).setVisibility(View.GONE);
        mRvContainer.findViewById(R.id.separator_line).setVisibility(View.GONE);

        // 设置盘口图层
        mBuySellLayer = new BuySideLayer();
        // A fresh layer per bind, so no data from an earlier stock is drawn. The same goes for the
        // trade layer below.
        mBuySellView.drawLayer(new ChartView.ChartLayer[]{mBuySellLayer});

        // 设置逐笔成交图层
        mDealdetailLayer = new SellSideLayer();
        mDealChartView.drawLayer(new ChartView.ChartLayer[]{mDealdetailLayer});

        mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(context));
        // Clearing the adapter marks the list as having no data yet. The first order-book response
        // then attaches the adapter and centres it.
        mRecyclerView.setAdapter(null);

        mAdapter = new BuySellAdapter(context);

        mRecyclerView.clearOnScrollListeners();

        // A tap on an empty part of the container switches to the chart view.
        mRvContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView();
            }
        });

        mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
        mRecyclerView.addOnItemTouchListener(mOnItemTouchListener = new RecyclerItemClickListener(
                context, mRecyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // In a full-screen level-2 activity, tapping a row sends that row's formatted
                // price to the activity. Placeholder prices are skipped. Elsewhere a tap just
                // toggles the views.
                if (isInFullScreenActivity()) {
                    // 把价格传出去
                    DataBundle dataBundle = mAdapter.getItem(position);
                    String price = PriceFormatter.PLACEHOLDER;
                    DataKey<String> priceKey = mAdapter.getPriceKey();
                    if (dataBundle != null) {
                        price = dataBundle.get(priceKey);
                    }
                    if (!PriceFormatter.PLACEHOLDER.equals(price)) {
                        if(activityRef.get() instanceof SuperLv2Activity){
                            SuperLv2Activity activity = (SuperLv2Activity) activityRef.get();
                            activity.dispatchToCurrent(price);
                        }else if(activityRef.get() instanceof HorizontalSuperLv2Activity) {
                            HorizontalSuperLv2Activity activity = (HorizontalSuperLv2Activity) activityRef.get();
                            activity.dispatchToCurrent(price);
                        }
                    }
                } else {
                    toggleView();
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));

        // Coordinates list scrolling with the parent's gestures. Before data arrives, a single tap
        // toggles the views. It returns false so the list still handles every event itself.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return true;
                }
            });

            float x1, y1;
            private boolean isHorizontal, isDown;
            private int mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onSingleTapUp returning true makes the detector report a tap. It toggles only
                // while the list has no adapter. With an adapter, item clicks are handled by the
                // item listener instead.
                if ((mGestureDetector.onTouchEvent(event)) && (mRecyclerView.getAdapter() == null)) {
                    toggleView();
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        x1 = event.getX();
                        isDown = true;
                        isHorizontal = false;
                        // With data, the parent is asked not to intercept, so the list gets first
                        // chance at vertical scrolling. Without data the parent may take the
                        // gesture.
                        if (mRecyclerView.getAdapter() == null) {
                            mRecyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mRecyclerView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX() - x1;
                        float moveY = event.getY() - y1;
                        float absX = Math.abs(moveX);
                        float absY = Math.abs(moveY);

                        // Moves within the system touch slop are ignored so small jitters do not
                        // decide the direction.
                        if (absX < mTouchSlop && absY < mTouchSlop) {
                            break;
                        }

                        // Only the first move past the slop after a down decides the direction. A
                        // mostly horizontal drag is handed back to the parent.
                        if (isDown) {
                            isHorizontal = absX > absY;
                            if (isHorizontal) {
                                mRecyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            isDown = false;
                        }


                        // Also hands a vertical drag to the parent once the list is at its top and
                        // cannot scroll further up.
                        if (!isHorizontal && !ViewCompat.canScrollVertically(mRecyclerView, -1)) {
                            mRecyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        // The reference point moves with each handled move, so later deltas are
                        // per event rather than from the down point.
                        y1 = event.getY();
                        x1 = event.getX();
                        break;
                }
                return false;
            }
        });
    }


    /**
     * The bottom strip of 18dp is drawn only in portrait and outside the self-stock landscape
     * chart mode. Both layers and the height listener check this.
     */
    private boolean needsExtraRow() {
        return portrait && getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    /**
     * Shows exactly one of the two views: 0 shows the list and any other value shows the chart.
     */
    private void applyViewState(byte state) {
        if (mRvContainer == null) {
            return;
        }
        if (state == 0) {
            mBuySellView.setVisibility(View.INVISIBLE);
            mRvContainer.setVisibility(View.VISIBLE);
        } else {
            mBuySellView.setVisibility(View.VISIBLE);
            mRvContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips the views by the chart's current visibility and stores the new state in the static
     * field so the next onActivate restores it.
     */
    private void toggleView() {
        if (mBuySellView.getVisibility() == View.VISIBLE) {
            mBuySellView.setVisibility(View.INVISIBLE);
            mRvContainer.setVisibility(View.VISIBLE);
            sViewState = 0;
        } else {
            mBuySellView.setVisibility(View.VISIBLE);
            mRvContainer.setVisibility(View.INVISIBLE);
            sViewState = 1;
        }
        //盘口区域点击
        StockTableLogger.logSwitchClick();
    }


}
