/*
 * Gives each caller its own ReactHost view of a ReactInstanceHost that is acquired from an
 * ObjectCache on the first onResume and released on onPause. On acquire it replays the host's
 * current launch options and ready state to its own listeners. It then adds its activity callback
 * group to the host and subscribes a delegate listener that fans host events out to those
 * listeners. Queries return neutral values while no host is held. After onPause the proxy is
 * finished: it reports state 4 and ignores both onResume and new listeners.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elveza.android.lib.hybrid.core.util.ActivityCallback;
import com.elveza.android.lib.hybrid.core.util.ActivityCallbackGroup;
import com.elveza.android.lib.hybrid.core.util.ListenerList;
import com.elveza.android.lib.hybrid.core.util.MainThreadUtils;
import com.elveza.android.lib.hybrid.core.util.ObjectCache;
import com.facebook.react.ReactInstanceManager;

class ReactHostProxy implements ReactHost {
    private final String bundleName;
    /**
     * Added to the real host's callback group as one callback when the host is acquired, and
     * removed from it on onPause.
     */
    private final ActivityCallbackGroup lifecycleRegistry = new ActivityCallbackGroup();
    private final ListenerList<HostListener> listeners =
            new ListenerList<HostListener>() {
                @Override
                protected HostListener[] newArray(int i) {
                    return new HostListener[i];
                }
            };
    private final HostListener delegateListener = new HostListener() {
        @Override
        public void onOptionsChanged(ReactStartParams options) {
            HostListener[] array = listeners.toArray();
            for (HostListener listener : array) {
                listener.onOptionsChanged(options);
            }
        }

        @Override
        public void onStateChanged(int source) {
            HostListener[] array = listeners.toArray();
            for (HostListener listener : array) {
                listener.onStateChanged(source);
            }
        }

        @Override
        public void onError(Throwable error) {
            HostListener[] array = listeners.toArray();
            for (HostListener listener : array) {
                listener.onError(error);
            }
        }

        // The host sends onReady only from its own onPause, so a paused host also finishes every
        // proxy still subscribed to it.
        @Override
        public void onReady() {
            onPause();
        }
    };
    private final ObjectCache<ReactInstanceHost> hostCache;
    private ReactInstanceHost delegate;
    private boolean destroyed;

    ReactHostProxy(ObjectCache<ReactInstanceHost> cache, String bundleName) {
        this.bundleName = bundleName;
        this.hostCache = cache;
    }

    @Override
    public int getState() {
        // Read into a local once so the null check and the call use the same reference.
        ReactInstanceHost delegate = this.delegate;
        if (delegate != null) {
            return delegate.getState();
        }
        // Reports 0 before the first onResume acquires a host, and 4 after onPause.
        return destroyed ? 4 : 0;
    }

    @Override
    public ReactStartParams getLaunchOptions() {
        ReactInstanceHost delegate = this.delegate;
        return delegate != null ? delegate.getLaunchOptions() : null;
    }

    @Nullable
    @Override
    public ReactRuntime getReactBundle() {
        ReactInstanceHost delegate = this.delegate;
        return delegate != null ? delegate.getReactBundle() : null;
    }

    @Nullable
    @Override
    public ReactInstanceManager getReactInstanceManager() {
        ReactInstanceHost delegate = this.delegate;
        return delegate != null ? delegate.getReactInstanceManager() : null;
    }

    @Override
    public void onResume() {
        if (!destroyed) {
            ReactInstanceHost delegate = this.delegate;
            if (delegate == null) {
                // The proxy is passed to acquire here and to release in onPause.
                delegate = hostCache.acquire(bundleName, this);
                this.delegate = delegate;
                // A host that already loaded for another proxy won't fire these events again, so
                // its current options and a ready state 2 are replayed before subscribing.
                ReactStartParams options = delegate.getLaunchOptions();
                if (options != null) {
                    delegateListener.onOptionsChanged(options);
                }
                if (delegate.getState() == 2) {
                    delegateListener.onStateChanged(2);
                }
                delegate.attachActivityCallback(lifecycleRegistry);
                delegate.addListener(delegateListener);
            }
            // Only a host in state 0 is started; a host that is loading, ready or failed is left
            // as is.
            if (delegate.getState() == 0) {
                delegate.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        MainThreadUtils.checkMainThread();
        if (!destroyed) {
            // Set first, so a re-entrant call arriving through the delegate's onReady returns
            // without repeating the release.
            destroyed = true;
            ReactInstanceHost delegate = this.delegate;
            if (delegate != null) {
                delegate.detachActivityCallback(lifecycleRegistry);
                delegate.removeListener(delegateListener);
                this.delegate = null;
            }
            // Runs even if no host was ever acquired.
            hostCache.release(this);
            HostListener[] array = listeners.toArray();
            for (HostListener listener : array) {
                listener.onReady();
            }
            // Listeners hear onReady once and are dropped; addListener ignores new ones from now
            // on.
            listeners.clear();
        }
    }

    @Override
    public boolean sendEvent(String event, Bundle args) {
        ReactInstanceHost delegate = this.delegate;
        // false when no host is held or the host is not ready.
        return delegate != null && delegate.sendEvent(event, args);
    }

    @Override
    public boolean isLoaded() {
        ReactInstanceHost delegate = this.delegate;
        // Forwards to the host, which treats this call as a back press; false while no host is
        // held.
        return delegate != null && delegate.isLoaded();
    }

    @Override
    public boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactInstanceHost delegate = this.delegate;
        return delegate != null && delegate.handleActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void setActivityVisible(Activity activity, boolean visible) {
        // The callback joins this proxy's group, which the host holds while acquired.
        lifecycleRegistry.add(ActivityCallback.obtain(activity, visible));
    }

    @Override
    public void attachActivity(Activity activity) {
        // Removes the callback previously obtained for this activity, if there is one.
        ActivityCallback callback = ActivityCallback.find(activity);
        if (callback != null) {
            lifecycleRegistry.remove(callback);
        }
    }

    @Override
    public void addListener(HostListener listener) {
        if (!destroyed) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(HostListener listener) {
        listeners.remove(listener);
    }
}
