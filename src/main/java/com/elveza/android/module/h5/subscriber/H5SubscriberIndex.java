/*
 * A precomputed EventBus subscriber index. A static block fills a map from each subscriber class
 * to its event handler methods, so EventBus can look them up without scanning by reflection.
 * EventBus then calls getSubscriberInfo with a class and gets that entry, or null if the class is
 * not in the map.
 */
package com.elveza.android.module.h5.subscriber;

import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.elveza.account.event.AccountEvent;
import com.elveza.android.berlin.h5.event.H5EventSubscriber;
import com.elveza.android.berlin.h5.integral.IntegralManagerImpl;
import com.elveza.android.h5.base.H5Event;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class H5SubscriberIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {
        // H5EventSubscriber has four onEvent overloads, one per event type, each with the
        // library's default thread mode. The true flag tells EventBus to also check superclasses.
        register(new SimpleSubscriberInfo(H5EventSubscriber.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ShareBusEvent.class),
                new SubscriberMethodInfo("onEvent", com.vellebex.android.socialsdk.otto.SsoResultEvent.class),
                new SubscriberMethodInfo("onEvent", H5Event.class),
                new SubscriberMethodInfo("onEvent", AccountEvent.class),
        }));

        register(new SimpleSubscriberInfo(IntegralManagerImpl.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ShareBusEvent.class),
        }));

    }

    private static void register(SubscriberInfo subscriberInfo) {
        // Entries are keyed by subscriber class, so registering the same class twice keeps only
        // the later entry.
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result for an unknown class lets EventBus fall back to its other indexes or to
        // reflection.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
