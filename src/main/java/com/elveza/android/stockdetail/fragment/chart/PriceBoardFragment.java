/*
 * Shows a live quote board for one stock and keeps one PriceBoardData instance filled with
 * formatted text. The protocol depends on the stock. Options use P5028. Stocks passing
 * isToWindowsServer use P5512 plus an exchange-time job. All others use BasicInfoProtocol. onReset
 * rebuilds the board, cache and layers for the current stock, and onActivate starts the socket
 * loop jobs. Each reply is checked against the current stock, merged into cachedBoardResponse,
 * applied to the board and redrawn. The board is then published through dispatchData. Every loop
 * job started here carries a StockAliveLife, which reports dead once the page shows a different
 * stock.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.FragmentLife;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.extra.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.P5028Field;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanLayerType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.TradeStatusType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuLunTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.chart.StockQuotaUtil;
import com.elveza.android.stockdetail.fragment.PankouDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.RelatedBondLayer;
import com.elveza.android.stockdetail.label.MarginLabel;
import com.elveza.android.stockdetail.label.StockExtraLabel;
import com.elveza.android.stockdetail.label.StockTypeLabel;
import com.elveza.android.stockdetail.label.TradeLabel;
import com.elveza.android.stockdetail.label.TradeLabelHolder;
import com.elveza.android.stockdetail.label.WarningLabel;
import com.elveza.android.util.TimeUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.core.format.AmountFormat;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.HkIpoResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.WarningInfo;
import com.elveza.stock.manager.HkIpoState;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.selfstock.api.SelfStockWarnApi;
import com.elveza.stock.selfstock.model.OperationResult;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.view.LabelProvider;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every board layer it creates gets this fragment as its ChartLayerListener, so the layers'
 * callbacks arrive at the overridden methods near the end of the class.
 */
public class PriceBoardFragment extends ChartFragment implements ChartLayerListener {

    /**
     * Every bundle this fragment publishes puts the current stock under this key beside its data.
     */
    public static final DataKey<Stock>     /* 股票 */
            STOCK_KEY = DataKey.of("股票");
    /**
     * Inbound key read by onDataReceived; its nested bundle carries SHOW_CLEAR_KEY and the raw
     * overlay values declared below.
     */
    public static final DataKey<DataBundle>
            /* 刷新报价板 */
            REFRESH_BOARD_KEY = DataKey.of("刷新报价板");
    /**
     * Inside the refresh bundle, true builds and draws the overlay board on layer 2 of the main
     * view, while false or a missing value removes that layer.
     */
    public static final DataKey<Boolean> SHOW_CLEAR_KEY = DataKey.of("显示/清除");
    /**
     * DATE_KEY is expected as an eight-digit integer split into year, month and day.
     * DATA_SOURCE_KEY equal to 1 selects AmountFormat.formatAmount for the amount; any other value
     * or none selects formatLarge.
     */
    public static final DataKey<Integer>
            DATE_KEY          = DataKey.of("日期"),
            DATA_SOURCE_KEY   = DataKey.of("数据来源");
    /**
     * Raw numbers for the overlay board. Each one present in the refresh bundle overwrites the
     * matching field of a copy of the live board; an absent one leaves the copy's value as it was.
     */
    public static final DataKey<Double>
            LATEST_PRICE_KEY  = DataKey.of("最新价"),
            OPEN_PRICE_KEY    = DataKey.of("开盘价"),
            HIGH_PRICE_KEY    = DataKey.of("最高价"),
            LOW_PRICE_KEY     = DataKey.of("最低价"),
            PREV_CLOSE_KEY    = DataKey.of("昨收/昨结"),
            TURNOVER_RATE_KEY = DataKey.of("换手率"),
            AMOUNT_KEY        = DataKey.of("成交额"),
            VOLUME_KEY        = DataKey.of("成交量"),
            NET_VALUE_KEY     = DataKey.of("实时净值"),
            PREV_SETTLE_KEY   = DataKey.of("昨结"),
            SETTLE_KEY        = DataKey.of("结算");
    /**
     * Futures position and its daily increase; onDataReceived formats both with the display
     * precision, the same way as prices.
     */
    public static final DataKey<Long>
            POSITION_KEY       = DataKey.of("持仓"),
            DAILY_INCREASE_KEY = DataKey.of("日增");
    /**
     * Outer volume for the overlay; when VOLUME_KEY is also present, inner volume is derived as
     * volume minus this value.
     */
    public static final DataKey<Double>
            OUTER_DISC_KEY    = DataKey.of("外盘");

    /**
     * Outer wrapper key for every board message this fragment sends, whether it carries the price
     * summary, the 5056 queue or the 5512 queue.
     */
    public static final DataKey<DataBundle>
            BROADCAST_BOARD_KEY = DataKey.of("广播报价板数据");
    /**
     * Numeric forms of the board's text fields, filled by publishPriceBoard; any text that
     * BigDecimal rejects is sent as 0.
     */
    public static final DataKey<BigDecimal>
            /* 最新价、昨收价、涨跌值、涨跌幅 */
            LATEST_PRICE_BD_KEY = DataKey.of("最新价"),
            PREV_CLOSE_BD_KEY   = DataKey.of("昨收价"),
            CHANGE_VALUE_KEY    = DataKey.of("涨跌值"),
            CHANGE_RATE_KEY     = DataKey.of("涨跌幅");
    /**
     * ENTRUST_QUEUE_KEY carries a clone of the cached BasicInfoProtocol reply and the 5512 key a
     * clone of the cached P5512Protocol reply, so a receiver can tell the format by which key is
     * set.
     */
    public static final DataKey<DataBundle>
            ENTRUST_QUEUE_KEY = DataKey.of("委托/经济队列"),
            ENTRUST_QUEUE_5512_KEY = DataKey.of("委托/经济队列-5512");
    /**
     * Sent only when StockMarketUtil.isHuShenStock holds for the stock and both limit texts have
     * been filled by applyExtendedBoard.
     */
    public static final DataKey<BigDecimal>
            LIMIT_UP_KEY = DataKey.of("涨停"),
            LIMIT_DOWN_KEY = DataKey.of("跌停");
    /**
     * Volume and amount exactly as the board shows them, sent whenever the board has a value for
     * them.
     */
    public static final DataKey<String>
            VOLUME_STR_KEY = DataKey.of("成交量"),
            AMOUNT_STR_KEY = DataKey.of("成交额");

    /**
     * Inbound requests to resend the cached reply: the inner one republishes it under
     * ENTRUST_QUEUE_KEY, the outer one under ENTRUST_QUEUE_5512_KEY, and neither touches the
     * board.
     */
    public static final DataKey<DataBundle>
            /* 重发内盘报价板请求 */
            RESEND_INNER_REQ_KEY = DataKey.of("重发内盘报价板请求"),
            RESEND_OUTER_REQ_KEY = DataKey.of("重发外盘报价板请求");
    /**
     * Sent after each P5512 reply; true only when the quote's margin flag equals 1.
     */
    public static final DataKey<Boolean>
            MARGIN_FLAG_KEY = DataKey.of("融资融券标识") ;

    /**
     * Outbound key used by setTimestamp; its nested bundle holds the time, both precisions and the
     * stock.
     */
    public static final DataKey<DataBundle>
            OPEN_HISTORY_KEY = DataKey.of("打开历史分时") ;

    public static final DataKey<DataBundle>
            SWITCH_HISTORY_TIME_KEY = DataKey.of("切换历史分时时间") ;

    /**
     * Carries the time handed to setTimestamp inside the OPEN_HISTORY_KEY bundle.
     */
    public static final DataKey<Long>
            DATE_LONG_KEY = DataKey.of("日期") ;
    /**
     * Filled from boardData.pricePrecision and displayPrecision when setTimestamp sends its
     * message.
     */
    public static final DataKey<Integer>
            ACTUAL_PRECISION_KEY = DataKey.of("实际精度"),
            DISPLAY_PRECISION_KEY = DataKey.of("显示精度") ;
    public static final DataKey<Boolean>
            FIRST_K_KEY = DataKey.of("第一根K线") ,
            LAST_K_KEY = DataKey.of("最后一根K线") ;

    // The names other charts and the stock page use for the keys above.
    public static final DataKey<Stock> KEY_STOCK = STOCK_KEY;
    public static final DataKey<Boolean> KEY_RZRQ_OPEN = MARGIN_FLAG_KEY;
    public static final DataKey<DataBundle> KEY_ENTER_HISTORY_DIALOG = OPEN_HISTORY_KEY;
    public static final DataKey<DataBundle> KEY_HISTORY_MIN_BOARD_DATA = SWITCH_HISTORY_TIME_KEY;
    public static final DataKey<Long> KEY_BOARD_MIN_DATE = DATE_LONG_KEY;
    public static final DataKey<Boolean> KEY_BOARD_MIN_SHOW_TOAST = FIRST_K_KEY;
    public static final DataKey<Integer> KEY_ROWID = ACTUAL_PRECISION_KEY;
    public static final DataKey<Integer> KEY_START_IN_DAY_MIN = DISPLAY_PRECISION_KEY;
    public static final DataKey<DataBundle> KEY_BOARD_DATA = BROADCAST_BOARD_KEY;
    public static final DataKey<BigDecimal> KEY_LATEST_PRICE = LATEST_PRICE_BD_KEY;
    public static final DataKey<BigDecimal> KEY_PRE_CLOSE_PRICE = PREV_CLOSE_BD_KEY;
    public static final DataKey<BigDecimal> KEY_CHANGE_RATE = CHANGE_RATE_KEY;
    public static final DataKey<BigDecimal> KEY_LIMIT_UP = LIMIT_UP_KEY;
    public static final DataKey<BigDecimal> KEY_LIMIT_DOWN = LIMIT_DOWN_KEY;
    public static final DataKey<DataBundle> KEY_QUOTE_BOARD = ENTRUST_QUEUE_KEY;
    public static final DataKey<DataBundle> KEY_HK_QUOTE_BOARD = ENTRUST_QUEUE_5512_KEY;
    /**
     * PRICE_BOARD_OUTPUT and KEY_BOARD_DATA are the same object as BROADCAST_BOARD_KEY, and
     * BUY_SELL_OUTPUT and KEY_QUOTE_BOARD the same as ENTRUST_QUEUE_KEY, so an entry put under one
     * name is read back under the other.
     */
    public static final DataKey<DataBundle> PRICE_BOARD_OUTPUT = BROADCAST_BOARD_KEY;
    public static final DataKey<DataBundle> BUY_SELL_OUTPUT = ENTRUST_QUEUE_KEY;
    /** The traded amount as a number, published beside the text under {@link #AMOUNT_STR_KEY}. */
    public static final DataKey<BigDecimal> KEY_AMOUNT = DataKey.of("成交额");
    /** A level-1 quote that a buy-deal chart shares with the board: its basic info inside. */
    public static final DataKey<DataBundle> KEY_QUOTE_DATA = DataKey.of("行情数据"),
            KEY_BASIC_INFO = DataKey.of("基本信息"),
            KEY_CLEAR = DataKey.of("清除报价");

    /**
     * Parses the ten-character yyMMddHHmm times of US extended-hours trades; only applyUsaBoard
     * uses it, and it parses in the device's default zone before newYorkCalendar converts the
     * result.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyMMddHHmm");

    /* 报价板数据 */
    private PriceBoardData boardData;

    /* UI 组件 */
    private ChartView mainBoardView;
    /**
     * Second board under the main one. It is hidden with GONE when the stock has no option, extra
     * or related-bond board, and applyUsaBoard later shows or hides it as extended-hours data
     * comes and goes.
     */
    private ChartView amendBoardView;

    /**
     * Status strip bound to boardData and tradeStatusHolder; it is registered as an observer of
     * the custom lifecycle so it follows the fragment's states.
     */
    private PriceBoardTradeStatusSegment tradeStatusSegment;

    /* 报价板显示引擎 */
    private PriceBoardLayer mainBoardLayer;
    /**
     * Created only where the amend board is shown, in setupBoardLayers or applyUsaBoard, so it
     * stays null for stocks that never get an amend board.
     */
    private RelatedBondLayer amendBoardLayer;
    /**
     * Overlay drawn on layer 2 of the main view by onDataReceived; it is created on first use and
     * then reused for later refresh messages.
     */
    private PriceBoardLayer pankouLayer;

    /* 当前股票 */
    private Stock currentStock;

    /* 最新的行情数据缓存 */
    private DataBundle cachedBoardResponse;

    /* 横屏 */
    private boolean landscape;

    /**
     * Turns parsed extended-hours times into New York hours and minutes; the constructor sets the
     * zone once, and only applyUsaBoard writes the calendar.
     */
    private Calendar newYorkCalendar = Calendar.getInstance();

    /* 相关联的股票 */
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;

    /**
     * Tick counter of amendRefreshJob, cycling through 0 to 5; onReset puts it back to 0 for each
     * new stock.
     */
    private int amendFrame = 0;
    /**
     * True while amendAnimator is running; the animator's own listener sets and clears it, and job
     * ticks skip plain redraws while it is true.
     */
    private boolean amendAnimating = false;

    /**
     * Created only when there are at least two related bonds. While it is null, every job tick
     * does a plain redraw instead of an animation.
     */
    private ValueAnimator amendAnimator;
    /**
     * onActivate starts this job with a 200 ms delay and an 800 ms interval when related bonds
     * exist. Every sixth tick, about every 4.8 s, it animates the related-bond layer; other ticks
     * redraw it with the latest quotes. Example: frames 1, 2, 3, 4 and 5 redraw and frame 0 starts
     * the animator.
     */
    Job amendRefreshJob = new Job("amend-board-refresh") {
        @Override
        protected State onExecute() {
            // The frame advances before the check, so the first tick yields 1 and the first
            // animation comes on the sixth tick.
            amendFrame = (amendFrame + 1) % 6;

            if (amendFrame == 0 && amendAnimator != null) {
                // The layer prepares the animator before each run. The start is posted to the UI
                // thread because a ValueAnimator must be started on a Looper thread.
                amendBoardLayer.prepareAnimator(amendAnimator);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        amendAnimator.start();
                    }
                });
            } else {
                // During the 200 ms animation the update listener already draws every frame, so a
                // plain redraw here is skipped.
                if (!amendAnimating) {
                    redrawAmendBoard();
                }
            }

            return State.success();
        }
    };

    /**
     * Receives setDisplayType callbacks; it stays null until setDisplayListener is called, and
     * until then those callbacks are dropped.
     */
    private DisplayTypeListener displayListener;

    /**
     * Collects the labels shown in the status strip; the update methods clear and rebuild it on
     * every quote, so labels never pile up across replies.
     */
    private TradeLabelHolder tradeStatusHolder = new TradeLabelHolder();

    /**
     * Pending self-stock config request. Its requestId is matched against OperationResult codes in
     * onStockRemindEvent, and it is cancelled on reset, on destroy and before each new request.
     */
    private ConnectRequest selfStockRequest;

    /**
     * Outcome of the last matching self-stock reply. clearTradeStatus reads it to put the warning
     * label back after every quote wipes the holder.
     */
    private boolean stockWarning;

    /**
     * The zone is set once here and never changed, so every later read of newYorkCalendar gives
     * New York wall-clock time.
     */
    public PriceBoardFragment() {
        newYorkCalendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    // Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so onStockRemindEvent can
        // receive OperationResult posts for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain main_board, amend_board and cl_trade_state, because all
        // three are looked up and cast or wrapped without checks.
        View root = inflater.inflate(R.layout.fragment_price_board, container, false);
        mainBoardView = (ChartView) root.findViewById(R.id.main_board);
        amendBoardView = (ChartView) root.findViewById(R.id.amend_board);

        // Needs the inflated root, so it runs after inflation; a new segment is created and
        // observed for each new view.
        initSegment(root);


        return root;
    }

    private void initSegment(View parent) {
        tradeStatusSegment = new PriceBoardTradeStatusSegment(this, parent.findViewById(R.id.cl_trade_state));
        getCustomLifecycle().addObserver(tradeStatusSegment);
    }

    @Override
    protected void onReset() {
        // State tied to the previous stock is dropped first: its pending self-stock request, its
        // warning flag and its exchange time.
        cancelSelfStockRequest();
        stockWarning = false;
        // Cleared so quote times fall back to the quote's own exchange time until requestLocalTime
        // answers for the new stock.
        localTime = null;

        // Removes every layer, including an overlay on layer 2 left from the previous stock,
        // before the new main layer is drawn.
        mainBoardView.removeAllLayer();

        // Everything below reads currentStock, so it is fixed here first; onActivate returns early
        // while it is null.
        currentStock = getStock();
        cachedBoardResponse = new DataBundle();
        // A fresh board must exist before setupBoardLayers, which sets the board's optionBoard,
        // extraBoard and hasRelatedBonds flags.
        boardData = new PriceBoardData();
        // Landscape only when the orientation parameter equals the landscape constant; a missing
        // parameter means portrait.
        landscape = "CHART_ORIENTATION_LANDSCAPE".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));

        mainBoardLayer = new PriceBoardLayer(landscape);
        mainBoardLayer.setListener(this);
        mainBoardLayer.setStock(currentStock);
        mainBoardLayer.bindPriceBoard(boardData);
        // Layer index 1 of the main view holds the main board, and index 2 the overlay added by
        // onDataReceived.
        mainBoardView.drawLayer(1, mainBoardLayer);

        // An empty list rather than null, so the bond loops and size checks stay valid when
        // setupBoardLayers returns early in landscape.
        relatedBonds = new ArrayList<>();
        amendAnimator = null;
        amendFrame = 0;
        amendAnimating = false;

        // Must follow the reset of the amend fields, because it may call startAmendAnimation,
        // which creates a new amendAnimator.
        setupBoardLayers();

        // Runs after the layers are set up so the strip is rebuilt for the new stock; in landscape
        // it only hides the strip.
        refreshTradeStatusSegment();
    }

    private void refreshTradeStatusSegment() {
        // In portrait, the strip is rebuilt from scratch: all labels, including any warning, are
        // cleared, then the stock type and extra labels are added and the strip is rebound.
        if (landscape) {
            tradeStatusSegment.hide();
            return;
        }
        tradeStatusHolder.clear();
        updateSegmentStatus();
        refreshTradeSegment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this fragment, the counterpart of the registration in onCreate.
        EventBus.getDefault().unregister(this);

        // A request still pending at destroy is cancelled so its result is not awaited.
        cancelSelfStockRequest();
    }

    private void cancelSelfStockRequest() {
        // Cancels only; the field keeps its old request, whose id can still be compared in
        // onStockRemindEvent.
        if (selfStockRequest != null) {
            selfStockRequest.cancel();
        }
    }

    private void setupBoardLayers() {
        // In landscape only the main board is used: the amend board is gone and all three flags
        // stay false, so onActivate starts no bond requests or animation.
        if (landscape) {
            /* 横屏时主报价板铺满 */

            amendBoardView.setVisibility(View.GONE);

            mainBoardView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mainBoardView.requestLayout();
            return;
        }

        // The option flag makes refresh redraw the amend board on every reply.
        if (currentStock.isStockOptions()) {
            /* 期权标志 */
            boardData.optionBoard = true;
        }

        // Futures share the option-style amend board, except treasury futures.
        if (StockMarketUtil.isFutures(currentStock.getStockCodeWithMarket()) && !currentStock.isTreasuryGZQH()) {
            boardData.optionBoard = true;
        }

        // Warrants and CBBCs set extraBoard, which refresh also redraws on every reply.
        if (StockMarketUtil.isWarrant(currentStock.getStockCodeWithMarket(), currentStock.getStockType())
                || StockMarketUtil.isCbbc(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) {
            boardData.extraBoard = true;
        }

        /* A/B/H关联 */
        relatedBonds = RelatedStockBondManager.findRelatedStockBondExcludeMeSorted(currentStock.getStockCodeWithMarket());
        // A null or empty result leaves hasRelatedBonds false, so no related quotes or animation
        // are started.
        if (relatedBonds != null && relatedBonds.size() > 0) {
            boardData.hasRelatedBonds = true;
        }

        /* 物理隐藏修正报价板 */
        if (!boardData.optionBoard && !boardData.hasRelatedBonds && !boardData.extraBoard) {
            // Hidden physically when none of the three flags is set, so the main board takes the
            // space.
            amendBoardView.setVisibility(View.GONE);
        }
        else {
            amendBoardView.setVisibility(View.VISIBLE);

            // Layer built once per stock and given the shared board, so later replies only need to
            // redraw it.
            amendBoardLayer = new RelatedBondLayer();
            amendBoardLayer.setListener(this);
            amendBoardLayer.setStock(currentStock);
            amendBoardLayer.setPriceBoardData(boardData);
            // Only related bonds rotate; startAmendAnimation creates an animator only when there
            // are at least two of them.
            if (boardData.hasRelatedBonds) {
                amendBoardLayer.setBonds(relatedBonds);
                startAmendAnimation();
            }
            // Drawn right away with whatever the board holds; quote replies fill it in afterwards.
            amendBoardView.drawLayer(1, amendBoardLayer);
        }
    }

    @Override
    protected void onActivate() {
        // Nothing is requested until onReset has found a stock.
        if (currentStock == null) {
            return;
        }

        /* 行情板 */
        requestBoardData();
        // The warning label only appears in the status strip, which is hidden in landscape, so the
        // subscription is made in portrait only.
        if (!landscape) {
            subscribeSelfStock();
        }

        /* 修正数据 */
        if (!landscape) {
            // hasRelatedBonds is never set in landscape, so this check and the one below start
            // nothing there.
            if (boardData.hasRelatedBonds) {
                requestRelatedBondQuotes();
            }
        }

        /* 动画 */
        if (boardData.hasRelatedBonds) {
            // FragmentLife ties the loop to the fragment and StockAliveLife to the stock shown
            // when it starts.
            amendRefreshJob
                    .setStartDelay(200L)
                    .loop()

                    .setInterval(800L)
                    .addLives(new FragmentLife(PriceBoardFragment.this))
                    .addLives(new StockAliveLife())
                    .start();
        }
    }

    /** 订阅自选状态 */
    private void subscribeSelfStock() {
        // An earlier request is cancelled before a new one so only the latest id is pending.
        cancelSelfStockRequest();

        // Logged-out users get no request; the field then still holds the cancelled one.
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        // The request's answer comes back as an OperationResult event, matched by id in
        // onStockRemindEvent.
        selfStockRequest = SelfStockWarnApi.getInstance()
                .getStockConfig(AccountManager.currentUser.getUID(), StockMarketUtil.toSelfStockCode(currentStock.getStockCodeWithMarket()));
    }

    /**
     * POSTING mode runs the handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStockRemindEvent(OperationResult result) {
        // Only the result whose code equals the pending request's id passes, so events for other
        // requests are ignored.
        if (result == null || selfStockRequest == null || selfStockRequest.requestId != result.getCode()) {
            return;
        }

        // An error leaves stockWarning and the labels as they were.
        if (result.isError()) {
            return;
        }

        // The extra carries JSON text that WarningInfo parses.
        String json = (String) result.getExtra();
        WarningInfo stockRemind = WarningInfo.getWarningInfo(json);
        // Stored so later quotes re-add the label via clearTradeStatus; the label is added here so
        // it shows before the next quote arrives.
        stockWarning = stockRemind.isWarning();
        if (stockRemind.isWarning()) {
            tradeStatusHolder.add(WarningLabel.create());
            refreshTradeSegment();

        }
    }

    /** 请求行情板 */
    private void requestBoardData() {
        // Options are served only by the P5028 job, which fills every field the board needs.
        if (currentStock.isStockOptions()) {
            requestOptionBoard();
            return;
        }
        // Stocks passing isToWindowsServer use P5512 plus a separate exchange-time job; all others
        // use BasicInfoProtocol.
        if(currentStock.isToWindowsServer()){
            requestStockBoard(true);
            requestLocalTime();
        } else {
            requestTradeBoard(true);
        }

        // Non-treasury futures in portrait also fetch option name and implied volatilities for the
        // option-style amend board.
        if (StockMarketUtil.isFutures(currentStock.getStockCodeWithMarket()) && !landscape && !currentStock.isTreasuryGZQH()) {
            /* 请求期权相关数据 */
            requestOptionQuote();
        }
    }

    /** 请求关联股票的修正数据 */
    private void requestRelatedBondQuotes() {
        /* 汇率数据 */
        requestIndexForex();

        // Each related code is fetched by its type: 1 is A, 2 is B, 3 is H and 4 is Z; any other
        // type requests nothing.
        for (RelatedStockBondConfig.RelatedStockBond bond : relatedBonds) {
            switch (bond.type) {
                case 1:
                    requestBondQuoteA(bond.code);
                    break;
                case 2:
                    requestBondQuoteB(bond.code);
                    break;
                case 3:
                    requestBondQuoteH(bond.code);
                    break;
                case 4:
                    requestBondQuoteZ(bond.code);
                    break;
            }
        }


    }

    @Override
    public void refresh() {
        // The board is rebound on every call because several jobs write into it between refreshes.
        mainBoardLayer.bindPriceBoard(boardData);
        mainBoardView.drawLayer(1, mainBoardLayer);
        // publishPriceBoard returns early until both the latest price and the change rate are set.
        publishPriceBoard();

        // Option and extra boards are redrawn on every reply. Related-bond boards are redrawn only
        // by amendRefreshJob.
        if (boardData.optionBoard || boardData.extraBoard) {
            redrawAmendBoard();
        }
    }

    /* 动画 */
    private void startAmendAnimation() {
        // With one bond or none there is nothing to rotate, so amendAnimator stays null.
        if (relatedBonds == null || relatedBonds.size() <= 1) {
            return;
        }

        // Created with no values; amendRefreshJob calls the layer's prepareAnimator on it before
        // every start.
        amendAnimator = ValueAnimator.ofInt();
        // 200 ms at a linear pace.
        amendAnimator.setDuration(200L);
        amendAnimator.setInterpolator(new LinearInterpolator());
        amendAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each update redraws the layer so it paints the intermediate frames.
                amendBoardView.drawLayer(1, amendBoardLayer);
            }
        });

        amendAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both clear the flag, so it cannot stay true and block the plain
                // redraws in amendRefreshJob.
                amendAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                amendAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                amendAnimating = true;
            }
        });

        // The layer keeps the same animator instance that amendRefreshJob prepares and starts.
        amendBoardLayer.attachAnimator(amendAnimator);
    }

    /* 重绘修正报价板 */
    private void redrawAmendBoard() {
        // Drawing is skipped while the fragment is not active; the latest board is pushed to the
        // layer before each draw.
        if (isActive()) {
            amendBoardLayer.setPriceBoardData(boardData);
            amendBoardView.drawLayer(1, amendBoardLayer);
        }
    }

    /* 刷新行情板 */
    @Override
    protected void onDataReceived(DataBundle data) {
        /* 重发内盘报价板 */
        DataBundle resendInnerReqData = data.get(RESEND_INNER_REQ_KEY);
        // A message carrying a resend key is handled here alone, and the refresh part is skipped.
        if (resendInnerReqData != null) {
            // publishMainBoardCache sends nothing while the cache is empty, for example before the
            // first reply.
            publishMainBoardCache();
            return;
        }

        /* 重发外盘报价板 */
        DataBundle resendOuterReqData = data.get(RESEND_OUTER_REQ_KEY);
        if (resendOuterReqData != null) {
            publishAmendBoardCache();
            return;
        }

        DataBundle refreshBoardData = data.get(REFRESH_BOARD_KEY);
        // Messages carrying none of the three keys are ignored.
        if (refreshBoardData == null) {
            return;
        }
        Boolean showClear = refreshBoardData.get(SHOW_CLEAR_KEY);
        // This local shadows the field. In the overlay branch it is a copy, so the values below
        // never reach the live board.
        PriceBoardData boardData;
        if (showClear != null && showClear) {
            boardData = this.boardData.copy();

            Double price = refreshBoardData.get(LATEST_PRICE_KEY);
            Double prevClose = refreshBoardData.get(PREV_CLOSE_KEY);
            // Price and previous close are applied only together, since the change and rate need
            // both.
            if (price != null && prevClose != null) {
                // A price of 0 shows as the placeholder.
                boardData.latestPrice = price == 0 ? PriceFormatter.PLACEHOLDER : formatPrice(price);
                // A previous close of 0 blanks the close, change and rate instead of dividing by
                // zero.
                if (prevClose == 0) {
                    boardData.preClose = PriceFormatter.PLACEHOLDER;
                    boardData.change = PriceFormatter.PLACEHOLDER;
                    boardData.changeRate = PriceFormatter.PLACEHOLDER;
                } else {
                    boardData.preClose = formatPrice(prevClose);
                    Double diff = price - prevClose;
                    boardData.change = formatPrice(diff);
                    // Example with display precision 2: price 10.5 and previous close 10 give
                    // change "0.50" and rate 0.5 / 10 × 100 = 5, shown as "5.00%". The absolute
                    // value keeps the rate's sign from the difference.
                    boardData.changeRate = formatDecimal(diff / Math.abs(prevClose) * 100, 2) + "%";
                }
            }

            Double volume = refreshBoardData.get(VOLUME_KEY);
            // Turnover is derived from volume only when volume is present; otherwise the copy
            // keeps its turnover text.
            if (volume != null) {
                /* 成交量 */
                boardData.volume = AmountFormat.formatVolume(volume.longValue());

                /* 换手 */
                if (!StockMarketUtil.isBond(currentStock.getStockCodeWithMarket(), currentStock.getStockType())
                        && !StockMarketUtil.isSpecialBond(currentStock.getStockCodeWithMarket())) {
                    // floatShares comes from the live board. Example: volume 1500 over 100000
                    // shares gives 1500 × 100 / 100000 = 1.5, shown as "1.500%".
                    if (currentStock.isToWindowsServer()) {
                        boardData.turnoverRate = formatRatio(volume.longValue(), "0.000", this.boardData.floatShares * 1.0F);
                    } else if (StockMarketUtil.isVolumeInShares(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) {
                        // For codes counted in shares the volume is used as is; the other branch
                        // multiplies it by 100 first.
                        boardData.turnoverRate = PriceFormatter.formatTurnover(volume.longValue(), this.boardData.floatShares, 3);
                    } else {
                        boardData.turnoverRate = PriceFormatter.formatTurnover(volume.longValue() * 100L, this.boardData.floatShares, 3);
                    }
                } else {
                    // Bonds and special bonds show no turnover.
                    boardData.turnoverRate = PriceFormatter.PLACEHOLDER;
                }

            }

            Double amount = refreshBoardData.get(AMOUNT_KEY);
            if (amount != null) {
                Integer dataSource = refreshBoardData.get(DATA_SOURCE_KEY);
                // Only a data source of exactly 1 uses formatAmount; a missing source falls to
                // formatLarge.
                if (dataSource != null && dataSource == 1) {
                    boardData.amount = AmountFormat.formatAmount(amount.longValue());
                } else {
                    /* 成交额 */
                    boardData.amount = AmountFormat.formatLarge(amount.longValue());
                }
            }

            Double open = refreshBoardData.get(OPEN_PRICE_KEY);
            if (open != null) {
                /* 开盘价 */
                boardData.open = formatPrice(open);
            }
            Double high = refreshBoardData.get(HIGH_PRICE_KEY);
            if (high != null) {
                /* 最高价 */
                boardData.high = formatPrice(high);
            }
            Double low = refreshBoardData.get(LOW_PRICE_KEY);
            if (low != null) {
                /* 最低价 */
                boardData.low = formatPrice(low);
            }
            // The value read here is a turnover rate. When present, it replaces the rate derived
            // from volume above, formatted at display precision with a percent sign.
            Double change = refreshBoardData.get(TURNOVER_RATE_KEY);
            if (change != null) {
                boardData.turnoverRate = formatPrice(change) + "%";
            }

            // 昨结
            Double prevSettle = refreshBoardData.get(PREV_SETTLE_KEY);
            // Previous settle replaces the close text only; the change and rate computed from the
            // previous close above stay as they are.
            if (prevSettle != null) {
                boardData.preClose = formatPrice(prevSettle);
            }

            // 结算
            Double settle = refreshBoardData.get(SETTLE_KEY);
            if (settle != null) {
                boardData.settle = formatPrice(settle);
            }

            // 持仓日增
            Long position = refreshBoardData.get(POSITION_KEY);
            if (position != null) {
                // Formatted like a price, so with display precision 2 a position of 1200 shows as
                // "1200.00".
                boardData.position = formatPrice(position.longValue());
            }
            Long dailyIncrease = refreshBoardData.get(DAILY_INCREASE_KEY);
            if (dailyIncrease != null) {
                boardData.dailyIncrease = formatPrice(dailyIncrease.longValue());
            }

            // 外盘
            Double outerDisc = refreshBoardData.get(OUTER_DISC_KEY);
            if (outerDisc != null) {
                boardData.outerVolume = AmountFormat.formatVolume(outerDisc.longValue());

                if (volume != null) {
                    // Inner volume needs the total volume too; without it only the outer volume is
                    // updated.
                    boardData.innerVolume = AmountFormat.formatVolume(volume.longValue() - outerDisc.longValue());
                }
            }

            Double netValue = refreshBoardData.get(NET_VALUE_KEY);
            if (netValue != null) {
                boardData.netValue = formatPrice(netValue);
            }

            //振幅
            if (prevClose != null && high != null && low != null && prevClose != 0) {
                // Amplitude is (high − low) / previous close × 100, computed only when all three
                // values are present; a previous close of 0 shows EMPTY, as change and rate do.
                // Example: high 11, low 10, previous close 10 gives "10.00%".
                Double d = (high - low) * (1.0) / prevClose * 100;
                String s = PriceFormatter.formatDecimalString(d + "", 2) + "%";
                boardData.amplitude = s;
            } else if (prevClose != null && prevClose == 0) {
                // A previous close of 0 blanks the amplitude. If the close, high or low is
                // missing, the copy's amplitude stays as it was.
                boardData.amplitude = PriceFormatter.PLACEHOLDER;
            }

            Integer date = refreshBoardData.get(DATE_KEY);
            if (date != null) {
                // -1 or any value that is not exactly eight digits shows the placeholder.
                if (date != -1 && String.valueOf(date).length() == 8) {
                    String dateStr = String.valueOf(date);
                    String year = dateStr.substring(0, 4);
                    String month = dateStr.substring(4, 6);
                    String day = dateStr.substring(6, 8);

                    // Split as four, two and two digits and joined with slashes.
                    boardData.date = year + "/" + month + "/" + day;
                } else {
                    //无匹配数据
                    boardData.date = PriceFormatter.PLACEHOLDER;
                }
            }
        } else {
            // This branch only leads to removing the overlay below; the live board is not changed.
            boardData = this.boardData;
        }

        if (showClear != null && showClear) {
            // Created on first use and reused for later messages.
            if (pankouLayer == null) {
                pankouLayer = new PriceBoardLayer(landscape);
            }
            // Set on the overlay copy only; the live board keeps its own expandable flag.
            boardData.expandable = false;
            pankouLayer.setStock(currentStock);
            pankouLayer.bindPriceBoard(boardData);
            pankouLayer.setListener(this);
            // Drawn on layer 2, above the main board on layer 1.
            mainBoardView.drawLayer(2, pankouLayer);
        } else {
            /* 清除报价板 */
            mainBoardView.removeLayer(2);
        }
    }

    public String formatPrice(double price) {
        // Uses the board's display precision. Example: 3.14159 with display precision 2 gives
        // "3.14".
        return formatDecimal(price, boardData.displayPrecision);
    }

    public static String formatDecimal(double value, int digits) {
        // Builds the BigDecimal from the double's exact value, then rounds half up. Examples: 2.5
        // with 0 digits gives "3", and -0.5 with 2 digits gives "-0.50".
        BigDecimal bigDecimal = new BigDecimal(value);
        return bigDecimal.setScale(digits, BigDecimal.ROUND_HALF_UP).toString();
    }

    // Transmitter

    private void publishMainBoardCache() {
        // Only a non-empty cache is sent. A clone goes out rather than the cache object that later
        // pushes merge into.
        if (cachedBoardResponse != null && cachedBoardResponse.size() > 0) {
            publishEntrustQueue((DataBundle) cachedBoardResponse.clone());
        }
    }

    private void publishAmendBoardCache() {
        // Same check as publishMainBoardCache, but the reply is published under the 5512 queue
        // key.
        if (cachedBoardResponse != null && cachedBoardResponse.size() > 0) {
            publishEntrustQueue5512((DataBundle) cachedBoardResponse.clone());
        }
    }

    private void publishEntrustQueue(DataBundle entrustQueue) {
        // The queue is wrapped with the stock in a bundle, and that bundle goes under
        // BROADCAST_BOARD_KEY.
        DataBundle broadcastData = new DataBundle();
        broadcastData.put(STOCK_KEY,  currentStock);
        broadcastData.put(ENTRUST_QUEUE_KEY, entrustQueue);

        DataBundle messageData = new DataBundle();
        messageData.put(BROADCAST_BOARD_KEY, broadcastData);
        dispatchData(messageData);
    }

    private void publishEntrustQueue5512(DataBundle entrustQueue) {
        // Same wrapping as publishEntrustQueue, but under ENTRUST_QUEUE_5512_KEY.
        DataBundle broadcastData = new DataBundle();
        broadcastData.put(STOCK_KEY,  currentStock);
        broadcastData.put(ENTRUST_QUEUE_5512_KEY, entrustQueue);

        DataBundle messageData = new DataBundle();
        messageData.put(BROADCAST_BOARD_KEY, broadcastData);
        dispatchData(messageData);
    }

    private void publishPriceBoard() {
        // Nothing is sent until both fields have been filled by some reply; placeholders count as
        // filled.
        if (boardData.latestPrice == null || boardData.changeRate == null) {
            return;
        }

        DataBundle broadcastData = new DataBundle();
        broadcastData.put(STOCK_KEY,            currentStock);

        broadcastData.put(LATEST_PRICE_BD_KEY,  parseBigDecimal(boardData.latestPrice));
        broadcastData.put(CHANGE_VALUE_KEY,     parseBigDecimal(boardData.change));
        // The rate text is parsed as a percentage, so "5.00%" becomes 0.05.
        broadcastData.put(CHANGE_RATE_KEY,      parsePercent(boardData.changeRate));
        broadcastData.put(PREV_CLOSE_BD_KEY,    parseBigDecimal(boardData.preClose));

        // 沪深股票要发送涨跌停价
        if (StockMarketUtil.isHuShenStock(currentStock.getStockCodeWithMarket(), currentStock.getStockType())
                && boardData.limitDown != null && boardData.limitUp != null) {
            // Both limits are sent together or not at all.
            broadcastData.put(LIMIT_UP_KEY, parseBigDecimal(boardData.limitUp));
            broadcastData.put(LIMIT_DOWN_KEY, parseBigDecimal(boardData.limitDown));
        }

        if (boardData.volume != null) {
            broadcastData.put(VOLUME_STR_KEY, boardData.volume);
        }

        if (boardData.amount != null) {
            broadcastData.put(AMOUNT_STR_KEY, boardData.amount);
            // The amount is also sent as a number parsed from its display text; text BigDecimal
            // rejects becomes 0.
            broadcastData.put(KEY_AMOUNT, parseBigDecimal(boardData.amount));
        }

        DataBundle messageData = new DataBundle();
        messageData.put(BROADCAST_BOARD_KEY, broadcastData);
        dispatchData(messageData);
    }

    //Socket

    /* 请求期权市场数据 */
    private void requestOptionBoard() {
        // Asks for one row, the first in descending order, restricted to this stock's code.
        DataBundle requestData = new DataBundle();
        requestData.put(P5028Field.STOCK_TYPE,  StockType.T0_ZI_XUAN);
        requestData.put(P5028Field.SORT_FIELD, (short) 0);
        requestData.put(P5028Field.SORT_TYPE, SortType.DESC);
        requestData.put(P5028Field.START_INDEX, (short) 0);
        requestData.put(P5028Field.COUNT, (short) 1);
        requestData.put(P5028Field.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
        // The field set covers the whole option board: prices, volume, open interest, settlements,
        // PCR, name and implied volatilities with their precision.
        requestData.put(P5028Field.FIELDS, new SocketField[]{
                        P5028Field.LATEST_PRICE,
                        P5028Field.CHANGE,

                        P5028Field.VOLUME,
                        P5028Field.AMOUNT,

                        P5028Field.QUOTE_EXTRA,
                        P5028Field.OPEN,
                        P5028Field.HIGH,
                        P5028Field.LOW,
                        P5028Field.OPEN_INTEREST,
                        P5028Field.PRE_SETTLEMENT,

                        P5028Field.CALL_SETTLEMENT,
                        P5028Field.PCR,
                        P5028Field.PUT_SETTLEMENT,

                        P5028Field.OPTION_NAME,
                        P5028Field.PUT_IV,
                        P5028Field.CALL_IV,
                        P5028Field.IV_PRECISION,

                        P5028Field.CHANGE_RATE
                }
        );
        // The code is echoed back in the request part of the reply, so the callback can check it.
        requestData.put(P5028Field.CODES, new String[]{currentStock.getStockCodeWithMarket()});

        // The loop runs during common market hours and only while this stock is shown.
        SocketJobBuilder
                .create(new P5028Field(), "PriceBoardFragment-P5028")
                .request(requestData)
                .bindTo(this)

                .addLife(MarketHoursLife.commMarket)
                .addLife(new StockAliveLife())
                .loop()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        // Reads the code from the echoed request and drops replies for a stock no
                        // longer shown.
                        String stockCode = responseData.get(SocketJob.REQUEST).get(P5028Field.CODES)[0];
                        if (!currentStock.getStockCodeWithMarket().equals(stockCode)) {
                            return;
                        }

                        List<DataBundle> quotes = responseData.get(P5028Field.RESULT_LIST);
                        // An empty list leaves the board untouched and skips refresh.
                        if (quotes.size() > 0) {
                            DataBundle quote = quotes.get(0);

                            // P5028 gives one precision, used both to scale and to display prices.
                            short precision = quote.get(P5028Field.PRECISION);

                            boardData.pricePrecision = precision;
                            boardData.displayPrecision = precision;

                            int latestPrice = quote.get(P5028Field.LATEST_PRICE);
                            boardData.latestPriceValue = latestPrice;
                            boardData.latestPrice = PriceFormatter.formatPrice(latestPrice, precision);

                            int change = quote.get(P5028Field.CHANGE);
                            int changeRate = quote.get(P5028Field.CHANGE_RATE);
                            // A latest price of 0 blanks the change and rate, but the price text
                            // is still formatted from 0.
                            if (latestPrice == 0) {
                                boardData.changeRate = PriceFormatter.PLACEHOLDER;
                                boardData.change = PriceFormatter.PLACEHOLDER;
                            } else {
                                // The change rate is scaled by the price precision and shown with
                                // two decimals.
                                boardData.changeRate = PriceFormatter.formatPrice((long) changeRate, (int) precision, 2) + "%";
                                boardData.change = PriceFormatter.formatPrice((long) change, (int) precision);
                            }

                            int volume = quote.get(P5028Field.VOLUME);
                            boardData.volume = AmountFormat.formatVolume(volume);

                            int amount = quote.get(P5028Field.AMOUNT);
                            boardData.amount = AmountFormat.formatAmount(amount);

                            int open = quote.get(P5028Field.OPEN);
                            boardData.open = PriceFormatter.formatPrice(open, precision);
                            int high = quote.get(P5028Field.HIGH);
                            boardData.high = PriceFormatter.formatPrice(high, precision);
                            int low = quote.get(P5028Field.LOW);
                            boardData.low = PriceFormatter.formatPrice(low, precision);

                            int curBusiness = quote.get(P5028Field.OPEN_INTEREST);
                            String curBusinessOut = PriceFormatter.formatPrice(curBusiness, precision);
                            // Open interest is scaled by the price precision, then rounded to a
                            // whole number.
                            boardData.position = PriceFormatter.formatDecimalString(curBusinessOut,0);

                            int preSettlement = quote.get(P5028Field.PRE_SETTLEMENT);
                            boardData.preClose = PriceFormatter.formatPrice(preSettlement, precision);


                            // Implied volatility and settlement values use their own precision,
                            // separate from the price precision.
                            short expPrecision = quote.get(P5028Field.IV_PRECISION);

                            int callSettlement = quote.get(P5028Field.CALL_SETTLEMENT);
                            int putSettlement = quote.get(P5028Field.PUT_SETTLEMENT);

                            String call = PriceFormatter.formatPrice(callSettlement, precision);
                            String put = PriceFormatter.formatPrice(putSettlement, precision);

                            // A zero settlement is forced to "0.00" before being reformatted to
                            // the IV precision.
                            if (callSettlement == 0) {
                                call = "0.00";
                            }
                            if (putSettlement == 0) {
                                put = "0.00";
                            }

                            boardData.callSettlement = PriceFormatter.formatDecimalString(call, expPrecision);
                            boardData.putSettlement = PriceFormatter.formatDecimalString(put, expPrecision);

                            int pcr = quote.get(P5028Field.PCR);
                            // PCR is shown as the raw integer.
                            boardData.pcr = String.valueOf(pcr);

                            boardData.optionName = quote.get(P5028Field.OPTION_NAME);


                            int ivOfPut = quote.get(P5028Field.PUT_IV);
                            boardData.putIv = PriceFormatter.formatPrice(ivOfPut, expPrecision);

                            int ivOfCall = quote.get(P5028Field.CALL_IV);
                            boardData.callIv = PriceFormatter.formatPrice(ivOfCall, expPrecision);

                            // The strip is rebuilt with only the stock type label, plus any
                            // warning, before the board is redrawn.
                            updateStatusAndRefresh();

                            refresh();
                        }
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // On failure, the labels are rebuilt and the board is redrawn with its
                        // previous values.
                        updateStatusAndRefresh();
                        refresh();
                    }
                })
                .build()
                .start();
    }


    /* 请求5056报价板 */
    private void requestTradeBoard(final boolean needSub) {
        DataBundle requestData = new DataBundle();

        //是否只是请求一次
        if(!needSub){
            // Without needSub the request is sent once as a plain REQUEST; onActivate always
            // passes true.
            requestData.put(BasicInfoProtocol.PUSH_TYPE, PushType.REQUEST);
        }

        // Common fields first, then a set chosen by market. A stock matching none of the markets
        // gets only the common set.
        ArrayList<SocketField<?, ?>> fields = buildCommonFields();
        if (StockMarketUtil.isHuShenStock(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) {
            // Shanghai/Shenzhen-style stocks also get limit, strength, status, connect and speed
            // fields, plus the change flags.
            addStockFields(fields);
            addExtraFields(fields);
        } else if (StockMarketUtil.isFutures(currentStock.getStockCodeWithMarket())) {
            addIndexFields(fields);
        } else if (StockMarketUtil.isBond(currentStock.getStockCodeWithMarket(), currentStock.getStockType())
                || StockMarketUtil.isSpecialBond(currentStock.getStockCodeWithMarket())) {
            addBondFields(fields);
        }

        SocketField[] fieldArr = new SocketField[fields.size()];
        fields.toArray(fieldArr);

        // The code is echoed back in the reply, so the callback can reject replies for another
        // stock.
        requestData.put(BasicInfoProtocol.CODE, currentStock.getStockCodeWithMarket());
        requestData.put(BasicInfoProtocol.fieldListKey, fieldArr);

        // The loop runs during common market hours and stops once the page shows another stock.
        SocketJobBuilder
                .create(new BasicInfoProtocol(), "PriceBoardFragment-P5056")
                .request(requestData)
                .loop()
                .bindTo(this)

                .addLife(MarketHoursLife.commMarket)
                .addLife(new StockAliveLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        String stockCode = responseData.get(BasicInfoProtocol.CODE);
                        // Replies for a stock no longer shown are dropped before they touch the
                        // cache.
                        if (!currentStock.getStockCodeWithMarket().equals(stockCode)) {
                            return;
                        }

                        // A push merges into the cache and a full reply replaces it, so the cache
                        // must be updated before ORDER_QUEUE is read.
                        if (responseData.get(ExtraField.PUSH_FLAG).isPush()) {
                            BasicInfoProtocol.merge(cachedBoardResponse, responseData);
                        } else {
                            cachedBoardResponse = responseData;
                        }

                        // Read from the cache rather than the reply, so a partial push still sees
                        // every field merged so far.
                        DataBundle quote = cachedBoardResponse.get(BasicInfoProtocol.ORDER_QUEUE);
                        // Must run first: it sets pricePrecision, which applyExtendedBoard and
                        // applyBondBoard read back from the board.
                        applyBoardData5056(quote);
                        if (StockMarketUtil.isHuShenStock(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) {
                            // Extended fields, including the suspended flag, are applied before
                            // updateTradeStatus reads that flag.
                            applyExtendedBoard(quote);

                            publishEntrustQueue((DataBundle) cachedBoardResponse.clone());
                        } else if (StockMarketUtil.isFutures(currentStock.getStockCodeWithMarket())) {
                            // Futures also publish the queue; bonds below update the board only.
                            applyFundBoard(quote);

                            publishEntrustQueue((DataBundle) cachedBoardResponse.clone());
                        } else if  (StockMarketUtil.isBond(currentStock.getStockCodeWithMarket(), currentStock.getStockType())
                                || StockMarketUtil.isSpecialBond(currentStock.getStockCodeWithMarket())) {
                            applyBondBoard(quote);
                        }
                        updateTradeStatus(quote);
                        // Puts this stock's own price into its A/B/H/bond slot before refresh
                        // draws the amend board.
                        refreshPriceGroup();
                        refresh();
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // Without a quote only the delisting status, the warning and the type
                        // labels can be shown.
                        updateTradeStatus(null);
                        refresh();
                    }
                })
                .build()
                .start();
    }

    private void updateStatusAndRefresh() {
        // Nothing changes in landscape, where the strip stays hidden.
        if (landscape) {
            return;
        }
        clearTradeStatus();
        // Only the stock type label, plus any warning kept by clearTradeStatus.
        tradeStatusHolder.add(StockTypeLabel.from(currentStock));
        refreshTradeSegment();
    }
    private void updateTradeStatus(DataBundle quote) {
        // The strip is hidden in landscape, so status and labels are left as they are there.
        if (landscape) {
            return;
        }
        clearTradeStatus();

        // Delisting wins over any status in the quote.
        if (currentStock.isDelisting()) {//退市优先
            boardData.tradeStatus = LocaleResources.getString("kkhten");
            boardData.tradeTime = "";
            boardData.tradeRegion = "";
        } else {
            //如果是交易状态字段，设置好交易状态及交易时间
            if (quote != null) {
                TradeStatusType status = quote.get(BasicInfoProtocol.TRADE_STATUS);
                if (status != null) {
                    // The time is shown only when the stock is not suspended, the status is not
                    // NOT_OPEN and has a name. TRADE_TIME is in seconds and is multiplied by 1000,
                    // so 60 becomes 60000 ms.
                    if (!boardData.suspended && status != TradeStatusType.NOT_OPEN && !TextUtils.isEmpty(status.getName())) {
                        boardData.tradeStatus = status.getName();
                        long tradeTime = quote.get(BasicInfoProtocol.TRADE_TIME);
                        boardData.tradeTime = TimeUtil.formatTime(tradeTime * 1000L);
                        boardData.tradeRegion = "";
                    } else {
                        // Otherwise the status name is shown without a time.
                        boardData.tradeStatus = status.getName();
                        boardData.tradeTime = "";
                        boardData.tradeRegion = "";
                    }
                }
                SanBanTradeType sanbanTradeStatus = quote.get(BasicInfoProtocol.SAN_BAN_TRADE_TYPE);
                SanBanLayerType sanbanLayerType = quote.get(BasicInfoProtocol.SAN_BAN_LAYER);

                // Four labels are added in order: third-board trade type, third-board layer,
                // connect flags and the HuLunTong flag.
                List<TradeLabel> mList = new ArrayList<>(3);
                mList.add(TradeLabel.fromSanBanTrade(sanbanTradeStatus));
                mList.add(TradeLabel.fromSanBanLayer(sanbanLayerType));

                HuGuTongFlag huGuTongFlag = quote.get(BasicInfoProtocol.HU_GU_TONG_FLAG);
                ShenGuTongFlag shenGuTongFlag = quote.get(BasicInfoProtocol.SHEN_GU_TONG_FLAG);
                HuLunTongFlag huLunTongFlag = quote.get(BasicInfoProtocol.HU_LUN_TONG_FLAG);

                mList.add(TradeLabel.fromConnectFlags(huGuTongFlag, shenGuTongFlag));
                mList.add(TradeLabel.fromHuLunTong(huLunTongFlag));
                tradeStatusHolder.addAll(mList);
            }
        }
        // Type and extra labels always come after the quote-derived labels.
        updateSegmentStatus();
        refreshTradeSegment();
    }

    private void updateHkIpoStatus(DataBundle quote) {
        if (landscape) {
            return;
        }
        clearTradeStatus();

        // The IPO state comes first, then delisting, then the quote's trade flag.
        LabelProvider ipoStatus = HkIpoStockManager.getState(getIpoInfo(), getDarkInfo());
        if (ipoStatus != null) {
            boardData.tradeStatus = ipoStatus.getLabel();
            boardData.tradeRegion = "";
            // Only the two dark-trading states show a time, and only when a quote exists.
            if (HkIpoState.DARK_TRADE.equals(ipoStatus) || HkIpoState.DARK_TRADE_FINISHED.equals(ipoStatus)) {//暗盘
                if (quote != null) {
                    updateTradeTime(quote);
                }
            } else {
                boardData.tradeTime = "";
            }
        } else if (currentStock.isDelisting()) {//退市优先
            boardData.tradeStatus = LocaleResources.getString("kkhten");
            boardData.tradeTime = "";
            boardData.tradeRegion = "";
        } else {
            if (quote != null) {
                TradeFlag status = quote.get(P5512Protocol.TRADE_FLAG);
                if (status != null) {
                    if (status == TradeFlag.NoonBreak) {
                        // The noon break text depends on whether the stock is isGangGu.
                        boardData.tradeStatus = LocaleResources.getString(currentStock.isGangGu() ? "sdpdyd" : "ibknvu");
                    } else {
                        boardData.tradeStatus = status.getName();
                    }
                    // The time and region are blanked when trading is not open, is before the
                    // open, the stock is suspended or the status text is empty.
                    if (status == TradeFlag.NotOpen || status == TradeFlag.BeforeTrading || boardData.suspended || TextUtils.isEmpty(boardData.tradeStatus)) {
                        boardData.tradeTime = "";
                        boardData.tradeRegion = "";
                    } else {
                        updateTradeTime(quote);
                        // The region comes straight from the quote.
                        boardData.tradeRegion = quote.get(P5512Protocol.TRADE_REGION);
                    }
                    // One fixed region text is not shown and is blanked.
                    if ("\u5317\u4eac".equals(boardData.tradeRegion)) {
                        boardData.tradeRegion = "";
                    }
                }
            }
        }
        // Connect and margin labels are taken from the quote even when the IPO state or delisting
        // chose the status.
        if (quote != null) {
            HuGangTongFlag huGangTongFlag = quote.get(P5512Protocol.HU_GANG_TONG_FLAG);
            com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag shenGuTongFlag = quote.get(P5512Protocol.SHEN_GU_TONG_FLAG);
            HuLunTongFlag huLunTongFlag = quote.get(P5512Protocol.HU_LUN_TONG_FLAG);

            List<TradeLabel> mList = new ArrayList<>(2);
            mList.add(TradeLabel.fromStockConnect(currentStock, huGangTongFlag, shenGuTongFlag));
            mList.add(TradeLabel.fromHuLunTong(huLunTongFlag));
            tradeStatusHolder.addAll(mList);

            // A missing margin flag counts as 0.
            tradeStatusHolder.add(MarginLabel.from(quote.get(P5512Protocol.MARGIN_FLAG, (short) 0)));
        }

        updateSegmentStatus();
        refreshTradeSegment();
    }

    private void updateSegmentStatus(){
        // Type label first, then extra label, after any status-derived labels.
        tradeStatusHolder.add(StockTypeLabel.from(currentStock));
        tradeStatusHolder.add(StockExtraLabel.from(currentStock));
    }

    private void refreshTradeSegment() {
        // The segment is null until onCreateView has run, so early calls do nothing.
        if (tradeStatusSegment != null) {
            if (landscape) {
                tradeStatusSegment.hide();
                return;
            }
            // Binds the current stock, the live board and the gathered labels in one call.
            tradeStatusSegment.bindData(getStock(), boardData, tradeStatusHolder);
        }
    }


    private void updateTradeTime(DataBundle quote) {
        Long tradeTime = quote.get(P5512Protocol.EXCHANGE_TIME);
        // The exchange time from requestLocalTime wins; without it the quote's EXCHANGE_TIME is
        // used, and with neither the time is blank.
        if (localTime != null) {
            boardData.tradeTime = TimeUtil.formatTimeString(String.valueOf(localTime));
        } else if (tradeTime != null) {
            boardData.tradeTime = TimeUtil.formatTimeString(String.valueOf(tradeTime));
        } else {
            boardData.tradeTime = "";
        }
    }


    /**
     * Blanks status, time, region and labels (keeping the warning label) before a new quote is
     * applied.
     */
    private void clearTradeStatus(){
        tradeStatusHolder.clear();
        if (stockWarning) {
            tradeStatusHolder.add(WarningLabel.create());
        }
        boardData.tradeStatus = "";
        boardData.tradeTime = "";
        boardData.tradeRegion = "";
    }

    @Nullable
    private HkIpoResp.IpoInfo getIpoInfo() {
        Stock stock = getStock();
        // Returns null when no stock is set, so HkIpoStockManager.getState then gets no IPO info.
        if (stock != null) {
            return HkIpoStockManager.getIpoInfo(stock.getCode());
        } else {
            return null;
        }
    }

    //获取暗盘交易价格/时间
    @Nullable
    private HkIpoResp.DarkInfo getDarkInfo() {
        Stock stock = getStock();
        // Dark-market info is looked up for isGangGu stocks only; others get null.
        if (stock != null && stock.isGangGu()) {
            return HkIpoStockManager.getDarkInfo(stock.getCode());
        } else {
            return null;
        }
    }

    /**
     * 用于获取交易所时间
     */
    private void requestLocalTime() {
        DataBundle requestData = new DataBundle();
        // Asked as a plain REQUEST but looped, so the exchange time is re-read on each cycle
        // rather than pushed.
        requestData.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        ArrayList<SocketField<?, ?>> fields = new ArrayList<>();
        // Only EXCHANGE_TIME is requested.
        fields.add(P5512Protocol.EXCHANGE_TIME);

        SocketField[] fieldArr = new SocketField[fields.size()];
        fields.toArray(fieldArr);

        requestData.put(P5512Protocol.CODE, currentStock.getStockCodeWithMarket());
        requestData.put(P5512Protocol.FIELDS, fieldArr);

        SocketJobBuilder jobBuilder = SocketJobBuilder
                .create(new P5512Protocol(), "PriceBoardFragment-LocalTime-P5512")
                .request(requestData)
                .loop()
                .bindTo(this)
                .addLife(new StockAliveLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        DataBundle value = responseData.get(P5512Protocol.BODY);
                        Long time = value.get(P5512Protocol.EXCHANGE_TIME);
                        // A missing time leaves the last known value in localTime.
                        if (time != null) {
                            localTime = time;
                        }
                    }
                });

        // 港股
        if (StockSocketHelper.isHkCode(currentStock.getStockCodeWithMarket())) {
            // With HK permission the loop follows HK market hours; without it, ALWAYS_ALIVE is
            // added and only StockAliveLife can end it.
            if(PermissionManager2.hasHkPermission()) {
                jobBuilder.addLife(MarketHoursLife.hk);
            }
            else{
                jobBuilder.addLife(LoopJob.ALWAYS_ALIVE);
            }
        }
        // 美股
        else if(currentStock.isUSA()) {
            // US stocks loop through pre-market, regular and post-market hours.
            jobBuilder.addLife(MarketHoursLife.usaPreNysePost);
        } else if (StockQuotaUtil.getMarketHoursLife(currentStock) != null) {
            // Other markets use the hours StockQuotaUtil gives; without any, only StockAliveLife
            // limits the loop.
            jobBuilder.addLife(StockQuotaUtil.getMarketHoursLife(currentStock));
        }
        jobBuilder.build().start();
    }

    /**
     * Null until the first exchange-time reply and reset by onReset; updateTradeTime prefers it
     * over the quote's own time.
     */
    private Long localTime;


    private void requestStockBoard(final boolean needSub) {
        DataBundle requestData = new DataBundle();

        //是否只是请求一次
        if(!needSub){
            // As in requestTradeBoard, only needSub false sends a one-shot REQUEST; onActivate
            // passes true.
            requestData.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        // StockSocketHelper adds stock-specific request fields before the field list is set.
        StockSocketHelper.fillRequest(currentStock, requestData);
        ArrayList<SocketField<?, ?>> fields = buildStockFields();
        // US and isGangGu stocks get their own sets; any other stock gets the WaiHui set.
        if (currentStock.isUSA()) {
            fields = addUsaFields(fields);
        } else if (currentStock.isGangGu()) {
            fields = addGangGuFields(fields);
        } else {
            fields = addWaiHuiFields(fields);
        }

        // Exactly one queue is requested: SGE, HK with its broker queue when permitted, or the
        // plain queue.
        if (currentStock.isSGE()) {
            fields.add(P5512Protocol.SGE_QUEUE);
        } else if (currentStock.isGangGu() && PermissionManager2.hasHkPermission()) {
            fields.add(P5512Protocol.HK_QUEUE);
            fields.add(P5512Protocol.HK_BROKER_QUEUE);
        } else {
            fields.add(P5512Protocol.QUEUE);
        }
        // The Hang Seng index also asks for its level layout.
        if (StockMarketUtil.isHangSengIndex(currentStock.getStockCodeWithMarket())) {
            //恒生指数档位布局不同
            fields.add(P5512Protocol.HSI_LEVEL_LAYOUT);
        }
        SocketField[] fieldArr = new SocketField[fields.size()];
        fields.toArray(fieldArr);

        requestData.put(P5512Protocol.CODE, currentStock.getStockCodeWithMarket());
        requestData.put(P5512Protocol.FIELDS, fieldArr);

        // Its loop lifetime is chosen below with the same market rules as requestLocalTime.
        SocketJobBuilder jobBuilder = SocketJobBuilder
                .create(new P5512Protocol(), "PriceBoardFragment-P5512")
                .request(requestData)
                .loop()
                .bindTo(this)
                .addLife(new StockAliveLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        String stockCode = responseData.get(P5512Protocol.CODE);
                        // Replies for another stock are dropped before they touch the cache.
                        if (!currentStock.getStockCodeWithMarket().equals(stockCode)) {
                            return;
                        }
                        // A push merges into the cache and a full reply replaces it, as in the
                        // 5056 path.
                        if (responseData.get(ExtraField.PUSH_FLAG).isPush()){
                            P5512Protocol.merge(cachedBoardResponse, responseData);
                        } else {
                            cachedBoardResponse = responseData;
                        }
                        DataBundle quote = cachedBoardResponse.get(P5512Protocol.BODY);

                        // Must run first: it sets both precisions that the market-specific methods
                        // read from the board.
                        applyStockBoard5512(quote);
                        if (currentStock.isUSA()) {
                            applyUsaBoard(quote);
                        } else if (currentStock.isGangGu()) {
                            applyGangGuBoard(quote);
                        } else {
                            applyWaiHuiBoard(quote);
                        }
                        // Status runs after the apply methods so it sees the suspended flag set by
                        // applyStockBoard5512.
                        updateHkIpoStatus(quote);

                        // A clone of the whole cached reply goes out on every reply.
                        publishEntrustQueue5512((DataBundle) cachedBoardResponse.clone());
                        // The margin flag is sent on every reply, not only when it changes.
                        publishMarginFlag(quote);
                        refreshPriceGroup();
                        refresh();
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // Without a quote, only the IPO state, delisting and the type labels can
                        // be shown.
                        updateHkIpoStatus(null);
                        refresh();
                    }
                });

        // 港股
        if (StockSocketHelper.isHkCode(currentStock.getStockCodeWithMarket())) {
            if(PermissionManager2.hasHkPermission()) {
                jobBuilder.addLife(MarketHoursLife.hk);
            }
            else{
                jobBuilder.addLife(LoopJob.ALWAYS_ALIVE);
            }
        }
        // 美股
        else if(currentStock.isUSA()) {
            jobBuilder.addLife(MarketHoursLife.usaPreNysePost);
        } else if (StockQuotaUtil.getMarketHoursLife(currentStock) != null) {
            jobBuilder.addLife(StockQuotaUtil.getMarketHoursLife(currentStock));
        }

        jobBuilder.build().start();
    }

    protected void publishMarginFlag(final DataBundle quote){
        // A missing flag is read as 0.
        Short mMarginFlag = quote.get(P5512Protocol.MARGIN_FLAG, (short) 0); // 融资融券标识
        DataBundle messageData = new DataBundle();
        // Only a flag of exactly 1 sends true.
        messageData.put(MARGIN_FLAG_KEY, mMarginFlag == 1 ? true : false);
        dispatchData(messageData);
    }

    private ArrayList<SocketField<?, ?>> buildCommonFields() {
        // Fields every BasicInfoProtocol request asks for; the market-specific sets are appended
        // to this list.
        ArrayList<SocketField<?, ?>> fields = new ArrayList<SocketField<?, ?>>();
        fields.add(BasicInfoProtocol.LATEST_PRICE);
        fields.add(BasicInfoProtocol.HIGH_PRICE);
        fields.add(BasicInfoProtocol.LOW_PRICE);
        fields.add(BasicInfoProtocol.OPEN_PRICE);
        fields.add(BasicInfoProtocol.VOLUME);
        fields.add(BasicInfoProtocol.AMOUNT);

        fields.add(BasicInfoProtocol.FLOAT_SHARES);
        fields.add(BasicInfoProtocol.PRECISION);

        fields.add(BasicInfoProtocol.PREV_CLOSE); //昨收
        fields.add(BasicInfoProtocol.PREV_SETTLE); //昨结

        fields.add(BasicInfoProtocol.TOTAL_VALUE);
        fields.add(BasicInfoProtocol.TRADE_STATUS); //交易状态
        fields.add(BasicInfoProtocol.TRADE_TIME); //交易时间
        return fields;
    }

    private ArrayList<SocketField<?, ?>> addStockFields(ArrayList<SocketField<?, ?>> fields) {
        // Adds fields for Shanghai/Shenzhen-style stocks, including the suspension status, limits
        // and connect flags read by the apply and status methods.
        fields.add(BasicInfoProtocol.OUTER_VOLUME);
        fields.add(BasicInfoProtocol.LIMIT_RATIO);
        fields.add(BasicInfoProtocol.LIMIT_UP); //涨停价
        fields.add(BasicInfoProtocol.LIMIT_DOWN); //跌停价
        fields.add(BasicInfoProtocol.TEMPERATURE_LEVEL);
        fields.add(BasicInfoProtocol.TEMPERATURE_REFERENCE);
        fields.add(BasicInfoProtocol.INNER_TRADE_CONTROL);
        fields.add(BasicInfoProtocol.STOCK_STATUS); //停牌标志
        fields.add(BasicInfoProtocol.NET_VALUE); //净值
        fields.add(BasicInfoProtocol.WATCHDOG_INDICATOR);
        fields.add(BasicInfoProtocol.BREAK_EVEN);
        fields.add(BasicInfoProtocol.CONVERT_PRICE);
        fields.add(BasicInfoProtocol.SHEN_GU_TONG_FLAG); //深港通
        fields.add(BasicInfoProtocol.HU_GU_TONG_FLAG); //沪港通
        fields.add(BasicInfoProtocol.SAN_BAN_LAYER); // 三板层级
        fields.add(BasicInfoProtocol.SAN_BAN_TRADE_TYPE); // 三板交易方式
        fields.add(BasicInfoProtocol.HU_LUN_TONG_FLAG); // 沪伦通

        // When speed is enabled, stocks passing useSpeedIndicator ask for SPEED_FIELD and others
        // for TURNOVER_5MIN. When speed is disabled, SPEED_FIELD is requested.
        if (StockQuotaUtil.isSpeedEnabled(currentStock)) {
            if (StockMarketUtil.useSpeedIndicator(currentStock.getStockCodeWithMarket())) {
                fields.add(BasicInfoProtocol.SPEED_FIELD);
            } else {
                fields.add(BasicInfoProtocol.TURNOVER_5MIN);
            }
        } else {
            fields.add(BasicInfoProtocol.SPEED_FIELD);
        }

        fields.add(BasicInfoProtocol.TRADE_EXTRA);
        // TRADE_STATUS is already in the common list and is added again here.
        fields.add(BasicInfoProtocol.TRADE_STATUS); //交易状态
        return fields;
    }

    private ArrayList<SocketField<?, ?>> addIndexFields(ArrayList<SocketField<?, ?>> fields) {
        // Used for futures: outer volume feeds the inner/outer split and position feeds
        // applyFundBoard.
        fields.add(BasicInfoProtocol.OUTER_VOLUME);
        fields.add(BasicInfoProtocol.POSITION);
        fields.add(BasicInfoProtocol.POSITION_CHANGE);
        return fields;
    }

    private ArrayList<SocketField<?, ?>> addBondFields(ArrayList<SocketField<?, ?>> fields) {
        // Buy value, auction predictions and turnover rate are read by applyBondBoard.
        fields.add(BasicInfoProtocol.BUY_VALUE);
        fields.add(BasicInfoProtocol.INNER_TRADE_CONTROL);
        fields.add(BasicInfoProtocol.PREDICT_AUCTION_PRICE);
        fields.add(BasicInfoProtocol.PREDICT_INDICATOR_TYPE);
        fields.add(BasicInfoProtocol.PREDICT_IMBALANCE_VOLUME);
        fields.add(BasicInfoProtocol.TURNOVER_RATE);
        return fields;
    }

    private void addExtraFields(ArrayList<SocketField<?, ?>> fields) {
        // The two flags are read by applyBoardData5056, which defaults them to 0 for stocks that
        // did not request them.
        fields.add(BasicInfoProtocol.PRICE_CHANGE_FLAG);
        fields.add(BasicInfoProtocol.LEVEL_CHANGE_FLAG);
    }


    private void applyBoardData5056(DataBundle quote) {
        // BasicInfoProtocol has one precision, stored as both price and display precision.
        short precision = quote.get(BasicInfoProtocol.PRECISION);

        boardData.pricePrecision = precision;
        boardData.displayPrecision = precision;

        long preClose;
        // Futures take their previous settle as the base for change and rate; all others take the
        // previous close.
        if(StockMarketUtil.isFutures(currentStock.getStockCodeWithMarket())){
            preClose = quote.get(BasicInfoProtocol.PREV_SETTLE);
        }else {
            preClose = quote.get(BasicInfoProtocol.PREV_CLOSE);
        }

        long latestPrice = quote.get(BasicInfoProtocol.LATEST_PRICE);

        // A latest price of 0 shows placeholders, and latestPriceValue keeps its previous value.
        if (latestPrice == 0) {
            boardData.change = PriceFormatter.PLACEHOLDER;
            boardData.latestPrice = PriceFormatter.PLACEHOLDER;
        } else {
            // The raw difference is formatted at the same precision for scaling and display; for
            // example 1050 − 1000 = 50 at precision 2.
            boardData.change = PriceFormatter.formatPrice(latestPrice - preClose, precision, precision);
            boardData.latestPriceValue = latestPrice;
            boardData.latestPrice = PriceFormatter.formatPrice(latestPrice, precision, precision);
        }

        boardData.preClose = PriceFormatter.formatPrice(preClose, precision);
        // The rate is computed even when the latest price is 0.
        boardData.changeRate = PriceFormatter.formatRate(latestPrice, preClose);

        long high = quote.get(BasicInfoProtocol.HIGH_PRICE);
        boardData.high = PriceFormatter.formatPrice((int) high, precision, precision);

        long low = quote.get(BasicInfoProtocol.LOW_PRICE);
        boardData.low = PriceFormatter.formatPrice((int) low, precision, precision);

        long open = quote.get(BasicInfoProtocol.OPEN_PRICE);
        boardData.open = PriceFormatter.formatPrice((int) open, precision, precision);

        long volume = quote.get(BasicInfoProtocol.VOLUME);
        boardData.volume = AmountFormat.formatVolume(volume);

        long amount = quote.get(BasicInfoProtocol.AMOUNT);
        boardData.amount = AmountFormat.formatAmount(amount);

        // FLOAT_SHARES is multiplied by 10000 before use, so 5 becomes 50000; the 5512 paths store
        // their share counts unscaled.
        long tatalLiquidtyShares = quote.get(BasicInfoProtocol.FLOAT_SHARES).longValue() * (10000L);
        boardData.floatShares = tatalLiquidtyShares;
        // Market value uses the scaled shares. The turnover that follows multiplies volume by 100
        // unless the code counts volume in shares, and shows two decimals.
        boardData.marketValue  = AmountFormat.formatMarketValue((int) latestPrice, (int) preClose, precision, tatalLiquidtyShares);
        /*换手*/
        boardData.turnoverRate = PriceFormatter.formatTurnover(volume * (StockMarketUtil.isVolumeInShares(currentStock.getStockCodeWithMarket(), currentStock.getStockType()) ? 1 : 100), tatalLiquidtyShares, 2);

        // Both change flags default to 0 when the stock did not request them.
        boardData.priceChangeFlag = quote.get(BasicInfoProtocol.PRICE_CHANGE_FLAG, (short) 0);
        boardData.levelChangeFlag = quote.get(BasicInfoProtocol.LEVEL_CHANGE_FLAG, (short) 0);
    }

    private void applyExtendedBoard(DataBundle quote) {
        // Reads the precision that applyBoardData5056 stored just before.
        int precision = boardData.pricePrecision;

        long preClose;
        // The base is chosen by isUseYesterdaySettle here, while applyBoardData5056 chose by the
        // futures test.
        if(currentStock.isUseYesterdaySettle()){
            preClose = quote.get(BasicInfoProtocol.PREV_SETTLE);
        }else {
            preClose = quote.get(BasicInfoProtocol.PREV_CLOSE);
        }
        long latestPrice = quote.get(BasicInfoProtocol.LATEST_PRICE);

        long volume = quote.get(BasicInfoProtocol.VOLUME);
        long sBVolume = quote.get(BasicInfoProtocol.OUTER_VOLUME);

        boardData.outerVolume = AmountFormat.formatVolume(sBVolume);
        // Inner volume is total minus outer; for example 1000 total and 600 outer give an inner of
        // 400.
        boardData.innerVolume = AmountFormat.formatVolume(volume - sBVolume);

        long tMaxSet = quote.get(BasicInfoProtocol.LIMIT_RATIO);
        // The limit ratio arrives scaled by four decimals and is shown with two.
        boardData.limitRatio = PriceFormatter.formatPrice((int) tMaxSet, 4, 2);

        //涨停
        long upLimit = quote.get(BasicInfoProtocol.LIMIT_UP);
        boardData.limitUp = PriceFormatter.formatPrice((int) upLimit, precision, precision);

        //跌停
        long downLimit = quote.get(BasicInfoProtocol.LIMIT_DOWN);
        boardData.limitDown = PriceFormatter.formatPrice((int) downLimit, precision, precision);

        short temperatureUpLevel = quote.get(BasicInfoProtocol.TEMPERATURE_LEVEL);
        double temperatureUpReference = quote.get(BasicInfoProtocol.TEMPERATURE_REFERENCE);

        long innerTradeControlA = quote.get(BasicInfoProtocol.INNER_TRADE_CONTROL);
        boardData.controlCount = AmountFormat.formatCount(innerTradeControlA);
        boardData.volumeIndicator = AmountFormat.computeInnerVolume((int) latestPrice, (int) preClose, precision, innerTradeControlA);
        // Buy strength combines price, previous close, the inner trade control value and the
        // temperature reference and level.
        boardData.buyStrength = PriceFormatter.formatTemperature((int) latestPrice, (int) preClose, precision, innerTradeControlA, temperatureUpReference, temperatureUpLevel);

        StockStatus stockStatus = quote.get(BasicInfoProtocol.STOCK_STATUS);
        // Anything other than NORMAL, including a missing status, marks the stock as suspended.
        boardData.suspended = stockStatus != StockStatus.NORMAL;

        // 净值（基金）
        long fundNetValue = quote.get(BasicInfoProtocol.NET_VALUE);
        boardData.netValueRaw = fundNetValue;
        boardData.netValue = PriceFormatter.formatPrice((int) fundNetValue, precision, precision);

        long watchdogIndicator = quote.get(BasicInfoProtocol.WATCHDOG_INDICATOR);
        boardData.watchdogIndicator = PriceFormatter.formatPrice(watchdogIndicator, precision);

        long breakEven = quote.get(BasicInfoProtocol.BREAK_EVEN);
        boardData.breakEven = PriceFormatter.formatPrice(breakEven, precision);

        Integer convertPrice = quote.get(BasicInfoProtocol.CONVERT_PRICE);
        // Only a non-zero convert price is shown; otherwise the previous text stays.
        if (convertPrice != null && convertPrice != 0) {
            boardData.convertPrice = PriceFormatter.formatPrice(convertPrice, precision);
        }
    }

    private void refreshPriceGroup(){
        String buyPrice = boardData.latestPrice;
        String sellPrice = boardData.preClose;

        // With no trade yet, the previous close stands in as the latest price, the same rule the
        // related-bond requests apply.
        if(boardData.latestPriceValue == 0){
            buyPrice = boardData.preClose;
        }

        // The slot matching the stock's own type is filled, so the amend board lists this stock
        // beside its related quotes.
        if (currentStock.isAShare()) { //A股
            boardData.aSharePreClose = sellPrice;
            boardData.aShareLatest = buyPrice;
        } else if (currentStock.isBShare()) { //B股
            boardData.bSharePreClose = sellPrice;
            boardData.bShareLatest = buyPrice;
        } else if (currentStock.isGangGu()) { //H股
            boardData.hSharePreClose = sellPrice;
            boardData.hShareLatest = buyPrice;
        } else if (RelatedStockBondManager.isKeZhuanZhai(currentStock.getStockCodeWithMarket())) {
            boardData.bondPreClose = sellPrice;
            boardData.bondLatest = buyPrice;
        }
    }

    private void applyFundBoard(DataBundle quote) {
        // Called for futures: it derives inner volume as total minus outer and formats the
        // position.
        long volume = quote.get(BasicInfoProtocol.VOLUME);

        long sBVolume = quote.get(BasicInfoProtocol.OUTER_VOLUME);

        boardData.outerVolume = AmountFormat.formatVolume(sBVolume);
        boardData.innerVolume = AmountFormat.formatVolume(volume - sBVolume);

        long position = quote.get(BasicInfoProtocol.POSITION);
        boardData.position = AmountFormat.formatVolume(position);
    }

    private void applyBondBoard(DataBundle quote) {
        int precision = boardData.pricePrecision;

        long preClose;
        if(currentStock.isUseYesterdaySettle()){
            preClose = quote.get(BasicInfoProtocol.PREV_SETTLE);
        }else {
            preClose = quote.get(BasicInfoProtocol.PREV_CLOSE);
        }
        long latestPrice = quote.get(BasicInfoProtocol.LATEST_PRICE);

        long buyValue = quote.get(BasicInfoProtocol.BUY_VALUE);
        boardData.controlCount = AmountFormat.formatCount(buyValue);

        long innerTradeControlA = quote.get(BasicInfoProtocol.INNER_TRADE_CONTROL);
        boardData.volumeIndicator = AmountFormat.computeInnerVolume((int) latestPrice, (int) preClose, precision, innerTradeControlA);


        int predictAuctionPrices = quote.get(BasicInfoProtocol.PREDICT_AUCTION_PRICE);
        int predictIndicatorType = quote.get(BasicInfoProtocol.PREDICT_INDICATOR_TYPE);
        int predictImbalanceVolume = quote.get(BasicInfoProtocol.PREDICT_IMBALANCE_VOLUME);

        // When all three predictions are 0, placeholders are shown instead of zeros.
        if(predictAuctionPrices == 0 && predictIndicatorType == 0 && predictImbalanceVolume == 0) {
            boardData.indicatorType = PriceFormatter.PLACEHOLDER;
            boardData.auctionPrice = PriceFormatter.PLACEHOLDER;
            boardData.imbalanceVolume = PriceFormatter.PLACEHOLDER;
        } else {
            // Predictions are shown as raw integers.
            boardData.indicatorType = "" + predictIndicatorType;
            boardData.auctionPrice = "" + predictAuctionPrices;
            boardData.imbalanceVolume = "" + predictImbalanceVolume;
        }

        int count = quote.get(BasicInfoProtocol.TURNOVER_RATE);
        String ccount = PriceFormatter.formatPrice(count, 2);

        // The percent sign is added only for a positive rate; zero or below shows the bare number.
        if (count > 0) {
            ccount = ccount + "%";
        }

        boardData.turnoverRate = ccount;
    }

    private ArrayList<SocketField<?, ?>> buildStockFields() {
        // Base P5512 field set; market-specific fields and one queue are appended by
        // requestStockBoard.
        ArrayList<SocketField<?, ?>> fields = new ArrayList<SocketField<?, ?>>();

        fields.add(P5512Protocol.PREV_CLOSE);
        fields.add(P5512Protocol.PREV_SETTLE);
        fields.add(P5512Protocol.PRICE_PRECISION);
        fields.add(P5512Protocol.DISPLAY_PRECISION);
        fields.add(P5512Protocol.LATEST_PRICE);

        fields.add(P5512Protocol.OPEN);
        fields.add(P5512Protocol.HIGH);
        fields.add(P5512Protocol.LOW);

        fields.add(P5512Protocol.VOLUME);
        fields.add(P5512Protocol.AMOUNT);

        fields.add(P5512Protocol.FIVE_DAY_VOLUME);
        fields.add(P5512Protocol.BUY_COUNT);
        fields.add(P5512Protocol.SELL_COUNT);

        fields.add(P5512Protocol.TRADE_STATUS); // 交易状态

        fields.add(P5512Protocol.TRADE_FLAG);
        fields.add(P5512Protocol.MARGIN_FLAG);	//融资融券

        fields.add(P5512Protocol.HU_GANG_TONG_FLAG);
        fields.add(P5512Protocol.SHEN_GU_TONG_FLAG);
        fields.add(P5512Protocol.HU_LUN_TONG_FLAG);//沪伦通
        fields.add(P5512Protocol.EXCHANGE_TIME);
        fields.add(P5512Protocol.TRADE_REGION);
        return fields;
    }

    private ArrayList<SocketField<?, ?>> addUsaFields(ArrayList<SocketField<?, ?>> fields) {
        // Float shares feed turnover, and the pre-market and after-hours fields feed the
        // extended-hours board in applyUsaBoard.
        fields.add(P5512Protocol.FLOAT_SHARES);

        fields.add(P5512Protocol.BUY_PRICE);
        fields.add(P5512Protocol.SELL_PRICE);

        //盘前盘后
        fields.add(P5512Protocol.TRADE_FLAG);
        fields.add(P5512Protocol.PRE_MARKET_TIME);
        fields.add(P5512Protocol.PRE_MARKET_REF_PRICE);
        fields.add(P5512Protocol.PRE_MARKET_PRICE);

        fields.add(P5512Protocol.AFTER_HOURS_AMOUNT);
        fields.add(P5512Protocol.AFTER_HOURS_TIME);
        fields.add(P5512Protocol.AFTER_HOURS_PRICE);

        fields.add(P5512Protocol.AFTER_HOURS_VOLUME);
        return fields;
    }
    private ArrayList<SocketField<?, ?>> addGangGuFields(ArrayList<SocketField<?, ?>> fields) {
        // Shares and market value feed turnover and cap. CBBCs and warrants also get their call
        // level and underlying fields.
        fields.add(P5512Protocol.OUTSTANDING_SHARES);
        fields.add(P5512Protocol.MARKET_VALUE);

        fields.add(P5512Protocol.PRODUCT_TYPE); // 证券类别

        // 权证
        fields.add(P5512Protocol.LATEST_QTY);
        fields.add(P5512Protocol.HOLDING_QTY);

        if (StockMarketUtil.isCbbc(currentStock.getStockCodeWithMarket(), currentStock.getStockType())){
            fields.add(P5512Protocol.CALL_LEVEL);
            fields.add(P5512Protocol.DISTANCE_RATE);
            fields.add(P5512Protocol.CALL_PRICE);
            fields.add(P5512Protocol.UNDERLYING_PRECISION);
            fields.add(P5512Protocol.UNDERLYING_DISPLAY_PRECISION);
            fields.add(P5512Protocol.UNDERLYING_NAME);
            fields.add(P5512Protocol.UNDERLYING_PREV_CLOSE);
            fields.add(P5512Protocol.UNDERLYING_PRICE);
            fields.add(P5512Protocol.UNDERLYING_CODE);
        } else if (StockMarketUtil.isWarrant(currentStock.getStockCodeWithMarket(), currentStock.getStockType())){
            fields.add(P5512Protocol.CALL_LEVEL);
            fields.add(P5512Protocol.PREMIUM);
            fields.add(P5512Protocol.IMPLIED_VOLATILITY);
            fields.add(P5512Protocol.EFFECTIVE_LEVERAGE);
            fields.add(P5512Protocol.UNDERLYING_PRECISION);
            fields.add(P5512Protocol.UNDERLYING_DISPLAY_PRECISION);
            fields.add(P5512Protocol.UNDERLYING_NAME);
            fields.add(P5512Protocol.UNDERLYING_PREV_CLOSE);
            fields.add(P5512Protocol.UNDERLYING_PRICE);
            fields.add(P5512Protocol.UNDERLYING_CODE);
        }

        return fields;
    }
    private ArrayList<SocketField<?, ?>> addWaiHuiFields(ArrayList<SocketField<?, ?>> fields) {
        fields.add(P5512Protocol.OUTER_VOLUME);
        fields.add(P5512Protocol.DAILY_INCREASE);
        fields.add(P5512Protocol.POSITION);
        fields.add(P5512Protocol.SETTLEMENT);
        // WaiHui stocks need the queue, because applyWaiHuiBoard reads the buy and sell totals
        // from it.
        if (currentStock.isWaiHui()) {
            fields.add(P5512Protocol.QUEUE);
        }

        // Rise, fall and total counts feed the counts shown by applyWaiHuiBoard.
        fields.add(P5512Protocol.TOTAL_COUNT);
        fields.add(P5512Protocol.RISE_COUNT);
        fields.add(P5512Protocol.FALL_COUNT);

        fields.add(P5512Protocol.FLOAT_SHARES);
        fields.add(P5512Protocol.OUTSTANDING_SHARES);
        fields.add(P5512Protocol.MARKET_VALUE);
        return fields;
    }

    private void applyStockBoard5512(DataBundle quote) {
        // P5512 gives separate precisions: one scales the raw price, the other sets the decimals
        // shown.
        short precisionA = quote.get(P5512Protocol.PRICE_PRECISION);
        short precisionB = quote.get(P5512Protocol.DISPLAY_PRECISION);

        boardData.pricePrecision = precisionA;
        boardData.displayPrecision = precisionB;

        long preClose;
        // Stocks using yesterday's settle also store it in preSettle, and both texts then show the
        // settle.
        if(currentStock.isUseYesterdaySettle()){
            preClose = quote.get(P5512Protocol.PREV_SETTLE);
            boardData.preSettle = PriceFormatter.formatPrice(preClose, precisionA, precisionB);
        } else {
            preClose = quote.get(P5512Protocol.PREV_CLOSE);
        }
        boardData.preClose = PriceFormatter.formatPrice(preClose, precisionA, precisionB);

        long latestPrice = quote.get(P5512Protocol.LATEST_PRICE); // 最新价
        boardData.latestPriceValue = latestPrice;
        // The WaiHui flag changes how prices are formatted, here and for open, high, low and
        // settle.
        boardData.latestPrice = PriceFormatter.formatPrice(latestPrice, precisionA, precisionB, currentStock.isWaiHui());


        // WaiHui stocks format the change with formatChange; others compute the change first and
        // format it at display precision.
        if (currentStock.isWaiHui()) {
            boardData.change = PriceFormatter.formatChange((int) latestPrice,
                    (int) preClose,
                    precisionA,
                    precisionB
            );
        } else {
            boardData.change = PriceFormatter.formatPrice(PriceFormatter.computeChange((int) latestPrice,
                    (int) preClose,
                    precisionA,
                    currentStock.isWaiHui()), precisionB);

        }

        // The rate uses the same base as the change.
        boardData.changeRate = PriceFormatter.formatRate(latestPrice, preClose);

        long open = quote.get(P5512Protocol.OPEN); // 开盘价
        boardData.open = PriceFormatter.formatPrice(open, precisionA, precisionB, currentStock.isWaiHui());

        long high = quote.get(P5512Protocol.HIGH); // 最高价
        boardData.high = PriceFormatter.formatPrice(high, precisionA, precisionB, currentStock.isWaiHui());

        long low = quote.get(P5512Protocol.LOW); // 最低价
        boardData.low = PriceFormatter.formatPrice(low, precisionA, precisionB, currentStock.isWaiHui());

        long volume = quote.get(P5512Protocol.VOLUME); // 成交量
        boardData.volume = AmountFormat.formatVolume(volume);

        long amount = quote.get(P5512Protocol.AMOUNT); // 成交额
        boardData.amount = AmountFormat.formatAmount(amount);

        long fiveDayVolume = quote.get(P5512Protocol.FIVE_DAY_VOLUME);
        // The five-day volume is stored in the volume indicator slot.
        boardData.volumeIndicator = AmountFormat.formatLarge(fiveDayVolume);

        long buyCount = quote.get(P5512Protocol.BUY_COUNT).intValue();
        long sellCount = quote.get(P5512Protocol.SELL_COUNT).intValue();
        // Buy and sell counts arrive scaled by three decimals and are shown with two.
        boardData.buyStrength = PriceFormatter.formatPrice(buyCount, 3, 2);
        boardData.sellStrength = PriceFormatter.formatPrice(sellCount, 3, 2);

        /* 交易状态 */
        TradeStatus tradeStatus = quote.get(P5512Protocol.TRADE_STATUS);
        // Only HALT and TING_PAI count as suspended.
        boardData.suspended = tradeStatus == TradeStatus.HALT || tradeStatus == TradeStatus.TING_PAI;// 只有停牌状态才有效

        /* 振幅：（最高-最低）/昨收 */
        if (preClose != 0) {
            // Example: high 1100, low 1000 and previous close 1000 give 100 / 1000 × 100 = 10,
            // shown as "10.00%". A previous close of 0 leaves the last amplitude.
            Double d = (double) (high - low) * (1.0) / preClose * 100;//（最高-最低）/昨收*100
            String s = PriceFormatter.formatDecimalString(d + "", 2) + "%";
            boardData.amplitude = s;
        }
    }

    private void applyUsaBoard(DataBundle quote) {
        int precisionA = boardData.pricePrecision;
        int precisionB = boardData.displayPrecision;

        long hqLiquidityShares = quote.get(P5512Protocol.FLOAT_SHARES);
        // Float shares here are plain counts, unlike the 5056 field, which is multiplied by 10000.
        boardData.floatShares = hqLiquidityShares;/* 不需要*10000 */
        long volume = quote.get(P5512Protocol.VOLUME);
        // Example: volume 1500 over 100000 shares gives 1500 × 100 / 100000 = 1.5, shown as
        // "1.500%".
        boardData.turnoverRate = formatRatio(volume, "0.000", hqLiquidityShares * 1.0f);

        long buyPrices = quote.get(P5512Protocol.BUY_PRICE);
        long sellPrices = quote.get(P5512Protocol.SELL_PRICE);

        boardData.sellPrice = PriceFormatter.formatPrice(sellPrices,         precisionA, precisionB);
        boardData.buyPrice = PriceFormatter.formatPrice(buyPrices,         precisionA, precisionB);
        TradeFlag tradeFlag = quote.get(P5512Protocol.TRADE_FLAG);
        Long aftAmount = quote.get(P5512Protocol.AFTER_HOURS_AMOUNT);
        // Without the after-hours amount the method returns before displayType is set, so the
        // amend board visibility stays as it was.
        if (aftAmount == null) {
            return;
        }
        // During trading or before the open, a non-zero amount shows the pre-market board.
        if (tradeFlag == TradeFlag.Trading || tradeFlag == TradeFlag.BeforeTrading) {
            //盘前

            if (aftAmount == 0) {
                // A zero amount means there is nothing extended to show.
                boardData.displayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.displayType = PriceBoardData.DisplayType.PRE;

                long preMarketDate = quote.get(P5512Protocol.PRE_MARKET_TIME);
                long preMarketPrice = quote.get(P5512Protocol.PRE_MARKET_PRICE);
                long preMarketRefPrice = quote.get(P5512Protocol.PRE_MARKET_REF_PRICE);
                try {
                    // The time digits are parsed, and the hour and minute are then read on the New
                    // York calendar.
                    Date d = TIME_FORMAT.parse("" + preMarketDate);
                    newYorkCalendar.setTime(d);
                    String hours = "" + newYorkCalendar.get(Calendar.HOUR_OF_DAY);
                    String minutes = "" + newYorkCalendar.get(Calendar.MINUTE);
                    // Single digits are zero-padded, so hour 9 and minute 5 give "09:05".
                    if (hours.length() == 1) {
                        hours = "0" + hours;
                    }
                    if (minutes.length() == 1) {
                        minutes = "0" + minutes;
                    }
                    boardData.extendedTime = hours + ":" + minutes;
                } catch (ParseException e) {
                    // A parse failure leaves extendedTime at its previous value.
                    e.printStackTrace();
                }
                boardData.extendedPrice = PriceFormatter.formatPrice(preMarketPrice, precisionA, precisionB);
                // The pre-market change and rate are taken against the pre-market reference price.
                boardData.extendedChange = PriceFormatter.formatPrice(PriceFormatter.calcChange(preMarketPrice, preMarketRefPrice, precisionA), precisionB);
                boardData.extendedChangeRate = PriceFormatter.formatRate(preMarketPrice, preMarketRefPrice);

            }



        } else if (tradeFlag == TradeFlag.AfterTrading ||
                tradeFlag == TradeFlag.Finished) {
            //盘后
            long afterHoursVolume = quote.get(P5512Protocol.AFTER_HOURS_VOLUME);
            // After the close, the extended board is shown unless both volume and amount are 0.
            if (afterHoursVolume == 0 && aftAmount == 0) {
                boardData.displayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.displayType = PriceBoardData.DisplayType.POST;
                long afterBSharesDealDate = quote.get(P5512Protocol.AFTER_HOURS_TIME);
                long afterBSharesDealPrice = quote.get(P5512Protocol.AFTER_HOURS_PRICE);
                try {
                    Date d = TIME_FORMAT.parse("" + afterBSharesDealDate);
                    newYorkCalendar.setTime(d);
                    String hours = "" + newYorkCalendar.get(Calendar.HOUR_OF_DAY);
                    String minutes = "" + newYorkCalendar.get(Calendar.MINUTE);
                    if (hours.length() == 1) {
                        hours = "0" + hours;
                    }
                    if (minutes.length() == 1) {
                        minutes = "0" + minutes;
                    }

                    boardData.extendedTime = hours + ":" + minutes;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // With no after-hours volume, the price, change and rate are blanked; otherwise
                // they are taken against the regular latest price.
                if (afterHoursVolume == 0) {
                    boardData.extendedPrice = PriceFormatter.PLACEHOLDER;
                    boardData.extendedChange = PriceFormatter.PLACEHOLDER;
                    boardData.extendedChangeRate = PriceFormatter.PLACEHOLDER;
                } else {
                    long latestPrice = quote.get(P5512Protocol.LATEST_PRICE);
                    boardData.extendedPrice = PriceFormatter.formatPrice(afterBSharesDealPrice, precisionA, precisionB);
                    boardData.extendedChange = PriceFormatter.formatPrice(PriceFormatter.calcChange(afterBSharesDealPrice, latestPrice, precisionA), precisionB);
                    boardData.extendedChangeRate = PriceFormatter.formatRate(afterBSharesDealPrice, latestPrice);


                }

            }

        }
        // The amend board is shown once extended data exists and the board is still hidden.
        if(boardData.displayType != PriceBoardData.DisplayType.NON && amendBoardView.getVisibility() == View.GONE) {
            /* 物理显示修正报价板 */
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    amendBoardView.setVisibility(View.VISIBLE);
                }
            });

            // A new layer is built but not drawn here. Setting extraBoard makes refresh redraw it
            // through redrawAmendBoard.
            amendBoardLayer = new RelatedBondLayer();
            amendBoardLayer.setListener(this);
            amendBoardLayer.setStock(currentStock);
            amendBoardLayer.setPriceBoardData(boardData);
            boardData.extraBoard = true;
        }
        // The board is hidden again once extended data is gone.
        if(boardData.displayType == PriceBoardData.DisplayType.NON && amendBoardView.getVisibility() == View.VISIBLE) {
            /* 物理隐藏修正报价板 */
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    amendBoardView.setVisibility(View.GONE);
                }
            });
            // With extraBoard cleared, refresh stops redrawing the amend board.
            boardData.extraBoard = false;
        }
    }
    private void applyGangGuBoard(DataBundle quote) {
        int precisionA = boardData.pricePrecision;
        int precisionB = boardData.displayPrecision;

        /* 流通股本 */
        long outstandingShares = quote.get(P5512Protocol.OUTSTANDING_SHARES);
        boardData.floatShares = outstandingShares;/* 不需要*10000 */
        long volume = quote.get(P5512Protocol.VOLUME);
        // isGangGu takes the percent path without the extra factor. Example: 2,000,000 over
        // 100,000,000 shares gives 2 × 10^8 / 10^8 = 2, shown as "2.000%".
        boardData.turnoverRate = formatPercent(volume, "0.000",  outstandingShares * 1.0f);

        /* 市值 */
        long marketCap = quote.get(P5512Protocol.MARKET_VALUE);
        boardData.marketValue =AmountFormat.formatLarge(marketCap);

        /* 证券类别 */
        ProductType bwTradeType = quote.get(P5512Protocol.PRODUCT_TYPE);
        // Rights issues show their latest quantity and holding below.
        boardData.isRights = bwTradeType == ProductType.RIGHTS;

        // 权证
        if (boardData.isRights) {
            // Missing quantities read as 0.
            Long latestQty = quote.get(P5512Protocol.LATEST_QTY, 0L);
            Long holdingQty = quote.get(P5512Protocol.HOLDING_QTY, 0L);
            boardData.rightsLatestQty = PriceFormatter.formatPrice(latestQty, precisionA, precisionB);
            // Holding is shown only when non-zero; otherwise the previous text stays.
            if(holdingQty != null && holdingQty != 0L) {
                boardData.rightsHolding = String.valueOf(holdingQty);
            }
        }

        Integer callLevel = quote.get(P5512Protocol.CALL_LEVEL);
        // Only CBBCs and warrants request CALL_LEVEL, so plain stocks stop here.
        if (callLevel == null) {
            return;
        }
        // The call level arrives scaled by two decimals and is shown as a percentage.
        boardData.callLevelRate = PriceFormatter.formatPrice(callLevel, 2, 2) + "%";
        if (StockMarketUtil.isCbbc(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) {//牛熊证
            int distanceRate = quote.get(P5512Protocol.DISTANCE_RATE);
            boardData.distanceRate = PriceFormatter.formatPrice(distanceRate, 2, 2) + "%";

            long callPrice = quote.get(P5512Protocol.CALL_PRICE);
            // The call price uses the underlying's precisions, not the stock's own.
            byte underlyingPrecisionA = quote.get(P5512Protocol.UNDERLYING_PRECISION);
            byte underlyingPrecisionB = quote.get(P5512Protocol.UNDERLYING_DISPLAY_PRECISION);
            boardData.callPrice = PriceFormatter.formatPrice(callPrice, underlyingPrecisionA, underlyingPrecisionB);

            long underlyingPrice = quote.get(P5512Protocol.UNDERLYING_PRICE);
            // The rate is taken between the underlying price and the call price.
            boardData.callPriceRate = PriceFormatter.formatRate(underlyingPrice, callPrice);
        } else if(StockMarketUtil.isWarrant(currentStock.getStockCodeWithMarket(), currentStock.getStockType())) {//购股权证

            int premium = quote.get(P5512Protocol.PREMIUM);
            // Premium uses two decimals; implied volatility and effective leverage use three.
            boardData.premium = PriceFormatter.formatPrice(premium, 2, 2);

            int impliedVolatility = quote.get(P5512Protocol.IMPLIED_VOLATILITY);
            boardData.impliedVolatility = PriceFormatter.formatPrice(impliedVolatility, 3, 3);

            int effectiveLeverage = quote.get(P5512Protocol.EFFECTIVE_LEVERAGE);
            boardData.effectiveLeverage = PriceFormatter.formatPrice(effectiveLeverage, 3, 3);
        }

        if(StockMarketUtil.isCbbc(currentStock.getStockCodeWithMarket(), currentStock.getStockType()) ||
                StockMarketUtil.isWarrant(currentStock.getStockCodeWithMarket(), currentStock.getStockType())){
            // Underlying name, code, price and change are filled for both CBBCs and warrants.
            byte underlyingPrecisionA = quote.get(P5512Protocol.UNDERLYING_PRECISION);
            byte underlyingPrecisionB = quote.get(P5512Protocol.UNDERLYING_DISPLAY_PRECISION);
            boardData.underlyingName = quote.get(P5512Protocol.UNDERLYING_NAME);
            boardData.underlyingCode = quote.get(P5512Protocol.UNDERLYING_CODE);

            long underlyingPrice = quote.get(P5512Protocol.UNDERLYING_PRICE);
            boardData.underlyingPrice =  PriceFormatter.formatPrice(underlyingPrice, underlyingPrecisionA, underlyingPrecisionB);

            long underlyingPrevClose = quote.get(P5512Protocol.UNDERLYING_PREV_CLOSE);
            // The underlying change is taken against the underlying's previous close, scaled by
            // the underlying's own precision.
            boardData.underlyingChange =PriceFormatter.formatPrice(PriceFormatter.calcChange(underlyingPrice, underlyingPrevClose, underlyingPrecisionA), underlyingPrecisionB);

            boardData.underlyingChangeRate = PriceFormatter.formatRate(underlyingPrice, underlyingPrevClose);
        }
    }
    private void applyWaiHuiBoard(DataBundle quote) {
        int precisionA = boardData.pricePrecision;
        int precisionB = boardData.displayPrecision;

        long outerVolume = quote.get(P5512Protocol.OUTER_VOLUME);
        long volume = quote.get(P5512Protocol.VOLUME);

        // Outer and inner volumes are shown as plain integers, not through formatVolume.
        boardData.outerVolume = String.valueOf(outerVolume);
        boardData.innerVolume = String.valueOf(volume - outerVolume);

        long position = quote.get(P5512Protocol.POSITION);
        long dailyIncrease = quote.get(P5512Protocol.DAILY_INCREASE);
        long settlement = quote.get(P5512Protocol.SETTLEMENT);

        // The sign is handled apart from formatting, so -1500 shows as "-" followed by the
        // formatted 1500.
        boardData.dailyIncrease = AmountFormat.formatVolume(Math.abs(dailyIncrease));
        if (dailyIncrease < 0){
            boardData.dailyIncrease = "-" + boardData.dailyIncrease;
        }

        boardData.position = AmountFormat.formatVolume(position);
        boardData.settle = PriceFormatter.formatPrice(settlement, precisionA, precisionB, currentStock.isWaiHui());

        if (currentStock.isWaiHui()) {
            // Reads the buy and sell totals from the queue that addWaiHuiFields requested for
            // WaiHui stocks.
            DataBundle field = quote.get(P5512Protocol.QUEUE);
            long totalQ= field.get(P5512Protocol.SELL_TOTAL);
            long totalV = field.get(P5512Protocol.BUY_TOTAL);
            // Net amount is (buy − sell) × 10000 / 10^precision, truncated to a whole number; for
            // example buy 300, sell 100 and precision 2 give 200 × 10000 / 100 = 20000.
            boardData.indexAmount = "" + (long) (((totalV - totalQ) * 10000L) / Math.pow(10, precisionA));
        }

        Integer totalCount = quote.get(P5512Protocol.TOTAL_COUNT);
        Integer riseCount = quote.get(P5512Protocol.RISE_COUNT);
        Integer fallCount = quote.get(P5512Protocol.FALL_COUNT);
        // The auction, indicator and imbalance slots are reused for the rise, fall and unchanged
        // counts.
        if (riseCount != null && fallCount != null && totalCount != null) {
            if (totalCount == 0) {
                // A total of 0 shows placeholders.
                boardData.auctionPrice = PriceFormatter.PLACEHOLDER;
                boardData.indicatorType = PriceFormatter.PLACEHOLDER;
                boardData.imbalanceVolume = PriceFormatter.PLACEHOLDER;
            } else {
                boardData.auctionPrice = "" + riseCount;
                boardData.indicatorType = "" + fallCount;
                // The unchanged count is the rest of the total; for example total 10, rise 4 and
                // fall 3 give "4", "3" and "3".
                boardData.imbalanceVolume = "" + (totalCount - riseCount - fallCount);
            }
        }

        /* 换手率 */
        long floatShares = quote.get(P5512Protocol.FLOAT_SHARES);
        long outstandingSharesValue = quote.get(P5512Protocol.OUTSTANDING_SHARES);
        float outstandingShares = 0.0f;
        // The turnover base is outstanding shares where that applies. Float shares override it
        // when usesFloatShares also holds, and with neither the base stays 0.
        if (StockMarketUtil.usesOutstandingShares(currentStock.getStockCodeWithMarket())) {
            outstandingShares = outstandingSharesValue * 1.0f;
            boardData.floatShares = outstandingSharesValue;
        }

        if (StockMarketUtil.usesFloatShares(currentStock.getStockCodeWithMarket())) {
            outstandingShares = floatShares * 1.0f;
            boardData.floatShares = floatShares;
        }

        // A base of 0 gives the placeholder from formatPercent.
        boardData.turnoverRate = formatPercent(volume, "0.000", outstandingShares);
        /* 市值 */
        long marketValue = quote.get(P5512Protocol.MARKET_VALUE);
        boardData.marketValue = AmountFormat.formatLarge(marketValue);
    }

    private String formatPercent(float value , String pattern, float base) {
        // A zero base or zero value gives the placeholder, so there is no division by zero.
        if (base == 0 || value == 0) {
            return PriceFormatter.PLACEHOLDER;
        }
        // isGangGu, US and the two share-based markets compute value × 100 / base; others multiply
        // by another 100 first, so value × 10000 / base.
        float rate = value * 100;
        //港股美股目前后台直接返百分比
        if (currentStock.isGangGu() || currentStock.isUSA() || StockMarketUtil.usesFloatShares(currentStock.getStockCodeWithMarket()) || StockMarketUtil.usesOutstandingShares(currentStock.getStockCodeWithMarket())) {
        }else {
            rate *= 100;
        }
        rate /= base;

        // The pattern keeps three decimals, so 2 becomes "2.000" before the percent sign is added.
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(rate) + "%";
    }

    private String formatRatio(float value , String pattern, float base) {
        // Same zero guard as formatPercent; the rate is always value × 100 / base. For example
        // 1500 over 100000 gives "1.500%".
        if (base == 0 || value == 0) {
            return PriceFormatter.PLACEHOLDER;
        }

        float rate = value * 100;
        rate /= base;

        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(rate) + "%";
    }

    private void requestIndexForex() {
        DataBundle requestData = new DataBundle();
        // Requests the two listed forex codes with previous close, latest price and precision,
        // every 10 seconds, all day.
        requestData.put(StockSortCodec.MARKET, (short) 0);
        requestData.put(StockSortCodec.REQUEST_TYPE, RequestType.T1_ZI_XUAN);
        requestData.put(StockSortCodec.FIELDS, new SocketField[]{
                P5501Request.PREV_CLOSE,
                P5501Request.LATEST_PRICE,
                P5501Request.PRECISION
        });
        requestData.put(StockSortCodec.START, 0);
        requestData.put(StockSortCodec.SORT_FIELD, 0);
        requestData.put(StockSortCodec.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        requestData.put(StockSortCodec.COUNT, 2);
        requestData.put(StockSortCodec.CODES, new String[]{"CNYFOREX|HKDCNYI", "CNYFOREX|USDCNYI"});

        SocketJobBuilder
                .create(new StockSortCodec(), "PriceBoardFragment-P5502")
                .request(requestData)
                .loop()
                .setPeriod(10 * 1000L)
                .bindTo(this)
                .addLife(MarketHoursLife.allDay)
                .addLife(new StockAliveLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        List<DataBundle> quotes = responseData.get(StockSortCodec.RESULT_LIST);
                        // The rows are assigned by position: the first fills the hkdCny fields and
                        // the second the usdCny fields, in the order of CODES.
                        if (quotes.size() == 2) {
                            long preClose = quotes.get(0).get(P5501Request.PREV_CLOSE);
                            long latestPrice = quotes.get(0).get(P5501Request.LATEST_PRICE);
                            short precision = quotes.get(0).get(P5501Request.PRECISION);
                            boardData.hkdCnyLatest = PriceFormatter.formatPrice(latestPrice, precision);
                            boardData.hkdCnyPreClose = PriceFormatter.formatPrice(preClose, precision);
                            long preClose2 = quotes.get(1).get(P5501Request.PREV_CLOSE);
                            long latestPrice2 = quotes.get(1).get(P5501Request.LATEST_PRICE);
                            short precision2 = quotes.get(1).get(P5501Request.PRECISION);
                            boardData.usdCnyLatest = PriceFormatter.formatPrice(latestPrice2, precision2);
                            boardData.usdCnyPreClose = PriceFormatter.formatPrice(preClose2, precision2);
                        } else {
                            // Any other row count is only logged, and the board keeps its previous
                            // rates.
                            Logger.e("PriceBoardFragment", "P5502: CNYFOREX|HKDCNYI & CNYFOREX|USDCNYI request failed");
                        }
                    }
                })
                .build()
                .start();
    }

    // 关联股票行情

    private void requestBondQuoteA(String aCode) {
        DataBundle requestData = new DataBundle();
        // Each related A code is polled as a one-shot REQUEST every 5000 ms during common market
        // hours.
        requestData.put(BasicInfoProtocol.CODE, aCode);
        requestData.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                BasicInfoProtocol.PREV_CLOSE, //昨收
                BasicInfoProtocol.LATEST_PRICE, //最新
                BasicInfoProtocol.PRECISION //小数位
        });
        requestData.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        SocketJobBuilder
                .create(new BasicInfoProtocol(), "PriceBoardFragment-P5056-A")
                .request(requestData)
                .loop()
                .setPeriod(5000L)
                .bindTo(this)
                .addLife(MarketHoursLife.commMarket)
                .addLife(new StockAliveLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        DataBundle body = responseData.get(BasicInfoProtocol.ORDER_QUEUE);

                        long latestPrice = body.get(BasicInfoProtocol.LATEST_PRICE);
                        long preClose = body.get(BasicInfoProtocol.PREV_CLOSE);
                        short precision = body.get(BasicInfoProtocol.PRECISION);
                        // With no trade yet, the previous close stands in for the latest price,
                        // the same rule as refreshPriceGroup.
                        latestPrice = latestPrice == 0 ? preClose : latestPrice;

                        // No refresh here; amendRefreshJob redraws the related-bond board on its
                        // next tick.
                        boardData.aShareLatest = PriceFormatter.formatPrice(latestPrice, precision);
                        boardData.aSharePreClose = PriceFormatter.formatPrice(preClose, precision);
                    }
                })
                .build()
                .start();
    }

    private void requestBondQuoteB(String bCode) {
        DataBundle requestData = new DataBundle();
        // Same polling as the A quote, filling the B slot.
        requestData.put(BasicInfoProtocol.CODE, bCode);
        requestData.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                BasicInfoProtocol.PREV_CLOSE, //昨收
                BasicInfoProtocol.LATEST_PRICE, //最新
                BasicInfoProtocol.PRECISION //小数位
        });
        requestData.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        SocketJobBuilder
                .create(new BasicInfoProtocol(), "PriceBoardFragment-P5056-B")
                .request(requestData)
                .loop()
                .setPeriod(5000L)
                .bindTo(this)
                .addLife(MarketHoursLife.commMarket)
                .addLife(new StockAliveLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        DataBundle body = responseData.get(BasicInfoProtocol.ORDER_QUEUE);

                        long latestPrice = body.get(BasicInfoProtocol.LATEST_PRICE);
                        long preClose = body.get(BasicInfoProtocol.PREV_CLOSE);
                        short precision = body.get(BasicInfoProtocol.PRECISION);
                        // A latest price of 0 falls back to the previous close, as for A.
                        latestPrice = latestPrice == 0 ? preClose : latestPrice;

                        boardData.bShareLatest = PriceFormatter.formatPrice(latestPrice, precision);
                        boardData.bSharePreClose = PriceFormatter.formatPrice(preClose, precision);
                    }
                })
                .build()
                .start();
    }

    private void requestBondQuoteH(String hCode) {
        DataBundle requestData = new DataBundle();
        // H codes go through P5501 with no data series: DataType.Nothing, start time 0 and no
        // extra fields.
        requestData.put(P5501Request.CODE, hCode);
        requestData.put(P5501Request.DATA_TYPE, DataType.Nothing);
        requestData.put(P5501Request.FIELDS, new SocketField[]{
                P5501Request.PREV_CLOSE, //昨收
                P5501Request.LATEST_PRICE, //最新
                P5501Request.PRECISION  //小数位
        });
        requestData.put(P5501Request.Options.START_TIME, 0L);
        requestData.put(P5501Request.Options.EXTRA_FIELDS, new SocketField[0]);
        SocketJobBuilder
                .create(new P5501Request(), "PriceBoardFragment-P5501-H")
                .request(requestData)
                .loop()
                .setPeriod(5000L)
                .bindTo(this)
                .addLife(MarketHoursLife.hk)
                .addLife(new StockAliveLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        DataBundle body = responseData.get(P5501Request.BODY);

                        long latestPrice = body.get(P5501Request.LATEST_PRICE);
                        long preClose = body.get(P5501Request.PREV_CLOSE);
                        short precision = body.get(P5501Request.PRECISION);
                        // A latest price of 0 falls back to the previous close.
                        latestPrice = latestPrice == 0 ? preClose : latestPrice;

                        boardData.hShareLatest = PriceFormatter.formatPrice(latestPrice, precision);
                        boardData.hSharePreClose = PriceFormatter.formatPrice(preClose, precision);
                    }
                })
                .build()
                .start();
    }

    private void requestBondQuoteZ(String zCode) {
        DataBundle requestData = new DataBundle();
        // Convertible codes also ask for the convert price.
        requestData.put(BasicInfoProtocol.CODE, zCode);
        requestData.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                BasicInfoProtocol.PREV_CLOSE, //昨收
                BasicInfoProtocol.LATEST_PRICE, //最新
                BasicInfoProtocol.PRECISION, //小数位
                BasicInfoProtocol.CONVERT_PRICE  //转股价

        });
        requestData.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
        SocketJobBuilder
                .create(new BasicInfoProtocol(), "PriceBoardFragment-P5056-Z")
                .request(requestData)
                .loop()
                .setPeriod(5000L)
                .bindTo(this)
                .addLife(MarketHoursLife.commMarket)
                .addLife(new StockAliveLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        DataBundle body = responseData.get(BasicInfoProtocol.ORDER_QUEUE);

                        long latestPrice = body.get(BasicInfoProtocol.LATEST_PRICE);
                        long preClose = body.get(BasicInfoProtocol.PREV_CLOSE);
                        short precision = body.get(BasicInfoProtocol.PRECISION);
                        // A latest price of 0 falls back to the previous close.
                        latestPrice = latestPrice == 0 ? preClose : latestPrice;

                        boardData.bondLatest = PriceFormatter.formatPrice(latestPrice, precision);
                        boardData.bondPreClose = PriceFormatter.formatPrice(preClose, precision);

                        Integer convertedPrice = body.get(BasicInfoProtocol.CONVERT_PRICE);
                        // Only a non-zero convert price replaces the shown one.
                        if (convertedPrice != null && convertedPrice != 0) {
                            boardData.convertPrice = PriceFormatter.formatPrice(convertedPrice, precision);
                        }
                    }
                })
                .build()
                .start();
    }

    /* 期权 */
    private void requestOptionQuote() {
        DataBundle requestData = new DataBundle();
        // Narrower form of requestOptionBoard for futures: it asks only for the option name and
        // implied volatilities.
        requestData.put(P5028Field.STOCK_TYPE,  StockType.T0_ZI_XUAN);
        requestData.put(P5028Field.SORT_FIELD, (short) 0);
        requestData.put(P5028Field.SORT_TYPE, SortType.DESC);
        requestData.put(P5028Field.START_INDEX, (short) 0);
        requestData.put(P5028Field.COUNT, (short) 1);
        requestData.put(P5028Field.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
        requestData.put(P5028Field.FIELDS, new SocketField[]{
                P5028Field.OPTION_NAME,
                P5028Field.PUT_IV,
                P5028Field.CALL_IV,
                P5028Field.IV_PRECISION
        });
        requestData.put(P5028Field.CODES, new String[]{currentStock.getStockCodeWithMarket()});

        SocketJobBuilder
                .create(new P5028Field(), "PriceBoardFragment-P5028")
                .request(requestData)
                .loop()
                .bindTo(this)
                .addLife(MarketHoursLife.commMarket)
                .addLife(new StockAliveLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle responseData = job.getResponse();
                        List<DataBundle> quotes = responseData.get(P5028Field.RESULT_LIST);
                        // An empty list leaves the option fields unchanged. Unlike
                        // requestOptionBoard, the reply's code is not compared with the current
                        // stock.
                        if (quotes.size() > 0) {
                            String optionName = quotes.get(0).get(P5028Field.OPTION_NAME);

                            int ivOfPut = quotes.get(0).get(P5028Field.PUT_IV);
                            int ivOfCall = quotes.get(0).get(P5028Field.CALL_IV);
                            short expPrecision = quotes.get(0).get(P5028Field.IV_PRECISION);

                            boardData.optionName = optionName;
                            boardData.putIv = PriceFormatter.formatPrice(ivOfPut, expPrecision);
                            boardData.callIv = PriceFormatter.formatPrice(ivOfCall, expPrecision);

                            // Refreshes right away, since these fields are not part of the
                            // BasicInfoProtocol reply.
                            refresh();
                        }
                    }
                })
                .build()
                .start();
    }

    private static BigDecimal parsePercent(String percent) {
        // Parses with the default locale's percent format. For example "5.00%" gives 0.05, which
        // becomes BigDecimal 0.05; text without the locale's percent form gives 0.
        NumberFormat format = NumberFormat.getPercentInstance();
        try {
            Number num = format.parse(percent);
            return parseBigDecimal(num.toString());
        } catch (ParseException e) {
            return new BigDecimal(0);
        }
    }

    private static BigDecimal parseBigDecimal(String str) {
        // Text BigDecimal rejects, such as a placeholder or a formatted amount with units, becomes
        // 0 rather than throwing.
        try {
            return new BigDecimal(str);
        } catch (NumberFormatException e) {
            return new BigDecimal(0);
        }
    }

    @Override
    public void show() {
        // Opens the order-book dialog for the current stock in the child fragment manager.
        PankouDialogFragment.showPankouDialog(getChildFragmentManager(), currentStock);
    }

    @Override
    public void setPeriod(int index) {
        // Opens the related stock at the given index in a new StockActivity; an index at or beyond
        // the list size is ignored.
        if (relatedBonds != null && index < relatedBonds.size()) {
            RelatedStockBondConfig.RelatedStockBond bond = relatedBonds.get(index);

            // The name is looked up locally by code, so the new page gets a Stock with code and
            // name.
            String relatedName = StockDataBaseHelper.getInstance().queryNameByCode(bond.code);
            Stock stock = new Stock(bond.code, relatedName);
            Intent intent = new Intent();
            intent.setClass(getActivity(), StockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putBoolean("fromGuba", true);
            bundle.putBoolean("noclearcache", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void setTimestamp(long time) {
        // Sends the time with both precisions and the stock under OPEN_HISTORY_KEY through
        // dispatchData.
        DataBundle requestData = new DataBundle();
        requestData.put(DATE_LONG_KEY, time) ;
        requestData.put(ACTUAL_PRECISION_KEY, boardData.pricePrecision) ;
        requestData.put(DISPLAY_PRECISION_KEY, boardData.displayPrecision) ;
        requestData.put(STOCK_KEY, currentStock) ;

        DataBundle messageData = new DataBundle();
        messageData.put(OPEN_HISTORY_KEY, requestData);
        dispatchData(messageData);
    }

    @Override
    public void setDisplayType(PriceBoardData.DisplayType t) {
        // Forwards only when a listener was set through setDisplayListener.
        if (displayListener != null) {
            displayListener.onDisplayTypeChanged(t);
        }
    }

    @Override
    public void hide() {
        // Does nothing unless a CBBC or warrant reply has filled an underlying code.
        if (boardData == null || TextUtils.isEmpty(boardData.underlyingCode)) {
            return;
        }

        // Opens the underlying stock with the same extras that setPeriod uses.
        Stock peerStock = new Stock(boardData.underlyingCode, boardData.underlyingName);
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", peerStock);
        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public PriceBoardData getBoardData() {
        // Returns the live board that the jobs keep writing, not a copy.
        return boardData;
    }

    public void setAmendVisible(boolean visible) {
        // Sets the layer's rising state and redraws the amend board right away.
        amendBoardLayer.setRising(visible);
        amendBoardView.drawLayer(1, amendBoardLayer);
    }

    public void setDisplayListener(DisplayTypeListener listener) {
        this.displayListener = listener;
    }

    /**
     * Receives the display types the layers report through setDisplayType.
     */
    public interface DisplayTypeListener {

        void onDisplayTypeChanged(PriceBoardData.DisplayType type);
    }


    /* 股票切换后结束任务 */
    class StockAliveLife extends LoopJob.Life {
        /**
         * Captured when the life is created, so each job remembers the stock it was started for.
         */
        private final Stock boundStock = getStock();

        @Override
        public LoopJob.Life.State getState(LoopJob job) {
            // The job stays alive only while the page's stock has the same code with market as the
            // captured one; any null makes it dead.
            Stock currentStock = getStock();
            if (boundStock != null && currentStock != null && boundStock.getStockCodeWithMarket() != null &&
                    boundStock.getStockCodeWithMarket().equals(currentStock.getStockCodeWithMarket())) {
                return LoopJob.Life.State.STATE_ALIVE;
            } else {
                return LoopJob.Life.State.STATE_DEAD;
            }
        }

        @Override
        protected void onBegin(LoopJob job) {

        }

        @Override
        protected void onEnd(LoopJob job) {

        }
    }

}
