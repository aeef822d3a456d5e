/*
 * Loads one day's trades of one stock in a portfolio. readArguments fills the portfolio, stock and
 * day keys. onCreateAndRegisterModel builds an AdjustDayDetailRequest from those keys, adds it to
 * the fragment's model and returns it. When details arrive, the listener overwrites the inherited
 * stock fields with the reply's values and updates the title views if they exist.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.model.AdjustDayDetailRequest;

/**
 * The trades of one stock on one day in a portfolio (arguments: portfolio "arg_zh", stock
 * "arg_full_code", day "arg_date"); the title shows the stock as the reply names it.
 */
public class CPfAdjustDayDetailFragment extends PfAdjustDayDetailBaseFragment<AdjustDayDetailRequest> {
    protected String portfolioId;

    @Override
    protected void readArguments(Bundle bundle) {
        portfolioId = bundle.getString("arg_zh");
        stockCode = bundle.getString("arg_full_code");
        tradeDate = bundle.getString("arg_date");
    }

    @Override
    public AdjustDayDetailRequest onCreateAndRegisterModel(DataListener listener) {
        AdjustDayDetailRequest request = new AdjustDayDetailRequest(listener);
        // The keys must already be read when this runs. They are passed in the order portfolio,
        // day, stock, which differs from the order of the arguments.
        request.setKeys(portfolioId, tradeDate, stockCode);
        request.setListener(new AdjustDayDetailRequest.AdjustDetailListener() {
            @Override
            public void onDetailsLoaded(String name, String marketCode, String fullCode, String adjustTradeDate) {
                stockName = name;
                marketId = marketCode;
                stockCode = fullCode;
                tradeDate = adjustTradeDate;
                // The fields are set whether or not the views exist yet. Only the name view is
                // checked, and both texts are set together.
                if (stockNameView != null) {
                    stockNameView.setText(name);
                    stockCodeView.setText(fullCode);
                }
            }
        });
        getModel().addRequest(request);
        return request;
    }
}
