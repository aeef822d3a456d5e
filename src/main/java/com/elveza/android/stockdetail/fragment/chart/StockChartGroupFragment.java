/*
 * Builds the chart area of a stock detail screen: a price board on top, an index bar for choosing
 * a period, one main chart fragment below it, and an optional compare chart that draws a second
 * stock in the same period. A tap on the index bar runs selectChart on each group in the linked
 * array; selectChart creates or reuses a child fragment tagged by the chart name, sets its mode,
 * parameters and stock, and inactivates the other chart fragments it has built. onBindStock,
 * onActivate and onInactivate pass the stock and the lifecycle on to the main, compare, title and
 * price board children, and onActivate reopens a compare chart whose stock is kept in shared
 * preferences under the current stock's code. Side strips show important events, which a worker
 * thread requests and the event bus delivers matched by request id, a stored market alert message,
 * and a margin banner. All chart views share the ChartConfigHolder made in initViews, so
 * onCreateView must run before any chart is selected or activated.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.WarningSettingActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartConfigHolder;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.push.messages.MarketMessage;
import com.elveza.android.push.store.MarketMessageStore;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.HistoryMinDialogFragment;
import com.elveza.android.stockdetail.fragment.USPrePostFragment;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.ui.HKIPOStageBar;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.ui.PeriodSelectWindow;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.StockNewsListConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.service.bean.ImportantEventResp;
import com.elveza.service.market.event.MarketEventPoster;
import com.elveza.service.market.request.MarketRequests;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * Listens for the history dialog closing, to clear the K-line cross line, and for index bar taps,
 * to switch the period.
 */
public class StockChartGroupFragment extends ChartFragment implements DialogInterface.OnDismissListener, IndexBar.OnIndexClickListener {
    /**
     * Static, so every instance shares these pixel heights; the static block sets them first and
     * onReset recomputes them from the current screen height.
     */
    public static int mainChartHeight;
    public static int compareChartHeight;
    public static int expandedChartHeight;
    /**
     * Indexed by index bar position in onIndexClicked, which checks the length first, so a
     * position past the end is simply not logged.
     */
    public static final String[] indexLogEvents;
    public static final String[] historyLogEvents;
    /**
     * Order must match the index bar buttons, since initViews builds the button labels from this
     * array and onIndexClicked maps a tapped position back through it.
     */
    public static final StockChart[] indexCharts;
    /**
     * Position in this array is the position in the period popup, and it also indexes
     * historyLogEvents, so the three arrays must stay the same length and order.
     */
    public static final StockChart[] minuteCharts;
    /**
     * Position of KLINE_MINUTE in indexCharts, which is 5; that button opens the period popup
     * instead of selecting a chart.
     */
    public static final int minuteIndex;
    public static final String[] minuteChartNames;
    private ViewGroup rootView;
    private ViewGroup priceBoardContainer;
    private PriceBoardFragment priceBoardFragment;
    private ViewGroup usPrePostContainer;
    private USPrePostFragment usPrePostFragment;
    private ViewGroup importantEventLayout;
    private AutoVerticalScrollTextView importantEventText;
    private Button closeImportantEventButton;
    private ViewGroup notifyLayout;
    private TextView notifyTextView;
    private ImageView closeNotifyIcon;
    private IndexBar indexBar;
    private HKIPOStageBar ipoStageBar;
    /**
     * Chart selected on the first activation, when no main chart fragment exists yet;
     * setSelectedChart ignores null, so this never becomes null.
     */
    private StockChart selectedChart = StockChartGroupFragment.StockChart.ONE_DAY;
    /**
     * Set together with mainChartFragment at the end of selectChart; stays null until the first
     * selection, and later methods read its name and clazz without a null check.
     */
    private StockChart currentChart;
    private StockItemBaseFragment mainChartFragment;
    private ViewGroup chartContainer;
    /**
     * One fragment per chart type that has been selected at least once; selectChart walks it to
     * inactivate every entry except the new one.
     */
    private HashMap<StockChart, StockItemBaseFragment> chartFragments = new HashMap();
    private ViewGroup compareChartArea;
    private ViewGroup compareChartContainer;
    private StockItemBaseFragment compareChartFragment;
    private StockTitleChartFragment titleChartFragment;
    private RzrqBannerSegment rzrqBannerSegment;
    /**
     * Toggled by the lock icon in handleTitleChartClickEvent; true when the compare stock has been
     * stored in preferences through saveCompareState(true).
     */
    boolean alignLocked = false;
    TextView alignStockName;
    ImageView alignLockIcon;
    /**
     * 切换图表时一并切换的分组
     */
    private StockChartGroupFragment[] linkedGroups;
    /**
     * Created once in initViews and handed to the price board, each chart fragment, the title
     * chart and the history dialog, so they all read and write the same config.
     */
    private ChartConfigHolder sharedChartConfig;
    private HistoryMinDialogFragment historyMinDialog;
    /**
     * Taken from the price board's history data in onReceiveData; when true, moving to the next
     * day in the history dialog shows a toast.
     */
    private boolean showHistoryToast;
    private Stock currentStock;
    /**
     * True when preferences hold a compare stock for the current stock; selectChart then lays out
     * the new chart in compare mode even before the compare area is visible.
     */
    private boolean compareMode;

    /**
     * Registers for bus events here and unregisters in onDestroy, so onEvent can only fire between
     * the two calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = (ViewGroup) inflater.inflate(R.layout.stock_chart_group, container, false);
        this.initViews();
        Logger.debug("StockChartGroupFragment", "onCreateView! " + this);
        return this.rootView;
    }

    /**
     * importantEventText is assigned in initViews, which runs from onCreateView, so this call
     * expects the view to have been created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.importantEventText.stopTextAnima();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs once per created view; builds the shared config, finds every view, wires the click
     * handlers and creates or reuses the price board child.
     */
    private void initViews() {
        this.sharedChartConfig = new ChartConfigHolder();
        this.setChartConfig(this.sharedChartConfig);
        this.priceBoardContainer = (ViewGroup) this.rootView.findViewById(R.id.price_board_container);
        this.usPrePostContainer = (ViewGroup) this.rootView.findViewById(R.id.us_pre_post_container);
        this.importantEventLayout = (ViewGroup) this.rootView.findViewById(R.id.imp_event_layout);
        this.importantEventText = (AutoVerticalScrollTextView) this.rootView.findViewById(R.id.imp_scroll_tv);
        this.closeImportantEventButton = (Button) this.rootView.findViewById(R.id.close_imp_event_button);
        this.notifyLayout = (ViewGroup) this.rootView.findViewById(R.id.notify_layout);
        this.notifyTextView = (TextView) this.rootView.findViewById(R.id.notify_button);
        this.closeNotifyIcon = (ImageView) this.rootView.findViewById(R.id.close_notify_button);
        this.indexBar = (IndexBar) this.rootView.findViewById(R.id.index_bar);
        this.chartContainer = (ViewGroup) this.rootView.findViewById(R.id.chart_container);
        // Keeps the container at least mainChartHeight tall even when selectChart later sets its
        // height to WRAP_CONTENT.
        this.chartContainer.setMinimumHeight(mainChartHeight);
        this.initRzrqBanner();
        this.indexBar.setButtons(StockChart.toChartNames(indexCharts));
        // Marks the minute button with a triangle so it reads as a menu that opens the period
        // popup rather than a chart.
        this.indexBar.setDrawTriangle(minuteIndex, true);
        this.indexBar.setOnIndexClickListener(this);
        this.closeImportantEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the close time in seconds under a key built from the user id and the
                // stock code; requestImportantEvents reads the same key and sends it with the
                // request, so the closed strip can be left out until later events arrive.
                CacheDatabase.with("").table("user" + AccountManager.currentUser.getUID()).key("stock_num" + StockChartGroupFragment.this.currentStock.getStockCodeWithMarket()).version(1).put(System.currentTimeMillis() / 1000L);
                StockChartGroupFragment.this.hideImportantEvent();
            }
        });
        this.closeNotifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockChartGroupFragment.this.notifyLayout.setVisibility(View.GONE);
                // Removes the stored alert for this stock as well as hiding it, so
                // showMarketNotify will not show it again on the next bind.
                MarketMessageStore.removeMessage(StockChartGroupFragment.this.currentStock.getStockCodeWithMarket(), StockChartGroupFragment.this.getContext());
            }
        });
        this.notifyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = StockChartGroupFragment.this.getActivity();
                Stock stock = StockChartGroupFragment.this.currentStock;
                // The settings screen opens only when an activity and a stock exist and
                // openLoginDialog returns false.
                if (activity != null && stock != null && !BaseActivity.openLoginDialog((BaseActivity) activity, LocaleResources.getString(""), LocaleResources.getString(""), 1)) {
                    StockChartGroupFragment.this.startActivity((new Intent(activity, WarningSettingActivity.class)).putExtra("KEY_STOCK", stock));
                }

            }
        });
        // Looked up by tag first, so a recreated view reuses the price board that survived in the
        // child fragment manager instead of adding a second one.
        this.priceBoardFragment = (PriceBoardFragment) this.showOrCreateFragment(R.id.price_board_container, PriceBoardFragment.class, "PriceBoardFragment");
        this.priceBoardFragment.setDisplayListener(new PriceBoardFragment.DisplayTypeListener() {
            @Override
            public void onDisplayTypeChanged(PriceBoardData.DisplayType type) {
                // Works as a toggle: any display type change closes the pre/post panel if it is
                // open, and otherwise opens a new one built from the board's current display type.
                if (StockChartGroupFragment.this.isUsPrePostShowing()) {
                    StockChartGroupFragment.this.hideUsPrePost();
                } else {
                    StockChartGroupFragment.this.usPrePostFragment = USPrePostFragment.newInstance(StockChartGroupFragment.this.getStock(), StockChartGroupFragment.this.priceBoardFragment.getBoardData().displayType);
                    StockChartGroupFragment.this.usPrePostFragment.setCloseListener(new USPrePostFragment.CloseListener() {
                        @Override
                        public void onClose() {
                            StockChartGroupFragment.this.hideUsPrePost();
                        }
                    });
                    FragmentTransaction transaction = StockChartGroupFragment.this.getChildFragmentManager().beginTransaction();
                    transaction.add(R.id.us_pre_post_container, StockChartGroupFragment.this.usPrePostFragment, USPrePostFragment.class.getSimpleName());
                    // Allows the commit after state is saved, so a tap that arrives late does not
                    // throw; the panel may then be lost on restore.
                    transaction.commitAllowingStateLoss();
                    StockChartGroupFragment.this.usPrePostContainer.setVisibility(View.VISIBLE);
                    StockChartGroupFragment.this.priceBoardFragment.setAmendVisible(true);
                }
            }
        });
        this.priceBoardFragment.setChartConfig(this.sharedChartConfig);
        this.ipoStageBar = (HKIPOStageBar)this.rootView.findViewById(R.id.ipo_stage_bar);
    }

    /**
     * Checks by tag in the child fragment manager, the same tag used when the panel is added, not
     * by the usPrePostFragment field.
     */
    public boolean isUsPrePostShowing() {
        return this.getChildFragmentManager().findFragmentByTag(USPrePostFragment.class.getSimpleName()) != null;
    }

    /**
     * The container is hidden and the amend flag cleared even when no panel is found or the
     * removal throws, so the layout always ends in the closed state.
     */
    public void hideUsPrePost() {
        try {
            Fragment findFragmentByTag = this.getChildFragmentManager().findFragmentByTag(USPrePostFragment.class.getSimpleName());
            if (findFragmentByTag instanceof USPrePostFragment) {
                getChildFragmentManager().beginTransaction().remove(findFragmentByTag).commitAllowingStateLoss();
                usPrePostFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.usPrePostContainer.setVisibility(View.GONE);
        this.priceBoardFragment.setAmendVisible(false);
    }

    private void initRzrqBanner() {
        // The segment observes the custom lifecycle, so it gets lifecycle callbacks on its own
        // besides the update, reset and refresh calls made here.
        this.rzrqBannerSegment = new RzrqBannerSegment(this, this.rootView.findViewById(R.id.rzrq_label_banner));
        this.getCustomLifecycle().addObserver(this.rzrqBannerSegment);
    }

    /**
     * selectInLinkedGroups only calls selectChart on groups in this array, so a group switches its
     * own chart only when the array includes it.
     */
    public void setLinkedGroups(StockChartGroupFragment[] linkedGroups) {
        this.linkedGroups = linkedGroups;
    }

    /**
     * Compares references, which works for enum constants; returns -1 when the chart is absent,
     * which selectChart reads as a chart from the period popup.
     */
    public static int indexOfChart(StockChart[] charts, StockChart item) {
        for (int i = 0; i < charts.length; ++i) {
            if (item == charts[i]) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedChart(StockChart chart) {
        if (chart != null) {
            this.selectedChart = chart;
        }

    }

    public StockChart getCurrentChart() {
        return this.currentChart;
    }

    /**
     * Synchronized on the group, so two linked groups selecting at once do not interleave their
     * fragment and field updates on the same instance.
     */
    public StockItemBaseFragment selectChart(StockChart chart) {
        synchronized (this) {
            int index = indexOfChart(indexCharts, chart);
            // Charts not on the main bar come from the period popup, so their name goes onto the
            // minute button and that button shows as pressed.
            boolean match = index == -1;
            if (match) {
                int chartNameLength = chart.name.length();
                // Names of three chars or fewer are kept; longer ones lose the last char, so a
                // four-char name "ABCD" is shown as "ABC" on the button.
                String minuteName = chartNameLength <= 3 ? chart.name : chart.name.substring(0, chartNameLength - 1);
                this.indexBar.setButtonText(minuteIndex, minuteName);
                this.indexBar.setPressed(minuteIndex);
            } else {
                // Restores the minute button's own label when a main bar chart is chosen, so an
                // earlier popup choice does not stay on the button.
                this.indexBar.setButtonText(minuteIndex, StockChart.KLINE_MINUTE.name);
                this.indexBar.setButtonText(index, chart.name);
                this.indexBar.setPressed(index);
            }

            // Checked before showOrCreateFragment, because afterwards the fragment always exists;
            // found tells whether the fragment already ran in another mode and must switch rather
            // than only be set.
            boolean found = this.hasFragment(R.id.chart_container, "TAG-" + chart.name);
            ChartFragment chartFragment = (ChartFragment) this.showOrCreateFragment(R.id.chart_container, chart.clazz, "TAG-" + chart.name);
            // A visible compare area or a stored compare stock puts the main chart into the upper
            // compare slot at the compare height.
            if (this.isCompareActive() || this.compareMode) {
                this.setGroupHeight(this.chartContainer, compareChartHeight);
                // An existing fragment in another mode is told to switch; a new one, or one
                // already in this mode, only gets the mode set.
                if (found && chartFragment.getChartMode() != ChartMode.COMPARE_CHART_NO1) {
                    chartFragment.switchChartMode(ChartMode.COMPARE_CHART_NO1);
                } else {
                    chartFragment.setChartMode(ChartMode.COMPARE_CHART_NO1);
                }
            } else {
                // One-day and all K-line charts wrap their content; the other charts, such as
                // five-day, get the fixed main height.
                if (chart != StockChart.ONE_DAY && chart.clazz != KLineChartFragment.class) {
                    this.setGroupHeight(this.chartContainer, mainChartHeight);
                } else {
                    this.setGroupHeight(this.chartContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                if (found && chartFragment.getChartMode() != ChartMode.MAIN_CHART) {
                    chartFragment.switchChartMode(ChartMode.MAIN_CHART);
                } else {
                    chartFragment.setChartMode(ChartMode.MAIN_CHART);
                }
            }

            // Applies the enum's K-line type and minute count, for example type 3 with minute
            // number 15 for KLINE_MINUTE_15, so one fragment class can serve every K-line period.
            if (chart.params != null) {
                for (Map.Entry<String, Object> stringObjectEntry : chart.params.entrySet()) {
                    chartFragment.setParameter(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                }
            }

            chartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            chartFragment.bindStock(this.currentStock);
            chartFragment.setChartClickListener(this.getChartClickListener());
            // Links the child chart of the fragment to its parent chart, when the fragment has
            // one, before the shared config is applied.
            if (chartFragment.getParentChart() != null) {
                chartFragment.getParentChart().attachChild(chartFragment.getChildChart());
            }
            chartFragment.setChartConfig(this.sharedChartConfig);
            this.priceBoardFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            // Registers the fragment under its chart so the loop below and later selections can
            // find it; the tag also lets showOrCreateFragment reuse it.
            this.chartFragments.put(chart, chartFragment);
            this.mainChartFragment = chartFragment;
            this.currentChart = chart;

            // Inactivates every other chart fragment built so far; the new fragment is not
            // activated here, callers such as onIndexClicked and onActivate do that.
            for (Map.Entry<StockChart, StockItemBaseFragment> chartStockItemBaseFragmentEntry : this.chartFragments.entrySet()) {
                if (chartStockItemBaseFragmentEntry.getKey() != chart) {
                    chartStockItemBaseFragmentEntry.getValue().inactivate();
                }
            }

            return this.mainChartFragment;
        }
    }

    /**
     * Handles a tap on the index bar; a tap on the minute button opens the period popup, any other
     * position selects its chart at once.
     */
    @Override
    public void onIndexClicked(int index) {
        if (index < indexLogEvents.length) {
            EMLogEvent.w(this.getContext(), indexLogEvents[index]);
        }

        // Leaving the day K-line clears its kept cross line and cross line time, the same reset
        // onDismiss does when the history dialog closes.
        if (this.mainChartFragment != null && this.currentChart == StockChart.KLINE_DAY) {
            this.mainChartFragment.setParameter("keep_cross_line", false);
            ((KLineChartFragment) this.mainChartFragment).setCrossLineTime(0L);
        }

        // The new chart is selected in every linked group, then the main fragment is activated and
        // the compare chart rebuilt for the same period.
        if (index != minuteIndex) {
            this.selectInLinkedGroups(indexCharts[index]);
            this.mainChartFragment.activate();
            this.refreshCompareChart();
        } else {
            // Puts the pressed state back on the last button, since nothing is chosen until the
            // user picks a popup item.
            this.indexBar.setPressed(this.indexBar.getLastIndex());
            (new PeriodSelectWindow(this.getActivity())).setItems(minuteChartNames).setOnItemClickListener(new PeriodSelectWindow.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // The popup position indexes historyLogEvents and minuteCharts, which both
                    // have eight entries matching minuteChartNames.
                    EMLogEvent.w(StockChartGroupFragment.this.getContext(), StockChartGroupFragment.historyLogEvents[position]);
                    StockChartGroupFragment.this.selectInLinkedGroups(StockChartGroupFragment.minuteCharts[position]);
                    StockChartGroupFragment.this.mainChartFragment.activate();
                    StockChartGroupFragment.this.refreshCompareChart();
                }
            }).showNearBar(this.indexBar, true);
        }

        // Any period change closes an open history minute dialog, which belongs to the previous
        // chart.
        if (this.historyMinDialog != null && this.historyMinDialog.isVisible()) {
            this.historyMinDialog.dismiss();
        }

    }

    private void selectInLinkedGroups(StockChart chart) {
        if (this.linkedGroups != null && this.linkedGroups.length > 0) {
            StockChartGroupFragment[] groups = this.linkedGroups;
            int count = groups.length;

            for (int groupIndex = 0; groupIndex < count; ++groupIndex) {
                StockChartGroupFragment group = groups[groupIndex];
                group.selectChart(chart);
            }
        }

    }

    /**
     * Changes the layout params only when the height differs, which avoids a layout pass for
     * repeated calls with the same height.
     */
    private void setGroupHeight(ViewGroup group, int height) {
        ViewGroup.LayoutParams lp = group.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            group.setLayoutParams(lp);
        }

    }

    /**
     * Request id of the last important event request; onEvent ignores any bus event whose id
     * differs, so only the newest reply updates the strip.
     */
    public int marketResult;
    /**
     * 请求重要事件，结果在 onEvent 中按请求号处理
     */
    private void requestImportantEvents(final String code) {
        // Runs off the main thread because it reads the cache database before sending the request.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // Loads the time stored when the user closed the strip, or -1 when it was never
                // closed for this user and stock.
                long time = CacheDatabase.with("")
                        .table("user" + AccountManager.currentUser.getUID())
                        .key("stock_num" + currentStock.getStockCodeWithMarket())
                        .version(1)
                        .load(long.class, -1L);
                // The id is stored only after the request call returns, so a reply posted before
                // this assignment would not match marketResult.
                int ret = MarketRequests.getInstance().requestImportantEvents(code, time).requestId;
                StockChartGroupFragment.this.marketResult = ret;
            }
        });

    }

    /**
     * Delivered on the posting thread, whichever thread that is, and the handler then updates
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(MarketEventPoster event) {
        if (event.requestId != marketResult) {
            return;
        }

        // Only type 300 is handled; any other type with a matching id changes nothing.
        switch (event.type) {
            case 300:
                if (event.success) {
                    List<ImportantEventResp.DataBean> beanList = (List<ImportantEventResp.DataBean>) event.data;
                    // A failed reply or an empty list falls through to hideImportantEvent below; a
                    // non-empty list shows the strip and returns.
                    if (beanList.size() > 0) {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < beanList.size(); i++) {
                            String time = beanList.get(i).getTime();
                            String content = beanList.get(i).getContent();

                            StringBuilder sb = new StringBuilder();
                            // Each row joins time and content with two spaces, for example a time
                            // of "10:30" gives "10:30  " followed by the content.
                            sb.append(time).append("  ").append(content);
                            list.add(sb.toString());
                        }
                        importantEventText.setDataList(list);
                        showImportantEvent();
                        return;
                    }
                }

                hideImportantEvent();
                break;
        }
    }

    /**
     * Guards on visibility so the text animation starts only once however many times the strip is
     * shown.
     */
    private void showImportantEvent() {
        if (importantEventLayout != null && importantEventLayout.getVisibility() != View.VISIBLE) {
            importantEventLayout.setVisibility(View.VISIBLE);
            importantEventText.startTextAnima();
        }
    }

    /**
     * Stops the animation only when the strip was visible, so repeated calls, as from
     * onInactivate, are harmless.
     */
    private void hideImportantEvent() {
        if (importantEventLayout != null && importantEventLayout.getVisibility() == View.VISIBLE) {
            importantEventLayout.setVisibility(View.GONE);
            importantEventText.stopTextAnima();
        }
    }

    /**
     * 信用数据更新
     */
    public void bindRzrqBanner(boolean rzrqSupport, Stock stock) {
        // Forwards the margin flag and stock to the banner segment, which decides what to show.
        this.rzrqBannerSegment.update(rzrqSupport, stock);
    }

    public void clearRzrqBanner() {
        this.rzrqBannerSegment.reset();
    }

    // 显示行情提醒消息
    private void showMarketNotify(final Stock stock) {
        // Reads the stored alert on a new thread and applies it on the UI thread; a null stock
        // shows nothing and leaves the strip as it was.
        if (stock != null) {
            // 异步获取消息
            new Thread() {
                @Override
                public void run() {
                    final MarketMessage message = MarketMessageStore.getMessage(stock.getStockCodeWithMarket(), StockChartGroupFragment.this.getContext());
                    StockChartGroupFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null) {
                                String content = message.getShowDetail(false);
                                if (content != null) {
                                    int start;
                                    // When the char with code 20110 occurs after position 0,
                                    // everything up to and including it is cut off; at position 0
                                    // or when absent the text is kept.
                                    start = content.indexOf(20110);
                                    if (start > 0) {
                                        content = content.substring(start + 1);
                                    }

                                    // If the text lacks "hour:minute" the time is put in front, so
                                    // hour 9 and minute 30 give "9:30" followed by the text.
                                    start = content.indexOf(message.getHour() + ":" + message.getMinute());
                                    if (start < 0) {
                                        content = message.getHour() + ":" + message.getMinute() + content;
                                    }
                                }

                                StockChartGroupFragment.this.notifyTextView.setText(content);
                                StockChartGroupFragment.this.notifyLayout.setVisibility(View.VISIBLE);
                                // Shows one background color and after 1000 ms switches to
                                // another, so a newly shown alert flashes briefly.
                                StockChartGroupFragment.this.notifyLayout.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_126));
                                StockChartGroupFragment.this.notifyLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        StockChartGroupFragment.this.notifyLayout.setBackgroundResource(SkinManager.getInstance().getId(R.color.em_skin_color_114));
                                    }
                                }, 1000L);
                            } else {
                                StockChartGroupFragment.this.notifyLayout.setVisibility(View.GONE);
                            }

                        }
                    });
                }
            }.start();
        }

    }

    public void updateOneDayStock(Stock stock) {
        // Passes a cover stock to the one-day group only while one-day is the current chart,
        // because mainChartFragment is cast to that class.
        if (this.currentChart == StockChart.ONE_DAY) {
            ((OneDayChartGroupFragment) this.mainChartFragment).setCoverStock(stock);
        }

    }

    /**
     * 显示对比图
     */
    public void showCompareStock(Stock stock) {
        // A null stock leaves any open compare chart as it is; otherwise the main chart is moved
        // into compare mode.
        if (stock == null) {
            return;
        }

        this.showCompareChart(stock, false);
    }

    /**
     * Rebinds both one-day charts only while one-day is current; the instanceof checks skip a
     * compare slot that holds nothing or another class.
     */
    public void refreshOneDayCharts() {
        if (this.currentChart == StockChart.ONE_DAY) {
            if (this.mainChartFragment instanceof OneDayChartGroupFragment) {
                ((OneDayChartGroupFragment) this.mainChartFragment).rebindStock();
            }

            if (this.compareChartFragment instanceof OneDayChartGroupFragment) {
                ((OneDayChartGroupFragment) this.compareChartFragment).rebindStock();
            }
        }

    }

    /**
     * Inflates the compare area from its stub on first use and keeps the found views and title
     * fragment for later calls.
     */
    private void showCompareChart(Stock cmpStock, boolean keepMainChart) {
        if (cmpStock != null) {
            if (this.compareChartArea == null) {
                ((ViewStub) this.rootView.findViewById(R.id.cmp_chart_stub)).setVisibility(View.VISIBLE);
                this.compareChartArea = (ViewGroup) this.rootView.findViewById(R.id.cmp_chart_area);
                this.compareChartContainer = (ViewGroup) this.rootView.findViewById(R.id.cmp_chart_container);
                this.titleChartFragment = (StockTitleChartFragment) this.showOrCreateFragment(R.id.cmp_price_board, StockTitleChartFragment.class, "TAG-StockTitleChartFragment");
                this.titleChartFragment.setMode(2);
            }

            // Also looks up alignStockName and alignLockIcon, so it must run before the name is
            // set on the next line.
            this.updateAlignLock(keepMainChart);
            this.alignStockName.setText(this.ellipsizeName(cmpStock.getStockName(), 5));
            // Uses the same tag as the main chart but the compare container, giving the compare
            // slot its own fragment for the current period.
            this.compareChartFragment = (StockItemBaseFragment) this.showOrCreateFragment(R.id.cmp_chart_container, this.currentChart.clazz, "TAG-" + this.currentChart.name);
            ((ChartFragment) this.compareChartFragment).setChartMode(ChartMode.COMPARE_CHART_NO2);
            if (this.getCurrentChart().params != null) {
                for (Map.Entry<String, Object> stringObjectEntry : this.getCurrentChart().params.entrySet()) {
                    this.compareChartFragment.setParameter(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                }
            }

            // Both containers take the compare height so the two charts share the space equally.
            this.setGroupHeight(this.compareChartContainer, compareChartHeight);
            this.setGroupHeight(this.chartContainer, compareChartHeight);
            this.compareChartArea.setVisibility(View.VISIBLE);
            // With keepMainChart true, as from onActivate, the main chart keeps its mode;
            // selectChart has already set compare mode when a compare stock is stored.
            if (this.mainChartFragment != null && !keepMainChart) {
                ((ChartFragment) this.mainChartFragment).switchChartMode(ChartMode.COMPARE_CHART_NO1);
            }

            if (this.titleChartFragment.getParentChart() != null) {
                this.titleChartFragment.getParentChart().attachChild(this.titleChartFragment.getChildChart());
            }
            this.titleChartFragment.setChartConfig(sharedChartConfig);
            // The "-compare" suffix keeps the compare charts' requests apart from those of the
            // main chart for the same period.
            this.titleChartFragment.setParameter("REQS_TAG_SUFFIX", "-compare");
            // Inactivate, bind, then activate, so the title chart drops the old stock before
            // loading the new one.
            this.titleChartFragment.inactivate();
            this.titleChartFragment.bindStock(cmpStock);
            this.titleChartFragment.activate();
            this.compareChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            this.compareChartFragment.setParameter("REQS_TAG_SUFFIX", "-compare");
            this.compareChartFragment.inactivate();
            this.compareChartFragment.bindStock(cmpStock);
            this.compareChartFragment.activate();
        }

    }

    /**
     * Removes the child found by seekFragment; when none is found nothing happens, and a failing
     * commit is ignored.
     */
    private void removeFragmentByTag(String tag) {
        StockItemBaseFragment chartFragment = (StockItemBaseFragment) this.seekFragment(tag);
        if (chartFragment != null) {
            try {
                FragmentManager fragmentManager = this.getChildFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.remove(chartFragment);
                trans.commit();
            } catch (Exception e) {
            }
        }

    }

    private String ellipsizeName(String name, int maxLen) {
        char[] cs = name.toCharArray();
        double count = 0.0D;

        for (int i = 0; i < cs.length; ++i) {
            char c = cs[i];
            if ('一' > c || c >= '\u9eaf') {
                count += 0.5D;
            } else {
                ++count;
            }
        }

        // Cuts only when the weight is over 6 and the length over maxLen; eight chars outside the
        // range weigh 4.0 and stay whole, while seven chars inside it weigh 7.0 and, with maxLen
        // 5, become the first five plus "...".
        if (count > 6.0D && name.length() > maxLen) {
            name = name.substring(0, maxLen) + "...";
        }

        return name;
    }

    /**
     * Hides the area, restores the main height and removes the compare fragment; the main chart
     * returns to main mode even when no compare area was ever made.
     */
    public void closeCompareChart() {
        if (this.compareChartArea != null) {
            this.compareChartArea.setVisibility(View.GONE);
            this.resetChartHeight();
            this.removeFragmentByTag("TAG-" + this.currentChart.name);
        }

        if (this.mainChartFragment != null) {
            ((ChartFragment) this.mainChartFragment).switchChartMode(ChartMode.MAIN_CHART);
        }

    }

    /**
     * Same height rule as selectChart uses outside compare mode: one-day and K-line charts wrap
     * content, others use mainChartHeight.
     */
    public void resetChartHeight() {
        if (this.currentChart == StockChart.ONE_DAY || this.currentChart.clazz == KLineChartFragment.class) {
            this.setGroupHeight(this.chartContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            this.setGroupHeight(this.chartContainer, mainChartHeight);
        }

    }

    /**
     * Runs after a period change while the compare area is shown; it builds the compare fragment
     * for the new period and binds it to the same compare stock.
     */
    private void refreshCompareChart() {
        if (this.compareChartFragment != null && this.compareChartArea != null && this.compareChartArea.getVisibility() != View.GONE) {
            ((ChartFragment) this.mainChartFragment).switchChartMode(ChartMode.COMPARE_CHART_NO1);
            this.setGroupHeight(this.chartContainer, compareChartHeight);
            // Taken from the old fragment before the field is replaced, since the new fragment has
            // no stock yet.
            Stock cmpStock = this.compareChartFragment.getStock();
            this.compareChartFragment = (StockItemBaseFragment) this.showOrCreateFragment(R.id.cmp_chart_container, this.currentChart.clazz, "TAG-" + this.currentChart.name);
            ((ChartFragment) this.compareChartFragment).setChartMode(ChartMode.COMPARE_CHART_NO2);
            this.compareChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            this.compareChartFragment.setParameter("REQS_TAG_SUFFIX", "-compare");
            if (this.getCurrentChart().params != null) {
                for (Map.Entry<String, Object> stringObjectEntry : this.getCurrentChart().params.entrySet()) {
                    this.compareChartFragment.setParameter(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                }
            }

            this.compareChartFragment.inactivate();
            this.compareChartFragment.bindStock(cmpStock);
            this.compareChartFragment.activate();
        }

    }

    /**
     * True only when the area has been inflated, is visible, and both compare children exist.
     */
    public boolean isCompareActive() {
        return this.compareChartArea != null && this.compareChartArea.getVisibility() == View.VISIBLE && this.compareChartFragment != null && this.titleChartFragment != null;
    }

    /**
     * Margin data is handled alone; otherwise each key present is handled in turn, so one bundle
     * can both open the history dialog and update it.
     */
    @Override
    protected void onReceiveData(DataBundle data) {
        Boolean rzrqOpen = data.get(PriceBoardFragment.KEY_RZRQ_OPEN);
        if (rzrqOpen != null) {
            this.bindRzrqBanner(rzrqOpen, this.getStock());
        } else {
            DataBundle boardBundle = data.get(OneDayChartFragment.KEY_BOARD_D);
            // The board key is handled as a tap on the whole group, passed to the chart click
            // listener.
            if (boardBundle != null && this.getChartClickListener() != null) {
                this.getChartClickListener().onClick(this.rootView);
            }

            DataBundle dialogBundle = data.get(PriceBoardFragment.KEY_ENTER_HISTORY_DIALOG);
            if (dialogBundle != null) {
                this.openHistoryMinDialog(dialogBundle);
            }

            dialogBundle = data.get(PriceBoardFragment.KEY_HISTORY_MIN_BOARD_DATA);
            if (dialogBundle != null) {
                Long date = dialogBundle.get(PriceBoardFragment.KEY_BOARD_MIN_DATE);
                // The date moves the dialog only while it is shown; the toast flag is stored
                // either way for the next-day button.
                if (date != null && this.historyMinDialog != null && this.historyMinDialog.isVisible()) {
                    this.historyMinDialog.setDate(date);
                }

                Boolean showToastBundle = dialogBundle.get(PriceBoardFragment.KEY_BOARD_MIN_SHOW_TOAST);
                if (showToastBundle != null) {
                    this.showHistoryToast = showToastBundle;
                }
            }
        }

    }

    /**
     * Opens a dialog only when none is visible, so repeated requests while it is open are ignored.
     */
    private void openHistoryMinDialog(DataBundle data) {
        if (this.historyMinDialog == null || !this.historyMinDialog.isVisible()) {
            this.historyMinDialog = new HistoryMinDialogFragment();
            Stock stock = data.get(PriceBoardFragment.KEY_STOCK);
            // The unboxing here means the bundle must hold the row id, start index and date, or a
            // NullPointerException follows.
            int shareNo = data.get(PriceBoardFragment.KEY_ROWID).intValue();
            int finIndex = data.get(PriceBoardFragment.KEY_START_IN_DAY_MIN).intValue();
            long date = data.get(PriceBoardFragment.KEY_BOARD_MIN_DATE).longValue();
            if (this.getActivity() != null) {
                this.historyMinDialog.setChartListener(this.sharedChartConfig);
                this.historyMinDialog.setData(stock, shareNo, finIndex, date);
                this.historyMinDialog.setOnDismissListener(this);
                this.historyMinDialog.show(this.getActivity().getSupportFragmentManager(), "HistoryMinDialogFragment");
                // Keeps the day K-line cross line fixed on the chosen day while the dialog is
                // open; onDismiss clears it.
                if (this.mainChartFragment != null && this.currentChart == StockChart.KLINE_DAY) {
                    this.mainChartFragment.setParameter("keep_cross_line", true);
                }

            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.mainChartFragment != null && this.currentChart == StockChart.KLINE_DAY) {
            this.mainChartFragment.setParameter("keep_cross_line", false);
            ((KLineChartFragment) this.mainChartFragment).setCrossLineTime(0L);
        }

    }

    /**
     * Previous and next move the day K-line one step only while it is current; close dismisses a
     * visible dialog.
     */
    public void handleHistoryChartClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.pre_day) {
            if (this.mainChartFragment != null && this.currentChart == StockChart.KLINE_DAY) {
                ((KLineChartFragment) this.mainChartFragment).scrollLeft();
            }
        } else if (id == R.id.nex_day) {
            if (this.mainChartFragment != null && this.currentChart == StockChart.KLINE_DAY) {
                ((KLineChartFragment) this.mainChartFragment).scrollRight();
                if (this.showHistoryToast) {
                    Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.close_dialog && this.historyMinDialog != null && this.historyMinDialog.isVisible()) {
            this.historyMinDialog.dismiss();
        }

    }

    /**
     * Heights follow the screen: a 2000 px tall screen gives a main height of 900 and an expanded
     * height of 1100, and if dpToPx(240) were 720 the compare height would be 640.
     */
    @Override
    protected void onReset() {
        mainChartHeight = DensityUtil.getScreenHeight() * 9 / 20;
        expandedChartHeight = DensityUtil.getScreenHeight() * 11 / 20;
        compareChartHeight = (DensityUtil.getScreenHeight() - DensityUtil.dpToPx(240.0F)) / 2;
        // A reset hides the compare area without removing its fragment, then restores the main
        // chart height.
        if (this.compareChartArea != null) {
            this.compareChartArea.setVisibility(View.GONE);
            this.resetChartHeight();
        }

        if (this.ipoStageBar != null) {
            this.ipoStageBar.setData(null, null);
        }

    }

    /**
     * Stores the stock first, since getCompareStock and showMarketNotify read it, then sets the
     * main chart mode and binds every child that exists.
     */
    @Override
    protected void onBindStock(Stock stock) {
        this.currentStock = stock;
        // Reads the compare stock saved for this stock code, so the mode follows what the user
        // last left for this stock.
        this.compareMode = this.getCompareStock() != null;
        this.showMarketNotify(this.currentStock);
        if (this.mainChartFragment != null) {
            // setChartMode is used here rather than switchChartMode, and the bind that follows
            // applies it with the new stock.
            if (this.compareMode) {
                ((ChartFragment) this.mainChartFragment).setChartMode(ChartMode.COMPARE_CHART_NO1);
            } else {
                ((ChartFragment) this.mainChartFragment).setChartMode(ChartMode.MAIN_CHART);
            }

            this.mainChartFragment.bindStock(stock);
        }

        if (this.compareChartFragment != null) {
            this.compareChartFragment.bindStock(stock);
        }

        if (this.titleChartFragment != null) {
            this.titleChartFragment.bindStock(stock);
        }

        this.priceBoardFragment.bindStock(stock);
    }

    /**
     * Inactivates every child that exists, closes the history dialog and hides the event strip, so
     * nothing keeps updating while the group is inactive.
     */
    @Override
    protected void onInactivate() {
        if (this.mainChartFragment != null) {
            this.mainChartFragment.inactivate();
        }

        if (this.compareChartFragment != null) {
            this.compareChartFragment.inactivate();
        }

        if (this.titleChartFragment != null) {
            this.titleChartFragment.inactivate();
        }

        this.priceBoardFragment.inactivate();
        if (historyMinDialog != null && this.historyMinDialog.isVisible()) {
            // Allows state loss because inactivation can come after state is saved.
            historyMinDialog.dismissAllowingStateLoss();
        }
        hideImportantEvent();

    }

    /**
     * The first activation selects selectedChart; after that the existing main fragment is
     * reactivated.
     */
    @Override
    protected void onActivate() {
        if (this.mainChartFragment == null) {
            this.selectInLinkedGroups(this.selectedChart);
        }

        if (this.compareChartFragment != null) {
            this.compareChartFragment.activate();
        }

        if (this.titleChartFragment != null) {
            this.titleChartFragment.activate();
        }

        this.mainChartFragment.activate();
        this.priceBoardFragment.activate();
        // Posted to the UI thread; when preferences hold no compare stock, showCompareChart gets
        // null and does nothing.
        if (!isCompareActive()) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StockChartGroupFragment.this.showCompareChart(StockChartGroupFragment.this.getCompareStock(), true);
                }
            });
        }

        // Asks for important events on each activation only while the config flag is on.
        if (StockNewsListConfig.stockItemImportantNoticeRequestFlag.get()) {
            requestImportantEvents(currentStock.getStockCodeWithMarket());
        }

        // Refreshes the IPO stage bar with this stock's info; onReset clears it with nulls.
        if (ipoStageBar != null) {
            ipoStageBar.setData(HkIpoStockManager.getIpoInfo(this.getStock()), HkIpoStockManager.getDarkInfo(this.getStock()));
        }

        if (rzrqBannerSegment != null) {
            this.rzrqBannerSegment.refresh();
        }

    }

    /**
     * Shows the locked icon only when a compare stock is stored and keepMainChart is true, which
     * is the case when onActivate restores a saved comparison.
     */
    private void updateAlignLock(boolean keepMainChart) {
        if (this.compareChartArea != null) {
            this.alignStockName = (TextView) this.compareChartArea.findViewById(R.id.align_stock_name);
            this.alignLockIcon = (ImageView) this.compareChartArea.findViewById(R.id.align_lock);
            if (this.getCompareStock() == null || !keepMainChart) {
                this.alignLockIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.align_unlock));
            } else {
                this.alignLockIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.align_lock));
            }
        }

    }

    /**
     * Close removes the comparison and its stored stock, switch asks the stock activity for a
     * dialog, and lock toggles whether the compare stock is stored.
     */
    public void handleTitleChartClickEvent(View view) {
        int viewId = view.getId();
        if (viewId == R.id.align_close) {
            this.closeCompareChart();
            this.saveCompareState(false);
        } else {
            FragmentActivity activity;
            if (viewId == R.id.align_switch) {
                activity = this.getActivity();
                if (activity instanceof StockActivity) {
                    ((StockActivity) activity).showTradeTypeDialog(0);
                }
            } else if (viewId == R.id.align_lock) {
                // The icon, the stored state and alignLocked change together, so the next tap
                // reverses all three.
                if (this.alignLocked) {
                    this.alignLockIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.align_unlock));
                    this.saveCompareState(false);
                    this.alignLocked = false;
                } else {
                    this.alignLockIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.align_lock));
                    this.saveCompareState(true);
                    this.alignLocked = true;
                }
            }
        }

    }

    /**
     * Reads the private preference file keyed by the current stock code; it needs currentStock to
     * be bound first.
     */
    private Stock getCompareStock() {
        Context context = AppContextHolder.getContext();
        SharedPreferences sharedPref = context.getSharedPreferences("cmp_stock_file", Context.MODE_PRIVATE);
        String value = sharedPref.getString(this.currentStock.getStockCodeWithMarket(), "");
        Stock stock = null;
        if (!TextUtils.isEmpty(value)) {
            // Stored as code and name joined by "@"; an empty value, or one that splits into other
            // than two parts, gives null.
            String[] strings = value.split("@");
            if (strings.length == 2) {
                stock = new Stock(strings[0], strings[1]);
            }
        }

        return stock;
    }

    /**
     * true stores the compare stock's code and name under the current stock code; false removes
     * that entry; either way compareMode takes the same value.
     */
    private void saveCompareState(boolean close) {
        this.compareMode = close;
        if (!this.compareMode) {
            AppContextHolder.getContext().getSharedPreferences("cmp_stock_file", Context.MODE_PRIVATE).edit().remove(this.currentStock.getStockCodeWithMarket()).apply();
        } else {
            Stock stock = this.compareChartFragment.getStock();
            AppContextHolder.getContext().getSharedPreferences("cmp_stock_file", Context.MODE_PRIVATE).edit().putString(this.currentStock.getStockCodeWithMarket(), stock.getStockCodeWithMarket() + "@" + stock.getStockName()).apply();
        }

    }

    static {
        // Gives the heights values before any instance exists; onReset recomputes them later with
        // the same formulas.
        StockChartGroupFragment.mainChartHeight = DensityUtil.getScreenHeight() * 9 / 20;
        StockChartGroupFragment.compareChartHeight = (DensityUtil.getScreenHeight() - DensityUtil.dpToPx(240.0F)) / 2;
        StockChartGroupFragment.expandedChartHeight = DensityUtil.getScreenHeight() * 11 / 20;
        indexLogEvents = new String[]{"", "", "", "", "", ""};
        historyLogEvents = new String[]{"", "", "", "", "", "", "", ""};
        indexCharts = new StockChart[]{StockChart.ONE_DAY, StockChart.FIVE_DAY, StockChart.KLINE_DAY, StockChart.KLINE_WEEK, StockChart.KLINE_MONTH, StockChart.KLINE_MINUTE};
        minuteCharts = new StockChart[]{StockChart.KLINE_MINUTE_1, StockChart.KLINE_MINUTE_5, StockChart.KLINE_MINUTE_15, StockChart.KLINE_MINUTE_30, StockChart.KLINE_MINUTE_60, StockChart.KLINE_MINUTE_120, StockChart.KLINE_SEASON, StockChart.KLINE_YEAR};
        // Computed from indexCharts so the minute button position stays correct if that array is
        // reordered.
        minuteIndex = indexOfChart(StockChartGroupFragment.indexCharts, StockChart.KLINE_MINUTE);
        minuteChartNames = StockChart.toChartNames(StockChartGroupFragment.minuteCharts);
    }

    /**
     * Each constant carries its label, the fragment class to create, and optional parameters
     * applied by selectChart, showCompareChart and refreshCompareChart.
     */
    public static enum StockChart {
        ONE_DAY(LocaleResources.getString(""), OneDayChartGroupFragment.class),
        FIVE_DAY(LocaleResources.getString(""), FiveDayChartFragment.class),
        /**
         * K-line type 0 here; week and month use 1 and 2, minute periods use 3 with a minute
         * number, season 4 and year 5.
         */
        KLINE_DAY(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 0);
            }
        }),
        KLINE_WEEK(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 1);
            }
        }),
        KLINE_MONTH(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 2);
            }
        }),
        /**
         * Has no fragment class; it is only the minute button, and onIndexClicked opens the period
         * popup instead of selecting it.
         */
        KLINE_MINUTE(LocaleResources.getString(""), (Class) null),
        KLINE_MINUTE_1(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 3);
                this.put("KEY_K_LINE_MINUTE_NUMBER", 1);
            }
        }),
        KLINE_MINUTE_5(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 3);
                this.put("KEY_K_LINE_MINUTE_NUMBER", 5);
            }
        }),
        KLINE_MINUTE_15(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 3);
                this.put("KEY_K_LINE_MINUTE_NUMBER", 15);
            }
        }),
        KLINE_MINUTE_30(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 3);
                this.put("KEY_K_LINE_MINUTE_NUMBER", 30);
            }
        }),
        KLINE_MINUTE_60(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 3);
                this.put("KEY_K_LINE_MINUTE_NUMBER", 60);
            }
        }),
        KLINE_MINUTE_120(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 3);
                this.put("KEY_K_LINE_MINUTE_NUMBER", 120);
            }
        }),
        KLINE_SEASON(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 4);
            }
        }),
        KLINE_YEAR(LocaleResources.getString(""), KLineChartFragment.class, new HashMap<String, Object>() {
            {
                this.put("KEY_K_LINE_TYPE", 5);
            }
        }),
        /**
         * Has an empty label and is not in indexCharts or minuteCharts, so neither the index bar
         * nor the popup can select it.
         */
        DEMO("", DemoChartFragment.class);

        public final String name;
        public final Class<? extends StockItemBaseFragment> clazz;
        /**
         * Null for constants built with the two-argument constructor; the callers check for null
         * before applying it.
         */
        public final HashMap<String, Object> params;

        private StockChart(String name, Class<? extends StockItemBaseFragment> clazz) {
            this(name, clazz, (HashMap) null);
        }

        private StockChart(String name, Class<? extends StockItemBaseFragment> clazz, HashMap<String, Object> params) {
            this.name = name;
            this.clazz = clazz;
            this.params = params;
        }

        /**
         * Returns the labels in the same order as the given charts, which keeps button and popup
         * positions aligned with the arrays.
         */
        public static String[] toChartNames(StockChart... charts) {
            String[] names = new String[charts.length];

            for (int i = 0; i < charts.length; ++i) {
                names[i] = charts[i].name;
            }

            return names;
        }
    }
}
