package com.elveza.push;

import android.content.Context;
import android.os.Build;

import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.channel.ChannelState;
import com.elveza.android.push.util.PushIdHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

/**
 * Picks the push channel (MiPush on Xiaomi phones, the app's own elsewhere) and starts it. A
 * channel counts as connected once it holds a registration token; nothing starts before the
 * privacy policy is accepted.
 */
public final class PushManager {

    private static final String TAG = "PushManager";
    private static Context context;

    private PushManager() {
    }

    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext();
        String channel = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? ChannelState.MIPUSH : ChannelState.EMPUSH;
        PushRegistry.setCurrent(new ChannelState(channel, false));
    }

    public static void startPush() {
        Context appContext;
        synchronized (PushManager.class) {
            appContext = context != null ? context : AppContextHolder.getContext();
        }
        if (!PrivacyManager.getInstance().isAgreed()) {
            Logger.debug(TAG, "privacy policy not accepted, push not started");
            return;
        }
        ChannelState current = PushRegistry.getCurrent();
        boolean connected = PushIdHelper.getPushToken(appContext) != null;
        if (connected != current.isConnected()) {
            PushRegistry.setCurrent(new ChannelState(current.toString(), connected));
        }
    }
}
