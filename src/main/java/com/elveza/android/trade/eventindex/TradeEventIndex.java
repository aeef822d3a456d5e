/*
 * Gives EventBus a fixed table of the handler methods of each listed subscriber class, so
 * registering one of these classes can read its handlers from here rather than scanning the class.
 * A static initializer fills one map, keyed by subscriber class, through putSubscriberInfo. Each
 * entry lists a handler name, an event type and, where given, a thread mode, priority and sticky
 * flag. EventBus calls getSubscriberInfo with the class it is inspecting and falls back to its
 * reflective scan when the answer is null. The table only matters to an EventBus built with this
 * index added.
 */
package com.elveza.android.trade.eventindex;

import com.elveza.android.agt.trade.fragment.AgtTradeTabBottomFragment;
import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.fragment.DisclaimerProtocolFragment;
import com.elveza.android.common.fragment.EMThunderBuySellFragment;
import com.elveza.android.common.fragment.HKLoginPhoneAuthFragment;
import com.elveza.android.common.fragment.HkThunderRevokeFragment;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeEntryBottomBaseFragment;
import com.elveza.android.common.fragment.HkTradePositionDetailBaseFragment;
import com.elveza.android.common.fragment.ThunderBuySellContainerFragment;
import com.elveza.android.common.fragment.ThunderTabFragment;
import com.elveza.android.common.fragment.TradeAccountSettingFragment;
import com.elveza.android.common.fragment.TradeNeDeviceSettingFragment;
import com.elveza.android.common.hktrade.HkEntrustPresenter;
import com.elveza.android.common.hktrade.HkQuickLoginOpenPresenter;
import com.elveza.android.common.hktrade.HkQuickLoginUnlockPresenter;
import com.elveza.android.common.hktrade.HkTradeBasePresenter;
import com.elveza.android.common.hktrade.HkTradeLoginPresenter;
import com.elveza.android.common.hktrade.HkUsaHomePresenter;
import com.elveza.android.hk.trade.fragment.HkCancelOrderDialogFragment;
import com.elveza.android.hk.trade.fragment.HkTradeTabBottomFragment;
import com.elveza.android.hk.trade.fragment.TradeBrokenTabBottomFragment;
import com.elveza.android.hk.trade.order.OrderActionManager;
import com.elveza.android.home.event.HomeEvent;
import com.elveza.android.message.layerednotic.HkNoticePopupManager;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.layerednotic.popws.NoticIPOPopW;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.fragment.TradeBaseHKEntryFragment;
import com.elveza.android.trade.fragment.TradeHKEntryFragment;
import com.elveza.android.trade.fragment.TradeHKUSAEntryFragment;
import com.elveza.android.trade.index.fragment.TradeAssetBaseFragment;
import com.elveza.android.trade.widget.TradeBriefBannerAssetView;
import com.elveza.android.usa.trade.fragment.UsaTradeTabBottomFragment;
import com.elveza.holder.ValueHolder;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.service.hk.trade.model.EmptyBase;
import com.elveza.service.hk.trade.model.EmptyResult;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.model.ValueFilter;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class to the event handler methods it declares. */
public class TradeEventIndex implements SubscriberInfoIndex {
    /**
     * Written only by putSubscriberInfo during class initialization and only read after that, so
     * lookups see the complete table. Keys are exact classes, so a subclass of a listed class has
     * no entry of its own here.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberIndex= new HashMap<>();

    static {
        // In every entry, true is SimpleSubscriberInfo's shouldCheckSuperclass argument. The
        // two-argument SubscriberMethodInfo means ThreadMode.POSTING, priority 0 and not sticky,
        // so onEvent runs on whatever thread posted the TradeRequest. EventBus finds each handler
        // among the class's declared methods by name and parameter type, so renaming a handler or
        // changing its parameter without changing this entry makes registering the class fail.
        putSubscriberInfo(new SimpleSubscriberInfo(TradeNeDeviceSettingFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(TradeAccountSettingFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        // Two onEvent overloads share one entry; EventBus tells them apart by parameter type, so a
        // posted TradeRequest and a posted ValueHolder reach different methods.
        putSubscriberInfo(new SimpleSubscriberInfo(OrderActionManager.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class),
                        new SubscriberMethodInfo("onEvent", ValueHolder.class)}));
        // Sticky, with priority 0, on the posting thread. If a TradeRequest was posted with
        // postSticky before this fragment registers, EventBus hands it the latest such event at
        // once, without waiting for a new post.
        putSubscriberInfo(new SimpleSubscriberInfo(HkTradeEntryBottomBaseFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class, ThreadMode.POSTING, 0, true)}));
        // The event type here is ShareBusEvent; a plain post of one reaches NoticIPOPopW's onEvent
        // on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(NoticIPOPopW.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", ShareBusEvent.class)}));
        // ThreadMode.MAIN is what sends ConfigUpdatedEvent to the Android main thread; with this
        // index, the name onEventMainThread alone sets no thread.
        putSubscriberInfo(new SimpleSubscriberInfo(TradeBaseHKEntryFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", TradeHkUsaConfigManager.ConfigUpdatedEvent.class,
                        ThreadMode.MAIN)}));
        // Same sticky TradeRequest setup as HkTradeEntryBottomBaseFragment.
        putSubscriberInfo(new SimpleSubscriberInfo(AgtTradeTabBottomFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class, ThreadMode.POSTING, 0, true)}));
        // An EmptyBase posted off the main thread is queued to it; one posted on the main thread
        // is delivered directly.
        putSubscriberInfo(new SimpleSubscriberInfo(TradeHKEntryActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", EmptyBase.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(DisclaimerProtocolFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HkCancelOrderDialogFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        // This TradeRequest comes from com.elveza.service.trade.request, not the imported
        // class. The handler receives only events of this type.
        putSubscriberInfo(new SimpleSubscriberInfo(TradeQrqmAdController.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", com.elveza.service.trade.request.TradeRequest.class)}));
        // Two handlers with different thread modes: ValueFilter runs on the posting thread and
        // EmptyBase on the main thread. The trailing comma in the array initializer is legal Java
        // and adds no element.
        putSubscriberInfo(new SimpleSubscriberInfo(ThunderBuySellContainerFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ValueFilter.class),
                new SubscriberMethodInfo("onEvent", EmptyBase.class, ThreadMode.MAIN),
        }));
        putSubscriberInfo(new SimpleSubscriberInfo(HkQuickLoginUnlockPresenter.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        // NoticeUtils also listens for com.elveza.service.trade.request.TradeRequest, the same
        // type TradeQrqmAdController uses.
        putSubscriberInfo(new SimpleSubscriberInfo(NoticeUtils.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", com.elveza.service.trade.request.TradeRequest.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HkTradeTabBottomFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class, ThreadMode.POSTING, 0, true)}));
        // TradeBaseFragment's handler is named onTradeEvent and takes
        // com.elveza.service.trade.request.TradeRequest. HkTradeBaseFragment instead uses
        // onHkTradeEvent with the imported TradeRequest, so a rename must change the matching
        // entry here.
        putSubscriberInfo(new SimpleSubscriberInfo(TradeBaseFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onTradeEvent", com.elveza.service.trade.request.TradeRequest.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(TradeHKEntryFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class, ThreadMode.POSTING, 0, true)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HkEntrustPresenter.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        // Four handlers on one class. ValueHolder here is the imported
        // com.elveza.holder.ValueHolder. ValueFilter stays on the posting thread, while
        // ConfigUpdatedEvent and HomeEvent go to the main thread.
        putSubscriberInfo(new SimpleSubscriberInfo(TradeHKUSAEntryFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ValueHolder.class),
                new SubscriberMethodInfo("onEvent", ValueFilter.class),
                new SubscriberMethodInfo("onEventMainThread", TradeHkUsaConfigManager.ConfigUpdatedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onEvent", HomeEvent.class, ThreadMode.MAIN),
        }));
        // Sticky TradeRequest again: registering after a sticky post still delivers the last
        // sticky TradeRequest at once.
        putSubscriberInfo(new SimpleSubscriberInfo(TradeBrokenTabBottomFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class, ThreadMode.POSTING, 0, true)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HkUsaHomePresenter.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        // This fragment listens only for ValueFilter events, on the posting thread.
        putSubscriberInfo(new SimpleSubscriberInfo(HkThunderRevokeFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", ValueFilter.class)}));
        // EventBus looks up onHkTradeEvent on HkTradeBaseFragment, so the method must keep this
        // name and a single parameter of the imported TradeRequest.
        putSubscriberInfo(new SimpleSubscriberInfo(HkTradeBaseFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onHkTradeEvent", TradeRequest.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HkNoticePopupManager.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        // This ValueHolder is com.elveza.service.hk.trade.model.ValueHolder. It is not the
        // imported com.elveza.holder.ValueHolder used by OrderActionManager and
        // TradeHKUSAEntryFragment.
        putSubscriberInfo(new SimpleSubscriberInfo(HkUsaTradeBaseFrameActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onEvent", ValueFilter.class),
                new SubscriberMethodInfo("onEvent", com.elveza.service.hk.trade.model.ValueHolder.class),
                new SubscriberMethodInfo("onEvent", EmptyResult.class),
        }));
        putSubscriberInfo(new SimpleSubscriberInfo(HkTradePositionDetailBaseFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HkTradeLoginPresenter.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        // ThunderTabFragment also gets the latest sticky TradeRequest when it registers.
        putSubscriberInfo(new SimpleSubscriberInfo(ThunderTabFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class, ThreadMode.POSTING, 0, true)}));
        // TradeAssetBaseFragment shares the onHkTradeEvent name with HkTradeBaseFragment but needs
        // its own entry, because keys are exact classes.
        putSubscriberInfo(new SimpleSubscriberInfo(TradeAssetBaseFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onHkTradeEvent", TradeRequest.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HKLoginPhoneAuthFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HkQuickLoginOpenPresenter.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        putSubscriberInfo(new SimpleSubscriberInfo(HkTradeBasePresenter.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class)}));
        // The last sticky TradeRequest subscriber in this table. Every entry here uses priority 0,
        // so priority never delivers one ahead of another.
        putSubscriberInfo(new SimpleSubscriberInfo(UsaTradeTabBottomFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", TradeRequest.class, ThreadMode.POSTING, 0, true)}));
        // PermissionChangedEvent, a type nested in PermissionManager2, is delivered on the main
        // thread, where Android allows view updates.
        putSubscriberInfo(new SimpleSubscriberInfo(EMThunderBuySellFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", PermissionManager2.PermissionChangedEvent.class, ThreadMode.MAIN)}));
        // A View subscribes with the same TradeRequest type as TradeBaseFragment, on the posting
        // thread.
        putSubscriberInfo(new SimpleSubscriberInfo(TradeBriefBannerAssetView.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", com.elveza.service.trade.request.TradeRequest.class)}));
    }

    /**
     * Keys each entry by info.getSubscriberClass(). A second entry for the same class would
     * replace the first, so all of a class's handlers must sit in one entry.
     */
    private static void putSubscriberInfo(SubscriberInfo info) {subscriberIndex.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this with each class it inspects while finding handlers. Both branches return
     * the map lookup, which is null for a class with no entry.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {SubscriberInfo info = subscriberIndex.get(subscriberClass);
        if(null != info){return info;

        } else {return null;
        }
    }
}
