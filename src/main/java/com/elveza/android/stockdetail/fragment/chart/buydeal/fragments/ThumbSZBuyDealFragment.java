/*
 * Shows a compact order-book panel for a bound stock, switching between a chart of recent trades
 * and a list of bid/ask levels. A bind is deferred through pendingBind until the views exist, and
 * setupRecyclerView then builds the chart layer, the adapter and the touch handling. onActivate
 * restores the shared view state and starts three socket jobs: P5056 sets status and basePrice,
 * P5064 feeds price levels into the adapter, and P5058 feeds trade rows into the chart layer.
 * Because replies can arrive in any order, the adapter is attached only once both a known status
 * and level data exist. Taps toggle the two views and record the choice in the static viewState.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5064.BuySellProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5064.dto.BigFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.EntrustDetailDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.HSBuySellItemHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stockdetail.view.BuySellPercentView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

public class ThumbSZBuyDealFragment extends AbsBuyDealFragment
{

    /**
     * Shared by every instance because it is static, so the last toggle carries over to the next
     * panel shown. 0 means the level list is visible and any other value means the chart; as a
     * byte field it starts at 0, so the list shows first.
     */
    private static byte viewState;

    private View rootView;
    private ChartView chartView;
    private ViewGroup levelContainer;
    private RecyclerView recyclerView;
    private WrapLinearLayoutManager layoutManager;
    private BuySellAdapter adapter;
    private RecyclerItemClickListener itemTouchListener;


    private BuySellChartLayer chartLayer;

    //买卖盘
    private Job buySellLevelJob;
    /**
     * These four values pass unchanged into the P5064 request built in startJobs; they are not
     * read anywhere else.
     */
    private int offset = 1;
    private int limit = 3;
    private int type = 1;
    private int count = 3;
    //成交明细
    private int dealDetailCount = 20;

    /**
     * -1 means no basic-info reply has arrived yet; item clicks and attaching the adapter wait
     * until it changes. Any other value is the stock's status field, passed to PriceFormatter to
     * format prices.
     */
    private int status = -1;
    /**
     * Reference price from the basic-info reply, used to colour level prices and passed to the
     * entrust dialog.
     */
    private long basePrice = 0;

    /**
     * Set when onBindStock runs before onCreateView has assigned chartView, so that
     * onActivityCreated can replay the bind once the views exist.
     */
    private boolean pendingBind = false;

    /**
     * Key under which getItem writes each row's level label (a localized prefix followed by the
     * level number); onBindViewHolder and the long-press handler read it back.
     */
    private static DataKey<String> priceKey = DataKey.of("");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail_thumb, container, false);

        chartView = rootView.findViewById(R.id.chart_view);
        levelContainer = rootView.findViewById(R.id.layer_l2_buysell);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Replays a bind that arrived before the view hierarchy was ready.
        if (pendingBind && stock != null)
        {
            onBindStock(stock);
        }
    }

    @Override
    protected void onReset()
    {
        super.onReset();

        // cancelJobs handles the inherited jobs; buySellLevelJob belongs to this class and is
        // cancelled separately.
        cancelJobs();

        if (null != buySellLevelJob)
        {
            buySellLevelJob.cancel();
        }

        // Returning status to -1 keeps clicks and the adapter attach waiting for a fresh
        // basic-info reply for the next stock.
        status = -1;
        basePrice = 0;

        // Drops the old chart layer; a new one is created by setupRecyclerView on the next bind.
        if (null != chartView) chartView.removeAllLayer();
    }

    @Override
    protected void onBindStock(Stock stock)
    {
        super.onBindStock(stock);

        // chartView is null until onCreateView has run, so the setup is postponed instead of
        // touching missing views.
        if (null == chartView)
        {
            pendingBind = true;
            return;
        }

        pendingBind = false;

        setupRecyclerView();
    }

    @Override
    protected void onActivate()
    {
        super.onActivate();

        // With no bound stock there is nothing to request, so neither the view state nor the jobs
        // are applied.
        if (null == stock) return;

        // The saved view state is applied before the jobs start, so the visible view is correct
        // before any data arrives.
        applyViewState(viewState);

        startJobs(stock);
    }

    /**
     * Starts the three jobs independently; their callbacks can come back in any order, which is
     * why the handlers check status and whether the adapter is attached.
     */
    private void startJobs(Stock stock)
    {
        //基本行情
        chartJob = buildBasicInfoJob(stock, false);
        chartJob.start();

        //买卖盘
        buySellLevelJob = buildBuySellLevelJob(stock, offset, limit, type, count, false);
        buySellLevelJob.start();

        //成交明细
        dealDetailJob = buildDealDetailJob(stock, dealDetailCount, false);
        dealDetailJob.start();
    }

    /**
     * 获取最新P5056（静态信息，基本字段）
     */
    private Job buildBasicInfoJob(Stock stock, boolean isRealPush)
    {
        // When isRealPush is false the bundle is marked as a one-off REQUEST push type; every call
        // in this class passes false.
        DataBundle dataBundle = new DataBundle();
        if (!isRealPush)
        {
            dataBundle.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }
        dataBundle.put(BasicInfoProtocol.CODE, stock.getStockCodeWithMarket());

        // handleBasicInfo reads only statusField and basePriceField, from the ORDER_QUEUE bundle
        // of the reply.
        SocketField[] fieldIds = {
                BasicInfoProtocol.basePriceField,
                BasicInfoProtocol.extraField,
                BasicInfoProtocol.statusField
        };
        dataBundle.put(BasicInfoProtocol.fieldListKey, fieldIds);

        // Each reply goes to handleBasicInfo. On failure the reply is only logged, so status keeps
        // its previous value and a first load stays at -1.
        return SocketJobBuilder.create(new BasicInfoProtocol(), "ThumbSZBuyDealFragment-P5056" + reqsTagSuffix)
                .request(dataBundle)
                .build()
                .bindTo(this)
                .life(LoopJob.ALWAYS_ALIVE)
                .onSuccess(new JobCallback()
                {
                    @Override
                    public void run(Job job)
                    {
                        handleBasicInfo(job.getResponse());
                    }
                })
                .onFail(new JobCallback()
                {
                    @Override
                    public void run(Job job)
                    {
                        Logger.debug("");
                    }
                })
                .build();
    }

    /**
     * P5058（成交明细）
     */
    private Job buildDealDetailJob(Stock stock, int count, boolean isRealPush)
    {
        DataBundle dataBundle = new DataBundle();
        if (!isRealPush)
        {
            dataBundle.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }
        dataBundle.put(TradeQueryProtocol.codeField, stock.getStockCodeWithMarket());
        dataBundle.put(TradeQueryProtocol.fieldIdList,
                new SocketField[]{
                        TradeQueryProtocol.iTimeField,
                        TradeQueryProtocol.liPriceField,
                        TradeQueryProtocol.liVolumeField,
                        TradeQueryProtocol.liTradeNumField,
                        TradeQueryProtocol.tradeFlagField
                });
        // COUNT mode with extPara1Field holding count; startJobs passes dealDetailCount, which is
        // 20.
        dataBundle.put(TradeQueryProtocol.flagField, RequestType.COUNT);
        dataBundle.put(TradeQueryProtocol.extPara1Field, count);

        return SocketJobBuilder.create(new TradeQueryProtocol(), "ThumbSZBuyDealFragment-P5058" + reqsTagSuffix)
                .request(dataBundle)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .build()
                .onSuccess(new JobCallback()
                {
                    @Override
                    public void run(Job job)
                    {
                        // The trade reply goes straight to the chart layer rather than the list
                        // adapter.
                        DataBundle dataBundle = job.getResponse();
                        updateChartLayer(dataBundle);
                    }
                })
                .onFail(new JobCallback()
                {
                    @Override
                    public void run(Job job)
                    {
                        Logger.warn("");
                    }
                })
                .build();
    }

    /**
     * Needs chartLayer, which is created in setupRecyclerView during the bind; the layer stores a
     * clone of the reply and is then redrawn.
     */
    private void updateChartLayer(DataBundle dataBundle)
    {
        chartLayer.update(dataBundle);

        chartView.drawLayer(new ChartView.ChartLayer[]{chartLayer});
    }


    private void setupRecyclerView()
    {
        // Without the level container or a context there is nothing to wire, and the list stays
        // empty.
        if (null == levelContainer) return;

        final Context context = getContext();
        if (null == context) return;

        // A tap anywhere on the level container switches back to the chart.
        levelContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleView();
            }
        });

        TextView t = levelContainer.findViewById(R.id.tv_lookup_thousand_buysell);
        t.setVisibility(View.GONE);

        recyclerView = levelContainer.findViewById(R.id.rv_level2);
        // 隐藏成交明细
        levelContainer.findViewById(R.id.chart_view_dealdetail).setVisibility(View.GONE);

        // The layer is drawn at once with no data, so the chart area shows its header row before
        // the first P5058 reply.
        chartLayer = new BuySellChartLayer();
        chartView.drawLayer(new ChartView.ChartLayer[]{chartLayer});

        recyclerView.setLayoutManager(layoutManager = new WrapLinearLayoutManager(context));

        // The adapter is deliberately left detached. handleDealDetail or handleBasicInfo attaches
        // it once data and status exist, and the touch listener treats a null adapter as "no data
        // yet".
        recyclerView.setAdapter(null);
        adapter = new BuySellAdapter(context);

        // Removing the previous item touch listener and the scroll listeners stops repeated binds
        // from stacking handlers on the same RecyclerView.
        recyclerView.clearOnScrollListeners();
        recyclerView.removeOnItemTouchListener(itemTouchListener);
        recyclerView.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.ItemClickCallback()
        {
            @Override
            public void onItemClick(View view, final int position)
            {
                // In the full-screen activity a tap passes the row's formatted price to the
                // activity; elsewhere a tap only toggles the view.
                if (isInFullScreenActivity())
                {
                    // Without a known status the price cannot be formatted, so the tap is ignored.
                    if (status == -1) return;

                    DataBundle dataBundle = adapter.getItem(position);
                    String priceStr = PriceFormatter.PLACEHOLDER;

                    if (null != dataBundle && dataBundle.get(BuySellProtocol.priceField) != null)
                    {
                        priceStr = PriceFormatter.formatPrice(dataBundle.get(BuySellProtocol.priceField).longValue(), status);
                    }

                    // The placeholder means the row has no price, for example a padding row backed
                    // by the empty bundle.
                    if (!PriceFormatter.PLACEHOLDER.equals(priceStr))
                    {
                        ((SuperLv2Activity) activityRef.get()).dispatchToCurrent(priceStr);
                    }
                }
                else
                {
                    toggleView();
                }
            }

            @Override
            public void onItemLongPress(View view, int position)
            {
                // A long press opens the entrust dialog for a row with a real price. The first
                // order argument is 0 when the row label starts with the same localized prefix
                // that onBindViewHolder uses to choose the sell-side big flag, and 1 otherwise.
                DataBundle dataBundle = adapter.getItem(position);
                String priceStr = PriceFormatter.PLACEHOLDER;
                if (null != dataBundle && dataBundle.get(BuySellProtocol.priceField) != null)
                {
                    priceStr = PriceFormatter.formatPrice(dataBundle.get(BuySellProtocol.priceField).longValue(), status);
                }

                if (!PriceFormatter.PLACEHOLDER.equals(priceStr))
                {
                    EMLogEvent.w(getContext(), "");
                    EntrustDetailDialogFragment dialog = new EntrustDetailDialogFragment();
                    dialog.setStock(stock);
                    dialog.setOrderParams(!dataBundle.get(priceKey).startsWith(LocaleResources.getString("")) ? 1 : 0,
                            dataBundle.get(BuySellProtocol.priceField).longValue(),
                            dataBundle.get(BuySellProtocol.volumeField).longValue(),
                            basePrice,
                            status);
                    dialog.show(getChildFragmentManager(), "EntrustDialogFragment");
                }
            }
        }));

        // Decides per gesture whether the parent may intercept touches: the list keeps vertical
        // drags, while horizontal drags or drags past the top are released to the parent.
        recyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            // Per-gesture state kept by the anonymous listener and reset on every ACTION_DOWN.
            boolean firstMove;
            boolean horizontal;
            float downX, downY;
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            // Reports a single tap as handled, so a tap on the list before data arrives still
            // toggles the view.
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Only while the adapter is detached does a tap toggle and consume the event; with
                // data attached, taps fall through to the item click listener.
                if (gestureDetector.onTouchEvent(motionEvent))
                {
                    if (recyclerView.getAdapter() == null)
                    {
                        toggleView();
                        return true;
                    }
                }

                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        firstMove = true;
                        horizontal = false;
                        // 无数据时允许父级view拦截事件
                        if (recyclerView.getAdapter() == null)
                        {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        else
                        {
                            // With data showing, the list claims the gesture at once, and later
                            // moves decide whether to give it back.
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // 计算本次与上一次的偏移
                        float deltaX = motionEvent.getX() - downX;
                        float deltaY = motionEvent.getY() - downY;

                        float absX = Math.abs(deltaX);
                        float absY = Math.abs(deltaY);

                        // 用于区分点击事件和滑动事件
                        if (absX < touchSlop && absY < touchSlop)
                        {
                            break;
                        }

                        // 区分不同的滑动方向
                        if (firstMove)
                        {
                            // Direction is fixed on the first move past the slop. For example, dx
                            // 30 and dy 5 mark the gesture horizontal and hand it to the parent
                            // for the rest of the gesture.
                            if (absX > absY)
                            {
                                horizontal = true;
                                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            firstMove = false;
                        }
                        // 已滑动到recyclerview的顶部时,将事件放行给父级view
                        if (!horizontal && !ViewCompat.canScrollVertically(recyclerView, -1))
                        {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        // Resetting the reference point makes each later delta relative to the
                        // previous move rather than to the original down point.
                        downY = motionEvent.getY();
                        downX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the RecyclerView's own scrolling and item touch handling
                // active.
                return false;
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so both views keep their layout space while swapped. Any
     * state other than 0 shows the chart.
     */
    private void applyViewState(byte state)
    {
        if (null == levelContainer) return;

        if (state == 0)
        {
            //显示盘口
            chartView.setVisibility(View.INVISIBLE);
            levelContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            //显示图表
            chartView.setVisibility(View.VISIBLE);
            levelContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides from chartView's current visibility rather than from viewState, then stores the new
     * state in the static field for the next onActivate.
     */
    private void toggleView()
    {
        if (chartView.getVisibility() == View.VISIBLE)
        {
            chartView.setVisibility(View.INVISIBLE);
            levelContainer.setVisibility(View.VISIBLE);
            viewState = 0;
        }
        else
        {
            chartView.setVisibility(View.VISIBLE);
            levelContainer.setVisibility(View.INVISIBLE);
            viewState = 1;
        }
    }

    /**
     * P5064（简版十档盘口请求）
     */
    private Job buildBuySellLevelJob(Stock stock, int offset, int limit, int type, int count, boolean isRealPush)
    {
        DataBundle dataBundle = new DataBundle();
        if (!isRealPush)
        {
            dataBundle.put(CommonProtocolFields.pushTypeField, PushType.REQUEST);
        }
        dataBundle.put(BuySellProtocol.codeField, stock.getStockCodeWithMarket());
        dataBundle.put(BuySellProtocol.fieldIdList, new SocketField[]{
                BuySellProtocol.levelField,
                BuySellProtocol.priceField,
                BuySellProtocol.volumeField,
                BuySellProtocol.bigFlagField
        });
        // With the defaults, offset is 1, limit 3, type 1 and count 3.
        dataBundle.put(BuySellProtocol.offsetField, offset);
        dataBundle.put(BuySellProtocol.limitField, limit);
        dataBundle.put(BuySellProtocol.typeField, type);
        dataBundle.put(BuySellProtocol.countField, count);

        return SocketJobBuilder.create(new BuySellProtocol(), "ThumbSZBuyDealFragment-P5064" + reqsTagSuffix)
                .request(dataBundle)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .build()
                .onSuccess(new JobCallback()
                {
                    @Override
                    public void run(Job job)
                    {
                        // The level reply is handed to handleDealDetail, which rebuilds the
                        // adapter's level data.
                        DataBundle dataBundle = job.getResponse();
                        handleDealDetail(dataBundle);
                    }
                })
                .onFail(new JobCallback()
                {
                    @Override
                    public void run(Job job)
                    {
                        Logger.warn("onFail 5064");
                    }
                })
                .build();
    }

    /**
     * @param dataBundle buyTable, sellTable, buyTotal, sellTotal
     */
    private void handleDealDetail(DataBundle dataBundle)
    {
        try
        {
            // Works on a copy of pendingData, so the BuySellData the adapter is currently
            // rendering is never changed off the UI thread. The updated copy is stored as pending
            // before being posted, so the next reply builds on it.
            BuySellAdapter.BuySellData pendingData = adapter.getPendingData().copy();
            pendingData.update(dataBundle);
            adapter.setPendingData(pendingData);

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The snapshot becomes the rendered data, and the buy/sell ratio is
                    // recomputed, even while status is still -1.
                    adapter.submit(pendingData);

                    // While status is unknown the adapter stays detached; handleBasicInfo attaches
                    // it later, because hasData will then be true.
                    if (status == -1) return;

                    if (recyclerView.getAdapter() == null)
                    {
                        recyclerView.setAdapter(adapter);

                        // Scrolls the split row (index sellCount, 3 by default) to half the list
                        // height, so the asks sit above it and the bids below.
                        layoutManager.scrollToPositionWithOffset((int) adapter.getSplitIndex(), recyclerView.getHeight() / 2);
                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        }
        catch (Exception e)
        {
            // Any failure while copying or parsing is logged, and the previous data stays on
            // screen.
            Logger.error("ThumbSZBuyDealFragment", "exception handleThousandBuyDealData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void handleBasicInfo(DataBundle dataBundle)
    {
        try
        {
            // status and basePrice are written on the callback thread and read later on the UI
            // thread by the click handlers and row binding.
            DataBundle detailDataBundle = dataBundle.get(BasicInfoProtocol.ORDER_QUEUE);
            status = detailDataBundle.get(BasicInfoProtocol.statusField).shortValue();
            basePrice = detailDataBundle.get(BasicInfoProtocol.basePriceField).longValue();

            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Covers the case where level data arrived while status was still -1: once
                    // status is known, the adapter holding that earlier data is attached and
                    // centred.
                    if (adapter != null
                            && adapter.hasData()
                            && recyclerView.getAdapter() == null)
                    {
                        recyclerView.setAdapter(adapter);
                        layoutManager.scrollToPositionWithOffset((int) adapter.getSplitIndex(), recyclerView.getHeight() / 2);
                    }
                }
            });

            // Redraws the trade chart so its rows use the new status and base price.
            chartView.drawLayer(new ChartView.ChartLayer[]{chartLayer});
        }
        catch (Exception e)
        {
            Logger.error("ThumbSZBuyDealFragment", "exception handleBuyDealData:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Chart layer that draws a header icon row and then as many trade rows as fit, from the last
     * P5058 reply.
     */
    private class BuySellChartLayer extends ChartView.ChartLayer
    {
        DataBundle data;

        /**
         * Height of one drawn row; drawContent uses it both for the header and to work out how
         * many trade rows fit.
         */
        final int rowHeight = DensityUtil.dpToPx(13);

        LayerRegion[] regions;

        Paint paint;

        BuySellChartLayer()
        {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(9));
            paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_60));
        }

        /**
         * Synchronized, and stores a clone rather than the reply bundle itself.
         */
        public synchronized void update(DataBundle dataBundle)
        {
            this.data = (DataBundle) dataBundle.clone();
        }


        @Override
        public LayerRegion[] getRegions()
        {
            // The single clickable region covers the layer's size at the first call and is not
            // recomputed afterwards.
            if (null == regions)
            {
                regions = new LayerRegion[1];
                Rect bounds = new Rect(0, 0, getWidth(), getHeight());
                regions[0] = new LayerRegion(LocaleResources.getString(""), bounds);
            }

            return regions;
        }

        @Override
        public void onRegionClick(LayerRegion selectedRegion)
        {
            // Clicking anywhere on the chart switches to the level list.
            toggleView();
        }

        @Override
        public void draw(Canvas canvas)
        {
            drawContent(canvas);
        }

        private void drawContent(Canvas canvas)
        {
            int realHeight = canvas.getHeight();
            int realWidth = canvas.getWidth();


            // The header takes one row plus 3dp, and the trade rows get the rest of the canvas.
            float iconTextRightBottom = rowHeight + DensityUtil.dpToPx(3);

            RectF iconRowRectF = new RectF(0, 0, realWidth, iconTextRightBottom);
            RectF dealRectF = new RectF(0, iconTextRightBottom, realWidth, realHeight);

            // Example: at 3x density, rowHeight is 39px and the header is 48px, so a 200px canvas
            // leaves 152px, which fits 3 rows; min(3, 20) gives 3.
            int dealLimit = Math.min((int) (dealRectF.height() / rowHeight), dealDetailCount);

            BuyDealHelper.drawIconRow(canvas, iconRowRectF, paint, null);

            BuyDealHelper.drawHSDealDetailOnRect(canvas, dealRectF, paint, data, dealLimit, status, basePrice);
        }
    }

    /**
     * The list shows sellCount ask rows from highest to lowest level, then one buy/sell ratio row,
     * then buyCount bid rows. data is what is rendered; pendingData is the newest snapshot built
     * from replies.
     */
    private class BuySellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        private LayoutInflater inflater;


        private BuySellData data, pendingData;

        public BuySellData getPendingData()
        {
            return pendingData;
        }

        public void setPendingData(BuySellData pendingData)
        {
            this.pendingData = pendingData;
        }

        /**
         * Called on the UI thread in handleDealDetail; the same object also stays referenced as
         * pendingData until the next reply replaces it with a copy.
         */
        public void submit(BuySellData data)
        {
            this.data = data;
            updateRatio(data);
        }

        private float ratio = 0.5f;

        /**
         * Ratio is the sell total's share of both totals. For example, 300 sell and 100 buy give
         * 0.75, and two zero totals give 0.5. The chart is redrawn only when the value changes.
         */
        private void updateRatio(BuySellData data)
        {
            if (null == data) return;

            long sell_total = data.sellTotal;
            long buy_total = data.buyTotal;
            long total = sell_total + buy_total;

            float newRatio = 0.5f;
            if (total != 0)
            {
                newRatio = sell_total * 1.0f / total;
            }

            if (ratio != newRatio)
            {
                ratio = newRatio;
                chartView.drawLayer(new ChartView.ChartLayer[]{chartLayer});
            }
        }

        /**
         * Only the buy table is checked, so a reply carrying only a sell table does not count as
         * data for handleBasicInfo's attach.
         */
        public boolean hasData()
        {
            return this.data != null && this.data.buyTable != null;
        }


        /**
         * The split row sits right after the sell rows, so its position equals sellCount.
         */
        public long getSplitIndex()
        {
            return data.sellCount;
        }

        public BuySellAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
            data = new BuySellData();
            pendingData = new BuySellData();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Type 0 is a price-level row with its big-order flag always shown; type 1 is the
            // single ratio row.
            if (viewType == 0)
            {
                View v = inflater.inflate(R.layout.list_item_super_l2_hs_buysell, parent, false);
                HSBuySellItemHolder holder = new HSBuySellItemHolder(v);
                holder.bigFlagView.setVisibility(View.VISIBLE);
                return holder;
            }
            else
            {
                View v = inflater.inflate(R.layout.list_item_buysell_percent, parent, false);
                return new CommonViewHolder(v);
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            // Exactly one position, the split index, uses the ratio layout.
            if (position == data.sellCount) return 1;
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if (holder instanceof HSBuySellItemHolder)
            {
                HSBuySellItemHolder buySellHolder = (HSBuySellItemHolder) holder;
                // 十档盘口
                DataBundle b = getItem(position);
                String no = b.get(priceKey);

                // 无真实数据，显示空
                if (b.get(BuySellProtocol.levelField) == null)
                {
                    buySellHolder.priceView.setTextColor(ResourceUtil.getColor(R.color.equal_white));
                    buySellHolder.priceView.setText(PriceFormatter.PLACEHOLDER);
                    buySellHolder.amountView.setText(PriceFormatter.PLACEHOLDER);
                    buySellHolder.bigFlagView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.big_flag_no));
                }
                // 有数据显示
                else
                {
                    long price = b.get(BuySellProtocol.priceField).longValue();
                    long volume = b.get(BuySellProtocol.volumeField).longValue();

                    // The price colour comes from comparing the level price with basePrice.
                    buySellHolder.priceView.setTextColor(BuyDealHelper.getSkinColorForColor(PriceFormatter.priceColorCode(price, basePrice)));

                    String formatPrice = PriceFormatter.formatPrice(price, status);
                    String formatVolume;
                    // A zero price with zero volume is treated as an empty level, so the volume
                    // shows the placeholder instead of 0.
                    if (price == 0 && volume == 0)
                    {
                        formatVolume = PriceFormatter.PLACEHOLDER;
                    }
                    else
                    {
                        formatVolume = AmountFormat.formatCompact(volume);
                    }
                    buySellHolder.priceView.setText(formatPrice);
                    buySellHolder.amountView.setText(formatVolume);

                    BigFlag bigFlag = b.get(BuySellProtocol.bigFlagField);
                    // The label prefix decides the flag icon: a label starting with the localized
                    // prefix gets the sell icon, any other label the buy icon.
                    if (bigFlag == BigFlag.YES)
                    {
                        if (no.startsWith(LocaleResources.getString("")))
                        {
                            buySellHolder.bigFlagView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.big_flag_sell));
                        }
                        else
                        {
                            buySellHolder.bigFlagView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.big_flag_buy));
                        }
                    }
                    else
                    {
                        buySellHolder.bigFlagView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.big_flag_no));
                    }
                }

                // The label is set in both branches, so padding rows still show their level label.
                buySellHolder.noView.setText(no);
            }
            else if (holder instanceof CommonViewHolder)
            {
                CommonViewHolder buysellPercentHolder = (CommonViewHolder) holder;

                BuySellPercentView pv_buysell = (BuySellPercentView) buysellPercentHolder.findView(R.id.pv_buy_sell);
                // Shows the ratio computed by updateRatio for the current data.
                pv_buysell.setPercent(ratio);
            }
        }

        @Override
        public int getItemCount()
        {
            // Sell rows plus the ratio row plus buy rows; with the default counts this is 3 + 1 +
            // 3 = 7.
            return (int) (data.buyCount + 1 + data.sellCount);
        }

        /**
         * Maps a list position to a level bundle and writes the level label into whichever bundle
         * it returns, including the shared emptyBundle used for missing levels.
         */
        public DataBundle getItem(int pos)
        {
            DataBundle item = data.emptyBundle;

            if (pos < data.sellCount)
            {
                // 卖
                int level = (int) (data.sellCount - pos);
                // A base of 0 means no table has arrived for that side, so the row keeps
                // emptyBundle.
                if (data.sellBase != 0)
                {
                    // Example: with sellCount 3 and sellBase 1, position 0 is level 3, which is
                    // index 2, and position 2 is level 1, which is index 0. Indexes outside the
                    // table fall back to emptyBundle.
                    int index = level - data.sellBase;
                    if (data.sellTable != null && index >= 0 && index < data.sellTable.length)
                    {
                        item = data.sellTable[index];
                    }
                }

                item.put(priceKey, LocaleResources.getString("") + level);
            }
            else
            {
                // 买
                int level = (int) (pos - 1 - data.sellCount) + 1;
                // The bid side counts downward from the split. With sellCount 3, position 4 is
                // level (4 - 1 - 3) + 1 = 1, which is index 0 when buyBase is 1.
                if (data.buyBase != 0)
                {
                    int index = level - data.buyBase;
                    if (data.buyTable != null && index >= 0 && index < data.buyTable.length)
                    {
                        item = data.buyTable[index];
                    }
                }

                item.put(priceKey, LocaleResources.getString("") + level);
            }

            return item;
        }


        /**
         * 买卖盘数据
         */
        class BuySellData implements Cloneable
        {
            /**
             * Both counts start at 3 and update only ever raises them. For example, a 5-row table
             * makes the count 5, and a later 2-row table leaves it at 5, with the missing rows
             * shown empty.
             */
            private long sellCount = 3;
            private long buyCount = 3;
            private DataBundle[] sellTable;
            private DataBundle[] buyTable;
            private int sellBase, buyBase;
            private long buyTotal = 0;
            private long sellTotal = 0;
            private DataBundle emptyBundle = new DataBundle();


            @Override
            protected Object clone() throws CloneNotSupportedException
            {
                return copy();
            }

            /**
             * The tables are replaced on every reply even when they are missing, while the bases
             * and counts change only for non-empty tables. The totals are read without a null
             * check.
             */
            public void update(DataBundle data)
            {
                this.sellTable = data.get(BuySellProtocol.sellTableField);
                this.buyTable = data.get(BuySellProtocol.buyTableField);

                if (null != sellTable && sellTable.length != 0)
                {
                    // The base is the level number of the table's first row; getItem subtracts it
                    // to turn a level into a table index.
                    sellBase = sellTable[0].get(BuySellProtocol.levelField).intValue();
                    sellCount = Math.max(sellTable.length, sellCount);
                }

                if (null != buyTable && buyTable.length != 0)
                {
                    buyBase = buyTable[0].get(BuySellProtocol.levelField).intValue();
                    buyCount = Math.max(buyTable.length, buyCount);
                }

                this.buyTotal = data.get(BuySellProtocol.buyTotalField).longValue();
                this.sellTotal = data.get(BuySellProtocol.sellTotalField).longValue();

                Logger.info("", String.format("sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellTable), Arrays.toString(buyTable)));
            }

            /**
             * super.clone copies fields shallowly, so emptyBundle and every table row are cloned
             * as well. Labels that getItem writes into a copy then cannot reach the snapshot being
             * rendered.
             */
            protected BuySellData copy() throws CloneNotSupportedException
            {
                BuySellData buySellData = (BuySellData) super.clone();
                buySellData.emptyBundle = (DataBundle) this.emptyBundle.clone();

                if (null != this.buyTable)
                {
                    buySellData.buyTable = this.buyTable.clone();
                    for (int i = 0; i < buyTable.length; i++)
                    {
                        buySellData.buyTable[i] = (DataBundle) this.buyTable[i].clone();
                    }
                }

                if (null != this.sellTable)
                {
                    buySellData.sellTable = this.sellTable.clone();
                    for (int i = 0; i < sellTable.length; i++)
                    {
                        buySellData.sellTable[i] = (DataBundle) this.sellTable[i].clone();
                    }
                }

                return buySellData;
            }
        }

    }

}
