/*
 * Gathers known keys from NewsApiImpl's saved ids and from HomeKeyStore into one static set,
 * either on a worker thread with a Handler callback or synchronously on the caller's thread.
 * isKnownKey checks against that set. Keys are only ever added to the set, so a key removed
 * through removeKey still counts as known once it has been loaded.
 */
package com.elveza.android.berlin.ui.home;

import android.os.Handler;
import android.os.Message;

import com.elveza.android.util.StringUtils;
import com.elveza.sdk.home.cache.HomeKeyStore;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.threadpool.EMThreadFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class HomeKeyCache {

    public interface OnLoadedListener {
        void onLoaded();
    }
    /**
     * Static and shared by both load paths; entries are never removed from it.
     */
    private static Set<String> cachedKeys = new HashSet<>();

    public static void loadKeysAsync(final OnLoadedListener listener) {
        // call() builds a fresh set off the caller's thread, and the callback reads that set back
        // from msg.obj before merging it.
        EMThreadFactory.newThread().start(new Callable<Set<String>>() {

             Set<String> loadKeys() throws Exception {
                Set<String> set = new HashSet<>();
                HashSet<String> newsKeys = NewsApiImpl.getInstance().getSavedIds();
                if (newsKeys != null) {
                    set.addAll(newsKeys);
                }
                Set<String> newsKeys2 = HomeKeyStore.getInstance().getKeys();
                if (newsKeys2 != null) {
                    set.addAll(newsKeys2);
                }
                return set;
            }

            @Override
            public Set<String> call() throws Exception {
                return  loadKeys();

            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Set<String> set = (Set<String>)msg.obj;
                // The listener is only notified when a set arrived.
                if (set != null) {
                    cachedKeys.addAll(set);
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Does the same merge as loadKeysAsync, but blocks the caller's thread and notifies nobody.
     */
    public static void loadKeys() {
        HashSet<String> newsKeys = NewsApiImpl.getInstance().getSavedIds();
        if (newsKeys != null) {
            cachedKeys.addAll(newsKeys);
        }
        Set<String> newsKeys2 = HomeKeyStore.getInstance().getKeys();
        if (newsKeys2 != null) {
            cachedKeys.addAll(newsKeys2);
        }
    }

    public static boolean isKnownKey(String key) {
        return StringUtils.isNotEmpty(key) && cachedKeys != null && cachedKeys.contains(key);
    }

    /**
     * Removes the key only from HomeKeyStore, not from cachedKeys.
     */
    public static void removeKey(String key) {
        HomeKeyStore.getInstance().removeKey(key);
    }
}
