/*
 * Gives EventBus a prebuilt table of subscriber methods, so it can find them without scanning the
 * listed classes by reflection. A static initializer fills one shared map once, when the class
 * loads, with each entry keyed by subscriber class. getSubscriberInfo then only reads that map.
 * Five classes are registered, and every handler is named onEventMainThread and delivered on the
 * main thread.
 */
package com.elveza.android.account.subscriber;

import com.elveza.account.event.AccountEvent;
import com.elveza.account.event.StockSubscriberIndex;
import com.elveza.android.account.activity.AccountManagerActivity;
import com.elveza.android.account.activity.ModifyNickNameActivity;
import com.elveza.android.account.activity.PerfectInformationActivity;
import com.elveza.android.account.login.LoginManager;
import com.elveza.android.account.view.VerifyCodeView;
import com.elveza.stock.selfstock.model.SelfStockEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/* EventBus index mapping subscriber classes to their event handler methods. */
public class AccountSubscriberIndex implements SubscriberInfoIndex {
    /**
     * A second entry for the same class would replace the first, because put overwrites.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();

    static {
        // The true argument tells EventBus to also check each subscriber's superclasses for
        // handlers.
        putSubscriberInfo(new SimpleSubscriberInfo(AccountManagerActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(PerfectInformationActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(VerifyCodeView.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN)}));
        // LoginManager handles four event types through overloads of one method name, told apart
        // only by their parameter type. Each name and type here must match a real method, or
        // EventBus fails when it resolves them at registration.
        putSubscriberInfo(new SimpleSubscriberInfo(LoginManager.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", com.vellebex.android.socialsdk.otto.SsoResultEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", SelfStockEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", StockSubscriberIndex.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN)}));
        putSubscriberInfo(new SimpleSubscriberInfo(ModifyNickNameActivity.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", AccountEvent.class, ThreadMode.MAIN)}));
    }

    /**
     * Called only from the static block, so the map is complete before any lookup.
     */
    private static void putSubscriberInfo(SubscriberInfo info) {
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> cls) {
        // The lookup matches the exact class only, so a subclass of a registered class gets null,
        // and EventBus falls back to its other lookup.
        SubscriberInfo info = subscriberInfos.get(cls);
        if (info != null) {
            return info;
        }
        return null;
    }
}
