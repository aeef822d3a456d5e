/*
 * Static EventBus subscriber index. The static block fills the map once, when the class loads, and
 * after that it is only read, so EventBus finds the listed class's handlers in this table instead
 * of scanning the class by reflection.
 */
package com.elveza.kaihu.eventindex;

import com.elveza.android.kaihu.fragment.CompleteFragment;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.otto.ShareResultEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

/** Maps each subscriber class of the account-opening module to its event handler methods for EventBus lookups. */
public class KaihuSubscriberIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> INDEX_MAP = new HashMap<>();

    static {
        // true lets EventBus also check the superclasses of CompleteFragment; both onEvent
        // overloads run on the thread that posts the event.
        putIndex(new SimpleSubscriberInfo(CompleteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ShareResultEvent.class, ThreadMode.POSTING),
            new SubscriberMethodInfo("onEvent", ShareBusEvent.class, ThreadMode.POSTING),
        }));
    }

    /**
     * A second entry for the same class would replace the first.
     */
    private static void putIndex(SubscriberInfo info) {
        INDEX_MAP.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Gives null for any class not listed.
        return INDEX_MAP.get(subscriberClass);
    }
}
