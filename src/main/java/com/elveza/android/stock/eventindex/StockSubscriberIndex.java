/*
 * Maps each subscriber class of the stock module to its EventBus handler descriptions, built once
 * when the class loads. EventBus calls getSubscriberInfo for every class that registers, and the
 * answer tells it which methods to call for which event types on which thread.
 */
package com.elveza.android.stock.eventindex;

import com.elveza.android.sdk.net.socket.PermissionChangedEvent;
import com.elveza.android.stockdetail.fragment.MoneyFlowHSFragment;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.HKBMPDealFragment;
import com.elveza.service.market.event.MarketEventPoster;
import com.elveza.stock.selfstock.model.OperationResult;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.ui.view.CreateAndReNameStockGroupView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus subscriber index of the stock module: the stock-detail fragments and the self-stock
 * group view, so EventBus finds their handlers without reflection.
 */
public class StockSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Filled only by the static block and read afterwards; a class that is not listed gets null
     * from the lookup.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // Each entry names a handler by method name and event type, and both must match a method
        // declared on the subscriber class. The true flag asks EventBus to check the superclass
        // too, and POSTING runs the handler on the thread that posted the event.
        put(new SimpleSubscriberInfo(MoneyFlowHSFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MarketEventPoster.class, ThreadMode.POSTING)}));
        put(new SimpleSubscriberInfo(StockChartGroupFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", MarketEventPoster.class, ThreadMode.POSTING)}));
        put(new SimpleSubscriberInfo(PriceBoardFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onStockRemindEvent", OperationResult.class, ThreadMode.POSTING)}));
        // Both handlers share one name and differ only by event type. MAIN delivers them on the
        // main thread.
        put(new SimpleSubscriberInfo(HKBMPDealFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventMainThread", PermissionChangedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEventMainThread", HKBMPDealFragment.StockEvent.class, ThreadMode.MAIN)}));
        put(new SimpleSubscriberInfo(CreateAndReNameStockGroupView.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEventMainThread", SelfStockEvent.class, ThreadMode.MAIN)}));
    }

    /**
     * Keys the entry by its own subscriber class, so a repeated class would replace the earlier
     * entry.
     */
    private static void put(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result leaves EventBus to find that class's handlers without this index.
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
