/*
 * Shows a capital-flow page for the bound stock as stacked sections: a bull/bear vote bar, a
 * sector grid, today's and five-day money-flow charts, an hsgt volume chart with a long-press
 * crosshair, and a recent-deal list, ordered by the shared SectionTagManager tags. onActivate and
 * refresh call loadAll, which starts one socket job per section; each success callback builds
 * adapter items or chart layers and then draws, posts to the main thread, or hands data to
 * dataHandler. loadTradeFlags sets the decimal count and both flags, starts the deal-detail
 * request, starts the history request when either flag matches, and clears the loading state that
 * onBindStock turned on. The server-time and history jobs both feed dataHandler, and
 * drawHsgtVolume is rerun after each one, so they may finish in either order. Vote queries and
 * writes go through MarketRequests, and their replies come back as EventBus MarketEventPoster
 * events matched by request id.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.board.BoardListProtocol;
import com.elveza.android.sdk.net.socket.protocol.hsgttrend.HsgtTrendProtocol;
import com.elveza.android.sdk.net.socket.protocol.moneyflow.MarketInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeQueryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.p6100.MoneyFlowTrendProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6124.MoneyFlowHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.BrokerSummary;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.servertime.ServerTimeProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.DealDetailAdapter;
import com.elveza.android.stockdetail.adapter.SectorAdapter;
import com.elveza.android.stockdetail.chart.SectionTagManager;
import com.elveza.android.stockdetail.fragment.chart2.BarChart;
import com.elveza.android.stockdetail.fragment.chart2.FundFlowView;
import com.elveza.android.stockdetail.fragment.chart2.TrendLayer;
import com.elveza.android.stockdetail.fragment.chart2.TrendVolumeChart;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealHelper;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.ui.BullBearBar;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.TimeManager;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.bean.BullishBearish;
import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWrite;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.market.event.MarketEventPoster;
import com.elveza.service.market.request.MarketRequests;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资金页面
 */
public class MoneyFlowHSFragment extends StockItemBaseFragment {

    /**
     * Content root. setLoading makes it INVISIBLE rather than GONE while loading, so the layout
     * keeps its size. It stays null until initViews runs, and setLoading and findTabTopView both
     * return early in that state.
     */
    private View container;
    private View loadingView;

    private View voteView;
    private BullBearBar bullBearBar;
    /**
     * Request id returned by the last queryBullishBearish call. onEvent accepts a code 202 event
     * only when its requestId equals this value.
     */
    private int marketId;
    /**
     * Request id of the last vote write. A code 203 event is handled only when its requestId
     * matches this value.
     */
    private int bullBearCode;

    /**
     * Section content views. findTabView maps each section tag to one of these, and the tag order
     * decides how setupTabs stacks them.
     */
    private View bkView;
    private GridView bkGrid;
    /**
     * Shared by bkGrid and the load callback. setItems is called from the job callback, and the
     * grid is attached to the adapter or notified later on the main thread.
     */
    private final SectorAdapter bkAdapter = new SectorAdapter();

    private View moneyFlowView;
    private ChartView todayTrendChart;
    /**
     * Not final because onReset swaps in fresh layer objects for a new stock. Callbacks read the
     * field when they run, so they draw into whichever layer is current.
     */
    private FundFlowView todayTrendLayer = new FundFlowView();
    private ChartView fiveDayTrendChart;
    private BarChart fiveDayTrendLayer = new BarChart();


    private View hsgtView;
    private TextView hsgtTitle;
    private ChartView hsgtVolumeChart;
    /**
     * Base layer of the hsgt chart, always drawn at index 0. During a long press, crosshairLayer
     * and volumeLayer are stacked on top of it at indexes 1 and 2.
     */
    private TrendVolumeChart hsgtVolumeLayer = new TrendVolumeChart(1);
    /**
     * Final and never replaced by onReset. drawCrosshair copies the selected bar into it, and
     * drawHsgtVolume gives it the same bars as the base layer.
     */
    private final TrendLayer volumeLayer = new TrendLayer(1);
    /**
     * Raw rows of the last history response. It stays null until that response arrives, and
     * drawHsgtVolume does nothing while it is null.
     */
    private List<DataBundle> tradeHistory;

    private View dealView;
    private ListView dealDetailList;
    private final DealDetailAdapter dealAdapter = new DealDetailAdapter();

    /**
     * Reruns setupTabs whenever SectionTagManager notifies its observers, so the stacked layout
     * follows the shared tag order.
     */
    private final Observer marketObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            setupTabs();
        }
    };
    /**
     * Decimal count used when formatting prices and chart values. It defaults to 2, is reset by
     * onReset, and is overwritten by the count field of the basic-info response.
     */
    private int period = 2;
    /**
     * These defaults make setLoading show the hsgt section until loadTradeFlags reads the real
     * flags.
     */
    private HuGuTongFlag hguFlag = HuGuTongFlag.HGT;
    private ShenGuTongFlag sguFlag = ShenGuTongFlag.SGT;

    /**
     * The observer and the EventBus subscription are added here and removed in onDestroy, so they
     * cover the fragment's whole life, not just its view's.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SectionTagManager.getInstance().addObserver(marketObserver);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SectionTagManager.getInstance().deleteObserver(marketObserver);
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. Wiring happens in initViews, which reads getView() and
        // therefore has to run after this method returns.
        return inflater.inflate(R.layout.fragment_moneyflow_hs, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Looks up every section view and attaches listeners. Without a view it returns early and
     * leaves the fields null, which the null checks in setLoading and findTabTopView allow for.
     */
    private void initViews() {
        final View v = getView();
        if (v == null) {
            return;
        }

        container = v.findViewById(R.id.rl_container);
        loadingView = v.findViewById(R.id.pb_loading);

        bullBearBar = (BullBearBar) v.findViewById(R.id.bull_bear_bar);
        // A bull click writes 1 and a bear click writes -1. The returned requestId is stored so
        // that onEvent can recognise the matching code 203 reply.
        bullBearBar.setListener(new BullBearBar.Listener() {
            @Override
            public void onBullClick(View view) {
                EMLogEvent.log(view, "");
                if (getStock() == null) {
                    return;
                }
                bullBearCode = MarketRequests.getInstance().writeBullishBearish(getStock().getStockCodeWithMarket(), 1).requestId;
            }

            @Override
            public void onBearClick(View view) {
                EMLogEvent.log(view, "");
                if (getStock() == null) {
                    return;
                }
                bullBearCode = MarketRequests.getInstance().writeBullishBearish(getStock().getStockCodeWithMarket(), -1).requestId;
            }
        });
        voteView = v.findViewById(R.id.ll_vote);

        bkView = v.findViewById(R.id.ll_bk);
        moneyFlowView = v.findViewById(R.id.ll_moneyflow);
        hsgtView = v.findViewById(R.id.ll_hsgt_volume);
        dealView = v.findViewById(R.id.ll_deal);

        bkGrid = (GridView) v.findViewById(R.id.gv_bk);
        // Opens a detail screen for a tapped sector, passing a Stock built from the sector's code
        // and name. A null item from the adapter is ignored.
        bkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SectorAdapter.SectorItem item = bkAdapter.getItemAt(position);
                if (item != null) {
                    Stock stock = new Stock(item.getCode(), item.getName());
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), "");
                    intent.putExtra("", stock);
                    intent.putExtra("", true);
                    startActivity(intent);
                }
            }
        });

        todayTrendChart = (ChartView) v.findViewById(R.id.cv_mf_today_trend);
        fiveDayTrendChart = (ChartView) v.findViewById(R.id.cv_mf_5days_trend);

        hsgtVolumeChart = (ChartView) v.findViewById(R.id.cv_hsgt_volume);
        dealDetailList = (ListView) v.findViewById(R.id.lv_deal_detail);

        // Long press turns on crosshair mode. It first stops the parent from intercepting touches,
        // so later moves reach this chart. It draws at the last position recorded by the touch
        // listener, because a long-click callback carries no coordinates.
        hsgtVolumeChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                if (getStock() != null) {
                    if (StockCodeUtil.isShanghai(getStock().getStockCodeWithMarket())) {
                        EMLogEvent.log(getContext(), "");
                    } else if (StockCodeUtil.isShenzhen(getStock().getStockCodeWithMarket())) {
                        EMLogEvent.log(getContext(), "");
                    }
                }
                drawCrosshair(lastTouchX, lastTouchY);
                return false;
            }
        });
        // Records the touch position on every down and single-finger move so the long-press
        // handler has a point to use. It returns false so the view's own touch handling still
        // runs, and that handling is what raises the long click.
        hsgtVolumeChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With one finger, moves only redraw the crosshair while long-press mode
                        // is on. Otherwise they just update the stored position.
                        if (event.getPointerCount() == 1) {
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                            if (longPressing) {
                                if (getStock() != null) {
                                    if (StockCodeUtil.isShanghai(getStock().getStockCodeWithMarket())) {
                                        EMLogEvent.log(getContext(), "");
                                    } else if (StockCodeUtil.isShenzhen(getStock().getStockCodeWithMarket())) {
                                        EMLogEvent.log(getContext(), "");
                                    }
                                }
                                drawCrosshair(lastTouchX, lastTouchY);
                            }
                        } else if (event.getPointerCount() == 2) {
                            hideCrosshairDelayed(0);
                        } else {
                            hideCrosshairDelayed(1000);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Lifting or cancelling keeps the crosshair visible for 1000 ms. A new long
                    // press within that time calls drawCrosshair, which cancels the pending hide.
                    case MotionEvent.ACTION_UP:
                        hideCrosshairDelayed(1000);
                        break;
                }
                return false;
            }
        });
        // Adds a trailing icon to the title. Clicking the title logs the click by exchange and
        // shows a dialog whose first part depends on whether the stock is Shanghai-listed.
        hsgtTitle = (TextView) v.findViewById(R.id.tv_hsgt_title);
        hsgtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        hsgtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getStock() != null) {
                    if (StockCodeUtil.isShanghai(getStock().getStockCodeWithMarket())) {
                        EMLogEvent.log(getContext(), "");
                    } else if (StockCodeUtil.isShenzhen(getStock().getStockCodeWithMarket())) {
                        EMLogEvent.log(getContext(), "");
                    }
                }
                DialogUtil.showDialog(getActivity(), LocaleResources.getString(""),
                        (getStock() != null && StockCodeUtil.isShanghai(getStock().getStockCodeWithMarket()) ?
                                LocaleResources.getString("") : LocaleResources.getString(""))
                                + "\n\n" + LocaleResources.getString("")
                );
            }
        });

        // Run last because setupTabs needs the section views and the container looked up above.
        setupTabs();
    }


    /**
     * Last touch coordinates in chart pixels, written by the touch listener and read by the
     * long-press handler.
     */
    private float lastTouchX;
    private float lastTouchY;
    CrosshairLayer crosshairLayer = new CrosshairLayer();
    /**
     * Set by a long press and cleared only by clearCrosshair. Moves redraw the crosshair only
     * while it is true, and clearCrosshair does nothing while it is false.
     */
    private boolean longPressing = false;
    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the fragment. Every message it receives clears the crosshair, and messages are only
     * ever queued with what 0.
     */
    Handler crosshairHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrosshair();
            super.handleMessage(msg);
        }
    };

    /**
     * Cancels any pending hide first, so a delayed hide from an earlier lift cannot erase a
     * crosshair that was just drawn. It ignores x outside the plot area between the two paddings.
     * For example, with leftPadding 40, rightPadding 60 and a width of 1000, it accepts x from 40
     * up to but not including 940.
     */
    private void drawCrosshair(float x, float y) {
        if (hsgtVolumeLayer == null) {
            return;
        }
        crosshairHandler.removeMessages(0);
        if (x < TrendVolumeChart.leftPadding
                || x >= hsgtVolumeChart.getWidth() - TrendVolumeChart.rightPadding) {
            return;
        }
        // A negative index means there is no bar under x. Negative y, above the view, is also
        // ignored.
        int index = hsgtVolumeLayer.getIndexAt(x);
        if (index < 0 || y < 0) {
            return;
        }
        // The crosshair's x is a bar index, not a pixel, so it snaps to the bar nearest the touch.
        // The y value is clamped into the chart's range.
        crosshairLayer.setCrosshairX(index);
        crosshairLayer.setCrosshairY(hsgtVolumeLayer.clampY(y));
        crosshairLayer.setTopLabel(hsgtVolumeLayer.getSelectedLabel());
        crosshairLayer.setLeftLabel(hsgtVolumeLayer.getPriceAt(y));
        crosshairLayer.setRightLabel(hsgtVolumeLayer.getVolumeAt(y));
        // Copies the base layer's selection, as it stands after the calls above, so both layers
        // highlight the same bar. The three layers are then drawn from index 0 upward.
        volumeLayer.setSelectedIndex(hsgtVolumeLayer.getSelectedIndex());
        hsgtVolumeChart.drawLayer(0, new ChartView.Layer[]{
                hsgtVolumeLayer,
                crosshairLayer,
                volumeLayer
        });
    }

    /**
     * Removes any queued hide before queuing a new one, so only one is pending and the newest
     * delay wins. A delay of 0 still goes through the message queue, so clearing happens on a
     * later loop pass.
     */
    public void hideCrosshairDelayed(long delay) {
        crosshairHandler.removeMessages(0);
        crosshairHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Drops the selection on both layers, removes the two overlay layers above the base, and
     * repaints with postInvalidate. It runs only once per long press because longPressing is reset
     * at the end.
     */
    private void clearCrosshair() {
        if (longPressing) {
            if (hsgtVolumeLayer != null) {
                hsgtVolumeLayer.setSelectedIndex(-1);
            }
            if (volumeLayer != null) {
                volumeLayer.setSelectedIndex(-1);
            }
            hsgtVolumeChart.removeLayer(new int[]{1});
            hsgtVolumeChart.removeLayer(new int[]{2});
            hsgtVolumeChart.postInvalidate();
            longPressing = false;
        }
    }

    /**
     * Prepares for a new stock. It creates fresh chart layer objects, clears every layer from the
     * three charts, and restores the decimal count and both flags to their defaults.
     */
    @Override
    protected void onReset() {
        todayTrendLayer = new FundFlowView();
        fiveDayTrendLayer = new BarChart();
        hsgtVolumeLayer = new TrendVolumeChart(1);
        if (todayTrendChart != null) {
            todayTrendChart.removeAllLayer();
        }
        if (fiveDayTrendChart != null) {
            fiveDayTrendChart.removeAllLayer();
        }
        if (hsgtVolumeChart != null) {
            hsgtVolumeChart.removeAllLayer();
        }
        period = 2;
        hguFlag = HuGuTongFlag.HGT;
        sguFlag = ShenGuTongFlag.SGT;
    }

    @Override
    protected void onBindStock(Stock stock) {
        if (getStock() != null && !TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            String code = getStock().getStockCodeWithMarket();
            if (code.startsWith("") || code.startsWith("")) {
                dealAdapter.setShowCount(false);
            } else {
                dealAdapter.setShowCount(true);
            }

            setLoading(true);
        }
    }

    @Override
    protected void onActivate() {
        if (!isAdded()) {
            return;
        }
        if (getStock() != null) {
            loadAll();
        } else {
            Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refresh() {
        loadAll();
    }

    /**
     * Starts every section's request. The jobs run independently, so they can finish in any order.
     * Deal details and history are not started here; the loadTradeFlags callback starts them once
     * the flags are known.
     */
    private void loadAll() {
        loadServerTime();
        loadMarketId();
        loadBoardList();
        loadTodayMoneyFlow();
        loadFiveDayMoneyFlow();
        loadTradeFlags();
    }

    /**
     * Server trade date and hour from the last server-time reply, written on dataHandler's thread.
     * While the date is still 0, needsNewestBar returns false.
     */
    private int lastTradeDate = 0;
    private int lastTradeHour = 0;
    /**
     * Polls the server time with an always-alive loop. Each reply is sent to dataHandler as what
     * 0, with the hour and date packed into the message.
     */
    private void loadServerTime() {
        SocketJobBuilder.create(new ServerTimeProtocol(), "")
        .request(new DataBundle())
        .build()
        .life(LoopJob.ALWAYS_ALIVE)
        .onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle response = job.getResponse();
                if (response != null) {
                    int date = response.get(ServerTimeProtocol.DATE).intValue();
                    // Only index 3 of the computed array is used, and dataHandler stores it as
                    // lastTradeHour.
                    int[] times = TimeManager.computeTime(date, response.get(ServerTimeProtocol.TIME).intValue());
                    Message message = new Message();
                    message.what = 0;
                    // hour and date packed into one long
                    message.obj = times[3] * 100000000L + date;
                    // Packing example: hour 9 with date 12345678 gives 9 * 100000000 + 12345678 =
                    // 912345678. dataHandler divides by 100000000 to get 9 and takes the remainder
                    // to get 12345678, which works while the date is under 100000000.
                    dataHandler.sendMessage(message);
                }
            }
        })
        .build()
        .start();
    }
    /**
     * Requests up to 100 daily history rows from index 0, using the market flag and the bare code
     * taken from the full code. Rows reach dataHandler as what 1 and are stored as tradeHistory.
     * Only the loadTradeFlags callback calls this.
     */
    private void loadKlineData() {
        if (getStock() != null && !TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            DataBundle request = new DataBundle();
            request.put(MoneyFlowHistoryProtocol.cycleTypeField, KlineCycleType.DAY);
            request.put(MoneyFlowHistoryProtocol.startIndexField, Integer.valueOf(0));
            request.put(MoneyFlowHistoryProtocol.countField, Short.valueOf((short) 100));
            request.put(MoneyFlowHistoryProtocol.marketTypeField, Long.valueOf(StockCodeUtil.getMarketFlag(getStock().getStockCodeWithMarket())));
            request.put(MoneyFlowHistoryProtocol.stockCodeField, StockCodeUtil.getPureCode(getStock().getStockCodeWithMarket(), false));
            // The job is bound to this fragment and loops while alive. Each new reply replaces
            // tradeHistory and redraws the chart.
            SocketJobBuilder.create(new MoneyFlowHistoryProtocol(), "")
                    .request(request)
                    .build()
                    .bindTo(this)
                    .life(LoopJob.ALWAYS_ALIVE)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle response = job.getResponse();
                            if (response != null) {
                                List list = response.get(MoneyFlowHistoryProtocol.listField);
                                Message message = new Message();
                                message.what = 1;
                                message.obj = list;
                                dataHandler.sendMessage(message);
                            }
                        }
                    })
                    .build()
                    .start();

        }
    }


    /**
     * Only records the request id. The vote counts arrive later as a code 202 MarketEventPoster,
     * which onEvent matches against this id.
     */
    private void loadMarketId() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        marketId = MarketRequests
                .getInstance().queryBullishBearish(getStock().getStockCodeWithMarket())
                .requestId;
    }

    /**
     * Requests four basic-info fields for the stock. The reply feeds the deal list, the decimal
     * count, the hsgt flags and the end of the loading state, all from the same callback.
     */
    private void loadTradeFlags() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        DataBundle request = new DataBundle();
        request.put(CommonProtocolFields.typeField, PushType.REQUEST);
        request.put(BasicInfoProtocol.stockCodeKey, getStock().getStockCodeWithMarket());
        request.put(BasicInfoProtocol.fieldListKey, new SocketField[] {
                BasicInfoProtocol.totalVolumeField,
                BasicInfoProtocol.countField,
                BasicInfoProtocol.hguFlagField,
                BasicInfoProtocol.sguFlagField
        });
        SocketJobBuilder.create(new BasicInfoProtocol(), "")
                .request(request)
                .build()
                .life(LoopJob.ALWAYS_ALIVE)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        // The total-volume field becomes money, the reference value that
                        // loadDealDetail compares each deal price against to choose its colour.
                        long money = response.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.totalVolumeField).longValue();
                        period = response.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.countField).shortValue();
                        hguFlag = response.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.hguFlagField);
                        sguFlag = response.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.sguFlagField);
                        // Passes the freshly read count as the decimal count, so the deal prices
                        // use the value from this reply.
                        loadDealDetail(money, MoneyFlowHSFragment.this.period);
                        // The history request and the hsgt layer setup happen only when either
                        // flag matches. setLoading tests the same condition to show or hide the
                        // section.
                        if (hguFlag == HuGuTongFlag.HGT || sguFlag == ShenGuTongFlag.SGT) {
                            loadKlineData();
                            hsgtVolumeLayer.setPriceDecimals(period);
                            hsgtVolumeLayer.setVolumeDecimals(period);
                            hsgtVolumeLayer.setStock(getStock());
                            volumeLayer.setMinDecimals(period);
                            volumeLayer.setMaxDecimals(period);
                            volumeLayer.setStock(getStock());
                        }

                        // Runs setLoading through AppInfo.postToMainThread because it changes view
                        // visibility.
                        AppInfo.postToMainThread(() -> {
                            setLoading(false);
                        });
                    }
                })
                .build()
                .start();
    }

    /**
     * Requests trade rows with five fields. The callback walks the table from the last row
     * backwards and keeps at most 30 items, so the table's last row becomes the list's first item.
     * The job lives for market hours and is bound to this fragment.
     */
    private void loadDealDetail(final long money, final int period) {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }

        DataBundle request = new DataBundle();
        request.put(CommonProtocolFields.typeField, PushType.REQUEST);
        request.put(TradeQueryProtocol.codeField, getStock().getStockCodeWithMarket());
        request.put(TradeQueryProtocol.fieldIdList, new SocketField[]{
                TradeQueryProtocol.iTimeField,
                TradeQueryProtocol.liPriceField,
                TradeQueryProtocol.liVolumeField,
                TradeQueryProtocol.liTradeNumField,
                TradeQueryProtocol.tradeFlagField
        });
        request.put(TradeQueryProtocol.flagField, RequestType.COUNT);
        request.put(TradeQueryProtocol.extPara1Field, Integer.valueOf(31));
        SocketJobBuilder.create(new TradeQueryProtocol(), "")
                .request(request)
                .bindTo(this)
                .life(MarketHoursLife.commMarket)
                .build()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        DataBundle[] tableData = response.get(TradeQueryProtocol.tableDataField);
                        final List<DealDetailAdapter.DealDetailItem> tempList = new ArrayList<>();
                        int length = tableData.length;
                        // Colours are resolved once per reply rather than once per row. Red and
                        // green come from the up and down colours of the current skin.
                        final int colorRed = ResourceUtil.getColor(SkinColorPairs.titleColors.up());
                        final int colorGreen = ResourceUtil.getColor(SkinColorPairs.titleColors.down());
                        final int colorGray = ResourceUtil.getColor(R.color.em_skin_color_12);

                        // Example: with 40 rows, items are built from rows 39 down to 10, and the
                        // loop breaks once the list holds 30 items. With fewer than 30 rows, every
                        // row is used.
                        for (int i = length - 1; i >= 0; i--) {
                            final DealDetailAdapter.DealDetailItem item = new DealDetailAdapter.DealDetailItem();
                            DataBundle dataBundle = tableData[i];
                            Integer time = dataBundle.get(TradeQueryProtocol.iTimeField);
                            Long decimalPrice = dataBundle.get(TradeQueryProtocol.liPriceField);
                            Long intValue = dataBundle.get(TradeQueryProtocol.liVolumeField);
                            Long tradeNum = dataBundle.get(TradeQueryProtocol.liTradeNumField);
                            TradeFlagType flag = dataBundle.get(TradeQueryProtocol.tradeFlagField);
                            item.setTime(BuyDealHelper.formatTime(time.intValue(), true));
                            item.setPrice(PriceFormatter.formatPrice(decimalPrice, period, period));
                            // Price colour comes from comparing against money: higher is
                            // up-coloured, lower is down-coloured, and equal is gray.
                            if (decimalPrice > money) {
                                item.setPriceColor(colorRed);
                            } else if (decimalPrice < money) {
                                item.setPriceColor(colorGreen);
                            } else {
                                item.setPriceColor(colorGray);
                            }
                            item.setVolume(AmountFormat.formatCompact(intValue.longValue()));
                            // Volume colour follows the trade flag: BUY is up-coloured, SELL is
                            // down-coloured, and any other flag is gray.
                            if (flag == TradeFlagType.BUY) {
                                item.setVolumeColor(colorRed);
                            } else if (flag == TradeFlagType.SELL) {
                                item.setVolumeColor(colorGreen);
                            } else {
                                item.setVolumeColor(colorGray);
                            }
                            item.setCount(String.valueOf(tradeNum));
                            // Direction compares this row's price with row i-1, the row listed
                            // right after it: 1 if the price rose from that row, -1 if it fell.
                            // Row 0 and equal prices leave the direction unset.
                            if (i != 0) {
                                long preDecimalPrice = tableData[i - 1].get(TradeQueryProtocol.liPriceField).longValue();
                                if (preDecimalPrice > decimalPrice) {
                                    item.setDirection(-1);
                                } else if (preDecimalPrice < decimalPrice) {
                                    item.setDirection(1);
                                }
                            }
                            tempList.add(item);
                            if (tempList.size() == 30) {
                                break;
                            }
                        }
                        // The adapter update runs on the main thread. The list gets the adapter on
                        // the first reply and a notify on later ones.
                        AppInfo.postToMainThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          setLoading(false);
                                                          MoneyFlowHSFragment.this.dealAdapter.setItems(tempList);
                                                          if (dealDetailList.getAdapter() == null) {
                                                              dealDetailList.setAdapter(MoneyFlowHSFragment.this.dealAdapter);
                                                          } else {
                                                              MoneyFlowHSFragment.this.dealAdapter.notifyDataSetChanged();
                                                          }

                                                      }
                                                  }
                        );
                    }
                })
                .build()
                .start();
    }


    /**
     * Copies the eight buy and sell numbers, in four size bands, into a FundFlowData and redraws
     * today's chart directly from the callback. Every field is unboxed, so a missing field in the
     * reply would throw.
     */
    private void loadTodayMoneyFlow() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        DataBundle request = new DataBundle();
        request.put(MarketInfoProtocol.stockCodeField, getStock().getStockCodeWithMarket());
        SocketJobBuilder.create(new MarketInfoProtocol(), "").request(request).build().bindTo(this).life(MarketHoursLife.commMarket).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle response = job.getResponse();
                Long superLargeBuy = response.get(MarketInfoProtocol.superLargeBuyField);
                Long superLargeSell = response.get(MarketInfoProtocol.superLargeSellField);
                Long largeBuy = response.get(MarketInfoProtocol.largeBuyField);
                Long largeSell = response.get(MarketInfoProtocol.largeSellField);
                Long middleBuy = response.get(MarketInfoProtocol.mediumBuyField);
                Long middleSell = response.get(MarketInfoProtocol.mediumSellField);
                Long smallBuy = response.get(MarketInfoProtocol.smallBuyField);
                Long smallSell = response.get(MarketInfoProtocol.smallSellField);

                FundFlowView.FundFlowData fundFlowData = new FundFlowView.FundFlowData();
                fundFlowData.setSuperLargeBuy(superLargeBuy.longValue());
                fundFlowData.setSuperLargeSell(superLargeSell.longValue());
                fundFlowData.setLargeBuy(largeBuy.longValue());
                fundFlowData.setLargeSell(largeSell.longValue());
                fundFlowData.setMediumBuy(middleBuy.longValue());
                fundFlowData.setMediumSell(middleSell.longValue());
                fundFlowData.setSmallBuy(smallBuy.longValue());
                fundFlowData.setSmallSell(smallSell.longValue());

                todayTrendLayer.setData(fundFlowData);
                todayTrendChart.drawLayer(new ChartView.Layer[]{todayTrendLayer});
            }
        }).build().start();
    }

    /**
     * Starts two jobs that draw into the same five-day layer. The first asks for one hsgt trend
     * item and sets it as the layer's extra bar. The second asks for five daily money-flow items
     * and sets them as the main bars. Each callback redraws the chart with whatever the layer
     * holds at that moment.
     */
    private void loadFiveDayMoneyFlow() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }

        DataBundle request = new DataBundle();
        request.put(HsgtTrendProtocol.codeField, getStock().getStockCodeWithMarket());
        request.put(HsgtTrendProtocol.startIndexField, Integer.valueOf(0));
        request.put(HsgtTrendProtocol.countField, Short.valueOf((short) 1));
        SocketJobBuilder.create(new HsgtTrendProtocol(), "").request(request).build().bindTo(this).life(MarketHoursLife.commMarket).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle response = job.getResponse();
                DataBundle dataBundle = response.get(HsgtTrendProtocol.listField).get(0);
                Integer date = dataBundle.get(HsgtTrendProtocol.dateField);
                Integer value = dataBundle.get(HsgtTrendProtocol.valueField);
                BarChart.BarItem barItem = new BarChart.BarItem();
                // Drops the first four digits of the date text, so 12345678 is labelled "5678". A
                // date shorter than four characters would throw here.
                barItem.setDate(String.valueOf(date).substring(4));
                barItem.setLabel(String.valueOf(value));
                barItem.setValue(value.intValue());
                fiveDayTrendLayer.setExtraItem(barItem);
                fiveDayTrendChart.drawLayer(new ChartView.Layer[]{fiveDayTrendLayer});
            }
        }).build().start();

        DataBundle request5Day = new DataBundle();
        request5Day.put(MoneyFlowTrendProtocol.codeField, getStock().getStockCodeWithMarket());
        request5Day.put(MoneyFlowTrendProtocol.cycleTypeField,
                com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType.DAY);
        request5Day.put(MoneyFlowTrendProtocol.startIndexField, Integer.valueOf(0));
        // The direction byte is 0 when the user has HS permission and 1 otherwise.
        request5Day.put(MoneyFlowTrendProtocol.directionField, Byte.valueOf((byte) (PermissionManager2.hasHSPermission() ? 0 : 1)));
        request5Day.put(MoneyFlowTrendProtocol.countField, Short.valueOf((short) 5));
        SocketJobBuilder.create(new MoneyFlowTrendProtocol(), "").request(request5Day).build().bindTo(this).life(LoopJob.ALWAYS_ALIVE).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                DataBundle response = job.getResponse();
                List<DataBundle> list = response.get(MoneyFlowTrendProtocol.listField);
                // A null list leaves the earlier bars in place, but the chart is still redrawn.
                if (list != null) {
                    List<BarChart.BarItem> items = new ArrayList<>();
                    for (DataBundle dataBundle: list) {
                        Integer date = dataBundle.get(MoneyFlowTrendProtocol.dateField);
                        Integer value = dataBundle.get(MoneyFlowTrendProtocol.valueField);
                        BarChart.BarItem barItem = new BarChart.BarItem();
                        barItem.setDate(String.valueOf(date).substring(4));
                        barItem.setLabel(String.valueOf(value));
                        barItem.setValue(value.intValue());
                        items.add(barItem);
                    }
                    fiveDayTrendLayer.setItems(items.toArray(new BarChart.BarItem[0]));
                }
                fiveDayTrendChart.drawLayer(new ChartView.Layer[]{fiveDayTrendLayer});
            }
        }).build().start();
    }


    /**
     * B shares skip this request, matching setLoading, which hides the sector section for them.
     * Each board row becomes a SectorItem whose rate text is the change formatted with the row's
     * own market id.
     */
    private void loadBoardList() {
        if (getStock() == null
                || TextUtils.isEmpty(getStock().getStockCodeWithMarket())
                || getStock().isBShare()) {
            return;
        }

        DataBundle request = new DataBundle();
        request.put(BoardListProtocol.stockCodeField, getStock().getStockCodeWithMarket());
        SocketJobBuilder.create(new BoardListProtocol(), "")
                .request(request)
                .build()
                .life(MarketHoursLife.commMarket)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle response = job.getResponse();
                        List<DataBundle> list = response.get(BoardListProtocol.boardListField);
                        List<SectorAdapter.SectorItem> sectors = new ArrayList<>();
                        for (DataBundle dataBundle : list) {
                            // This local marketId shadows the field of the same name and is used
                            // only to format this row's change.
                            short marketId = dataBundle.get(BoardListProtocol.marketTypeField).shortValue();
                            String name = dataBundle.get(BoardListProtocol.nameField);
                            String code = dataBundle.get(BoardListProtocol.codeField);
                            Integer change = dataBundle.get(BoardListProtocol.changeField);

                            SectorAdapter.SectorItem item = new SectorAdapter.SectorItem();
                            item.setName(name);
                            item.setCode(code);
                            item.setChange(change.intValue());
                            item.setRate(PriceFormatter.formatPrice(change.intValue(), marketId, marketId) + "");

                            sectors.add(item);
                        }

                        // Items are set from the callback thread, while attaching the adapter to
                        // the grid or notifying it is posted to the main thread.
                        bkAdapter.setItems(sectors);

                        AppInfo.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bkGrid.getAdapter() == null) {
                                    bkGrid.setAdapter(bkAdapter);
                                } else {
                                    bkAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    /**
     * Switches between the spinner and the content. When loading ends, it sets each section's
     * visibility, fills the hsgt title and body by exchange, and then fixes the section headers.
     * It can run more than once, because several callbacks call it.
     */
    private void setLoading(boolean loading) {
        if (container == null || loadingView == null) {
            return;
        }

        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        container.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);

        if (!loading) {
            if (getStock() != null && getStock().isBShare()) {
                bkView.setVisibility(View.GONE);
            } else {
                bkView.setVisibility(View.VISIBLE);
            }

            // Uses the same flag test as loadTradeFlags, so the section is shown exactly when
            // history is requested. Until that reply arrives, the default flags keep the section
            // visible.
            if (hguFlag == HuGuTongFlag.HGT || sguFlag == ShenGuTongFlag.SGT) {
                hsgtView.setVisibility(View.VISIBLE);
            } else {
                hsgtView.setVisibility(View.GONE);
            }

            if (getView() != null) {
                if (StockCodeUtil.isShanghai(getStock().getStockCodeWithMarket())) {
                    hsgtTitle.setText(LocaleResources.getString(""));
                    ((TextView) getView().findViewById(R.id.tv_hsgt_content)).setText(LocaleResources.getString(""));
                } else {
                    hsgtTitle.setText(LocaleResources.getString(""));
                    ((TextView) getView().findViewById(R.id.tv_hsgt_content)).setText(LocaleResources.getString(""));
                }
            }

            // Must come after the visibility changes above, because it reads each section's
            // current visibility.
            updateSectionVisibility();
        }
    }

    /**
     * Walks the tags in order and hides the header of any hidden section and of the first visible
     * section. Example: with tags vote, bk, mf and bk hidden, the vote header is hidden (first
     * visible), the bk header is hidden (section hidden) and the mf header is shown. The loop
     * stops at the first tag without both views.
     */
    private void updateSectionVisibility() {
        SectionTagManager stm = SectionTagManager.getInstance();
        boolean isFirstSection = true;
        for (int i = 0; i < stm.getCount(); i++) {
            String section = stm.getTag(i);
            View contentView = findTabView(section);
            View topView = findTabTopView(section);

            if (contentView == null || topView == null) {
                break;
            }
            if (contentView.getVisibility() != View.VISIBLE) {
                topView.setVisibility(View.INVISIBLE);
            } else if (isFirstSection) {
                topView.setVisibility(View.INVISIBLE);
                isFirstSection = false;
            } else {
                topView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stacks the sections in the RelativeLayout, each placed below the previous tag's content
     * view, and hides the first section's header. Every other header gets a click listener that
     * logs the tap and moves that tag to the top. Because the listener captures the index c, each
     * change of tag order must rerun this method through marketObserver so the indexes stay
     * current.
     */
    private void setupTabs() {
        final SectionTagManager stm = SectionTagManager.getInstance();
        for (int i = 0; i < stm.getCount(); i++) {
            final String tag = stm.getTag(i);
            final View contentView = findTabView(tag);
            final View topView = findTabTopView(tag);

            if (contentView == null || topView == null) {
                break;
            }

            final boolean isFirstSection = i == 0;
            topView.setVisibility(isFirstSection ? View.INVISIBLE : View.VISIBLE);
            // Each view gets a new params object, since BELOW rules belong to one view's params
            // and must not be shared between views.
            RelativeLayout.LayoutParams contentViewParams = createFullWidthParams();
            if (!isFirstSection) {
                final View prevView = findTabView(stm.getTag(i - 1));
                if (prevView != null) {
                    contentViewParams.addRule(RelativeLayout.BELOW, prevView.getId());
                }
                final int c = i;
                topView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabSelected(tag);
                        stm.moveToTop(c);
                    }
                });
            }
            contentView.setLayoutParams(contentViewParams);
        }
    }

    /**
     * Only the hsgt tag has an effect: the tap is logged by exchange. All other tags do nothing.
     */
    private void onTabSelected(String tag) {
        switch (tag) {
            case "tag_hsgt":
                if (getStock() != null) {
                    if (StockCodeUtil.isShanghai(getStock().getStockCodeWithMarket())) {
                        EMLogEvent.log(getContext(), "");
                    } else if (StockCodeUtil.isShenzhen(getStock().getStockCodeWithMarket())) {
                        EMLogEvent.log(getContext(), "");
                    }
                }
                break;
            case "tag_vote":
            case "tag_bk":
            case "tag_mf":
            case "tag_deal":
            default:
                break;
        }
    }

    /**
     * Maps a section tag to its content view. Unknown tags return null, which ends the loops in
     * setupTabs and updateSectionVisibility.
     */
    private View findTabView(String tag) {
        switch (tag) {
            case "tag_vote":
                return voteView;
            case "tag_bk":
                return bkView;
            case "tag_mf":
                return moneyFlowView;
            case "tag_hsgt":
                return hsgtView;
            case "tag_deal":
                return dealView;
            default:
                break;
        }
        return null;
    }

    /**
     * Same mapping for the header views, looked up inside the container. It returns null before
     * initViews has set the container.
     */
    private View findTabTopView(String tag) {
        if (container == null) {
            return null;
        }

        switch (tag) {
            case "tag_vote":
                return container.findViewById(R.id.tv_vote_top);
            case "tag_bk":
                return container.findViewById(R.id.tv_bk_top);
            case "tag_mf":
                return container.findViewById(R.id.tv_mf_top);
            case "tag_hsgt":
                return container.findViewById(R.id.tv_hsgt_top);
            case "tag_deal":
                return container.findViewById(R.id.tv_deal_top);
            default:
                break;
        }
        return null;
    }

    /**
     * POSTING mode delivers the event on the thread that posted it, so the bar update runs on that
     * thread. Code 202 handles query replies and code 203 handles write replies, each only when
     * the request id matches the one stored when the request was sent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(MarketEventPoster event) {
        if (event == null) {
            return;
        }
        if (event.code == 202 && marketId == event.requestId) {
            if (event.success && event.data != null) {
                BullishBearishResp resp = (BullishBearishResp) event.data;
                // The query reply is used when its status is 1 or -1. Any other status leaves the
                // bar unchanged.
                if (resp.getStatus() == 1 || resp.getStatus() == -1) {
                    BullishBearish bullBearData = resp.getData();
                    // Bull and bear shares come from the absolute counts. Example: counts 30 and
                    // -10 give 30 and 10, a total of 40, shares 0.75 and 0.25, and progress 75.
                    // When both counts are zero, each is set to 0.5 so the division has a non-zero
                    // total and the bar shows 50.
                    float bull = Math.abs(bullBearData.getTapeZ());
                    float bear = Math.abs(bullBearData.getTapeD());
                    if (bear == 0.0f && bull == 0.0f) {
                        bull = 0.5f;
                        bear = 0.5f;
                    }
                    float total = bull + bear;
                    float bullFloat = bull / total;
                    float bearFloat = bear / total;
                    // The cast truncates rather than rounds, so a share of 0.678 gives progress
                    // 67.
                    int progress = (int) (bullFloat * 100);
                    DecimalFormat decimalFormat = new DecimalFormat("");
                    String bullString = decimalFormat.format(bullFloat);
                    String bearString = decimalFormat.format(bearFloat);

                    BullBearBar.BullBearData data = new BullBearBar.BullBearData();
                    data.setBullText(bullString);
                    data.setBearText(bearString);
                    data.setPercent(progress);
                    if (bullBearBar != null) {
                        bullBearBar.setBullBearData(data);
                    }
                }
            }
        } else if (event.code == 203 && bullBearCode == event.requestId) {
            if (event.success) {
                if (event.data != null) {
                    BullishBearishWriteResp resp = (BullishBearishWriteResp) event.data;
                    // A write with status 1 updates the bar with the returned counts and shows the
                    // server message, or a fallback text when the message is empty. Any other
                    // status only shows the message.
                    if (resp.getStatus() == 1) {
                        BullishBearishWrite data = resp.getData();
                        String msg = resp.getMessage();
                        float bull = Math.abs(data.getTapeZ());
                        float bear = Math.abs(data.getTapeD());
                        if (bear == 0.0f && bull == 0.0f) {
                            bull = 0.5f;
                            bear = 0.5f;
                        }
                        float total = bull + bear;
                        float bullFloat = bull / total;
                        float bearFloat = bear / total;
                        int progress = (int) (bullFloat * 100);
                        DecimalFormat decimalFormat = new DecimalFormat("");
                        String bullString = decimalFormat.format(bullFloat);
                        String bearString = decimalFormat.format(bearFloat);

                        BullBearBar.BullBearData bbBarData = new BullBearBar.BullBearData();
                        bbBarData.setBullText(bullString);
                        bbBarData.setBearText(bearString);
                        bbBarData.setPercent(progress);
                        if (bullBearBar != null) {
                            bullBearBar.setBullBearData(bbBarData);
                        }
                        DialogUtil.showToast(TextUtils.isEmpty(msg) ? LocaleResources.getString("") : msg, Gravity.CENTER, Toast.LENGTH_SHORT);
                    } else {
                        String msg = resp.getMessage();
                        DialogUtil.showToast(TextUtils.isEmpty(msg) ? LocaleResources.getString("") : msg, Gravity.CENTER, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                // A failed write with errorCode -1 shows nothing. Other failures show the event
                // message when it is not null.
                if (event.errorCode == -1) {
                    return;
                } else {
                    if (event.msg != null) {
                        String msg = event.msg;
                        DialogUtil.showToast(TextUtils.isEmpty(msg) ? LocaleResources.getString("") : msg, Gravity.CENTER, Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }



    /**
     * Each call returns a new full-width, wrap-height params object, so rules added for one view
     * never affect another.
     */
    private static RelativeLayout.LayoutParams createFullWidthParams() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
    }

    /**
     * Decides whether the newest history bar is kept. It returns false for an empty list and
     * before any server date is known. It returns true when TimeManager.dateDiff between the
     * server date and the last entry is above 1. When the difference is exactly 1, it returns true
     * only from hour 8 onward.
     */
    private boolean needsNewestBar(ArrayList<BrokerSummary> list) {
        if (list == null || list.size() < 1) {
            return false;
        }
        if (lastTradeDate <= 0) {
            return false;
        }

        int diff = TimeManager.dateDiff("" + lastTradeDate, "" + list.get(list.size() - 1).getDate());
        if (diff > 1) {
            return true;
        }
        if (diff == 1) {
            return lastTradeHour >= 8;
        }
        return false;
    }

    /**
     * Returns the up colour when the first value is larger, the down colour when it is smaller,
     * and a neutral skin colour when they are equal.
     */
    private static int pickColorByCompare(long val1, long val2){
        if(val1 > val2){
            return ResourceUtil.getColor(SkinColorPairs.titleColors.up());
        }else if(val1 < val2){
            return ResourceUtil.getColor(SkinColorPairs.titleColors.down());
        }else{
            return ResourceUtil.getColor(R.color.em_skin_color_13_1);
        }
    }

    /**
     * Handles both reply types on one handler thread, so lastTrade fields and tradeHistory are
     * written in order and each update redraws the hsgt chart. what 0 carries the packed hour and
     * date, and what 1 carries the history rows.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Unpacks the value built in loadServerTime: 912345678 / 100000000 gives hour
                    // 9, and 912345678 % 100000000 gives date 12345678.
                    lastTradeHour = (int) ((long) msg.obj / 100000000);
                    lastTradeDate = (int) ((long) msg.obj % 100000000);
                    drawHsgtVolume();
                    break;

                case 1:
                    MoneyFlowHSFragment.this.tradeHistory = (List) msg.obj;
                    drawHsgtVolume();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Keeps at most the last 91 history rows. For example, 100 rows give count 9, so rows 9 to 99
     * are used. Each row's net volume is its buy volume minus the buy volume of row i-1, even when
     * that row falls just before the kept window. Only row 0 of the whole list uses its own buy
     * volume.
     */
    private void drawHsgtVolume(){
        if (tradeHistory == null) {
            return;
        }
        int count = 0;
        ArrayList<BrokerSummary> historyQuotesArraylist = new ArrayList<>();
        if (tradeHistory.size() > 91) {
            count = tradeHistory.size() - 91;
        }
        for (int i = count; i < tradeHistory.size(); i++) {
            BrokerSummary bs = new BrokerSummary();
            bs.setType(tradeHistory.get(i).get(MoneyFlowHistoryProtocol.dateField).intValue());
            bs.setBuyVolume(tradeHistory.get(i).get(MoneyFlowHistoryProtocol.buyVolumeField).longValue());
            bs.setSellVolume(tradeHistory.get(i).get(MoneyFlowHistoryProtocol.sellVolumeField).longValue());
            bs.setBuyAmount(tradeHistory.get(i).get(MoneyFlowHistoryProtocol.buyAmountField).longValue());
            bs.setPrice(tradeHistory.get(i).get(MoneyFlowHistoryProtocol.priceField).intValue());
            if (i != 0) {
                bs.setNetVolume(bs.getBuyVolume() - tradeHistory.get(i - 1).get(MoneyFlowHistoryProtocol.buyVolumeField).longValue());
                bs.setName(PriceFormatter.formatDelta(bs.getNetVolume(), tradeHistory.get(i - 1).get(MoneyFlowHistoryProtocol.priceField).intValue()));
                bs.setLevel(pickColorByCompare(bs.getNetVolume(), (long) tradeHistory.get(i - 1).get(MoneyFlowHistoryProtocol.priceField).intValue()));

            } else {
                bs.setNetVolume(bs.getBuyVolume());
                bs.setName(PriceFormatter.formatDelta(bs.getNetVolume(), bs.getNetVolume()));
                bs.setLevel(pickColorByCompare(bs.getNetVolume(), bs.getNetVolume()));
            }
            historyQuotesArraylist.add(bs);
        }
        // Trims the kept bars according to needsNewestBar. If the newest bar is kept and there are
        // 91 bars, the oldest is dropped, leaving 90. If it is not kept, the newest is dropped, so
        // 91 bars become 90 and 50 become 49.
        if (historyQuotesArraylist.size() > 0) {
            boolean needsNewest = needsNewestBar(historyQuotesArraylist);
            if (needsNewest) {
                if (historyQuotesArraylist.size() >= 91) {
                    historyQuotesArraylist.remove(0);
                }
            } else {
                historyQuotesArraylist.remove(historyQuotesArraylist.size() - 1);
            }
        }
        // Both layers get separate arrays built from the same bars, so their indexes line up for
        // the crosshair selection. The chart is then redrawn with only the base layer at index 0.
        hsgtVolumeLayer.setQuotes(historyQuotesArraylist.toArray(new BrokerSummary[0]));
        volumeLayer.setItems(historyQuotesArraylist.toArray(new BrokerSummary[0]));
        hsgtVolumeChart.drawLayer(0, new ChartView.Layer[]{hsgtVolumeLayer});
    }


}
