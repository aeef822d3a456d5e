/*
 * Gives EventBus a ready-made lookup from each subscriber class to its handler methods, so
 * registering one of these classes reads its handlers from a map instead of scanning the class by
 * reflection. The static block fills one shared HashMap once, when the class is loaded, by passing
 * each SimpleSubscriberInfo through putIndex; getSubscriberInfo then only reads that map. Each
 * handler is described by its method name, its event type and, where given, its thread mode.
 * EventBus resolves the real method from that name when the class registers, so these strings must
 * match the handler signatures in the listed classes.
 */
package com.elveza.android.gubalib.eventindex;

import com.elveza.account.event.AccountEvent;
import com.elveza.android.display.StringEvent;
import com.elveza.android.gubainfo.activity.FollowEachSearchActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProfileActivity;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.BlogPostFragment;
import com.elveza.android.gubainfo.fragment.EastMoneyStockFriendFragment;
import com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment;
import com.elveza.android.gubainfo.fragment.GubaContentFragment;
import com.elveza.android.gubainfo.fragment.GubaFriendsFragment;
import com.elveza.android.gubainfo.fragment.LikePostBaseListFragment;
import com.elveza.android.gubainfo.fragment.LikeReplyBaseListFragment;
import com.elveza.android.gubainfo.fragment.PostBaseListFragment;
import com.elveza.android.gubainfo.fragment.ReplyBaseListFragment;
import com.elveza.android.gubainfo.fragment.StockHomeFriendListFragment;
import com.elveza.android.gubainfo.fragment.UserTitleFragment;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.fragment.home.HomeDynamicPageFragment;
import com.elveza.android.gubainfo.fragment.home.card.HomeDynamicCardPresenter;
import com.elveza.android.gubainfo.manager.AskDmManager;
import com.elveza.android.gubainfo.manager.EastMoneyGubaInfoManager;
import com.elveza.android.gubainfo.manager.GubaFavUserManager;
import com.elveza.android.gubainfo.manager.GubaFollowPersonManager;
import com.elveza.android.gubainfo.manager.GubaPostBlogManager;
import com.elveza.android.gubainfo.manager.GubaPostManager;
import com.elveza.android.gubainfo.manager.GubaReferManager;
import com.elveza.android.gubainfo.manager.GubaReplyCommonManager;
import com.elveza.android.gubainfo.manager.GubaReplyManager;
import com.elveza.android.gubainfo.manager.GubaReportManager;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.manager.GubaVoteManager;
import com.elveza.android.gubainfo.manager.ModifyNameManager;
import com.elveza.android.gubainfo.manager.NewsCollectManager;
import com.elveza.android.gubainfo.manager.WenDaReplyManager;
import com.elveza.holder.GubaEventMessage;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.service.guba.event.EventPayload;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class to its event handler methods for EventBus lookups. */
public class GubaSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. It is written only during static initialization and
     * only read afterwards, so lookups from any registering thread see a fixed map.
     */
    private static final Map<Class<?>, SubscriberInfo> INDEX_MAP = new HashMap<>();

    static {
        // The true argument lets EventBus carry the lookup on into the superclass of the
        // registering class. A SubscriberMethodInfo given no ThreadMode uses EventBus's default
        // POSTING mode, so this onEvent runs on whichever thread posted the NetworkEvent.
        putIndex(new SimpleSubscriberInfo(FollowEachSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(GubaContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ShareBusEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(GubaUserBlackManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        // One class can list several handlers. Here NetworkEvent goes to onEventBackgroundThread
        // in BACKGROUND mode, which EventBus runs on its background thread when the event is
        // posted from the main thread and on the posting thread otherwise. ShareBusEvent goes to
        // onEvent on the posting thread.
        putIndex(new SimpleSubscriberInfo(PostBaseListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBackgroundThread", NetworkEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onEvent", ShareBusEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(EastMoneyGubaInfoManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBackgroundThread", NetworkEvent.class, ThreadMode.BACKGROUND),
        }));

        // MAIN mode delivers the StringEvent on the Android main thread, calling the handler at
        // once if the event is posted there and queueing it otherwise, so this handler can touch
        // views.
        putIndex(new SimpleSubscriberInfo(HomeDynamicPageFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", StringEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BlogPostFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", EventPayload.class),
        }));

        putIndex(new SimpleSubscriberInfo(GubaPostManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(AskDmManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(GubaFriendsFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(LikePostBaseListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBackgroundThread", NetworkEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(GubaFavUserManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(LikeReplyBaseListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBackgroundThread", NetworkEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(NewsCollectManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        // The name string need not be onEvent: EventBus looks up onGubaEvent with a single
        // NetworkEvent parameter in HttpListenerActivity. Renaming that method or changing its
        // parameter type needs the same change here.
        putIndex(new SimpleSubscriberInfo(HttpListenerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGubaEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(StockHomeFriendListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBackgroundThread", NetworkEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(GubaPostBlogManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        // AccountEvent reaches this activity on the main thread, whereas the ModifyNameManager
        // entry below receives the same event type on the posting thread.
        putIndex(new SimpleSubscriberInfo(GubaInfoProfileActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(EastMoneyStockFriendFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ReplyBaseListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBackgroundThread", NetworkEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(ForPortfolioContentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", GubaEventMessage.class),
        }));

        putIndex(new SimpleSubscriberInfo(GubaReferManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(GubaReportManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(GubaVoteManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(WenDaReplyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(GubaReplyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(UserTitleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", SelfStockEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ModifyNameManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", AccountEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(GubaReplyCommonManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

        // These two handlers use different thread modes. NetworkEvent goes to onGubaEvent on the
        // posting thread, while HomeHttpClient, used here as an event type, goes to
        // onHomeModuleEvent on the main thread.
        putIndex(new SimpleSubscriberInfo(ParentFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGubaEvent", NetworkEvent.class),
            new SubscriberMethodInfo("onHomeModuleEvent", HomeHttpClient.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HomeDynamicCardPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", HomeHttpClient.class, ThreadMode.MAIN),
        }));

        // Each class appears once in this block. A second putIndex for the same class would
        // replace its earlier entry in the map, so a new handler for a listed class belongs in
        // that class's existing array.
        putIndex(new SimpleSubscriberInfo(GubaFollowPersonManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", NetworkEvent.class),
        }));

    }

    /**
     * Stores the info under the class it reports from getSubscriberClass, so the key always
     * matches the class that getSubscriberInfo will be asked for.
     */
    private static void putIndex(SubscriberInfo info) {
        INDEX_MAP.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> type) {
        // The lookup matches the exact class only. A class absent from the map, such as a subclass
        // of a listed fragment, yields null here, and EventBus then finds that class's own
        // handlers by reflection before moving on to its superclass.
        SubscriberInfo info = INDEX_MAP.get(type);
        // Returning null, rather than an empty info, is what tells EventBus the class is not
        // indexed.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
