/*
 * Hosts one landscape chart child at a time inside R.id.chart_container and passes the stock and
 * lifecycle calls on to whichever child is active. showChart finds or creates the child for a
 * StockChart and gives it the chart's params, the landscape orientation and the ChartConfigHolder
 * made in onCreateView. It then binds the current stock, the chart listener and the drawing
 * toolbar, caches the child and inactivates every other cached child. Because the holder is only
 * made in onCreateView, showChart should run after the view exists.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartConfigHolder;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment.StockChart;
import com.elveza.config.KLineDrawingConfig;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;
import java.util.Map;

public class StockChartGroupHorizontalFragment extends ChartFragment {
    /**
     * 选中的Chart.
     */
    private StockChart selectedChart = StockChart.ONE_DAY;
    /**
     * 激活的Fragment.
     */
    private StockItemBaseFragment activeFragment;
    /**
     * 每一个StockChart对应的Fragment实例缓存。
     */
    private HashMap<StockChart, StockItemBaseFragment> chartFragments = new HashMap<>();
    /**
     * 当前选中的Chart.
     */
    private StockChart activeChart;
    /**
     * 待显示股票.
     */
    private Stock stock;
    /**
     * Root view inflated in onCreateView and returned as this fragment's view.
     */
    private ViewGroup containerView;
    /**
     * The config holder shared with the child charts.
     */
    private ChartConfigHolder chartConfig;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        containerView = (ViewGroup) inflater.inflate(R.layout.stock_chart_group_horizontal,
                container, false);
        // A new holder is made each time the view is created, and every child later passed through
        // showChart shares it.
        chartConfig = new ChartConfigHolder();
        return containerView;
    }

    public StockItemBaseFragment showChart(StockChart chart) {
        synchronized (this) {
            // The tag "TAG-" plus the chart name lets a later call for the same chart get the
            // existing child instead of creating a second one.
            StockItemBaseFragment f = (StockItemBaseFragment) showOrCreateFragment(R.id.chart_container,
                    chart.clazz, "TAG-" + chart.name);

            if (chart.params != null) {
                for (Map.Entry<String, Object> entry : chart.params.entrySet()) {
                    f.setParameter(entry.getKey(), entry.getValue());
                }
            }
            f.setParameter("KEY_CHART_ORIENTATION_TYPE",
                    "CHART_ORIENTATION_LANDSCAPE");

            if (f instanceof ChartFragment) {
                ChartFragment chartFragment = ((ChartFragment) f);
                // Before the child's own holder is replaced with the shared one, that holder is
                // updated from the child's current config state.
                if (chartFragment.getChartConfig() != null) {
                    chartFragment.getChartConfig().update(chartFragment.getConfigState());
                }
                chartFragment.setChartConfig(this.chartConfig);
            }

            f.bindStock(stock);
            ((ChartFragment) f).setChartListener(getChartListener());
            ((ChartFragment) f).setDrawingToolbar(getDrawingToolbar());
            // The drawing toolbar shows only when K-line drawing is switched on and the child is a
            // KLineChartFragment; any other child hides it.
            if (KLineDrawingConfig.isKLineDrawingOn.get() && f instanceof KLineChartFragment) {
                getDrawingToolbar().setVisibility(View.VISIBLE);
            } else {
                getDrawingToolbar().setVisibility(View.GONE);
            }

            chartFragments.put(chart, f);
            activeFragment = f;
            activeChart = chart;

            // Each cached child except the one just shown is inactivated, so only the newly shown
            // chart is left active by this method.
            for (Map.Entry<StockChart, StockItemBaseFragment> entry : chartFragments
                    .entrySet()) {
                if (entry.getKey() != chart) {
                    entry.getValue().inactivate();
                }
            }

            return activeFragment;
        }
    }

    @Override
    public ChartConfigHolder getChartConfig() {
        return chartConfig;
    }

    public void setPendingStock(Stock stock) {
        // The stock is stored only while no chart has been shown yet. After the first showChart
        // this call is ignored, and stock changes have to come through onBindStock.
        if (this.activeChart == null) {
            this.stock = stock;
        }
    }

    /**
     * @param selectedChart the selectedChart to set
     */
    public void setSelectedChart(StockChart selectedChart) {
        // A null argument is ignored and the previous choice kept; the starting choice is ONE_DAY.
        if (selectedChart != null) {
            this.selectedChart = selectedChart;
        }
    }

    /**
     * @return the selectedChart
     */
    public StockChart getSelectedChart() {
        return selectedChart;
    }

    /**
     * 获取当前显示的图表。
     *
     * @return the active chart.
     */
    public StockChart getActiveChart() {
        return activeChart;
    }

    public StockItemBaseFragment getActiveFragment() {
        return activeFragment;
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
        // Besides storing the stock for later showChart calls, this rebinds the active child at
        // once.
        if (activeFragment != null) {
            activeFragment.bindStock(stock);
        }
    }

    @Override
    protected void onInactivate() {
        if (activeFragment != null) {
            activeFragment.inactivate();
        }
    }

    @Override
    protected void onActivate() {
        if (activeFragment != null) {
            activeFragment.activate();
        }
    }

}
