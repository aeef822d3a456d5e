/*
 * Shows an index's intraday minute chart inside a popup dialog. onActivate picks the first request
 * by server type, the quote callbacks then start the minute-data requests, and refresh pushes a
 * clone of dayData to the layers. A tap opens the full stock page and closes the parent popup,
 * while a long press draws a crosshair in layer slot 3 that is removed when the finger lifts.
 * onReset rebuilds the layers after the superclass reset, and touches are ignored while gridLayer
 * is null.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stockdetail.fragment.IndexPopupDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartOverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.InfoBarLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.SectionChartLayer;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;

/**
 * 指数详情弹窗的分时图 Fragment
 */
public class IndexPopupChartFragment extends AbsMinuteChartFragment {

    /**
     * Last x seen on down or move, used by the long-click callback, which gets no coordinates.
     */
    private float touchX;


    /**
     * Set by the long click and cleared on up or cancel; while set, moves re-place the crosshair.
     */
    private boolean longPressing;

    /**
     * Its plot rectangle is the coordinate space for cursor lookup and priceToY; null before
     * initLayers runs.
     */
    private SectionChartLayer gridLayer;
    private ChartOverlayLayer priceLineLayer;
    private InfoBarLayer cursorLayer;
    private CrosshairLayer tooltipLayer;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The superclass call runs first; listeners are then attached and chartView is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        reloadStock();
        return chartView;
    }

    private void reloadStock() {
        tooltipLayer = new CrosshairLayer();
        chartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a stock with a non-empty market code opens the page; an exception while
                // launching is caught, so the tap has no effect.
                try {
                    if (stock != null && !TextUtils.isEmpty(stock.getStockCodeWithMarket())) {
                        Intent intent = new Intent();
                        intent.setClass(v.getContext(), StockActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("stock", stock);
                        bundle.putBoolean("fromGuba", true);
                        bundle.putBoolean("noclearcache", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // The popup is dismissed only when this fragment sits inside an
                        // IndexPopupDialogFragment.
                        if (getParentFragment() instanceof IndexPopupDialogFragment) {
                            ((IndexPopupDialogFragment) getParentFragment()).dismiss();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Keeps the parent from intercepting the drag during the crosshair gesture.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                updateCursor(touchX);
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (gridLayer == null) {
                    return false;
                }
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Recorded on every down and move so a later long click has a position.
                        touchX = motionEvent.getX();
                        if (longPressing) {
                            updateCursor(touchX);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (longPressing) {
                            longPressing = false;
                            // The slot-3 call runs before the redraw with only the cursor layer
                            // and bar fill off, so the crosshair is no longer in that slot.
                            chartView.drawLayer(3);
                            cursorLayer.setBarFillEnabled(false);
                            chartView.drawLayer(3, new ChartView.Layer[]{cursorLayer});
                        }
                        break;
                }
                // Returning false lets the view's own handling go on, which fires the click and
                // long-click listeners.
                return false;
            }
        });
    }

    /**
     * Maps x to a minute index: the data spans mData.length/totalCount of the plot width from
     * rect.left, and x is clamped to that span and scaled linearly. Example: 100 rows with
     * totalCount 240 on a plot from 0 to 480 give rightX 200, so x 50 picks index 25 and x 300
     * picks index 99.
     */
    private void updateCursor(float viewX) {
        if (gridLayer == null) {
            return;
        }
        // Also returns when mData is null or holds fewer than two rows.
        if (dayData == null || dayData.mData == null || dayData.mData.length <= 1) {
            return;
        }
        Rect rect = gridLayer.getPlotRect();
        if (rect == null || rect.isEmpty()) {
            return;
        }
        int index;
        float dataLength = dayData.mData.length;
        float pixelLength = gridLayer.getPlotRect().right - rect.left;
        float rightX = rect.left + (dataLength * 1.0f / dayData.totalCount) * pixelLength;
        if (viewX >= rightX) {
            viewX = rightX;
            index = dayData.mData.length - 1;
        } else if (viewX <= rect.left) {
            viewX = rect.left;
            index = 0;
        } else {
            index = (int) (((viewX - rect.left) / (rightX - rect.left)) * dayData.mData.length);
        }
        long[] ds = dayData.mData[index];
        tooltipLayer.setCrosshairX((int) viewX);
        tooltipLayer.setCrosshairY((int) priceToY(ds[1]));
        tooltipLayer.setTopLabel(PriceFormatter.formatTime((int) ds[0]));
        tooltipLayer.setLeftLabel(PriceFormatter.formatPrice(ds[1], dayData.decLen, dayData.showDecLen, stock.isWaiHui()));
        cursorLayer.setBarFillEnabled(true);
        cursorLayer.setSectionCount(index);
        chartView.drawLayer(3, new ChartView.Layer[]{cursorLayer, tooltipLayer});
    }

    /**
     * Linear price-to-pixel map, maxPrice at the plot top and minPrice at the bottom.
     */
    private float priceToY(long price) {
        long maxMin = (dayData.maxPrice - dayData.minPrice);
        float height = gridLayer.getPlotRect().height();
        return gridLayer.getPlotRect().top + ((1.0f - (price - dayData.minPrice) * 1.0f / maxMin) * height);
    }

    /**
     * After the superclass parses a realtime quote, a minute-data job is started, so each quote
     * reply leads to a minute request.
     */
    @Override
    public void parseRealtimeQuote(DataBundle data, OneDayData dayData, Stock stock) {
        super.parseRealtimeQuote(data, dayData, stock);
        Job job = requestMinuteData(false, "IndexPopupChartFragment");
        job.start();
    }


    @Override
    public void parseSnapshotPrices(DataBundle data, OneDayData dayData) {
        super.parseSnapshotPrices(data, dayData);
        Job job = requestCleanMinuteData(false, "IndexPopupChartFragment-P5523");
        job.start();
    }


    @Override
    protected void onReset() {
        // Layers are rebuilt after the superclass reset, and initLayers reads the stock field.
        super.onReset();
        initLayers();
    }

    @Override
    protected void onActivate() {
        // These dayData settings are applied after the superclass activation and before any
        // request starts.
        super.onActivate();
        dayData.showBidding = false;
        dayData.quotaNum = 1;
        dayData.quotaArray.put(0, getStockTag(stock));
        requestData();
    }

    /**
     * Windows-server stocks get a clear-stock request if GangGu or a time-range request otherwise,
     * plus a quote snapshot whose reply starts the minute request; other stocks get a realtime
     * quote whose reply does the same.
     */
    private void requestData() {
        if (stock.isToWindowsServer()) {
            if (stock.isGangGu()) {
                requestClearStock("IndexPopupChartFragment-P5522").start();
            } else {
                requestTimeRange("IndexPopupChartFragment-P5504").start();
            }
            requestQuoteSnapshot("IndexPopupChartFragment-P5512").start();
        } else {
            requestRealtimeQuote("IndexPopupChartFragment-P5056").start();
        }
    }

    /**
     * The layers get a clone taken under the fragment's monitor; slots 0, 1 and 3 are redrawn,
     * then trade info is requested.
     */
    @Override
    public void refresh() {
        OneDayData dd = null;
        synchronized (this) {
            dd = dayData.clone();
        }
        updateLayers(dd);
        chartView.drawLayersAt(new int[]{0, 1, 3}, new ChartView.Layer[]{gridLayer, priceLineLayer, cursorLayer});

        requestTradeInfo();
    }

    /**
     * The grid is built first because the price line and cursor layers take it in their
     * constructors.
     */
    private void initLayers() {
        gridLayer = new SectionChartLayer();
        gridLayer.setBarFillEnabled(true);
        gridLayer.setBorderEnabled(false);
        gridLayer.setSectionCount(1);
        gridLayer.setInsets(0, 1, 0, 20);

        priceLineLayer = new ChartOverlayLayer(gridLayer);

        cursorLayer = new InfoBarLayer(gridLayer);

        priceLineLayer.setStock(stock);
        gridLayer.setStock(stock);

    }


    private void updateLayers(OneDayData dayData) {
        priceLineLayer.setDayData(dayData);
        cursorLayer.setData(dayData);
    }

    /**
     * Left empty, so binding a stock does nothing here.
     */
    @Override
    protected void onBindStock(Stock stock) {
    }

}
