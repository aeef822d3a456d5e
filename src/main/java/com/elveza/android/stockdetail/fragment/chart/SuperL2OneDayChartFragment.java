/*
 * Draws an intraday minute chart with indicator sections, a long-press crosshair and a price board
 * that is fed through dispatchData. onReset builds the grid, overlay and info-bar layers.
 * onActivate sets up dayData for two indicator sections and requests the quote, bars and
 * statistics, and each realtime quote then triggers a minute-data request. refresh clones dayData
 * under this fragment's lock, computes the indicators on the clone, hands it to the layers and
 * draws slots 0, 1 and 3. A long press turns the crosshair on, moves drag it, and lifting or
 * cancelling removes it; a short tap on a section cycles that section's indicator.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartOverlayLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.InfoBarLayer;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.market.bean.chart.OneDayData;
import com.elveza.stock.bean.Stock;

/**
 * Super L2 分时图
 */
public class SuperL2OneDayChartFragment extends AbsMinuteChartFragment
        implements InfoBarLayer.OnIndexListener {
    private GridLayer quotaLayer;
    private ChartOverlayLayer minuteLayer;
    private InfoBarLayer crosshairTipLayer;
    private CrosshairLayer crosshairLayer;
    /**
     * Last x seen by the touch listener. The long-click callback has no coordinates, so it places
     * the crosshair at this value.
     */
    private float touchX;
    /**
     * True from a long press until ACTION_UP or ACTION_CANCEL. While it is true, moves redraw the
     * crosshair, and lifting the finger hides the crosshair instead of cycling an indicator.
     */
    private boolean crosshairActive;

    /**
     * Read in updateCrosshair to choose the crosshair's bottom inset.
     */
    private boolean compactMode = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // reloadStock attaches listeners to chartView, so it runs after super.onCreateView;
        // chartView is returned instead of the super result.
        super.onCreateView(inflater, container, savedInstanceState);
        this.reloadStock();
        return chartView;
    }

    /**
     * 为 true 时十字线底部不留边距
     */
    public void setCompactMode(boolean isGonePriceInfo) {
        compactMode = isGonePriceInfo;
    }

    /**
     * 初始化十字线层及触摸监听
     */
    private void reloadStock() {
        //十字线层
        crosshairLayer = new CrosshairLayer();
        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops the parent from intercepting the following moves, so a sideways crosshair
                // drag is not taken over by an enclosing view.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                crosshairActive = true;
                updateCrosshair(touchX);
                return false;
            }
        });
        chartView.setOnTouchListener(new View.OnTouchListener() {

            float downX;
            boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        downX = touchX = event.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        if (crosshairActive) {
                            updateCrosshair(touchX);
                        }
                        // Drifting more than 12 pixels from the down point marks the gesture as a
                        // drag, which stops ACTION_UP from cycling an indicator.
                        if (Math.abs(downX - touchX) > 12) {
                            moved = true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (quotaLayer == null) {
                            break;
                        }
                        if (!crosshairActive) {
                            // With no active crosshair, ACTION_UP counts as a tap. Each section
                            // rect that contains the lift point has its indicator cycled, unless
                            // the finger moved; null rects are skipped.
                            for (int i = 0; i < quotaLayer.getSectionCount(); i++) {
                                Rect area = quotaLayer.getQuotaRect(i);
                                if (moved) {
                                    break;
                                }
                                if (area == null) {
                                    continue;
                                }
                                if (area.contains(((int) event.getX()), ((int) event.getY()))) {
                                    cycleQuota(i);
                                }
                            }
                            break;
                        }
                        // Slot 3 is redrawn with the info bar alone and its bar fill off, so
                        // crosshairLayer is no longer drawn there, and the price board is told to
                        // clear.
                        crosshairActive = false;
                        chartView.drawLayer(3);
                        crosshairTipLayer.setBarFillEnabled(false);
                        chartView.drawLayer(3, new ChartView.ChartLayer[]{crosshairTipLayer});
                        hidePriceBoard();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // Cancel only tears down an active crosshair; a cancelled tap cycles
                        // nothing.
                        if (crosshairActive) {
                            crosshairActive = false;
                            chartView.drawLayer(3);
                            crosshairTipLayer.setBarFillEnabled(false);
                            chartView.drawLayer(3, new ChartView.ChartLayer[]{crosshairTipLayer});
                            hidePriceBoard();
                        }
                        break;

                }
                // Returning false lets chartView carry on with its own touch handling, which the
                // long-click listener depends on.
                return false;
            }
        });
    }

    /**
     * 更新十字线位置
     */
    private void updateCrosshair(float x) {
        //先检查数据
        if (quotaLayer == null || dayData == null || dayData.mData.length <= 1) {
            // At least two minute points are needed before a crosshair is drawn.
            return;
        }

        //检查边界
        Rect contentArea = quotaLayer.getPlotRect();
        if (contentArea == null || contentArea.isEmpty()) {
            return;
        }

        //计算十字线点位置
        int idx;
        // Only the filled part of the day gets x positions. Example: contentLeft 100, content
        // right 500, 120 of 240 points. contentWidth is then 200 and the last point sits at 300.
        // An x of 300 or more picks index 119, an x of 100 or less picks 0, and x 200 picks (100 /
        // 200) * 120 = 60.
        float actualCrosshairX;
        int contentLeft = quotaLayer.getPlotRect().left;
        float contentWidth = (dayData.mData.length * 1.0f / dayData.totalCount) *
                (quotaLayer.getContentRight() - contentLeft);
        float newCrosshairX1 = contentLeft + contentWidth;
        if (x >= newCrosshairX1) {
            idx = dayData.mData.length - 1;
            actualCrosshairX = newCrosshairX1;
        } else if (x <= contentLeft) {
            idx = 0;
            actualCrosshairX = contentLeft;
        } else {
            idx = (int) (((x - contentLeft) / (newCrosshairX1 - contentLeft)) * dayData.mData.length);
            actualCrosshairX = x;
        }

        //data[1] 为价格
        long[] data = dayData.mData[idx];

        // data[0] is formatted as a time for the top label, while the price gives both the y
        // position and the left label.
        crosshairLayer.setCrosshairX((int) actualCrosshairX);
        crosshairLayer.setCrosshairY((int) getPriceY(data[1]));
        crosshairLayer.setTopLabel(PriceFormatter.formatTime((int) data[0]));
        crosshairLayer.setLeftLabel(
                PriceFormatter.formatPrice(data[1], dayData.decLen, dayData.showDecLen, stock.isWaiHui()));

        // In compact mode the bottom inset is 0. Otherwise it is the chart height minus the main
        // chart's bottom edge minus 1 dp.
        if (compactMode) {
            crosshairLayer.setBottomInset(0);
        } else {
            crosshairLayer.setBottomInset(
                    quotaLayer.getChartHeight() - quotaLayer.getMainChartRect().bottom - DensityUtil.dpToPx(1.0f));
        }

        crosshairTipLayer.setBarFillEnabled(true);
        // The info bar is given the selected data index. Slot 3 is then drawn with both the info
        // bar and the crosshair, and the price board shows that point.
        crosshairTipLayer.setSectionCount(idx);
        chartView.drawLayer(3, new ChartView.ChartLayer[]{crosshairTipLayer, crosshairLayer});
        updatePriceBoard(data);
    }

    /**
     * 获取价格对应的Y坐标
     */
    public float getPriceY(long price) {
        // Maps a price linearly to y, with maxPrice at the plot top. Example: minPrice 1000,
        // maxPrice 1200, top 50, height 200; a price of 1100 gives 50 + 200 * (1 - 0.5) = 150.
        Rect rect = quotaLayer.getPlotRect();
        long priceHeight = (dayData.maxPrice - dayData.minPrice);
        float h = rect.height();
        return rect.top + h * (1 - (price - dayData.minPrice) * 1.0f / priceHeight);
    }

    /**
     * 更新顶部价格面板
     */
    private void updatePriceBoard(long[] data) {
        //显示标记
        DataBundle b0 = new DataBundle();
        b0.put(PriceBoardFragment.SHOW_CLEAR_KEY, true);

        //最新价
        String latestPrice = PriceFormatter
                .formatPrice(data[1], dayData.decLen, dayData.showDecLen, stock.isWaiHui());
        // The price is formatted with the data's decimal settings and parsed back, so the board
        // gets the same formatted value that the label shows.
        b0.put(PriceBoardFragment.LATEST_PRICE_KEY, parseDoubleOrZero(latestPrice));

        //昨收
        String preClose = PriceFormatter
                .formatPrice(dayData.closePrice, dayData.decLen, dayData.showDecLen, stock.isWaiHui());
        b0.put(PriceBoardFragment.PREV_CLOSE_KEY, parseDoubleOrZero(preClose));

        // The inner bundle is wrapped under REFRESH_BOARD_KEY before it is dispatched.
        DataBundle b1 = new DataBundle();
        b1.put(PriceBoardFragment.REFRESH_BOARD_KEY, b0);
        dispatchData(b1);
    }

    /**
     * 重置顶部价格面板
     */
    private void hidePriceBoard() {
        DataBundle b0 = new DataBundle();
        // Uses the same envelope as updatePriceBoard but carries only SHOW_CLEAR_KEY set to false.
        b0.put(PriceBoardFragment.SHOW_CLEAR_KEY, false);

        DataBundle b1 = new DataBundle();
        b1.put(PriceBoardFragment.REFRESH_BOARD_KEY, b0);
        dispatchData(b1);
    }

    private void cycleQuota(int section) {
        String q = dayData.quotaArray.get(section);
        // Moves the section to the name after its current one and wraps at the end. With names A,
        // B and C, a section showing C becomes A. A name missing from the list gives indexOf -1
        // and so becomes the first name.
        int idx = quotaNames.indexOf(q);
        idx = (idx + 1) % quotaNames.size();
        q = quotaNames.get(idx);
        dayData.quotaArray.put(section, q);
        refresh();
    }

    @Override
    protected void onPriceBoardData(DataBundle data) {
        // Nothing changes when the broadcast bundle or either string is missing. Otherwise both
        // strings are stored on dayData.
        DataBundle b = data.get(PriceBoardFragment.BROADCAST_BOARD_KEY);
        if (b == null) {
            return;
        }
        String ztCjl = b.get(PriceBoardFragment.VOLUME_STR_KEY);
        String ztCje = b.get(PriceBoardFragment.AMOUNT_STR_KEY);

        if (ztCjl == null || ztCje == null) {
            return;
        }

        dayData.totalCJL = ztCjl;
        dayData.totalCJE = ztCje;

        boolean emptyQuota = true;
        for (int i = 0; i < quotaLayer.getSectionCount(); i++) {
            String q = dayData.quotaArray.get(i);
            if ("".equals(q) || "".equals(q)) {
                emptyQuota = false;
                break;
            }
        }
        if (emptyQuota) {
            return;
        }
        chartView.drawLayer(3, new ChartView.ChartLayer[]{crosshairTipLayer});
    }

    @Override
    public void onIndexSelected(final int index) {
        // The dialog labels are localized copies made in quotaNames order, so the picked position
        // maps straight back to quotaNames.
        String[] keys = quotaNames.toArray(new String[quotaNames.size()]);
        for (int i = 0; i < keys.length; i++) {
            keys[i] = com.elveza.core.intl.text.LocaleResources
                    .getString(keys[i]);
        }
        DialogUtil.showListDialog(getActivity(),
                LocaleResources.getString(""), keys,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dayData.quotaArray.put(index, quotaNames.get(which));
                        SuperL2OneDayChartFragment.this.refresh();
                    }
                }, LocaleResources.getString(""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    @Override
    public void parseRealtimeQuote(DataBundle data, OneDayData dayData, Stock oldStock) {
        super.parseRealtimeQuote(data, dayData, oldStock);
        // A minute-data request follows every realtime quote.
        this.requestMinuteData(true, "SimpleOneDayChartFragment-P5095").execute();
    }

    /**
     * 初始化图表
     */
    @Override
    protected void onReset() {
        super.onReset();
        initLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // showBidding follows the before-open setting, and two indicator sections are used;
        // dayData must already exist when this runs.
        dayData.showBidding = minuteConfig.isBeforeOpenOn();
        dayData.quotaNum = 2;
        requestBoards();
    }

    @Override
    protected void onInactivate() {
        // Indicator choices are saved both on inactivation and on pause.
        saveQuotaConfig();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveQuotaConfig();
    }

    /**
     * 请求数据
     */
    private void requestBoards() {
        // The realtime quote, minute bars and statistics are requested together each time the
        // chart is activated.
        requestRealtimeQuote("SimpleOneDayChartFragment-P5056").execute();
        requestMinuteBars(true, "SimpleOneDayChartFragment-P5069").execute();
        requestStatistics(true, "SimpleOneDayChartFragment-P5081").execute();
    }

    /**
     * 刷新图表
     */
    @Override
    public void refresh() {
        if (dayData == null) {
            return;
        }

        // The copy is taken while holding this fragment's monitor, and all indicator work below
        // runs on the copy rather than on dayData.
        OneDayData cdd;
        synchronized (this) {
            cdd = dayData.clone();
        }

        calcTotalCount(cdd);
        updateLayers(cdd);

        // Slot 3 is shared with the crosshair, so a refresh redraws it with the info bar alone.
        chartView.drawLayersAt(new int[]{0, 1, 3},
                new ChartView.ChartLayer[]{quotaLayer, minuteLayer, crosshairTipLayer});
    }

    /**
     * 刷新图表中指标数据
     */
    private void calcTotalCount(OneDayData d) {
        // calLB gets 1000.0 when stock.isZhaiQuan() is true and 10000.0 otherwise.
        if (stock.isZhaiQuan()) {
            d.calLB(1000.0);
        } else {
            d.calLB(10000.0);
        }
        d.calMACD();
        d.calRSI(6, 12, 24);
        updateBuySellRange(d, stock);

        d.calRetailLine();
        d.calFundAngle();
    }

    /**
     * 初始化图层
     */
    private void initLayers() {
        // Layers are rebuilt on every reset. The overlay and the info bar both take quotaLayer,
        // and this fragment becomes the info bar's index listener.
        quotaLayer = new GridLayer();
        quotaLayer.setInsets(0, 1, 0, 0);

        minuteLayer = new ChartOverlayLayer(quotaLayer);

        crosshairTipLayer = new InfoBarLayer(quotaLayer);
        crosshairTipLayer.setListener(this);

        minuteLayer.setStock(stock);
        quotaLayer.setStock(stock);
    }

    private void updateLayers(OneDayData d) {
        minuteLayer.setDayData(d);
        crosshairTipLayer.setData(d);
        // The bidding ratio is the share of points before the open; 15 of 255 gives about 0.059.
        // It is 0 when bidding is off or totalCount is 0, which also avoids dividing by zero.
        if (d.showBidding && d.totalCount != 0) {
            float ratio = d.countBeforeOpen * 1f / d.totalCount;
            quotaLayer.setBiddingRatio(ratio);
        } else {
            quotaLayer.setBiddingRatio(0f);
        }
    }
}
