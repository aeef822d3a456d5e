/*
 * Builds, once in a static block, a map from each subscriber class to the methods EventBus should
 * call on it, each named with its event type and thread mode. EventBus asks getSubscriberInfo
 * about each class it registers and gets null for any class not in the map. The method names and
 * parameter types given here must match the real methods on those classes, or EventBus cannot
 * resolve them.
 */
package com.elveza.android.berlin.eventindex;

import com.elveza.account.event.AccountEvent;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.fragment.GjbHomeFragment;
import com.elveza.android.berlin.fragment.MeFragment;
import com.elveza.android.berlin.fragment.ServiceMessageFragment;
import com.elveza.android.berlin.recommend.presenter.RecommendPresenter;
import com.elveza.android.berlin.segment.HomeJggSegment;
import com.elveza.android.berlin.ui.home.flow.CenterBannerSegment;
import com.elveza.android.berlin.ui.home.flow.FlowBannerSegment;
import com.elveza.android.berlin.ui.home.flow.FlowNoticeSegment;
import com.elveza.android.home.event.HomeEvent;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.service.more.event.MoreEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus index of the launcher's subscribers (home shell, home tab, me tab and their segments),
 * so registering them needs no reflective method scan.
 */
public class BerlinSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Written only in the static block, then only read; lookups use the exact class, so a subclass
     * of a listed class has no entry of its own.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

    static {
        register(HomeActivity.class, new SubscriberMethodInfo("onEventMainThread", MoreEvent.class, ThreadMode.MAIN));
        register(GjbHomeFragment.class,
                new SubscriberMethodInfo("onEvent", HomeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", HomeHttpClient.class, ThreadMode.MAIN));
        // The first two MeFragment methods run on the posting thread, so an event posted from a
        // background thread reaches them off the UI thread.
        register(MeFragment.class,
                new SubscriberMethodInfo("onEvent", NetworkEvent.class, ThreadMode.POSTING),
                new SubscriberMethodInfo("onEvent", AccountEvent.class, ThreadMode.POSTING),
                new SubscriberMethodInfo("onEvent", HomeHttpClient.class, ThreadMode.MAIN));
        register(ServiceMessageFragment.class, new SubscriberMethodInfo("onEvent", HomeHttpClient.class, ThreadMode.MAIN));
        register(RecommendPresenter.class, new SubscriberMethodInfo("onEvent", HomeHttpClient.class, ThreadMode.MAIN));
        register(HomeJggSegment.class, new SubscriberMethodInfo("onEventMainThread", HomeEvent.class, ThreadMode.MAIN));
        register(FlowBannerSegment.class, new SubscriberMethodInfo("onEvent", HomeHttpClient.class, ThreadMode.MAIN));
        register(FlowNoticeSegment.class, new SubscriberMethodInfo("onEvent", HomeHttpClient.class, ThreadMode.MAIN));
        register(CenterBannerSegment.class, new SubscriberMethodInfo("onEvent", HomeHttpClient.class, ThreadMode.MAIN));
    }

    /**
     * A second call for the same class replaces the first entry, so each class must list all its
     * methods in one call.
     */
    private static void register(Class<?> subscriberClass, SubscriberMethodInfo... methods) {
        // The true flag makes EventBus also look at the superclasses.
        subscriberInfos.put(subscriberClass, new SimpleSubscriberInfo(subscriberClass, true, methods));
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Null for any class not registered above.
        return subscriberInfos.get(subscriberClass);
    }
}
