/*
 * HK trade entry page: its list and grid entries come from the HK section of the HK/US config,
 * mapped through a filtering mapper. Each time the page becomes visible it sends an IPO-count
 * request and keeps its id. The sticky EventBus subscriber accepts only the matching successful
 * response and passes the first element's count to updateAdapterItem.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;

import com.elveza.android.trade.entry.FilteringEntryMapper;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.bean.IpoCount;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.request.TradeConfigRequest;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港股交易入口页
 */
public class TradeHKEntryFragment extends TradeBaseHKEntryFragment {

    /** 打新信息 */
    private int ipoCount = 0;

    /**
     * Id of the latest IPO-count request. Responses carrying any other id, including older ones,
     * are dropped in onEvent.
     */
    private int requestId;

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the mapper field inherited from the base class with a filtering one.
        configMapper = new FilteringEntryMapper();
    }

    @Override
    protected List<List<TradeEntryListItem>> getListEntries() {
        return TradeHkUsaConfigManager.getInstance().getHkmContentItemList();
    }

    @Override
    protected List<TradeEntryGridItem> getGridEntries() {
        return TradeHkUsaConfigManager.getInstance().getHkmTradeMenuList();
    }

    private void updateAccountVisibility() {
        TradeConfigRequest request = new TradeConfigRequest();
        requestId = HkTradeServiceImpl.getInstance().queryIpoCount(HkTradeConfigManager
                .getInstance().getTradeConfigURL(), request).requestId;

    }

    /**
     * Sticky delivery can hand over a response posted before registration, and the requestId check
     * keeps stale ones from updating the count.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(TradeRequest tradeRequest) {
        switch (tradeRequest.type) {
            case 17:
                if (requestId == tradeRequest.requestId && tradeRequest.success) {
                    List tempList = (List) tradeRequest.data;
                    if (tempList != null && tempList.size() > 0) {
                        // Only the first element is read. Integer.valueOf throws
                        // NumberFormatException if its value is not numeric.
                        ipoCount = Integer.valueOf(((IpoCount) tempList.get(0))
                                .getmXggs());
                        Logger.info(TAG, "onHandleTradeEvent mIpoCount=" + ipoCount);
                        updateAdapterItem(ipoCount, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        updateAccountVisibility();
    }

    @Override
    public void onDestroy() {
        // This clears every sticky event on the default bus, not only this page's.
        EventBus.getDefault().removeAllStickyEvents();
        super.onDestroy();
    }
}
