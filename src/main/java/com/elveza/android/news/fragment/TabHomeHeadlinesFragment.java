/*
 * Shows the headlines news list with market ads inserted into it. onCreate registers with EventBus
 * and creates the AdInserter, which createModel then hands to the model. Ad fetches start when the
 * activity is created and again on every visibility change. Results arrive as HomeHttpClient
 * events on the main thread, are filtered by type and tag, stored in the inserter, applied to the
 * model and pushed to the adapter. The EventBus registration is undone in onDestroy.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.news.adapter.HeadlinesAdapter;
import com.elveza.android.news.feed.TabHeadlinesYwModel;
import com.elveza.android.news.content.AdInserter;
import com.elveza.android.news.hometab.HomeTabNewsHqBaseFragment;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.service.MarketAdService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabHomeHeadlinesFragment extends HomeTabNewsHqBaseFragment {

    /**
     * Shared by this fragment, which fills it with ads, and the model, which receives it in
     * createModel.
     */
    private AdInserter helper;
    /**
     * Null when the response has no "gjbsy_hit_all_pic_ad" position, which clears the inserter's
     * ads.
     */
    private List<MarketAdResponse.AdItem> adItems;
    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return initListeners();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener dataListener) {
        return createModel(dataListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // createModel passes this field to the model, so it has to be set here before the base
        // class asks for the model.
        helper = AdInserter.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the same tag as the model's column code and the event filter in onEvent.
        AdUtils.fetchMarketAd("gjbsy_hit_all", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeHttpClient event) {
        // The default bus carries other requests too, so events of another type or with a
        // different tag are ignored.
        if (event.type != MarketAdService.TYPE_MARKET_AD || !"gjbsy_hit_all".equals(event.tag)) {
            return;
        }
        MarketAdResponse response;
        try {
            // A failed event or one with null data leaves the previously stored ads in place.
            if (event.success && event.data != null) {
                response = (MarketAdResponse) event.data;
                MarketAdResponse.AdPosition position = response.getAdPosition("gjbsy_hit_all_pic_ad");
                if (position == null) {
                    adItems = null;
                } else {
                    adItems = position.getAdlist();
                }
                helper.setAds(adItems);
                ((TabHeadlinesYwModel) homeListHelper.getModel()).applyAds(0);
                homeListHelper.notifyAdapter();
            }
        } catch (Exception e) {
            // Any exception, for example if data is not a MarketAdResponse, is only printed, so
            // the ad state may already be partly updated.
            e.printStackTrace();
        }
    }

    public TabHeadlinesYwModel createModel(DataListener dataListener) {
        TabHeadlinesYwModel mYWListModel = new TabHeadlinesYwModel(true, dataListener);
        mYWListModel.setColumnCode("gjbsy_hit_all");
        mYWListModel.setAdInserter(helper);
        getReqModelManager().register(mYWListModel);
        return mYWListModel;
    }

    public HeadlinesAdapter initListeners() {
        HeadlinesAdapter hyAdapter = new HeadlinesAdapter() {
            @Override
            protected boolean isAccepted(String url) {
                return NewsFilter.isRead(url);
            }
        };
        return hyAdapter;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        if (homeListHelper.getModel().isEmpty()) {
            refreshData();
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Fetches again on every visibility change, whether the tab is shown or hidden.
        AdUtils.fetchMarketAd("gjbsy_hit_all", 2);
    }

    private void refreshData() {
        homeListHelper.getModel().clearData();
        homeListHelper.getRefreshLayout().autoRefresh();
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
