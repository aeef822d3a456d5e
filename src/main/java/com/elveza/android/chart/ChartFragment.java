/*
 * Base for stock chart fragments: it keeps the chart's display mode and joins a ChartConfigHolder
 * bus shared by a group of charts. A chart publishes with dispatchData, which names its own
 * chartConfigListener as the sender, so peers on the bus get the bundle in onDataReceived and the
 * sender does not. An optional second holder, chartListener, receives only what this chart
 * publishes. Switching mode restarts an active chart, and hideChart, release and onDestroy all
 * leave the bus so a discarded chart stops getting peer data.
 */
package com.elveza.android.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.util.display.DensityUtil;

/**
 * 个股图表Fragment的基类：持有图表的显示模式，接入一组图表共享的数据总线（{@link ChartConfigHolder}），
 * 发布自己的数据并在{@link #onDataReceived(DataBundle)}中收到同组其他图表发布的数据。
 */
public abstract class ChartFragment extends StockItemBaseFragment {

    /**
     * 配置状态中的图表模式。
     */
    public static final DataKey<ChartMode> KEY_CHART_MODE = DataKey.of("chart_mode");

    /**
     * One paint shared by every chart instance, so drawLabel locks it while it sets color, size
     * and alignment and draws.
     */
    private static final Paint LABEL_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ChartMode chartMode = ChartMode.MAIN_CHART;
    private ChartConfigHolder chartConfig;
    private ChartConfigHolder chartListener;
    private View.OnClickListener chartClickListener;
    private DrawingBoard drawingToolbar;

    /**
     * This chart's identity on the bus: dispatchData passes it as the sender so the chart never
     * gets its own bundles back. Null bundles are dropped before onDataReceived.
     */
    private final DataObservable.DataListener chartConfigListener = new DataObservable.DataListener() {
        @Override
        public void onDataChanged(DataBundle data) {
            if (data != null) {
                onDataReceived(data);
            }
        }
    };

    /**
     * 图表的显示模式。
     */
    public enum ChartMode {
        MAIN_CHART,
        COMPARE_CHART_NO1,
        COMPARE_CHART_NO2,
        SELF_STOCK_LAND_CHART,
        SUPER_L2_MAIN_CHART
    }

    public ChartMode getChartMode() {
        return chartMode;
    }

    public void setChartMode(ChartMode mode) {
        this.chartMode = mode;
    }

    /**
     * 切换显示模式并通知{@link #onChartModeChanged(ChartMode, ChartMode)}。
     */
    public void switchChartMode(ChartMode mode) {
        // Setting the same mode does nothing, so onChartModeChanged fires only on a real change.
        if (mode == chartMode) {
            return;
        }
        ChartMode oldMode = chartMode;
        setChartMode(mode);
        onChartModeChanged(oldMode, mode);
    }

    /**
     * 显示模式改变后调用，默认在激活状态下重新激活以按新模式重画。
     */
    protected void onChartModeChanged(ChartMode oldMode, ChartMode newMode) {
        // Only an active chart is restarted; an inactive one just keeps the new value in
        // chartMode.
        if (isActive()) {
            inactivate();
            activate();
        }
    }

    /**
     * 接入一组图表共享的数据总线，离开之前的那一条。
     */
    public void setChartConfig(ChartConfigHolder holder) {
        // Setting the same holder again returns early, so the listener is not removed and added
        // back.
        if (chartConfig == holder) {
            return;
        }
        if (chartConfig != null) {
            // The chart leaves the old bus first; otherwise it would keep receiving that group's
            // data after moving.
            chartConfig.removeListener(chartConfigListener);
        }
        chartConfig = holder;
        if (holder != null) {
            holder.addListener(chartConfigListener);
        }
    }

    public ChartConfigHolder getChartConfig() {
        return chartConfig;
    }

    public ChartConfigHolder getConfigHolder() {
        return chartConfig;
    }

    public DataObservable.DataListener getChartConfigListener() {
        return chartConfigListener;
    }

    /**
     * 图表交出的配置状态，切换图表时保存到共享配置中。
     */
    public DataBundle getConfigState() {
        DataBundle state = new DataBundle();
        state.put(KEY_CHART_MODE, chartMode);
        return state;
    }

    /**
     * 另一条只接收本图表发布数据的总线（例如横屏图表组把子图表的数据转给宿主）。
     */
    public void setChartListener(ChartConfigHolder listener) {
        this.chartListener = listener;
    }

    public ChartConfigHolder getChartListener() {
        return chartListener;
    }

    public void setChartClickListener(View.OnClickListener listener) {
        this.chartClickListener = listener;
    }

    public View.OnClickListener getChartClickListener() {
        return chartClickListener;
    }

    /**
     * 横屏时的画线工具栏，由图表组交给当前图表。
     */
    public void setDrawingToolbar(DrawingBoard toolbar) {
        this.drawingToolbar = toolbar;
    }

    public DrawingBoard getDrawingToolbar() {
        return drawingToolbar;
    }

    /**
     * 父Fragment也是图表时返回它，子图表可接入它的数据总线。
     */
    public ChartFragment getParentChart() {
        Fragment parent = getParentFragment();
        return parent instanceof ChartFragment ? (ChartFragment) parent : null;
    }

    public ChartFragment getChildChart() {
        return this;
    }

    /**
     * 让子图表接入本图表的数据总线。
     */
    public void attachChild(ChartFragment child) {
        // The child joins only when this chart is already on a bus, and a child that is this chart
        // itself is ignored.
        if (child != null && child != this && chartConfig != null) {
            child.setChartConfig(chartConfig);
        }
    }

    /**
     * 把数据发布给同组的其他图表与监听者（不发回给自己）。
     */
    protected void dispatchData(DataBundle data) {
        if (chartConfig != null) {
            // Passing chartConfigListener as the sender leaves this chart out of its own
            // broadcast.
            chartConfig.notifyDataChanged(data, chartConfigListener);
        }
        // This is skipped when chartListener is the same holder as chartConfig, which would
        // otherwise deliver the bundle to the same listeners twice.
        if (chartListener != null && chartListener != chartConfig) {
            chartListener.notifyDataChanged(data);
        }
    }

    /**
     * 收到同组其他图表发布的数据，默认依次交给下面几个同义的接收方法（各子类覆写其中一个）。
     */
    protected void onDataReceived(DataBundle data) {
        // Every hook runs in this order on each bundle. The defaults are empty, so a subclass that
        // overrides any one of them gets the data.
        onReceiveData(data);
        onDataUpdated(data);
        onBroadcastData(data);
        onPushData(data);
        onPriceBoardData(data);
        updateAdapters(data);
    }

    protected void onReceiveData(DataBundle data) {
    }

    protected void onDataUpdated(DataBundle data) {
    }

    protected void onBroadcastData(DataBundle data) {
    }

    protected void onPushData(DataBundle data) {
    }

    protected void onPriceBoardData(DataBundle data) {
    }

    protected void updateAdapters(DataBundle data) {
    }

    /**
     * 图表不再显示：停止刷新并离开数据总线。
     */
    public void hideChart() {
        // Refresh is stopped before the chart leaves the bus; setChartConfig(null) then removes
        // its listener.
        if (isActive()) {
            inactivate();
        }
        setChartConfig(null);
    }

    /**
     * 离开数据总线并清除图表。
     */
    public void release() {
        setChartConfig(null);
        chartListener = null;
        reset();
    }

    @Override
    public void onDestroy() {
        // The chart leaves the bus before base teardown so the holder no longer lists this
        // fragment's listener.
        setChartConfig(null);
        super.onDestroy();
    }

    /**
     * 在矩形的左侧、垂直居中处画出指标名称标签。
     */
    public static void drawLabel(Canvas canvas, Rect rect, String label) {
        if (label == null || rect == null) {
            return;
        }
        synchronized (LABEL_PAINT) {
            LABEL_PAINT.setColor(Color.GRAY);
            LABEL_PAINT.setTextSize(DensityUtil.dpToPx(10));
            LABEL_PAINT.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = LABEL_PAINT.getFontMetrics();
            // This centres the text vertically. Ascent is negative and descent positive, so with a
            // rect centre of 50, ascent -12 and descent 4, the baseline is 50 - (-8)/2 = 54.
            float baseline = rect.exactCenterY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(label, rect.left, baseline, LABEL_PAINT);
        }
    }
}
