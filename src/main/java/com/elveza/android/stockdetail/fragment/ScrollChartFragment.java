package com.elveza.android.stockdetail.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.stockdetail.fragment.chart.layer.BackgroundLayer;

/**
 * Base of the stock-page fragments that draw a {@link ChartView} inside the page's scrolling
 * list: the chart view is made when the fragment attaches, and {@link #initChartView()} gives
 * it the background layer (index 0, the subclass draws from index 1) and lets a drag that starts
 * on it keep scrolling the page.
 */
public abstract class ScrollChartFragment extends StockItemBaseFragment {
    protected ChartView chartView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (chartView == null) {
            chartView = new ChartView(context);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initChartView() {
        BackgroundLayer background = new BackgroundLayer();
        background.setStyle(BackgroundLayer.STYLE_PLAIN);
        chartView.drawLayer(0, background);
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }
}
