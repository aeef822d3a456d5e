/*
 * Shows a small pair of charts: a minute chart created when the view is built and a buy-deal chart
 * chosen when a stock is bound. onBindStock picks the buy-deal class from the stock code, gives
 * both children portrait orientation and binds the stock to them. Activate and inactivate are
 * passed on to whichever children exist, and activation waits until a stock has been bound.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.AbsBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.ThumbSHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.ThumbSZBuyDealFragment;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

/**
 * 缩略图chart
 */
public class ThumbnailChartGroupFragment extends ChartFragment {
    private StockItemBaseFragment minuteFragment;
    private AbsBuyDealFragment buyDealFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root are not applied from
        // a container.
        ViewGroup viewGroup = (ViewGroup) inflater
                .inflate(R.layout.fragment_thumb_group, null);

        minuteFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.thumb_minute_chart,
                ThumbnailMinuteChartFragment.class, "ThumbnailMinuteChartFragment");

        // Touches that reach the root view itself are consumed here.
        viewGroup.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截全部触摸事件
                return true;
            }
        });

        return viewGroup;
    }

    /**
     * 更新相应的fragment
     */
    @Override
    protected void onBindStock(Stock stock) {
        Class<? extends AbsBuyDealFragment> cls;
        // Codes that StockMarketUtil.isStandardCode accepts get the SZ variant, and all others get
        // the SH variant.
        if (StockMarketUtil.isStandardCode(stock.getStockCodeWithMarket())) {
            cls = ThumbSZBuyDealFragment.class;
        } else {
            cls = ThumbSHBuyDealFragment.class;
        }
        buyDealFragment = (AbsBuyDealFragment) showOrCreateFragment(
                R.id.thumb_buysell_chart, cls, "ThumbSZBuyDealFragment");

        // Orientation is set on both children before they are bound to the stock.
        minuteFragment.setParameter("KEY_CHART_ORIENTATION_TYPE",
                "CHART_ORIENTATION_PORTRAIT");

        buyDealFragment.setParameter("KEY_CHART_ORIENTATION_TYPE",
                "CHART_ORIENTATION_PORTRAIT");
        minuteFragment.bindStock(stock);
        buyDealFragment.bindStock(stock);
    }

    @Override
    protected void onInactivate() {
        if (minuteFragment != null) {
            minuteFragment.inactivate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.inactivate();
        }
    }

    @Override
    protected void onActivate() {
        // Nothing is activated while getStock() returns null; the buy-deal child is only created
        // in onBindStock.
        if (getStock() == null) {
            return;
        }
        if (minuteFragment != null) {
            minuteFragment.activate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.activate();
        }
    }
}
