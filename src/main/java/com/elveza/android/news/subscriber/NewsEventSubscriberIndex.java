/*
 * EventBus subscriber index: a static table, filled once at class load, that maps each subscriber
 * class to its subscriber method info so EventBus can look methods up instead of scanning by
 * reflection. Each of the eight entries names one onEvent method and its event type, and
 * getSubscriberInfo is the lookup EventBus calls.
 */
package com.elveza.android.news.subscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class NewsEventSubscriberIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBERS;

    static {
        SUBSCRIBERS = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to also check superclasses of the class. The method name
        // and event type must match a public method declared on the class for EventBus to resolve
        // it.
        register(new SimpleSubscriberInfo(com.elveza.android.news.activity.NewsDetailBaseActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", com.vellebex.android.socialsdk.otto.ShareBusEvent.class),
                }));
        register(new SimpleSubscriberInfo(com.elveza.android.news.activity.school.ArticleCategoryActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", com.elveza.service.gmxx.event.GmxxEvent.class),
                }));
        register(new SimpleSubscriberInfo(com.elveza.android.news.activity.NewsTopicActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", com.elveza.service.news.events.NewsEvents.class),
                }));
        register(new SimpleSubscriberInfo(com.elveza.android.news.fragment.LiveChannelsFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", com.elveza.service.live.message.LiveEventBuilder.class),
                }));
        register(new SimpleSubscriberInfo(com.elveza.android.news.activity.EventSummaryActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", com.elveza.service.news.events.NewsEvents.class),
                }));
        register(new SimpleSubscriberInfo(com.elveza.android.news.activity.school.ArticleListActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", com.elveza.service.gmxx.event.GmxxEvent.class),
                }));
        register(new SimpleSubscriberInfo(com.elveza.android.news.fragment.TabHomeHeadlinesFragment.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", com.elveza.sdk.home.HomeHttpClient.class, ThreadMode.MAIN),
                }));
        register(new SimpleSubscriberInfo(com.elveza.android.news.activity.school.ArticleContentActivity.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEvent", com.elveza.service.gmxx.event.GmxxEvent.class),
                }));
    }

    private static void register(SubscriberInfo info) {
        // Keyed by subscriber class, so a second entry for the same class would replace the first.
        SUBSCRIBERS.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Only an exact class match is found; a class not listed, including an unlisted subclass,
        // gets null.
        SubscriberInfo info = SUBSCRIBERS.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
