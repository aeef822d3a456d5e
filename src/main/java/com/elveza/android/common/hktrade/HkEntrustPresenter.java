/*
 * Checks an order entered on a HK or US trade page, picks which confirmation step the view shows,
 * sends the order and passes on the server's reply. showBuySellDialog stores the inputs in params,
 * validates them, and then runs a cascade. In that cascade tradeCode, hideLoading, refreshHolding,
 * showProgress, isPreMarketAvailable and dismissDialog each either give the view one callback or
 * hand over to the next check, ending in a price warning or onFinish. showConfirmDialog then sends
 * an sgd or a regular entrust request and keeps its request id, which onEvent matches against
 * incoming TradeRequest replies. The stockInfo getters answer view queries from the base class's
 * stock info.
 */
package com.elveza.android.common.hktrade;

import android.text.TextUtils;

import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.TradePageContract;
import com.elveza.android.common.view.TradeViewContracts;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.trade.util.TradePriceUtil;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.StringHelper;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.EntrustPeriod;
import com.elveza.service.hk.trade.common.HkEntrustPeriod;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.UsaIbEntrustPeriod;
import com.elveza.service.hk.trade.common.UsaVtEntrustPeriod;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.EntrustRequest;
import com.elveza.service.hk.trade.request.SgdEntrustRequest;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.service.trade.security.TradeFlagUtils;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港美委托基类（带业务逻辑）
 */
public abstract class HkEntrustPresenter extends HkTradeBasePresenter implements TradeViewContracts.BuySellView {

    /**
     * Receives every outcome of the order flow: warnings, confirmation steps, results and errors.
     * It is a separate object from the page listener given to the base class.
     */
    protected TradeViewContracts.BuySellEntrustCallback view;
    /**
     * Inputs of the latest showBuySellDialog call. It stays null until that call, so tradeCode,
     * isPreMarketAvailable and dismissDialog may only run after it.
     */
    private EntrustParams params;
    /**
     * Ids of the last regular and sgd submissions, which onEvent uses to pick out replies meant
     * for this presenter. Both start at 0.
     */
    private int orderRequestId;
    private int sgdRequestId;

    public HkEntrustPresenter(TradePageContract.TradePageListener view,
                              TradeViewContracts.BuySellEntrustCallback callback) {
        // The page listener goes to the base class through attachView, while callback becomes the
        // target of every order-flow callback.
        attachView(view);
        this.view = callback;
    }

    @Override
    public String getStockCode2() {
        return w8Status;
    }

    @Override
    public EntrustParams getTradeAccount() {
        return params;
    }

    /**
     * True only when getTransferAccountText() is "1" and one of two cases holds. Either the
     * exchange is US and the entrust flag is BeforeTrading, or the market type is 153 and the flag
     * is neither Trading nor AfterTrading. UsaTradeHelper picks the flag from the page's trade
     * flags.
     */
    public boolean latestPrice() {
        TradeFlag[] tradeFlag = this.tradeView.getTradeFlagPresenter().getTradeFlags();
        TradeFlag flag = UsaTradeHelper.getInstance().getEntrustTradeFlag(tradeFlag);
        return "1".equals(getTransferAccountText()) && ((TradeConstants.usaCode.equals(getExchangeCode()) && TradeFlag.BeforeTrading.equals(flag))
                || (StockMarketUtil.getMarketType(getStockCodeValue()) == 153
                && !TradeFlag.Trading.equals(flag) && !TradeFlag.AfterTrading.equals(flag)));
    }

    /**
     * True for entrustType 2 on the US market when w8Status is not a zero flag. In that case
     * showBuySellDialog stops at view.onRefresh3 and none of the later checks run.
     */
    public boolean tradeCode() {
        return params.entrustType == 2 && TradeConstants.usaCode.equals(marketCode) && !TradeFlagUtils.isZeroFlag(w8Status);
    }

    @Override
    public void hideLoading() {
        // Gives onCancel when latestPrice holds, otherwise onConfirm when refreshHolding holds,
        // otherwise moves on to showProgress.
        if (latestPrice()) {
            view.onCancel();
        } else {
            if (refreshHolding()) {
                view.onConfirm();
            } else {
                showProgress();
            }
        }
    }

    public boolean refreshHolding() {
        // All three parts must hold: the US market, a non-empty pre/post protocol status other
        // than "1", and a period of PRE, POST or ALLOW. Example: status "0" with period POST gives
        // true, while status "1" or an empty status gives false for any period.
        EntrustPeriod period = this.tradeView.getTradeFlagPresenter().getPeriod();
        return TradeConstants.usaCode.equals(marketCode)
                && StringHelper.hasText(HkTradeAccountManager.getInstance().getUser().getUsPrePostProtocolStatus())
                && !"1".equals(HkTradeAccountManager.getInstance().getUser().getUsPrePostProtocolStatus())
                && (UsaVtEntrustPeriod.PRE.equals(period)
                || UsaVtEntrustPeriod.POST.equals(period)
                || UsaIbEntrustPeriod.ALLOW.equals(period));
    }

    @Override
    public void showProgress() {
        // Reached only after refreshHolding returned false, so a PRE period gets here only when
        // the protocol status is empty or "1".
        if (isPreMarketAvailable()) {
            view.onStart();
        } else {
            dismissDialog();
        }
    }

    public boolean isPreMarketAvailable() {
        // Any market other than US, or the wtsx_usa_sjp dict, returns false before the period is
        // read.
        if (TradeConstants.usaCode.equals(marketCode)) {
            if (HkTradeDict.wtsx_usa_sjp.getValue().equals(params.dict.getValue())) {
                return false;
            }
            if (UsaVtEntrustPeriod.PRE.equals(this.tradeView.getTradeFlagPresenter().getPeriod())) {//交易时段为盘前时，立即触发
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 触发Dialog
     */
    @Override
    public void dismissDialog() {
        // Price warnings are skipped for wtsx_jjsjp, wtsx_usa_sjp and for markets other than HK and US.
        if (!HkTradeDict.wtsx_jjsjp.getValue().equals(params.dict.getValue())
                && !HkTradeDict.wtsx_usa_sjp.getValue().equals(params.dict.getValue())
                && (TradeConstants.hkCode.equals(marketCode) || TradeConstants.usaCode.equals(marketCode))) {
            // Only entrustType 2 is paired with factor 1.4 and the "above latest price" text, and
            // only 4 with 0.6 and the "below" text. Other types never warn. TradePriceUtil
            // compares the entered price with the latest price string.
            if (TradePriceUtil.isPriceTriggered(params.price, params.priceData.getStrNewPrice(), 1.4f) && (params.entrustType == 2)) {
                // The percent sign is passed in as %2$s, so the localized pattern needs no escaped
                // literal percent.
                String tips = String.format(LocaleResources.getString("zcjlkj", "委托价格%1$s，高于最新成交价40%2$s以上，请确认是否继续下单？"), params.price, "%");
                view.onShowPriceWarning(tips);
                // Returning here skips onFinish, so the view gets only the warning.
                return;
            } else if (TradePriceUtil.isPriceTriggered(params.price, params.priceData.getStrNewPrice(), 0.6f) && (params.entrustType == 4)) {
                String tips = String.format(LocaleResources.getString("edgbcg", "委托价格%1$s，低于最新成交价40%2$s以上，请确认是否继续下单？"), params.price, "%");
                view.onShowPriceWarning(tips);
                return;
            }
        }
        view.onFinish();
    }

    @Override
    public void showBuySellDialog(String stockCode, String price, String quantity, StockGroupPriceData priceData, HkTradeDict dict, int entrustType) {
        // params is replaced before validation, so even a rejected attempt leaves its inputs in
        // params.
        params = new EntrustParams();
        params.setStockCode(stockCode);
        params.setPrice(price);
        params.setQuantity(quantity);
        params.setPriceData(priceData);
        params.setDict(dict);
        params.setEntrustType(entrustType);
        // checkNotEmpty returns true on failure, while checkPositiveNumber returns false on
        // failure, which is why the tests are opposite. Each failed check reports through
        // tradeView.onStockCodeChanged and ends the call.
        if (checkNotEmpty(stockCode, LocaleResources.getString("gmmujh", "请输入股票代码"))) {
            return;
        }
        // The price checks are skipped for wtsx_jjsjp and wtsx_usa_sjp, and showConfirmDialog
        // later sends "0" as the price for these two dicts.
        if (!HkTradeDict.wtsx_jjsjp.getValue().equals(dict.getValue())
                && !HkTradeDict.wtsx_usa_sjp.getValue().equals(dict.getValue())) {
            if (checkNotEmpty(price, getHelperText(entrustType))) {
                return;
            }
            if (!checkPositiveNumber(price, LocaleResources.getString("mmhupw", "委托价格不能为0"), LocaleResources.getString("jbgsca", "请输入有效的价格"))) {
                return;
            }
        }
        if (checkNotEmpty(quantity, getBsText(entrustType))) {
            return;
        }
        // For quantity, a value of 0 or below reports the same getBsText message as an empty
        // field.
        if (!checkPositiveNumber(quantity, getBsText(entrustType), LocaleResources.getString("gaillx", "请输入有效的数量"))) {
            return;
        }
        // The stock-info, dict and permission checks each end the flow with a different tradeView
        // callback.
        if (checkStockInfo(this.stockInfo, entrustType)) {
            this.tradeView.onDismissDialog();
            return;
        }
        if (isSfapBlank() && isXy150Blank() && isApxjpDict(dict)) {
            this.tradeView.onHideKeyboard();
            return;
        }
        if (isOperationAllowed(entrustType)) {
            this.tradeView.onShowDialog();
            return;
        }
        // Only input that passes every check above reaches tradeCode and then hideLoading.
        if (tradeCode()) {
            view.onRefresh3();
        } else {
            hideLoading();
        }
    }

    protected String getBsText(int entrustType) {
        return this.helper.getPeriodName(entrustType);
    }

    /**
     * Parses with Double.valueOf. Example: "0" or "-1" reports error1, "abc" reports error2, and
     * "1.5" or "1e3" passes. The parser also accepts leading and trailing spaces.
     */
    private boolean checkPositiveNumber(String target, String error1, String error2) {
        try {
            double d = Double.valueOf(target);
            if (d <= 0) {
                this.tradeView.onStockCodeChanged(error1);
                return false;
            }
            return true;
        } catch (Exception e) {
            this.tradeView.onStockCodeChanged(error2);
        }
        return false;
    }

    private boolean checkNotEmpty(String target, String error) {
        // Null counts as empty here, as TextUtils.isEmpty defines.
        if (TextUtils.isEmpty(target)) {
            this.tradeView.onStockCodeChanged(error);
            return true;
        }
        return false;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest response) {
        // The base class handles the reply first, and both branches then need type 6. If both ids
        // are equal, the order branch is tested first and wins.
        super.onEvent(response);
        if (response.type == 6 && orderRequestId == response.requestId) {
            if (response.success) {
                List<BuySellEntrust> result = (List<BuySellEntrust>) response.data;
                // Only the first entry is delivered. A successful reply with a null or empty list
                // gives the view no callback.
                if (result != null && result.size() > 0) {
                    view.onEntrustResult(result.get(0));
                }
            } else {
                view.showErrorMessage(response.msg);
            }
        } else if (response.type == 6 && sgdRequestId == response.requestId) {
            if (response.success) {
                // A successful sgd reply carries no entry, so the view gets null.
                view.onEntrustResult(null);
            } else {
                view.showErrorMessage(response.msg);
            }
        }
    }

    @Override
    public void showConfirmDialog(String userId, String stockCode, String price, String quantity, String quoteId, HkTradeDict dict) {
        String withdrawalPrice = null;
        // The two dicts whose price check showBuySellDialog skips send "0" instead of the entered
        // price.
        if (HkTradeDict.wtsx_jjsjp.getValue().equals(dict.getValue())
                || HkTradeDict.wtsx_usa_sjp.getValue().equals(dict.getValue())) {
            withdrawalPrice = "0";
        } else {
            withdrawalPrice = price;
        }
        if (HkTradeDict.wtsx_sgd.getValue().equals(dict.getValue())) {
            // sgd orders use getSgdCode() rather than the stockCode argument.
            SgdEntrustRequest request = new SgdEntrustRequest(withdrawalPrice, quantity, getSgdCode(), quoteId);
            request.setMarketCode(marketCode);
            sgdRequestId = HkTradeServiceImpl.getInstance().sgdEntrust(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
        } else {
            EntrustRequest request = new EntrustRequest(stockCode, "", withdrawalPrice,
                    quantity, HkTradeDict.wtlx_buy_sell.getValue(), (dict != null) ? dict.getValue() : "", quoteId);
            // On the US exchange with a known period, wtsx_usa_sjp forces period "1" and every
            // other dict sends the current period's value.
            if (TradeConstants.usaCode.equals(getExchangeCode()) && this.tradeView.getTradeFlagPresenter().getPeriod() != null) {
                if (HkTradeDict.wtsx_usa_sjp.getValue().equals(dict.getValue())) {
                    request.setEntrustPeriod("1");
                } else {
                    request.setEntrustPeriod(this.tradeView.getTradeFlagPresenter().getPeriod().getValue());
                }
            }
            // This is applied last, so DARK overrides any period set just above.
            if (isSfapBlank() && isApxjpDict(dict)) {
                request = request.setEntrustPeriod(HkEntrustPeriod.DARK.getValue());
            }
            request.setMarketCode(marketCode);
            // onEvent later matches replies against the requestId returned here.
            orderRequestId = HkTradeServiceImpl.getInstance().entrust(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
        }
    }

    @Override
    public boolean isSubmitting2() {
        // True only for a non-null stockInfo whose getmGgpz() is "6".
        return (this.stockInfo != null) && "6".equals(this.stockInfo.getmGgpz());
    }

    @Override
    public String getMarket() {
        return (this.stockInfo == null) ? "" : this.stockInfo.getmJyjzr();
    }

    @Override
    public boolean isTrading() {
        if (this.stockInfo == null) {
            return false;
        }
        // True when getmGgpz() is "11", "3" or "6", or when getmMgpz() is "8". A null stockInfo
        // gives false above.
        return ("11".equals(this.stockInfo.getmGgpz()))
                || ("3".equals(this.stockInfo.getmGgpz()))
                || ("6".equals(this.stockInfo.getmGgpz()))
                || ("8".equals(this.stockInfo.getmMgpz()));
    }

    @Override
    public String getPriceText2() {
        // Prefers getmGgpzmc(), then getmMgpzmc(), and returns "" when both are empty.
        if (!TextUtils.isEmpty(this.stockInfo.getmGgpzmc())) {
            return this.stockInfo.getmGgpzmc();
        }
        if (!TextUtils.isEmpty(this.stockInfo.getmMgpzmc())) {
            return this.stockInfo.getmMgpzmc();
        }
        return "";
    }

    @Override
    public String getQuantityText2() {
        // Prefers getmGgpz(), then getmMgpz(), and returns "" when both are empty.
        if (!TextUtils.isEmpty(this.stockInfo.getmGgpz())) {
            return this.stockInfo.getmGgpz();
        }
        if (!TextUtils.isEmpty(this.stockInfo.getmMgpz())) {
            return this.stockInfo.getmMgpz();
        }
        return "";
    }

    /**
     * Holds one order's inputs. Only entrustType has a getter; the outer class reads the other
     * private fields directly, which Java allows for a nested class.
     */
    public static class EntrustParams {
        private String stockCode;
        private String price;
        private String quantity;
        private StockGroupPriceData priceData;
        private HkTradeDict dict;
        private int entrustType;

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public void setPriceData(StockGroupPriceData priceData) {
            this.priceData = priceData;
        }

        public void setDict(HkTradeDict dict) {
            this.dict = dict;
        }

        public int getEntrustType() {
            return entrustType;
        }

        public void setEntrustType(int entrustType) {
            this.entrustType = entrustType;
        }
    }
}
