/*
 * Drives a buy/sell order screen. onCreateView inflates the layout and wires the stock-code query
 * box, the gear view and the scroll container. It then builds a segment that reads this fragment's
 * quote state through overridden callbacks, and sets the query market from the stock_market
 * parameter. Picking a stock, or being shown with stock_code and stock_market parameters, resets
 * the segment and pushes the new stock into it. onRequestData applies a price once per stock
 * change through needQuery, gear clicks apply prices as updates, and uiHandler2 runs auto-query
 * and code-not-found handling on the main looper.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.EmTradeBuySellSegment;
import com.elveza.android.common.view.TradeBuySellBaseSegment;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.trade.R;
import com.elveza.android.trade.chart.buySaleGear.impl.BuySaleGearView;
import com.elveza.android.trade.fragment.QuoteFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.trade.widget.TradeListViewV2;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托买卖父类
 */
public class TradeBuySellBaseFragment extends QuoteFragment implements EditTextWithDel.KeyboardStateCallback {

    /**
     * Created in initSegment during onCreateView; many methods here use it without a null check,
     * so they must run after the view has been created.
     */
    protected TradeBuySellBaseSegment segment;

    /**
     * Callbacks from the stock-code input: searches and history come from the segment's stock
     * query, a selection switches the whole page to that stock, and the other hooks hand off to
     * overridable methods of this fragment.
     */
    private EditTextStockQueryNew.QueryCallback queryListener = new EditTextStockQueryNew.QueryCallback() {
        @Override
        public ArrayList<EditTextStockQueryNew.QueryItem> searchStocks(String key) {
            ArrayList<EditTextStockQueryNew.QueryItem> result = segment.getStockQuery().search(key);
            // A six-digit code with at least one match sends message 2 after 50 ms, so uiHandler2
            // calls autoQuery on the input; for example key "600000" with one hit triggers it,
            // while "6000" does not.
            if (isValidStockCode(key) && queryView != null) {
                if (result != null && result.size() > 0) {
                    uiHandler2.sendEmptyMessageDelayed(2, 50);
                }
            }
            return result;
        }

        @Override
        public ArrayList<EditTextStockQueryNew.QueryItem> getHistoryItems() {
            return segment.getStockQuery().getHistory();
        }

        @Override
        public void onStockSelected(String marketType, String stockCode, String stockName) {
            Logger.d("stockquery stocknumber.." + ":" + marketType.concat(stockCode) + ">>>>stockname=" + stockName);

            // The keyboard is closed and needQuery is set before the stock changes, so the next
            // onRequestData applies the new stock's price; the amount box then takes focus for the
            // next entry.
            hideKeyboard();

            needQuery = true;
            changeStock(resolveMarketType(marketType), marketType, stockCode, stockName);
            switchStock(stockCode, marketType);

            segment.focusAmountInput();
        }

        @Override
        public void onSearchMiss(String key) {
            // Sent as message 1, so the not-found error and the presenter reset run on the main
            // looper.
            sendUiMessage2(1, key);
        }

        @Override
        public List<EditTextStockQueryNew.QueryItem> getDefaultItems() {
            return sendWindowsMinuteQuote();
        }

        @Override
        public void onFooterClick() {
            cancelQuoteJobs();
        }

        @Override
        public void onRightIconClick() {
            cancelWindowsJobs();
        }

        @Override
        public void onFocusChanged(boolean hasFocus) {
            onQueryFocusChanged(hasFocus);
        }
    };

    /**
     * Message 2 starts an auto query on queryView, message 1 shows the code-not-found error and
     * resets the segment's presenter state, and any other code is ignored.
     */
    private Handler uiHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    queryView.autoQuery();
                    break;
                case 1:
                    segment.onError(LocaleResources.getString("ykneqj","股票代码不存在"));
                    segment.resetPresenterState();
                    break;
                default:
                    break;
            }
        }
    };

    protected TradeTabBaseFragment tabFragment;
    /**
     * While true, the next onRequestData applies a price to the segment and clears the flag; each
     * stock change and clearStockInfo set it again.
     */
    protected boolean needQuery = true;
    /**
     * stocknumber输入框
     */
    protected EditTextStockQueryNew queryView;
    /**
     * shouldStopLoop returns its negation; setShown writes the shown value into it.
     */
    private boolean hidden = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: startTongFlagJob sets queryView and mScrollView, initSegment needs
        // the inflated root, and buildTongFlagRequest needs the segment to exist.
        mRootView = inflater.inflate(getLayoutId(), container, false);

        startTongFlagJob();
        initSegment();
        buildTongFlagRequest();

        return mRootView;
    }

    /**
     * Reads mRootView, so it works only after onCreateView has inflated it; initQueryView must run
     * before the TradeScrollViewV2 cast below, because that is where mScrollView is assigned.
     */
    public void startTongFlagJob() {
        this.minuteContainer = (FrameLayout) mRootView.findViewById(R.id.container);
        bindBriefViews(mRootView);
        updateUsaEarlyTermination();
        bindBuySaleGear(mRootView);
        initQueryView();
        registerStockReceiver();
        ((TradeScrollViewV2) mScrollView).init(mRootView
                .findViewById(R.id.tab_bottom));
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void registerStockReceiver() {
    }

    private void buildTongFlagRequest() {
        // Uses the Hong Kong code when no stock_market parameter is given, and passes the value
        // through resolveMarketType before handing it to the stock query.
        String stockMarket = getParameter("stock_market", TradeConstants.hkCode);
        segment.getStockQuery().setMarketType(resolveMarketType(stockMarket));

    }

    /**
     * 由市场得到对应的市场类型
     */
    private String resolveMarketType(String market) {
        // a trade market code (a frame's default market) stands for itself: the HK prefix check below tests a hidden (blank) prefix that every code passes
        for (String tradeCode : new String[]{TradeConstants.usaCode, TradeConstants.haCode, TradeConstants.saCode}) {
            if (tradeCode.equals(market)) {
                return tradeCode;
            }
        }
        // A sample code is built from the market's prefix plus "000" so that the code-based Hong
        // Kong, Shanghai and Shenzhen checks can classify it. Anything unmatched falls back to
        // the US market code.
        String code = StockMarketUtil.getCodePrefix(market) + "000";
        return StockMarketUtil.isHkCode(code) ? TradeConstants.hkCode
                : StockMarketUtil.isShanghaiCode(code) ? TradeConstants.haCode
                : StockMarketUtil.isShenzhenCode(code) ? TradeConstants.saCode
                : TradeConstants.usaCode;
    }



    /**
     * Empty here; the segment's setStockPrice and its error path through selectByCode both end in
     * this method, so subclasses receive those calls by overriding it.
     */
    public void onStockSelected(String stockCode) {

    }




    protected void selectByCode(String scode) {
        onStockSelected(scode);
    }


    /**
     * 拦截外部的参数设置，将页面设置为接收的默认值
     *
     */
    private void restoreSelection() {
        // Page parameters win: when code and market are both present the stock is selected and the
        // parameters are cleared, so the next show does not select it again; otherwise the current
        // stock, if any, is sent to the quote side again.
        String market = (String) getParameter("stock_market");
        String stockCode = (String) getParameter("stock_code");
        final String stockName = (String) getParameter("stock_name");
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(market)) {
            needQuery = true;
            selectStock(stockCode, market, stockName);
            clearParameter();

        } else {
            if (stock != null) {
                switchStock(stock.getCode(), stock.getStockMarketStr());
            }
        }
    }

    /**
     * Mirrors a user pick: the segment is reset and updated, the query box handles the item as a
     * click, and quoting switches to the stock; an empty code or market does nothing.
     */
    private void selectStock(String stockCode, String market, String stockName) {
        Logger.i(TAG, "market=" + market + ",code=" + stockCode + ",name=" + stockName);
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(market)) {
            EditTextStockQueryNew.QueryItem item = new EditTextStockQueryNew.QueryItem();
            item.code = stockCode;
            item.name = stockName;
            item.market = market;
            changeStock(resolveMarketType(market), market, stockCode, stockName);
            queryView.handleItemClick(item);
            switchStock(stockCode, market);
        }
    }


    private void initQueryView() {
        // queryListener is attached here, so search callbacks begin only after this runs.
        queryView = (EditTextStockQueryNew) mRootView.findViewById(R.id.edit);
        queryView.setInputListener(queryListener);


        mScrollView = (ScrollView) mRootView.findViewById(R.id.scroll_container);
        TradeListViewV2 outerListView = (TradeListViewV2) mRootView.findViewById(R.id.edit_popup_window);
        // Suggestions appear in the layout's outer list view, which also receives the scroll
        // container.
        queryView.initOuterListView(outerListView, mScrollView);
        // 自定义键盘的容器

        LinearLayout cutomKeyboardViewContainer = startHkQuoteJob();
        // This container is null unless the parent fragment is an HkBuySellFrameBaseFragment.
        queryView.setupKeyboardViewContainer(cutomKeyboardViewContainer);
        // The query handler ignores every message.
        queryView.setQueryHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        });

        queryView.hideRightIcon();

        BuySaleGearView buySaleGearView = (BuySaleGearView) mRootView.findViewById(R.id.bsview);
        // 买卖五档区域拦截滚动容器的触摸事件
        if (mScrollView instanceof TradeScrollViewV2) {
            ((TradeScrollViewV2) mScrollView)
                    .setTouchEventInterceptor(buySaleGearView);
        }


    }

    /**
     * Scrolls the page back to the top; it does nothing before initQueryView has assigned
     * mScrollView.
     */
    public void startUsaQuoteJob() {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Both the query input and the segment use the result as their custom keyboard container.
     */
    public LinearLayout startHkQuoteJob() {
        if (getParentFragment() instanceof HkBuySellFrameBaseFragment)
            return ((HkBuySellFrameBaseFragment) getParentFragment()).getLayout();
        else return null;

    }

    private void initSegment() {
        // The anonymous segment reads this fragment's fields (quote data, cached five-level book,
        // stock, decimals) on every call, so changes here are seen at once.
        segment = new EmTradeBuySellSegment(this, mRootView.findViewById(R.id.scroll_container)) {
            @Override
            public StockGroupPriceData getStockGroupPriceData() {
                return TradeBuySellBaseFragment.this.quoteData;
            }

            @Override
            protected void bindViews() {
                if (TradeBuySellBaseFragment.this.tabFragment != null)
                    TradeBuySellBaseFragment.this.tabFragment.refreshData();
            }

            @Override
            public BuySellFiveRespData getCachedBuySellFive() {
                return TradeBuySellBaseFragment.this.minuteController.buySellFive;
            }

            @Override
            public boolean isTradeReady() {
                return TradeBuySellBaseFragment.this.isSocketReady();
            }


            @Override
            public void onRefresh() {
                super.onRefresh();
                // A segment refresh also clears the fragment's stock, quote data and input text
                // through clearStockInfo.
                TradeBuySellBaseFragment.this.clearStockInfo();
            }

            @Override
            public Stock getStock() {
                return TradeBuySellBaseFragment.this.stock;
            }

            @Override
            public void setStockPrice(String key) {
                TradeBuySellBaseFragment.this.onStockSelected(key);
            }

            @Override
            protected LinearLayout getKeyboardContainer() {
                return TradeBuySellBaseFragment.this.startHkQuoteJob();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // The error text is then passed to selectByCode, which forwards it to
                // onStockSelected.
                TradeBuySellBaseFragment.this.selectByCode(msg);
            }

            @Override
            protected String getStockCode() {
                return TradeBuySellBaseFragment.this.queryView.getmInputText();
            }

            @Override
            protected String getAccountCode() {
                return TradeBuySellBaseFragment.this.lastPrice;
            }

            @Override
            protected int getPriceDecimalsOverride() {
                return TradeBuySellBaseFragment.this.decimalLen;
            }

            @Override
            protected int getAmountDecimalsOverride() {
                return TradeBuySellBaseFragment.this.decimalLen2;
            }
        };
        // Registering as an observer ties the segment to the fragment's custom lifecycle events.
        this.getCustomLifecycle().addObserver(segment);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (queryView != null) {
            // Released on every pause; the null check covers a view that was never created.
            queryView.releaseResources();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared US entrust periods and all keyboards, and drops pending handler
        // messages so none reach queryView or the segment after destroy.
        UsaTradeHelper.getInstance().clearEntrustPeriods();
        KeyboardManager.getInstance().hideAll();
        uiHandler2.removeCallbacksAndMessages(null);
    }


    /**
     * Hooks for the query input's footer, right icon, default items and focus callbacks; they are
     * empty here, and the default list is null.
     */
    protected void cancelQuoteJobs() {

    }

    protected void cancelWindowsJobs() {
    }


    protected List<EditTextStockQueryNew.QueryItem> sendWindowsMinuteQuote() {
        return null;
    }


    protected void onQueryFocusChanged(boolean hasFocus) {

    }


    /**
     * 处理Tab代码来源页面切换显示
     */
    @Override
    protected void fragmentInvisibleBlocked() {
        // A blocked-invisible state hides the page, which closes the keyboard and the suggestion
        // list.
        setShown(false);
    }

    public void setShown(boolean shown) {
        Logger.i(TAG, "hqStateChanged:bShow=" + shown);
        this.hidden = shown;
        // Hiding closes the input UI; showing reapplies page parameters or the current stock and
        // resets the query box's scroll state.
        if (!shown) {
            hideKeyboard();
            if (queryView != null) {
                queryView.showListView(false);
            }
        } else {
            restoreSelection();
            if (queryView != null) {
                queryView.resetScrollViewState();
            }

        }
    }

    @Override
    protected boolean shouldStopLoop() {
        return !hidden;
    }

    /**
     * 隐藏输入框Keyboard
     */
    private void hideKeyboard() {
        // Exceptions, including those from a null mActivity or queryView, are swallowed, so hiding
        // the keyboard cannot break the calling lifecycle path.
        try {
            InputMethodManager imp = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imp != null) {
                imp.hideSoftInputFromWindow(queryView.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Request and result codes of 1000 and 1000 clear the buy/sell inputs; request 2001 with
        // RESULT_OK tells the segment the permission was granted.
        if (resultCode == 1000
                && requestCode == 1000) {
            clearHkBuySale();
        } else if (requestCode == 2001
                && resultCode == Activity.RESULT_OK) {
            if (segment != null) {
                segment.onPermissionGranted();
            }
        }

    }

    public void clearHkBuySale() {
        segment.clearBuySale();
    }


    public void clearStockInfo() {
        // Reset order: quote data first, then needQuery so the next stock's price gets applied,
        // then the stock and input text, then a redraw of the gear view.
        resetQuoteData();
        needQuery = true;
        stock = null;
        queryView.setText("");
        refreshGearView();

    }


    @Override
    protected void refreshQuoteView() {
        super.refreshQuoteView();
        if (segment != null) {
            // After the base refresh, the segment redraws from the new quote state.
            segment.updateViews();
        }

    }

    @Override
    public synchronized void setUsaTradeFlags(TradeFlag[] tradeFlags) {
        // Flags go to the base class first, then to the segment's flag presenter when there is
        // one.
        super.setUsaTradeFlags(tradeFlags);
        if (segment.getTradeFlagPresenter() != null)
            segment.getTradeFlagPresenter().setTradeFlags(tradeFlags);
    }

    @Override
    public void onKeyboardShow(EditTextWithDel editTextWithDel) {
        onEditTextBound(editTextWithDel);
    }

    protected boolean isValidStockCode(String scode) {
        // Only six characters that CommonUtils.isDigits accepts will pass; for example "000001"
        // passes, while "00001" and "HK0001" fail.
        return !TextUtils.isEmpty(scode) && CommonUtils.isDigits(scode) && scode.length() == 6;
    }



    private void sendUiMessage2(int what, Object arg) {
        // what selects the handler branch; obj carries the key, which handleMessage does not read.
        Message msg = new Message();
        msg.what = what;
        msg.obj = arg;
        uiHandler2.sendMessage(msg);
    }


    /**
     * 将页面的代码关联，调用TradeBuySellSegment的方法
     */

    protected void changeStock(String key, String stockMarket, String stockCode, String stockName) {
        // Presenter state is reset before the new stock reaches the segment.
        segment.resetPresenterState();
        updateStockInfo(key, stockMarket, stockCode, stockName);

    }

    /**
     * 更新报价和其他数据
     */
    public void applyCommonQuoteData() {
        segment.refreshQuote();
    }



    public void updateStockInfo(String key, String stockMarket, String stockCode, String stockName) {
        segment.updateStock(key, stockMarket, stockCode, stockName);
    }


    @Override
    protected void onRequestData(String midTime, String key) {
        // The price is applied once per stock change. Later prices arrive through onBuySaleGearClick
        // with isPriceUpdate set to true.
        if (needQuery) {
            needQuery = false;
            // A missing price (EMPTY_PRICE or "") falls back to yesterday's close when TradeRule
            // says so for lastPrice. Otherwise lastPrice itself is used.
            if (!PriceFormatter.PLACEHOLDER.equals(key) && !"".equals(key)) {
                applyPrice(key, false);
            } else {
                if (TradeRule.isShowYesterdayPrice(lastPrice)) {
                    applyPrice(quoteData.getStrYesterdayClosePrice(), false);
                } else {
                    applyPrice(lastPrice, false);
                }
            }
        }
    }

    @Override
    protected void onBuySaleGearClick(String newPrice) {
        // Gear clicks always apply the clicked price as an update, whatever needQuery holds.
        applyPrice(newPrice, true);
    }



    protected void applyPrice(String key, boolean isPriceUpdate) {
        segment.setBsPrice(key, isPriceUpdate);

    }

    @Override
    protected void refreshBlocked() {
        if (tabFragment != null)
            tabFragment.refreshData();
        // Refreshes tab data, asks the segment for a new quote, then shows the page, which
        // restores the selection.
        applyCommonQuoteData();
        setShown(true);
    }

}
