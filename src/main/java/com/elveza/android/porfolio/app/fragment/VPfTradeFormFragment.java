/*
 * Shared buy or sell order form for the virtual trade page; subclasses choose the side through
 * isBuy. initViews creates the max-buy, max-sell and order requests and adds them to the
 * fragment's model, then loads any stock that was set before the form existed. Each
 * price-dependent refresh asks the request for the current side how much can be traded, and
 * showMax stores that count through TradeInputHelper and shows it. submitOrder sends the entrust,
 * and its callbacks dismiss the dialog and report the result. All of these use tradeId, stock,
 * stockKey and the input views from the base class.
 */
package com.elveza.android.porfolio.app.fragment;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.TradeInputHelper;
import com.elveza.android.porfolio.model.MaxBuyRequest;
import com.elveza.android.porfolio.model.MaxSellRequest;
import com.elveza.android.porfolio.request.VPfOrderRequest;
import com.elveza.service.portfolio.bean.VPfMaxBuy;
import com.elveza.service.portfolio.bean.VPfMaxSell;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * The buy or sell form of the virtual trade page: learns the most the portfolio can trade of the
 * stock at the price, and places the entrust.
 */
abstract class VPfTradeFormFragment extends PfTradeBaseFragment {
    /**
     * The three requests are null until initViews builds them; refreshPriceDependent and
     * submitOrder rely on that having happened.
     */
    private MaxBuyRequest maxBuyRequest;
    private MaxSellRequest maxSellRequest;
    private VPfOrderRequest orderRequest;
    /**
     * A stock given to setStock before the form exists; initViews loads it and then clears it.
     */
    private String pendingStock;

    protected abstract boolean isBuy();

    /** The stock to trade ("SH600000" form); kept until the form is shown. */
    public void setStock(String stockWithMarket) {
        // Null or empty input is ignored and the current stock stays.
        if (TextUtils.isEmpty(stockWithMarket)) {
            return;
        }
        // A null maxHintView means the form is not built yet, so the stock is kept and loaded at
        // the end of initViews. onStockChanged runs only on the immediate path.
        if (maxHintView == null) {
            pendingStock = stockWithMarket;
        } else {
            loadStock(stockWithMarket);
            onStockChanged();
        }
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Labels the button by side.
        buyOrSellButton.setText(isBuy() ? "买入" : "卖出");
        maxBuyRequest = new MaxBuyRequest(new DataCallback<PfDR<VPfMaxBuy>>() {
            @Override
            public void onSuccess(PfDR<VPfMaxBuy> result) {
                // A missing data body passes null, which showMax treats as no number and so hides
                // the hint.
                showMax(result.getData() == null ? null : result.getData().getMaxBuy());
            }

            @Override
            public void onError(int code, String message) {
                // A failed query hides the hint and leaves any stored max as it was.
                maxHintView.setVisibility(View.INVISIBLE);
            }
        });
        maxSellRequest = new MaxSellRequest(new DataCallback<PfDR<VPfMaxSell>>() {
            @Override
            public void onSuccess(PfDR<VPfMaxSell> result) {
                showMax(result.getData() == null ? null : result.getData().getMaxSell());
            }

            @Override
            public void onError(int code, String message) {
                maxHintView.setVisibility(View.INVISIBLE);
            }
        });
        orderRequest = new VPfOrderRequest(isBuy(), new DataCallback<PfDR>() {
            @Override
            public void onSuccess(PfDR result) {
                DialogUtil.dismiss();
                String stockName = stock == null ? "" : stock.getStockName();
                showErrorDialog(result.getMessage(), (isBuy() ? "买入 " : "卖出 ") + stockName);
            }

            @Override
            public void onError(int code, String message) {
                DialogUtil.dismiss();
                DialogUtil.showToast(activity, message);
            }
        });
        getModel().addRequest(maxBuyRequest);
        getModel().addRequest(maxSellRequest);
        getModel().addRequest(orderRequest);
        // The pending stock is loaded only after the three requests exist.
        if (pendingStock != null) {
            loadStock(pendingStock);
            pendingStock = null;
        }
    }

    private void showMax(String max) {
        long count;
        try {
            // Only whole numbers pass: " 1200 " is trimmed to 1200, while null or text such as
            // "1200.0" hides the hint and returns before anything is stored.
            count = Long.parseLong(max == null ? "" : max.trim());
        } catch (NumberFormatException e) {
            maxHintView.setVisibility(View.INVISIBLE);
            return;
        }
        // The count is stored under the stock key and side before it is shown. For example, a buy
        // count of 1200 shows a hint for 1200 shares.
        TradeInputHelper.setMaxCount(stockKey, isBuy(), count);
        maxHintView.setText((isBuy() ? "最多可买 " : "最多可卖 ") + count + " 股");
        maxHintView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshPriceDependent() {
        if (stock == null) {
            return;
        }
        // stockKey is updated from the current stock on each refresh, and showMax later stores the
        // returned count under it.
        stockKey = stock.getStockCodeWithMarket();
        // The price goes to the request as the trimmed text in the field.
        String price = priceInput.getText().toString().trim();
        if (isBuy()) {
            maxBuyRequest.setParams(tradeId, stock.getStockMarketStr(), stockKey, price);
            maxBuyRequest.startRequest();
        } else {
            maxSellRequest.setParams(tradeId, stock.getStockMarketStr(), stockKey, price);
            maxSellRequest.startRequest();
        }
    }

    @Override
    protected void submitOrder(String price, String count) {
        // With no stock, the dialog is dismissed and nothing is sent, as the order callbacks do
        // when they finish.
        if (stock == null) {
            DialogUtil.dismiss();
            return;
        }
        orderRequest.submit(tradeId, stock.getStockMarketStr(), stock.getStockCodeWithMarket(), price, count);
    }
}
