/*
 * Supplies EventBus with precomputed subscriber metadata, so it can find subscriber methods
 * without reflection. A static block fills a class-keyed map once, at class load.
 * LegacyEventDispatcher's onEvent takes ResponseEvent and EventDispatcher's onEvent takes
 * CoreResponseEvent. Each entry is flagged so EventBus also checks superclasses.
 */
package com.elveza.android.display.index;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.LegacyEventDispatcher;
import com.elveza.android.network.connect.ResponseEvent;
import com.elveza.core.event.CoreResponseEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class SubscriberIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {
        putInfo(new SimpleSubscriberInfo(LegacyEventDispatcher.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ResponseEvent.class)
        }));
        putInfo(new SimpleSubscriberInfo(EventDispatcher.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", CoreResponseEvent.class)
        }));
    }

    private static void putInfo(SubscriberInfo info) {
        // Keyed by subscriber class, so a second entry for the same class replaces the first.
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Classes not in the map yield null, which tells EventBus to fall back to reflection for
        // that class.
        SubscriberInfo subscriberInfo = subscriberInfoMap.get(subscriberClass);
        if (subscriberInfo != null) {
            return subscriberInfo;
        } else {
            return null;
        }
    }
}
