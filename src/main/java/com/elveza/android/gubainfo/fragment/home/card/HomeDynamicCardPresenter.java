/*
 * Requests the market ads for the gjb_dtsy slot and passes the answer to the view. doRequest
 * starts the fetch, and the response comes back as a HomeHttpClient event on the main thread. For
 * the response to arrive, onCreate must first register the presenter on EventBus; onDestroy
 * unregisters it. onEvent drops events meant for other services or tags, reports a failure when
 * the result is unsuccessful or has no data, and otherwise prefers the single-position ad list
 * over the multiple one.
 */
package com.elveza.android.gubainfo.fragment.home.card;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.service.MarketAdService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：首页banner的Presenter
 */
public class HomeDynamicCardPresenter extends HomeDynamicCardContract.IHomeDynamicCardPresenter {

    public HomeDynamicCardPresenter(HomeDynamicCardContract.IHomeDynamicCardView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void refresh() {
        doRequest();
    }

    @Override
    public void doRequest() {
        // Nothing is requested when no view is attached.
        if (view == null) {
            return;
        }
        // Nothing is returned here; the response is delivered later to onEvent, which matches it
        // by this same tag.
        AdUtils.fetchMarketAd("gjb_dtsy", 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeHttpClient result) {
        // Every HomeHttpClient posted on the default bus reaches this handler, so the code and tag
        // checks keep only this request's response.
        if (result.code != MarketAdService.TYPE_MARKET_AD) {
            return;
        }
        if (!"gjb_dtsy".equals(result.tag)) {
            return;
        }
        if (!result.success || result.data == null) {
            view.showFailed();
            return;
        }

        MarketAdResponse response = (MarketAdResponse) result.data;
        MarketAdResponse.AdPosition singlePosition = response.getAdPosition("gjb_dtsy_top_single");
        MarketAdResponse.AdPosition multiplePosition = response.getAdPosition("gjb_dtsy_top_multiple");
        // The single position wins whenever it has ads. For example, with 1 single ad and 3
        // multiple ads, only the single ad is shown. The multiple list is used only when the
        // single position is missing or empty, and if both are empty the view is told the request
        // failed.
        if (singlePosition != null && !CollectionUtils.isEmpty(singlePosition.getAdlist())) {
            view.showSuccess("gjb_dtsy_top_single", singlePosition, singlePosition.getAdlist());
        } else if (multiplePosition != null && !CollectionUtils.isEmpty(multiplePosition.getAdlist())) {
            view.showSuccess("gjb_dtsy_top_multiple", multiplePosition, multiplePosition.getAdlist());
        } else {
            view.showFailed();
        }
    }
}
