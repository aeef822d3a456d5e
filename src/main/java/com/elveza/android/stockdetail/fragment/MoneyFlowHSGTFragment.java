/*
 * Draws a daily chart that pairs a stock's closing prices with a per-day flow value, and lets the
 * user inspect points with a long-press crosshair. onActivate or refresh calls requestData, which
 * starts a looping server-time job and a looping quote job. Each quote success starts the kline
 * and flow jobs through requestKlineAndVolume. Every job callback posts a Message to dataHandler,
 * keyed by its what value (0, 4, 6019 or 6030). dataHandler fills the shared fields quoteData,
 * volumeCache, lastDate and lastHour, then calls updateChart, which joins the two series by date
 * and redraws. Touch listeners drive the crosshair, and refreshHandler messages with what 1 remove
 * it after a delay.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p6019.Protocol6019;
import com.elveza.android.sdk.net.socket.protocol.p6019.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6019.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6030.Protocol6030;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.BrokerSummary;
import com.elveza.android.sdk.net.socket.protocol.p6127.Protocol6127;
import com.elveza.android.sdk.net.socket.protocol.p6127.dto.MarketType;
import com.elveza.android.sdk.net.socket.protocol.servertime.ServerTimeProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart2.TrendLayer;
import com.elveza.android.stockdetail.fragment.chart2.TrendVolumeChart;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.TimeManager;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoneyFlowHSGTFragment extends StockItemBaseFragment {
    /**
     * Layer that draws the close and volume series and turns touch coordinates into an index,
     * price and volume. onReset replaces it, so unlike crosshairLayer it is not final.
     */
    private TrendVolumeChart volumeLayer = new TrendVolumeChart(4);
    /**
     * Holds the selected index and decimal settings. During a long press it is drawn as the third
     * layer, after markerLayer.
     */
    private final TrendLayer crosshairLayer = new TrendLayer(4);
    private View loadingView;
    private View containerView;
    private View volumeLayout;
    private ChartView volumeChart;
    /**
     * Keyed by the int date of a Protocol6127 record. The value is a two-element array holding the
     * first and second value. A repeated date overwrites the earlier entry, and only onReset
     * clears the map.
     */
    private HashMap<Integer, long[]> volumeCache = new HashMap<>();
    /**
     * Draws the crosshair lines and the top, left and right labels that updateCrosshair fills in.
     */
    CrosshairLayer markerLayer = new CrosshairLayer();

    /**
     * Last touch position, saved on down and on single-finger moves. The long-click listener
     * receives no MotionEvent, so it relies on these.
     */
    private float touchX;
    private float touchY;
    /**
     * True from a long click until clearCrosshair runs. Moves only drag the crosshair while this
     * is set.
     */
    private boolean longPressing = false;
    /**
     * Kline rows from the latest non-empty 6019 or 6030 response. It stays null until the first
     * such response, and updateChart does nothing before then.
     */
    private DataBundle[] quoteData;

    /**
     * Decimal count taken from the kline response's DATA_TYPE. Defaults to 2 and is restored to 2
     * by onReset.
     */
    private int dataType = 2;
    /**
     * Used as the volume decimal count and the crosshair's maximum decimals. Only the
     * BasicInfoProtocol branch of requestStockFlow updates it; otherwise it keeps its default of
     * 2.
     */
    private int fuquanType = 2;

    /**
     * Selects index 0 or 1 of each volumeCache entry, the fixed market and code in the 6030
     * request, and the texts shown in setLoadingState.
     */
    private boolean useFirstValue = true ;//展示第一个值还是第二个值

    /**
     * Server date and the value decoded alongside it in dataHandler case 0. Zero means no server
     * time has arrived yet, and shouldDropOldestPoint then returns false.
     */
    private int lastDate = 0;
    private int lastHour = 0;
    private TextView titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_moneyflow_hsgt, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null by this point, so initViews can look up the child views.
        initViews();
    }

    private void initViews() {
        View contentView = getView();
        if (contentView == null) {
            return;
        }

        loadingView = contentView.findViewById(R.id.pb_loading);
        containerView = contentView.findViewById(R.id.rl_container);
        volumeLayout = contentView.findViewById(R.id.ll_hsgt_volume);
        volumeChart = (ChartView) contentView.findViewById(R.id.cv_hsgt_volume);

        // Asks the parent not to intercept later touch events, so an enclosing scrolling container
        // cannot take the moves that drag the crosshair. The first crosshair is drawn at the last
        // recorded touch position.
        volumeChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                updateCrosshair(1, touchX, touchY);

                return false;
            }
        });

        // Returning false lets ChartView's own touch handling run, and that handling is what
        // detects the long click above.
        volumeChart.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // One finger tracks the touch and drags the crosshair. Two fingers
                        // schedule an immediate clear with a delay of 0. Any other count schedules
                        // a clear after 1000 ms.
                        if (event.getPointerCount() == 1) {
                            touchX = event.getX();
                            touchY = event.getY();

                            if (longPressing) {
                                updateCrosshair(1, touchX, touchY);
                            }
                        } else if (event.getPointerCount() == 2) {
                            postRefreshDelayed(1, 0);
                        } else {
                            postRefreshDelayed(1, 1000);
                        }
                        break;

                    // Lifting or cancelling schedules a clear after 1000 ms. A move during a long
                    // press calls updateCrosshair, which removes that pending clear.
                    case MotionEvent.ACTION_UP:
                        postRefreshDelayed(1, 1000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        postRefreshDelayed(1, 1000);
                        break;
                }

                return false;
            }
        });
        titleView = contentView.findViewById(R.id.tv_hsgt_title);
    }

    /**
     * Handles only tag 1. It ignores x outside the plot area between the left and right paddings,
     * maps x to a data index, and fills the marker's position and labels from volumeLayer. It then
     * redraws layer 0 together with the marker and crosshair layers. A negative index or negative
     * y returns before drawing, so the previous crosshair stays on screen.
     */
    private void updateCrosshair(int tag, float x, float y) {
        if (tag == 1) {
            if (volumeLayer == null) {
                return;
            }
            // Removes any pending clear so that a delayed clearCrosshair cannot erase the
            // crosshair that is being drawn now.
            refreshHandler.removeMessages(tag);

            if (x >= TrendVolumeChart.leftPadding && x < volumeChart.getWidth() - TrendVolumeChart.rightPadding) {
                int position = volumeLayer.getIndexAt(x);

                if (position >= 0 && y >= 0) {
                    markerLayer.setCrosshairX(position);
                    // clampY keeps the horizontal line within the chart's vertical range even when
                    // the finger is outside it.
                    markerLayer.setCrosshairY(volumeLayer.clampY(y));
                    markerLayer.setTopLabel(volumeLayer.getSelectedLabel());
                    markerLayer.setLeftLabel(volumeLayer.getPriceAt(y));
                    markerLayer.setRightLabel(volumeLayer.getVolumeAt(y));
                    // Copies volumeLayer's selected index so that both layers highlight the same
                    // point.
                    crosshairLayer.setSelectedIndex(volumeLayer.getSelectedIndex());
                } else {
                    return;
                }

                volumeChart.drawLayer(0, volumeLayer, markerLayer, crosshairLayer);
            }
        }
    }

    /**
     * Only one clear per tag is ever pending, and the latest delay wins. Example: ACTION_UP posts
     * a clear at 1000 ms; a two-finger move 500 ms later replaces it with a clear at 0 ms, so the
     * crosshair goes at once.
     */
    public void postRefreshDelayed(int tag, long delayMillis) {
        refreshHandler.removeMessages(tag);
        refreshHandler.sendEmptyMessageDelayed(tag, delayMillis);
    }

    /**
     * Does nothing unless a long press is active, so repeated clear messages are harmless. It
     * resets both selections, removes layers 1 and 2 (the marker and crosshair layers that
     * updateCrosshair added), and calls postInvalidate, which works from any thread.
     */
    private void clearCrosshair(int tag) {
        if (tag == 1 && longPressing) {
            if (volumeLayer != null) {
                volumeLayer.setSelectedIndex(-1);
            }
            if (crosshairLayer != null) {
                crosshairLayer.setSelectedIndex(-1);
            }
            volumeChart.removeLayer(1);
            volumeChart.removeLayer(2);
            volumeChart.postInvalidate();

            longPressing = false;
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Each message's what value is passed to clearCrosshair as the tag.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrosshair(msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Moves job results onto the fragment's looper thread, so that field updates and chart drawing
     * happen there. what 0 carries server time, 4 carries flow records, and 6019 or 6030 carries
     * kline data; any other value is ignored.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reverses the packing in requestTime. For obj = h × 100000000 + D with D
                    // below 100000000, the division gives h and the remainder gives D.
                    lastHour = (int) ((Long) msg.obj / 100000000L);
                    lastDate = (int) ((Long) msg.obj % 100000000L);
                    updateChart();
                    break;
                case 4:
                    // Comes from the Protocol6127 job. A null or empty list leaves both the cache
                    // and the chart unchanged.
                    List<DataBundle> bundles = (List<DataBundle>) msg.obj;
                    if (bundles != null && bundles.size() > 0) {
                        long[][] values = new long[bundles.size()][3];

                        for (int i = 0; i < bundles.size(); i++) {
                            values[i][0] = bundles.get(i).get(Protocol6127.DATE);
                            values[i][1] = bundles.get(i).get(Protocol6127.FIRST_VALUE);
                            values[i][2] = bundles.get(i).get(Protocol6127.SECOND_VALUE);

                            // The int key must match the date that updateChart sets on each
                            // BrokerSummary, otherwise that day's volume falls back to 0.
                            volumeCache.put((int) values[i][0], new long[]{values[i][1], values[i][2]});
                        }
                        updateChart();
                    }
                    break;
                case 6019: {
                    DataBundle bundle = (DataBundle) msg.obj;

                    // The narrowed DATA_TYPE value sets the price decimals on both layers before
                    // the chart is redrawn.
                    dataType = (bundle.get(Protocol6019.DATA_TYPE)).byteValue();
                    volumeLayer.setPriceDecimals(dataType);
                    crosshairLayer.setMinDecimals(dataType);

                    // An empty kline list keeps the previous quoteData, so the chart is not
                    // blanked by an empty reply.
                    if (bundle.get(Protocol6019.KLINE_LIST).length > 0) {
                        quoteData = bundle.get(Protocol6019.KLINE_LIST);
                        updateChart();
                    }
                    break;
                }
                case 6030: {
                    DataBundle bundle = (DataBundle) msg.obj;
                    dataType = (bundle.get(Protocol6030.DATA_TYPE)).byteValue();
                    volumeLayer.setPriceDecimals(dataType);
                    crosshairLayer.setMinDecimals(dataType);

                    if (bundle.get(Protocol6030.KLINE_LIST).length > 0) {
                        quoteData = bundle.get(Protocol6030.KLINE_LIST);
                        updateChart();
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onReset() {
        // Starting with a new layer discards the old quotes and selection. Clearing volumeCache
        // stops flow values from the previous stock from being matched by date.
        volumeLayer = new TrendVolumeChart(4);
        if (volumeChart != null) {
            volumeChart.removeAllLayer();
        }
        dataType = 2;
        fuquanType = 2;
        useFirstValue = true;
        volumeCache.clear();
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Shows the loading state only when the bound stock has a market code.
        // setLoadingState(true) hides the chart container.
        if (getStock() != null && !TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            getStock().getStockCodeWithMarket();
            setLoadingState(true);
        } else {
            return;
        }
    }

    @Override
    protected void onActivate() {
        // Ignores activation while the fragment is detached, because the views and context are not
        // available then.
        if (!isAdded()) {
            return;
        }

        if (getStock() != null) {
                // Set by comparing the stock's full code with fixed codes. It must be set before
                // requestData, because requestKlineAndVolume and setLoadingState both read it.
                useFirstValue = getStock().getStockCodeWithMarket().equals("") ||
                        getStock().getStockCodeWithMarket().equals("") ||
                        getStock().getStockCodeWithMarket().equals("");

            requestData();
        } else {//空的股票
            Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refresh() {
        if (!isAdded()) {
            return;
        }

        // Each call builds and starts new jobs; it does not reuse the ones already running.
        requestData();
    }


    @Override
    protected void onInactivate() {
        super.onInactivate();
    }

    private void requestData() {
        requestTime();
        requestStockFlow();
    }

    /**
     * Requests the server date and time in a loop and passes the result to dataHandler as what 0.
     */
    private void requestTime() {
        SocketJobBuilder.create(
                new ServerTimeProtocol(),
                "")
                .request(new DataBundle())
                .loop()
                .life(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle data = job.getResponse();
                        if (data != null) {
                            int date = data.get(ServerTimeProtocol.DATE);
                            int time = data.get(ServerTimeProtocol.TIME);
                            int[] times = TimeManager.computeTime(date, time);

                            Message msg = new Message();
                            msg.what = 0;
                            // Packs element 3 of computeTime's result and the date into one long.
                            // Multiplying by the long constant avoids int overflow, and the decode
                            // in dataHandler needs the date to stay below 100000000.
                            msg.obj = times[3] * 100000000L + date;
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Chooses the quote protocol by isToWindowsServer: P5512Protocol, or BasicInfoProtocol, which
     * also returns FUQUAN_TYPE. Every success of the looping job calls requestKlineAndVolume,
     * configures both layers with the stock and decimals, and ends the loading state through
     * AppInfo.runOnUiThread, since view changes belong on the UI thread.
     */
    private void requestStockFlow() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }

        final DataBundle data = new DataBundle();
        if (getStock().isToWindowsServer()) {
            data.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
            data.put(P5512Protocol.CODE,
                    getStock().getStockCodeWithMarket());
            data.put(P5512Protocol.FIELDS, new SocketField[]{
                    P5512Protocol.PRICE,
                    P5512Protocol.OPEN,
                    P5512Protocol.HIGH,
                    P5512Protocol.LOW,
                    P5512Protocol.PRE_CLOSE,
                    P5512Protocol.VOLUME,
                    P5512Protocol.AMOUNT,
            });

            SocketJobBuilder.create(
                    new P5512Protocol(),
                    "")
                    .request(data)
                    .loop()
                    .life(LoopJob.DEFAULT_LOOP)
                    .bindTo(this)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle dataBundle = job.getResponse()
                                    .get(P5512Protocol.BODY);

                            long price = dataBundle.get(P5512Protocol.PRICE);
                            // Runs on each success of this looping job, so new kline and flow jobs
                            // are started each time.
                            requestKlineAndVolume();

                            // This branch does not read FUQUAN_TYPE, so fuquanType keeps its
                            // current value here.
                            volumeLayer.setVolumeDecimals(fuquanType);
                            volumeLayer.setStock(getStock());
                            crosshairLayer.setMaxDecimals(fuquanType);
                            crosshairLayer.setStock(getStock());

                            AppInfo.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setLoadingState(false);
                                }
                            });
                        }
                    })
                    .build()
                    .start();
        } else {
            data.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
            data.put(BasicInfoProtocol.CODE, getStock().getStockCodeWithMarket());
            data.put(BasicInfoProtocol.fieldListKey, new SocketField[]{
                    BasicInfoProtocol.PRICE,
                    BasicInfoProtocol.FUQUAN_TYPE,
                    BasicInfoProtocol.VOLUME,
                    BasicInfoProtocol.AMOUNT,
            });

            SocketJobBuilder.create(
                    new BasicInfoProtocol(),
                    "")
                    .request(data)
                    .loop()
                    .life(LoopJob.DEFAULT_LOOP)
                    .bindTo(this)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle dataBundle = job.getResponse()
                                    .get(BasicInfoProtocol.ORDER_QUEUE);
                            long price = dataBundle.get(BasicInfoProtocol.PRICE);
                            // The narrowed FUQUAN_TYPE is stored before requestKlineAndVolume and
                            // the layer setup below, which use it as a decimal count.
                            fuquanType = dataBundle.get(BasicInfoProtocol.FUQUAN_TYPE).shortValue();
                            requestKlineAndVolume();


                            volumeLayer.setVolumeDecimals(fuquanType);
                            volumeLayer.setStock(getStock());
                            crosshairLayer.setMaxDecimals(fuquanType);
                            crosshairLayer.setStock(getStock());

                            AppInfo.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setLoadingState(false);
                                }
                            });
                        }
                    })
                    .build()
                    .start();
        }
    }

    /**
     * Starts a kline job chosen by server type: 6019, or 6030 otherwise. It asks for 100 daily
     * forward-adjusted bars with direction 2 and start and end 0. It then always starts a
     * Protocol6127 flow job for 100 days. Every job loops with DEFAULT_LOOP and posts to
     * dataHandler under its own what value.
     */
    private void requestKlineAndVolume() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }

        if (getStock().isToWindowsServer()) {
            DataBundle klineData = new DataBundle();
            klineData.put(Protocol6019.MARKET, (short) StockMarketUtil.getMarketTypeOf(""));
            klineData.put(Protocol6019.CODE, "");
            klineData.put(Protocol6019.CYCLE_TYPE, KlineCycleType.DAY);
            klineData.put(Protocol6019.FUQUAN_TYPE, FuquanType.QIAN_FUQUAN);
            klineData.put(Protocol6019.DIRECTION, (byte) 2);
            klineData.put(Protocol6019.COUNT, 100L);
            klineData.put(Protocol6019.START, 0L);
            klineData.put(Protocol6019.END, 0L);
            SocketJobBuilder.create(new Protocol6019(), "")
                    .request(klineData)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle bundle = job.getResponse();

                            if (bundle != null) {
                                Message msg = new Message();
                                msg.what = 6019;
                                msg.obj = bundle;
                                dataHandler.sendMessage(msg);
                            }
                        }
                    })
                    .bindTo(this)
                    .life(LoopJob.DEFAULT_LOOP)
                    .loop()
                    .build()
                    .start();
        } else {
            DataBundle klineData = new DataBundle();
            klineData.put(Protocol6030.QUERY_TYPE, (short) 3);
            // The two branches differ only in the fixed market and code that useFirstValue
            // selects.
            if(useFirstValue){
                klineData.put(Protocol6030.MARKET, (long) StockMarketUtil.getMarketTypeOf(""));
                klineData.put(Protocol6030.CODE, "");
            }else{
                klineData.put(Protocol6030.MARKET, (long) StockMarketUtil.getMarketTypeOf(""));
                klineData.put(Protocol6030.CODE, "");
            }
            klineData.put(Protocol6030.CYCLE_TYPE, com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.DAY);
            klineData.put(Protocol6030.FUQUAN_TYPE, com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType.QIAN_FUQUAN);
            klineData.put(Protocol6030.DIRECTION, (byte) 2);
            klineData.put(Protocol6030.COUNT, 100L);
            klineData.put(Protocol6030.START, 0L);
            klineData.put(Protocol6030.END, 0L);
            SocketJobBuilder.create(new Protocol6030(), "")
                    .request(klineData)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle bundle = job.getResponse();

                            if (bundle != null) {
                                Message msg = new Message();
                                msg.what = 6030;
                                msg.obj = bundle;
                                dataHandler.sendMessage(msg);
                            }
                        }
                    })
                    .bindTo(this)
                    .life(LoopJob.DEFAULT_LOOP)
                    .loop()
                    .build()
                    .start();
        }

        // The market is HK for Windows-server stocks and HS for the rest, matching the permission
        // checks below.
        DataBundle volumeData = new DataBundle();
        volumeData.put(Protocol6127.CYCLE_TYPE, com.elveza.android.sdk.net.socket.protocol.p6127.dto.KlineCycleType.DAY);
        volumeData.put(Protocol6127.START, 0);
        volumeData.put(Protocol6127.COUNT, (short) 100);
        volumeData.put(Protocol6127.MARKET,
                getStock().isToWindowsServer() ? MarketType.HK : MarketType.HS);
        // DELAY starts at 1 and is set to 0 when PermissionManager2 reports permission for the
        // queried market.
        volumeData.put(Protocol6127.DELAY, (byte) 1);
        if (getStock().isToWindowsServer()) {
            if (PermissionManager2
                    .hasHKOrLandIPPermission()) {
                volumeData.put(Protocol6127.DELAY, (byte) 0);
            }
        } else {
            if (PermissionManager2.hasHSPermission()) {
                volumeData.put(Protocol6127.DELAY, (byte) 0);
            }
        }
        SocketJobBuilder.create(new Protocol6127(), "")
                .request(volumeData)
                .loop()
                .bindTo(this)
                .life(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle bundle = job.getResponse();

                        if (bundle != null) {
                            // RECORD_LIST may be null; dataHandler case 4 ignores a null list.
                            List<DataBundle> bundles = bundle.get(Protocol6127.RECORD_LIST);

                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = bundles;
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .build()
                .start();
    }

    /**
     * Needs both containerView and loadingView. Loading shows the spinner and hides the container.
     * Finishing shows the container and the volume section, then sets the title, content and price
     * texts. The texts are chosen by server type and useFirstValue.
     */
    private void setLoadingState(boolean loading) {
        if (containerView == null) {
            return;
        }

        if (loadingView != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the container's layout space while the spinner
            // shows.
            containerView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        } else {
            return;
        }

        if (loading) {
            return;
        } else {
            volumeLayout.setVisibility(View.VISIBLE);
        }

        // Returns here if the view was destroyed before the asynchronous success callback ran.
        if (getView() == null) {
            return;
        }
        if(getStock().isToWindowsServer()){
            if(useFirstValue){
                titleView.setText(LocaleResources.getString(""));
                ((TextView) getView().findViewById(R.id.tv_hsgt_content)).setText(LocaleResources.getString(""));
            }else{
                titleView.setText(LocaleResources.getString(""));
                ((TextView) getView().findViewById(R.id.tv_hsgt_content)).setText(LocaleResources.getString(""));
            }
            ((TextView) getView().findViewById(R.id.tv_hsgt_price)).setText(LocaleResources.getString(""));
        }else{
            if(useFirstValue){
                titleView.setText(LocaleResources.getString(""));
                ((TextView) getView().findViewById(R.id.tv_hsgt_content)).setText(LocaleResources.getString(""));
                ((TextView) getView().findViewById(R.id.tv_hsgt_price)).setText(LocaleResources.getString(""));
            }else{
                titleView.setText(LocaleResources.getString(""));
                ((TextView) getView().findViewById(R.id.tv_hsgt_content)).setText(LocaleResources.getString(""));
                ((TextView) getView().findViewById(R.id.tv_hsgt_price)).setText(LocaleResources.getString(""));
            }
        }

    }

    /**
     * Decides whether the newest built point is kept. Without a server date or with an empty list
     * it returns false. Otherwise it uses TimeManager.dateDiff between lastDate and the newest
     * point's date. A difference above 1 gives true, exactly 1 gives true only when lastHour is 8
     * or more, and anything else gives false. Example: diff 1 with lastHour 9 gives true; with
     * lastHour 7 it gives false.
     */
    private boolean shouldDropOldestPoint(ArrayList<BrokerSummary> volumeList) {
        if (volumeList == null || volumeList.size() < 1) {
            return false;
        }

        if (lastDate > 0) {
            int diff = TimeManager.dateDiff(lastDate + "", volumeList.get(volumeList.size() - 1).getDate() + "");
            if (diff > 1) {
                return true;
            } else if (diff == 1) {
                return lastHour >= 8;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Builds one BrokerSummary per kline row from the last rows. It takes date and close, the flow
     * value for the same date from volumeCache (0 if absent), and the change and color against the
     * previous row's close. It then trims one point, hands the same list to both layers, and
     * redraws layer 0.
     */
    private void updateChart() {
        if(!(quoteData != null && quoteData.length != 0)){
            return;
        }
        ArrayList<BrokerSummary> volumeList = new ArrayList<>();
        int start = 0;
        // Example: 100 rows give start 9, so rows 9 to 99 become 91 items. With 91 rows or fewer,
        // start stays 0.
        if (quoteData.length > 91) {//日期超过一季度的不显示了
            start = quoteData.length - 91;
        }
        for (int i = start; i < quoteData.length; i++) {
            BrokerSummary item = new BrokerSummary();

                // Windows-server dates go through PriceFormatter.normalizeDate so that they match
                // the int keys in volumeCache.
                item.setDate(getStock().isToWindowsServer()?
                        PriceFormatter.normalizeDate(quoteData[i].get(Protocol6019.DATE)):
                        quoteData[i].get(Protocol6030.DATE));
                item.setClose(getStock().isToWindowsServer()?
                        quoteData[i].get(Protocol6019.CLOSE):
                        quoteData[i].get(Protocol6030.CLOSE));

            if (volumeCache != null && volumeCache.get(item.getDate()) != null && volumeCache.get(item.getDate()).length > 1) {
                // The length check guards the index 1 read when useFirstValue is false.
                item.setVolume(useFirstValue? volumeCache.get(item.getDate())[0]:volumeCache.get(item.getDate())[1]);
            } else {
                item.setVolume(0L);
            }
            // Tests the array index, not start. When start is above 0 the first shown row still
            // compares against the real prior close outside the window; only row 0 compares with
            // itself, which gives no change and the neutral color.
            if (i != 0) {
                    item.setChange(PriceFormatter.formatRate(item.getClose(), getStock().isToWindowsServer()?
                            quoteData[i - 1].get(Protocol6019.CLOSE):
                            quoteData[i - 1].get(Protocol6030.CLOSE)));
                    item.setColor(compareColor(item.getClose(), getStock().isToWindowsServer()?
                            quoteData[i - 1].get(Protocol6019.CLOSE):
                            quoteData[i - 1].get(Protocol6030.CLOSE)));
            } else {
                item.setChange(PriceFormatter.formatRate(item.getClose(), item.getClose()));
                item.setColor(compareColor(item.getClose(), item.getClose()));
            }
            volumeList.add(item);
        }

        // A true result keeps the newest point and removes the oldest only at 91 or more. False
        // removes the newest. Example: 91 items become 90 either way; 50 items stay 50 on true and
        // become 49 on false.
        if (volumeList.size() > 0) {
            if (shouldDropOldestPoint(volumeList)) {
                if (volumeList.size() >= 91) {//只可显示一个季度的，多了就删除掉
                    volumeList.remove(0);
                }
            } else {
                volumeList.remove(volumeList.size() - 1);
            }
        }

        // Both layers receive arrays built from the same list, so the crosshair's selected index
        // matches volumeLayer's quote positions.
        volumeLayer.setQuotes(volumeList.toArray(new BrokerSummary[0]));
        crosshairLayer.setItems(volumeList.toArray(new BrokerSummary[0]));

        volumeChart.drawLayer(0, volumeLayer);
    }

    /**
     * Returns the rise color when the first value is greater, the fall color when it is smaller,
     * and em_skin_color_13_1 when they are equal.
     */
    private static int compareColor(long literal1, long literal2) {
        if (literal1 > literal2) {
            return ResourceUtil.getColor(SkinColorPairs.ColorSlots.riseColorRes());
        }
        if (literal1 < literal2) {
            return ResourceUtil.getColor(SkinColorPairs.ColorSlots.fallColorRes());
        }
        return ResourceUtil.getColor(R.color.em_skin_color_13_1);
    }


}
