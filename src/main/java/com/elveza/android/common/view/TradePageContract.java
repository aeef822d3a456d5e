/*
 * Declares three roles for a trade order page. TradePageData holds page, stock, dictionary,
 * order-form and account state and answers validation queries. Presenter adds label text for the
 * trade type, transfer account and stock type. TradePageListener receives refresh, search,
 * keyboard, dialog, submit and field-change events, and also hands back the current Stock and the
 * TradeFlagPresenter, so the page can both notify it and pull state from it.
 */
package com.elveza.android.common.view;

import android.app.Activity;
import android.view.View;

import com.elveza.android.common.hktrade.HkEntrustTextProvider;
import com.elveza.android.common.model.DictLabelItem;
import com.elveza.android.common.model.KeyItem;
import com.elveza.android.hk.trade.widget.AmountChoosePopup;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.emis.lib.ui.popup.PopupListWindow;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易页面的契约类
 */
public interface TradePageContract {

    /**
     * 交易页面的数据接口
     */
    interface TradePageData {

        int getPageIndex();

        void setPageIndex(int pageIndex);

        void setStock(Stock stock);

        String getErrorMessage();

        void setErrorMessage(String error);

        StockInfo getStockInfo();

        /**
         * 字典数据
         */
        HkTradeDict getTradeDict();

        /**
         * Besides getTradeDict, a current and a default dictionary are exposed as separate reads,
         * while setTradeDict writes a single one.
         */
        HkTradeDict getCurrentTradeDict();

        HkTradeDict getDefaultTradeDict();

        void setTradeDict(HkTradeDict dict);

        /**
         * Both market checks take a market name, and validateOrder takes price, quantity and
         * currency as strings, so any parsing is left to the implementation.
         */
        boolean isStockSupported(String marketName);

        boolean isOrderAllowed(String marketName);

        boolean validateOrder(String price, String quantity, String currency);

        /**
         * One KeyItem type carries sell-price, buy and sell information, and applyOrderInfo
         * accepts a KeyItem back.
         */
        KeyItem getSellPriceInfo();

        KeyItem getBuyInfo();

        KeyItem getSellInfo();

        /**
         * 获取委托项列表
         */
        List<DictLabelItem> getEntrustItems();

        /**
         * Three setters of growing width: the second adds a boolean, and the third adds a name
         * after that boolean.
         */
        void setOrderDetail(String tradeType, String market, String stockCode, String currency, String exchangeCode);

        void setOrderDetailWithFlag(String type, String market, String stockCode, String currency, String exchangeCode, boolean flag);

        void setOrderDetailFull(String tradeType, String market, String stockCode, String currency, String exchangeCode, boolean flag, String name);

        void setStockCodeAndName(String code, String name);

        void setOrderPriceText(String market, String code);

        void setOrderParams(String code, String market, String exchangeCode);

        /**
         * Position and count each take display text together with an int type whose values the
         * contract leaves open.
         */
        void setStockPosition(String text, int type);

        void setOrderCount(String text, int type);

        void applyOrderInfo(KeyItem orderInfo);

        /**
         * Search results and history both come back as QueryItem lists for the stock query field.
         */
        ArrayList<EditTextStockQueryNew.QueryItem> searchStockList(String query);

        void setStockCode(String text);

        void setExchangeCode(String accountNo);

        ArrayList<EditTextStockQueryNew.QueryItem> getSearchHistory();

        HkEntrustTextProvider getHelper();

        /**
         * 刷新页面的所有数据
         */
        void refreshAll();

        /**
         * 清空输入数据
         */
        void clearInputs();

        /**
         * 重置页面状态
         */
        void resetState();


        /**
         * 执行基本验证
         */
        boolean isInputValid();

        boolean isTradingOpen();

        boolean isSubmitting();


        /**
         * 获取账户
         */
        String getAccountNo();

        /**
         * 获取股票代码
         */
        String getStockCode();

        /**
         * 获取股票名称
         */
        String getStockName();

        /**
         * 获取交易市场
         */
        String getMarketCode();

        /**
         * 获取交易价格
         */
        String getPriceText();

        /**
         * 获取交易货币
         */
        String getCurrency();

        /**
         * 获取交易数量
         */
        String getQuantityText();

        /**
         * 获取股票交易所代码
         */
        String getExchangeCode();

        /**
         * 获取交易记录列表
         */
        List<PopupListWindow.PopupItem> getTradeRecords();

        /**
         * 获取数量选择按钮的面板
         */
        AmountChoosePopup.RatioData getOrderPanel();

        void showPopupWindow(Activity mActivity, View v_bg);

        boolean isMarginEnabled();
    }

    /**
     * The presenter that a trade page segment drives: the page data plus the order-form inputs.
     */
    interface Presenter extends TradePageData {

        /**
         * Presenter adds only these three text getters on top of every TradePageData method.
         */
        String getTradeTypeText();

        String getTransferAccountText();

        String getStockTypeName();
    }

    interface TradePageListener {

        /**
         * The listener answers calls as well as receiving events: getStock and
         * getTradeFlagPresenter return state to the page.
         */
        Stock getStock();

        void onRefresh();

        void onSelectItem(String item);

        void onSearch(String query);

        void onShowKeyboard();

        void onHideKeyboard();

        void onShowDialog();

        void onDismissDialog();

        void onSubmitClick();

        void onCancelClick();

        void onClear();

        /**
         * Links the page to TradeFlagContract, whose presenter keeps the entrust flags and the
         * period.
         */
        TradeFlagContract.TradeFlagPresenter getTradeFlagPresenter();

        void onAccountChanged(String newAccount);

        void onStockInfoChanged(StockInfo lastStock);

        void onPriceChanged(String lastPrice);

        void onQuantityChanged(String text);

        void onTradeDictChanged(HkTradeDict dict);

        void onStockCodeChanged(String stockCode);

        /**
         * Confirmation and submission carry the same four strings, in the order type, market,
         * code, name.
         */
        void onOrderConfirmed(String type, String market, String code, String name);

        void onOrderSubmitted(String type, String market, String code, String name);

        void onLoadingChanged(boolean loading);

        void onError(String errorMessage);
    }
}
