/*
 * Hosts a compact buy/sell order panel for one stock. onCreate reads the stock from the fragment
 * arguments, and initView builds the panel from it. parseArguments fills the code, name, market,
 * latest price and trade flags. initSegment picks a market trade code from these and pushes
 * everything into an EmTradeBuySellSegment, whose overrides read back this fragment's fields and
 * controller. The order panel and a login/open-account panel are swapped by the HK trade login
 * state on each refresh. Quote updates can auto-fill the US pre- or after-hours price once, and a
 * login started here ends in a trade-verify dialog once the permission event arrives.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.account.AccountManager;
import com.elveza.android.base.stock.StockPageView;
import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.common.trade.TradeDialogs;
import com.elveza.android.common.view.EmTradeBuySellSegment;
import com.elveza.android.common.view.TradeBuySellBaseSegment;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EMThunderBuySellFragment extends HkTradeBaseFragment implements View.OnClickListener {

    /**
     * Log tag used by parseArguments, onActivityResult and onQuoteDataChanged.
     */
    protected String tag = "EMThunderBuySellFragment";
    /**
     * Market-prefixed code built from stockMarket and stockCode; it is set only when stockCode is
     * non-empty, so the market checks use stockMarket otherwise.
     */
    private String marketCode;
    private String stockCode;
    private String stockMarket;

    private String stockName;
    private Stock stock;

    /**
     * Market trade code chosen in initSegment; getTradeType returns it and the trade-verify dialog
     * uses it.
     */
    private String tradeCode;
    private String latestPrice;
    /**
     * Holds the argument's trade flag twice, or stays null when the arguments carry none.
     */
    private TradeFlag[] tradeFlags;
    protected TradeBuySellBaseSegment buySellSegment;
    /**
     * One-shot guard: the first US pre- or after-hours quote that meets the conditions fills the
     * price and clears this, so later quotes do not fill it again.
     */
    protected boolean autoFillPending = true;

    /**
     * Controller given from outside: it supplies quote data to the segment, receives its touch
     * dispatch, and is released by the login button.
     */
    private StockPageView.StockController accountCallback;
    /**
     * Set when the login screen (request 2000) returns with a logged-in account; the next
     * permission-changed event shows the trade-verify dialog and clears it.
     */
    private boolean loginPending;
    private LinearLayout keyboardContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before initView, so initSegment finds the stock fields already
        // set.
        parseArguments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.td_thunder_buy_sell_fragment;
    }

    @Override
    protected void initView() {
        // Order matters: views are bound first so the segment can reach keyboardContainer, and the
        // segment must exist before initSegment configures it.
        bindViews();
        createSegment();
        initSegment();
        updateLoginVisibility();
    }


    /**
     * Markets are tested in a fixed order, Hong Kong, Shanghai A, then Shenzhen A, and anything
     * else counts as US, so the first match wins; a stock matching none of the three gets
     * scdm_usa.
     */
    private void initSegment() {
        if (isHongKong()) {
            tradeCode = HkTradeDict.scdm_hk.getValue();
        } else if (isShanghaiA()) {
            tradeCode = HkTradeDict.scdm_ha.getValue();
        } else if (isShenzhenA()) {
            tradeCode = HkTradeDict.scdm_sa.getValue();
        } else {
            tradeCode = HkTradeDict.scdm_usa.getValue();
        }
        if (buySellSegment != null) {
            // The presenter gets the trade code, the stock identity and a fixed page index of 4;
            // the argument price is applied with false, unlike typed prices in inputText, and
            // flags go only to a segment that has a trade-flag presenter.
            buySellSegment.getPresenter().setErrorMessage(tradeCode);
            buySellSegment.getPresenter().setOrderParams(stockMarket, stockCode, stockName);
            buySellSegment.getPresenter().setPageIndex(4);
            buySellSegment.setBsPrice(latestPrice, false);
            if (buySellSegment.getTradeFlagPresenter() != null) {
                buySellSegment.getTradeFlagPresenter().setTradeFlags(tradeFlags);
            }
        }
    }


    private void bindViews() {
        keyboardContainer = (LinearLayout) rootView.findViewById(R.id.keyboard_container);
        rootView.findViewById(R.id.button_kaihu).setOnClickListener(this);
        rootView.findViewById(R.id.button_login).setOnClickListener(this);
    }

    private void updateLoginVisibility() {
        // Skips the work while the fragment is not attached to its activity.
        if (!isAdded()) return;

        View segBuySell = rootView.findViewById(R.id.seg_buy_sell);
        View segLogin = rootView.findViewById(R.id.seg_login);

        // Exactly one of the two panels is visible: the order panel when an HK trade user is
        // logged in, the login panel otherwise.
        segBuySell.setVisibility(HkTradeAccountManager.getInstance().isCurrentHasLoginUser() ? View.VISIBLE : View.GONE);
        segLogin.setVisibility(HkTradeAccountManager.getInstance().isCurrentHasLoginUser() ? View.GONE : View.VISIBLE);

    }

    @Override
    protected String getTradeType() {
        return tradeCode;
    }

    private void createSegment() {
        // Anonymous subclass wiring the segment to this fragment; each override reads a field or
        // the parent fragment at call time, so later changes to stock, keyboardContainer or
        // accountCallback are seen without rebuilding it.
        buySellSegment = new EmTradeBuySellSegment(EMThunderBuySellFragment.this, getView().findViewById(R.id.buy_sell_container)) {
            @Override
            public DataBundle getQuoteData() {
                // Quote data is null until setAccountCallback has been given a controller.
                return EMThunderBuySellFragment.this.accountCallback != null ? EMThunderBuySellFragment.this.accountCallback.getDataSource() : null;
            }

            @Override
            protected void bindViews() {
                // Asks an HkTradeBaseFragment parent to refresh; under any other parent nothing
                // happens.
                if (EMThunderBuySellFragment.this.getParentFragment() instanceof HkTradeBaseFragment)
                    ((HkTradeBaseFragment) EMThunderBuySellFragment.this.getParentFragment()).refresh2();
            }

            @Override
            public Stock getStock() {
                return EMThunderBuySellFragment.this.stock;
            }

            @Override
            public boolean isTradeReady() {
                return EMThunderBuySellFragment.this.isHidden();
            }

            @Override
            public void setStockPrice(String stockPrice) {
                // Only a ThunderTabFragment parent reacts: compact mode is on when the current
                // trade dict is wtsx_sgd, then its tabs and data are refreshed.
                if (EMThunderBuySellFragment.this.getParentFragment() instanceof ThunderTabFragment) {
                    ThunderTabFragment f = (ThunderTabFragment) EMThunderBuySellFragment.this.getParentFragment();
                    f.setCompactMode(HkTradeDict.wtsx_sgd.getValue()
                            .equals(EMThunderBuySellFragment.this.buySellSegment.getPresenter().getCurrentTradeDict().getValue()));
                    f.refreshTabs();
                    f.refresh2();
                }

            }

            @Override
            protected LinearLayout getKeyboardContainer() {
                return EMThunderBuySellFragment.this.keyboardContainer;
            }

            @Override
            protected String getStockCode() {
                return EMThunderBuySellFragment.this.stockCode;
            }

            @Override
            protected String getAccountCode() {
                return EMThunderBuySellFragment.this.latestPrice;
            }
        };
        // Re-applies the stored controller so the new segment gets it as touch dispatcher; a
        // controller set before the segment existed would otherwise not reach it.
        this.setAccountCallback(accountCallback);
        // Registering as an observer lets the segment follow this fragment's custom lifecycle.
        this.getCustomLifecycle().addObserver(buySellSegment);

    }

    /**
     * Called from onRefresh2: reloads segment data for the current account, then re-checks which
     * panel to show.
     */
    public void refreshSegment() {
        if (buySellSegment != null)
            buySellSegment.requestWhenAccountChange();
        updateLoginVisibility();
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * Puts an externally given price into the order panel with true, unlike the argument and
     * auto-filled prices; any exception is printed and ignored.
     */
    public void inputText(String price) {
        try {
            if (buySellSegment != null) {
                buySellSegment.setBsPrice(price, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析界面参数
     */
    private void parseArguments() {
        // Null arguments leave every stock field null, and initSegment then falls through to the
        // US trade code.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // market  codes
            stockCode = bundle.getString("stock_code");
            stockName = bundle.getString("stock_name");
            stockMarket = bundle.getString("stock_market");
            if (!TextUtils.isEmpty(stockCode))
                marketCode = StockMarketUtil.joinMarketAndCode(stockMarket, stockCode);
            // other arguments

            latestPrice = bundle.getString("KEY_STOCK_LATEST_PRICE");
            TradeFlag latestTradeFlag = (TradeFlag) bundle.getSerializable("trade_flag");
            if (latestTradeFlag != null) {
                // The same flag fills both slots; a BeforeTrading argument gives {BeforeTrading,
                // BeforeTrading}.
                tradeFlags = new TradeFlag[2];
                tradeFlags[0] = latestTradeFlag;
                tradeFlags[1] = latestTradeFlag;
            }
            Logger.debug(tag, "parseIntent:" + stockCode + ">>>" + stockName + ">>>" + stockMarket + ">>>" + latestPrice + ">>>" + tradeFlags + ">>>");
        }
    }

    /**
     * 港股
     */
    protected boolean isHongKong() {
        // With an empty code the check looks at stockMarket alone, since marketCode is only built
        // for a non-empty code.
        if (TextUtils.isEmpty(stockCode)) return stockMarket != null && stockMarket.startsWith("");
        return StockMarketUtil.isPrefixW(marketCode);
    }


    /**
     * 沪市A股
     */
    private boolean isShanghaiA() {
        if (TextUtils.isEmpty(stockCode)) {
            return stockMarket != null && stockMarket.startsWith("");
        }
        return StockMarketUtil.isLegacyCode(marketCode);
    }

    /**
     * @return 深圳A股
     */
    private boolean isShenzhenA() {
        if (TextUtils.isEmpty(stockCode)) return stockMarket != null && stockMarket.startsWith("");
        return StockMarketUtil.isStandardCode(marketCode);
    }

    public void setAccountCallback(StockPageView.StockController accountCallback) {
        // Stored even before the segment exists; createSegment re-applies the stored value.
        this.accountCallback = accountCallback;
        if (buySellSegment != null)
            buySellSegment.setTouchDispatcher(accountCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides every keyboard through the shared KeyboardManager so none opened by the panel
        // outlives the fragment.
        KeyboardManager.getInstance().hideAll();
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        refreshSegment();
    }

    @Override
    public void onClick(View v) {
        // Open-account button: uses the configured URL, falling back to a fixed custom-scheme link
        // when the config gives none.
        if (v.getId() == R.id.button_kaihu) {
            String listUrl = TradeHkUsaConfigManager.getInstance().fetchHkListMenuEntryUrl();
            if (TextUtils.isEmpty(listUrl)) {
                CommonUtils.handleCustomUrl("dfcft://kaihu?url=http%3A%2F%2Fstats.example%2F11071");
            } else {
                CommonUtils.handleCustomUrl(listUrl);
            }
        } else if (v.getId() == R.id.button_login) {
            // Login button releases the controller; without one the click does nothing.
            if (accountCallback != null) {
                accountCallback.release();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.debug(tag, "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Request 1000 needs result 1000 to refresh keyboard data; request 2000 only needs a
        // logged-in account; request 2001 needs RESULT_OK to re-register the segment's touch
        // views.
        if (resultCode == 1000 && requestCode == 1000) {
            refreshTrade();
        } else if (requestCode == 2000 && AccountManager.isLoggedIn()) {
            // 用户登陆后直接进入交易
            loginPending = true;
        } else if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            if (buySellSegment != null) {
                buySellSegment.registerTouchViews();
            }
        }
    }


    public void refreshTrade() {
        buySellSegment.refreshKeyboardSubData();
    }


    public void onQuoteDataChanged() {
        if (buySellSegment != null) {
            buySellSegment.applySelectedBsPrice();
            // The selected price is applied first, so a segment without a trade-flag presenter
            // still gets it but is never auto-filled.
            if (buySellSegment.getTradeFlagPresenter() == null) return;

            try {
                // Only US stocks are auto-filled; any exception in this block is printed and
                // ignored.
                if (stock.isUSA()) {
                    StockGroupPriceData mTrade = buySellSegment.getStockGroupPriceData();
                    TradeFlag[] mTradeFlags = buySellSegment.getTradeFlagPresenter().getTradeFlags();
                    TradeFlag quoteTradeFlag = UsaTradeHelper.getInstance().getQuoteTradeFlag(mTradeFlags);
                    Logger.debug(tag, "onQuoteDataChanged>>>quoteTradeFlag=" + quoteTradeFlag);
                    if (TradeFlag.BeforeTrading.equals(quoteTradeFlag)) {
                        // 美股盘前
                        if (autoFillPending && buySellSegment.getPresenter().getBuyInfo().getCode() == 100) {
                            autoFillPending = false;
                            fillPrice(mTrade.getUsaPreTradePrice() > 0 ? mTrade.getUsaPreTradePrice() : mTrade.getNewPrice(), mTrade.getDelLen(), mTrade.getDelLen2());
                        }
                    } else if (TradeFlag.AfterTrading.equals(quoteTradeFlag)) {
                        // 美股盘后
                        if (autoFillPending && buySellSegment.getPresenter().getBuyInfo().getCode() == 100) {
                            // Same rule after hours: a positive post-market price wins over the
                            // latest price, and the fill happens at most once.
                            autoFillPending = false;
                            fillPrice(mTrade.getUsaPostTradePrice() > 0 ? mTrade.getUsaPostTradePrice() : mTrade.getNewPrice(), mTrade.getDelLen(), mTrade.getDelLen2());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PermissionManager2.PermissionChangedEvent event) {
        if (null == event) {
            return;
        }
        // Consumes loginPending only while still logged in, so one login leads to at most one
        // trade-verify dialog.
        if (AccountManager.isLoggedIn() && loginPending) {
            showTradeVerify();
            loginPending = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Drops a pending verify once the user is logged out, so a later permission event does not
        // show the dialog.
        if (!AccountManager.isLoggedIn()) {
            loginPending = false;
        }
    }

    private void showTradeVerify() {
        // Uses the trade code chosen in initSegment with dialog type 4.
        TradeDialogs.showTradeTipByType(this, getTradeType(), 4);
    }

    private void fillPrice(final long price, final int delLen, final int priceDelLen) {
        // The price is set on the main thread through AppInfo, whatever thread onQuoteDataChanged
        // runs on.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // formatPrice turns the long price into text using the two length values from the
                // quote.
                buySellSegment.setBsPrice(PriceFormatter.formatPrice(price, delLen, priceDelLen), false);
            }
        });
    }

}
