/*
 * Builds a stock's money-flow page as a stack of reorderable sections: a same-day fund-flow
 * breakdown, five daily bars plus one extra bar, and three daily history charts with long-press
 * crosshairs, with an embedded warrants fragment below them. onActivate and refresh start socket
 * requests through loadAllData. Some callbacks draw chart layers directly, and others post raw
 * rows to dataHandler, which caches them with the server trade date and rebuilds each history
 * chart. setLoading(false) then shows or hides sections from flags parsed in loadMarketInfo.
 * Section order comes from the MoneyFlowSectionManager singleton, which this fragment observes
 * from onCreate to onDestroy.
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
import com.elveza.android.sdk.net.socket.protocol.fundflow.FundFlowProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.P5521Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6100.P6100Protocol;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6124.P6124Protocol;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.BrokerSummary;
import com.elveza.android.sdk.net.socket.protocol.p6125.BrokerHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6126.P6126Protocol;
import com.elveza.android.sdk.net.socket.protocol.servertime.ServerTimeProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart2.BarChart;
import com.elveza.android.stockdetail.fragment.chart2.FundFlowView;
import com.elveza.android.stockdetail.fragment.chart2.TrendLayer;
import com.elveza.android.stockdetail.fragment.chart2.TrendVolumeChart;
import com.elveza.android.stockdetail.manager.MoneyFlowSectionManager;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.TimeManager;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 港股资金流向页
 */
public class MoneyFlowHKFragment extends StockItemBaseFragment {

    // 资金流向(当日)
    private FundFlowView fundFlowLayer = new FundFlowView();
    // 资金流向(5日)
    private BarChart barLayer = new BarChart();
    // 港股通成交
    private TrendVolumeChart ggtVolumeTrend = new TrendVolumeChart(1);
    /**
     * These three line layers are final, so onReset keeps them, along with their selected index,
     * decimals and stock, while it recreates the TrendVolumeChart objects. The constructor
     * argument 1, 2 or 3 matches the chart id that the touch and handler code pass around.
     */
    private final TrendLayer ggtVolumeLine = new TrendLayer(1);
    // 空仓趋势
    private TrendVolumeChart shortVolumeTrend = new TrendVolumeChart(2);
    private final TrendLayer shortVolumeLine = new TrendLayer(2);
    // 经纪商历史
    private TrendVolumeChart brokerTrend = new TrendVolumeChart(3);
    private final TrendLayer brokerLine = new TrendLayer(3);
    
    // 十字光标
    CrosshairLayer ggtCrosshair;
    /**
     * Last finger position on the ggt chart, recorded on down and on single-finger moves, because
     * onLongClick receives no coordinates. ggtLongPressed stays true from the long click until
     * onLongPressEnd runs for id 1, and while it is true each single-finger move drags the
     * crosshair.
     */
    private float ggtDownX;
    private float ggtDownY;
    private boolean ggtLongPressed = false;
    /**
     * Same roles as the ggt fields, for chart id 2.
     */
    CrosshairLayer shortCrosshair;
    private float shortDownX;
    private float shortDownY;
    private boolean shortLongPressed = false;
    /**
     * Same roles as the ggt fields, for chart id 3.
     */
    CrosshairLayer brokerCrosshair;
    private float brokerDownX;
    private float brokerDownY;
    private boolean brokerLongPressed = false;

    // 浮层相关处理
    Handler longPressHandler;

    /**
     * Decimal counts from the P5512 reply, passed to every history layer. They are 2 until the
     * first reply, and onReset sets them back to 2.
     */
    private int priceDecimals;
    private int volumeDecimals;

    /**
     * Section switches read by setLoading. ggtVisible and shortVisible start true and are replaced
     * by loadMarketInfo. bullBearFlag shows its section when above 0. forexStock, set in
     * onActivate, hides the four lower sections and skips the history requests.
     */
    private boolean ggtVisible;
    private boolean shortVisible;
    private int bullBearFlag;
    private boolean forexStock;

    // 交易时间
    private int tradeDate = 0;
    /**
     * tradeDate and tradeHour are filled from the server-time message and stay 0 until it arrives.
     * A tradeDate of 0 makes hasCompleteLastDay return false, so each history drops its newest row
     * until the time is known.
     */
    private int tradeHour = 0;

    /**
     * Raw history rows cached by dataHandler, so a later server-time message can rebuild all three
     * charts without a new request. Each update method returns early while its list is null, which
     * lets rows and time arrive in either order.
     */
    private List<DataBundle> ggtVolumeData;
    private List<DataBundle> shortData;
    private List<DataBundle> brokerData;
    
    /**
     * All view fields stay null until initViews. setLoading and getSectionTopView return early
     * while loadingView or contentContainer is null.
     */
    private View loadingView;
    private View contentContainer;
    private View moneyFlowView;
    private View ggtVolumeView;
    private View shortView;
    private View brokerView;
    private View bullBearView;

    private ChartView todayTrendChart;
    private ChartView fiveDayTrendChart;
    private ChartView ggtVolumeChart;
    private ChartView shortChart;
    private ChartView brokerChart;

    private TextView ggtTitle;
    private TextView shortTitle;
    private TextView brokerTitle;

    /**
     * Rebinds the section layout whenever MoneyFlowSectionManager notifies its observers. Before
     * initViews the view lookups give null, so bindSectionTabs stops at once.
     */
    private final Observer dataObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            bindSectionTabs();
        }

    };


    /**
     * Created once in initViews. onBindStock, onActivate, onInactivate and refresh forward to it
     * when it exists.
     */
    private RelevantWarrantsFragment relevantWarrantsFragment;

    public MoneyFlowHKFragment() {
        super();

        ggtCrosshair = new CrosshairLayer();
        shortCrosshair = new CrosshairLayer();
        brokerCrosshair = new CrosshairLayer();

        // Posted messages carry the chart id (1 to 3) in what, and handling one ends that chart's
        // crosshair. This handler is separate from dataHandler, so both can use the numbers 1 to
        // 3, and removeMessages on one never touches the other.
        longPressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onLongPressEnd(msg.what);
                super.handleMessage(msg);
            }
        };

        // onReset restores these same defaults. bullBearFlag 1 keeps the bull-bear section visible
        // until market info says otherwise.
        priceDecimals = 2;
        volumeDecimals = 2;
        ggtVisible = true;
        shortVisible = true;
        bullBearFlag = 1;
        forexStock = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is a process-wide singleton. Removing the observer in onDestroy stops the
        // singleton from holding this fragment and calling into it after it is gone.
        MoneyFlowSectionManager.getInstance().addObserver(dataObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MoneyFlowSectionManager.getInstance().deleteObserver(dataObserver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. The wiring waits for onActivityCreated, when getView() returns
        // this view.
        return inflater.inflate(R.layout.fragment_moneyflow_hk, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    private void initViews() {
        // Looks up every view, installs touch and long-click handlers on the three history charts
        // and dialogs on their titles, embeds the warrants fragment, then lays out the sections.
        // Does nothing if the view is already gone.
        View view = getView();
        if(view == null) {
            return;
        }

        loadingView = view.findViewById(R.id.pb_loading);
        contentContainer = view.findViewById(R.id.rl_container);

        moneyFlowView = view.findViewById(R.id.ll_moneyflow);
        ggtVolumeView = view.findViewById(R.id.ll_ggt_volume);
        shortView = view.findViewById(R.id.ll_short);
        brokerView = view.findViewById(R.id.ll_broker);
        bullBearView = view.findViewById(R.id.ll_bullbear);

        todayTrendChart = (ChartView) view.findViewById(R.id.cv_mf_today_trend);
        fiveDayTrendChart = (ChartView) view.findViewById(R.id.cv_mf_5days_trend);

        ggtVolumeChart = (ChartView) view.findViewById(R.id.cv_ggt_volume);
        // Fires after the platform long-press delay while the finger is still down. It stops the
        // scrolling parent from taking later moves, turns on drag mode and draws the crosshair at
        // the last recorded point. Returning false reports the long click as not consumed.
        ggtVolumeChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                ggtLongPressed = true;
                EMLogEvent.log(getContext(), "");
                handleCrosshairDrag(1, ggtDownX, ggtDownY);
                return false;
            }
        });
        // Returning false lets ChartView still handle each event, and that default handling is
        // what detects the long press above. A second finger ends the crosshair at once. Lift,
        // cancel or three or more fingers end it after one second, the last case by falling
        // through to ACTION_UP.
        ggtVolumeChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        ggtDownX = event.getX();
                        ggtDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(event.getPointerCount() == 1) {
                            ggtDownX = event.getX();
                            ggtDownY = event.getY();
                            // Before the long click fires this flag is false, so moves only update
                            // the stored point. After a lift the flag stays true until the delayed
                            // end runs. A new touch that moves within that second therefore drags
                            // straight away, and handleCrosshairDrag cancels the pending end.
                            if (ggtLongPressed) {
                                EMLogEvent.log(getContext(), "");
                                handleCrosshairDrag(1, ggtDownX, ggtDownY);
                            }
                            break;
                        }
                        if(event.getPointerCount() == 2) {
                            // Even with delay 0 the end goes through the handler queue, so the
                            // crosshair is removed on a later pass of the looper, not inside this
                            // touch event.
                            scheduleLongPressEnd(1, 0);
                            break;
                        }
                        // 三指及以上按抬起处理
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Keeps the crosshair on screen for 1000 ms after the finger lifts. It
                        // replaces any end already pending for this chart.
                        scheduleLongPressEnd(1, 1000);
                        break;
                    default:break;
                }
                return false;
            }
        });

        shortChart = (ChartView) view.findViewById(R.id.cv_short);
        // Same long-press handling as the ggt chart, using id 2 and the short fields.
        shortChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                shortLongPressed = true;
                EMLogEvent.log(getContext(), "");
                handleCrosshairDrag(2, shortDownX, shortDownY);
                return false;
            }
        });
        // Same touch tracking as the ggt chart, using id 2 and the short fields.
        shortChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        shortDownX = event.getX();
                        shortDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(event.getPointerCount() == 1) {
                            shortDownX = event.getX();
                            shortDownY = event.getY();
                            if (shortLongPressed) {
                                EMLogEvent.log(getContext(), "");
                                handleCrosshairDrag(2, shortDownX, shortDownY);
                            }
                            break;
                        }
                        if(event.getPointerCount() == 2) {
                            scheduleLongPressEnd(2, 0);
                            break;
                        }
                        // 三指及以上按抬起处理
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scheduleLongPressEnd(2, 1000);
                        break;
                    default:break;
                }
                return false;
            }
        });

        brokerChart = (ChartView) view.findViewById(R.id.cv_broker);
        // Same long-press handling as the ggt chart, using id 3 and the broker fields.
        brokerChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                brokerLongPressed = true;
                EMLogEvent.log(getContext(), "");
                handleCrosshairDrag(3, brokerDownX, brokerDownY);
                return false;
            }
        });
        // Same touch tracking as the ggt chart, using id 3 and the broker fields.
        brokerChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        brokerDownX = event.getX();
                        brokerDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(event.getPointerCount() == 1) {
                            brokerDownX = event.getX();
                            brokerDownY = event.getY();
                            if (brokerLongPressed) {
                                EMLogEvent.log(getContext(), "");
                                handleCrosshairDrag(3, brokerDownX, brokerDownY);
                            }
                            break;
                        }
                        if(event.getPointerCount() == 2) {
                            scheduleLongPressEnd(3, 0);
                            break;
                        }
                        // 三指及以上按抬起处理
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scheduleLongPressEnd(3, 1000);
                        break;
                    default:break;
                }
                return false;
            }
        });

        ggtTitle = (TextView) view.findViewById(R.id.tv_ggt_title);
        // Puts the more drawable to the right of the title text. A tap logs the event and opens a
        // dialog whose title is the first localized string, with the other two joined below it by
        // a blank line.
        ggtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        ggtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.log(getContext(), "");
                DialogUtil.showDialog(getActivity(), LocaleResources.getString(""),
                        LocaleResources.getString("") + "\n\n"
                                + LocaleResources.getString(""));
            }
        });

        shortTitle = (TextView) view.findViewById(R.id.tv_short_title);
        // Same dialog pattern as the ggt title.
        shortTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        shortTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.log(getContext(), "");
                DialogUtil.showDialog(getActivity(), LocaleResources.getString(""),
                        LocaleResources.getString("") + "\n\n"
                                + LocaleResources.getString(""));
            }
        });

        brokerTitle = (TextView) view.findViewById(R.id.tv_broker_title);
        // Same dialog pattern as the ggt title.
        brokerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        brokerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.log(getContext(), "");
                DialogUtil.showDialog(getActivity(), LocaleResources.getString(""),
                        LocaleResources.getString("") + "\n\n"
                                + LocaleResources.getString(""));
            }
        });

        // The null check keeps a single warrants fragment, placed by showOrCreateFragment into its
        // container.
        if (relevantWarrantsFragment == null) {
            relevantWarrantsFragment = (RelevantWarrantsFragment) showOrCreateFragment(R.id.relevant_warrants_container, RelevantWarrantsFragment.class, "");
        }

        // Runs last because it needs every section view found above.
        bindSectionTabs();
    }

    /**
     * 处理光标拖动
     * @param id 图表编号 1:港股通 2:空仓 3:经纪商
     * @param x 手指x坐标
     * @param y 手指y坐标
     */
    private void handleCrosshairDrag(int id, float x, float y) {
        // Each branch cancels a pending end for its chart before the range checks, so even a drag
        // into the padding keeps the crosshair. An x in the padding, an x that maps to no index,
        // or a negative y leaves the previous drawing as it is. Otherwise the crosshair gets the
        // index, a clamped y, a top label from the selected row and side labels read from the y
        // position. The trend, crosshair and line layers are then drawn together.
        if (id == 1) {
            if (ggtVolumeTrend == null)
                return;
            longPressHandler.removeMessages(id);
            // With chart width W, x must satisfy leftPadding <= x < W - rightPadding. The paddings
            // are static on TrendVolumeChart and apply to all three charts.
            if (x >= TrendVolumeChart.leftPadding && x < ggtVolumeChart.getWidth() - TrendVolumeChart.rightPadding) {
                int index = ggtVolumeTrend.getIndexAt(x);
                if (index < 0 || y < 0) {
                    return;
                }
                ggtCrosshair.setCrosshairX(index);
                ggtCrosshair.setCrosshairY(ggtVolumeTrend.clampY(y));

                ggtCrosshair.setTopLabel(ggtVolumeTrend.getSelectedLabel());
                ggtCrosshair.setLeftLabel(ggtVolumeTrend.getVolumeAt(y));
                ggtCrosshair.setRightLabel(ggtVolumeTrend.getPriceAt(y));

                // Copies the trend layer's selected index into the line layer so both highlight
                // the same row.
                ggtVolumeLine.setSelectedIndex(ggtVolumeTrend.getSelectedIndex());
                ggtVolumeChart.drawLayer(0, new ChartView.Layer[]{ggtVolumeTrend, ggtCrosshair, ggtVolumeLine});
            }
        } else if (id == 2) {
            if (shortVolumeTrend == null)
                return;
            longPressHandler.removeMessages(id);
            // Same steps as id 1, using the short chart's width and layers.
            if (x >= TrendVolumeChart.leftPadding && x < shortChart.getWidth() - TrendVolumeChart.rightPadding) {
                int index = shortVolumeTrend.getIndexAt(x);
                if (index < 0 || y < 0) {
                    return;
                }
                shortCrosshair.setCrosshairX(index);
                shortCrosshair.setCrosshairY(shortVolumeTrend.clampY(y));

                shortCrosshair.setTopLabel(shortVolumeTrend.getSelectedLabel());
                shortCrosshair.setLeftLabel(shortVolumeTrend.getVolumeAt(y));
                shortCrosshair.setRightLabel(shortVolumeTrend.getPriceAt(y));

                shortVolumeLine.setSelectedIndex(shortVolumeTrend.getSelectedIndex());
                shortChart.drawLayer(0, new ChartView.Layer[]{shortVolumeTrend, shortCrosshair, shortVolumeLine});
            }
        } else if (id == 3) {
            if (brokerTrend == null)
                return;
            longPressHandler.removeMessages(id);
            // Same steps as id 1, using the broker chart's width and layers.
            if (x >= TrendVolumeChart.leftPadding && x < brokerChart.getWidth() - TrendVolumeChart.rightPadding) {
                int index = brokerTrend.getIndexAt(x);
                if (index < 0 || y < 0) {
                    return;
                }
                brokerCrosshair.setCrosshairX(index);
                brokerCrosshair.setCrosshairY(brokerTrend.clampY(y));

                brokerCrosshair.setTopLabel(brokerTrend.getSelectedLabel());
                brokerCrosshair.setLeftLabel(brokerTrend.getVolumeAt(y));
                brokerCrosshair.setRightLabel(brokerTrend.getPriceAt(y));

                brokerLine.setSelectedIndex(brokerTrend.getSelectedIndex());
                brokerChart.drawLayer(0, new ChartView.Layer[]{brokerTrend, brokerCrosshair, brokerLine});
            }
        }
    }

    /**
     * 延迟结束光标拖动
     * @param id 图表编号 1:港股通 2:空仓 3:经纪商
     * @param delay  延迟时间
     */
    public void scheduleLongPressEnd(final int id, long delay) {
        // Removing first keeps at most one pending end per chart, so a later call replaces the
        // delay of an earlier one. The message's what is the id handed to onLongPressEnd.
        longPressHandler.removeMessages(id);
        longPressHandler.sendEmptyMessageDelayed(id, delay);
    }

    /**
     * 结束光标拖动，隐藏浮层
     * @param id 图表编号 1:港股通 2:空仓 3:经纪商
     */
    private void onLongPressEnd(int id){
        // Does nothing for a chart whose drag flag is already false, so a repeated or late message
        // has no effect. Otherwise it clears the selection on both layers, calls removeLayer with
        // 1 and then 2, and requests a redraw with postInvalidate. Clearing the flag last stops
        // later moves from dragging.
        if (id == 1) {
            if (ggtLongPressed) {
                if (ggtVolumeTrend != null) {
                    ggtVolumeTrend.setSelectedIndex(-1);
                }
                if (ggtVolumeLine != null){
                    ggtVolumeLine.setSelectedIndex(-1);
                }
                ggtVolumeChart.removeLayer(new int[]{1});
                ggtVolumeChart.removeLayer(new int[]{2});
                ggtVolumeChart.postInvalidate();
                ggtLongPressed = false;
            }
        } else if (id == 2) {
            if (shortLongPressed) {
                if (shortVolumeTrend != null) {
                    shortVolumeTrend.setSelectedIndex(-1);
                }
                if (shortVolumeLine != null){
                    shortVolumeLine.setSelectedIndex(-1);
                }
                shortChart.removeLayer(new int[]{1});
                shortChart.removeLayer(new int[]{2});
                shortChart.postInvalidate();
                shortLongPressed = false;
            }
        } else if (id == 3) {
            if (brokerLongPressed) {
                if (brokerTrend != null) {
                    brokerTrend.setSelectedIndex(-1);
                }
                if (brokerLine != null){
                    brokerLine.setSelectedIndex(-1);
                }
                brokerChart.removeLayer(new int[]{1});
                brokerChart.removeLayer(new int[]{2});
                brokerChart.postInvalidate();
                brokerLongPressed = false;
            }
        }
    }

    @Override
    protected void onReset() {
        // Gives fresh layers for the day fund flow, the five-day bars and the three history
        // trends, and clears every layer from each chart that exists. The line layers, the
        // crosshairs, the cached history lists and the trade date are left as they are. The flags
        // below return to the constructor defaults.
        fundFlowLayer = new FundFlowView();
        barLayer = new BarChart();
        ggtVolumeTrend = new TrendVolumeChart(1);
        shortVolumeTrend = new TrendVolumeChart(2);
        brokerTrend = new TrendVolumeChart(3);

        if (todayTrendChart != null) {
            todayTrendChart.removeAllLayer();
        }
        if (fiveDayTrendChart != null) {
            fiveDayTrendChart.removeAllLayer();
        }
        if (ggtVolumeChart != null) {
            ggtVolumeChart.removeAllLayer();
        }
        if (shortChart != null) {
            shortChart.removeAllLayer();
        }
        if (brokerChart != null) {
            brokerChart.removeAllLayer();
        }

        priceDecimals = 2;
        volumeDecimals = 2;
        ggtVisible = true;
        shortVisible = true;
        bullBearFlag = 1;
        forexStock = false;
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Tests the fragment's current stock rather than the argument, and stops when it has no
        // market code.
        if(getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        String code = getStock().getStockCodeWithMarket();

        if (relevantWarrantsFragment != null) {
            relevantWarrantsFragment.bindStock(stock);
        }

        // Binding only shows the spinner; nothing loads until onActivate. The first request
        // callback that calls setLoading(false) reveals the content.
        setLoading(true);
    }

    @Override
    protected void onActivate() {
        if (!isAdded()) {
            return ;
        }
        Stock stock = getStock();
        if(stock != null) {
            // forexStock is recomputed on each activation, before loadAllData, so loadMarketInfo
            // and setLoading see the value for this stock. refresh does not recompute it.
            forexStock = StockMarketUtil.isWType5(stock.getStockCodeWithMarket(), stock.getStockType())
                    || StockMarketUtil.isWType6(stock.getStockCodeWithMarket(), stock.getStockType());
            if (relevantWarrantsFragment != null) {
                relevantWarrantsFragment.setActive(true);
            }
            loadAllData();
        } else {
            // With no stock, a toast is shown and no request starts.
            Toast.makeText(getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refresh() {
        if (!isAdded()) {
            return ;
        }
        // Refreshes the warrants fragment, then restarts every request for the current stock.
        if (relevantWarrantsFragment != null) {
            relevantWarrantsFragment.refresh();
        }
        loadAllData();
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();

        if (relevantWarrantsFragment != null) {
            relevantWarrantsFragment.setActive(false);
        }
    }

    private void loadAllData() {
        // Starts four independent requests whose replies may come in any order. History rebuilds
        // run on whichever of rows or server time arrives first, and run again when the other
        // arrives.
        loadServerTime();
        loadOrderFlowSummary();
        loadFundFlow();
        loadMarketInfo();
    }

    private void loadServerTime() {
        // Combines the server date and time through TimeManager.computeTime and posts the result
        // to dataHandler as one long with what 0. dataHandler decodes index 3 of the returned
        // array as the hour.
        SocketJobBuilder.create(new ServerTimeProtocol(), "")
                .request(new DataBundle())
                .build()
                .life(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle databundle = job.getResponse();
                        if (databundle != null) {
                            int serTime = databundle.get(ServerTimeProtocol.DATE);// 日期
                            int jsTime = databundle.get(ServerTimeProtocol.TIME);
                            int[] localTime = TimeManager.computeTime(serTime, jsTime);
                            Message msg = new Message();
                            msg.what = 0;
                            // 高位为小时, 低8位为日期
                            msg.obj = serTime + (100000000L * localTime[3]);
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .build()
                .start();

    }

    private void loadFundFlow() {
        // Both fund-flow requests need a market code and a stock for which isGangGu() is true. For
        // other stocks the bar charts stay empty.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())
                || !getStock().isGangGu()) {
            return;
        }
        DataBundle request = new DataBundle();
        // Asks P5521 for date and value rows with the DAY cycle, from start time 0. Only the first
        // returned row is used.
        request.put(CommonProtocolFields.pushType, PushType.REQUEST);
        request.put(P5521Protocol.CODE, getStock().getStockCodeWithMarket());
        request.put(P5521Protocol.CYCLE_TYPE, MinuteCycleType.DAY);// 分时周期
        request.put(P5521Protocol.REQUEST_FIELDS, new SocketField[]{P5521Protocol.date, P5521Protocol.value});
        request.put(P5521Protocol.START_TIME, 0L);
        SocketJobBuilder.create(new P5521Protocol(), "")
                .request(request)
                .build()
                .bindTo(this)
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        List<DataBundle> data = result.get(P5521Protocol.SERIES_DATA);
                        if (data != null && data.size() > 0) {
                            DataBundle item = data.get(0);
                            Long date = item.get(P5521Protocol.date);
                            Long value = item.get(P5521Protocol.value);
                            BarChart.BarItem extra = new BarChart.BarItem();
                            // Keeps characters 2 to 5 of the date's decimal text, so that text
                            // needs at least six characters. The row's value is used both as the
                            // label text and as the item's numeric value.
                            extra.setDate(String.valueOf(date).substring(2, 6)); // 日期只保留四位
                            extra.setLabel(String.valueOf(value));
                            extra.setValue(value);

                            // Stored on the same BarChart that the five-day request fills, so
                            // whichever reply comes second is drawn together with the data of the
                            // first.
                            barLayer.setExtraItem(extra);
                        }
                        // The chart is redrawn even when no row came back, leaving any earlier
                        // extra item in place.
                        fiveDayTrendChart.drawLayer(new ChartView.Layer[]{barLayer});
                        AppInfo.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                            }
                        });
                    }
                })
                .build()
                .start();

        DataBundle databundle = new DataBundle();
        // P6100 takes the market type string followed by the bare code, unlike the combined market
        // code sent to P5521.
        String codeWithMarket = StockMarketUtil.getMarketType(getStock().getStockCodeWithMarket()) + "" + getStock().getCode();
        databundle.put(P6100Protocol.stockCode, codeWithMarket);
        databundle.put(P6100Protocol.cycleType, KlineCycleType.DAY);
        databundle.put(P6100Protocol.endDate, 0);
        // Sends 0 when PermissionManager2.hasHKOrLandIPPermission() is true and 1 otherwise.
        databundle.put(P6100Protocol.permissionFlag, (byte)(PermissionManager2.hasHKOrLandIPPermission() ? 0 : 1));
        // Asks for five daily rows with end date 0.
        databundle.put(P6100Protocol.requestCount, (short)5);
        SocketJobBuilder.create(new P6100Protocol(), "")
                .request(databundle)
                .build()
                .bindTo(this)
                .life(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        List<DataBundle> data = result.get(P6100Protocol.dataList);
                        if (data != null) {
                            List<BarChart.BarItem> items = new ArrayList<>();
                            for (DataBundle item : data) {
                                Integer date = item.get(P6100Protocol.date);
                                Integer value = item.get(P6100Protocol.value);

                                BarChart.BarItem barItem = new BarChart.BarItem();
                                // substring(4) drops the first four characters, so an
                                // eight-character value keeps its last four.
                                barItem.setDate(String.valueOf(date).substring(4)); // 日期只保留四位
                                barItem.setLabel(String.valueOf(value));
                                barItem.setValue(value);

                                items.add(barItem);
                            }

                            // Replaces the layer's item array. A null list skips this and leaves
                            // the earlier bars.
                            barLayer.setItems(items.toArray(new BarChart.BarItem[0]));
                        }
                        fiveDayTrendChart.drawLayer(new ChartView.Layer[]{barLayer});
                        AppInfo.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private void loadOrderFlowSummary() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())
                || !getStock().isGangGu()) {
            return;
        }
        // Requests buy and sell totals for four order-size tiers. The reply's first row is copied
        // into FundFlowData with no arithmetic here, and fundFlowLayer does the drawing.
        DataBundle request = new DataBundle();
        request.put(CommonProtocolFields.pushType, PushType.REQUEST);
        request.put(FundFlowProtocol.stockCode, getStock().getStockCodeWithMarket());
        request.put(FundFlowProtocol.requestFields, new SocketField[] {
                FundFlowProtocol.superLargeBuy,
                FundFlowProtocol.superLargeSell,
                FundFlowProtocol.largeBuy,
                FundFlowProtocol.largeSell,
                FundFlowProtocol.mediumBuy,
                FundFlowProtocol.mediumSell,
                FundFlowProtocol.smallBuy,
                FundFlowProtocol.smallSell,});
        SocketJobBuilder.create(new FundFlowProtocol(), "")
                .request(request)
                .build()
                .bindTo(this)
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        List<DataBundle> data = result.get(FundFlowProtocol.dataList);
                        if (data != null && data.size() > 0) {
                            DataBundle item = data.get(0);
                            Long superLargeBuy = item.get(FundFlowProtocol.superLargeBuy);
                            Long superLargeSell = item.get(FundFlowProtocol.superLargeSell);
                            Long largeBuy = item.get(FundFlowProtocol.largeBuy);
                            Long largeSell = item.get(FundFlowProtocol.largeSell);
                            Long mediumBuy = item.get(FundFlowProtocol.mediumBuy);
                            Long mediumSell = item.get(FundFlowProtocol.mediumSell);
                            Long smallBuy = item.get(FundFlowProtocol.smallBuy);
                            Long smallSell = item.get(FundFlowProtocol.smallSell);

                            FundFlowView.FundFlowData flowData = new FundFlowView.FundFlowData();
                            flowData.setSuperLargeBuy(superLargeBuy);
                            flowData.setSuperLargeSell(superLargeSell);
                            flowData.setLargeBuy(largeBuy);
                            flowData.setLargeSell(largeSell);
                            flowData.setMediumBuy(mediumBuy);
                            flowData.setMediumSell(mediumSell);
                            flowData.setSmallBuy(smallBuy);
                            flowData.setSmallSell(smallSell);

                            fundFlowLayer.setData(flowData);
                        }
                        // Redrawn even when the reply has no rows, so the last data set stays on
                        // screen.
                        todayTrendChart.drawLayer(new ChartView.Layer[]{fundFlowLayer});
                        
                        AppInfo.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private void loadMarketInfo() {
        // Needs only a market code. Unlike the fund-flow loaders it runs for any stock, so for
        // stocks where isGangGu() is false its reply is the one that clears the spinner.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        DataBundle request = new DataBundle();
        request.put(CommonProtocolFields.pushType, PushType.REQUEST);
        request.put(P5512Protocol.CODE, getStock().getStockCodeWithMarket());
        request.put(P5512Protocol.FIELDS, new SocketField[] {
                P5512Protocol.VOLUME,
                P5512Protocol.priceDecimals,
                P5512Protocol.volumeDecimals,
                P5512Protocol.HU_GANG_TONG_FLAG,
                P5512Protocol.SHEN_GU_TONG_FLAG,
                P5512Protocol.shortSellFlag,
                P5512Protocol.bullBearFlag,
        });
        SocketJobBuilder.create(new P5512Protocol(), "")
                .request(request)
                .build()
                .life(LoopJob.DEFAULT_LIFE)
                .bindTo(this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        long volume = result.get(P5512Protocol.BODY).get(P5512Protocol.VOLUME);
                        // Decimals and section flags are replaced on every reply, and setLoading
                        // reads them after this callback. ggtVisible needs either flag to equal
                        // its HGT or SGT constant. shortVisible needs shortSellFlag to equal 1.
                        priceDecimals = result.get(P5512Protocol.BODY).get(P5512Protocol.priceDecimals);
                        volumeDecimals = result.get(P5512Protocol.BODY).get(P5512Protocol.volumeDecimals);
                        ggtVisible = result.get(P5512Protocol.BODY).get(P5512Protocol.HU_GANG_TONG_FLAG) == HuGangTongFlag.HGT
                                || result.get(P5512Protocol.BODY).get(P5512Protocol.SHEN_GU_TONG_FLAG) == ShenGuTongFlag.SGT;
                        shortVisible = result.get(P5512Protocol.BODY).get(P5512Protocol.shortSellFlag) == 1;
                        bullBearFlag = result.get(P5512Protocol.BODY).get(P5512Protocol.bullBearFlag);

                        // For forex-type stocks none of the three histories are fetched. Otherwise
                        // each chart's trend and line layers get the stock and decimals next to
                        // the request that fills them. The line layer's min decimals take the
                        // price count and its max decimals the volume count.
                        if (!forexStock) {
                            if (ggtVisible) {
                                loadGgtVolumeHistory();
                                ggtVolumeTrend.setPriceDecimals(priceDecimals);
                                ggtVolumeTrend.setVolumeDecimals(volumeDecimals);
                                ggtVolumeTrend.setStock(getStock());
                                ggtVolumeLine.setMinDecimals(priceDecimals);
                                ggtVolumeLine.setMaxDecimals(volumeDecimals);
                                ggtVolumeLine.setStock(getStock());
                            }
                            if (shortVisible) {
                                loadShortVolumeHistory();
                                shortVolumeTrend.setPriceDecimals(priceDecimals);
                                shortVolumeTrend.setVolumeDecimals(volumeDecimals);
                                shortVolumeTrend.setStock(getStock());
                                shortVolumeLine.setMinDecimals(priceDecimals);
                                shortVolumeLine.setMaxDecimals(volumeDecimals);
                                shortVolumeLine.setStock(getStock());
                            }
                            // Broker history is skipped for codes where isPatternCode is true.
                            // setLoading applies the same test to hide the broker section.
                            if (!StockMarketUtil.isPatternCode(getStock().getStockCodeWithMarket())) {
                                loadBrokerHistory();
                                brokerTrend.setPriceDecimals(priceDecimals);
                                brokerTrend.setVolumeDecimals(volumeDecimals);
                                brokerTrend.setStock(getStock());
                                brokerLine.setMinDecimals(priceDecimals);
                                brokerLine.setMaxDecimals(volumeDecimals);
                                brokerLine.setStock(getStock());
                            }
                        }
                        AppInfo.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                            }
                        });
                    }
                })
                .build()
                .start();
    }

    private void loadGgtVolumeHistory() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        DataBundle request = new DataBundle();
        // This KlineCycleType is the p6124 one, not the p6100 type imported above; each history
        // protocol uses its own.
        request.put(P6124Protocol.cycle, com.elveza.android.sdk.net.socket.protocol.p6124.dto.KlineCycleType.DAY);  // 日线
        request.put(P6124Protocol.dueDate, 0);
        // Asks for 100 daily rows up to due date 0, of which updateGgtVolumeTrend keeps at most
        // the newest 91.
        request.put(P6124Protocol.requestCount, (short)100);
        // The market number is widened to long for this field, and code is the bare code without
        // market.
        request.put(P6124Protocol.market, (long) StockMarketUtil.getMarketNumber(getStock().getStockCodeWithMarket()));
        request.put(P6124Protocol.code, getStock().getCode());
        SocketJobBuilder.create(new P6124Protocol(), "")
                .request(request)
                .build()
                .bindTo(this)
                .life(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        if (result != null) {
                            // This local hides the field of the same name. The field is set only
                            // when dataHandler receives what 1.
                            List<DataBundle> ggtVolumeData = result.get(P6124Protocol.tableData);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = ggtVolumeData;
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .build()
                .start();
    }

    private void loadShortVolumeHistory() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        DataBundle request = new DataBundle();
        request.put(P6126Protocol.cycle, com.elveza.android.sdk.net.socket.protocol.p6126.dto.KlineCycleType.DAY);  // 日线
        request.put(P6126Protocol.dueDate, 0);
        request.put(P6126Protocol.requestCount, (short)100);
        // Same request shape as the ggt history, sent to P6126.
        request.put(P6126Protocol.market, (long) StockMarketUtil.getMarketNumber(getStock().getStockCodeWithMarket()));
        request.put(P6126Protocol.code, getStock().getCode());
        SocketJobBuilder.create(new P6126Protocol(), "")
                .request(request)
                .build()
                .bindTo(this)
                .life(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        if (result != null) {
                            // The field shortData is set only when dataHandler receives what 2.
                            List<DataBundle> shortData = result.get(P6126Protocol.tableData);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = shortData;
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .build()
                .start();
    }

    private void loadBrokerHistory() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        DataBundle req = new DataBundle();
        req.put(BrokerHistoryProtocol.cycle, com.elveza.android.sdk.net.socket.protocol.p6125.dto.KlineCycleType.DAY);
        req.put(BrokerHistoryProtocol.dueDate, 0);
        req.put(BrokerHistoryProtocol.requestCount, (short) 100);
        // Same request shape as the ggt history, sent to BrokerHistoryProtocol.
        req.put(BrokerHistoryProtocol.market, (long) StockMarketUtil.getMarketNumber(getStock().getStockCodeWithMarket()));
        req.put(BrokerHistoryProtocol.code, getStock().getCode());
        SocketJobBuilder.create(new BrokerHistoryProtocol(), "")
                .request(req)
                .build()
                .bindTo(this)
                .life(LoopJob.DEFAULT_LIFE)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle result = job.getResponse();
                        if (result != null) {
                            // The field brokerData is set only when dataHandler receives what 3.
                            List<DataBundle> brokerData = result.get(BrokerHistoryProtocol.tableData);
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = brokerData;
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .build()
                .start();
    }

    private void setLoading(boolean loading) {
        // Returns until initViews has found the views. While loading, the content is INVISIBLE
        // rather than GONE, so it keeps its layout space under the spinner.
        if (loadingView == null || contentContainer == null) {
            return;
        }

        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        contentContainer.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        if (!loading) {
            // Forex-type stocks show only the money-flow section. Other stocks follow the
            // market-info flags, the pattern-code test and bullBearFlag > 0. The money-flow
            // section is never hidden here.
            if (forexStock) {
                ggtVolumeView.setVisibility(View.GONE);
                shortView.setVisibility(View.GONE);
                brokerView.setVisibility(View.GONE);
                bullBearView.setVisibility(View.GONE);
            } else {
                if (ggtVisible) {
                    ggtVolumeView.setVisibility(View.VISIBLE);
                } else {
                    ggtVolumeView.setVisibility(View.GONE);
                }
                if (shortVisible) {
                    shortView.setVisibility(View.VISIBLE);
                } else {
                    shortView.setVisibility(View.GONE);
                }
                if (!StockMarketUtil.isPatternCode(getStock().getStockCodeWithMarket())) {
                    brokerView.setVisibility(View.VISIBLE);
                } else {
                    brokerView.setVisibility(View.GONE);
                }
                if (bullBearFlag > 0) {
                    bullBearView.setVisibility(View.VISIBLE);
                } else {
                    bullBearView.setVisibility(View.GONE);
                }
            }
            // Headers are refreshed last because they depend on the visibilities just set.
            updateSectionVisibility();
        }
    }

    private void updateSectionVisibility() {
        // Walks the sections in manager order. A hidden section's header is INVISIBLE, the first
        // visible section's header is INVISIBLE too, and later visible sections show theirs.
        // Example: with order ggt, mf, short and ggt hidden, only short shows a header. The loop
        // stops at the first tag with no matching views.
        MoneyFlowSectionManager sections = MoneyFlowSectionManager.getInstance();
        boolean isItemPre = false;
        for (int i = 0; i < sections.getCount(); i++) {
            final String tag = sections.getTag(i);
            View item = getSectionView(tag);
            View tabView = getSectionTopView(tag);
            if (item == null || tabView == null) {
                break;
            }
            if(item.getVisibility() != View.VISIBLE) {
                tabView.setVisibility(View.INVISIBLE);
            } else {
                if(!isItemPre) { // 可见的第1项, 顶部不显示
                    tabView.setVisibility(View.INVISIBLE);
                    isItemPre = true;
                } else {
                    tabView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindSectionTabs() {
        // Stacks the section views inside the RelativeLayout in manager order. The first gets
        // plain params and sits at the top, and each later one is placed BELOW the view of the tag
        // before it. Headers are set by position only, the first one hidden; setLoading(false)
        // corrects them later through updateSectionVisibility.
        final MoneyFlowSectionManager sections = MoneyFlowSectionManager.getInstance();
        for (int i = 0; i < sections.getCount(); i++) {
            final String tag = sections.getTag(i);
            final View item = getSectionView(tag);
            final View tabView = getSectionTopView(tag);
            if (item == null || tabView == null) {
                break;
            }
            final boolean isFirst = i == 0;
            tabView.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
            // A new params object on each pass drops any BELOW rule left from an earlier order.
            RelativeLayout.LayoutParams params = newLayoutParams();
            if (!isFirst) {
                View preItem = getSectionView(sections.getTag(i - 1));

                if (preItem != null) params.addRule(RelativeLayout.BELOW, preItem.getId());
                final int index = i;
                // Tapping a later section's header logs the tag and asks the manager to move that
                // index to the top. The index is captured at bind time, so the tabs must be
                // rebound after a reorder, which the observer does whenever the manager notifies.
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSectionTagClick(tag);
                        sections.moveToTop(index);
                    }
                });
            }
            item.setLayoutParams(params);
        }
    }

    private static RelativeLayout.LayoutParams newLayoutParams() {
        // Full width and content height, used for every section.
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    private View getSectionView(String tag) {
        // Maps a manager tag to its section view. An unknown tag gives null, which ends the loops
        // in bindSectionTabs and updateSectionVisibility.
        switch (tag) {
            case "tag_mf":
                return moneyFlowView;
            case "tag_ggt":
                return ggtVolumeView;
            case "tag_short":
                return shortView;
            case "tag_broker":
                return brokerView;
            case "tag_bullbear":
                return bullBearView;
            default:
                return null;
        }
    }

    private View getSectionTopView(String section) {
        // Header views are looked up inside contentContainer on each call. The result is null
        // before initViews or for an unknown tag.
        if (contentContainer == null) {
            return null;
        }

        switch (section) {
            case "tag_mf":
                return contentContainer.findViewById(R.id.tv_mf_top);
            case "tag_ggt":
                return contentContainer.findViewById(R.id.tv_ggt_top);
            case "tag_short":
                return contentContainer.findViewById(R.id.tv_short_top);
            case "tag_broker":
                return contentContainer.findViewById(R.id.tv_broker_top);
            case "tag_bullbear":
                return contentContainer.findViewById(R.id.tv_bullbear_top);
            default:
                return null;
        }
    }

    private void onSectionTagClick(String section) {
        // Only logs, one event per tag. The money-flow tag falls through to default and logs
        // nothing.
        switch (section) {
            case "tag_ggt":
                // 港股通成交
                EMLogEvent.log(getContext(),"");
                break;
            case "tag_short":
                // 空仓趋势
                EMLogEvent.log(getContext(),"");
                break;
            case "tag_broker":
                // 经纪商
                EMLogEvent.log(getContext(),"");
                break;
            case "tag_bullbear":
                // 多空排行
                EMLogEvent.log(getContext(),"");
                break;
            case "tag_mf":
                // 资金流向
            default:
                break;
        }
    }

    /**
     * Receives every reply that feeds the history charts. The no-argument Handler constructor
     * binds it to the looper of the thread that constructed the fragment, and messages are handled
     * there.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Decodes hour and date, then rebuilds all three histories because their last-day
                // check depends on these values. Each rebuild returns early if its rows have not
                // arrived.
                case 0: // 服务器时间
                    long date = (long) msg.obj;
                    tradeHour = (int) (date / 100000000);
                    tradeDate = (int) (date % 100000000);

                    updateGgtVolumeTrend();
                    updateShortVolumeTrend();
                    updateBrokerTrend();

                    break;
                case 1: // 港股通成交历史
                    // Unchecked cast of the tableData list posted by the matching loader. If the
                    // list is null, the update returns early.
                    ggtVolumeData = (List<DataBundle>) msg.obj;
                    updateGgtVolumeTrend();
                    break;
                case 2: // 空仓历史
                    shortData = (List<DataBundle>) msg.obj;
                    updateShortVolumeTrend();
                    break;
                case 3: // 经纪商历史
                    brokerData = (List<DataBundle>) msg.obj;
                    updateBrokerTrend();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断最后一个交易日的数据是否完整
     * @param trendData 历史数据
     * @return 是否完整
     */
    private boolean hasCompleteLastDay(ArrayList<BrokerSummary> trendData) {
        // A null or empty list counts as incomplete.
        if (trendData == null || trendData.size() < 1) {
            return false;
        }
        // Compares the server date with the date of the newest row, which is stored in its type.
        // With no server date yet the answer is false. Example: a difference of 3 gives true; a
        // difference of 1 gives false at hour 7 and true at hour 8; 0 or less gives false.
        if (tradeDate > 0) {
            String today = String .valueOf(tradeDate);
            String last = trendData.get(trendData.size() - 1).getType() + "";
            int dateDiff = TimeManager.dateDiff(today, last);
            if (dateDiff > 1) {
                return true;
            } else if (dateDiff == 1) {
                // 相差一天时, 8点后视为完整
                return tradeHour >= 8;
            }

        }
        return false;
    }

    /**
     * 更新港股通成交历史数据
     */
    private void updateGgtVolumeTrend() {
        // Builds BrokerSummary rows from the P6124 rows, and returns while no rows have arrived.
        if (ggtVolumeData == null) return;

        ArrayList<BrokerSummary> data = new ArrayList<BrokerSummary>();
        int startIndex = 0;
        // Example: 100 rows give startIndex 9, so indexes 9 to 99, which is 91 rows, are
        // converted.
        if (ggtVolumeData.size() > 91) {
            startIndex = ggtVolumeData.size() - 91 ;// 仅取最近91条
        }
        for (int i = startIndex; i < ggtVolumeData.size(); i++) {
            BrokerSummary volumeItem = new BrokerSummary();
            // type holds the row's date, which hasCompleteLastDay reads back.
            volumeItem.setType(ggtVolumeData.get(i).get(P6124Protocol.date));
            volumeItem.setBuyVolume(ggtVolumeData.get(i).get(P6124Protocol.buyVolume));
            volumeItem.setSellVolume(ggtVolumeData.get(i).get(P6124Protocol.sellVolume));
            volumeItem.setBuyAmount(ggtVolumeData.get(i).get(P6124Protocol.buyAmount));
            volumeItem.setPrice(ggtVolumeData.get(i).get(P6124Protocol.close));
            // i == 0 happens only with 91 rows or fewer. That row has no predecessor, so its net
            // volume is its own buy volume and the change is taken against itself, which
            // getChangeColor maps to the neutral color. When startIndex is above 0, row i - 1
            // still exists in the raw list, so the first kept row gets a real previous value.
            if (i == 0) {
                volumeItem.setNetVolume(volumeItem.getBuyVolume());
                volumeItem.setBuyVolume(PriceFormatter.getChange(volumeItem.getSellAmount(), volumeItem.getSellAmount()));
                volumeItem.setLevel(getChangeColor(volumeItem.getSellAmount(), volumeItem.getSellAmount()));
            } else {
                // Net volume is the change in buyVolume from the previous raw row; for example,
                // 1500 after 1200 gives 300. buyVolume is then replaced by
                // PriceFormatter.getChange of getSellAmount and the previous close, and level gets
                // the matching rise, fall or neutral color.
                volumeItem.setNetVolume(volumeItem.getBuyVolume() - ggtVolumeData.get(i - 1).get(P6124Protocol.buyVolume));
                volumeItem.setBuyVolume(PriceFormatter.getChange(volumeItem.getSellAmount(), ggtVolumeData.get(i - 1).get(P6124Protocol.close)));
                volumeItem.setLevel(getChangeColor(volumeItem.getSellAmount(), ggtVolumeData.get(i - 1).get(P6124Protocol.close)));
            }

            data.add(volumeItem);
        }
        // An incomplete last day is dropped; otherwise a list of 91 loses its oldest row. Example:
        // 91 rows give 90 either way, while 50 complete rows stay 50 and 50 with an incomplete
        // last day become 49.
        if(data.size() > 0) {
            if(!hasCompleteLastDay(data)) {
                data.remove(data.size()-1);
            } else if(data.size() >= 91) {
                data.remove(0);
            }
        }

        // toArray gives each layer its own array holding the same BrokerSummary objects. Only the
        // trend layer is drawn here.
        ggtVolumeTrend.setQuotes(data.toArray(new BrokerSummary[0]));
        ggtVolumeLine.setItems(data.toArray(new BrokerSummary[0]));
        ggtVolumeChart.drawLayer(0, new ChartView.Layer[]{ggtVolumeTrend});
    }

    /**
     * 更新空仓趋势历史数据
     */
    private void updateShortVolumeTrend() {
        // Builds rows from the P6126 rows with the same 91-row window as updateGgtVolumeTrend, and
        // returns while none have arrived.
        if (shortData == null) return;

        ArrayList<BrokerSummary> data = new ArrayList<BrokerSummary>();
        int startIndex = 0;
        if (shortData.size() > 91) {
            startIndex = shortData.size() - 91 ;// 仅取最近91条
        }
        for (int i = startIndex; i < shortData.size(); i++) {
            BrokerSummary volumeItem = new BrokerSummary();
            volumeItem.setType(shortData.get(i).get(P6126Protocol.date));
            volumeItem.setPrice(shortData.get(i).get(P6126Protocol.close));
            volumeItem.setBuyVolume(shortData.get(i).get(P6126Protocol.totalVolume));
            volumeItem.setNetVolume(shortData.get(i).get(P6126Protocol.shortVolume));
            // sellVolume becomes shortVolume as a share of totalVolume scaled by 10000, with
            // integer division; for example, 250 of 1000 gives 2500. A total of 0 gives 0 instead
            // of dividing by zero.
            volumeItem.setSellVolume(0 == volumeItem.getBuyVolume() ?
                    0 : volumeItem.getNetVolume() * 10000L / volumeItem.getBuyVolume());

            // buyVolume held the total only for the ratio above and is now replaced by the change
            // value. The first-row rule is the same as for the ggt rows.
            if (i == 0) {
                volumeItem.setBuyVolume(PriceFormatter.getChange(volumeItem.getSellAmount(), volumeItem.getSellAmount()));
                volumeItem.setLevel(getChangeColor(volumeItem.getSellAmount(), volumeItem.getSellAmount()));
            } else {
                volumeItem.setBuyVolume(PriceFormatter.getChange(volumeItem.getSellAmount(), shortData.get(i - 1).get(P6126Protocol.close)));
                volumeItem.setLevel(getChangeColor(volumeItem.getSellAmount(), shortData.get(i - 1).get(P6126Protocol.close)));
            }

            data.add(volumeItem);
        }
        // Same trimming as updateGgtVolumeTrend.
        if(data.size() > 0) {
            if(!hasCompleteLastDay(data)) {
                data.remove(data.size()-1);
            } else if(data.size() >= 91) {
                data.remove(0);
            }
        }

        shortVolumeTrend.setQuotes(data.toArray(new BrokerSummary[0]));
        shortVolumeLine.setItems(data.toArray(new BrokerSummary[0]));
        shortChart.drawLayer(0, new ChartView.Layer[]{shortVolumeTrend});
    }

    /**
     * 更新经纪商历史数据
     */
    private void updateBrokerTrend() {
        // Builds rows from the broker history with the same 91-row window, and returns while none
        // have arrived.
        if (brokerData == null) return;

        ArrayList<BrokerSummary> data = new ArrayList<BrokerSummary>();
        int startIndex = 0;
        if (brokerData.size() > 91) {
            startIndex = brokerData.size() - 91 ;// 仅取最近91条
        }
        for (int i = startIndex; i < brokerData.size(); i++) {
            BrokerSummary volumeItem = new BrokerSummary();
            volumeItem.setType(brokerData.get(i).get(BrokerHistoryProtocol.date));
            volumeItem.setPrice(brokerData.get(i).get(BrokerHistoryProtocol.close));
            volumeItem.setBrokers(brokerData.get(i).get(BrokerHistoryProtocol.brokers));

            // sellVolume takes whatever getTotalVolume() reports once the date, price and brokers
            // are set.
            volumeItem.setSellVolume(volumeItem.getTotalVolume());

            // Same first-row and previous-close rule as the other two histories.
            if (i == 0) {
                volumeItem.setBuyVolume(PriceFormatter.getChange(volumeItem.getSellAmount(), volumeItem.getSellAmount()));
                volumeItem.setLevel(getChangeColor(volumeItem.getSellAmount(), volumeItem.getSellAmount()));
            } else {
                volumeItem.setBuyVolume(PriceFormatter.getChange(volumeItem.getSellAmount(), brokerData.get(i - 1).get(BrokerHistoryProtocol.close)));
                volumeItem.setLevel(getChangeColor(volumeItem.getSellAmount(), brokerData.get(i - 1).get(BrokerHistoryProtocol.close)));
            }

            data.add(volumeItem);
        }
        // Same trimming as updateGgtVolumeTrend.
        if(data.size() > 0) {
            if(!hasCompleteLastDay(data)) {
                data.remove(data.size()-1);
            } else if(data.size() >= 91) {
                data.remove(0);
            }
        }

        brokerTrend.setQuotes(data.toArray(new BrokerSummary[0]));
        brokerLine.setItems(data.toArray(new BrokerSummary[0]));
        brokerChart.drawLayer(0, new ChartView.Layer[]{brokerTrend});
    }

    /**
     * 按涨跌取颜色
     * @return 颜色
     */
    private static int getChangeColor(long v1, long v2) {
        // Compares the first value with the second: greater gives the skin's rise color, smaller
        // the fall color, and equal the fixed neutral resource. For example, (105, 100) gives rise
        // and (100, 100) gives neutral.
        if (v1 > v2) {
            return ResourceUtil.getColor(SkinColorPairs.ColorSlots.riseColor());
        } else if (v1 < v2) {
            return ResourceUtil.getColor(SkinColorPairs.ColorSlots.fallColor());
        } else {
            return ResourceUtil.getColor(R.color.em_skin_color_13_1);
        }
    }
}
