/*
 * Supplies EventBus with precomputed subscriber metadata so it can find each subscriber's handler
 * methods without scanning them by reflection. A static block fills one map, keyed by subscriber
 * class, with a SimpleSubscriberInfo per class listing its onEvent methods and the event type each
 * takes. EventBus then asks getSubscriberInfo for a class and gets that entry, or null for a class
 * not listed. The table is fixed once the class is initialized, so a new handler method on a
 * listed subscriber needs a matching SubscriberMethodInfo here.
 */
package com.elveza.android.module.account.sdk.subscriberindex;

import com.elveza.account.AccountEventSubscriber;
import com.elveza.account.AccountStateSubscriber;
import com.elveza.account.AccountSync;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.event.StockSubscriberIndex;
import com.elveza.stock.selfstock.SelfStockEventHandler;
import com.elveza.stock.selfstock.SelfStockSyncManager;
import com.elveza.stock.selfstock.model.SelfStockEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class SubscriberIndex implements SubscriberInfoIndex {

    /**
     * Keyed by the exact subscriber class, so a subclass has no entry of its own here.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {

        // The true argument tells EventBus to check superclasses as well. The two-argument
        // SubscriberMethodInfo uses the default posting thread mode, with no priority and no
        // stickiness. AccountSync is the only class here that is registered for three event types.
        register(new SimpleSubscriberInfo(
                AccountSync.class,
                true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", SelfStockEvent.class),
                        new SubscriberMethodInfo("onEvent", AccountEvent.class),
                        new SubscriberMethodInfo("onEvent", StockSubscriberIndex.class),
                }));

        // This class is named in full because the imported SelfStockSyncManager is a different
        // class in another package. Each of the two gets its own entry.
        register(new SimpleSubscriberInfo(
                com.elveza.stock.selfstock.display.SelfStockSyncManager.class,
                true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", SelfStockEvent.class),
                }));

        register(new SimpleSubscriberInfo(
                SelfStockEventHandler.class,
                true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", SelfStockEvent.class),
                }));

        register(new SimpleSubscriberInfo(
                AccountEventSubscriber.class,
                true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", AccountEvent.class),
                }));

        register(new SimpleSubscriberInfo(
                AccountStateSubscriber.class,
                true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", StockSubscriberIndex.class),
                }));

        register(new SimpleSubscriberInfo(
                SelfStockSyncManager.class,
                true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", SelfStockEvent.class),
                }));

    }

    /**
     * A later registration for the same class replaces the earlier one, because put overwrites by
     * key.
     */
    private static void register(SubscriberInfo subscriberInfo) {
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
