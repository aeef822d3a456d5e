/*
 * Adds quote display on top of QuoteRequestFragment: it builds the minute chart view, fills its
 * trading-session times by stock type, and binds the buy/sell gear view, whose clicks go to an
 * overridable hook. refreshQuoteView takes decimal lengths from the minute controller, formats the
 * latest price with a fallback to the previous close, and fires the one-time data request on first
 * load. resetQuoteData rebuilds the controller and chart data and blanks the header. Several hooks
 * here are empty and left for subclasses to fill in.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.hk.trade.order.PriceTickHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.MinuteGroupView;
import com.elveza.android.trade.chart.buySaleGear.BuySaleGearApi;
import com.elveza.android.trade.chart.buySaleGear.impl.BuySaleGearView;
import com.elveza.android.trade.controller.MinuteLineController;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.util.log.Logger;
import com.elveza.service.trade.bean.quote.MinuteViewData;

/**
 * 添加了对行情数据的展示
 */
public class QuoteFragment extends QuoteRequestFragment {

    /**
     * Set from the quote's new-price string on each refresh and cleared to empty by
     * refreshMinuteData.
     */
    protected String lastPrice = ""; //最新价

    protected FrameLayout minuteContainer;
    /**
     * Copied from the minute controller's view data in refreshQuoteView; a decimalLen of zero or
     * less stops that refresh early.
     */
    protected int decimalLen, decimalLen2; //小数位数
    protected boolean dataLoaded = false;
    protected boolean subscribed = false;

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //mActivity为空时使用当前Activity
        mActivity = mActivity == null ? getActivity() : mActivity;
    }

    /**
     * 获取顶部brief布局子元素
     *
     * @param view 布局对象
     */
    protected void bindBriefViews(View view) {
        // Looks up each brief header view in the given inflated layout and stores it in the
        // inherited fields.
        codeView = (TextView) view.findViewById(R.id.brief_code_with_market);
        newPriceView = (TextView) view.findViewById(R.id.brief_name);
        deltaPriceView = (TextView) view.findViewById(R.id.brief_price);
        deltaRateView = (TextView) view.findViewById(R.id.brief_detla_price);
        nameView = (TextView) view.findViewById(R.id.brief_detla_rate);
        statusIcon = (ImageView) view.findViewById(R.id.brief_pre_post);
    }

    /**
     * 创建并添加分时图
     */
    protected void updateUsaEarlyTermination() {
        // Does nothing without a container; otherwise earlier children are removed before the new
        // chart is added, so only one chart is shown.
        if (minuteContainer != null) {
            Logger.info(TAG, "add minute view!");
            // STOCK_TYPE_NONE gets the plain chart; every other type gets one built with view data
            // carrying the session times.
            if (STOCK_TYPE_NONE == stockType) {
                minuteGroupView = new MinuteGroupView(mActivity.getApplicationContext());
            } else {
                MinuteViewData minuteViewData = new MinuteViewData();
                fillMinuteTimes(minuteViewData);
                minuteGroupView = new MinuteGroupView(mActivity.getApplicationContext(), minuteViewData);
            }

            minuteContainer.removeAllViews();
            minuteContainer.addView(minuteGroupView);
        }
    }

    /**
     * 设置开始和结束交易时间
     */
    private void fillMinuteTimes(MinuteViewData minuteViewData) {
        // Dark stocks and STOCK_TYPE_HK take start and end from PriceTickHelper, using the empty
        // string when one is empty, and clear the middle time; STOCK_TYPE_DARK and
        // STOCK_TYPE_WINDOWS get cleared start and end; any other type leaves the data as given.
        if (isDarkStock() || this.stockType == STOCK_TYPE_HK) {
            String usaStartTime = PriceTickHelper.getUsaStartTime();
            String usEndTime = PriceTickHelper.getUsaEndTime();
            minuteViewData.startTime = TextUtils.isEmpty(usaStartTime) ? "" : usaStartTime;
            minuteViewData.middleTime = "";
            minuteViewData.endTime = TextUtils.isEmpty(usEndTime) ? "" : usEndTime;
        } else if (this.stockType == STOCK_TYPE_DARK || this.stockType == STOCK_TYPE_WINDOWS) {
            minuteViewData.startTime = "";
            minuteViewData.endTime = "";
        }
    }

    protected void bindBuySaleGear(View view) {
        buySaleGearView = (BuySaleGearView) view.findViewById(R.id.bsview);
        // The clicked gear's price string is forwarded to onBuySaleGearClick, which does nothing
        // here.
        buySaleGearView.setOnBuySaleGearClickListener(new BuySaleGearApi.OnGearClickListener() {
            @Override
            public void onGearClick(View v, String price) {
                onBuySaleGearClick(price);
            }
        });
    }

    protected void onBuySaleGearClick(String price) {

    }

    /**
     * 初始化五档数据，首次加载时请求数据
     */
    @Override
    protected void refreshQuoteView() {
        if (minuteController != null) {
            decimalLen = minuteController.getViewData().decLen;
            decimalLen2 = minuteController.getViewData().decLen2;
            // Without positive decimals the price cannot be formatted, so the method returns
            // before the request, the flag reset and refreshGearView.
            if (decimalLen <= 0) {
                Logger.debug(TAG, "initQuoteFiveData() dec=" + decimalLen);
                return;
            }

            if (quoteData != null)
                lastPrice = quoteData.getStrNewPrice();

            Logger.debug(TAG, "initQuoteFiveData() push=" + (quoteData != null && quoteData.isPush()));

            String midTime = handleMinuteData();

            // The request runs only once: firstLoad is cleared before onRequestData, and only when
            // a formatted price exists, so a quote without a positive price retries on the next
            // refresh.
            if (firstLoad && !TextUtils.isEmpty(midTime)) {
                firstLoad = false;
                onRequestData(midTime, sendHeaderRefresh());
            }

            resetTradeFlags();
        }
        // Runs even when there is no minute controller.
        refreshGearView();
    }

    /**
     * 子类实现
     */
    protected void onRequestData(String midTime, String lastPrice) {

    }

    protected void resetTradeFlags() {

    }


    /**
     * 获取格式化后的最新价
     *
     * @return 最新价
     */
    protected String handleMinuteData() {
        if (quoteData != null) {
            // Falls back to yesterday's close when the new price is zero or negative; for example
            // new price 0 with close 1234 formats 1234, and if both are non-positive the result is
            // empty.
            long newPrice = quoteData.getNewPrice();
            if (newPrice <= 0) {
                newPrice = quoteData.getYesterdayClosePrice();
            }
            if (newPrice > 0) {
                // STOCK_TYPE_NONE formats with decimalLen alone, other types with both decimal
                // lengths.
                return this.stockType == STOCK_TYPE_NONE ? PriceFormatter.formatPrice(newPrice, decimalLen) : PriceFormatter.formatPrice(newPrice, decimalLen, decimalLen2);
            }
        }
        return "";
    }

    /**
     * 获取格式化后的最新价
     */
    protected String sendHeaderRefresh() {
        // Same computation as handleMinuteData; its result is what refreshQuoteView passes as the
        // lastPrice argument of onRequestData.
        if (quoteData != null) {
            long newPrice = quoteData.getNewPrice();
            if (newPrice <= 0) {
                newPrice = quoteData.getYesterdayClosePrice();
            }
            if (newPrice > 0) {
                return this.stockType == STOCK_TYPE_NONE ? PriceFormatter.formatPrice(newPrice, decimalLen) : PriceFormatter.formatPrice(newPrice, decimalLen, decimalLen2);
            }
        }
        return "";
    }


    @Override
    protected void refreshMinuteData() {
        super.refreshMinuteData();
        // Clears the derived price and decimals after the parent refresh, so they are recomputed
        // on the next refreshQuoteView.
        lastPrice = "";
        decimalLen = 0;
        decimalLen2 = 0;
    }

    @Override
    protected void resetQuoteData() {
        super.resetQuoteData();

        Logger.info(TAG, "clearQuoteData!" + buySaleGearView);
        // A fresh controller replaces the old one and receives session times for the current stock
        // type.
        minuteController = new MinuteLineController();
        fillMinuteTimes(minuteController.getViewData());
        if (buySaleGearView != null) {
            buySaleGearView.reset();
        }
        MinuteViewData data = new MinuteViewData();
        fillMinuteTimes(data);
        // minuteGroupView is dereferenced without a check, so the chart must already exist, for
        // example from updateUsaEarlyTermination, before a reset.
        minuteGroupView.getMinView().setMinuteViewData(data);
        // Refreshes with the new controller, then blanks all five header fields and refreshes the
        // remaining views.
        refreshQuoteView();
        updateHeaderViews("", "", "", "", "");
        refreshAllViews();
    }

    protected void refreshAllViews() {
    }

    protected void refreshGearView() {

    }

    protected void onEditTextBound(EditTextWithDel editText) {

    }
}
