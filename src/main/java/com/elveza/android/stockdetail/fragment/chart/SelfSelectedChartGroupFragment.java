/*
 * Hosts one chart at a time under an index bar. The bar lists the charts of
 * StockChartGroupFragment.indexCharts, plus a minute slot that opens a list dialog of minute
 * charts. Each choice goes through selectChart, which relabels the bar and shows or creates that
 * chart's fragment under a tag built from its name. selectChart then passes the fragment the
 * chart's parameters and the bound stock, deactivates every other cached fragment and returns it
 * for the caller to activate. Stock binding and activation are forwarded to whichever fragment is
 * current.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment.StockChart;
import com.elveza.android.ui.IndexBar;
import com.elveza.android.util.DialogUtil;
import com.elveza.stock.bean.Stock;

import java.util.HashMap;
import java.util.Map;

public class SelfSelectedChartGroupFragment extends ChartFragment implements IndexBar.OnIndexClickListener {

    /**
     * Log event ids for index bar taps, looked up by tab index; taps at or beyond its six entries
     * send no event.
     */
    public static final String[] LOG_IDS = new String[]{
            "",
            "",
            "",
            "",
            "",
            ""
    };

    /**
     * Log event ids for minute dialog rows, looked up by the chosen row without a bounds check, so
     * the dialog must not list more than these eight rows.
     */
    public static final String[] DIALOG_LOG_IDS = new String[]{
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    private IndexBar indexBar;
    private ViewGroup contentView;
    private Stock stock;
    private StockChart currentChart;
    private StockItemBaseFragment currentFragment;
    /**
     * Every chart selected so far, with its fragment; used to deactivate all but the current one.
     */
    private HashMap<StockChart, StockItemBaseFragment> fragmentMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        contentView = (ViewGroup) inflater.inflate(R.layout.self_selected_chart_group, container, false);
        indexBar = contentView.findViewById(R.id.index_bar);
        indexBar.setButtons(StockChart.toChartNames(StockChartGroupFragment.indexCharts));
        indexBar.setDrawTriangle(StockChartGroupFragment.minuteIndex, true);
        indexBar.setOnIndexClickListener(this);
        return contentView;
    }

    public StockItemBaseFragment selectChart(StockChart chart) {
        // Synchronized on this fragment, so concurrent selections cannot interleave their updates
        // of the bar, the map and the current fields.
        synchronized (this) {
            int index = StockChartGroupFragment.indexOfChart(StockChartGroupFragment.indexCharts, chart);
            // A chart not found in indexCharts is treated as a minute chart and shown in the
            // minute slot.
            boolean isMinute = index == -1;
            if (isMinute) {
                int textLen = chart.name.length();
                // Names longer than three characters lose their last character: a four-character
                // name keeps its first three, and a three-character name is kept whole.
                String text = textLen <= 3 ? chart.name : chart.name.substring(0, textLen - 1);
                indexBar.setButtonText(StockChartGroupFragment.minuteIndex, text);
                indexBar.setPressed(StockChartGroupFragment.minuteIndex);
            } else {
                // Choosing an index chart resets the minute slot to the generic minute label.
                indexBar.setButtonText(StockChartGroupFragment.minuteIndex, StockChart.KLINE_MINUTE.name);
                indexBar.setButtonText(index, chart.name);
                indexBar.setPressed(index);
            }

            StockItemBaseFragment fragment = (StockItemBaseFragment) showOrCreateFragment(R.id.chart_container, chart.clazz,
                    "TAG-" + chart.name);
            if (chart.params != null) {
                for (Map.Entry<String, Object> entry : chart.params.entrySet()) {
                    fragment.setParameter(entry.getKey(), entry.getValue());
                }
            }
            ((ChartFragment) fragment).setChartMode(ChartMode.SELF_STOCK_LAND_CHART);
            fragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            fragment.bindStock(stock);
            fragmentMap.put(chart, fragment);
            currentFragment = fragment;
            currentChart = chart;

            // Only the chosen chart is left active; activating it is up to the caller, as
            // onIndexClicked does right after.
            for (Map.Entry<StockChart, StockItemBaseFragment> entry : fragmentMap.entrySet()) {
                if (entry.getKey() != chart) {
                    entry.getValue().inactivate();
                }
            }

            return currentFragment;
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Kept so that charts selected later are bound to the same stock.
        this.stock = stock;
        if (currentFragment != null) {
            currentFragment.bindStock(stock);
        }
    }

    @Override
    protected void onInactivate() {
        if (currentFragment != null) {
            currentFragment.inactivate();
        }
    }

    @Override
    protected void onActivate() {
        if (currentFragment != null) {
            currentFragment.activate();
        }
    }

    @Override
    public void onIndexClicked(int index) {
        if (index < LOG_IDS.length) {
            EMLogEvent.w(getContext(), LOG_IDS[index]);
        }

        if (index == StockChartGroupFragment.minuteIndex) {
            // Re-presses the previously pressed tab while the dialog is open; selectChart moves
            // the highlight once a row is picked.
            indexBar.setPressed(indexBar.getLastIndex());
            DialogUtil.showListDialog(getActivity(), "",
                    StockChartGroupFragment.minuteChartNames,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EMLogEvent.w(getContext(), DIALOG_LOG_IDS[which]);
                            // The row index also indexes minuteCharts, so that array must follow
                            // the order of minuteChartNames.
                            selectChart(StockChartGroupFragment.minuteCharts[which]);
                            currentFragment.activate();
                        }
                    });
        } else {
            // Other indexes map straight into indexCharts, so every tab index must lie within that
            // array.
            selectChart(StockChartGroupFragment.indexCharts[index]);
            currentFragment.activate();
        }
    }

    public StockChart getCurrentChart() {
        return currentChart;
    }

}
