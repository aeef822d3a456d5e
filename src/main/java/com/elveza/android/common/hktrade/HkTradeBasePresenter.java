/*
 * Presenter behind the trade pages that backs order entry for several exchanges. Each query goes
 * through HkTradeServiceImpl, and the request id it returns is stored. onEvent, which gets results
 * through EventBus once attachView has registered, drops any result whose id is no longer current
 * and caches the rest: stock info, buy/sell quantities, positions, cost price, W8 status and
 * protocol status. It then pushes them to the attached TradePageContract view. Subclasses supply
 * helper and onMarketCodeChanged. When stock info reports a new market, setErrorMessage switches
 * marketCode and reselects the default entrust dict.
 */
package com.elveza.android.common.hktrade;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.model.DictLabelItem;
import com.elveza.android.common.model.KeyItem;
import com.elveza.android.common.trade.DictLabelUtil;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.TradePageContract;
import com.elveza.android.hk.trade.widget.AmountChoosePopup;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.symbol.UsRealtimeSymbols;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtil;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.android.transactionentrustment.EntrustPopupHelper;
import com.elveza.android.transactionentrustment.EntrustTypeItem;
import com.elveza.android.transactionentrustment.EntrustTypeRegistry;
import com.elveza.android.transactionentrustment.TEDescriptionView;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.popup.PopupListWindow;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.BuySellCount;
import com.elveza.service.hk.trade.bean.HkProtocolQueryIsSigned;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.bean.UsaW8Status;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.ConfigRequest;
import com.elveza.service.hk.trade.request.OrderListRequest;
import com.elveza.service.hk.trade.request.OrderRequest;
import com.elveza.service.hk.trade.request.ProtocolIdRequest;
import com.elveza.service.hk.trade.request.TradeTypeRequest;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.TradePricePrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: 港股交易、港股交易通，presenter
 *
 */

public abstract class HkTradeBasePresenter implements TradePageContract.Presenter {
    private static final String EMPTY_STRING = "";
    /**
     * Used by most getters and text builders without a null check, so a subclass must assign it
     * before those methods run; only resetState tolerates it being null.
     */
    protected HkEntrustTextProvider helper;
    //交易页面view
    protected TradePageContract.TradePageListener tradeView;
    protected final String emptyText = "";
    private KeyItem currentItem;
    //沪A，深A，港股,美股
    protected String marketCode;
    private String accountNo;
    private String stockCode;
    private String marketType;
    private String rzrqFlag;
    /**
     * Page index, set through setPageIndex; isInputValid branches on the values 2 and 4 when the
     * exchange is hkCode.
     */
    private int tradeType = 2;
    private String tradeMode;
    private String availableQty;
    private String marginQty;
    private String collateralQty;
    private String holdingQty;
    //成本
    private String costPrice;
    protected StockInfo stockInfo;
    private String transferAccount;
    protected List<Position> positions;
    /**
     * Code passed to the most recent stock-info query; isStockSupported compares against it to
     * decide whether the stock must be queried again.
     */
    private String lastQueryCode = "";
    protected String w8Status = "";
    /**
     * setTradeDict moves the old value into previousDict when the value changes, and
     * getDefaultTradeDict returns previousDict.
     */
    protected HkTradeDict currentDict;
    protected HkTradeDict previousDict;
    /**
     * Each field holds the id from the last query of its kind, and onEvent ignores results with
     * any other id so that only the newest response is applied. positionRequestId is shared by the
     * subscribe-position, connect-position and position queries.
     */
    private int stockInfoRequestId;
    private int buySellRequestId;
    private int positionRequestId;
    private int w8RequestId;
    private int signRequestId;

    /**
     * Registers on the default EventBus so onEvent starts receiving results; clearInputs is the
     * matching unregister, and greenrobot EventBus throws if the same instance is registered
     * twice.
     */
    public void attachView(TradePageContract.TradePageListener tradePageListener) {
        tradeView = tradePageListener;
        EventBus.getDefault().register(this);
    }

    @Override
    public void setStockCode(String code) {
        // The hint combines the code with the market name that helper derives from the current
        // stockInfo.
        String text = helper.formatPriceHint(code, getStockTypeName());
        tradeView.onPriceChanged(text);
    }

    @Override
    public void setExchangeCode(String code) {
        String text = helper.buildPriceHint(code, getStockTypeName());
        tradeView.onPriceChanged(text);
    }

    @Override
    public void setStockPosition(String text, int type) {
        // Latest price and code come from stockInfo and are EMPTY_STRING until stock info has
        // arrived.
        String minfo = helper.buildEntrustMessage(tradeView.getStock(), text, type, latestPrice(), tradeCode());
        tradeView.onQuantityChanged(minfo);
    }

    @Override
    public void setOrderCount(String text, int type) {
        String minfo = helper.buildEntrustMessageAlt(tradeView.getStock(), text, type, latestPrice(), tradeCode());
        tradeView.onQuantityChanged(minfo);
    }

    /**
     * Returns EMPTY_STRING instead of null before any stock info arrives, so the helper always
     * receives a non-null price.
     */
    private String latestPrice() {
        return stockInfo == null ? EMPTY_STRING : stockInfo.getmZxcj();
    }

    private String tradeCode() {
        return stockInfo == null ? EMPTY_STRING : stockInfo.getJcdm();
    }

    @Override
    public void resetState() {
        // Clears the view's trade flags first, then wipes every cached quantity, price and W8
        // field, so later results rebuild the page from scratch.
        if (tradeView.getTradeFlagPresenter() != null) {
            tradeView.getTradeFlagPresenter().resetTradeFlags((TradeFlag[]) null);
        }
        stockInfo = null;
        w8Status = EMPTY_STRING;
        transferAccount = EMPTY_STRING;
        availableQty = EMPTY_STRING;
        holdingQty = EMPTY_STRING;
        marginQty = EMPTY_STRING;
        costPrice = EMPTY_STRING;
        collateralQty = EMPTY_STRING;
        tradeMode = EMPTY_STRING;
        lastQueryCode = EMPTY_STRING;

        // The view refreshes only after the cached values are cleared, so it redraws with empty
        // data.
        tradeView.onRefresh();

        // Resets the price selection to the item with code 100; isTradingOpen is false for code
        // 100, so applyOrderInfo does not call notifyRefresh here.
        KeyItem keyItem = new KeyItem(100, LocaleResources.getString("", ""), true);
        applyOrderInfo(keyItem);

        // Reselects the helper's default dict. setTradeDict acts only if that differs from
        // currentDict, and skipping this while helper is null avoids dereferencing it.
        if (helper != null) {
            HkTradeDict dict = getTradeDict();
            setTradeDict(dict);
        }
    }

    @Override
    public void setStock(Stock data) {
        tradeView.onAccountChanged(EMPTY_STRING);
    }

    @Override
    public void clearInputs() {
        // After this the presenter stops receiving TradeRequest results, so queries still in
        // flight are never applied.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ArrayList<EditTextStockQueryNew.QueryItem> searchStockList(String s) {
        return toStockItems(StockDataBaseHelper.getInstance().queryStockList(s, 7));
    }

    @Override
    public ArrayList<EditTextStockQueryNew.QueryItem> getSearchHistory() {
        // History records go through the same conversion as live search results, so both lists
        // filter and label entries the same way.
        return toStockItems(TradeLocalManager.getTradeEntrustBuyStockInfo(AppContextHolder.getContext()));
    }

    /**
     * Returns an empty list for null or empty input. Records whose market flag resolves to null
     * are dropped, names are trimmed (null stays null), and typeLabel starts as the database's
     * market type name before the market checks below.
     */
    private ArrayList<EditTextStockQueryNew.QueryItem> toStockItems(List<StockDataBaseHelper.StockRecord> items) {
        ArrayList<EditTextStockQueryNew.QueryItem> stockItems = new ArrayList<EditTextStockQueryNew.QueryItem>();
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int k = 0; k < size; k++) {
                StockDataBaseHelper.StockRecord stock = items.get(k);
                String code = stock.code;
                String name = stock.name == null ? null : stock.name.trim();
                String stockType = StockDataBaseHelper.getStockMarketFlagUseResult(stock);
                Logger.log(stock.market + "", stockType + ">>>>>" + code + ">>>>" + name);
                if (stockType != null) {
                    EditTextStockQueryNew.QueryItem item = new EditTextStockQueryNew.QueryItem();
                    item.code = code;
                    item.title = stock.pinyin;
                    item.name = name;
                    item.typeLabel = StockDataBaseHelper.getMarketTypeName(stock);
                    if (TextUtils.equals(stock.market, "")) {
                        item.typeLabel = "";
                    } else if (TextUtils.equals(stock.market, "")) {
                        item.typeLabel = "";
                    } else if (TextUtils.equals(stock.market, "")) {
                        item.typeLabel = "";
                    } else if (TextUtils.equals(stock.market, "") || TextUtils.equals(stock.market, "")
                            || TextUtils.equals(stock.market, "") || TextUtils.equals(stock.market, "")) {
                        item.typeLabel = "";
                    }
                    // market holds the resolved market flag, not the raw record market.
                    item.market = stockType;
                    stockItems.add(item);
                }
            }
        }
        return stockItems;
    }

    // 按请求类型与请求id分发查询结果
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest request) {
        // Each branch handles one query kind, chosen by request.type. Except for the 54/45 and 7/8
        // branches, it first checks the stored request id so stale responses are discarded.
        if (request.type == 40) {
            if (signRequestId != request.requestId) {
                return;
            }
            if (request.success) {
                List<HkProtocolQueryIsSigned> protocolQueryIsSigneds = (List<HkProtocolQueryIsSigned>) request.data;
                if (protocolQueryIsSigneds != null && protocolQueryIsSigneds.size() > 0) {
                    // The user object is read, updated with the first row's signed status and
                    // added back so the account manager keeps the new status.
                    HkUser user = HkTradeAccountManager.getInstance().getUser();

                    user.setUsPrePostProtocolStatus(protocolQueryIsSigneds.get(0).getSigned());
                    HkTradeAccountManager.getInstance().addUser(user);
                }
            }
        } else if (request.type == 10) {
            if (stockInfoRequestId != request.requestId) {
                return;
            }

            if (request.success) {
                List<StockInfo> stockinfos = (List<StockInfo>) request.data;
                if (stockinfos != null && stockinfos.size() > 0) {
                    // Only the first returned row is used.
                    stockInfo = stockinfos.get(0);
                    // May switch marketCode and the current dict before the view is told about the
                    // new stock info.
                    setErrorMessage(stockInfo.getmJylb());
                    if (isSfapBlank() && isXy150Blank()) {
                        tradeView.onHideKeyboard();
                    }
                    tradeView.onStockInfoChanged(stockInfo);
                }
            }

        } else if (request.type == 11) {
            if (buySellRequestId != request.requestId) {
                return;
            }
            if (request.success) {
                List<BuySellCount> buySells = (List<BuySellCount>) request.data;
                if (buySells != null && buySells.size() > 0) {
                    availableQty = buySells.get(0).getmXjkmsl();
                    marginQty = buySells.get(0).getmRzkmsl();
                    collateralQty = buySells.get(0).getmDbzkmsl();
                    tradeMode = buySells.get(0).getmKscjsfs();
                    String maxQty;
                    try {
                        // Chooses the larger of margin and available quantity; DecimalUtil.compare
                        // returning 1 means the first is larger. For example, margin "500" and
                        // available "300" give "500". If the comparison throws, for example on a
                        // non-numeric value, available quantity is used.
                        maxQty = DecimalUtil.compare(marginQty, availableQty) == 1 ? marginQty : availableQty;
                    } catch (Exception e) {
                        maxQty = availableQty;
                    }
                    tradeView.onOrderSubmitted(maxQty, availableQty, marginQty, collateralQty);
                } else {
                    // An empty result and a failed request both reset the view's four quantity
                    // fields to EMPTY_STRING.
                    tradeView.onOrderSubmitted(EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
                }
            } else {
                tradeView.onOrderSubmitted(EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
            }
        } else if (request.type == 55) {
            if (positionRequestId != request.requestId) {
                return;
            }
            // Subscribe-position results are dropped unless the current dict is still wtsx_sgd, so
            // a late response cannot overwrite the holding after the user changes order type.
            if (!HkTradeDict.wtsx_sgd.getValue().equals(getCurrentTradeDict().getValue())) {
                return;
            }
            if (request.success) {
                List<Position> linquireStockPositions = (List<Position>) request.data;
                if (linquireStockPositions != null && linquireStockPositions.size() > 0) {
                    // In this mode the holding shown and the holdingQty used by getQtyByType(4,
                    // ...) both come from getmSgsl of the first row.
                    String szQty = linquireStockPositions.get(0).getmSgsl();
                    holdingQty = linquireStockPositions.get(0).getmSgsl();
                    updateCostPrice(linquireStockPositions.get(0).getmCbjg());
                    tradeView.onOrderConfirmed(szQty, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
                } else {
                    updateCostPrice(EMPTY_STRING);
                    tradeView.onOrderConfirmed(EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
                }
            } else {
                tradeView.onOrderConfirmed(EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
            }
        } else if (request.type == 54 || request.type == 45) {
            // When the id matches, the position list is replaced outright, or set to null on
            // failure. A result with another id is accepted only when it succeeds, is non-empty
            // and its first row's exchange label maps to the current exchange code. In either case
            // refreshHolding then recomputes the holding for stockCode.
            if (positionRequestId == request.requestId) {
                if (request.success) {
                    positions = (List<Position>) request.data;
                } else {
                    positions = null;
                }

            } else {
                if (request.success) {
                    List<Position> inquireStockPositions = (List<Position>) request.data;
                    if (inquireStockPositions != null && inquireStockPositions.size() > 0) {
                        Position position = inquireStockPositions.get(0);
                        if (position != null && getExchangeCode().equalsIgnoreCase(DictLabelUtil.fromLabel(position.getmJysc()))) {
                            positions = inquireStockPositions;
                        }
                    }
                }
            }
            refreshHolding();
        } else if (request.type == 51) {
            if (w8RequestId != request.requestId) {
                return;
            }
            if (request.success) {
                List<UsaW8Status> w8Result = (List<UsaW8Status>) request.data;
                if (w8Result != null && w8Result.size() > 0) {
                    // W8 status and transfer account come from the first row. Both are reset to
                    // EMPTY_STRING when the result is empty or the request failed.
                    w8Status = w8Result.get(0).getW8zt();
                    transferAccount = w8Result.get(0).getSjrzzh();
                } else {
                    w8Status = EMPTY_STRING;
                    transferAccount = EMPTY_STRING;
                }
            } else {
                w8Status = EMPTY_STRING;
                transferAccount = EMPTY_STRING;
            }

        } else if (request.type == 7 || request.type == 8) {
            // On success the view shows loading and positions are fetched again with refresh=true,
            // bypassing the cached list outside the wtsx_sgd mode.
            if (request.success) {
                tradeView.onLoadingChanged(true);
                setOrderDetailWithFlag(EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, true);
            }
        }
    }

    /**
     * Keeps the cost price and the view in step. Every holding update goes through here, including
     * resets to EMPTY_STRING.
     */
    private void updateCostPrice(String cbjg) {
        this.costPrice = cbjg;
        tradeView.onSelectItem(this.costPrice);
    }

    /**
     * Delegates to helper with the current market code and stock info, which may still be null.
     */
    protected boolean isOperationAllowed(int type) {
        return helper.canBuy(marketCode, stockInfo, type);
    }

    /**
     * False whenever stock info is absent, so onEvent hides the keyboard only after a stock-info
     * result has been cached.
     */
    protected boolean isXy150Blank() {
        return stockInfo != null && "".equals(stockInfo.getmXy150());
    }

    protected boolean isApxjpDict(HkTradeDict dict) {
        return dict == HkTradeDict.wtsx_apxjp;
    }

    protected boolean isSfapBlank() {
        return stockInfo != null && "".equals(stockInfo.getmSfap());
    }

    @Override
    public void setOrderDetail(String exchangeCode, String stockCode, String price, String qty, String priceType) {
        stockInfo = null;
        if (!TextUtils.isEmpty(stockCode)) {
            TradeTypeRequest request = new TradeTypeRequest("", stockCode);
            request.setMarketCode(marketCode);
            stockInfoRequestId = HkTradeServiceImpl.getInstance().queryStockInfo(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
        }
        lastQueryCode = stockCode;
    }


    @Override
    public void setStockCodeAndName(String exchangeCode, String stockCode) {
        // W8 data is cleared on every call but queried only for a non-empty code on the usaCode
        // exchange, so other exchanges keep it empty.
        w8Status = EMPTY_STRING;
        transferAccount = EMPTY_STRING;
        if (!TextUtils.isEmpty(stockCode) && TradeConstants.usaCode.equals(exchangeCode)) {
            ConfigRequest request = new ConfigRequest(exchangeCode, stockCode);
            w8RequestId = HkTradeServiceImpl.getInstance().queryW8Status(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
        }
    }

    @Override
    public void setOrderPriceText(String exchangeCode, String stockCode) {
        // Only non-empty codes on the usaCode exchange are checked. The query is skipped when the
        // cached user status already equals usPrePostProtocolCode; otherwise the result updates
        // the user through the sign branch of onEvent.
        if (!TextUtils.isEmpty(stockCode) && TradeConstants.usaCode.equals(exchangeCode)) {
            String usPrePostProtocolCode = "";
            if (usPrePostProtocolCode.equalsIgnoreCase(HkTradeAccountManager.getInstance().getUser()
                    .getUsPrePostProtocolStatus())) {
                return;
            }
            ProtocolIdRequest request = new ProtocolIdRequest(
                    HkTradeAccountManager.getInstance().getUser().getUserId(),
                    UsaTradeHelper.getInstance().getTradeFuncId());
            signRequestId = HkTradeServiceImpl.getInstance().queryProtocolSigned(
                    HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
        }
    }

    @Override
    public void setOrderDetailFull(String exchangeCode, String stockCode, String minvalue, String price, String stockType, boolean switchPrice, String jycskdm) {
        // The code sent with the request is derived from marketCode by HkTradeRule, and the
        // quantity request goes to the current fund id.
        String hblxAccordMarketCode = HkTradeRule.getHblxAccordMarketCode(marketCode);
        BaseRequest request = new OrderRequest(HkTradeAccountManager.getInstance().getCurrentFundId(),
                EMPTY_STRING, stockCode, stockType, EMPTY_STRING, hblxAccordMarketCode, minvalue, jycskdm);
        request.setMarketCode(marketCode);
        buySellRequestId = HkTradeServiceImpl.getInstance().queryBuySellCount(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    @Override
    public void setOrderDetailWithFlag(String exchangeCode, String sfptdm, String stockCode, String operationFlag, String qxlxFlag, boolean refresh) {
        // In wtsx_sgd mode the subscribe position for the given code is queried on every call.
        // Otherwise the whole account's positions are fetched, with stock code null, and
        // refreshHolding filters them by stockCode.
        OrderListRequest request = new OrderListRequest();
        request.setTransferAccount(HkTradeAccountManager.getInstance().getCurrentFundId());
        request.setMarketCode(marketCode);
        if (HkTradeDict.wtsx_sgd.getValue().equals(getCurrentTradeDict().getValue())) {
            request.setStockCode(stockCode);
            positionRequestId = HkTradeServiceImpl.getInstance().querySubscribePosition(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
        } else {
            // The cached list is reused unless it is null or refresh is true, which avoids a
            // network call when only the selected stock changed.
            if (positions == null || refresh) {
                // Cleared before querying so that, if the query fails, the next call queries again
                // instead of using old data.
                positions = null;
                // The scdm_ha and scdm_sa markets use the connect-position query; every other
                // market uses the plain position query.
                if (HkTradeDict.scdm_ha.getValue().equals(marketCode) || HkTradeDict.scdm_sa.getValue().equals(marketCode)) {
                    request.setStockCode(null);
                    positionRequestId = HkTradeServiceImpl.getInstance().queryConnectPosition(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
                } else {
                    request.setStockCode(null);
                    positionRequestId = HkTradeServiceImpl.getInstance().queryPosition(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
                }
            } else {
                refreshHolding();
            }
        }
    }

    @Override
    public void setErrorMessage(String tradeMode) {
        if (TextUtils.equals(this.marketCode, tradeMode)) {
            return;
        }

        if (tradeMode != null && tradeMode.length() > 0) {
            // marketCode is updated before the subclass hook runs and before the default dict is
            // read from helper, so both see the new market.
            marketCode = tradeMode;
            onMarketCodeChanged(tradeMode);
            HkTradeDict dict = getTradeDict();
            setTradeDict(dict);
            tradeView.onError(tradeMode);
        }
    }

    @Override
    public void setOrderParams(String s, String code, String stockTypename) {
        // Stores the values later read back through the getters; the flag in rzrqFlag is computed
        // by OrderFormatter from the code and type name.
        accountNo = s;
        stockCode = code;
        marketType = stockTypename;
        rzrqFlag = OrderFormatter.format(code, stockTypename);
    }

    @Override
    public boolean isStockSupported(String stockCode) {
        //不是之前查询过的数据
        if ((lastQueryCode == null || !lastQueryCode.equals(stockCode)) || stockInfo == null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isOrderAllowed(String count) {
        // True only when count is strictly greater than availableQty. For example, "200" against
        // "100" gives true. A null or empty count gives false, and so does any exception from the
        // comparison, such as one raised by an empty availableQty.
        try {
            if ((count != null) && !"".equals(count) && DecimalUtil.compare(count, availableQty) == 1) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    @Override
    public boolean isSubmitting() {
        // Checks the margin-account flag for the current exchange; any exchange other than hkCode
        // and usaCode, including null, uses the AGT check.
        if (TradeConstants.hkCode.equals(getExchangeCode())) {
            return HkTradeAccountManager.getInstance().isHkRzrqAccount();
        } else if (TradeConstants.usaCode.equals(getExchangeCode())) {
            return HkTradeAccountManager.getInstance().isUSARzrqAccount();
        } else {
            return HkTradeAccountManager.getInstance().isAGTRzrqAccount();
        }
    }

    @Override
    public boolean validateOrder(String focus, String qty, String text) {
        // When both values compare equal to EMPTY_STRING the order passes without a message.
        // Otherwise focus above qty shows the buy warning and text above focus shows the sell
        // warning, each rejecting the order. For example, focus "10" with qty "5" is rejected.
        if (DecimalUtil.compare(qty, EMPTY_STRING) == 0 && DecimalUtil.compare(text, EMPTY_STRING) == 0) {
            return true;
        } else if (isFirstGreater(focus, qty)) {
            tradeView.onSearch(getBuyWarning());
            return false;
        } else if (isFirstGreater(text, focus)) {
            tradeView.onSearch(getSellWarning());
            return false;
        } else {
            tradeView.onShowKeyboard();
            return true;
        }
    }

    /**
     * False when either value is empty or the comparison throws, so an unparsable input never
     * triggers a warning.
     */
    boolean isFirstGreater(String val_f, String vale_s) {
        try {
            return !TextUtils.isEmpty(val_f) && !TextUtils.isEmpty(vale_s) && DecimalUtil.compare(val_f, vale_s) > 0;
        } catch (Exception e) {

        }
        return false;
    }

    protected abstract void onMarketCodeChanged(String customerGroup);

    /**
     * Type 4 returns the holding quantity. Any other type returns available quantity, or margin
     * quantity when rzrq is set and margin is larger. For example, available "100" and margin
     * "300" with rzrq give "300".
     */
    public String getQtyByType(int qtyType, boolean rzrq) {
        if (qtyType == 4) {
            return holdingQty;
        }
        String result = availableQty;
        if (rzrq) {
            if (DecimalUtil.compare(marginQty, result) > 0) {
                result = marginQty;
            }
        }
        return result;
    }

    public String getStockTypeName() {
        return helper.getMarketName(stockInfo);
    }

    @Override
    public HkEntrustTextProvider getHelper() {
        return helper;
    }

    protected boolean checkStockInfo(StockInfo info, int type) {
        return helper.canSell(info, type);
    }

    protected String getHelperText(int type) {
        return helper.getPeriodName(type);
    }

    protected String getBuyWarning() {
        return helper.getTradeTypeText();
    }

    protected String getSellWarning() {
        return helper.getTipText();
    }

    @Override
    public HkTradeDict getCurrentTradeDict() {
        return currentDict;
    }

    @Override
    public void setTradeDict(HkTradeDict dict) {
        // Acts only on a real change: it remembers the previous dict, notifies the view and resets
        // the price selection to code 100.
        if (currentDict != dict) {
            previousDict = currentDict;
            currentDict = dict;
            tradeView.onTradeDictChanged(currentDict);
            KeyItem keyItem = new KeyItem(100, LocaleResources.getString("", ""), true);
            applyOrderInfo(keyItem);
        }
    }

    /**
     * The options depend on the current stockInfo, so they can differ before and after the
     * stock-info result arrives.
     */
    public HkTradeDict[] getDictsForStock() {
        return helper.getDictOptions(stockInfo);
    }

    @Override
    public List<DictLabelItem> getEntrustItems() {
        // One DictLabelItem is added per dict, in the order helper returns them.
        List<DictLabelItem> items = new ArrayList<DictLabelItem>();
        HkTradeDict[] result = getDictsForStock();
        for (HkTradeDict dict : result) {
            items.add(new DictLabelItem(dict));
        }
        return items;
    }

    @Override
    public HkTradeDict getTradeDict() {
        return helper.getDefaultDict();
    }

    @Override
    public String getAccountNo() {
        return collateralQty;
    }

    @Override
    public String getMarketCode() {
        return availableQty;
    }

    @Override
    public String getStockName() {
        return marginQty;
    }

    /** 当前输入的股票代码 */
    public String getStockCodeValue() {
        return stockCode;
    }

    /** 碎股委托的股票代码：即当前输入的代码 */
    public String getSgdCode() {
        return stockCode;
    }

    @Override
    public String getStockCode() {
        return costPrice;
    }

    @Override
    public boolean isMarginEnabled() {
        return helper.isOrderAllowed();
    }

    @Override
    public StockInfo getStockInfo() {
        return stockInfo;
    }

    @Override
    public String getPriceText() {
        return accountNo;
    }

    @Override
    public String getQuantityText() {
        return marketType;
    }

    @Override
    public String getCurrency() {
        return rzrqFlag;
    }

    @Override
    public String getExchangeCode() {
        return marketCode;
    }

    /**
     * Also used by showPopupWindow as the key for looking up entrust types.
     */
    public String getTradeTypeText() {
        return helper.getStatusText();
    }

    @Override
    public List<PopupListWindow.PopupItem> getTradeRecords() {
        // The popup lists, in order: the code 100 item (always enabled), the code 200 item
        // (enabled when isInputValid or on the usaCode exchange), the buy-price and sell-price
        // preference items, and, except on the usaCode exchange, a price-setting entry.
        List<PopupListWindow.PopupItem> data = new ArrayList<PopupListWindow.PopupItem>();
        data.add(new KeyItem(100, LocaleResources.getString("", ""), true));
        data.add(new KeyItem(200, LocaleResources.getString("", ""), isInputValid() || TradeConstants.usaCode.equals(getExchangeCode())));
        data.add(getSellInfo());
        data.add(getSellPriceInfo());

        if (!TradeConstants.usaCode.equals(getExchangeCode())) {
            data.add(new PopupListWindow.SimplePopupItem(LocaleResources.getString("", ""), R.drawable.td_ic_price_setting, DensityUtil.dpToPx(3.0F)));
        }
        return data;
    }

    @Override
    public AmountChoosePopup.RatioData getOrderPanel() {
        AmountChoosePopup.RatioData ratioData = new AmountChoosePopup.RatioData();

        // Marks whether the current exchange's account is a margin account, so the panel can offer
        // the credit rows.
        ratioData.setMarginAccount(isSubmitting());

        // Cash rows use available quantity for type 2 and holding quantity for type 4. The credit
        // buy rows use the larger of margin and available quantity; the credit sell rows still
        // resolve to holding quantity, because getQtyByType returns it for type 4 regardless of
        // the flag.
        ratioData.setCashRatio1(helper.buildConfirmMessage(getQtyByType(2, false), 2, 1, getStockTypeName()));
        ratioData.setCashRatio2(helper.buildConfirmMessage(getQtyByType(2, false), 2, 2, getStockTypeName()));
        ratioData.setCashRatio3(helper.buildConfirmMessage(getQtyByType(2, false), 2, 3, getStockTypeName()));
        ratioData.setCashRatio4(helper.buildConfirmMessage(getQtyByType(2, false), 2, 4, getStockTypeName()));

        ratioData.setCashSellRatio1(helper.buildConfirmMessage(getQtyByType(4, false), 4, 1, getStockTypeName()));
        ratioData.setCashSellRatio2(helper.buildConfirmMessage(getQtyByType(4, false), 4, 2, getStockTypeName()));
        ratioData.setCashSellRatio3(helper.buildConfirmMessage(getQtyByType(4, false), 4, 3, getStockTypeName()));
        ratioData.setCashSellRatio4(helper.buildConfirmMessage(getQtyByType(4, false), 4, 4, getStockTypeName()));

        ratioData.setCreditRatio1(helper.buildConfirmMessage(getQtyByType(2, true), 2, 1, getStockTypeName()));
        ratioData.setCreditRatio2(helper.buildConfirmMessage(getQtyByType(2, true), 2, 2, getStockTypeName()));
        ratioData.setCreditRatio3(helper.buildConfirmMessage(getQtyByType(2, true), 2, 3, getStockTypeName()));
        ratioData.setCreditRatio4(helper.buildConfirmMessage(getQtyByType(2, true), 2, 4, getStockTypeName()));

        ratioData.setCreditSellRatio1(helper.buildConfirmMessage(getQtyByType(4, true), 4, 1, getStockTypeName()));
        ratioData.setCreditSellRatio2(helper.buildConfirmMessage(getQtyByType(4, true), 4, 2, getStockTypeName()));
        ratioData.setCreditSellRatio3(helper.buildConfirmMessage(getQtyByType(4, true), 4, 3, getStockTypeName()));
        ratioData.setCreditSellRatio4(helper.buildConfirmMessage(getQtyByType(4, true), 4, 4, getStockTypeName()));
        return ratioData;
    }

    @Override
    public void applyOrderInfo(KeyItem item) {
        // Stores the selection and notifies the view. notifyRefresh runs only when the item's code
        // is not 100.
        currentItem = item;
        tradeView.onCancelClick();
        if (isTradingOpen()) {
            notifyRefresh();
        }
    }

    @Override
    public KeyItem getBuyInfo() {
        // Lazily creates the default code 100 item, so isTradingOpen has a value even before any
        // selection.
        if (currentItem == null) {
            currentItem = new KeyItem(100, LocaleResources.getString("", ""), true);
            return currentItem;
        } else {
            return currentItem;
        }
    }

    @Override
    public KeyItem getSellInfo() {
        // Starts from the saved buy-price preference. On the usaCode exchange the setting is
        // forced to 0, and the item is enabled according to isInputValid.
        int buyPriceSetting = TradePricePrefs.getBuyPriceSetting();
        if (TradeConstants.usaCode.equals(getExchangeCode())) {
            buyPriceSetting = 0;
        }
        String buyPriceName = TradePricePrefs.getBuyPriceName(buyPriceSetting);
        return new KeyItem(buyPriceSetting, buyPriceName, isInputValid());
    }

    @Override
    public KeyItem getSellPriceInfo() {
        // Same scheme as getSellInfo, but with the sell-price preference, forced to 5 on the
        // usaCode exchange.
        int buyPriceSetting = TradePricePrefs.getSellPriceSetting();
        if (TradeConstants.usaCode.equals(getExchangeCode())) {
            buyPriceSetting = 5;
        }
        String buyPriceName = TradePricePrefs.getSellPriceName(buyPriceSetting);
        return new KeyItem(buyPriceSetting, buyPriceName, isInputValid());
    }

    @Override
    public HkTradeDict getDefaultTradeDict() {
        return previousDict;
    }

    @Override
    public boolean isTradingOpen() {
        // Any selected item whose code is not 100 counts as open.
        return getBuyInfo().getCode() != 100;
    }

    public void notifyRefresh() {
        tradeView.onSubmitClick();
    }

    @Override
    public void setPageIndex(int pageIndex) {
        tradeType = pageIndex;
    }

    @Override
    public int getPageIndex() {
        return tradeType;
    }

    @Override
    public boolean isInputValid() {
        // For hkCode, page 4 needs hasHKOrLandIPPermission, while page 2 also accepts isLandIP.
        // usaCode needs realtime permission, haCode and saCode are always valid, and anything else
        // is invalid. For example, hkCode on page 2 with only isLandIP true gives true, but on
        // page 4 gives false.
        if (TradeConstants.hkCode.equals(getExchangeCode()) && tradeType == 4 && PermissionManager2.hasHKOrLandIPPermission()) {
            return true;
        } else if (TradeConstants.hkCode.equals(getExchangeCode()) && tradeType == 2 && (PermissionManager2.hasHKOrLandIPPermission() || PermissionManager2.isLandIP())) {
            return true;
        } else if (TradeConstants.usaCode.equals(getExchangeCode()) && UsRealtimeSymbols.hasUsRealtimePermission()) {
            return true;
        } else if (TradeConstants.haCode.equals(getExchangeCode())) {
            return true;
        } else if (TradeConstants.saCode.equals(getExchangeCode())) {
            return true;
        }
        return false;
    }

    @Override
    public String getErrorMessage() {
        return this.tradeMode;
    }

    @Override
    public void refreshAll() {
        // Only available and margin quantity are cleared; holding, cost and W8 data stay as they
        // were.
        availableQty = EMPTY_STRING;
        marginQty = EMPTY_STRING;
    }

    public String getTransferAccountText() {
        return transferAccount;
    }

    private void refreshHolding() {
        // Does nothing until setOrderParams has set a stock code. Otherwise it uses the first
        // position whose getmZqdm matches stockCode ignoring case, and always pushes the cost and
        // quantity to the view, as EMPTY_STRING when nothing matches.
        if (StringUtils.isEmpty(stockCode)) {
            return;
        }

        // 默认值
        String stockQty = EMPTY_STRING;
        String costValue = EMPTY_STRING;
        holdingQty = EMPTY_STRING;

        if (!CollectionUtils.isEmpty(positions)) {
            for (Position stock : positions) {
                if (stock != null && stockCode.equalsIgnoreCase(stock.getmZqdm())) {
                    stockQty = stock.getmKysl();
                    holdingQty = stock.getmKysl();
                    costValue = stock.getmCbjg();
                    break;
                }
            }
        }

        updateCostPrice(costValue);
        tradeView.onOrderConfirmed(stockQty, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
    }

    @Override
    public void showPopupWindow(Activity activity, View targetView) {
        // The entrust types are looked up by helper's status text, and the entry matching the
        // current dict's value is highlighted, so currentDict must be set before this is called.
        List<EntrustTypeItem> buyOptions = EntrustTypeRegistry.getTypesByMarket(getTradeTypeText());
        EntrustTypeItem currentItem = EntrustTypeRegistry.findByCode(buyOptions, getCurrentTradeDict().getValue());
        TEDescriptionView descView = TEDescriptionView.create(targetView.getContext(), buyOptions, currentItem);
        EntrustPopupHelper.show(activity, targetView, descView);
    }
}
