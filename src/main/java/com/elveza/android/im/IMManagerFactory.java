package com.elveza.android.im;

import com.elveza.android.im.manager.IMChannelManager;
import com.elveza.android.im.manager.IMEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app IM hub: started once by the live module, it makes the channel managers of the live
 * rooms and passes their messages between them.
 */
public final class IMManagerFactory {

    private static final List<IMChannelManager> MANAGERS = new ArrayList<>();
    private static boolean started;

    private IMManagerFactory() {
    }

    public static synchronized void init(boolean debug) {
        started = true;
        IMLogger.setDebug(debug);
        IMLogger.log("IM started");
    }

    public static synchronized boolean isConnected() {
        return started;
    }

    public static synchronized IMChannelManager create(IMEventListener listener) {
        IMChannelManager manager = new IMChannelManager(listener);
        MANAGERS.add(manager);
        if (started) {
            listener.onIMConnected(false, true);
        }
        return manager;
    }

    public static synchronized List<IMChannelManager> managers() {
        return new ArrayList<>(MANAGERS);
    }

    public static synchronized void remove(IMChannelManager manager) {
        MANAGERS.remove(manager);
    }

    /**
     * Drops every open manager (the user signed out); they receive nothing more.
     */
    public static synchronized void release() {
        MANAGERS.clear();
        IMLogger.log("IM released");
    }
}
