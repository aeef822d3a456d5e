/*
 * Builds the market ad request from two configured fund ids, the trade title and the current
 * online state.
 */
package com.elveza.android.news.feed;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.config.ADConfig;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.service.news.api.NewsApiImpl;

public class MarketAdLoader extends RequestModel<MarketAdResponse> {
    public MarketAdLoader(DataCallback<MarketAdResponse> callback) {
        super(callback);
    }

    @Override
    protected ConnectRequest buildRequest() {
        // TradeHelper is looked up on every build, so each request carries the current title and
        // online flag.
        TradeHelper tradeHelper = ModuleRouter.getService(TradeHelper.class);
        String adFundId = AdUtils.resolveConfigValue("", ADConfig.fundId);
        // This fund id is resolved against the trade helper's title, while the first one is
        // resolved against an empty string.
        String adHkFundId = AdUtils.resolveConfigValue(tradeHelper.getTitle(), ADConfig.hkFundId);
        boolean logined = tradeHelper.isOnline();
        return NewsApiImpl.getInstance().requestWithFlags(adFundId, false, adHkFundId, logined);
    }
}
