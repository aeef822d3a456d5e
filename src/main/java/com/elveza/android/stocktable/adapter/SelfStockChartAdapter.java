/*
 * Each row hosts two fragments, a title chart and a multi-align chart, whose root views are the
 * first two children of the inflated row. A new row finds the two fragments by matching their
 * views among the FragmentManager's fragments and keeps them in a ChartHolder in the row's tag.
 * Each bind then deactivates each fragment, gives it the row's Stock and reactivates it. setStocks
 * stores the caller's list by reference and does not notify observers.
 */
package com.elveza.android.stocktable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.MultiAlignChartFragment;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股图表（标题图&走势图）列表的adapter
 */

public class SelfStockChartAdapter extends BaseAdapter {

    /**
     * Used only to look fragments up; when null, both holder fields are null and rows are never
     * updated with a stock.
     */
    private FragmentManager fragmentManager;
    private ArrayList<Stock> stocks;

    public SelfStockChartAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setStocks(ArrayList<Stock> stocks) {
        this.stocks = stocks;
    }

    @Override
    public int getCount() {
        return stocks == null ? 0 : stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return getStockAt(position);
    }

    public Stock getStockAt(int position) {
        // A null list gives null, but an out-of-range position on a set list throws from get.
        return stocks == null ? null : stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView;

        ChartHolder holder = null;
        if (null == convertView) {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_self_stock_chart, parent,
                    false);
            // The row's root must be a ViewGroup with the title view at child 0 and the chart view
            // at child 1.
            ViewGroup viewGroup = (ViewGroup) contentView;
            View title = viewGroup.getChildAt(0);
            View chart = viewGroup.getChildAt(1);

            StockTitleChartFragment titleChart = findFragmentByView(title);
            MultiAlignChartFragment alignChart = findFragmentByView(chart);

            holder = new ChartHolder(titleChart, alignChart);
            // The lookup therefore runs once per inflated row, and recycled rows reuse the
            // fragments stored here.
            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (ChartHolder) contentView.getTag();
        }

        Stock stock = getStockAt(position);

        // 更新 title
        if (holder.titleChart != null) {
            // Mode 0 is set on every bind, and bindStock runs between inactivate and activate, so
            // the stock switch happens while the fragment is inactive.
            holder.titleChart.setMode(0);
            holder.titleChart.inactivate();
            holder.titleChart.bindStock(stock);
            holder.titleChart.activate();
        }

        // 更新 图表
        if (holder.alignChart != null) {
            // Each fragment is deactivated, rebound and activated independently, and a missing one
            // is skipped.
            holder.alignChart.inactivate();
            holder.alignChart.bindStock(stock);
            holder.alignChart.activate();
        }

        return contentView;
    }

    /**
     * Returns the first fragment whose root view is the very same object as view, cast unchecked
     * to whatever type the caller assigns it to; null comes back when there is no manager, no
     * fragment list or no match.
     */
    private <F> F findFragmentByView(View view) {
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments == null) return null;
            for (Fragment fragment : fragments) {
                if (fragment.getView() == view) {
                    return (F) fragment;
                }
            }
        }
        return null;
    }


    /**
     * Caches the two fragments of one row so that binding does not search the FragmentManager
     * again.
     */
    private static class ChartHolder {
        StockTitleChartFragment titleChart;
        MultiAlignChartFragment alignChart;

        ChartHolder(StockTitleChartFragment titleChart, MultiAlignChartFragment alignChart) {
            this.titleChart = titleChart;
            this.alignChart = alignChart;
        }
    }
}
