/*
 * Order panel for Hong Kong and US trades that drives the order flow through an
 * HkEntrustPresenter. A buy or sell click hands the presenter the stock code, the trimmed price
 * and amount, the quote data and the trade dictionary. Each tip callback shows a message and runs
 * the next presenter step once it is acknowledged. A price warning or a passed check ends in the
 * confirm dialog, and onEntrustConfirmed submits with the current fund id. A result resets the
 * presenter and requeries the account.
 */
package com.elveza.android.common.view;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.common.hktrade.HkEntrustPresenter;
import com.elveza.android.common.hktrade.HkTradeRuleSelector;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.EditTextStockQueryNew;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;

/**
 * 港美股买卖下单面板：在价格/数量面板之上接入委托 presenter（按市场选择交易规则），
 * 把下单前的各步提示串起来（每步确认后进入下一步），最后确认提交委托。
 */
public abstract class TradeBuySellBaseSegment extends TradePriceAmountBaseSegment
        implements TradeViewContracts.BuySellEntrustCallback {

    /** 股票代码联想查询（按当前市场） */
    public class StockQuery {
        /**
         * Reads the outer presenter field on each call, so queries need initPresenter to have run
         * first, but they always use whichever presenter is current.
         */
        public ArrayList<EditTextStockQueryNew.QueryItem> search(String key) {
            return presenter.searchStockList(key);
        }

        public ArrayList<EditTextStockQueryNew.QueryItem> getHistory() {
            return presenter.getSearchHistory();
        }

        /** 切换查询所在市场 */
        public void setMarketType(String marketCode) {
            presenter.setErrorMessage(marketCode);
        }
    }

    private HkEntrustPresenter entrustPresenter;
    private StockQuery stockQuery;

    public TradeBuySellBaseSegment(Fragment fragment, @NonNull View rootView) {
        super(fragment, rootView);
    }

    @Override
    protected void initPresenter() {
        // The selector gets this panel for both of its arguments. The same object is kept as
        // entrustPresenter for the order steps and as the base presenter that the trade dictionary
        // and StockQuery read.
        entrustPresenter = new HkTradeRuleSelector(this, this);
        presenter = entrustPresenter;
        // eventCallback is what onFinish uses to open the confirm dialog.
        eventCallback = new BuySellPresenter(this);
    }

    @Override
    public void init() {
        super.init();
        // the page's buy button starts the order checks (entrust type 2: buy); the confirm dialog then submits
        View buyButton = findViewById(R.id.button_buy);
        // A layout without a buy or sell button simply leaves that action unbound.
        if (buyButton != null) {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Price and amount are read when the button is clicked, not at init, so later
                    // edits are included; surrounding whitespace is trimmed.
                    entrustPresenter.showBuySellDialog(getStockCode(), priceInput.getRealText().toString().trim(),
                            amountInput.getRealText().toString().trim(), getStockGroupPriceData(),
                            presenter.getCurrentTradeDict(), 2);
                }
            });
        }
        // the sell button starts the same checks as a sell (entrust type 4)
        View sellButton = findViewById(R.id.button_sell);
        if (sellButton != null) {
            sellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entrustPresenter.showBuySellDialog(getStockCode(), priceInput.getRealText().toString().trim(),
                            amountInput.getRealText().toString().trim(), getStockGroupPriceData(),
                            presenter.getCurrentTradeDict(), 4);
                }
            });
        }
    }

    public StockQuery getStockQuery() {
        // Created lazily and then reused, so every caller shares one StockQuery.
        if (stockQuery == null) {
            stockQuery = new StockQuery();
        }
        return stockQuery;
    }

    /** 换了股票：按新股票重新查询可买卖数量等 */
    public void updateStock(String key, String market, String stockCode, String stockName) {
        // The argument order differs here: market comes before key in requestWhenStockChange.
        requestWhenStockChange(market, key, stockCode, stockName);
    }

    /** 刷新报价相关的可用数据 */
    public void refreshQuote() {
        refreshQuoteHelper();
    }

    /** 行情权限到位后刷新报价 */
    public void onPermissionGranted() {
        refreshQuote();
    }

    /** 清空买卖价格 */
    public void clearBuySale() {
        setBsPrice("", false);
    }

    /** 行情界面刷新后同步面板状态 */
    public void updateViews() {
        refreshViewState();
    }

    /** 账户、股票信息变化：重新查询交易信息 */
    public void refreshTradeInfo(String market, String stockName, String accountNo) {
        requestWhenAccountChange();
    }

    /** 用户确认委托：提交 */
    public void onEntrustConfirmed() {
        // Submits with the fund id that is current at confirm time; an empty string goes in as the
        // fifth argument.
        entrustPresenter.showConfirmDialog(HkTradeAccountManager.getInstance().getCurrentFundId(), getStockCode(),
                priceInput.getRealText().toString().trim(), amountInput.getRealText().toString().trim(), "",
                presenter.getCurrentTradeDict());
    }

    /** 提示一条信息，确认后继续下单流程的下一步 */
    private void tipThen(String message, final Runnable next) {
        // The next step runs only from the dialog's click callback, so nothing proceeds until the
        // user acknowledges the tip; next must not be null.
        showMessageDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                next.run();
            }
        });
    }

    @Override
    public void onRefresh3() {
        // After the W-8 tip is acknowledged only the loading indicator is hidden; no further step
        // is started from here.
        tipThen(LocaleResources.getString("trade_w8_tip", "您尚未签署W-8表格，请确认后继续下单"), new Runnable() {
            @Override
            public void run() {
                entrustPresenter.hideLoading();
            }
        });
    }

    @Override
    public void onCancel() {
        // The pre-market price tip here and the holding tip in onConfirm both continue with
        // showProgress once acknowledged.
        tipThen(LocaleResources.getString("trade_pre_market_price_tip", "盘前时段将以最新价委托，请确认后继续下单"), new Runnable() {
            @Override
            public void run() {
                entrustPresenter.showProgress();
            }
        });
    }

    @Override
    public void onConfirm() {
        tipThen(LocaleResources.getString("trade_holding_tip", "委托数量超过可卖数量，请确认后继续下单"), new Runnable() {
            @Override
            public void run() {
                entrustPresenter.showProgress();
            }
        });
    }

    @Override
    public void onStart() {
        // The pre-market session tip ends by dismissing the presenter's dialog instead of
        // advancing.
        tipThen(LocaleResources.getString("trade_pre_market_tip", "当前为盘前交易时段，请确认后继续下单"), new Runnable() {
            @Override
            public void run() {
                entrustPresenter.dismissDialog();
            }
        });
    }

    @Override
    public void onShowPriceWarning(String tips) {
        // The warning text comes from the caller; acknowledging it jumps straight to onFinish and
        // so to the confirm dialog.
        tipThen(tips, new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    /** 各项检查通过：弹出委托确认 */
    @Override
    public void onFinish() {
        // Also reached from an acknowledged price warning, so both paths open the same
        // confirmation.
        eventCallback.showConfirm();
    }

    @Override
    public void onEntrustResult(BuySellEntrust result) {
        // Runs on every result: presenter state is reset first, then account-dependent data is
        // requested again.
        resetPresenterState();
        requestWhenAccountChange();
    }

    @Override
    public void showSuccessMessage(String message) {
        // Unlike tipThen, no listener is passed, so no next step follows the message.
        showMessageDialog(message, null);
    }

    @Override
    public void showErrorMessage(String message) {
        // The error dialog is given an empty title.
        showErrorDialog("", message);
    }
}
