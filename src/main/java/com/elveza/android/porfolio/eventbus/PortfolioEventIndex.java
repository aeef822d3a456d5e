/*
 * Gives EventBus a prebuilt subscriber index, so it can find the onEvent handlers of the two
 * correlation fragments without scanning their methods by reflection. The static block fills the
 * entries once, and lookups match the exact class.
 */
package com.elveza.android.porfolio.eventbus;

import com.elveza.android.porfolio.app.fragment.CorrelationFragment;
import com.elveza.android.porfolio.app.fragment.CorrelationPortfolioFragment;
import com.elveza.core.event.EventDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

// EventBus 订阅者索引
public class PortfolioEventIndex implements SubscriberInfoIndex {
    /**
     * Filled only during class initialisation and only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {
        // The true flag lets EventBus also check the subscriber's superclasses. Each fragment has
        // one handler, onEvent taking EventDispatcher, with the default posting thread mode.
        register(new SimpleSubscriberInfo(CorrelationFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EventDispatcher.class)
        }));
        register(new SimpleSubscriberInfo(CorrelationPortfolioFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", EventDispatcher.class)
        }));
    }

    private static void register(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class not registered here gets null.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
